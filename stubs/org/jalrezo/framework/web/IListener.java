// Stand-in for the framework's IListener.
package org.jalrezo.framework.web;

import org.apache.commons.configuration.Configuration;

public interface IListener {

	void onStart(Configuration conf, Module m);

	void onStop();

	void uninstall(Configuration conf, Module m);

	void upgrade(Configuration conf, Module m);
}
