// Stand-in for the closed installer API (not served by any registry): the installer's variables
// as an install action sees them.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;

public class InstallerProxy {
	private final Map<String, Object> variables = new HashMap<String, Object>();

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}
}
