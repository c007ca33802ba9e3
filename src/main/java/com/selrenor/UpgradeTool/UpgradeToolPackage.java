/*
 * A BasePackage subclass that UpgradeNSM drives in two calls, doInitialization then
 * doInstallation. The constructor decides from the package file whether a second stage exists and
 * stores upInfo for the socket. doInstallation sends the package and waits for the finish message;
 * for a two-stage package it requests stage two and waits again. Both methods return null.
 */
package com.selrenor.UpgradeTool;

import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.UpgradeEngine.InstallStagesThreadBase;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.UpgradeEngine.UpgradeInfo;
import com.selrenor.scc.UpgradeEngine.UpgradeProcess;
import com.selrenor.upgrade.Status;
import com.selrenor.upgrade.UpgradeMessage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;

public class UpgradeToolPackage extends BasePackage
{
	private boolean isTwoStage = false;

	public UpgradeToolPackage(UpgradeInfo upInfo,  NsmAndItsPackages pkg, String aPackageFileName, String reUsePackageName)
	{
		super(pkg, aPackageFileName, reUsePackageName, null, "", new Date(), new ArrayList<String>(), null);
		// Decided once at construction from the package file; doInstallation reads it to choose
		// whether to run stage two.
		this.isTwoStage = BasePackage.checkForXMLToDetermineIfStageTwo( aPackageFileName );

		this.upInfo = upInfo;
	}

	public Thread doInitialization(Component owner, InstallStagesThreadBase base, UpgradeProcess upProcess) throws Exception
	{
		try
		{
			System.out.println("Applying only stage of package '"+getPackageFileName()+"' to NSM '"+nsmAndItsPackages.getSerialNumber()+"'");

			connectToServer(null);
		} finally
		{
			// Closes only when all three arguments are non-null; UpgradeNSM passes nulls, so the
			// socket stays open for doInstallation.
			if (upProcess != null && owner != null && base != null)
			{
				upInfo.getInterProcessCom().closeSocket();
			}
		}

		return null;
	}

	public Thread doInstallation(Component owner, InstallStagesThreadBase base, UpgradeProcess upProcess) throws Exception
	{
		try
		{
			sendPackageToServer(null,null);
			waitForFinishedMessageFromServer(null, false, null);

			if (isTwoStage)
			{
				Status sResp = sendStartStageTwo();
				if (sResp != null)
				{
					System.out.println(">>> Just ran stage two, status = "+(new String(sResp.getData())));
				}
				
				// The second wait passes true, unlike the first-stage wait.
				waitForFinishedMessageFromServer( null, true, null );
			}
		} finally
		{
			// Closes the socket even when sending or waiting throws.
			upInfo.getInterProcessCom().closeSocket();
		}

		return null;
	}

    private Status sendStartStageTwo( ) throws Exception
    {
    	// Stores the searchForNsmDisconnect result in upInfo before the request is sent. The reply
    	// may be null, and doInstallation checks for that.
    	upInfo.setNeedToReconnectToNsm( searchForNsmDisconnect() );

    	UpgradeMessage msg = new UpgradeMessage("STARTSTAGETWO");
		upInfo.getInterProcessCom().send(msg);
		Status status = (Status) upInfo.getInterProcessCom().receive();

		return status;
    }

}
