/*
 * Checks that each modify call yields a string of 32 hex digits, and that two calls with the same
 * group and value give different ids.
 */
package com.gallevan.fastcat.user.intellectual;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.gallevan.catbot.scraping.modifier.ScrapModifier;

public class IDisScrapModifierTest {

	@Test
	public void modifyGivesFreshIdOf32HexDigits() {
		ScrapModifier modifier = new IDisScrapModifier();
		modifier.init("ignored");
		String first = modifier.modify("group", "value");
		String second = modifier.modify("group", "value");
		// The produced id is the failure message, so a bad value shows itself in the report.
		assertTrue(first, first.matches("[0-9a-fA-F]{32}"));
		assertNotEquals(first, second);
	}
}
