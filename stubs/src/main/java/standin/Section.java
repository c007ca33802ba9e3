// Stand-in storage node program: one section of the data file, kept as plain values and record lists.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file holds sections that start with a line "[kind name]", e.g. "[node 127.0.0.1]".
 * Inside a section, "key = value" sets one value, and "key += field=value; field=value" adds one
 * record to the list named key. Lines starting with '#' are comments. A key that is a path
 * ("/lhn/...") is the value of that path, without its trailing '/'.
 *
 * Every service of the program reads and changes these maps while holding the section's lock
 * (synchronized on the section), so a change made through one service is seen by the others.
 */
public class Section
{
	public final String kind;
	public final String name;
	public final Map<String, String> values = new LinkedHashMap<String, String>();
	public final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<String, List<Map<String, String>>>();

	public Section(String kind, String name)
	{
		this.kind = kind;
		this.name = name;
	}

	public synchronized String get(String key)
	{
		return values.get(key);
	}

	public synchronized String get(String key, String otherwise)
	{
		String v = values.get(key);
		return v == null ? otherwise : v;
	}

	public synchronized int getInt(String key, int otherwise)
	{
		try {
			return Integer.parseInt(get(key, "").trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public synchronized void set(String key, String value)
	{
		values.put(key, value);
	}

	/** The list named name, created empty when the file has none. */
	public synchronized List<Map<String, String>> list(String name)
	{
		List<Map<String, String>> l = lists.get(name);
		if (l == null) {
			l = new ArrayList<Map<String, String>>();
			lists.put(name, l);
		}
		return l;
	}

	/** The first record of the list whose field has the value (case-sensitive), or null. */
	public synchronized Map<String, String> find(String list, String field, String value)
	{
		for (Map<String, String> r : list(list))
			if (value.equals(r.get(field)))
				return r;
		return null;
	}

	/** Reads all sections of a data file, in file order; "[node ...]" sections become Nodes. */
	public static List<Section> read(Reader in) throws IOException
	{
		List<Section> sections = new ArrayList<Section>();
		BufferedReader r = new BufferedReader(in);
		Section cur = null;
		String line;
		int no = 0;
		while ((line = r.readLine()) != null) {
			no++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				String head = line.substring(1, line.length() - 1).trim();
				int sp = head.indexOf(' ');
				String kind = sp < 0 ? head : head.substring(0, sp);
				String name = sp < 0 ? "" : head.substring(sp + 1).trim();
				cur = kind.equals("node") ? new Node(name) : new Section(kind, name);
				sections.add(cur);
				continue;
			}
			int eq = line.indexOf('=');
			if (cur == null || eq < 1)
				throw new IOException("Line " + no + " of the data file is not \"key = value\" inside a section: " + line);
			boolean add = line.charAt(eq - 1) == '+';
			String key = line.substring(0, add ? eq - 1 : eq).trim();
			String value = line.substring(eq + 1).trim();
			if (key.startsWith("/") && key.endsWith("/"))
				key = key.substring(0, key.length() - 1);
			if (add)
				cur.list(key).add(record(value));
			else
				cur.values.put(key, value);
		}
		return sections;
	}

	/** "field=value; field=value" as an ordered map. */
	public static Map<String, String> record(String text)
	{
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				rec.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
		}
		return rec;
	}
}
