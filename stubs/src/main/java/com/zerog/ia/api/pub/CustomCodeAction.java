// Stand-in for the closed installer API that runs custom code actions (not served by any registry):
// the base class of an action that the installer runs on install and on uninstall.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy up) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
