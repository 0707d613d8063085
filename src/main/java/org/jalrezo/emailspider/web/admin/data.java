/*
 * Admin endpoints for collected emails. onGet shows a paged list of Email records, most recently
 * updated first, optionally filtered by spider, along with the spider list for a picker. _import
 * reads a repository file in a background task and creates an Email for each valid address in it.
 * Every email in one import gets the same timestamp, and that timestamp is returned to the caller.
 */
package org.jalrezo.emailspider.web.admin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.sf.json.JSONObject;

import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.Helper;
import org.jalrezo.core.bean.UID;
import org.jalrezo.core.bean.X;
import org.jalrezo.core.task.Task;
import org.jalrezo.emailspider.bean.Email;
import org.jalrezo.emailspider.bean.Spider;
import org.jalrezo.framework.bean.Repo;
import org.jalrezo.framework.web.Model;
import org.jalrezo.framework.web.Path;

public class data extends Model {

	@Path(login = true, access = "access.spider.admin")
	public void onGet() {

		String spider = this.getString("spider");

		// Only the first 1000 spiders by name go into the picker.
		Beans<Spider> bs1 = Spider.load(Helper.W.create().sort("name", 1), 0, 1000);
		if (bs1 != null) {
			this.set("spiders", bs1.getList());
		}

		this.set("spider", spider);

		int s = this.getInt("s");
		int n = this.getInt("n", 20, "number.per.page");

		Helper.W q = Helper.W.create();

		// If no spider is given, the query has no filter and every email is listed.
		if (!X.isEmpty(spider)) {
			q.and("_spider", spider);
		}

		Beans<Email> bs = Email.load(q.sort("updated", -1), s, n);

		this.set(bs, s, n);

		query.path("/admin/data");

		this.show("/admin/data.index.html");
	}

	@Path(path = "import", login = true, access = "access.spider.admin")
	public void _import() {

		JSONObject jo = new JSONObject();

		String repo = this.getString("repo");
		Repo.Entity e = Repo.load(repo);
		if (e != null) {
			// The batch tag is built from the login id and the current time, then uppercased. It
			// is stored on each imported email and shown in the response, so the batch can be
			// found later.
			final String timestamp = UID.id(login.getId(), System.currentTimeMillis()).toUpperCase();
			// The task is scheduled rather than run inline, so the response goes back before the
			// file is read. A failure inside the task is only logged.
			new Task() {

				@Override
				public void onExecute() {
					BufferedReader reader = null;
					try {

						int total = 0;
						reader = new BufferedReader(new InputStreamReader(e.getInputStream()));
						String line = reader.readLine();
						while (line != null) {
							String[] ss = line.trim().split("[,; ]");
							for (String s : ss) {
								if (Email.isEmail(s)) {
									Email.create(s, Helper.V.create("timestamp", timestamp));
									total++;
									Model.log.debug("importing: " + s);
								} else {
									Model.log.warn("not valid email: " + s);
								}
							}

							line = reader.readLine();
						}
						Model.log.info("imported:" + total);
					} catch (Exception e1) {
						Model.log.error(e1.getMessage(), e1);
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e1) {
							}
						}
					}
				}

			}.schedule(10);

			// State 200 only means the repo entity was found; the import outcome appears later in
			// the log.
			jo.put("state", 200);
			jo.put("message", lang.get("email.import.timestamp") + ":" + timestamp);
		} else {
			jo.put("state", 201);
			jo.put("message", lang.get("repo.notfound"));
		}

		this.response(jo);
	}

}
