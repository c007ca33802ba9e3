/*
 * A command-line tool that pushes an upgrade package to a remote node and reports the outcome
 * through the process exit code. main requires four arguments and calls send. send first opens a
 * DataRetrieverAndSetter connection to learn the node's install port and magic number. It then
 * opens interProcessCom on that port, sends the magic number, streams the package with
 * PercentComplete printing progress, and reads status records until the node finishes or reports
 * an error. UpgradeNSM takes a separate path: getUpgradeInfo builds the node and install details
 * from a port and magic number the caller supplies, and hands them to UpgradeToolPackage.
 */
package com.selrenor.UpgradeTool;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.UpgradeEngine.UpgradeInfo;
import com.selrenor.upgrade.InterProcessCom;
import com.selrenor.upgrade.MagicNumber;
import com.selrenor.upgrade.PercentCompleteInterface;
import com.selrenor.upgrade.Status;
import com.selrenor.upgrade.StreamRecord;
import com.selrenor.upgrade.UpgradeFile;
import com.selrenor.upgrade.UpgradeFinished;
import com.selrenor.upgrade.UpgradeScriptStatus;
import com.selrenor.upgrade.UpgradeServerStatus;

public class UpgradeTool
{
	/**
	 * Install-channel socket, created once in the constructor, opened by send and closed through
	 * closeTheUpgradeSocket.
	 */
	private InterProcessCom interProcessCom;
	/**
	 * Progress callback that send passes to UpgradeFile.send.
	 */
	private PercentComplete myPercentComplete;
	private String version;
	/**
	 * Port for the DataRetrieverAndSetter connection only; the install socket's port comes from
	 * the node's reply.
	 */
	private static final int hydraPort = 13838;
	
	public UpgradeTool()
	{
		interProcessCom = new InterProcessCom();
		myPercentComplete = new PercentComplete();
	}

	/**
	 * Returns 0 on success and -1 when the magic number is rejected, a status record reports an
	 * error or has an unexpected type, or anything is thrown.
	 */
	public int send(String lockedUser, String lockedPass, String ipaddress, String upgradePackage )
	{
		int retval = 0;
		DataRetrieverAndSetter dataRetrieverAndSetter = null;

		try {
					
			dataRetrieverAndSetter = new DataRetrieverAndSetter(false);
			// This connection only serves to ask for install details; it is disconnected after the
			// status loop, or in finally if that point is not reached.
			dataRetrieverAndSetter.connect(lockedUser, lockedPass, ipaddress, hydraPort, 13845, 4000, null, false);
		
			Info_InstallSoftware infoInstall = dataRetrieverAndSetter.getUpgradeSoftwareInfo(ipaddress);
			
			// Same IP as the first connection, but the port is the one the node reported for
			// installs.
			interProcessCom.setSocketIP(ipaddress);
			interProcessCom.setPort(infoInstall.getPort());			
			interProcessCom.openSocket();
			
            String magicNumber = infoInstall.getMagicNumber();
            MagicNumber magicNumberMsg = new MagicNumber();
           	magicNumberMsg.setData(magicNumber.getBytes());
           	interProcessCom.send(magicNumberMsg);
           	// The node must accept the magic number before any package data is sent. On an error
           	// the method returns -1 at once, and finally still disconnects dataRetrieverAndSetter.
           	Status statusforMagicNumber = (Status)interProcessCom.receive();
			if (statusforMagicNumber.isError()) {
				closeTheUpgradeSocket();
    			String statusMsg = new String(statusforMagicNumber.getData());
				String failMsg = "Opening the install connection failed: "+statusMsg;
				System.out.println(failMsg);
				retval = -1;
				System.out.println("DEBUG: result code ["+retval+"]");
				return retval;
			} else {
			    String successMsg = "Successfully got install connection."	;
			    System.out.println(successMsg);
			}
           	
			System.out.println("Sending upgrade...");
			UpgradeFile uf = new UpgradeFile();
			uf.send(upgradePackage, interProcessCom, myPercentComplete, null, null);
			
			Status statusforUpgradeSend = (Status) interProcessCom.receive();
			if (statusforUpgradeSend.isError()) {
				closeTheUpgradeSocket();
    			String statusMsg = new String(statusforUpgradeSend.getData());
				String failMsg = "Upgrade failed: "+statusMsg;
				System.out.println(failMsg);
			} else {
				System.out.println("Upgrade successfully sent, checking status...");
			}
			
			// Each record is printed. UpgradeFinished ends the loop with success; a script or
			// server status with an error, or any other record type, ends it with failure. A null
			// receive also ends the loop and leaves upgradeSucceeded true.
			boolean upgradeSucceeded = true;
			StreamRecord nextRecord = (StreamRecord) interProcessCom.receive();
			while (nextRecord != null)
			{
				String msg = new String(nextRecord.getData());
				System.out.println("Upgrade status: "+msg);
				if (nextRecord instanceof UpgradeFinished)
				{
					break;
				}
				else if (nextRecord instanceof UpgradeScriptStatus)
				{
					if (((UpgradeScriptStatus)nextRecord).isError())
					{
						upgradeSucceeded = false;
						break;
					}
				}
				else if (nextRecord instanceof UpgradeServerStatus)
				{
					if (((UpgradeServerStatus)nextRecord).isError())
					{
						upgradeSucceeded = false;
						break;
					}
				}
				else
				{
					upgradeSucceeded = false;
					break;
				}

				nextRecord = (StreamRecord) interProcessCom.receive();
			}
			
			closeTheUpgradeSocket();
			if (upgradeSucceeded) {
				System.out.println("\nUpgrade Succeeded");
			} else {
				retval = -1;
				System.out.println("\nUpgrade Failed");
			}
			
			dataRetrieverAndSetter.disconnect();
			// Cleared so that finally does not disconnect a second time.
			dataRetrieverAndSetter = null;
		} catch (Exception e) {
			    System.out.println("Upgrade exception: " + e.toString());
				retval = -1;
		} catch (Throwable t) {
			    System.out.println("Upgrade exception: " + t.toString());
				retval = -1;
		} finally {
			// Runs on every path, including the early return, so the socket can be closed twice;
			// closeTheUpgradeSocket swallows any exception from that.
			closeTheUpgradeSocket();
			if (dataRetrieverAndSetter != null) {
				try {
					dataRetrieverAndSetter.disconnect();
				} catch (Exception exSkip) {
				}
			}
		}
		
		System.out.println("DEBUG: result code ["+retval+"]");
		return retval;
	}

