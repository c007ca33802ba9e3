/*
 * Feeds a hand-written diskSetup report string to HALReport_XML.processXmlReport and checks the
 * rows, faulty disks, icons, capacities and iSCSI flags read from it.
 */
package com.selrenor.Hardware_API.Utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** A node's hardware report is read through the class-path mapping report-mapping.xml. */
public class HALReportXmlTest {

	@Test
	public void diskReportReadsThroughTheMapping() throws Throwable {
		// Three headings and six cells make two rows, the cells filling each row in heading order.
		// notMapped has no entry in the mapping and is expected to be ignored.
		HALReport_XML report = HALReport_XML.processXmlReport("<report type=\"diskSetup\">"
				+ "<headings>Disk</headings><headings>Health</headings><headings>AO Tier</headings>"
				+ "<cells>1</cells><cells>normal</cells><cells>Tier 0</cells>"
				+ "<cells>2</cells><cells>Faulty</cells><cells>Tier 1</cells>"
				+ "<icon>ICON_OK</icon><icon>ICON_OFF</icon>"
				+ "<capacityBytes>600</capacityBytes><capacityBytes>300</capacityBytes>"
				+ "<tier>0</tier><tier>1</tier>"
				+ "<isISCSI>true</isISCSI><isISCSI>false</isISCSI>"
				+ "<notMapped>skipped</notMapped></report>");

		assertEquals(2, report.getRowCount());
		assertArrayEquals(new String[] { "2", "Faulty", "Tier 1" }, report.getRow(1));
		// Only row 2 has Health "Faulty", and it is named from its Disk cell as "Disk #2".
		assertEquals(Arrays.asList("Disk #2"), report.getDisksThatAreFaulty());
		assertEquals("ICON_OFF", report.getIconName(1));
		// 600 + 300 = 900 in all, while tier 1 holds only the second disk's 300.
		assertEquals(900d, report.getTotalDiskCapacityNumber(), 0d);
		assertEquals(300d, report.getTotalDiskCapacityNumberByTier(1), 0d);
		assertEquals(Arrays.asList(Boolean.TRUE, Boolean.FALSE), report.getIsISCSI());
	}
}
