package com.selrenor.i18n;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Messages.properties has a line for every key that the built sources look up through
 * ApplicationMessages or PluralMessage, and no value that a call formats has a placeholder beyond
 * the arguments that the call passes. The keys are read from the sources: the key argument of each
 * lookup, followed through constants, key tables, string concatenation, MessageFormat.format and
 * methods of the same file that pass a key on to a lookup.
 */
public class MessagesBundleTest {
	static final String[] ROOTS = { "src/main/java" };
	private static final Pattern LOOKUP = Pattern.compile("\\b(ApplicationMessages|PluralMessage)\\s*\\.\\s*(get\\w*)\\s*\\(");
	private static final Pattern DECLARATION = Pattern.compile("\\b(\\w+)\\s*\\(([^()]*)\\)\\s*(?:throws\\s[\\w.,\\s]+)?\\{");
	private static final Pattern FORMAT = Pattern.compile("(?:[\\w.]*\\.)?(?:UserLocale)?MessageFormat\\s*\\.\\s*format\\s*\\(");
	private static final List<String> NOT_METHODS = Arrays.asList("if", "for", "while", "switch", "catch", "synchronized", "try");
	private static List<Use> built;

	/** One lookup: the key, the place in the sources that supplies it, and what fills its placeholders. */
	static class Use {
		final String key, file, method;
		final int line;
		final int plurals;			// numerals that pick a plural form (PluralMessage), else 0
		final List<String> args;	// what fills {0}, {1}...; null when the call passes an array of unknown length

		Use(String key, String file, int line, String method, int plurals, List<String> args) {
			this.key = key;
			this.file = file;
			this.line = line;
			this.method = method;
			this.plurals = plurals;
			this.args = args;
		}

		boolean formatted() {
			return method.contains("Formatted");
		}

		/** The bundle keys that this lookup reads, for the given plural form indexes. */
		List<String> bundleKeys(Set<Integer> forms) {
			if (plurals == 0)
				return Arrays.asList(key);
			PluralMessage plural = new PluralMessage();
			plural.messageKey = key;
			List<String> keys = new ArrayList<String>();
			for (int i : forms)
				if (plurals == 1)
					keys.add(plural.getPluralStringKey(i));
				else
					for (int j : forms)
						keys.add(plural.getPluralStringKey(i, j));
			return keys;
		}
	}

	/** A source file with its comments blanked out; the mask also blanks the insides of literals. */
	static class Source {
		final String path, code, mask;
		final List<int[]> methods = new ArrayList<int[]>();	// name start, "(" of the parameters, "{", "}"

		Source(String path, String text) {
			this.path = path;
			StringBuilder code = new StringBuilder(text), mask = new StringBuilder(text);
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				int end = i;
				if (c == '"' || c == '\'') {
					for (end = i + 1; end < text.length() && text.charAt(end) != c && text.charAt(end) != '\n'; end++)
						if (text.charAt(end) == '\\')
							end++;
					for (int j = i + 1; j < end; j++)
						mask.setCharAt(j, '_');
				} else if (text.startsWith("//", i) || text.startsWith("/*", i)) {
					end = c == '/' && text.charAt(i + 1) == '/' ? text.indexOf('\n', i) : text.indexOf("*/", i + 2) + 1;
					end = end <= 0 ? text.length() - 1 : end;
					for (int j = i; j <= end; j++)
						if (text.charAt(j) != '\n') {
							code.setCharAt(j, ' ');
							mask.setCharAt(j, ' ');
						}
				}
				i = end;
			}
			this.code = code.toString();
			this.mask = mask.toString();
			Matcher m = DECLARATION.matcher(this.mask);
			while (m.find())
				if (!NOT_METHODS.contains(m.group(1)))
					methods.add(new int[] { m.start(1), m.start(2) - 1, m.end() - 1, close(this.mask, m.end() - 1) });
		}

		int line(int offset) {
			int line = 1;
			for (int i = code.indexOf('\n'); i >= 0 && i < offset; i = code.indexOf('\n', i + 1))
				line++;
			return line;
		}

