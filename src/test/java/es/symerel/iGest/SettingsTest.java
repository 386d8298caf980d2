/*
 * Opens the settings screen through the launcher's menu dialog, fills every field of
 * CSincronizarServerDlg and saves. It then builds a second instance from the same intent and
 * expects the saved values back, so they must be kept outside the first activity. Next, a port
 * containing a letter is saved on the second instance, which must stay open. set and get type into
 * and read the edit fields, and SyncServerTest uses them too.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milerel.kclientlibv60.CSincronizarServerDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The server settings are saved and shown again; a bad value is refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	@Test
	public void settingsAreKeptAndBadValuesRefused()
	{
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		// The menu image brings up a dialog; idling lets it show before its settings entry is
		// looked up.
		dlg.findViewById(R.id.menuImageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog is the menu just shown. The click records a started activity rather than
		// showing it, so the screen is built from the recorded intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.menuSettingsText).performClick();
		Intent settings = shadowOf(dlg).getNextStartedActivity();
		assertEquals(CSincronizarServerDlg.class.getName(), settings.getComponent().getClassName());

		CSincronizarServerDlg edit = Robolectric.buildActivity(CSincronizarServerDlg.class, settings).setup().get();
		set(edit, R.id.CSincronizarServerDlg_EditServer, "localhost");
		set(edit, R.id.CSincronizarServerDlg_EditPort, "9100");
		set(edit, R.id.CSincronizarServerDlg_EditTerminal, "7");
		set(edit, R.id.CSincronizarServerDlg_EditPassword, "secret");
		set(edit, R.id.CSincronizarServerDlg_EditTimeout, "15");
		set(edit, R.id.CSincronizarServerDlg_EditTries, "2");
		((RadioButton)edit.findViewById(R.id.CSincronizarServerDlg_RadioEncryptedTLS)).setChecked(true);
		edit.findViewById(R.id.CSincronizarServerDlg_SaveText).performClick();
		// isFinishing right after the click means the save ran synchronously and closed the
		// screen.
		assertTrue(edit.isFinishing());

		// Reusing the intent gives a fresh activity with the same extras, so the values it shows
		// must come from what was saved.
		CSincronizarServerDlg again = Robolectric.buildActivity(CSincronizarServerDlg.class, settings).setup().get();
		assertEquals("localhost", get(again, R.id.CSincronizarServerDlg_EditServer));
		assertEquals("9100", get(again, R.id.CSincronizarServerDlg_EditPort));
		assertEquals("7", get(again, R.id.CSincronizarServerDlg_EditTerminal));
		assertEquals("secret", get(again, R.id.CSincronizarServerDlg_EditPassword));
		assertEquals("15", get(again, R.id.CSincronizarServerDlg_EditTimeout));
		assertEquals("2", get(again, R.id.CSincronizarServerDlg_EditTries));
		assertTrue(((RadioButton)again.findViewById(R.id.CSincronizarServerDlg_RadioEncryptedTLS)).isChecked());

		// a port that is not a number breaks the insert: the dialog stays open with the error
		set(again, R.id.CSincronizarServerDlg_EditPort, "90x");
		again.findViewById(R.id.CSincronizarServerDlg_SaveText).performClick();
		// Idled first so any error dialog or deferred finish has run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isFinishing());
	}

	/**
	 * Casts to TextView so any text-bearing field works, edit fields included.
	 */
	static void set(CSincronizarServerDlg dlg, int id, String text)
	{
		((TextView)dlg.findViewById(id)).setText(text);
	}

	static String get(CSincronizarServerDlg dlg, int id)
	{
		return ((TextView)dlg.findViewById(id)).getText().toString();
	}
}
