package com.selrenor.scc.UpgradeEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.scc.UpgradeXML.Patch;
import com.selrenor.scc.UpgradeXML.SpecialMethodCallInvoker;
import com.selrenor.scc.UpgradeXML.UpgradePkg;
import com.selrenor.scc.UpgradeXML.UpgradeSelectionDialog;
import com.selrenor.scc.UpgradeXML.XMLReader;

import java.io.File;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * The console's upgrade of a node from the shipped catalogue, through its own classes, against a
 * stand-in node: the catalogue lists the node's upgrade (XMLReader), the package is queued as the
 * selection dialog queues it (NsmAndItsPackages, giving a OneStagePackage) and applied: the install
 * info from the node's configuration service, the magic number, the package with the catalogue's
 * MD5 and the status stream. A package whose MD5 does not match is refused by the node.
 */
public class OnlineUpgradeTest
{
	private static final String DOWNLOADS = "stubs/downloads";

	private StandInNodes nodes;
	private Node node;
	private DataRetrieverAndSetter dr;

	@Before
	public void start() throws Exception
	{
		node = (Node) StandInNodes.defaultData().get(0);
		for (String port : new String[] { "hydraPort", "securePort", "discoveryPort", "installPort", "managerPort" })
			node.set(port, String.valueOf(freePort(node.address())));
		ArrayList<Section> data = new ArrayList<Section>();
		data.add(node);
		nodes = new StandInNodes(data).start();
		dr = new DataRetrieverAndSetter(true);
		dr.connect("admin", "stand-in", node.address(), node.hydraPort(), node.securePort(), 5000, null, false);
	}

	@After
	public void stop()
	{
		dr.disconnect();
		nodes.close();
	}

	@Test
	public void appliesTheListedUpgradeToTheNode() throws Throwable
	{
		assertTrue(XMLReader.setXmlFromFile(new File(DOWNLOADS, "upgrades.xml")));
		ArrayList<UpgradePkg> listed = new ArrayList<UpgradePkg>();
		XMLReader.findNSMPackages(listed, new String[] { node.get("version") }, new String[] { "" },
				new String[] { node.get("model") }, DOWNLOADS, new String[] { node.get("serial") });
		assertEquals(1, listed.size());
		UpgradePkg upgrade = listed.get(0);
		assertEquals("12.0.00.0200.0", upgrade.getVersion());

		BasePackage pkg = preparePackage(upgrade.getFilename(), upgrade.getMD5());
		assertTrue(pkg instanceof OneStagePackage);
		pkg.connectToServer(null);
		pkg.sendPackageToServer(null, null);
		pkg.waitForFinishedMessageFromServer(null, false, null);
		pkg.getUpInfo().getInterProcessCom().closeSocket();

		dr.resetSoftwareVersion();
		assertEquals("12.0.00.0200.0", dr.getSoftwareVersion());
	}

	@Test
	public void nodeRefusesAPackageWhoseMd5DoesNotMatch() throws Throwable
	{
		BasePackage pkg = preparePackage(DOWNLOADS + "/SN-4500_12.0.00.0200.0.upgrade", "00000000000000000000000000000000");
		pkg.connectToServer(null);
		try {
			pkg.sendPackageToServer(null, null);
			fail("the node took a package with a wrong MD5");
		} catch (Exception expected) {
			assertTrue(pkg.getUpInfo().hasMD5Error());
		}
		dr.resetSoftwareVersion();
		assertEquals("12.0.00.0155.0", dr.getSoftwareVersion());
	}

	@Test
	public void firmwarePatchListedOnlyInItsMethodCallsIsOffered()
	{
		Patch patch = new Patch();
		Patch.SpecialMethodCall check = patch.new SpecialMethodCall();
		check.setMethod("checkForFirmware");
		check.setFirmware("2.0");
		patch.addSpecialMethodCalls(check);
		assertTrue(new SpecialMethodCallInvoker().doesPatchPassSpecialMethodCall(patch, node.get("serial"), "", "", null, null));
	}

	@Test
	public void failoverManagerUpgradedTo11NeedsItsDeclaredMemory()
	{
		assertEquals(2048, UpgradeSelectionDialog.MemoryRequirements.getRequiredMemory("11.0.00", 0, true).getMinMemory());
	}

	/** The package as the console queues it, with the install info the node hands out. */
	private BasePackage preparePackage(String file, String md5) throws Throwable
	{
		NsmAndItsPackages nsm = new NsmAndItsPackages(node.get("serial"));
		nsm.setIP(node.address());
		nsm.setHostname(node.get("hostname"));
		nsm.addPackage(file, "12.0.00.0200.0", md5, "", new Date(), true, new ArrayList<String>(), null);
		BasePackage pkg = nsm.getPackage(0);
		pkg.getUpInfo().setInfoInstall(dr.getUpgradeSoftwareInfo("127.0.0.1"));
		return pkg;
	}

	private static int freePort(String address) throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(address))) {
			return s.getLocalPort();
		}
	}
}
