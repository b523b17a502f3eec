package com.gallevan.fastcat.user.intellectual;

import com.gallevan.catbot.scraping.modifier.ScrapModifier;

public class IDisScrapModifier extends ScrapModifier {
	/**
	 * No setup is needed, so any init values are ignored.
	 */
	public void init(Object... initVal) {
	}
	// Ignores the scraped value and returns a fresh random ID without dashes.
	@Override
	public String modify(String groupName, String div) {
		RandomGUID idGen = new RandomGUID();
		// Dashes are stripped from the generated ID; the result does not depend on groupName or
		// div.
		return idGen.toString().replace("-", "");
	}
}
