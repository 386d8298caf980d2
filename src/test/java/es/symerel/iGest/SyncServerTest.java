/*
 * Drives the app's screens under Robolectric against LoopbackSyncServer, and in one case
 * ServerLink directly. Each test builds the main KClientDlg before the settings screen
 * CSincronizarServerDlg and fills that screen's fields through SettingsTest.set. Because the ping
 * runs on its own thread, the test and awaitAlert helpers click Test and then idle the main looper
 * until a new alert appears, which they return as text. CoreScreens.reset runs before each test,
 * since the tests share the app's files directory.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.milerel.kclientlibv60.CSincronizarDlg;
import com.milerel.kclientlibv60.CSincronizarServerDlg;
import com.milerel.kclientlibv60.ServerLink;
import com.milerel.kclientlibv60.SyncConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pelbero.scanner.StringHolder;

/**
 * Jobs with the sync server (a loopback stand-in): Settings → Test pings it, a wrong password or a
 * closed port shows the code's error; the sync screen uploads the ToPC files to it and
 * downloads a project package from it and imports it; encrypted links: AES256, and TLS with a
 * self-signed certificate, accepted only as the settings allow.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServerTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	/**
	 * Reaches the settings screen as a user would, through the menu and then Settings, and builds
	 * it from the Intent the main screen started.
	 */
	@Test
	public void settingsTestPingsTheServer() throws Exception
	{
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		dlg.findViewById(R.id.menuImageView).performClick();
		// The menu dialog only exists after the main looper has run, so getLatestDialog would not
		// find it without this idle.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuSettingsText).performClick();
		Intent settings = shadowOf(dlg).getNextStartedActivity();
		CSincronizarServerDlg edit = Robolectric.buildActivity(CSincronizarServerDlg.class, settings).setup().get();

		int port;
		// The port is kept outside the block because the last check, made after try-with-resources
		// has closed the server, expects the error message to name it.
		try (LoopbackSyncServer server = new LoopbackSyncServer("secret"))
		{
			port = server.port();
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditServer, InetAddress.getLoopbackAddress().getHostAddress());
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPort, String.valueOf(port));
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPassword, "secret");
			((RadioButton)edit.findViewById(R.id.CSincronizarServerDlg_RadioEncryptedNone)).setChecked(true);
			assertEquals("Successfully contacted MISCommunicator!", test(edit));

			// the server's proof of the password does not match: the handshake refuses it
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPassword, "wrong");
			assertTrue(test(edit).startsWith("Unable to contact MISCommunicator!\r\nInvalid communication password!"));
		}
		// the server is gone: the port is closed
		SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPassword, "secret");
		String closed = test(edit);
		// The bracketed text is the assertion's message, so a failure shows the whole error that
		// came back.
		assertTrue("[" + closed + "]", closed.startsWith("Unable to contact MISCommunicator!\r\n") && closed.contains("Unable to connect to ") && closed.contains(":" + port));
	}

	@Test
	public void syncDownloadsAndImportsAProject() throws Exception
	{
		// ExampleProject.build writes the package into this directory, and the server offers it as
		// a download.
		File held = Files.createTempDirectory("server").toFile();
		try (LoopbackSyncServer server = new LoopbackSyncServer("secret"))
		{
			server.downloads.add(ExampleProject.build(held, null));
			KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
			CSincronizarServerDlg edit = Robolectric.buildActivity(CSincronizarServerDlg.class).setup().get();
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditServer, InetAddress.getLoopbackAddress().getHostAddress());
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPort, String.valueOf(server.port()));
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPassword, "secret");
			// Save is clicked here, unlike the Test-only cases, because the sync started below
			// from the main screen uses these values.
			edit.findViewById(R.id.CSincronizarServerDlg_SaveText).performClick();

			File toPc = new File(CoreScreens.filesDir(), "ToPC");
			// A file in ToPC is what gets uploaded; afterwards it must be on the server and gone
			// from ToPC.
			Files.write(new File(toPc, "ORDERS.TXT").toPath(), "order 1\r\n".getBytes());

			dlg.findViewById(R.id.syncImageView).performClick();
			Intent sync = shadowOf(dlg).getNextStartedActivity();
			CSincronizarDlg syncDlg = Robolectric.buildActivity(CSincronizarDlg.class, sync).setup().get();
			// Waits at most 20000 ms for the sync screen to finish the upload, download and
			// import.
			CoreScreens.waitUntilFinished(syncDlg, 20000);
			assertTrue(new File(CoreScreens.filesDir(), "SAMPLE/SAMPLE.KPR").isFile());
			assertEquals("order 1\r\n", new String(Files.readAllBytes(new File(server.uploads, "ORDERS.TXT").toPath())));
			assertFalse(new File(toPc, "ORDERS.TXT").exists());

			// Hands the sync screen's result back to the main screen with code 0 and no data; the
			// looper idle lets the grid refresh to show the imported SAMPLE project.
			shadowOf(dlg).receiveResult(sync, 0, null);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(CoreScreens.grid(dlg).toString(), CoreScreens.grid(dlg).contains("SAMPLE"));
		}
	}

	@Test
	public void encryptedLinks() throws Exception
	{
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		CSincronizarServerDlg edit = Robolectric.buildActivity(CSincronizarServerDlg.class).setup().get();
		// The host name rather than the address is used, so it can match the CN and SAN of the
		// certificate made below.
		String host = InetAddress.getLoopbackAddress().getHostName();
		SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditServer, host);
		SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPassword, "secret");
		try (LoopbackSyncServer server = new LoopbackSyncServer("secret"))
		{
			// AES256: the records after the handshake go through the cipher with the agreed key
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPort, String.valueOf(server.port()));
			((RadioButton)edit.findViewById(R.id.CSincronizarServerDlg_RadioEncryptedAES256)).setChecked(true);
			assertEquals("Successfully contacted MISCommunicator!", test(edit));
		}

		// a self-signed certificate for this machine's name, made now
		File dir = Files.createTempDirectory("tls").toFile();
		File p12 = new File(dir, "server.p12");
		// keytool is taken from the running JDK's java.home; the same store and key password is
		// used again to load the store and to build the TLS context.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
			"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
			"-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(Files.newInputStream(p12.toPath()), "changeit".toCharArray());
		// Uppercase hex of the SHA-256 of the encoded certificate, two digits per byte, so a byte
		// 0x0A becomes "0A".
		StringBuilder fingerprint = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(ks.getCertificate("server").getEncoded()))
			fingerprint.append(String.format("%02X", b));

		try (LoopbackSyncServer server = new LoopbackSyncServer(0, dir, "secret", LoopbackSyncServer.tlsContext(p12, "changeit")))
		{
			// the settings screen stores a TLS profile that accepts unknown and invalid certificates
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPort, String.valueOf(server.port()));
			((RadioButton)edit.findViewById(R.id.CSincronizarServerDlg_RadioEncryptedTLS)).setChecked(true);
			assertEquals("Successfully contacted MISCommunicator!", test(edit));

			// A hand-made SyncConfig lets the test set acceptUnknownCert and the pinned
			// fingerprints, which the settings screen does not set here.
			SyncConfig settings = new SyncConfig();
			settings.type = 3;
			settings.serverName = host;
			settings.port = server.port();
			settings.timeout = 5;
			settings.masterPassword = "secret";
			settings.dbVersion = settings.platform = settings.clientVersion = "";
			settings.encryption = SyncConfig.EncryptionMode.TLS;
			// unknown certificates not accepted: refused
			assertEquals(14, new ServerLink(settings, "", null, new StringHolder("")).connect4());
			// accepted, but the pinned fingerprint is another one: refused; the certificate's own: accepted
			settings.acceptUnknownCert = true;
			// A string of the same length and format, differing wherever the real fingerprint has
			// an A or a 0.
			settings.certFingerprints = new String[] { fingerprint.toString().replace('A', 'B').replace('0', '1') };
			assertEquals(14, new ServerLink(settings, "", null, new StringHolder("")).connect4());
			settings.certFingerprints = new String[] { fingerprint.toString() };
			ServerLink link = new ServerLink(settings, "", null, new StringHolder(""));
			// connect4 gives 0 on success and 14 for both refusals above; the link is closed
			// before the server is.
			assertEquals(0, link.connect4());
			link.disconnect();
		}
	}

	/**
	 * Checks that the Test button does not block the main thread while the ping waits on a server
	 * that never answers.
	 */
	@Test
	public void settingsTestLeavesTheScreenFreeWhileThePingWaits() throws Exception
	{
		Robolectric.buildActivity(KClientDlg.class).setup();
		CSincronizarServerDlg edit = Robolectric.buildActivity(CSincronizarServerDlg.class).setup().get();
		// a server that takes the connection and says nothing until it is closed
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditServer, InetAddress.getLoopbackAddress().getHostAddress());
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPort, String.valueOf(silent.getLocalPort()));
			// A 3-second timeout bounds the wait if the close below does not end the ping.
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditTimeout, "3");
			SettingsTest.set(edit, R.id.CSincronizarServerDlg_EditPassword, "secret");
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			edit.findViewById(R.id.CSincronizarServerDlg_ButtonTest).performClick();
			// the tap returns at once: no answer is shown while the ping waits
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
			// Accepting and then closing the connection ends the ping with an error, which is what
			// lets the alert finally appear.
			silent.accept().close();
			assertTrue(awaitAlert(before).startsWith("Unable to contact MISCommunicator!\r\n"));
		}
	}

	private static String test(CSincronizarServerDlg edit) throws InterruptedException
	{
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		edit.findViewById(R.id.CSincronizarServerDlg_ButtonTest).performClick();
		return awaitAlert(before);
	}

	/** Idles the main looper until an alert other than before shows (the ping runs on a thread of its own); its message. */
	private static String awaitAlert(AlertDialog before) throws InterruptedException
	{
		// Polls every 20 ms, idling the main looper so the result posted by the ping thread can
		// show; after 20000 ms it gives up and reads whatever alert is latest.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
