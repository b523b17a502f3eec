package com.gallevan.example;

import java.io.File;

import com.gallevan.catbot.scraping.modifier.ScrapModifier;
import com.gallevan.fastcat.ir.config.DataSourceSetting;
import com.gallevan.fastcat.ir.config.Schema;
import com.gallevan.fastcat.ir.document.Document;
import com.gallevan.fastcat.user.intellectual.IDisScrapModifier;
import com.gallevan.fastcat.user.intellectual.getCurrentDateStr;
import com.gallevan.fastcat.user.kisti.KistiParser;
import com.gallevan.fastcat.user.kisti.ScopusSourceModifier;

/**
 * Example start: does the two host programs' part for the plug-ins.<p>
 * Calls the scraper modifiers as the web scraper host would, then, given a directory of zip
 * files, reads it with KistiParser as the indexer host would and prints each document's fields.
 */
public class HostExample {

	/** The schema of the scopus collection. */
	private static final String[] SCOPUS_FIELDS = { "eid", "title", "abs", "keyword", "authorname", "affiliation",
			"doi", "delegateauthorname", "sourcetitle", "asjc", "country", "sourcetype", "sourceid", "pubyear",
			"refeid", "refcount", "authorseq", "authorid", "ranking", "afid", "dafname", "cittype", "xml",
			"citcount", "citeid", "xmlcitedby" };

	public static void main(String[] args) throws Exception {
		// The modifiers are called as the scraper host would call them: init with no arguments,
		// then modify once per value.
		ScrapModifier[] modifiers = { new IDisScrapModifier(), new getCurrentDateStr() };
		for (ScrapModifier modifier : modifiers) {
			modifier.init();
			System.out.println(modifier.getClass().getSimpleName() + " = " + modifier.modify("group", "scraped value"));
		}
		// Without a directory argument, only the modifiers run.
		if (args.length == 0) {
			return;
		}

		Schema schema = new Schema(SCOPUS_FIELDS);
		DataSourceSetting setting = new DataSourceSetting();
		// The path is made absolute from the working directory.
		setting.fullFilePath = new File(args[0]).getAbsolutePath();
		setting.fileEncoding = "utf-8";
		// ScopusSourceModifier needs its data file under the ir.home system property; without that
		// file, construction fails.
		setting.sourceModifier = ScopusSourceModifier.class.getName();
		// true makes the parser read fullFilePath; incFilePath is left unset.
		KistiParser parser = new KistiParser(schema, setting, true);
		while (parser.hasNext()) {
			Document document = parser.next();
			System.out.println("----");
			// Field i belongs to SCOPUS_FIELDS[i] because the schema was built from this array.
			for (int i = 0; i < SCOPUS_FIELDS.length; i++) {
				// A field that was never set prints as null.
				System.out.println(SCOPUS_FIELDS[i] + " = " + document.get(i));
			}
		}
		parser.close();
	}
}