		/** The comma-separated expressions between the bracket at open and its match. */
		List<String> arguments(int open) {
			List<String> args = split(code.substring(open + 1, close(mask, open)), ',');
			return args.size() == 1 && args.get(0).isEmpty() ? new ArrayList<String>() : args;
		}
	}

	/** Every lookup in the sources; with built, only in the files that the pom's excludes leave in the build. */
	static List<Use> uses(boolean built, List<String> unresolved) throws IOException {
		String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
		List<Pattern> excludes = new ArrayList<Pattern>();
		for (Matcher m = Pattern.compile("<exclude>\\s*(.*?)\\s*</exclude>").matcher(pom); m.find();)
			excludes.add(glob(m.group(1)));
		List<Use> uses = new ArrayList<Use>();
		for (String root : ROOTS) {
			List<Path> files;
			try (Stream<Path> walk = Files.walk(Paths.get(root))) {
				files = walk.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
			}
			for (Path file : files) {
				String path = file.toString().replace('\\', '/');
				if (built && excludes.stream().anyMatch(p -> p.matcher(path).matches()))
					continue;
				Source src = new Source(path, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				if (path.endsWith("/i18n/PluralMessage.java"))	// its own lookup of the plural rule
					uses.add(new Use("PluralForms", path, src.line(src.code.indexOf("\"PluralForms\"")), "getString", 0, null));
				if (!path.endsWith("/i18n/ApplicationMessages.java") && !path.endsWith("/i18n/PluralMessage.java"))
					findUses(src, uses, unresolved);
			}
		}
		return uses;
	}

	/** An Ant path pattern (**, *, ?) as a regular expression. */
	static Pattern glob(String pattern) {
		return Pattern.compile(pattern.replace(".", "\\.").replace("?", "[^/]").replace("**/", "(.+/)?")
				.replace("**", "\u0001").replace("*", "[^/]*").replace("\u0001", ".*"));
	}

	private static void findUses(Source src, List<Use> uses, List<String> unresolved) {
		Matcher m = LOOKUP.matcher(src.mask);
		while (m.find()) {
			String method = m.group(2);
			int plurals = m.group(1).equals("PluralMessage") ? (method.contains("TwoPlurals") ? 2 : 1) : 0;
			List<String> args = src.arguments(m.end() - 1);
			if (args.isEmpty())
				continue;
			// PluralMessage.getFormattedString(key, n) formats n itself; otherwise the arguments follow the numerals.
			List<String> fill = plurals == 1 && method.equals("getFormattedString") && args.size() == 2
					? args.subList(1, 2) : args.subList(Math.min(1 + plurals, args.size()), args.size());
			Map<String, Integer> keys = values(src, args.get(0), m.start(), m.start(), 0);
			if (keys.isEmpty() && unresolved != null)
				unresolved.add(src.path + ":" + src.line(m.start()) + ": " + args.get(0).replaceAll("\\s+", " "));
			for (Map.Entry<String, Integer> key : keys.entrySet())
				uses.add(new Use(key.getKey(), src.path, src.line(key.getValue()), method, plurals, countable(src, fill, m.start())));
		}
	}

	/** The arguments that fill the placeholders, or null for one array whose length the code doesn't show. */
	private static List<String> countable(Source src, List<String> args, int pos) {
		if (args.size() != 1)
			return args;
		String arg = args.get(0);
		while (mask(arg).startsWith("(") && close(mask(arg), 0) == arg.length() - 1)
			arg = arg.substring(1, arg.length() - 1).trim();
		boolean cast = arg.matches("(?s)\\(\\s*[\\w.]+\\s*\\[\\s*\\]\\s*\\).*");	// (Object[]) x
		arg = arg.replaceFirst("^\\(\\s*[\\w.]+\\s*\\[\\s*\\]\\s*\\)\\s*", "");
		Matcher array = Pattern.compile("new\\s+[\\w.]+\\s*\\[\\s*\\]\\s*\\{").matcher(mask(arg));
		if (array.lookingAt())
			return new Source("", arg).arguments(array.end() - 1);
		if (arg.equals("null") || arg.contains("toArray("))
			return null;
		if (!arg.matches("\\w+"))
			return cast ? null : args;
		// a variable: an array as its last assignment before the call makes it, by initializer or size
		Matcher set = Pattern.compile("\\b" + arg + "\\s*(\\[\\s*\\])?\\s*=(?!=)\\s*(new\\s+[\\w.]+\\s*\\[\\s*(\\d*)\\s*\\]\\s*)?(\\{)?")
				.matcher(src.mask).region(0, pos);
		MatchResult last = null;
		while (set.find())
			last = set.toMatchResult();
		if (last != null && last.group(4) != null)
			return src.arguments(last.end() - 1);
		if (last != null && last.group(3) != null && !last.group(3).isEmpty())
			return Collections.nCopies(Integer.parseInt(last.group(3)), arg + "[i]");
		boolean isArray = cast || last != null && last.group(2) != null || Pattern.compile("(\\[\\s*\\]|\\.\\.\\.)\\s*" + arg + "\\b|\\b" + arg + "\\s*\\[\\s*\\]")
				.matcher(src.mask).find();
		return isArray ? null : args;
	}

	/**
	 * The values that a key expression can take in the file, each with the offset of the place that
	 * supplies it (the lookup, or the call of a method that passes the key on); empty when unknown.
	 */
	static Map<String, Integer> values(Source src, String expr, int pos, int at, int depth) {
		Map<String, Integer> values = new LinkedHashMap<String, Integer>();
		if (depth > 6)
			return values;
		String mask = mask(expr = expr.trim());
		List<String> parts = split(expr, '+');
		Matcher m;
		if (parts.size() > 1) {	// every combination of the parts
			values.put("", at);
			for (String part : parts) {
				Map<String, Integer> joined = new LinkedHashMap<String, Integer>();
				for (Map.Entry<String, Integer> head : values.entrySet())
					for (Map.Entry<String, Integer> tail : values(src, part, pos, at, depth + 1).entrySet())
						joined.put(head.getKey() + tail.getKey(), tail.getValue() != at ? tail.getValue() : head.getValue());
				values = joined;
			}
		} else if (mask.startsWith("(") && close(mask, 0) == mask.length() - 1) {
			values = values(src, expr.substring(1, expr.length() - 1), pos, at, depth + 1);
		} else if (mask.matches("\"_*\"")) {
			values.put(expr.substring(1, expr.length() - 1).replaceAll("\\\\(.)", "$1"), at);
		} else if ((m = Pattern.compile("(\\w+)\\s*\\.\\s*class\\s*\\.\\s*getSimpleName\\s*\\(\\s*\\)").matcher(expr)).matches()) {
			values.put(m.group(1), at);
		} else if ((m = FORMAT.matcher(mask)).lookingAt() && close(mask, m.end() - 1) == mask.length() - 1) {
			List<String> args = new Source("", expr).arguments(m.end() - 1);
			List<Object[]> combinations = new ArrayList<Object[]>();
			combinations.add(new Object[] { at });
			for (String arg : args) {
				List<Object[]> longer = new ArrayList<Object[]>();
				for (Object[] c : combinations)
					for (Map.Entry<String, Integer> v : values(src, arg, pos, at, depth + 1).entrySet()) {
						Object[] d = Arrays.copyOf(c, c.length + 1);
						d[0] = v.getValue() != at ? v.getValue() : c[0];
						d[c.length] = v.getKey();
						longer.add(d);
					}
				combinations = longer;
			}
			for (Object[] c : combinations)
				if (c.length > 1)
					values.put(MessageFormat.format((String) c[1], Arrays.copyOfRange(c, 2, c.length)), (Integer) c[0]);
		} else if ((m = Pattern.compile("(\\w+)\\s*\\[.*\\]").matcher(mask)).matches()) {	// any element of a key table
			Matcher table = Pattern.compile("\\b" + m.group(1) + "\\s*=\\s*(?:new\\s+[\\w.]+\\s*\\[\\s*\\]\\s*)?\\{").matcher(src.mask);
			if (table.find())
				for (String element : src.arguments(table.end() - 1))
					values.putAll(values(src, element, pos, at, depth + 1));
		} else if ((m = Pattern.compile("(?:this\\s*\\.\\s*)?(\\w+)").matcher(expr)).matches()) {
			values = variable(src, m.group(1), pos, at, depth);
		}
		return values;
	}

	/**
	 * The values of a variable: those assigned to it in the methods around pos, or, for a parameter,
	 * those that the calls of its method in this file pass; else those assigned to it anywhere in the
	 * file (fields and constants).
	 */
	private static Map<String, Integer> variable(Source src, String name, int pos, int at, int depth) {
		Map<String, Integer> values = new LinkedHashMap<String, Integer>();
		boolean parameter = false;
		List<int[]> around = src.methods.stream().filter(d -> d[2] < pos && pos < d[3]).collect(Collectors.toList());
		for (int k = around.size() - 1; k >= 0 && values.isEmpty(); k--) {
			int[] method = around.get(k);
			values = assigned(src, name, method[2], method[3], pos, at, depth);
			String declared = src.code.substring(method[1] + 1, close(src.mask, method[1]));
			for (String before = ""; !declared.equals(before);)	// drop generics, whose commas don't part parameters
				declared = (before = declared).replaceAll("<[^<>]*>", "");
			List<String> params = new ArrayList<String>();
			for (String param : split(declared, ','))
				params.add(param.replaceAll(".*?(\\w+)$", "$1"));
			int index = params.indexOf(name);
			parameter |= index >= 0;
			String methodName = src.code.substring(method[0], method[1]).trim();
			Matcher call = Pattern.compile("(?<![\\w$])" + methodName + "\\s*\\(").matcher(src.mask);
			while (index >= 0 && call.find()) {
				boolean declaration = src.methods.stream().anyMatch(d -> d[0] == call.start());
				List<String> args = src.arguments(call.end() - 1);
				if (!declaration && args.size() == params.size())
					values.putAll(values(src, args.get(index), call.start(), call.start(), depth + 1));
			}
		}
		return parameter || !values.isEmpty() ? values : assigned(src, name, 0, src.code.length(), pos, at, depth);
	}

	private static Map<String, Integer> assigned(Source src, String name, int from, int to, int pos, int at, int depth) {
		Map<String, Integer> values = new LinkedHashMap<String, Integer>();
		Matcher m = Pattern.compile("(?<![\\w$])" + name + "\\s*=(?!=)").matcher(src.mask).region(from, to);
		while (m.find()) {
			int end = m.end();
			for (int level = 0; end < src.mask.length() && (level > 0 || ";,)}".indexOf(src.mask.charAt(end)) < 0); end++)
				level += "([{".indexOf(src.mask.charAt(end)) >= 0 ? 1 : ")]}".indexOf(src.mask.charAt(end)) >= 0 ? -1 : 0;
			values.putAll(values(src, src.code.substring(m.end(), end), pos, at, depth + 1));
		}
		return values;
	}

	/** The offset of the bracket that closes the one at open, in a masked text. */
	static int close(String mask, int open) {
		int level = 0;
		for (int i = open; i < mask.length(); i++) {
			char c = mask.charAt(i);
			level += "([{".indexOf(c) >= 0 ? 1 : ")]}".indexOf(c) >= 0 ? -1 : 0;
			if (level == 0)
				return i;
		}
		return mask.length() - 1;
	}

	static String mask(String text) {
		return new Source("", text).mask;
	}

	/** The parts of an expression between the separators outside brackets and literals. */
	static List<String> split(String expr, char separator) {
		String mask = mask(expr);
		List<String> parts = new ArrayList<String>();
		int level = 0, start = 0;
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(i);
			level += "([{".indexOf(c) >= 0 ? 1 : ")]}".indexOf(c) >= 0 ? -1 : 0;
			if (c == separator && level == 0) {
				parts.add(expr.substring(start, i).trim());
				start = i + 1;
			}
		}
		parts.add(expr.substring(start).trim());
		return parts;
	}

	/** The plural form indexes that a PluralForms rule gives. */
	static Set<Integer> forms(String pluralForms) {
		PluralMessage plural = new PluralMessage();
		plural.pluralForms = pluralForms;
		Set<Integer> forms = new TreeSet<Integer>();
		for (long n = 0; n < 1000; n++)
			forms.add(plural.getPluralFormIndex(n));
		return forms;
	}

	private static Properties bundle() throws IOException {
		Properties bundle = new Properties();
		try (InputStream in = MessagesBundleTest.class.getResourceAsStream("Messages.properties")) {
			assertNotNull("com/selrenor/i18n/Messages.properties is not on the class path", in);
			bundle.load(in);
		}
		return bundle;
	}

	private static synchronized List<Use> built() throws IOException {
		if (built == null)
			built = uses(true, null);
		return built;
	}

	@Test
	public void everyKeyHasALine() throws IOException {
		Properties bundle = bundle();
		Set<Integer> forms = forms(bundle.getProperty("PluralForms", "n != 1"));
		Map<String, String> missing = new LinkedHashMap<String, String>();
		for (Use use : built())
			for (String key : use.bundleKeys(forms))
				if (!bundle.containsKey(key) && !missing.containsKey(key))
					missing.put(key, key + "  (" + use.file + ":" + use.line + ")");
		assertTrue(missing.size() + " keys have no line in Messages.properties:\n" + String.join("\n", missing.values()),
				missing.isEmpty());
	}

	@Test
	public void formattedValuesFitTheirCalls() throws IOException {
		Properties bundle = bundle();
		Set<Integer> forms = forms(bundle.getProperty("PluralForms", "n != 1"));
		List<String> wrong = new ArrayList<String>();
		for (Use use : built())
			for (String key : use.bundleKeys(forms))
				if (use.formatted() && use.args != null && bundle.containsKey(key))
					try {
						String pattern = ApplicationMessages.escapeStringForFormat(bundle.getProperty(key));
						int highest = new MessageFormat(pattern).getFormatsByArgumentIndex().length - 1;
						if (highest >= use.args.size())
							wrong.add(key + " has {" + highest + "}, " + use.file + ":" + use.line + " passes " + use.args.size());
					} catch (IllegalArgumentException e) {
						wrong.add(key + " is no format: " + e.getMessage());
					}
		assertTrue(wrong.size() + " formatted values don't fit their calls:\n" + String.join("\n", wrong), wrong.isEmpty());
	}
}
