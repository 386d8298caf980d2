/*
 * Runs one barcode scan end to end through the keyboard-emulator reader. The scanner service
 * permission is granted first. The factory's reader gets a callback that collects TagData2
 * results, is initialized, and the proxy is started. A decode sent through ModuleV2Client must
 * then reach the callback with its code and RSSI. The test releases the reader and stops the proxy
 * at the end.
 */
package pelbero.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.ReaderBase;
import app.reader.ReaderFactory;
import app.reader.ReaderProxy;
import app.v2.ModuleV2Client;
import pelbero.tag.TagData2;

@RunWith(RobolectricTestRunner.class)
public class KeyboardEmulatorReaderTest
{
	@Test
	public void scanOfTheServiceReachesTheReaderCallback()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("com.rscja.scanner.barcode");
		ReaderBase reader = ReaderFactory.getInstance().getReader();
		List<TagData2> results = new ArrayList<>();
		reader.setCallback(results::add);
		assertTrue(reader.initialize(app));
		ReaderProxy.getInstance().start(app);

		assertTrue(reader.isReady());
		assertTrue(ModuleV2Client.getInstance().decode(app, "4006381333931", 7));
		// Runs the pending main-looper tasks so the scan has reached the callback before the
		// result count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals("4006381333931", results.get(0).getEpc());
		assertEquals(7, results.get(0).getRssi());
		// decode is given no antenna, yet the result must report antenna 1.
		assertEquals(1, results.get(0).getAntenna());

		reader.release();
		ReaderProxy.getInstance().stop(app);
	}
}
