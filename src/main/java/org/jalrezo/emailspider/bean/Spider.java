/*
 * Keeps spider records in the "spider" table by _id and links them to "url" rows through their
 * spider field; reset and delete clear those url rows, and reset then passes the reloaded spider
 * to SpiderTask.create to crawl again.
 */
package org.jalrezo.emailspider.bean;

import org.jalrezo.core.bean.*;

public class Spider extends Bean {

	public String getId() {
		return (String) this.get("_id");
	}

	public static Beans<Spider> load(Helper.W q, int s, int n) {
		return Helper.load("spider", q, s, n, Spider::new);
	}

	public static Spider load(String id) {
		Beans<Spider> bs = load(Helper.W.create("_id", id), 0, 1);
		// An unknown id yields null, which Email.cleanup and SpiderTask.onExecute treat as a
		// spider that no longer exists.
		return bs.isEmpty() ? null : bs.get(0);
	}

	public static String create(Helper.V v) {
		String id = UID.id(v.get("name"), System.nanoTime());
		Helper.insert("spider", v.set("_id", id));
		return id;
	}

	public static void update(String id, Helper.V v) {
		Helper.delete("spider", Helper.W.create("_id", id));
		Helper.insert("spider", v.set("_id", id));
	}

	public static void reset(String id) {
		Helper.delete("url", Helper.W.create("spider", id));
		SpiderTask.create(load(id));
	}

	public static void delete(String id) {
		Helper.delete("spider", Helper.W.create("_id", id));
		Helper.delete("url", Helper.W.create("spider", id));
	}
}
