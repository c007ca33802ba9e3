/*
 * Runs the TimeStamp action's install and uninstall in turn against fresh proxies, reads TIMESTAMP
 * back from each, parses it, and checks that both stamps fall between times taken around the calls
 * and that install's is not later than uninstall's.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;

/** The installer action stamps TIMESTAMP with the current date and time, on install and on uninstall. */
public class TimeStampTest {
	/**
	 * The value must be a String in the default locale's FULL date and time format, or the cast or
	 * parse fails the test.
	 */
	private static long parsedTime(Object value) throws Exception {
		assertNotNull(value);
		return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).parse((String) value).getTime();
	}

	@Test
	public void installThenUninstallSetTimestamp() throws Exception {
		// FULL keeps whole seconds only, so each bound is widened by a second; a stamp made at
		// 10:00:00.900 parses as 10:00:00.000 and still passes.
		long before = new Date().getTime() - 1000;
		TimeStamp action = new TimeStamp();
		InstallerProxy installer = new InstallerProxy();
		UninstallerProxy uninstaller = new UninstallerProxy();

		action.install(installer);
		long installed = parsedTime(installer.getVariable("TIMESTAMP"));
		action.uninstall(uninstaller);
		long uninstalled = parsedTime(uninstaller.getVariable("TIMESTAMP"));

		long after = new Date().getTime() + 1000;
		assertTrue(before <= installed && installed <= uninstalled && uninstalled <= after);
	}
}
