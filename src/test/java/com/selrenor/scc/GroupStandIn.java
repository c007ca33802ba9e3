package com.selrenor.scc;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Scanner;

import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * The stand-in nodes and management groups of the shipped data files (Denver-1 in Group-A,
 * Boulder-1 in Group-B) for the console's group jobs, on the loopback addresses that a
 * ConsoleStandIn picks (its user folder and console runs are used, its nodes are not), with their
 * usual ports, and a third node Aspen-1 (a copy of Boulder-1): in no group, or in a Group-C that
 * holds a volume with a snapshot.
 */
class GroupStandIn
{
	final ConsoleStandIn console;
	final String aspen;
	final List<Section> data;
	private StandInNodes running;

	GroupStandIn(boolean aspenInGroupC) throws Exception
	{
		console = new ConsoleStandIn();
		aspen = console.boulder.substring(0, console.boulder.lastIndexOf('.')) + ".3";
		String nodes = resource("standin/nodes.txt");
		String boulder = nodes.substring(nodes.indexOf("[node 127.0.0.2]"));
		String copy = boulder.replace("[node 127.0.0.2]", "[node " + aspen + "]").replace("Boulder-1", "Aspen-1")
			.replace("NODE0000000000002", "NODE0000000000003").replace("127.0.0.2;", aspen + ";").replace(":00:02;", ":00:03;")
			.replace(":01:02;", ":01:03;").replaceAll("(?m)^managementGroup = .*$", "managementGroup = " + (aspenInGroupC ? "Group-C" : ""))
			.replaceAll("(?m)^managerPort = .*$", "managerPort = " + (aspenInGroupC ? "13841" : ""));
		String text = nodes + "\n" + copy + "\n" + resource("standin/groups.txt");
		if (aspenInGroupC)
			text += "\n[group Group-C]\nversion = 9.0\nsoftwareVersion = 9.0.00.3560.0\n"
				+ "manager += name=Aspen-1; serial=NODE0000000000003; address=" + aspen + "; port=13841\n"
				+ "store += name=Aspen-1; serial=NODE0000000000003; address=" + aspen + "; port=13841; regName=Aspen-1\n"
				+ "cluster += name=Cluster-C; stores=Aspen-1; pages=2400000\n"
				+ "volume += name=vol-c; cluster=Cluster-C; replication=1; len=4096; initialQuota=4096; reserveQuota=4096; autogrow=1200; stride=1\n"
				+ "snapshot += name=vol-c_ss1; volume=vol-c; description=Copied to Group-B\n"
				+ "adminUser += name=admin; password=stand-in; description=Administrator; groups=Full_Administrator\n";
		text = text.replaceAll("127\\.0\\.0\\.1\\b", console.denver).replaceAll("127\\.0\\.0\\.2\\b", console.boulder);
		data = Section.read(new StringReader(text));
		console.write("ipList.txt", console.denver + "\n" + console.boulder + "\n" + aspen + "\n");
	}

	GroupStandIn start() throws Exception
	{
		running = new StandInNodes(data).start();
		return this;
	}

	void stop() throws Exception
	{
		if (running != null)
			running.close();
		console.stop();
	}

	Node node(String address)
	{
		for (Section s : data)
			if (s instanceof Node && s.name.equals(address))
				return (Node) s;
		throw new IllegalArgumentException(address);
	}

	/** Runs ConsoleGroupJob with these arguments (the job first) as a console of the user folder. */
	ConsoleStandIn.Run run(String... args) throws Exception
	{
		return console.java(ConsoleGroupJob.class.getName(), args);
	}

	private static String resource(String name)
	{
		InputStream in = GroupStandIn.class.getClassLoader().getResourceAsStream(name);
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
