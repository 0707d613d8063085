// Stand-in for the framework's Helper: the database, in memory.
package org.jalrezo.core.bean;

import java.util.*;
import java.util.function.*;

import net.sf.json.JSONObject;

public class Helper {

	static Map<String, List<V>> tables = new HashMap<>();

	public static synchronized <T extends Bean> Beans<T> load(String table, W q, int s, int n, Supplier<T> c) {
		Beans<T> bs = new Beans<>();
		tables.getOrDefault(table, List.of()).stream().filter(q.filter).sorted(q.order).skip(s).limit(n)
				.forEach(r -> {
					T t = c.get();
					t.putAll(r);
					bs.add(t);
				});
		return bs;
	}

	public static synchronized void insert(String table, V v) {
		tables.computeIfAbsent(table, k -> new ArrayList<>()).add(v);
	}

	public static synchronized void delete(String table, W q) {
		tables.getOrDefault(table, new ArrayList<>()).removeIf(q.filter);
	}

	public static class W {

		Predicate<Map<String, Object>> filter = r -> true;
		Comparator<Map<String, Object>> order = (a, b) -> 0;

		public static W create() {
			return new W();
		}

		public static W create(String name, Object v) {
			return create().and(name, v);
		}

		public W and(String name, Object v) {
			return and(name, v, 0);
		}

		public W and(String name, Object v, int op) {
			filter = filter.and(r -> op == 5 ? String.valueOf(r.get(name)).contains(v.toString())
					: Objects.equals(r.get(name), v));
			return this;
		}

		public W sort(String name, int i) {
			order = order.thenComparing((a, b) -> i * String.valueOf(a.get(name)).compareTo(String.valueOf(b.get(name))));
			return this;
		}
	}

	public static class V extends HashMap<String, Object> {

		public static V create() {
			return new V();
		}

		public static V create(String name, Object v) {
			return create().set(name, v);
		}

		public V set(String name, Object v) {
			put(name, v);
			return this;
		}

		public V copy(JSONObject jo, String... names) {
			for (String name : names) {
				put(name, jo.get(name));
			}
			return this;
		}
	}
}
