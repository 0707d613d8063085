// Stand-in for the framework's Module.
package org.jalrezo.framework.web;

public class Module {
}
