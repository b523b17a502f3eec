/*
 * Checks the afid-to-name mapping, which depends on ir.home, and that construction fails with
 * IOException when the folder lacks the affiliation data.
 */
package com.gallevan.fastcat.user.kisti;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScopusSourceModifierTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Cleared after each test so the home setting cannot leak into other tests.
		System.clearProperty("ir.home");
	}

	@Test
	public void mapsKnownAfidsToNamesForDafnameOnly() throws Exception {
		System.setProperty("ir.home", "003_kisti");
		ScopusSourceModifier modifier = new ScopusSourceModifier();
		Map<String, Object> keyValueMap = new HashMap<String, Object>();
		keyValueMap.put("afid", "60000001\nunknown\n60000002");
		// Unknown afids are dropped and known ones keep their order, joined by newlines.
		assertEquals("Hanbit University\nSeoul Institute of Technology", modifier.modify("dafname", keyValueMap));
		// A field other than dafname gets an empty string, as does a record without an afid.
		assertEquals("", modifier.modify("afid", keyValueMap));
		assertEquals("", modifier.modify("dafname", new HashMap<String, Object>()));
	}

	@Test(expected = IOException.class)
	public void missingAffFileFails() throws Exception {
		System.setProperty("ir.home", temp.getRoot().getAbsolutePath());
		new ScopusSourceModifier();
	}
}
