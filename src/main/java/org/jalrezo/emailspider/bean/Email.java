/*
 * Stores e-mail addresses in the "email" table under their lowercased form, and drops rows whose
 * _spider value names a spider that Spider.load no longer finds; SpiderTask scans pages with the
 * same pattern.
 */
package org.jalrezo.emailspider.bean;

import java.util.regex.Pattern;

import org.jalrezo.core.bean.*;

public class Email extends Bean {

	static Pattern pattern = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");

	public static boolean isEmail(String s) {
		return pattern.matcher(s).matches();
	}

	public static Beans<Email> load(Helper.W q, int s, int n) {
		return Helper.load("email", q, s, n, Email::new);
	}

	public static synchronized void create(String email, Helper.V v) {
		String id = email.toLowerCase();
		Helper.delete("email", Helper.W.create("_id", id));
		Helper.insert("email", v.set("_id", id).set("updated", System.currentTimeMillis()));
	}

	public static void cleanup() {
		for (Email e : load(Helper.W.create(), 0, Integer.MAX_VALUE)) {
			String spider = (String) e.get("_spider");
			if (spider != null && Spider.load(spider) == null) {
				Helper.delete("email", Helper.W.create("_id", e.get("_id")));
			}
		}
	}
}
