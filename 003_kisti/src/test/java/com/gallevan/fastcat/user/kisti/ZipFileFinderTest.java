/*
 * Runs ZipFileFinder's main with a directory and a name fragment, captures what it prints to
 * standard output, and checks the messages for a match, a broken file and no match.
 */
package com.gallevan.fastcat.user.kisti;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipFileFinderTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private String run(String... args) throws Exception {
		// The original stream is restored in finally, so a throwing main does not leave System.out
		// redirected for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			ZipFileFinder.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void findsFirstEntryHoldingTheName() throws Exception {
		File dir = temp.newFolder("zips");
		// a.zip is not a zip; it must be reported as an error file while the search goes on to the
		// later zips.
		Files.write(new File(dir, "a.zip").toPath(), "not a zip".getBytes("UTF-8"));
		KistiParserTest.writeZip(new File(dir, "b.zip"), "2-s2.0-1001/", null, "2-s2.0-1001/citedby.xml", "<x/>");
		KistiParserTest.writeZip(new File(dir, "c.zip"), "2-s2.0-1002/", null, "2-s2.0-1002/2-s2.0-1002.xml", "<x/>");

		String found = run(dir.getPath(), "1002.xml");
		assertTrue(found, found.contains("error file = " + new File(dir, "a.zip").getAbsolutePath()));
		// Output ends at the match, so no end message follows it.
		assertTrue(found, found.trim().endsWith("FOUND >> 2-s2.0-1002/2-s2.0-1002.xml"));
		assertFalse(found, found.contains("no more file!"));

		String missing = run(dir.getPath(), "9999");
		// Without a match the end message closes the output.
		assertTrue(missing, missing.trim().endsWith("no more file!"));
	}
}
