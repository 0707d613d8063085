/*
 * Crawls one spider's site: create seeds a queue and seen-set from the whitespace-separated start
 * field and schedules the same object once per configured task, so all runs share that queue. Each
 * run fetches pages, records the url, stores the addresses the Email pattern finds and queues
 * unseen in-domain links, stopping when the queue is empty or the spider is gone or not "on".
 */
package org.jalrezo.emailspider.bean;

import java.io.InputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import org.jalrezo.core.bean.Helper;
import org.jalrezo.core.task.Task;
import org.jalrezo.framework.web.Model;

public class SpiderTask extends Task {

	String id, domain;

	Queue<String> queue = new ConcurrentLinkedQueue<>();

	Set<String> queued = ConcurrentHashMap.newKeySet();

	public static void create(Spider a) {
		if (a != null && "on".equals(a.get("enabled"))) {
			SpiderTask t = new SpiderTask();
			t.id = a.getId();
			t.domain = (String) a.get("domain");
			t.queue.addAll(List.of(a.get("start").toString().trim().split("\\s+")));
			t.queued.addAll(t.queue);
			// tasks must be stored as an Integer; a value of 0 or below still schedules one run.
			for (int i = 0; i < Math.max(1, (Integer) a.get("tasks")); i++) {
				t.schedule(0);
			}
		}
	}

	@Override
	public void onExecute() {
		String url;
		while ((url = queue.poll()) != null) {
			Spider a = Spider.load(id);
			if (a == null || !"on".equals(a.get("enabled"))) {
				return;
			}
			try (InputStream in = new URL(url).openStream()) {
				String page = new String(in.readAllBytes());
				Helper.delete("url", Helper.W.create("spider", id).and("url", url));
				Helper.insert("url", Helper.V.create("spider", id).set("url", url).set("updated", System.currentTimeMillis()));
				Matcher m = Email.pattern.matcher(page);
				while (m.find()) {
					Email.create(m.group(), Helper.V.create("_spider", id));
				}
				m = Pattern.compile("href=[\"']([^\"']*)").matcher(page);
				while (m.find()) {
					try {
						// Relative links resolve against the current page, so "b.html" found on
						// .../a.html becomes .../b.html before the whole-string domain match.
						String link = new URL(new URL(url), m.group(1)).toString();
						// queued.add is false for a link seen before, so each link enters the
						// queue at most once per task object, even with several runs.
						if (link.matches(domain) && queued.add(link)) {
							queue.add(link);
						}
					} catch (MalformedURLException e) {
						Model.log.warn(e.getMessage());
					}
				}
			} catch (Exception e) {
				Model.log.warn(url, e);
			}
		}
	}
}
