package com.gallevan.catbot.scraping.modifier;

/**
 * Stand-in for the web scraper host's modifier type, which the host program supplies.
 * The host loads a subclass, calls init once, then modify on each scraped value.
 */
public abstract class ScrapModifier {

	public abstract void init(Object... initVal);

	public abstract String modify(String groupName, String value);
}
