// Stand-in for the legacy JSSE provider class that JDK 8 and earlier shipped under this name and
// later JDKs dropped. It goes by the same name, "SunJSSE", and hands every service on to the
// JDK's own TLS provider, so Security.addProvider(new Provider()) finds it already installed.
package com.sun.net.ssl.internal.ssl;

import java.security.Security;
import java.util.Set;

public final class Provider extends java.security.Provider {
	private static final long serialVersionUID = 1L;

	private static final java.security.Provider jdkProvider = Security.getProvider("SunJSSE");

	public Provider() {
		super("SunJSSE", jdkProvider.getVersion(), jdkProvider.getInfo());
	}

	@Override
	public synchronized Service getService(String type, String algorithm) {
		return jdkProvider.getService(type, algorithm);
	}

	@Override
	public synchronized Set<Service> getServices() {
		return jdkProvider.getServices();
	}
}
