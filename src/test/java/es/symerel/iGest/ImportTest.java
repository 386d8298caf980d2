package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CSincronizarDlg;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A package in ToPDA named in the COMMANDLINE extra is unpacked to its folder, set up (data
 * tables, the data file NAME.KDF that came with it, resources) and opened; a package entry that
 * would leave its folder is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	@Test
	public void commandLineImportUnpacksAndOpensAndRefusesEscapingEntries() throws Exception
	{
		File files = CoreScreens.filesDir();
		File toPda = new File(files, "ToPDA");
		ExampleProject.build(toPda, null);
		// one record for ITEMS in the synchronization format: STX, operation, BS-separated table and values, ETX
		Files.write(new File(toPda, "SAMPLE.KDF").toPath(), "\u0002A\bITEMS\bC3\bThird\b7\u0003\r\n".getBytes(StandardCharsets.ISO_8859_1));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(toPda, "EVIL.KZP"))))
		{
			zip.putNextEntry(new ZipEntry("../escaped.txt"));
			zip.write("x".getBytes());
			zip.closeEntry();
		}

		Intent launch = new Intent(RuntimeEnvironment.getApplication(), KClientDlg.class).putExtra("COMMANDLINE", "1 SAMPLE");
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sync = shadowOf(dlg).getNextStartedActivity();
		assertEquals(CSincronizarDlg.class.getName(), sync.getComponent().getClassName());
		CSincronizarDlg importer = Robolectric.buildActivity(CSincronizarDlg.class, sync).setup().get();
		CoreScreens.waitUntilFinished(importer, 20000);

		assertTrue(new File(files, "SAMPLE/SAMPLE.KPR").isFile());
		assertTrue(new File(files, "SAMPLE/SAMPLE.KDB").isFile());
		assertTrue(new File(files, "SAMPLE.KUR/SAMPLE/1001.5.png").isFile());
		assertFalse(new File(files, "escaped.txt").exists());
		try (Connection kdb = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + new File(files, "SAMPLE/SAMPLE.KDB"), new Properties());
			ResultSet row = kdb.createStatement().executeQuery("Select NAME, QTY, M_SYN From ITEMS Where CODE = 'C3'"))
		{
			assertTrue(row.next());
			assertEquals("Third", row.getString(1));
			assertEquals(7, row.getInt(2));
			assertEquals("Y", row.getString(3));
		}

		// back from the import, the project is opened on its first page
		shadowOf(dlg).receiveResult(sync, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent form = shadowOf(dlg).getNextStartedActivity();
		assertEquals(CMyFormDlg.class.getName(), form.getComponent().getClassName());
		assertEquals(1, form.getIntExtra("PAGIDJ", -1));
	}
}
