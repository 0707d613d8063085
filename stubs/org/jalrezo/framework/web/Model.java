// Stand-in for the framework's Model; its main starts the module and serves its pages over HTTP.
package org.jalrezo.framework.web;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import com.sun.net.httpserver.*;
import net.sf.json.JSONObject;
import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.logging.*;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.jalrezo.core.bean.Beans;
import org.jalrezo.emailspider.web.EmailspiderListener;
import org.jalrezo.emailspider.web.admin.*;

public class Model {

	public static Log log = LogFactory.getLog(Model.class);

	protected HTTPMethod method;

	protected String path;

	protected QueryString query = new QueryString();

	protected static Properties lang = new Properties();

	protected User login = new User();

	Map<String, String> parameters = new HashMap<>();

	VelocityContext context = new VelocityContext();

	int status = 404;

	String type = "text/html", body = "";

	public static void main(String[] args) throws Exception {
		Velocity.setProperty("resource.loaders", "class");
		Velocity.setProperty("resource.loader.class.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		Velocity.init();
		lang.load(Model.class.getResourceAsStream("/lang.properties"));
		new EmailspiderListener().onStart(new BaseConfiguration(), new Module());
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.getInteger("port", 8080)), 0);
		server.createContext("/admin/spider", x -> new spider().serve(x));
		server.createContext("/admin/data", x -> new data().serve(x));
		server.start();
	}

	protected void serve(HttpExchange x) throws java.io.IOException {
		String p = x.getRequestURI().getPath().substring(x.getHttpContext().getPath().length());
		path = p.length() > 1 ? p.substring(1) : null;
		method = HTTPMethod.valueOf(x.getRequestMethod());
		read(x.getRequestURI().getRawQuery());
		read(new String(x.getRequestBody().readAllBytes(), UTF_8));
		try {
			for (Method m : getClass().getMethods()) {
				Path a = m.getAnnotation(Path.class);
				if (a != null && a.path().equals(Objects.toString(path, ""))) {
					status = 200;
					m.invoke(this);
				}
			}
		} catch (Exception e) {
			log.error(path, e);
			status = 500;
			body = e.toString();
		}
		byte[] b = body.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		x.sendResponseHeaders(status, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	void read(String s) {
		if (s != null) {
			for (String pair : s.split("&")) {
				String[] a = pair.split("=", 2);
				parameters.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
			}
		}
	}

	public String getString(String name) {
		return parameters.get(name);
	}

	public String getHtml(String name) {
		return parameters.get(name);
	}

	public int getInt(String name) {
		return getInt(name, 0, null);
	}

	public int getInt(String name, int d, String tag) {
		try {
			return Integer.parseInt(parameters.get(name));
		} catch (NumberFormatException e) {
			return d;
		}
	}

	public JSONObject getJSON() {
		return JSONObject.fromObject(parameters);
	}

	public void set(String name, Object value) {
		context.put(name, value);
	}

	public void set(Beans<?> bs, int s, int n) {
		set("list", bs);
	}

	public void set(JSONObject jo) {
		jo.forEach((k, v) -> set(k.toString(), v));
	}

	public void show(String view) {
		StringWriter w = new StringWriter();
		Velocity.getTemplate("view" + view).merge(context, w);
		body = w.toString();
	}

	public void response(JSONObject jo) {
		type = "application/json";
		body = jo.toString();
	}

	public enum HTTPMethod {
		GET, POST;

		public boolean isPost() {
			return this == POST;
		}
	}

	public static class QueryString {

		String path;

		public void path(String path) {
			this.path = path;
		}
	}

	public static class User {

		public long getId() {
			return 0;
		}
	}
}
