// Stand-in for the framework's Path.
package org.jalrezo.framework.web;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Path {

	String path() default "";

	boolean login() default false;

	String access() default "";
}
