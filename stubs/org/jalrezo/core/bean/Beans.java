// Stand-in for the framework's Beans.
package org.jalrezo.core.bean;

import java.util.*;

public class Beans<T> extends ArrayList<T> {

	public List<T> getList() {
		return this;
	}
}
