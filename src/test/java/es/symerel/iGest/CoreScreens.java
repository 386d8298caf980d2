/*
 * Helpers shared by the start and the tests, all working on the Robolectric application and the
 * CDadosCarregados statics. reset clears those statics so one test's forms and connections do not
 * carry into the next. install copies a package into the ToPDA folder of the files dir, runs the
 * import activity on it and polls with waitUntilFinished. grid, texts and savePng read back what a
 * screen shows. install needs the terminal connection set, so it builds a launcher first when that
 * connection is missing.
 */
package es.symerel.iGest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CSincronizarDlg;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the start and the core tests share: a clean runtime state, installing a package through the
 * program's own import (CSincronizarDlg), reading the grid, the texts of a screen and its picture.
 */
public class CoreScreens
{
	/** The runtime keeps its state in statics; each start begins from none. */
	public static void reset()
	{
		CDadosCarregados.topForm = null;
		CDadosCarregados.secondaryForm = null;
		CDadosCarregados.mainDialog = null;
		CDadosCarregados.terminalConnection = null;
		CDadosCarregados.mainConnection = null;
		CDadosCarregados.attachedConnection = null;
		CDadosCarregados.projectStack = "";
		CDadosCarregados.commandLine = "";
		CDadosCarregados.restartCommandLine = "";
		CDadosCarregados.isKClientApp = false;
	}

	public static File filesDir()
	{
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** Drops the package into ToPDA and imports it as the Import menu does (CSincronizarDlg, import only). */
	public static void install(File kzp) throws Exception
	{
		// the import needs the runtime set up (terminal database, folders) as the start does it
		if (CDadosCarregados.terminalConnection == null)
			Robolectric.buildActivity(KClientDlg.class).setup();
		// ToPDA under the files dir is the folder the import reads packages from; mkdirs does
		// nothing when it already exists.
		File toPda = new File(filesDir(), "ToPDA");
		toPda.mkdirs();
		// REPLACE_EXISTING lets the same package be installed twice in one run without a
		// FileAlreadyExistsException.
		Files.copy(kzp.toPath(), new File(toPda, kzp.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Only filled when empty, so a folder the launcher already set is kept.
		if (CDadosCarregados.appDataDir.equals(""))
			CDadosCarregados.appDataDir = filesDir().getPath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSincronizarDlg.class);
		intent.putExtra("m_importAuto", 1);
		intent.putExtra("m_createDataBase", true);
		ActivityController<CSincronizarDlg> sync = Robolectric.buildActivity(CSincronizarDlg.class, intent).setup();
		// Twenty seconds is only an upper bound. The call returns as soon as the screen finishes
		// or logs its end line, and it does not throw on timeout, so callers check the resulting
		// files afterwards.
		waitUntilFinished(sync.get(), 20000);
	}

	/** Waits until the import screen closes, or has logged the end of its run (it stays open after an error). */
	public static void waitUntilFinished(Activity activity, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		// There are three exits: the activity finishing, the log listing the end line, or the
		// deadline. Each turn idles the main looper so results posted to it are handled, then
		// sleeps 20 ms to let worker threads run.
		while (!activity.isFinishing() && !logged(activity, "Synchronization finished!") && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs whatever was posted during the final turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean logged(Activity activity, String line)
	{
		ListView log = activity.findViewById(R.id.CSincronizarDlg_List);
		// Before the list exists or has an adapter nothing is logged yet, so false keeps the wait
		// going.
		if (log == null || log.getAdapter() == null)
			return false;
		// Items are compared whole by their string form, so the line must match exactly, not as a
		// prefix.
		for (int i = 0; i < log.getAdapter().getCount(); i++)
			if (line.equals(String.valueOf(log.getAdapter().getItem(i))))
				return true;
		return false;
	}

	/** The project names the grid shows. */
	public static List<String> grid(Activity dlg)
	{
		List<String> names = new ArrayList<>();
		GridView grid = dlg.findViewById(R.id.projectGridView);
		// A screen without the grid, or a grid with no adapter, gives an empty list rather than
		// null.
		if (grid != null && grid.getAdapter() != null)
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				names.add(grid.getAdapter().getItem(i).toString());
		return names;
	}

	/** The texts of the visible text views of a window, in layout order. */
	public static List<String> texts(View root)
	{
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	static void collect(View view, List<String> out)
	{
		// A hidden or gone view cuts off its whole subtree, so texts inside an invisible container
		// are skipped even when they are marked visible themselves.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty text views are left out. Buttons count too, since they are TextView subclasses.
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
			out.add(((TextView)view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				collect(((ViewGroup)view).getChildAt(i), out);
	}

	/** Draws the window's root view into a PNG file. */
	public static void savePng(View root, File png) throws Exception
	{
		// Views that were never laid out report 0, so the size falls back to the same numbers as
		// the w360dp-h640dp qualifiers AppStart runs with.
		int width = root.getWidth() > 0 ? root.getWidth() : 360;
		int height = root.getHeight() > 0 ? root.getHeight() : 640;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The parent folder is made first so a fresh target directory works.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
