// Stand-in for the closed installer API (not served by any registry): the failure an install or
// uninstall action reports to the installer.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
	private static final long serialVersionUID = 1L;
}
