/*
 * Builds a directory of zip files in a temporary folder and drives KistiParser through the host
 * loop of hasNext, next and close, checking every schema field of the documents it yields. Each
 * record zip holds a folder entry, the record XML named after its id, and a citedby.xml, in either
 * order, with empty zips placed around them. Further tests cover the incremental path and failures
 * at construction or while reading, all surfacing as IRException.
 */
package com.gallevan.fastcat.user.kisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.gallevan.fastcat.ir.common.IRException;
import com.gallevan.fastcat.ir.config.DataSourceSetting;
import com.gallevan.fastcat.ir.config.Schema;
import com.gallevan.fastcat.ir.document.Document;

public class KistiParserTest {

	/**
	 * Order matters: field() finds a value by its index here, which is also its index in the
	 * schema and in each document.
	 */
	private static final String[] FIELDS = { "eid", "title", "abs", "keyword", "authorname", "affiliation", "doi",
			"delegateauthorname", "sourcetitle", "asjc", "country", "sourcetype", "sourceid", "pubyear", "refeid",
			"refcount", "authorseq", "authorid", "ranking", "afid", "dafname", "cittype", "xml", "citcount",
			"citeid", "xmlcitedby" };

	/**
	 * Shared by both records, so citcount, citeid and xmlcitedby come out the same for each.
	 */
	private static final String CITED_BY = "<cited-by><count>2</count><eid>2-s2.0-9001</eid><eid>2-s2.0-9002</eid></cited-by>";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File zipDir;

	/** A record with two author groups, references, and values that must not be read. */
	static String record(String eid) {
		// Holds values the parser must skip: a second titletext, a correspondence affiliation, a
		// reference author, a SUBJABBR classification and the record's own itemid.
		return "<xocs:doc><xocs:meta><xocs:eid>" + eid + "</xocs:eid><publicationyear first=\"2020\"/></xocs:meta>"
				+ "<bibrecord><item-info><itemidlist><ce:doi>10.1000/" + eid + "</ce:doi><itemid idtype=\"SCP\">1</itemid></itemidlist></item-info>"
				+ "<head><citation-info><citation-type code=\"ar\"/><author-keywords><author-keyword>graphene</author-keyword>"
				+ "<author-keyword>sensor</author-keyword></author-keywords></citation-info>"
				+ "<citation-title><titletext>Graphene <inf>2</inf> sensors</titletext><titletext>Other</titletext></citation-title>"
				+ "<author-group><author seq=\"1\" auid=\"111\"><ce:indexed-name>Kim J.</ce:indexed-name></author>"
				+ "<affiliation afid=\"60000001\" country=\"kor\"><organization>Hanbit University</organization></affiliation></author-group>"
				+ "<author-group><author seq=\"2\" auid=\"222\"><ce:indexed-name>Lee S.</ce:indexed-name></author>"
				+ "<affiliation afid=\"69999999\" country=\"usa\"><organization>Unknown Lab</organization></affiliation></author-group>"
				+ "<correspondence><person><ce:indexed-name>Kim J.</ce:indexed-name></person>"
				+ "<affiliation><organization>Mail Room</organization></affiliation></correspondence>"
				+ "<abstracts><abstract><ce:para>First para.</ce:para><ce:para>Second para.</ce:para></abstract></abstracts>"
				+ "<source srcid=\"12345\" type=\"j\"><sourcetitle>Journal of Tests</sourcetitle></source>"
				+ "<classificationgroup><classifications type=\"ASJC\"><classification>2208</classification><classification>3105</classification></classifications>"
				+ "<classifications type=\"SUBJABBR\"><classification>ENGI</classification></classifications></classificationgroup></head>"
				+ "<tail><bibliography refcount=\"2\"><reference><ref-info><ref-authors><author><ce:indexed-name>Park H.</ce:indexed-name></author></ref-authors>"
				+ "<refd-itemidlist><itemid idtype=\"SGR\">501</itemid></refd-itemidlist></ref-info></reference>"
				+ "<reference><ref-info><refd-itemidlist><itemid idtype=\"SGR\">502</itemid></refd-itemidlist></ref-info></reference>"
				+ "</bibliography></tail></bibrecord><ranking>7</ranking></xocs:doc>";
	}

	/**
	 * Arguments alternate entry name and content; a null content writes an empty entry, used for
	 * folder entries ending in a slash, and no arguments at all give a zip with no entries.
	 */
	static void writeZip(File zip, String... namesAndContents) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				if (namesAndContents[i + 1] != null) {
					out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// Relative paths resolve against ir.home, so the module folder serves as the home for
		// these tests.
		System.setProperty("ir.home", "003_kisti");
		zipDir = temp.newFolder("zips");
		// Empty zips, before the first zip and between two, are skipped.
		writeZip(new File(zipDir, "0.zip"));
		// In name order ab.zip falls between a.zip and b.zip, since '.' sorts before 'b'.
		writeZip(new File(zipDir, "ab.zip"));
		// a.zip lists the record before citedby.xml and b.zip the reverse, so pairing must work
		// whichever comes first.
		writeZip(new File(zipDir, "a.zip"), "2-s2.0-1001/", null, "2-s2.0-1001/2-s2.0-1001.xml", record("2-s2.0-1001"),
				"2-s2.0-1001/citedby.xml", CITED_BY);
		writeZip(new File(zipDir, "b.zip"), "2-s2.0-1002/", null, "2-s2.0-1002/citedby.xml", CITED_BY,
				"2-s2.0-1002/2-s2.0-1002.xml", record("2-s2.0-1002"));
	}

