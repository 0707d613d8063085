/*
 * Admin endpoints for spiders. They cover a paged, searchable spider list, create and edit forms,
 * reset and delete by id, a regex tester, and a paged list of one spider's Url records. Create and
 * edit save the Spider, reload it by id and pass it to SpiderTask.create. They then render the
 * list by calling onGet directly.
 */
package org.jalrezo.emailspider.web.admin;

import net.sf.json.JSONObject;

import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.Helper;
import org.jalrezo.core.bean.X;
import org.jalrezo.emailspider.bean.Spider;
import org.jalrezo.emailspider.bean.SpiderTask;
import org.jalrezo.emailspider.bean.Url;
import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;

public class spider extends Model {

	@Path(login = true, access = "access.spider.admin")
	public void onGet() {

		int s = this.getInt("s");
		int n = this.getInt("n", 20, "number.per.page");
		String name = this.getString("name");

		Helper.W q = Helper.W.create();
		// The name filter applies only when path is null, so it is skipped when create or edit
		// falls through to onGet.
		if (!X.isEmpty(name) && path == null) {
			q.and("name", name, 5);
			this.set("name", name);
		}
		// Enabled sorts descending, which puts "on" before "off"; name then orders spiders within
		// each group.
		Beans<Spider> bs = Spider.load(q.sort("enabled", -1).sort("name", 1), s, n);
		this.set(bs, s, n);

		query.path("/admin/spider");

		this.show("/admin/spider.index.html");
	}

	@Path(path = "create", login = true, access = "access.spider.admin")
	public void create() {

		if (this.method.isPost()) {
			JSONObject jo = this.getJSON();
			Helper.V v = Helper.V.create().copy(jo, "name");
			v.set("domain", this.getHtml("domain"));
			// An unchecked box sends no enabled value, so it is stored as "off"; the start-up
			// listener only picks spiders marked "on".
			v.set("tasks", this.getInt("tasks"));
			v.set("start", this.getHtml("start")).set("enabled",
					this.getString("enabled") == null ? "off" : this.getString("enabled"));

			String id = Spider.create(v);
			Spider a = Spider.load(id);
			SpiderTask.create(a);

			this.set("message", this.lang.get("create.success"));
			this.onGet();
			return;
		}

		this.show("/admin/spider.create.html");
	}

	@Path(path = "reset", login = true, access = "access.spider.admin")
	public void reset() {
		JSONObject jo = new JSONObject();

		String id = this.getString("id");

		Spider.reset(id);

		jo.put("state", 200);
		jo.put("message", "ok");

		this.response(jo);
	}

	@Path(path = "test", login = true, access = "access.spider.admin")
	public void test() {
		JSONObject jo = new JSONObject();

		jo.put("state", 200);

		String p = this.getHtml("p");
		String url = this.getHtml("url");

		try {
			// String.matches needs the whole url to match the pattern. An invalid pattern throws,
			// and its message is returned as the result while state stays 200.
			jo.put("result", url.matches(p));
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			jo.put("result", e.getMessage());
		}
		this.response(jo);

	}

	@Path(path = "urls", login = true, access = "access.spider.admin")
	public void urls() {

		int s = this.getInt("s");
		int n = this.getInt("n", 20, "number.per.page");
		String spider = this.getString("spider");

		Beans<Spider> bs1 = Spider.load(Helper.W.create().sort("name", 1), 0, 1000);
		if (bs1 != null) {
			this.set("spiders", bs1.getList());

			// With no spider given, the first spider by name is shown.
			if (X.isEmpty(spider) && bs1.getList().size() > 0) {
				spider = bs1.getList().get(0).getId();
			}
		}

		this.set("spider", spider);

		String name = this.getString("name");

		Helper.W q = Helper.W.create("spider", spider);
		// The url filter is used only on the urls path itself.
		if (!X.isEmpty(name) && X.isSame(this.path, "urls")) {
			q.and("url", name, 5);
			this.set("name", name);
		}
		// Urls are listed with the least recently updated first.
		Beans<Url> bs = Url.load(q.sort("updated", 1), s, n);
		this.set(bs, s, n);

		query.path("/admin/spider/urls");

		this.show("/admin/spider.urls.html");
	}

	@Path(path = "edit", login = true, access = "access.spider.admin")
	public void edit() {

		String id = this.getString("id");

		if (this.method.isPost()) {
			JSONObject jo = this.getJSON();

			// Name comes from the JSON body, while tasks, domain, start and enabled are read as
			// separate request values.
			Helper.V v = Helper.V.create().copy(jo, "name");
			
			v.set("tasks", this.getInt("tasks"));
			
			v.set("domain", this.getHtml("domain")).set("start", this.getHtml("start")).set("enabled",
					this.getString("enabled") == null ? "off" : this.getString("enabled"));

			Spider.update(id, v);
			Spider a = Spider.load(id);
			SpiderTask.create(a);

			this.set("message", this.lang.get("save.success"));
			this.onGet();
			return;
		}

		// On GET, the stored spider's fields prefill the form; an unknown id leaves it empty.
		Spider s = Spider.load(id);
		if (s != null) {
			this.set(s.getJSON());
		}

		this.set("id", id);
		this.show("/admin/spider.edit.html");
	}

	@Path(path = "delete", login = true, access = "access.spider.admin")
	public void delete() {

		String id = this.getString("id");

		JSONObject jo = new JSONObject();
		jo.put("state", 200);

		Spider.delete(id);

		this.response(jo);
	}
}
