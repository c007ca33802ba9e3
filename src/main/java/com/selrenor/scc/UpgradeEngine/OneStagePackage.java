/*
 * Installs a package that needs one stage on an NSM, as a BasePackage whose two phases each run on
 * a thread that is started and returned so the caller can wait on it. doInitialization sets up
 * connectivity and, if setup reported no failure, connects to the server. doInstallation then
 * sends the package, waits for the server's finished message and logs out. When setup failed,
 * installation instead marks the package complete and reboots the device. Errors in either phase
 * are logged and, unless the package already has an MD5 error, stored with setReturnException
 * instead of reaching the caller.
 */
package com.selrenor.scc.UpgradeEngine;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.util.PerformanceTimer;

import java.util.Date;
import java.util.List;

public class OneStagePackage extends BasePackage {


	public OneStagePackage(
			NsmAndItsPackages outside, String pack,
			String ver, final String inMD5, String desc, Date date,
			List<String> inRequired, String inPatchCategory) {
		super(outside, pack, ver, inMD5, desc, date, inRequired, inPatchCategory);
	}


	@Override
	public Thread doInitialization( final java.awt.Component inComp,
																	final InstallStagesThreadBase inGthread, 
																	final UpgradeProcess	upProc ) throws Exception {

		// The method returns right after start, so the connection and any stored exception exist
		// only once this thread has ended.
		Thread initThread = new Thread( "HP Upgrade OneStagePackage doInitialization" ){
			@Override
			public void run(){
				System.out.println("Applying OneStagePackage doInitialization of package '" + 
						     getPackageFileName() + "' to NSM '" + nsmAndItsPackages.getSerialNumber() + "'" );
				try{
					upProc.checkCancelState();
					PerformanceTimer perfTimer = new UpgradePerformanceTimer();
					setUpConnection_notSwingSafe( inComp, upProc ); //sets up all the connectivity; DO NOT PUT A CANCEL CHECK IN THERE
					perfTimer.finish( "connectivity to devices for one stage package took ");

					// A non-null value records a setup failure; the server connection is skipped,
					// and doInstallation takes its reboot branch.
					if ( getUpInfo().getHydraKeySpecToSetupFailed() == null ){

						upProc.checkCancelState();

						perfTimer = new UpgradePerformanceTimer();
						connectToServer(upProc);							  		  
						perfTimer.finish( "connectivity during OneStagePackage.doStage");				    	
					}
				}catch( Exception eek ){   //Can throw cancel
					CmcCommFile.get().writeStringWithNewLine( "*** One Stage Package.doInitialization threw an exeption***", null );
					CmcCommFile.get().writeThrowable( eek );
					// When an MD5 error is already recorded on upInfo, this exception is not
					// stored on top of it.
					if ( !upInfo.hasMD5Error() )
						setReturnException( eek );
				}
			}

		};		

		initThread.start();
		return initThread;
	}

	
	@Override
	public Thread doInstallation( final java.awt.Component inComp,	
																final InstallStagesThreadBase inGthread,
																final UpgradeProcess upProc ) throws Exception{

		
		Thread installThread = new Thread( "HP Upgrade OneStagePackage doInstallation" ){

			@SuppressWarnings("deprecation")
			@Override
			public void run(){
				
				System.out.println("Applying OneStagePackage doInstallation of package '" + 
						     getPackageFileName() + "' to NSM '" + nsmAndItsPackages.getSerialNumber() + "'" );
				try{
					
					// Makes the same setup-failure check as doInitialization, so this phase
					// depends on that thread having finished.
					if (upInfo.getHydraKeySpecToSetupFailed() == null) {
						
						upProc.checkCancelState();

						PerformanceTimer perfTimer = new UpgradePerformanceTimer();
						sendPackageToServer( inGthread, upProc );
						perfTimer.finish( "send package to server during OneStagePackage.doStage ");				    					    	

						upProc.checkCancelState();
						packageProgress.setFinishedStageOne(true, inGthread, upProc);  //Special condition. This doesnt count as stage 1 of two stage package.    

						
						perfTimer = new UpgradePerformanceTimer();
						waitForFinishedMessageFromServer( inGthread, false, upProc );
						perfTimer.finish( "wait for finished message from server during OneStagePackage.doStage");				    
						// The socket is closed once the server reports completion, before the
						// stage is marked finished and the session is removed.
						getUpInfo().getInterProcessCom().closeSocket();
						packageProgress.setFinishedSingleOrSecondStage( true, inGthread );    //Special condition; this counts as both stage 2.
						logoutAndRemove ( inComp );

					} else {
							
						upProc.checkCancelState();

						// No transfer is possible here, so progress is forced to 100 percent and
						// stage one is marked, letting the progress display reach its end.
						updatePercentComplete( 100 );
						copyComplete(); //stage one copy complete
						packageProgress.setFinishedStageOne(true, inGthread, upProc);      //Special condition. This doesnt count as stage 1 of two stage package.  

						CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( 
								nsmAndItsPackages.getSerialNumber() );
							
						// When the device is no longer in the data model, no reboot is attempted,
						// but the package is still marked finished below.
						if (device != null) {
							UpgradeMessageDialog um = UpgradeMessageDialog.getInstance();
							String msg = "Online Upgrade: Detected that the NSM " + 
								nsmAndItsPackages.getHostname() + " had the following error: " +
								upInfo.getHydraKeySpecToSetupFailed() + ". Trying to reboot to fix it.";
								
							SCC.commFile.writeStringWithNewLine("", null);
							
							SCC.commFile.writeStringWithNewLine(msg,
									upInfo.getInterProcessCom().getRemoteAddress());
							
							System.out.println(msg);
								
							um.append(msg);
							// The device is rebooted and the session removed before the wait that
							// follows.
							device.getDataRetrieverAndSetter()
								.PowerTheModule(DataRetrieverAndSetter.PowerCommand.Reboot, 0);
								
							logoutAndRemove(inComp);
								
							//wait for 3 minutes for reboot
							Thread.sleep(3*60*1000);
						}
							
						//mark this package as 'finished'
						packageProgress.setFinishedSingleOrSecondStage( true, inGthread ); 
					}
					
				}catch( Throwable eek ){   //Can throw cancel
					// The catch takes Throwable, not only Exception, so errors in this phase are
					// also logged and can be stored.
					CmcCommFile.get().writeStringWithNewLine( "*** One Stage Package.doInstallation threw an exeption***", null );
					CmcCommFile.get().writeThrowable( eek );
					if ( !upInfo.hasMD5Error() )
						setReturnException( eek );
				}
			}

		};		

		installThread.start();
		return installThread;		
	} //end method


	

} //end class
