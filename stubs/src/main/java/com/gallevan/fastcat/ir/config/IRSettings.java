package com.gallevan.fastcat.ir.config;

import java.io.File;

/**
 * Stand-in for the search engine indexer host's settings: resolves paths against the host's home
 * directory, taken from the system property "ir.home" (default the working directory).
 */
public class IRSettings {

	/**
	 * An absolute path stays as given; a relative one is resolved against the home directory.
	 */
	public static String path(String path) {
		File file = new File(path);
		if (file.isAbsolute()) {
			return path;
		}
		return new File(System.getProperty("ir.home", "."), path).getPath();
	}
}
