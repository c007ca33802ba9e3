package com.selrenor.scc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import standin.Discovery;
import standin.ManagerService;
import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * The stand-in nodes and management groups of the shipped data files (Denver-1 in Group-A,
 * Boulder-1 in Group-B), moved to loopback addresses of their own (the console searches on the
 * discovery port only), and a user folder of its own in which the console runs: each run is a new
 * console program (ConsoleJob) in its own JVM on the display of the test.
 */
public class ConsoleStandIn
{
	public final String denver;
	public final String boulder;
	public final String aspen;
	public final File home;
	final List<Section> data;
	private StandInNodes running;

	/** For the node jobs: no managers run, and Boulder-1 is a node of no group. */
	public static ConsoleStandIn forNodeJobs() throws Exception
	{
		return new ConsoleStandIn(false, false);
	}

	/**
	 * For the group jobs: the groups' managers run, and a third node Aspen-1 (a copy of Boulder-1)
	 * is in no group, or in a Group-C that holds a volume with a snapshot.
	 */
	public static ConsoleStandIn forGroupJobs(boolean aspenInGroupC) throws Exception
	{
		return new ConsoleStandIn(true, aspenInGroupC);
	}

	private ConsoleStandIn(boolean groups, boolean aspenInGroupC) throws Exception
	{
		String[] a = freeAddresses();
		denver = a[0];
		boulder = a[1];
		aspen = a[2];
		String nodes = resource(StandInNodes.DEFAULT_DATA);
		String text = nodes + "\n" + resource(ManagerService.DEFAULT_DATA);
		if (groups) {
			String copy = nodes.substring(nodes.indexOf("[node 127.0.0.2]")).replace("[node 127.0.0.2]", "[node " + aspen + "]")
				.replace("Boulder-1", "Aspen-1").replace("NODE0000000000002", "NODE0000000000003").replace("127.0.0.2;", aspen + ";")
				.replace(":00:02;", ":00:03;").replace(":01:02;", ":01:03;")
				.replaceAll("(?m)^managementGroup = .*$", "managementGroup = " + (aspenInGroupC ? "Group-C" : ""))
				.replaceAll("(?m)^managerPort = .*$", "managerPort = " + (aspenInGroupC ? "13841" : ""));
			text += "\n" + copy;
		}
		if (aspenInGroupC)
			text += "\n[group Group-C]\nversion = 9.0\nsoftwareVersion = 9.0.00.3560.0\n"
				+ "manager += name=Aspen-1; serial=NODE0000000000003; address=" + aspen + "; port=13841\n"
				+ "store += name=Aspen-1; serial=NODE0000000000003; address=" + aspen + "; port=13841; regName=Aspen-1\n"
				+ "cluster += name=Cluster-C; stores=Aspen-1; pages=2400000\n"
				+ "volume += name=vol-c; cluster=Cluster-C; replication=1; len=4096; initialQuota=4096; reserveQuota=4096; autogrow=1200; stride=1\n"
				+ "snapshot += name=vol-c_ss1; volume=vol-c; description=Copied to Group-B\n"
				+ "adminUser += name=admin; password=stand-in; description=Administrator; groups=Full_Administrator\n";
		data = Section.read(new StringReader(text.replaceAll("127\\.0\\.0\\.1\\b", denver).replaceAll("127\\.0\\.0\\.2\\b", boulder)));
		if (!groups) {
			node(denver).set("managerPort", "-1");
			node(boulder).set("managerPort", "-1");
			node(boulder).set("managementGroup", "");
		}
		home = Files.createTempDirectory("console-test-home").toFile();
		new File(home, ".storage_system").mkdir();
		// no search by broadcast on this machine's networks
		write("preferences.txt", "CmcConnectivityPreference.autoDiscover=false\n");
		write("ipList.txt", denver + "\n" + boulder + "\n" + (groups ? aspen + "\n" : ""));
	}

	public ConsoleStandIn start() throws Exception
	{
		running = new StandInNodes(new ArrayList<Section>(data)).start();
		return this;
	}

	public void stop() throws IOException
	{
		if (running != null)
			running.close();
		try (Stream<Path> files = Files.walk(home.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	public Node node(String address)
	{
		for (Section s : data)
			if (s instanceof Node && s.name.equals(address))
				return (Node) s;
		throw new IllegalArgumentException(address);
	}

	public File file(String name)
	{
		return new File(new File(home, ".storage_system"), name);
	}

	public void write(String name, String text) throws IOException
	{
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/** A console run: its exit code and the "JOB " lines that ConsoleJob printed. */
	public static class Run
	{
		public int exit;
		public final List<String> lines = new ArrayList<String>();
		final StringBuilder all = new StringBuilder();

		public boolean has(String line)
		{
			return lines.contains(line);
		}

		/** The first line that starts with this text, or null. */
		public String line(String start)
		{
			return lines.stream().filter(l -> l.startsWith(start)).findFirst().orElse(null);
		}

		@Override
		public String toString()
		{
			return "exit " + exit + "\n" + all;
		}
	}

	/** Runs ConsoleJob with these arguments (the job first) as a console of this user folder. */
	public Run run(String... args) throws Exception
	{
		return java(ConsoleJob.class.getName(), args);
	}

	Run java(String main, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-Duser.home=" + home.getPath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(main);
		for (String a : args)
			cmd.add(a);
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).start();
		Run run = new Run();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = r.readLine()) != null;) {
						synchronized (run) {
							run.all.append(line).append('\n');
							if (line.startsWith("JOB "))
								run.lines.add(line.substring(4));
						}
					}
				} catch (IOException e) {
					// the console ended
				}
			});
			reader.start();
			if (!p.waitFor(300, TimeUnit.SECONDS))
				throw new AssertionError("The console did not end:\n" + run.all);
			reader.join(5000);
			run.exit = p.exitValue();
			return run;
		} finally {
			p.destroyForcibly();
		}
	}

	private static String resource(String name)
	{
		InputStream in = ConsoleStandIn.class.getClassLoader().getResourceAsStream(name);
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** Three loopback addresses on which no one answers the console's search. */
	private static String[] freeAddresses() throws IOException
	{
		Random random = new Random();
		for (int tries = 0; tries < 50; tries++) {
			String net = "127." + (100 + random.nextInt(100)) + "." + random.nextInt(256) + ".";
			String[] a = { net + "1", net + "2", net + "3" };
			if (discoveryPortFree(a[0]) && discoveryPortFree(a[1]) && discoveryPortFree(a[2]))
				return a;
		}
		throw new IOException("No free loopback addresses for the stand-in nodes");
	}

	private static boolean discoveryPortFree(String address)
	{
		try (DatagramSocket u = new DatagramSocket(new InetSocketAddress(address, Discovery.PORT));
				ServerSocket t = new ServerSocket(Discovery.PORT, 1, InetAddress.getByName(address))) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
