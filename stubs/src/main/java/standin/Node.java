// Stand-in storage node program: the state of one stand-in node, read from a "[node <address>]"
// section of the data file and shared by all of the node's services.
package standin;

import java.io.IOException;
import java.util.Map;

/**
 * Named values that more than one service uses are read through the methods below; every other
 * value and list is in the maps of Section (the data file names them, see standin/nodes.txt).
 */
public class Node extends Section
{
	public static final String NO_GROUP = "NO_SYSTEM_ID";

	public Node(String address)
	{
		super("node", address);
	}

	/** The loopback address that all of the node's services listen on. */
	public String address()
	{
		return name;
	}

	public int hydraPort()
	{
		return getInt("hydraPort", 13838);
	}

	public int securePort()
	{
		return getInt("securePort", 13845);
	}

	/** The management group the node is in, or NO_SYSTEM_ID. */
	public String managementGroup()
	{
		String g = get("managementGroup", "");
		return g.length() == 0 ? NO_GROUP : g;
	}

	/** Whether a user of the node, or an administrative user of its management group, has this name and password. */
	public synchronized boolean admits(String user, String password)
	{
		Map<String, String> u = find("adminUser", "name", user);
		if (u != null && password.equals(u.get("password")))
			return true;
		try {
			ManagerGroup g = managementGroup().equals(NO_GROUP) ? null : ManagerGroup.get(managementGroup(), ManagerService.groups(this));
			return g != null && g.admits(user, password);
		} catch (IOException e) {
			return false;
		}
	}

	/** The port of the group's manager on this node, or -1 when the node runs none. */
	public int managerPort()
	{
		return getInt("managerPort", -1);
	}
}
