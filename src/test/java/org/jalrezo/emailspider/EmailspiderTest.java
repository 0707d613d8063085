/*
 * Starts the module once over a temporary folder of small pages and a list file, then drives the
 * admin pages over HTTP on port 8091 to check crawling, spider editing, pattern testing and
 * import. Crawling runs in background tasks, so crawled results are polled through await.
 */
package org.jalrezo.emailspider;

import static org.junit.Assert.*;

import java.net.*;
import java.nio.file.*;

import org.jalrezo.core.bean.Helper;
import org.jalrezo.emailspider.bean.*;
import org.jalrezo.framework.web.Model;
import org.junit.*;

public class EmailspiderTest {

	static String site;

	@BeforeClass
	public static void start() throws Exception {
		Path dir = Files.createTempDirectory("spider");
		site = dir.toUri().toString();
		Files.writeString(dir.resolve("a.html"), "<a href='s.html'></a> a@x.com <a href=\"b.html\"></a>");
		Files.writeString(dir.resolve("b.html"), "B@x.com");
		Files.writeString(dir.resolve("s.html"), "s@x.com");
		Files.writeString(dir.resolve("list"), "i@x.com, j@x.com;bad k@x.com");
		System.setProperty("port", "8091");
		// repo makes Repo read files from this folder, so an import with repo=list reads the list
		// file and repo=none names no file.
		System.setProperty("repo", dir.toString());
		// Both rows exist before the module starts: an enabled one-task spider starting at s.html,
		// and an email whose _spider value names no created spider, which testStart expects to be
		// absent from data.
		Spider.create(Helper.V.create("start", site + "s.html").set("tasks", 1).set("enabled", "on"));
		Email.create("orphan@x.com", Helper.V.create("_spider", "gone"));
		Model.main(null);
	}

	static String get(String path, String... post) throws Exception {
		URLConnection c = new URL("http://localhost:8091/admin/" + path).openConnection();
		for (String body : post) {
			// Any body makes the request a POST with that body; with none the call is a plain GET.
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes());
		}
		return new String(c.getInputStream().readAllBytes());
	}

	static String await(String path, String text) throws Exception {
		String s = "";
		// Up to 50 tries 100 ms apart, about five seconds, before the assertion fails.
		for (int i = 0; i < 50 && !s.contains(text); i++) {
			Thread.sleep(100);
			s = get(path);
		}
		assertTrue(s.contains(text));
		return s;
	}

	@Test
	public void testStart() throws Exception {
		assertFalse(await("data", "s@x.com").contains("orphan@x.com"));
	}

	@Test
	public void testSpider() throws Exception {
		// The domain decodes to ".*[ab]\.html", so from a.html the crawl follows b.html but not
		// s.html; callers append the name and, for creation, enabled=on.
		String form = "domain=.*%5Bab%5D%5C.html&tasks=1&start=" + site + "a.html&name=";
		assertTrue(get("spider/create", form + "crawler&enabled=on").contains("Spider created"));
		String id = get("spider?name=crawl").replaceAll("(?s).*id=(\\w+).*", "$1");
		String data = await("data?spider=" + id, "b@x.com");
		assertTrue(data.contains("a@x.com") && !data.contains("s@x.com"));
		String urls = get("spider/urls?spider=" + id + "&name=b.h");
		assertTrue(urls.contains("b.html") && !urls.contains("a.html"));
		assertTrue(get("spider/edit?id=" + id).contains("\"crawler\""));
		assertTrue(get("spider/edit?id=" + id, form + "renamed").contains("renamed</a>"));
		assertTrue(get("spider/reset?id=" + id).contains("ok"));
		assertFalse(get("spider/urls?spider=" + id).contains("b.html"));
		assertTrue(get("spider/delete?id=" + id).contains("200") && !get("spider").contains(id));
	}

	@Test
	public void testPattern() throws Exception {
		assertTrue(get("spider/test?p=a.*&url=abc").contains("true"));
		assertTrue(get("spider/test?p=(&url=abc").contains("Unclosed"));
	}

	@Test
	public void testImport() throws Exception {
		assertTrue(get("data/import?repo=none").contains("201"));
		String batch = get("data/import?repo=list").replaceAll(".*:(\\w+).*", "$1");
		assertTrue(await("data", "k@x.com").contains("j@x.com " + batch));
	}
}
