// Stand-in for the framework's X.
package org.jalrezo.core.bean;

import java.util.Objects;

public class X {

	public static boolean isEmpty(Object o) {
		return o == null || "".equals(o);
	}

	public static boolean isSame(String a, String b) {
		return Objects.equals(a, b);
	}
}
