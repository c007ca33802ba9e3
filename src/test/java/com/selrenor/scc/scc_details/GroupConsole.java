package com.selrenor.scc.scc_details;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import standin.ManagerService;
import standin.StandInNodes;

/**
 * The shipped stand-in nodes and groups, moved to two loopback addresses of their own, and a
 * console program (GroupConsoleJob) in a JVM of its own on the display of the test: it runs the
 * nodes, starts the console in a new user folder, logs in to a management group and does one job.
 */
class GroupConsole
{
	/** The "JOB " lines that the console printed, and all it printed. */
	final List<String> lines = new ArrayList<String>();
	final StringBuilder all = new StringBuilder();

	static GroupConsole run(String group, String job) throws Exception
	{
		String[] a = freeAddresses();
		Path home = Files.createTempDirectory("group-console-home");
		try {
			File dir = new File(home.toFile(), ".storage_system");
			dir.mkdir();
			write(new File(dir, "preferences.txt"), "CmcConnectivityPreference.autoDiscover=false\n");
			write(new File(dir, "ipList.txt"), a[0] + "\n" + a[1] + "\n");
			String data = (resource(StandInNodes.DEFAULT_DATA) + "\n" + resource(ManagerService.DEFAULT_DATA))
				.replaceAll("127\\.0\\.0\\.1(?!\\d)", a[0]).replaceAll("127\\.0\\.0\\.2(?!\\d)", a[1]);
			File nodes = new File(home.toFile(), "nodes.txt");
			write(nodes, data);

			List<String> cmd = new ArrayList<String>();
			cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
			cmd.add("-Duser.home=" + home);
			cmd.add("-cp");
			cmd.add(System.getProperty("java.class.path"));
			cmd.add(GroupConsoleJob.class.getName());
			cmd.add(nodes.getPath());
			cmd.add(group);
			cmd.add(job);
			Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
			GroupConsole run = new GroupConsole();
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
				Thread reader = new Thread(() -> {
					try {
						for (String line; (line = r.readLine()) != null;)
							synchronized (run) {
								run.all.append(line).append('\n');
								if (line.startsWith("JOB "))
									run.lines.add(line.substring(4));
							}
					} catch (IOException e) {
						// the console ended
					}
				});
				reader.start();
				if (!p.waitFor(200, TimeUnit.SECONDS))
					throw new AssertionError("The console did not end:\n" + run.all);
				reader.join(5000);
				return run;
			} finally {
				p.destroyForcibly();
			}
		} finally {
			try (Stream<Path> files = Files.walk(home)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** The line that starts with this text, or null. */
	synchronized String line(String start)
	{
		for (String l : lines)
			if (l.startsWith(start))
				return l;
		return null;
	}

	@Override
	public synchronized String toString()
	{
		return all.toString();
	}

	private static String resource(String name) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		try (InputStream in = GroupConsole.class.getClassLoader().getResourceAsStream(name)) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;)
				sb.append(line).append('\n');
		}
		return sb.toString();
	}

	private static void write(File f, String text) throws IOException
	{
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Two loopback addresses on which no one answers the console's search. */
	private static String[] freeAddresses() throws IOException
	{
		Random random = new Random();
		for (int tries = 0; tries < 50; tries++) {
			String net = "127." + (100 + random.nextInt(100)) + "." + random.nextInt(256) + ".";
			String[] a = { net + "1", net + "2" };
			if (free(a[0]) && free(a[1]))
				return a;
		}
		throw new IOException("No free loopback addresses for the stand-in nodes");
	}

	private static boolean free(String address)
	{
		try (DatagramSocket u = new DatagramSocket(new InetSocketAddress(address, Discovery.PORT));
				ServerSocket t = new ServerSocket(Discovery.PORT, 1, InetAddress.getByName(address))) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
