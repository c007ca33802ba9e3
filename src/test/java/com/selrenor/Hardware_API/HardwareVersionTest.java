/*
 * Checks the version gates of HardwareVersion by calling one gate per assertion on dotted version
 * strings and asserting which strings pass. The cases are chosen so that text order and number
 * order disagree, and so that a later section breaks a tie in the earlier ones.
 */
package com.selrenor.Hardware_API;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import org.junit.Test;

/** Version gates compare the sections of a version as numbers, major first. */
public class HardwareVersionTest {
	/**
	 * Shared by all four tests, none of which sets anything on it before calling a gate.
	 */
	private final HardwareVersion hv = new HardwareVersion();

	@Test
	public void comparesSectionsAsNumbers() {
		// Passes because the first section 10 is greater than 9; compared as text, "10" would sort
		// before "9" and fail.
		assertTrue(hv.isHardwareVersion95Capable("10.0.00.0100"));
		assertTrue(hv.isHardwareVersion95Capable("9.5.00.1215"));
		// The major sections are equal, so the minor 4 < 5 decides the result before the third
		// section is reached.
		assertFalse(hv.isHardwareVersion95Capable("9.4.99"));
		assertTrue(hv.isHardwareVersion125Capable("12.5"));
		assertFalse(hv.isHardwareVersion125Capable("12.4"));
		assertTrue(hv.isHardwareVersion126Capable("13.0"));
	}

	@Test
	public void sp1OfEightFivePassesForLaterReleases() {
		// The third section 2 lifts 8.5.2 above plain 8.5, which fails below, so the gate needs
		// more than major and minor.
		assertTrue(hv.isHardwareVersion85SP1Capable("8.5.2"));
		assertTrue(hv.isHardwareVersion85SP1Capable("8.6"));
		assertFalse(hv.isHardwareVersion85SP1Capable("8.5"));
	}

	@Test
	public void localeAwareFromMajorNine() {
		assertTrue(hv.isHardwareVersionLocaleAware("9.0"));
		assertFalse(hv.isHardwareVersionLocaleAware("8.9"));
	}

	@Test
	public void nonNumericSectionCountsAsZero() {
		// "beta" is not a number, so the major counts as 0 and falls below 8.
		assertFalse(hv.isHardwareVersion80Capable("beta.1"));
		assertTrue(hv.isHardwareVersion80Capable("8_0"));
	}
}