	/**
	 * Ignores close failures so that cleanup cannot replace send's result with an exception.
	 */
	private void closeTheUpgradeSocket()
	{
	      try {
	    	  if (interProcessCom != null)
	    	  {
	    		  interProcessCom.closeSocket();
	    	  }
	      } catch (Exception exSkip)
	      {
	      }

	}
	
	/**
	 * Takes the install port and magic number from the caller instead of asking the node. Returns
	 * null if anything throws, which UpgradeNSM counts as a failure.
	 */
	public NsmAndItsPackages getUpgradeInfo(String lockedUser, String lockedPass, String ipaddress, String serialNumber, String hostname, UpgradeInfo upInfo, int port, String magicNumber)
	{
		try {
			NsmAndItsPackages nsmAndItsPackages = new NsmAndItsPackages(serialNumber);
			nsmAndItsPackages.setIP(ipaddress);
			nsmAndItsPackages.setUser(lockedUser);
			nsmAndItsPackages.setPass(lockedPass);
			nsmAndItsPackages.setHostname(hostname);

			upInfo.setInfoInstall( new Info_InstallSoftware(port, magicNumber) );

			upInfo.setHasMD5Error(false);
			
			System.out.println(" upgradeInfo:: sn = "+nsmAndItsPackages.getSerialNumber()+" hostname = "+nsmAndItsPackages.getHostname());
			
			return nsmAndItsPackages;
		}catch (Throwable t) {
			System.out.println("Upgrade Failed!! Error Condition");
			System.out.flush();
			t.printStackTrace();		
		} 

		return null;
	}
	
	/**
	 * Returns 0 on success and -1 if getUpgradeInfo returned null or either package stage threw.
	 */
	public static int UpgradeNSM(String lockedUser, String lockedPass, String ipAddress, String upgradePackage, String serialNumber, String hostname, int port, String magicNumber) 
   {
		int retval = 0;
	    UpgradeTool ut = new UpgradeTool();
	    UpgradeInfo upInfo = new UpgradeInfo();
	    
		NsmAndItsPackages nsmAndItsPackages = ut.getUpgradeInfo (lockedUser,  lockedPass, ipAddress, serialNumber, hostname, upInfo, port, magicNumber );
	    if (nsmAndItsPackages != null)
		{			
			UpgradeToolPackage utp = new UpgradeToolPackage(upInfo,  nsmAndItsPackages, upgradePackage, ut.version);
			try
			{
				// With null arguments, doInitialization's finally skips closing the socket, so the
				// connection stays open for doInstallation.
				utp.doInitialization(null, null, null);
				utp.doInstallation(null, null, null);
			}catch (Exception e)
			{
				retval = -1;
				System.out.println("Upgrade Failed!! Error Condition");
				System.out.flush();
				e.printStackTrace();		
			}
		}else
		{
			retval = -1;
		}
	    
	    return retval;
   }

	public static void main(String[] args)
	{

		System.out.println("\nAcme upgrade utility, v1.0");
		System.out.println("Copyright (C) 2010\n");

		// Any argument count other than four prints usage and returns without calling System.exit.
		if (4 != args.length)
		{
			System.out.println("\nUsage: UpgradeTool <username> <password> <ipaddress> <upgradepackage>");
			return;
		}

		int ret = 0;
		System.out.println("Hello\n");
		UpgradeTool ut = new UpgradeTool();
		// send asks the node for the install port and magic number, then pushes the package and
		// prints the node's status records.
		ret = ut.send(args[0], args[1], args[2], args[3]);

		System.exit(ret);
	}
	
	/**
	 * Uses print rather than println, so progress updates run on one line separated by two spaces.
	 */
	private class PercentComplete implements PercentCompleteInterface
	{

		public void copyComplete()
		{
			System.out.print("Copy complete");
			System.out.print("  ");
		}

		public void updatePercentComplete(long percentComplete)
		{
			System.out.print("Percent complete: " + percentComplete);
			System.out.print("  ");
		}

	}

}
