/*
 * Collects positions in a shared NsmAndItsPackages list that form one group. Callers pass that
 * same list back in to log the group's hostnames, or to ask whether any member's package at a
 * given position has an MD5 error.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.scc.nsmConfigGUI.SCC;

import java.util.ArrayList;

public class NsmGroup {
	
	private ArrayList<Integer> indexesOfNsms = new ArrayList<Integer>();

	
	public void addNsmIndex(Integer	index ) {
		indexesOfNsms.add( index );
	} //end method
	
	
	/**
	 * Returns the internal list itself, so any change made through it changes the group.
	 */
	public ArrayList<Integer> getIndexes() {
		return indexesOfNsms;
	}
	
	
	/**
	 * A linear scan; addNsmIndex does not call it, so an index can be added twice unless the
	 * caller checks first.
	 */
	public boolean hasThisNsmIndexAlready( int	indexToNsmAndItsPackages ) {
			
		for ( int i = 0 ; i < indexesOfNsms.size() ; i++ ){
			
			if ( indexesOfNsms.get( i ).intValue() == indexToNsmAndItsPackages )
				return true;
		}
		return false;
	} //end method
	
	
	public void printNSMs( ArrayList<NsmAndItsPackages> listOfNsmsAndPackages, int pkgIndex ) {
		
		SCC.commFile.writeStringWithNewLine("------------------ GROUP start ---------------------------------", null);
		System.out.println("------------------ GROUP start ---------------------------------");
		
		for (int j = 0; j < getIndexes().size(); j++) {
			SCC.commFile.writeStringWithNewLine(listOfNsmsAndPackages.get(getIndexes().get(j)).getHostname(), null);
			System.out.println(listOfNsmsAndPackages.get(getIndexes().get(j)).getHostname() );
		}
		
		SCC.commFile.writeStringWithNewLine("------------------ GROUP end -----------------------------------", null);
		System.out.println("------------------ GROUP end -----------------------------------");
		
	}


	/**
	 * index picks the same package position on every member; the first member with an MD5 error
	 * returns true, and an empty group returns false.
	 */
	public boolean anyMd5Errors(ArrayList<NsmAndItsPackages> listOfNsmsAndPackages, int index) {
		
		for (int j = 0; j < getIndexes().size(); j++) {
			
			NsmAndItsPackages pkgs = listOfNsmsAndPackages.get(getIndexes().get(j));
			
			if (pkgs.getPackage(index).upInfo.hasMD5Error())
				return true;
		}
		return false;
	}


} //end class
