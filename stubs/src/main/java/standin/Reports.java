// Stand-in storage node program: the node's XML reports (disk setup, RAID setup, hardware, TCP/IP
// and TCP/IP status), built from its state for the hardware API's HALReport_XML.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One report is a table: &lt;report type="..."&gt; holding one &lt;headings&gt; element per column, one
 * &lt;cells&gt; element per cell (row by row), and, per row, one element for each of the per-row
 * lists that HALReport_XML keeps. Every element is named like the HALReport_XML field it fills
 * (headings, cells, icon, capacity, capacityBytes, persistentNames, diskClass, tier, mode,
 * speedDuplex, curFrameSize, ...), so the class-path file report-mapping.xml maps each element to
 * the field of the same name.
 */
final class Reports
{
	private final String type;
	private final List<String> headings;
	private final List<String> cells = new ArrayList<String>();
	private final Map<String, List<String>> rowLists = new LinkedHashMap<String, List<String>>();

	private Reports(String type, String... headings)
	{
		this.type = type;
		this.headings = new ArrayList<String>(Arrays.asList(headings));
	}

	private void row(String... values)
	{
		cells.addAll(Arrays.asList(values));
	}

	private void per(String field, Object value)
	{
		List<String> l = rowLists.get(field);
		if (l == null) {
			l = new ArrayList<String>();
			rowLists.put(field, l);
		}
		l.add(String.valueOf(value));
	}

	private String xml()
	{
		StringBuilder sb = new StringBuilder("<report type=\"").append(esc(type)).append("\">");
		for (String h : headings)
			element(sb, "headings", h);
		for (String c : cells)
			element(sb, "cells", c);
		for (Map.Entry<String, List<String>> e : rowLists.entrySet())
			for (String v : e.getValue())
				element(sb, e.getKey(), v);
		return sb.append("</report>").toString();
	}

