// Stand-in storage node program: plays the storage nodes that the console, the command lines and the
// upgrade tool talk to, each node on its own loopback address, with the state read from a data file.
// Start: java -cp "target/scc.jar:target/lib/*" standin.StandInNodes [data file]
package standin;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V1CertificateGenerator;

/**
 * Without an argument the data file is the class-path resource standin/nodes.txt. The program
 * runs until it is killed.
 */
public class StandInNodes implements Closeable
{
	public static final String DEFAULT_DATA = "standin/nodes.txt";

	private static final Map<String, Node> NODES = new HashMap<String, Node>();

	private final List<Section> sections;
	private final List<Closeable> running = new ArrayList<Closeable>();

	public StandInNodes(List<Section> sections)
	{
		this.sections = sections;
	}

	public static void main(String[] args) throws Exception
	{
		StandInNodes program = new StandInNodes(args.length > 0 ? read(new FileInputStream(args[0])) : defaultData());
		program.start();
		for (Node n : program.nodes())
			System.out.println("Stand-in node " + n.get("hostname", "") + " on " + n.address() + " (hydra " + n.hydraPort() + ", secure " + n.securePort() + ", discovery " + Discovery.PORT + ")");
		Object forever = new Object();
		synchronized (forever) {
			forever.wait();
		}
	}

	public static List<Section> defaultData() throws IOException
	{
		InputStream in = StandInNodes.class.getClassLoader().getResourceAsStream(DEFAULT_DATA);
		if (in == null)
			throw new IOException("No resource " + DEFAULT_DATA);
		return read(in);
	}

	private static List<Section> read(InputStream in) throws IOException
	{
		Reader r = new InputStreamReader(in, "UTF-8");
		try {
			return Section.read(r);
		} finally {
			r.close();
		}
	}

	public List<Node> nodes()
	{
		List<Node> nodes = new ArrayList<Node>();
		for (Section s : sections)
			if (s instanceof Node)
				nodes.add((Node) s);
		return nodes;
	}

	/** The sections of another kind than node, for the services that read them. */
	public List<Section> sections(String kind)
	{
		List<Section> out = new ArrayList<Section>();
		for (Section s : sections)
			if (s.kind.equals(kind))
				out.add(s);
		return out;
	}

	/** The running node at this address, or null. */
	public static Node node(String address)
	{
		synchronized (NODES) {
			return NODES.get(address);
		}
	}

	public StandInNodes start() throws Exception
	{
		SSLContext tls = tls();
		try {
			for (Node node : nodes()) {
				synchronized (NODES) {
					NODES.put(node.address(), node);
				}
				startServices(node, tls);
			}
		} catch (Exception e) {
			close();
			throw e;
		}
		return this;
	}

	/**
	 * Starts every service of one node. The node's further services (the management group's
	 * manager, CIM, the install service) are started here too, each given the same Node.
	 */
	private void startServices(Node node, SSLContext tls) throws IOException
	{
		running.add(new ConfigService(node, tls).start());
		running.add(new Discovery(node).start());
		running.add(new InstallService(node).start());
		running.add(ManagerService.of(node, tls, sections("group")));
		running.add(new CimService(node, tls, sections("group")).start());
	}

	public void close()
	{
		for (Closeable c : running)
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		running.clear();
		synchronized (NODES) {
			for (Node n : nodes())
				NODES.remove(n.address());
		}
	}

	/** A TLS server context with a new self-signed certificate (the console trusts any). */
	static SSLContext tls() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair pair = g.generateKeyPair();
		X500Principal dn = new X500Principal("CN=Stand-in storage node");
		X509V1CertificateGenerator cg = new X509V1CertificateGenerator();
		cg.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		cg.setIssuerDN(dn);
		cg.setSubjectDN(dn);
		cg.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		cg.setNotAfter(new Date(System.currentTimeMillis() + 3650L * 86400000L));
		cg.setPublicKey(pair.getPublic());
		cg.setSignatureAlgorithm("SHA256withRSA");
		X509Certificate cert = cg.generate(pair.getPrivate());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		char[] pw = "stand-in".toCharArray();
		ks.setKeyEntry("node", pair.getPrivate(), pw, new Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
		return ctx;
	}
}
