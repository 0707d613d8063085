/*
 * Loads rows of the "url" table that match q as Url beans through Helper.load.
 */
package org.jalrezo.emailspider.bean;

import org.jalrezo.core.bean.*;

public class Url extends Bean {

	public static Beans<Url> load(Helper.W q, int s, int n) {
		return Helper.load("url", q, s, n, Url::new);
	}
}
