// Stand-in for the framework's Repo: the files in the folder set by -Drepo.
package org.jalrezo.framework.bean;

import java.io.*;

public class Repo {

	public static Entity load(String id) {
		File f = new File(System.getProperty("repo", "repo"), id);
		return f.isFile() ? new Entity(f) : null;
	}

	public record Entity(File file) {

		public InputStream getInputStream() throws IOException {
			return new FileInputStream(file);
		}
	}
}
