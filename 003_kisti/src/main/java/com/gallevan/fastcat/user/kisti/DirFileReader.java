package com.gallevan.fastcat.user.kisti;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Returns the files of a directory one at a time, in name order.
 */
public class DirFileReader {

	private final File[] files;

	private int index;

	/**
	 * Throws UnsupportedEncodingException for an unknown encoding and FileNotFoundException when
	 * the directory does not exist.
	 */
	public DirFileReader(File dir, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
		try {
			// This only checks that the name is valid; the charset is not kept.
			Charset.forName(encoding);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
		// listFiles gives null when dir is missing or is not a directory; the filter leaves out
		// subdirectories.
		files = dir.listFiles(File::isFile);
		if (files == null) {
			throw new FileNotFoundException(dir.getAbsolutePath());
		}
		// Sorted by path name, so 0.zip, a.zip, ab.zip, b.zip come in that order.
		Arrays.sort(files);
	}

	/**
	 * Returns the next file, or null when none is left.
	 */
	public File readFile() {
		if (index >= files.length) {
			return null;
		}
		return files[index++];
	}
}
