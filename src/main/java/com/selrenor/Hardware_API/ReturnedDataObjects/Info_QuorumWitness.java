package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_QuorumWitness {

	//If the quorum witness is NOT set, then these attributes will be empty.
	private String shareProtocol = "";
	private String shareDirectory = "";
	private String shareUsername = "";
	private String sharePassword = "";
	private String shareFilename = "";
	private String slotNumber = "";
	private String hydraString = "";	
	
	private boolean isQuorumWitnessConfigured = false;
	
	/**
	 * Default constructor
	 */
	public Info_QuorumWitness(){
		
	}
	
	
	/**
	 * Quorum Witness String as a comma separated list:
	 * "[share protocol],[share directory path],[share username],[share password],[filename]"
	 * 
	 * The slot number is always set to 0.
	 * 
	 * @param hydra
	 */
	public Info_QuorumWitness(String hydra){
		// A null argument throws NullPointerException. An empty one leaves every field "" and the
		// witness unconfigured.
		if (hydra.isEmpty()==false){
			hydraString = hydra;
		
			// At least five comma-separated fields are expected, and tokens past the fifth are
			// ignored. split drops trailing empty fields, so "a,b,c,," yields three tokens and the
			// constructor throws ArrayIndexOutOfBoundsException.
			String[] tokens = hydra.split(",");
			shareProtocol = tokens[0];
			shareDirectory = tokens[1];
			shareUsername = tokens[2];
			sharePassword = tokens[3];
			shareFilename = tokens[4];
			slotNumber = "0";
			
			isQuorumWitnessConfigured = true;
		}
	}

	
	/**
	 * @return the shareProtocol
	 */
	public String getShareProtocol() {
		return shareProtocol;
	}


	/**
	 * @return the shareDirectory
	 */
	public String getShareDirectory() {
		return shareDirectory;
	}


	/**
	 * @return the shareUsername
	 */
	public String getShareUsername() {
		return shareUsername;
	}


	/**
	 * @return the sharePassword
	 */
	public String getSharePassword() {
		return sharePassword;
	}


	/**
	 * @return the shareFilename
	 */
	public String getShareFilename() {
		return shareFilename;
	}


	/**
	 * @return the slotNumber
	 */
	public String getSlotNumber() {
		return slotNumber;
	}

	/**
	 * @return the hydraString
	 */
	public String getHydraString(){
		return hydraString;
	}

	/**
	 * @return the isQuorumWitnessConfigured
	 */
	public boolean isQuorumWitnessConfigured() {
		return isQuorumWitnessConfigured;
	}

	
}