	/**
	 * Builds the reader as the host would, naming the source modifier class that SourceReader
	 * creates by reflection.
	 */
	private KistiParser parser(String fullFilePath, String incFilePath, boolean isFull, String encoding) throws IRException {
		DataSourceSetting setting = new DataSourceSetting();
		setting.fullFilePath = fullFilePath;
		setting.incFilePath = incFilePath;
		setting.fileEncoding = encoding;
		setting.sourceModifier = ScopusSourceModifier.class.getName();
		return new KistiParser(new Schema(FIELDS), setting, isFull);
	}

	private static String field(Document document, String name) {
		// A null field makes toString throw NullPointerException, so every asserted field must
		// have been set.
		return document.get(Arrays.asList(FIELDS).indexOf(name)).toString();
	}

	@Test
	public void readsRecordsInEitherEntryOrder() throws Exception {
		KistiParser parser = parser(zipDir.getAbsolutePath(), null, true, "utf-8");
		List<Document> documents = new ArrayList<Document>();
		while (parser.hasNext()) {
			documents.add(parser.next());
		}
		parser.close();

		// Two documents from four zips: the empty zips yield none.
		assertEquals(2, documents.size());
		for (int i = 0; i < 2; i++) {
			Document document = documents.get(i);
			String eid = "2-s2.0-100" + (i + 1);
			assertEquals(eid, field(document, "eid"));
			// Only the first titletext, with the text of its inline markup kept.
			assertEquals("Graphene 2 sensors", field(document, "title"));
			assertEquals("First para. Second para.", field(document, "abs"));
			assertEquals("graphene\nsensor", field(document, "keyword"));
			assertEquals("Kim J.\nLee S.", field(document, "authorname"));
			// Organizations of both author groups; the correspondence affiliation's Mail Room is
			// left out.
			assertEquals("Hanbit University\nUnknown Lab", field(document, "affiliation"));
			assertEquals("10.1000/" + eid, field(document, "doi"));
			// Only the correspondence name, though the same name also appears as an author.
			assertEquals("Kim J.", field(document, "delegateauthorname"));
			assertEquals("Journal of Tests", field(document, "sourcetitle"));
			// The SUBJABBR classification ENGI is excluded.
			assertEquals("2208\n3105", field(document, "asjc"));
			assertEquals("kor\nusa", field(document, "country"));
			assertEquals("j", field(document, "sourcetype"));
			assertEquals("12345", field(document, "sourceid"));
			assertEquals("2020", field(document, "pubyear"));
			// Reference itemids only, not the record's own itemid 1.
			assertEquals("501\n502", field(document, "refeid"));
			assertEquals("2", field(document, "refcount"));
			assertEquals("1\n2", field(document, "authorseq"));
			assertEquals("111\n222", field(document, "authorid"));
			assertEquals("7", field(document, "ranking"));
			assertEquals("60000001\n69999999", field(document, "afid"));
			// Of the two afids only 60000001 yields a name; 69999999 adds nothing.
			assertEquals("Hanbit University", field(document, "dafname"));
			assertEquals("ar", field(document, "cittype"));
			// The record XML is kept verbatim, as citedby.xml is in xmlcitedby.
			assertEquals(record(eid), field(document, "xml"));
			assertEquals("2", field(document, "citcount"));
			assertEquals("2-s2.0-9001\n2-s2.0-9002", field(document, "citeid"));
			assertEquals(CITED_BY, field(document, "xmlcitedby"));
		}
	}

	@Test
	public void readsIncrementalPathWhenNotFull() throws Exception {
		// The full path does not exist, so a document here can only come from incFilePath when
		// isFull is false.
		KistiParser parser = parser(new File(temp.getRoot(), "missing").getAbsolutePath(), zipDir.getAbsolutePath(), false, "utf-8");
		assertTrue(parser.hasNext());
		assertEquals("2-s2.0-1001", field(parser.next(), "eid"));
		parser.close();
	}

	@Test
	public void missingDirectoryUnknownEncodingOrBrokenRecordFails() throws Exception {
		String missing = new File(temp.getRoot(), "missing").getAbsolutePath();
		// Construction itself fails on a missing full directory even with an incremental path set,
		// and on an unknown encoding.
		assertThrows(IRException.class, () -> parser(missing, zipDir.getAbsolutePath(), true, "utf-8"));
		assertThrows(IRException.class, () -> parser(zipDir.getAbsolutePath(), null, true, "no such encoding"));

		File brokenDir = temp.newFolder("broken");
		// citedby.xml first, then a record cut off mid-element.
		writeZip(new File(brokenDir, "c.zip"), "2-s2.0-1003/citedby.xml", CITED_BY, "2-s2.0-1003/2-s2.0-1003.xml",
				"<xocs:doc><xocs:meta>");
		KistiParser parser = parser(brokenDir.getAbsolutePath(), null, true, "utf-8");
		// The malformed XML surfaces as IRException from hasNext, not from the constructor.
		assertThrows(IRException.class, parser::hasNext);
		parser.close();
	}
}
