package com.selrenor.scc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import standin.Discovery;
import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * The stand-in nodes "Denver-1" (in Group-A) and "Boulder-1" (in no group) of the shipped data
 * file, moved to two loopback addresses of their own (the console searches on the discovery port
 * only) with free ports for their other services, and a user folder of its own in which the
 * console runs: each run is a new console program (ConsoleJob) in its own JVM on the display of
 * the test.
 */
class ConsoleStandIn
{
	final String denver;
	final String boulder;
	final File home;
	final List<Section> data = new ArrayList<Section>();
	private StandInNodes running;

	ConsoleStandIn() throws Exception
	{
		String[] a = freeAddresses();
		denver = a[0];
		boulder = a[1];
		for (Section s : StandInNodes.defaultData()) {
			if (!(s instanceof Node)) {
				data.add(s);
				continue;
			}
			Node n = new Node(s.name.equals("127.0.0.1") ? denver : boulder);
			n.values.putAll(s.values);
			n.lists.putAll(s.lists);
			for (String port : new String[] { "hydraPort", "securePort", "installPort", "cimPort", "cimSecurePort" })
				n.set(port, String.valueOf(freePort(n.address())));
			// The console's node jobs need no manager; Boulder-1 is a node of no group.
			n.set("managerPort", "-1");
			if (n.address().equals(boulder))
				n.set("managementGroup", "");
			data.add(n);
		}
		home = Files.createTempDirectory("console-test-home").toFile();
		File dir = new File(home, ".storage_system");
		dir.mkdir();
		// no search by broadcast on this machine's networks
		write("preferences.txt", "CmcConnectivityPreference.autoDiscover=false\n");
		write("ipList.txt", denver + "\n" + boulder + "\n");
	}

	ConsoleStandIn start() throws Exception
	{
		running = new StandInNodes(new ArrayList<Section>(data)).start();
		return this;
	}

	void stop() throws IOException
	{
		if (running != null)
			running.close();
		try (Stream<Path> files = Files.walk(home.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	Node node(String address)
	{
		for (Section s : data)
			if (s instanceof Node && s.name.equals(address))
				return (Node) s;
		throw new IllegalArgumentException(address);
	}

	File file(String name)
	{
		return new File(new File(home, ".storage_system"), name);
	}

	void write(String name, String text) throws IOException
	{
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/** A console run: its exit code and the "JOB " lines that ConsoleJob printed. */
	static class Run
	{
		int exit;
		final List<String> lines = new ArrayList<String>();
		final StringBuilder all = new StringBuilder();

		boolean has(String line)
		{
			return lines.contains(line);
		}

		@Override
		public String toString()
		{
			return "exit " + exit + "\n" + all;
		}
	}

	/** Runs ConsoleJob with these arguments (the job first) as a console of this user folder. */
	Run run(String... args) throws Exception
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
			if (!p.waitFor(180, TimeUnit.SECONDS))
				throw new AssertionError("The console did not end:\n" + run.all);
			reader.join(5000);
			run.exit = p.exitValue();
			return run;
		} finally {
			p.destroyForcibly();
		}
	}

	/** Two loopback addresses on which no one answers the console's search. */
	private static String[] freeAddresses() throws IOException
	{
		Random random = new Random();
		for (int tries = 0; tries < 50; tries++) {
			String net = "127." + (100 + random.nextInt(100)) + "." + random.nextInt(256) + ".";
			String[] a = { net + "1", net + "2" };
			if (discoveryPortFree(a[0]) && discoveryPortFree(a[1]))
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

	private static int freePort(String address) throws IOException
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(address))) {
			return s.getLocalPort();
		}
	}
}
