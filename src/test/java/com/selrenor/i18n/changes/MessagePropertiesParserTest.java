package com.selrenor.i18n.changes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MessagePropertiesParser run as a program: the messages file's values take the place of the
 * input file's values; in a JVM whose default charset is not UTF-8, the output file is written in
 * UTF-8 as the two files are read; a backslash of a value is written so that it reads back as a
 * backslash.
 */
public class MessagePropertiesParserTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void translatedValuesAreWrittenAsUtf8() throws Exception
	{
		File messages = folder.newFile("messages.properties");
		File input = folder.newFile("input.properties");
		File output = new File(folder.getRoot(), "output.properties");
		Files.write(messages.toPath(), "Volume.title=Vol\u00famenes\n".getBytes(StandardCharsets.UTF_8));
		Files.write(input.toPath(), "# \u00dcbersicht\nVolume.title=Volumes\nVolume.name=Name\n".getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"),
				MessagePropertiesParser.class.getName(), messages.getPath(), input.getPath(), output.getPath())
				.redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "log.txt")).start();
		assertEquals(0, p.waitFor());
		assertEquals("# \u00dcbersicht\nVolume.title=Vol\u00famenes\nVolume.name=Name\n",
				new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void backslashOfATranslatedValueIsKept() throws Exception
	{
		File messages = folder.newFile("messages.properties");
		File input = folder.newFile("input.properties");
		File output = new File(folder.getRoot(), "output.properties");
		Files.write(messages.toPath(), "Password.error=Kein Backslash (\\\\) im Kennwort.\n".getBytes(StandardCharsets.UTF_8));
		Files.write(input.toPath(), "Password.error=No backslash (\\\\) in the password.\n".getBytes(StandardCharsets.UTF_8));
		MessagePropertiesParser.main(new String[] { messages.getPath(), input.getPath(), output.getPath() });
		Properties written = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(output), StandardCharsets.UTF_8)) {
			written.load(in);
		}
		assertEquals("Kein Backslash (\\) im Kennwort.", written.getProperty("Password.error"));
	}
}
