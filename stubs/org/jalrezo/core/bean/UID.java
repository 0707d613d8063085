// Stand-in for the framework's UID.
package org.jalrezo.core.bean;

import java.util.*;

public class UID {

	public static String id(Object... parts) {
		return UUID.nameUUIDFromBytes(Arrays.toString(parts).getBytes()).toString().replace("-", "");
	}
}
