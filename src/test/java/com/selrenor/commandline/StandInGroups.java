package com.selrenor.commandline;

import com.selrenor.commandline.Srm.SrmSaniqResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import standin.Section;
import standin.StandInNodes;

/**
 * Starts the stand-in nodes and their management groups (standin/nodes.txt, standin/groups.txt)
 * once for the tests of this package, moved to loopback addresses of their own (127.0.4.1 for
 * 127.0.0.1, 127.0.4.2 for 127.0.0.2) so that a stand-in already running on this machine is not in
 * the way: the command line reaches a node's configuration service on its fixed port.
 */
final class StandInGroups
{
	static final String A = "127.0.4.1";
	static final String B = "127.0.4.2";
	static final String USER = "admin";
	static final String PASSWORD = "stand-in";

	private static StandInNodes running;

	/** What one command-line run gave: the exit type, what it printed and its failure text. */
	static final class Run
	{
		SrmSaniqResult.EXIT_TYPES exit;
		String out;
		String message;
	}

	private StandInGroups()
	{
	}

	static synchronized void start() throws Exception
	{
		if (running != null)
			return;
		String text = resource("standin/nodes.txt") + "\n" + resource("standin/groups.txt");
		text = text.replaceAll("127\\.0\\.0\\.1\\b", A).replaceAll("127\\.0\\.0\\.2\\b", B);
		running = new StandInNodes(Section.read(new StringReader(text))).start();
	}

	/**
	 * Another copy of the two groups, on 127.0.5.1 and 127.0.5.2 and with node B on software 12.0
	 * so that the command line reaches it, with the given records added to group B. Close it after use.
	 */
	static StandInNodes startGroupB(String records) throws Exception
	{
		String text = resource("standin/nodes.txt").replace("9.0.00.3560.0", "12.0.00.0155.0") + "\n" + resource("standin/groups.txt") + "\n" + records;
		text = text.replaceAll("127\\.0\\.0\\.1\\b", "127.0.5.1").replaceAll("127\\.0\\.0\\.2\\b", "127.0.5.2");
		return new StandInNodes(Section.read(new StringReader(text))).start();
	}

	private static String resource(String name)
	{
		InputStream in = StandInGroups.class.getClassLoader().getResourceAsStream(name);
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** CommandLine as its main runs it: user, password, address, operation and its arguments. */
	static Run run(String address, String... operation)
	{
		List<String> args = new ArrayList<String>(Arrays.asList(USER, PASSWORD, address));
		args.addAll(Arrays.asList(operation));
		return runAs(args.toArray(new String[args.size()]));
	}

	static Run runAs(String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Run r = new Run();
		try {
			System.setOut(new PrintStream(buf, true));
			SrmSaniqResult result = new CommandLine().processArgs(args);
			if (result.getMsgListener() != null)
				result.getMsgListener().logout();
			r.exit = result.getExitType();
			r.message = result.getExitString(false, false);
		} finally {
			System.setOut(old);
		}
		r.out = buf.toString();
		return r;
	}
}
