// Stand-in for the framework's Bean.
package org.jalrezo.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

public class Bean extends HashMap<String, Object> {

	public JSONObject getJSON() {
		return JSONObject.fromObject(this);
	}
}
