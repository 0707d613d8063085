/*
 * Starts a SpiderTask for each spider whose enabled field is "on", reading spiders ten at a time
 * in _id order, and then calls Email.cleanup once after the last page.
 */
package org.jalrezo.emailspider.web;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.core.bean.Helper;
import org.jalrezo.emailspider.bean.Email;
import org.jalrezo.emailspider.bean.Spider;
import org.jalrezo.emailspider.bean.SpiderTask;
import org.jalrezo.framework.web.IListener;
import org.jalrezo.framework.web.Module;

public class EmailspiderListener implements IListener {

	static Log log = LogFactory.getLog(EmailspiderListener.class);

	@Override
	public void onStart(Configuration conf, Module m) {

		log.info("Htmlspider is starting ...");

		/**
		 * start a task for every enabled spider, page by page
		 */
		int s = 0;
		Helper.W q = Helper.W.create("enabled", "on").sort("_id", 1);
		Beans<Spider> bs = Spider.load(q, s, 10);

		while (bs != null && bs.getList() != null && bs.getList().size() > 0) {
			for (Spider a : bs.getList()) {
				SpiderTask.create(a);
			}

			// The offset grows by the size of the page just read, so a page of 10 read at offset 0
			// moves the next read to offset 10. The loop ends on a null or empty page.
			s += bs.getList().size();
			bs = Spider.load(q, s, 10);
		}

		Email.cleanup();

	}

	@Override
	public void onStop() {

	}

	@Override
	public void uninstall(Configuration conf, Module m) {

	}

	@Override
	public void upgrade(Configuration conf, Module m) {

	}

}
