/*
 * Stores the current date and time, formatted in the default locale's full date and time styles,
 * in the installer variable TIMESTAMP during both install and uninstall.
 */
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.DateFormat;
import java.util.Date;

public class TimeStamp extends CustomCodeAction{
	public String getTimeStamp() throws InstallException{
		Date date = new Date();
		// The text depends on the machine's default locale and time zone.
		return DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL).format(date);
	}
	public void install(InstallerProxy ip)throws InstallException{
		ip.setVariable("TIMESTAMP",getTimeStamp());
	}
	public void uninstall(UninstallerProxy up)throws InstallException{
		up.setVariable("TIMESTAMP",getTimeStamp());
	}
	
	
	public String getInstallStatusMessage(){
		return "TimeStamp";
	}
	public String getUninstallStatusMessage(){
		return "TimeStamp";
	}
}
