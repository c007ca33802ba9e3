package com.selrenor.featureregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.i18n.ApplicationMessages;

import org.junit.Test;

/**
 * The console reads every feature key through KeyBuilder. This build holds no key material, so a
 * key of the right form is refused with the reason from Keys, and no key is made.
 */
public class KeyBuilderTest {

	@Test
	public void aWellFormedKeyIsRefused() {
		assertTrue(Keys.init());
		// version 5: the version byte, then 64 bytes
		StringBuilder key = new StringBuilder("05");
		for (int i = 0; i < 64; i++)
			key.append(i % 2 == 0 ? "3C-" : "A7");
		try {
			new KeyBuilder(key.toString());
			fail("a feature key was accepted");
		} catch (Exception e) {
			assertEquals(Exception.class, e.getClass());
			assertEquals(ApplicationMessages.getString("Keys.noKeyMaterial"), e.getMessage());
		}
	}

	@Test
	public void noKeyIsMade() throws Exception {
		StringBuffer error = new StringBuffer();
		assertNull(new KeyBuilder(KeyBuilder.KEY_VERSION_5).get_EncodedArrayWithVersionOutside_AsHexStringWithDashes(error));
		assertEquals(ApplicationMessages.getString("Keys.noKeyMaterial"), error.toString());
	}
}