	private static void element(StringBuilder sb, String name, String value)
	{
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String f(Map<String, String> r, String field)
	{
		return ConfigCommands.f(r, field);
	}

	private static String icon(Map<String, String> r)
	{
		String state = f(r, "state").toLowerCase();
		if (state.contains("off") || state.contains("removed"))
			return "ICON_OFF";
		if (state.contains("rebuild"))
			return "ICON_REBUILDING";
		if (state.contains("spare"))
			return "ICON_SPARE";
		return f(r, "status").equalsIgnoreCase("pass") || f(r, "status").length() == 0 ? "ICON_OK" : "ICON_DEGRADED";
	}

	/** Disks of the list "disk". */
	static String diskSetup(Node n)
	{
		boolean tiers = false;
		for (Map<String, String> d : n.list("disk"))
			tiers |= d.containsKey("tier");
		Reports r = new Reports("diskSetup", "Disk", "Status", "Health", "Safe to Remove", "Model", "Serial Number", "Class", "Capacity");
		if (tiers)
			r.headings.add("AO Tier");
		int i = 0;
		for (Map<String, String> d : n.list("disk")) {
			i++;
			r.row(String.valueOf(i), f(d, "state"), f(d, "health"), f(d, "safeToRemove"), f(d, "modelNumber"), f(d, "serialNumber"), f(d, "class"), gb(f(d, "capacity")));
			if (tiers)
				r.row(f(d, "tier"));
			r.per("icon", icon(d));
			r.per("capacity", gb(f(d, "capacity")));
			r.per("capacityBytes", f(d, "capacity"));
			r.per("persistentNames", f(d, "name"));
			r.per("diskClass", f(d, "class"));
			if (tiers)
				r.per("tier", f(d, "tier"));
		}
		return r.xml();
	}

	private static String gb(String bytes)
	{
		try {
			return String.valueOf(Long.parseLong(bytes) / 1000000000L) + " GB";
		} catch (NumberFormatException e) {
			return bytes;
		}
	}

	/** RAID devices of the list "raid", with the node's RAID status. */
	static String raidSetup(Node n)
	{
		Reports r = new Reports("raidSetup", "Device Name", "Device Type", "Device Status", "Subdevices");
		for (Map<String, String> a : n.list("raid")) {
			r.row(f(a, "name"), "RAID " + f(a, "level"), n.get("raidStatus", ""), f(a, "disks"));
			String status = n.get("raidStatus", "");
			r.per("icon", status.equals("Normal") ? "ICON_OK" : status.equals("Off") ? "ICON_OFF" : status.startsWith("Rebuilding") ? "ICON_REBUILDING" : "ICON_DEGRADED");
			r.per("progressBar", "");
		}
		return r.xml();
	}

	/** The node's identity and the records of its sensor lists. */
	static String hardware(Node n)
	{
		Reports r = new Reports("hardware", "Item", "Value");
		r.row("Hostname", n.get("hostname", ""));
		r.row("Model", n.get("model", ""));
		r.row("Serial Number", n.get("serial", ""));
		r.row("Software Version", n.get("version", ""));
		for (String list : new String[] { "fan", "temperature", "voltage", "cache", "bootdev", "backplane" }) {
			// a cache's state and status are those of its battery
			boolean bbu = list.equals("cache");
			for (Map<String, String> s : n.list(list))
				r.row(f(s, "name"), (f(s, bbu ? "bbuState" : "state") + " " + f(s, bbu ? "bbuStatus" : "status")).trim());
		}
		for (int i = 0; i < r.cells.size() / 2; i++)
			r.per("icon", "ICON_OK");
		return r.xml();
	}

	/** Interfaces of the list "nic": addresses. */
	static String tcpIp(Node n)
	{
		Reports r = new Reports("tcpIp", "Name", "Description", "MAC", "Mode", "IP Address", "Subnet Mask", "Gateway", "Type");
		for (Map<String, String> nic : n.list("nic")) {
			r.row(f(nic, "name"), f(nic, "description"), f(nic, "mac"), f(nic, "mode"), f(nic, "address"), f(nic, "mask"), f(nic, "gateway"), f(nic, "type"));
			r.per("mode", f(nic, "mode"));
		}
		return r.xml();
	}

	/** Interfaces of the list "nic": link settings. */
	static String tcpStatus(Node n)
	{
		Reports r = new Reports("tcpStatus", "Name", "Description", "Speed/Method", "Duplex/Method", "Status", "Frame Size", "Flow Control", "Preferred");
		for (Map<String, String> nic : n.list("nic")) {
			r.row(f(nic, "name"), f(nic, "description"), f(nic, "speed") + "Mbps/" + f(nic, "speedMethod"), f(nic, "duplex") + "/" + f(nic, "duplexMethod"), f(nic, "status"), f(nic, "frameSize"), f(nic, "flowControl"), ConfigCommands.yes(nic.get("primary")) ? "Yes" : "No");
			r.per("speedDuplex", f(nic, "combos"));
			r.per("curFrameSize", f(nic, "frameSize"));
			r.per("minFrameSize", f(nic, "frameMin"));
			r.per("maxFrameSize", f(nic, "frameMax"));
			r.per("portSettings", f(nic, "portSettings"));
			r.per("curCombo", f(nic, "combo"));
			r.per("isISCSI", ConfigCommands.yes(nic.get("iscsi")));
			r.per("parent", f(nic, "parent").length() == 0 ? "NULL" : f(nic, "parent"));
			r.per("isPrimary", ConfigCommands.yes(nic.get("primary")));
			r.per("isManagement", ConfigCommands.yes(nic.get("management")));
			r.per("isVLANTagged", f(nic, "type").equalsIgnoreCase("VLAN"));
			r.per("isVLANTagMaster", ConfigCommands.yes(nic.get("vlanMaster")));
			r.per("bondsSupported", ConfigCommands.yes(nic.get("bondsSupported")));
			r.per("autoNegotiate", f(nic, "autoNegotiate"));
			r.per("rxFlowControl", f(nic, "rxFlowControl"));
			r.per("txFlowControl", f(nic, "txFlowControl"));
		}
		return r.xml();
	}
}
