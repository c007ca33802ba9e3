// Example that does the installer's part for the TimeStamp action (the installer itself can't be
// had): it runs the action's install and uninstall and prints the TIMESTAMP variable each one set.
// Start: java -cp target/scc.jar TimeStampExample
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class TimeStampExample {
	public static void main(String[] args) throws InstallException {
		TimeStamp action = new TimeStamp();

		InstallerProxy installer = new InstallerProxy();
		action.install(installer);
		System.out.println(action.getInstallStatusMessage() + " on install:   TIMESTAMP = " + installer.getVariable("TIMESTAMP"));

		UninstallerProxy uninstaller = new UninstallerProxy();
		action.uninstall(uninstaller);
		System.out.println(action.getUninstallStatusMessage() + " on uninstall: TIMESTAMP = " + uninstaller.getVariable("TIMESTAMP"));
	}
}
