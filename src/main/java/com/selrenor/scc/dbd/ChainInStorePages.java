package com.selrenor.scc.dbd;

/**
 * Holds the pages that a volume's chains use in a set of stores, and how many of those chains
 * were found in the stores.
 *
 */
public class ChainInStorePages {
	public long pages = 0;
	public int numOfChains = 0;
}
