package com.selrenor.upgrade;

/**
 * The last record of a stage: the install server has finished with the package (or with its
 * first stage, for a two-stage package).
 */
public class UpgradeFinished extends StreamRecord {

	UpgradeFinished(byte[] data) {
		super(data);
	}
}
