/*
 * Boots the shared engine state, lists the installed projects and opens the one on top of
 * CDadosCarregados.projectStack. onCreate runs initApp and then either shows the project grid or,
 * in a packaged build, installs the bundled project. Either path pushes a project code on the
 * stack and reaches openProject, which opens the .KPR and .KDB databases, attaches linked sub
 * projects, copies project parameters into CDadosCarregados and starts the first form.
 * onActivityResult drives the cycle: a finished form resets state and reopens the project, and a
 * finished sync opens whatever was pushed. Nearly all state is in static CDadosCarregados fields
 * that other screens share.
 */
package es.symerel.iGest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.milerel.kclientlibv60.BackgroundJobService;
import com.milerel.kclientlibv60.CASR_TTS;
import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CMyToken;
import com.milerel.kclientlibv60.CSincronizarDlg;
import com.milerel.kclientlibv60.CSincronizarServerDlg;
import com.milerel.kclientlibv60.CSplashInicioDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.CommandHandlers;
import com.milerel.kclientlibv60.CrashExceptionHandler;
import com.milerel.kclientlibv60.SqliteConnection;
import com.milerel.kclientlibv60.ProgressDialogHelper;
import com.milerel.kclientlibv60.HandlePool;
import com.milerel.kclientlibv60.KClientSession;
import com.milerel.kclientlibv60.NativeSqlite3;
import com.milerel.kclientlibv60.SqliteDatabase;
import com.milerel.kclientlibv60.ProjectValidator;
import com.milerel.kclientlibv60.ResourceLoader;
import com.milerel.kclientlibv60.SyncClient;
import com.milerel.kclientlibv60.TableListControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import client.sysdev.action.Debugger;
import client.sysdev.action.FormVariableAccess;
import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.LibraryTable;
import pelbero.scanner.ProjectListAdapter;
import pelbero.scanner.RegexFileFilter;
import pelbero.scanner.StringHolder;
import com.google.zxing.BarcodeFormat;

/**
 * Only one instance becomes CDadosCarregados.mainDialog. A later launch while a form is open
 * forwards its intent to that form and finishes at once.
 */
public class KClientDlg extends Activity
{
	/**
	 * Created while the activity is constructed, so it posts to the UI thread; openProject and the
	 * import are posted through it rather than run inline.
	 */
	final Handler handler = new Handler();

	/**
	 * Static, so it outlives a recreated activity. It is acquired only while waiting for a
	 * debugger and released when a form returns with request code 1 or before the next wait.
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Set by importProjectFile from the third command-line field and consumed once by openProject,
	 * which clears it before prompting.
	 */
	private boolean waitForDebugger = false;

	/**
	 * When true, importProjectFile reads the .KZP from the "storage" subfolder of the external
	 * files directory instead of its root.
	 */
	private boolean useStorageDir = false;

	/**
	 * Fills the static CDadosCarregados fields that every later step reads. It must run before
	 * openProject, and before any screen that uses deviceId, handlePool or the native fields.
	 */
	public static void initApp(Context m_projectContext, Activity m_androidMainActivity)
	{
		// Returns early when the terminal connection already exists and a background job service
		// instance is alive, so the running engine state is kept rather than rebuilt.
		if (CDadosCarregados.terminalConnection != null && BackgroundJobService.instanceCount.get() > 0)
			return;
		// Launch time stamp and main thread id are recorded first; the form intents carry the
		// stamp as m_lauchTimeStamp.
		CDadosCarregados.launchTimeStamp = CUtil.currentDateTimeString();
		CDadosCarregados.mainThreadId = android.os.Process.myTid();
		CDadosCarregados.m_androidMainActivity = m_androidMainActivity;

		// Must come before anything that calls into NativeSqlite3, including the key fields copied
		// into KClientSession and SyncClient.
		loadNativeLibrary();

		// Default resize mode until openProject reads APP_RESIZE, which keeps 1 or 2 and maps
		// every other value back to 3.
		CDadosCarregados.appResizeMode = 3;
		if (m_androidMainActivity != null)
		{
			// Skipped when no activity is passed, leaving screenDensity at whatever value it held
			// before.
			CDadosCarregados.screenDensity = m_androidMainActivity.getResources().getDisplayMetrics().density;
		}

		// initializes context
		CDadosCarregados.m_projectContext = m_projectContext;

		// initialize shared data folder
		CDadosCarregados.appDataDir = m_projectContext.getApplicationContext().getFilesDir().getPath();

		// The device id is computed before the signature because the signature embeds its length.
		CDadosCarregados.deviceId = CUtil.getDeviceId("3" + ".0.0");
		// Layout: a char 6 marker, the id length padded to three digits, the id, then a fixed
		// build tag. For example, a 16-character id gives "016" followed by the id.
		CDadosCarregados.deviceSignature = ((char) 6) + CUtil.formatIntPadded(CDadosCarregados.deviceId.length(), 3) + CDadosCarregados.deviceId + "V6.1.4 2026-07-01";

		// initializes thread handles
		CDadosCarregados.handlePool = new HandlePool();

		// initializes context dependent data
		CDadosCarregados.initApp(m_projectContext, m_androidMainActivity);

		// Calls setValueAt with empty values for every slot from 0 to 999. onActivityResult runs
		// the same loop to force a rule rebuild after a form ends.
		for (int nRuleApplied = 0; nRuleApplied < 1000; nRuleApplied++)
			CDadosCarregados.setValueAt(null, null, nRuleApplied, "", true, true, "");
	}

	private void initCrashReporter()
	{
		// Crash reporting is currently not initialized
	}

	// Applies the current window insets to the root content view.
	// Only needed on API 35+.
	public static void applyTopInset(Activity activity)
	{
		// Zero extra top padding; the activity's layout must already be set, since the first child
		// of the content frame is padded.
		applyInsetPadding(activity, 0);
	}

	// Same, but adds 'extraTop' pixels below the top inset.
	public static void applyInsetPadding(Activity activity, int extraTop)
	{
		// Below API 35 the method does nothing, so callers on older devices keep the layout's own
		// padding.
		if (Build.VERSION.SDK_INT < 35)
			return;
		try
		{
			// Takes the first child of the content frame; it is null when no layout was set, and
			// then nothing is padded.
			View content = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
			if (content != null)
			{
				// Insets come from the current window metrics rather than from a listener, so the
				// padding reflects the moment of the call and is not updated on rotation.
				WindowMetrics wm = activity.getWindowManager().getCurrentWindowMetrics();
				Insets sb = wm.getWindowInsets().getInsets(WindowInsets.Type.systemBars());
				// Display cutout inset; the padding uses the larger of both
				Insets cu = wm.getWindowInsets().getInsets(WindowInsets.Type.displayCutout());
				// Each side takes the larger of the system bar and cutout insets. For example, a
				// 63 px status bar under an 80 px cutout gives a top of 80, plus extraTop.
				int left  = Math.max(sb.left,  cu.left);
				int top   = Math.max(sb.top,   cu.top);
				int right = Math.max(sb.right, cu.right);
				int bottom= Math.max(sb.bottom,cu.bottom);
				// Any exception is swallowed below, leaving the view with its previous padding.
				content.setPadding(left, top + extraTop, right, bottom);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Loads the native library and copies three of its values into static fields that openProject,
	 * the keystore helpers and the sync code read later.
	 */
	private static void loadNativeLibrary()
	{
		// Initialize native module
		System.loadLibrary("NativeSqlite3");

		// Get some system information
		CDadosCarregados.nativeField1 = NativeSqlite3.sqlite3MyField1(1);
		CDadosCarregados.nativeField4 = NativeSqlite3.sqlite3MyField1(4);
		// One native value is assigned to both KClientSession.cryptKey and SyncClient.cipherKey,
		// so the session and the sync client share it.
		KClientSession.cryptKey = SyncClient.cipherKey = NativeSqlite3.sqlite3MyField1(5);
	}

	// ====================================================
	// Handles open project
	// ====================================================
	public static void openProject(final Context context, final KClientDlg dlg)
	{
		// Opens the project whose code is the last segment of projectStack, or does nothing when
		// the stack is empty. Every failure path makes the content view visible again so the grid
		// reappears; success hides it and starts the first form. The name is reset here and later
		// replaced by MIS_PRODUCT_CODE.
		CDadosCarregados.selectedProjectName = "KC60";

		// An empty stack means there is nothing to open. A command-line or packaged launch has
		// nothing else to show, so the activity finishes.
		if (CDadosCarregados.projectStack.equals(""))
		{
			if (!CDadosCarregados.commandLine.equals(""))
			{
				// Called with a command line
				if (dlg != null)
					dlg.finish();
			}
			// Any package other than the main client package runs one bundled project, so with
			// nothing on the stack it closes.
			if (!context.getPackageName().equalsIgnoreCase("com.milerel.kclientv60"))
			{
				// Running as a packaged project
				if (dlg != null)
					dlg.finish();
			}
		}
		else
		{
			int posSep = -1;
			// The code after the last separator is the project to open. For example, a stack of A,
			// separator, B opens B and leaves A on the stack.
			posSep = CDadosCarregados.projectStack.lastIndexOf(CDadosCarregados.projectSeparator);
			// A stack that is not empty but has no separator falls through, and nothing is opened.
			if (posSep >= 0) // App called with project
			{
				///////////////////////////////////////////////////////////////////////////////////////////
				// Wait for debugger connection
				///////////////////////////////////////////////////////////////////////////////////////////
				if (dlg != null && dlg.waitForDebugger)
				{
					// Cleared before the dialog appears, so the re-entry into openProject after
					// the wait takes the normal path.
					dlg.waitForDebugger = false;
					
					// Release wake lock
					try
					{
						// Drops any earlier lock before taking a new one, so a repeated wait holds
						// at most one lock.
						if (wakeLock != null)
						{
							wakeLock.release();
							wakeLock = null;
						}
						// Keeps the screen on while waiting for the debugger
						PowerManager pm = (PowerManager)dlg.getSystemService(Context.POWER_SERVICE);
						// A dim screen lock that wakes the device and keeps the screen on briefly
						// after release. It stays held until a form returns with request code 1.
						wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "KClient Debugger");
						// Not reference counted: one release frees it no matter how often acquire
						// ran.
						wakeLock.setReferenceCounted(false);
						wakeLock.acquire();
					}
					catch (Exception ex)
					{
					}
					
					// Shared between the dialog buttons on the UI thread and the polling thread.
					// It stays 0 until a button sets 1 or 2.
					final IntHolder choice = new IntHolder(0); // 0 - waiting, 1 - don't wait for debugger, 2 - cancel
					
					final AlertDialog alertDialog = new AlertDialog.Builder(dlg)
						.setMessage("Waiting for debugger connection ...")
						.setPositiveButton("Don't wait", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								choice.value = 1;
								dialog.dismiss();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								choice.value = 2;
								dialog.dismiss();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_info)
						.show();

					// Polls every 100 ms until the debugger attaches or a button is pressed. An
					// interrupt also ends the wait and behaves like a connected debugger unless
					// the user had chosen Cancel.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Waits until the debugger is connected or the user answers the dialog
							while (choice.value == 0 && !Debugger.isActive())
							{
								try
								{
									Thread.sleep(100);
								}
								catch (InterruptedException ex)
								{
									break;
								}
							}
							// The result is handled on the UI thread through the activity handler,
							// because it touches dialogs and views.
							CUtil.runOnHandler(false, dlg.handler, new Action()
							{
								@Override
								public void run()
								{
									if (alertDialog.isShowing())
										alertDialog.dismiss();
									// Cancel only reveals the launcher. Every other outcome
									// re-enters openProject, which now skips the wait because
									// waitForDebugger was cleared.
									if (choice.value == 2)
										dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
									else
										openProject(context, dlg);
								}
							});
						}
					}).start();
					// Returns before the stack is popped, so the re-entry finds the same project
					// on top.
					return;
				}
				///////////////////////////////////////////////////////////////////////////////////////////

				try
				{
					// Glide's disk cache must be cleared off the main thread, so a helper thread
					// does it. join makes openProject wait until it finishes.
					Thread thread = new Thread(() ->
					{
						try
						{
							Glide.get(context).clearDiskCache();

						}
						catch (Exception ex)
						{
						}
					});
					thread.start();
					thread.join();
					// The memory cache is cleared on the calling thread after the join; together
					// the two clears ensure resources of a previously open project are not served
					// again.
					Glide.get(context).clearMemory();
				}
				catch (Exception ex)
				{
				}

				//
				CDadosCarregados.resourceCache.clear();
				//
				CDadosCarregados.initProject(context);

				// Pops the project: the code is taken from after the separator, and the stack is
				// cut back to before it.
				CDadosCarregados.projectCode = CUtil.substringFrom(CDadosCarregados.projectStack, posSep + 1);
				// The project folder is the app data folder plus the project code; backslashes are
				// converted to forward slashes.
				CDadosCarregados.projectPath = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + CDadosCarregados.projectCode);
				CDadosCarregados.projectStack = CUtil.leftChars(CDadosCarregados.projectStack, posSep);

				// Init form globals
				CDadosCarregados.formGlobals = "";

				// Validate project
				String signatureStatus = ProjectValidator.validate(CDadosCarregados.projectCode, CDadosCarregados.projectCode);
				// A non-empty validation result aborts without a message and shows the launcher
				// again.
				if (!signatureStatus.equals(""))
				{
					if (dlg != null)
						dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
					return;
				}

				// Initialize state
				CDadosCarregados.initState(CDadosCarregados.defaultState);

				// Attach database
				SqliteDatabase pc_Project = CDadosCarregados.mainConnection;
				// A non-null mainConnection means a project is still held open from an earlier
				// run, and it is reused instead of opened again.
				if (pc_Project == null)
				{
					pc_Project = new SqliteDatabase();
					// Opens the .KPR project file with an empty key; its parameters are read
					// through dq_Query just below.
					if (!pc_Project.open(CUtil.toForwardSlashes(CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectCode + ".KPR"), "", 1000, false, true))
					{
						CUtil.showAlertDialog("", "Error connecting to project database!\r\n" + pc_Project.errorMessage, context);
						if (dlg != null)
							dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
						return;
					}
				}

				// All parameter reads from here on go through this query object. In the in-memory
				// case it is replaced by one on the memory database.
				SqliteConnection dq_Query = new SqliteConnection(pc_Project);

				// Initialize Run in Memory
				CDadosCarregados.runInMemory = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "RUN_PROJECT_IN_MEMORY", null)) == 1;
				// Initialize Persist Memory Changes
				CDadosCarregados.persistMemoryChanges = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "PERSIST_IN_MEMORY_PROJECT_CHANGES", null)) == 1;
				// Establish project connection
				if (CDadosCarregados.mainConnection == null)
				{
					// In-memory mode copies the whole project file into a fresh ":memory:"
					// database, closes the file and continues on the copy.
					if (CDadosCarregados.runInMemory) // Run project in memory
					{
						SqliteDatabase pc_ProjectMemory = new SqliteDatabase();
						// On failure the query results are freed and the launcher reappears; the
						// project file connection is left as it is.
						if (!pc_ProjectMemory.open(":memory:", "", 1000, false, false))
						{
							CUtil.showAlertDialog("", "Error connecting to project memory database!\r\n" + pc_ProjectMemory.errorMessage, context);
							dq_Query.freeResults();
							if (dlg != null)
								dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
							return;
						}
						// Load already attached project in main to memory
						if (!pc_Project.backupFrom("main", pc_ProjectMemory, "main"))
						{
							CUtil.showAlertDialog("", "Error loading project to memory database!" + pc_Project.errorMessage, context);
							dq_Query.freeResults();
							if (dlg != null)
								dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
							return;
						}
						// Detach main project from file
						pc_Project.close();
						// From here on pc_Project is the memory copy. The later store into
						// mainConnection and the sub project attachment therefore use it.
						pc_Project = pc_ProjectMemory;
						// Start an exclusive transaction
						dq_Query = new SqliteConnection(pc_Project);
						// Both branches end holding an exclusive transaction on the project
						// connection. attachSubProjects commits it before attaching and then
						// starts a new one.
						if (!dq_Query.beginExclusiveTransaction())
						{
							CUtil.showAlertDialog("", "Error initializing project exlusive transaction!" + pc_ProjectMemory.errorMessage, context);
							pc_ProjectMemory.close();
							dq_Query.freeResults();
							if (dlg != null)
								dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
							return;
						}
						//
						new SqliteConnection(CDadosCarregados.terminalConnection);
					}
					else
					{
						// Start an exclusive transaction
						if (!dq_Query.beginExclusiveTransaction())
						{
							CUtil.showAlertDialog("", "Error starting project exclusive transaction!\r\n" + dq_Query.errorMessage, context);
							dq_Query.freeResults();
							if (dlg != null)
								dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
							return;
						}
						//
						new SqliteConnection(CDadosCarregados.terminalConnection);
					}
				}

				// Three encryption flags that control how the data key is stored and whether it is
				// replaced by a random one.
				CDadosCarregados.encryptWithKeystore = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "DB_ENCRYPT_PASSWORD_WITH_KEYSTORE", null)) != 0;
				CDadosCarregados.encryptPasswordRandom = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "DB_ENCRYPT_PASSWORD_RANDOM", null));
				CDadosCarregados.encryptProfileWithKeystore = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "KPR_ENCRYPT_PROFILE_PASSWORD_WITH_KEYSTORE", null)) != 0;

				// The stored DB_ENCRYPT_KEY is first unwrapped with the native field, then
				// stripped of any prefix below to give the key passed to SQLite.
				String storedKey = CUtil.decryptFromKeystore(CUtil.readMainParameter(dq_Query, "DB_ENCRYPT_KEY", null), CDadosCarregados.nativeField1);
				String dbEncryptKey = storedKey;
				// The prefix lengths are exact: "KDB_RANDOM_KEY_KDB:" has 19 characters and
				// "KDB_DYNAMIC_KEY_KDB:" has 20, so only the raw key is left.
				if (storedKey.startsWith("KDB_RANDOM_KEY_KDB:")) // data encrypted with random password
				{
					dbEncryptKey = CUtil.substringFrom(storedKey, 19);
				}
				else if (storedKey.startsWith("KDB_DYNAMIC_KEY_KDB:"))
				{
					dbEncryptKey = CUtil.substringFrom(storedKey, 20);
				}

				// Basic edition check
				if (CUtil.readMainParameter(dq_Query, "KEDITION", null).equals("B") && !isBasicEditionAllowed())
				{
					// isBasicEditionAllowed always returns false, so a project whose KEDITION is
					// "B" always lands here. This branch does not return; it simply skips the
					// opening steps in the else branch.
					CUtil.showAlertDialog("", "Error validating basic edition license!\r\nBasic Edition is currently only available for Unitech HT650!", context);
					dq_Query.freeResults();
					if (dlg != null)
						dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
				}
				else
				{
					// Reuses an open data connection the same way as mainConnection; key rotation
					// and keystore migration run only when the data file is newly opened.
					SqliteDatabase pc_Data = CDadosCarregados.attachedConnection;
					if (pc_Data == null)
					{
						pc_Data = new SqliteDatabase();
						// Opens the .KDB data file with the stripped key. A wrong key or a missing
						// file is reported through errorMessage.
						if (!pc_Data.open(CUtil.toForwardSlashes(CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectCode + ".KDB"), dbEncryptKey, 1000, false, false))
						{
							CUtil.showAlertDialog("", "Error connecting to data database!\r\n" + pc_Data.errorMessage, context);
							dq_Query.freeResults();
							if (dlg != null)
								dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
							return;
						}

						// Becomes true only when a new random key was just saved through the
						// keystore, which makes the migration step below unnecessary.
						boolean b_CreateNewKey = false;

						// Encrypt data with a random password
						if (CDadosCarregados.encryptPasswordRandom > 0 && !storedKey.startsWith("KDB_RANDOM_KEY_KDB:"))
						{
							// Rekeys the data file with a random password when the project asks
							// for it and the stored key is not random yet. The saved value carries
							// the random prefix so this happens only once.
							String newPassword = CUtil.generateRandomKey();
							if (pc_Data.changePassword(newPassword))
							{
								newPassword = CUtil.protectValue(context, "KDB_RANDOM_KEY_KDB:" + newPassword, CDadosCarregados.encryptWithKeystore, CDadosCarregados.nativeField1);
								// If the new key was protected without the keystore, this stays
								// false and the migration step below moves it into the keystore.
								b_CreateNewKey = CDadosCarregados.encryptWithKeystore;
								CUtil.saveMainParameter(dq_Query, "DB_ENCRYPT_KEY", newPassword, true);
							}
						}
						// Moves a key into the keystore when the project requires it and the
						// stored value lacks the keystore marker; a value that already has the
						// marker is left alone.
						if (CDadosCarregados.encryptWithKeystore && !b_CreateNewKey) // moves the existing key into the keystore
						{
							String oldKey = CUtil.readMainParameter(dq_Query, "DB_ENCRYPT_KEY", null);
							// The stored value is read again because the random-key step above may
							// have just replaced it.
							if (!oldKey.startsWith("KALIPSO_KEYSTORE_KPR_KDB")) // only if not yet stored in the keystore
							{
								String unwrappedKey = CUtil.decryptFromKeystore(oldKey, CDadosCarregados.nativeField1);
								oldKey = CUtil.protectValue(context, unwrappedKey, true, CDadosCarregados.nativeField1);
								CUtil.saveMainParameter(dq_Query, "DB_ENCRYPT_KEY", oldKey, true);
							}
						}
					}

					// Attach auxiliary sub projects
					if (CDadosCarregados.mainConnection == null)
					{
						// Seeded with the main project between semicolons, so a sub project
						// linking back to the main project is skipped. Each attached code is
						// appended with a trailing semicolon.
						StringHolder m_attachedProjects = new StringHolder(";" + CDadosCarregados.projectCode + ";");
						CDadosCarregados.libraryCount = 0;
						CDadosCarregados.libraryTables = null;
						// libraryCount and libraryTables are reset just above, so this top-level
						// call builds the libraryTables array from the final list.
						if (!attachSubProjects(pc_Project, pc_Data, "", m_attachedProjects, context))
						{
							dq_Query.freeResults();
							pc_Project.close();
							pc_Data.close();
							if (dlg != null)
								dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
							return;
						}
					}

					// Voice flags are read before the model check, which runs only when speech
					// recognition is on.
					CDadosCarregados.voiceTts = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "Voice_TTS", null)) != 0;
					CDadosCarregados.voiceAsr = CUtil.StringToInt(CUtil.readMainParameter(dq_Query, "Voice_ASR", null)) != 0;
					if (CDadosCarregados.voiceAsr)
						generateVoiceModels(pc_Project, CDadosCarregados.projectPath, CDadosCarregados.projectCode, context);

					CDadosCarregados.defaultLanguage = CUtil.readMainParameter(dq_Query, "DEF_LANG", null);
					// A DEF_LANG that is empty, non-numeric or zero falls back to language "1".
					if (CUtil.StringToLong(CDadosCarregados.defaultLanguage) <= 0)
						CDadosCarregados.defaultLanguage = "1";

					// store as last project
					CUtil.saveMainParameter(new SqliteConnection(CDadosCarregados.terminalConnection), "LAST_PRJ", CDadosCarregados.projectCode, false);

					// Create KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY in temporary database
					if (CDadosCarregados.isKClientApp)
					{
						// The history table is dropped and recreated as a temporary table, so it
						// starts empty on every open.
						dq_Query.execute("Drop Table If Exists KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY");
						if (!dq_Query.execute("Create Temporary Table If Not Exists KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY(ExecutedSQL text)"))
							CUtil.showAlertDialog("", "Error creating temporary table for project updates history!", context);
					}

					//
					CDadosCarregados.projectChanged = false;

					// Check if identifier is valid
					CDadosCarregados.demoLicense = false;
					// Each failure below undoes the opening in the same order: free the results,
					// detach sub projects, close both databases, show the launcher.
					if (!dq_Query.execute("Select PRJIDF From MFPRJ"))
					{
						CUtil.showAlertDialog("", "Error reading project identifier!", context);
						dq_Query.freeResults();
						detachSubProjects(pc_Project, pc_Data);
						pc_Project.close();
						pc_Data.close();
						if (dlg != null)
							dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
						return;
					}
					dq_Query.moveFirst();
					if (dq_Query.isEof())
					{
						CUtil.showAlertDialog("", "Error reading project identifier!", context);
						dq_Query.freeResults();
						detachSubProjects(pc_Project, pc_Data);
						pc_Project.close();
						pc_Data.close();
						if (dlg != null)
							dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
						return;
					}
					String prjidf = dq_Query.getValue(0);
					// Four characters of code 4. A PRJIDF starting with all four marks an expired
					// license; a lone first one marks a demo license.
					String cEndLicense = "aaaa".replace('a', (char) 4); // expired license marker
					// Compared case-insensitively over the first four characters only.
					if (CUtil.leftChars(prjidf, 4).equalsIgnoreCase(cEndLicense))
					{
						CUtil.showMessage("The license for this project has expired. If you want to continue using Kalipso you need to buy a license.\r\nMore info at: http://www.vendor.example", context);
						dq_Query.freeResults();
						detachSubProjects(pc_Project, pc_Data);
						pc_Project.close();
						pc_Data.close();
						if (dlg != null)
							dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
						return;
					}
					else if (prjidf.charAt(0) == (char) 4)
					{
						// An identifier whose first character matches but not all four continues
						// as a demo license.
						CDadosCarregados.demoLicense = true;
					}
					//

					// Check if there is a first page
					if (dq_Query.execute("Select PAGIDJ,     '', PAGFSC, PAGWDT, PAGHGT, PAGDSC, PAGFPG, PAGTIT, PAGPOS, PAGXPS, PAGYPS, PAGBCR, PAGSQL, PAGIMG, PAGPTH, PAGBIX, PAGBIY,      0,      0, PAGHDD, PAGBIM, PAGEVN, PAGXP2, PAGYP2, PAGWD2, PAGHG2, PAGVSC, PAGHSC, PAGTBR, PAGSBR From MFPAG Where PAGFPG = 1"))
					{
						// Runs after the first-page query. Only column 0, PAGIDJ, of its result is
						// used later, when the first form is started.
						dq_Query.moveFirst();
						// Only when a first page exists are the connections stored in
						// CDadosCarregados; every failure before this closes them instead.
						if (!dq_Query.isEof())
						{
							// Store attached databases
							CDadosCarregados.mainConnection = pc_Project;
							CDadosCarregados.attachedConnection = pc_Data;

							// From here until the form is started, parameters are read through
							// dq_Query2, a second query object. This keeps dq_Query's first-page
							// row current for the PAGIDJ read below.
							CDadosCarregados.pendingMessage = "";

							// Electronic forms: clear temporary html on startup
							deleteTempHtml(CDadosCarregados.projectPath);

							// Initialize ResourceLoader
							ResourceLoader.initialize();

							// System keys
							SqliteConnection dq_Query2 = new SqliteConnection(pc_Project);
							String globalKeywordState = CUtil.readMainParameter(dq_Query2, "GLOBAL_KEYWORD_STATE", null);
							// A missing GLOBAL_KEYWORD_STATE means enabled; any non-zero value
							// also enables it.
							if (globalKeywordState.equals(""))
							{
								CDadosCarregados.globalKeywordState = true;
							}
							else
							{
								CDadosCarregados.globalKeywordState = CUtil.StringToInt(globalKeywordState) != 0;
							}
							CDadosCarregados.execMode = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "PRJ_EXEC_MODE", null));
							// Only 1 is kept; every other value, including a missing one, becomes
							// 2.
							if (CDadosCarregados.execMode != 1)
								CDadosCarregados.execMode = 2;

							// SQL_INJECTION_OFF set to 1 switches the data connection to
							// autoCommit; any other value turns autoCommit off.
							if (CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "SQL_INJECTION_OFF", null)) == 1)
								pc_Data.autoCommit = true;
							else
								pc_Data.autoCommit = false;
							// Automatic SQL injection check
							if (CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "SQL_INJECTION_ON", null)) == 1)
								CDadosCarregados.sqlInjectionCheck = true;
							else
								CDadosCarregados.sqlInjectionCheck = false;
							// Protect data on project update
							if (CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "UPDATE_PRJ_PROTECT_DATA", null)) == 1)
								CDadosCarregados.protectDataOnUpdate = true;
							else
								CDadosCarregados.protectDataOnUpdate = false;
							// Event usage mode
							CDadosCarregados.eventKeyMode = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "EVN_KEY", null));
							// Only 1 and 3 are kept; everything else becomes 2.
							if (CDadosCarregados.eventKeyMode != 1 && CDadosCarregados.eventKeyMode != 3)
								CDadosCarregados.eventKeyMode = 2;
							//

							// Terminal dimensions
							CDadosCarregados.terminalWidth = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "TER_TEDWDT", null));
							// The designed terminal size and bar heights are the reference for the
							// scale factors computed below.
							CDadosCarregados.terminalHeight = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "TER_TEDHGT", null));
							CDadosCarregados.terminalUpperBar = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "TER_TEDUPB", null));
							CDadosCarregados.terminalLowerBar = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "TER_TEDLOB", null));
							CDadosCarregados.rotationMode = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "ROT_MOD", null));
							// Pads the setting on the left with ones and keeps the last four
							// flags. For example, "10" becomes "111110", which gives "1110".
							CDadosCarregados.orientations = CUtil.rightChars("1111" + CUtil.readMainParameter(dq_Query2, "ORIENTATIONS", null), 4);
							// With rotation mode 0 or 1, flags 0 and 2 are cleared. For example,
							// "1110" becomes "0100".
							if (CDadosCarregados.rotationMode <= 1)
								CDadosCarregados.orientations = "0" + CDadosCarregados.orientations.charAt(1) + "0" + CDadosCarregados.orientations.charAt(3);
							// At least one orientation must stay allowed, so all-zero falls back
							// to "0001".
							if (CDadosCarregados.orientations.equals("0000"))
								CDadosCarregados.orientations = "0001"; // forced with no orientations!
							CDadosCarregados.terminalRatio = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "TER_TEDRTO", null));
							CDadosCarregados.resizeFontMode = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "APP_RESIZE_FONT", null));
							// A zero font resize mode becomes 2.
							if (CDadosCarregados.resizeFontMode == 0)
								CDadosCarregados.resizeFontMode = 2;
							//

							CDadosCarregados.scaleMode = 0;
							// adjustX and adjustY are set in every branch below and are only used
							// when the ratio setting is -36.
							double adjustX;
							double adjustY;
							// The terminal is designed wider than tall. The screen is swapped into
							// landscape so the factors compare long side with long side.
							if (CDadosCarregados.terminalWidth > CDadosCarregados.terminalHeight)
							{
								boolean accX = false;
								double width = CDadosCarregados.screenWidth;
								double height = CDadosCarregados.screenHeight;

								// accX records that the screen was swapped; it later trims adjustY
								// by 10%.
								if (width <= height)
								{
									width = CDadosCarregados.screenHeight;
									height = CDadosCarregados.screenWidth;
									accX = true;
								}
								// Index 0 is the matching orientation and index 1 the rotated one.
								// For example, a 320x240 terminal with a lower bar of 20 on a
								// 480x800 screen gives X0 = 800/320 = 2.5, Y0 = 480/220 ≈ 2.18, X1
								// = 480/240 = 2 and Y1 = 800/300 ≈ 2.67.
								CDadosCarregados.scaleFactorsX[0] = width / CDadosCarregados.terminalWidth;
								CDadosCarregados.scaleFactorsY[0] = height / ((double)CDadosCarregados.terminalHeight - CDadosCarregados.terminalLowerBar);
								CDadosCarregados.scaleFactorsX[1] = height / CDadosCarregados.terminalHeight;
								CDadosCarregados.scaleFactorsY[1] = width / ((double)CDadosCarregados.terminalWidth - CDadosCarregados.terminalLowerBar);
								// Only ratio -36 derives the adjustments from the real display;
								// every other value keeps 1.0 for both.
								if (CDadosCarregados.terminalRatio == -36) // adjust to the real screen
								{
									double auxH, auxW;
									if (dlg != null)
									{
										// Here auxH holds the larger display dimension, swapped if
										// needed, so it can be divided by the designed width of a
										// landscape terminal.
										auxH = dlg.getWindowManager().getDefaultDisplay().getWidth();
										auxW = dlg.getWindowManager().getDefaultDisplay().getHeight();
										if (auxH < auxW)
										{
											double aux = auxH;
											auxH = auxW;
											auxW = aux;
										}
									}
									else
									{
										// Without an activity, fixed 240 and 400 values stand in
										// for the display size.
										auxH = 240;
										auxW = 400;
									}
									adjustX = auxH / CDadosCarregados.terminalWidth;
									adjustY = auxW / ((double)CDadosCarregados.terminalHeight - CDadosCarregados.terminalLowerBar);
									// Applied only when the screen was swapped and the adjustment
									// is not exactly 1.0.
									if (accX && adjustY != 1.0)
									{
										adjustY *= 0.90;
									}
								}
								else
								{
									adjustX = 1.0;
									adjustY = 1.0;
								}
							}
							else
							{
								// The terminal is designed square or taller than wide; the screen
								// is swapped into portrait instead.
								boolean accX = false;
								double width = CDadosCarregados.screenWidth;
								double height = CDadosCarregados.screenHeight;

								if (width > height)
								{
									width = CDadosCarregados.screenHeight;
									height = CDadosCarregados.screenWidth;
									accX = true;
								}

								// Unlike the landscape branch, the lower bar is left out of these
								// factors; it only appears in adjustY below.
								CDadosCarregados.scaleFactorsX[0] = width / CDadosCarregados.terminalWidth;
								CDadosCarregados.scaleFactorsY[0] = height / CDadosCarregados.terminalHeight;
								CDadosCarregados.scaleFactorsX[1] = height / CDadosCarregados.terminalHeight;
								CDadosCarregados.scaleFactorsY[1] = width / CDadosCarregados.terminalWidth;
								// Here auxH takes the smaller display dimension, so it matches the
								// designed width of a portrait terminal.
								if (CDadosCarregados.terminalRatio == -36) // adjust to the real screen
								{
									double auxH, auxW;
									if (dlg != null)
									{
										auxH = dlg.getWindowManager().getDefaultDisplay().getWidth();
										auxW = dlg.getWindowManager().getDefaultDisplay().getHeight();
										if (auxH > auxW)
										{
											double aux = auxH;
											auxH = auxW;
											auxW = aux;
										}
									}
									else
									{
										auxH = 240;
										auxW = 400;
									}
									adjustX = auxH / CDadosCarregados.terminalWidth;
									adjustY = auxW / ((double)CDadosCarregados.terminalHeight - CDadosCarregados.terminalLowerBar);
									if (accX && adjustY != 1.0)
									{
										adjustY *= 0.90;
									}
								}
								else
								{
									adjustX = 1.0;
									adjustY = 1.0;
								}
							}
							//

							CDadosCarregados.appResizeMode = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "APP_RESIZE", null));
							// Only 1 and 2 are kept; any other value becomes 3.
							if (CDadosCarregados.appResizeMode != 1 && CDadosCarregados.appResizeMode != 2)
								CDadosCarregados.appResizeMode = 3;
							// All three resize modes take fontScale from the display's
							// scaledDensity, or 1.0 when no activity is available.
							if (CDadosCarregados.appResizeMode == 1)
							{
								if (dlg != null)
								{
									DisplayMetrics dm = new DisplayMetrics();
									dlg.getWindowManager().getDefaultDisplay().getMetrics(dm);
									CDadosCarregados.fontScale = (double)dm.scaledDensity;
								}
								else
								{
									CDadosCarregados.fontScale = 1.0;
								}
							}
							else if (CDadosCarregados.appResizeMode == 2)
							{
								if (dlg != null)
								{
									DisplayMetrics dm = new DisplayMetrics();
									dlg.getWindowManager().getDefaultDisplay().getMetrics(dm);
									CDadosCarregados.fontScale = (double)dm.scaledDensity;
								}
								else
								{
									CDadosCarregados.fontScale = 1.0;
								}
							}
							else
							{
								if (dlg != null)
								{
									DisplayMetrics dm = new DisplayMetrics();
									dlg.getWindowManager().getDefaultDisplay().getMetrics(dm);
									CDadosCarregados.fontScale = (double)dm.scaledDensity;
								}
								else
								{
									CDadosCarregados.fontScale = 1.0;
								}
							}

							// The button padding scales with fontScale. For example, a
							// scaledDensity of 2.75 gives (int)11.0 = 11 px on each side.
							TableListControl.buttonPaddingLeft = (int)(CDadosCarregados.fontScale * 4);
							TableListControl.buttonPaddingRight = (int)(CDadosCarregados.fontScale * 4);
							//

							// ZXing decoder mode
							CDadosCarregados.zxingMode = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "ZXING_MODE", null));
							//

							if (CDadosCarregados.terminalRatio == -36)
							{
								// Uses the smaller adjustment, scaled up by 1.2 and divided by
								// fontScale. For example, adjustments 1.5 and 1.6 with fontScale 2
								// give 1.5 × 1.2 / 2 = 0.9, and scale mode 2 is set.
								CDadosCarregados.fontScaleFactor = Math.min(adjustX, adjustY);
								CDadosCarregados.fontScaleFactor *= 1.2;
								CDadosCarregados.fontScaleFactor /= CDadosCarregados.fontScale;
								CDadosCarregados.scaleMode = 2;
							}
							//

							CDadosCarregados.hideNavigationBar = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "PRJ_NAVIGATION_BAR_HIDE", null)) == 1;
							//

							// Soft keyboard settings
							CDadosCarregados.preventKeyboardAutoDisplay = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "PRJ_KEYBOARD_PREVENT_AUTOMATIC_DISPLAY", null)) == 1;
							// Kept as a number, unlike the flag above, which is reduced to a
							// boolean.
							CDadosCarregados.keyboardOverrideMappedEvents = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "PRJ_KEYBOARD_OVERRIDE_KEY_HANDLER_MAPPED_EVENTS", null));
							//

							CDadosCarregados.alphaClear = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "ALFCLR", null)) != 0;
							//

							CDadosCarregados.blockDelUpNoWhereOn = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "BLOCK_DEL_UP_NO_WHERE_ON", null)) != 0;
							// The on and off variants are read separately, and each is true for
							// any non-zero value.
							CDadosCarregados.blockDelUpNoWhereOff = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "BLOCK_DEL_UP_NO_WHERE_OFF", null)) != 0;
							//

							CDadosCarregados.idleTime = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "PRJ_IDLE_TIME", null));
							//

							CDadosCarregados.okButtonText = CUtil.readMainParameter(dq_Query2, "KB_BTN_OK", null);
							// Keyboard captions are stored as read; an empty string is stored when
							// a parameter is missing.
							CDadosCarregados.cancelButtonText = CUtil.readMainParameter(dq_Query2, "KB_BTN_CANCEL", null);
							CDadosCarregados.spaceKeyText = CUtil.readMainParameter(dq_Query2, "KB_BTN_SPACE", null);
							CDadosCarregados.capsLockKeyText = CUtil.readMainParameter(dq_Query2, "KB_BTN_CAPSLOCK", null);
							CDadosCarregados.shiftKeyText = CUtil.readMainParameter(dq_Query2, "KB_BTN_SHIFT", null);
							CDadosCarregados.clearKeyText = CUtil.readMainParameter(dq_Query2, "KB_BTN_CLEAR", null);
							CDadosCarregados.enterKeyText = CUtil.readMainParameter(dq_Query2, "KB_BTN_ENTER", null);
							//

							String gpsUnit = CUtil.readMainParameter(dq_Query2, "GPS_UNIT", null);
							// An empty GPS_UNIT means 10^5. Otherwise the unit is 10 raised to the
							// value minus one; for example, "7" gives 10^6.
							if (gpsUnit.equals(""))
								CDadosCarregados.gpsUnit = Math.pow(10.0, 5.0);
							else
								CDadosCarregados.gpsUnit = Math.pow(10.0, CUtil.StringToDouble(gpsUnit) - 1.0);
							// Inverted: the flag is true when the parameter is missing or 0.
							CDadosCarregados.gpsDistanceBearing = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "GPS_DISTANCE_BEARING", null)) == 0;
							//

							CDadosCarregados.popupCustom = CUtil.StringToLong(CUtil.readMainParameter(dq_Query2, "POPUP_CUSTOM", null)) == 1;
							// Popup styling is read only when POPUP_CUSTOM is 1; otherwise these
							// fields keep their earlier values.
							if (CDadosCarregados.popupCustom)
							{
								CDadosCarregados.popupFont = CUtil.readMainParameter(dq_Query2, "POPUP_FONT", null);
								// The size and properties of the popup font are read only when a
								// font name is set.
								if (!CDadosCarregados.popupFont.equals(""))
								{
									CDadosCarregados.popupFontSize = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "POPUP_FONT_SIZE", null));
									CDadosCarregados.popupFontProperties = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "POPUP_FONT_PROPERTIES", null));
								}
								CDadosCarregados.popupFontColor = CUtil.readMainParameter(dq_Query2, "POPUP_FONT_COLOR", null);
								CDadosCarregados.popupBackColor = CUtil.readMainParameter(dq_Query2, "POPUP_BACK_COLOR", null);
								CDadosCarregados.popupSelFontColor = CUtil.readMainParameter(dq_Query2, "POPUP_SEL_FONT_COLOR", null);
								CDadosCarregados.popupSelBackColor = CUtil.readMainParameter(dq_Query2, "POPUP_SEL_BACK_COLOR", null);
							}
							//

							if (CUtil.StringToLong(CUtil.readMainParameter(dq_Query2, "STATUSW_CUSTOM", null)) == 1)
							{
								// Custom status-window styling replaces the ProgressDialogHelper
								// defaults. The else branch restores "-2" colours, -1 sizes and
								// padding, and gravity 2, so no project's styling leaks into the
								// next one.
								ProgressDialogHelper.defaultBackgroundColor = CUtil.readMainParameter(dq_Query2, "STATUSW_BACK_COLOR", null);
								ProgressDialogHelper.defaultTitleFont = CUtil.readMainParameter(dq_Query2, "STATUSW_FONT1", null);
								ProgressDialogHelper.defaultTitleSize = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "STATUSW_FONT1_SIZE", null));
								ProgressDialogHelper.defaultTitlePadding = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "STATUSW_FONT1_PROPERTIES", null));
								ProgressDialogHelper.defaultTitleColor = CUtil.readMainParameter(dq_Query2, "STATUSW_FONT1_COLOR", null);
								ProgressDialogHelper.defaultTitleGravity = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "STATUSW_FONT1_ALIGNMENT", null));
								ProgressDialogHelper.defaultMessageFont = CUtil.readMainParameter(dq_Query2, "STATUSW_FONT2", null);
								ProgressDialogHelper.defaultMessageSize = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "STATUSW_FONT2_SIZE", null));
								ProgressDialogHelper.defaultMessagePadding = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "STATUSW_FONT2_PROPERTIES", null));
								ProgressDialogHelper.defaultMessageColor = CUtil.readMainParameter(dq_Query2, "STATUSW_FONT2_COLOR", null);
								ProgressDialogHelper.defaultMessageGravity = CUtil.StringToInt(CUtil.readMainParameter(dq_Query2, "STATUSW_FONT2_ALIGNMENT", null));
							}
							else
							{
								// Initialize default values
								ProgressDialogHelper.defaultBackgroundColor = "-2";
								// These default values are the same ones restored for every
								// project that does not set STATUSW_CUSTOM.
								ProgressDialogHelper.defaultTitleFont = "";
								ProgressDialogHelper.defaultTitleSize = -1;
								ProgressDialogHelper.defaultTitlePadding = -1;
								ProgressDialogHelper.defaultTitleColor = "-2";
								ProgressDialogHelper.defaultTitleGravity = 2;
								ProgressDialogHelper.defaultMessageFont = "";
								ProgressDialogHelper.defaultMessageSize = -1;
								ProgressDialogHelper.defaultMessagePadding = -1;
								ProgressDialogHelper.defaultMessageColor = "-2";
								ProgressDialogHelper.defaultMessageGravity = 2;
							}
							//

							// MIS Product Code
							CDadosCarregados.selectedProjectName = CUtil.readMainParameter(dq_Query2, "MIS_PRODUCT_CODE", null);
							// An empty product code falls back to "KC60", the same value set at
							// the start of openProject.
							if (CDadosCarregados.selectedProjectName.equals(""))
								CDadosCarregados.selectedProjectName = "KC60";
							//

							// Number format settings
							CDadosCarregados.decimalSeparator = CUtil.readMainParameter(dq_Query2, "DECIMAL_SEPARATOR", null);
							CDadosCarregados.thousandSeparator = CUtil.readMainParameter(dq_Query2, "THOUSAND_SEPARATOR", null);
							CDadosCarregados.currencySymbol = CUtil.readMainParameter(dq_Query2, "CURRENCY_SYMBOL", null);
							String dpl = CUtil.readMainParameter(dq_Query2, "CURRENCY_DECIMAL_PLACES", null);
							// An empty setting is stored as -1, so a configured value of 0 decimal
							// places stays distinct from an unset one.
							if (dpl.equals(""))
								CDadosCarregados.currencyDecimalPlaces = -1;
							else
								CDadosCarregados.currencyDecimalPlaces = CUtil.StringToInt(dpl);
							CDadosCarregados.useCurrencyDecimalSeparator = CUtil.StringToLong(CUtil.readMainParameter(dq_Query2, "INPUT_USE_CURRENCY_DECIMAL_SEPARATOR", null)) == 1;

							// Load ZXing readers
							CDadosCarregados.barcodeFormats = "";
							// Builds a comma-separated list of ZXing format names in a fixed
							// order. Error is caught as well, so a missing ZXing class leaves the
							// list empty, or partial if it fails midway.
							try
							{
								CDadosCarregados.barcodeFormats = BarcodeFormat.AZTEC.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.CODABAR.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.CODE_128.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.CODE_39.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.CODE_93.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.DATA_MATRIX.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.EAN_13.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.EAN_8.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.ITF.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.MAXICODE.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.PDF_417.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.QR_CODE.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.RSS_14.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.RSS_EXPANDED.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.UPC_A.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.UPC_E.toString();
								CDadosCarregados.barcodeFormats += "," + BarcodeFormat.UPC_EAN_EXTENSION.toString();
							}
							catch (Exception | Error ex)
							{
							}

							// Without an activity, the parameters are loaded but no splash or form
							// is started.
							if (dlg != null)
							{
								// Debugger support
								if (Debugger.enabled && Debugger.isActive())
								{
									// A fresh form variable context is registered with an active
									// debugger; the form-finished branch of onActivityResult
									// removes it again.
									Debugger.defaultForm = new FormVariableAccess();
									Debugger.addFormContext(Debugger.defaultForm);
								}

								// call first page
								if (!CUtil.readMainParameter(dq_Query2, "PRJ_SPLASH", null).equals(""))
								{
									// A non-empty PRJ_SPLASH shows the splash first, with request
									// code 9. Its result handler then queries the first page and
									// starts the form.
									try
									{
										// The launcher is hidden while the project runs and shown
										// again when the form or splash fails to start or returns.
										dlg.findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
										// The transition is disabled so the splash replaces the
										// hidden launcher without an animation.
										dlg.startActivityForResult(new Intent(context, CSplashInicioDlg.class), 9);
										dlg.overridePendingTransition(0, 0);
									}
									catch (Exception e)
									{
										dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
										CUtil.showMessage(e.getMessage(), context);
									}
								}
								else
								{
									try
									{
										dlg.findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
										// FIRST_FORM and an empty SUB_PROJECT start the main
										// project's first page. Request code 1 makes
										// onActivityResult reset and reopen the project when it
										// ends.
										Intent f = new Intent(context, CMyFormDlg.class);
										f.putExtra("m_lauchTimeStamp", CDadosCarregados.launchTimeStamp);
										// Reads PAGIDJ from the first-page row that dq_Query still
										// holds, because all parameter reads above went through
										// dq_Query2.
										f.putExtra("PAGIDJ", CUtil.StringToInt(dq_Query.getValue(0)));
										f.putExtra("SUB_PROJECT", "");
										f.putExtra("FIRST_FORM", true);
										dlg.startActivityForResult(f, 1);
									}
									catch (Exception ex)
									{
										dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
										CUtil.showMessage(ex.getMessage(), context);
									}
								}
							}
							// Results are freed only after the intent has taken PAGIDJ.
							dq_Query.freeResults();
							dq_Query2.freeResults();
						}
						else
						{
							// The connections are closed here, but the launcher is not made
							// visible again in this branch.
							CUtil.showMessage("There is no first page in the project!", context);
							detachSubProjects(pc_Project, pc_Data); // From attachSubProjects
							pc_Project.close();
							pc_Data.close();
						}
					}
					else
					{
						// The first-page query itself failed; cleanup follows the same order as
						// for a bad identifier.
						CUtil.showMessage("Error reading the first page from the Data Base!", context);
						dq_Query.freeResults();
						detachSubProjects(pc_Project, pc_Data); // From attachSubProjects
						pc_Project.close();
						pc_Data.close();
						if (dlg != null)
							dlg.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	static void generateVoiceModels(SqliteDatabase pc_Project, String projectPath, String projectCode, Context context)
	{
		// Look for models that are not in the V2 format
		File dir = new File(projectPath);
		// Regenerates speech models when any model file does not follow the ".V2.KCT" naming, then
		// deletes the old files, but only if generation succeeded. A null listing, from an
		// unreadable or missing folder, returns at once.
		File[] lista = dir.listFiles(new RegexFileFilter(projectCode + ".*.KCT"));
		if (lista == null)
			return;
		boolean hasOldModels = false;
		for (int i = 0; i < lista.length; i++)
		{
			// A single file without the ".V2.KCT" suffix is enough to start regeneration.
			if (!lista[i].getName().endsWith(".V2.KCT"))
			{
				hasOldModels = true;
				break;
			}
		}
		if (!hasOldModels)
			return;

		SqliteConnection dq_Terminal = new SqliteConnection(pc_Project);

		// The model generator reads through mainConnection, so it is set here and reset to null
		// below. openProject stores it for good only after the first page is found.
		CDadosCarregados.mainConnection = pc_Project; // Define in engine for auxiliary commands

		boolean executedOnce = false;

		// Generate acoustic models
		CMyToken langs = new CMyToken(CUtil.readMainParameter(dq_Terminal, "VOICE_LANGS", null), String.valueOf((char)2));
		// VOICE_LANGS holds language ids separated by char 2; each one yields its own set of three
		// model file names.
		while (langs.HasTokens())
		{
			int langId = CUtil.StringToInt(langs.GetNextToken());

			StringHolder prefix = new StringHolder("");
			// VOICE_ACOUSTIC_MODEL set to 1 selects the "Full" model; any other value selects
			// "Compact".
			String eq = CUtil.StringToInt(CUtil.readMainParameter(dq_Terminal, "VOICE_ACOUSTIC_MODEL", null)) == 1 ? "Full" : "Compact";
			CASR_TTS.getLanguagePrefix(langId, eq, prefix, null);

			// The three files share one base name, projectCode.prefix.V2, and differ only by the
			// extensions KCT, KTC and KCU.
			String m_lang = CUtil.toForwardSlashes(projectPath + "\\" + projectCode + "." + prefix.value + ".V2.KCT");
			String m_langfile = CUtil.toForwardSlashes(projectPath + "\\" + projectCode + "." + prefix.value + ".V2.KTC");
			String m_langModelFile = CUtil.toForwardSlashes(projectPath + "\\" + projectCode + "." + prefix.value + ".V2.KCU");

			// executedOnce stays true after a failed generation, which skips every later language
			// and keeps the old files. A success resets it so the next language is also generated.
			if (!executedOnce)
			{
				executedOnce = true;
				boolean b_success = CMyFormDlg.generateVoiceModel(context, true, langId, eq, m_lang, m_langfile, m_langModelFile, true, null, "");
				if (b_success)
					executedOnce = false;
			}
			// The speech engine is released after every language, whether or not generation ran
			// for it.
			CDadosCarregados.asrTts.release();
		}

		CDadosCarregados.mainConnection = null; // Reset the engine connection

		// Old non-V2 files are deleted only when the last generation attempt succeeded; files with
		// the ".V2.KCT" suffix are always kept.
		if (!executedOnce)
		{
			// Delete the old KCT files once all models were generated
			for (int i = 0; i < lista.length; i++)
			{
				if (!lista[i].getName().endsWith(".V2.KCT"))
					lista[i].delete();
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The package name decides the whole flow below: the main client package shows the project
		// grid, and any other package runs its single bundled project.
		final String thisPackageName = getPackageName();

		///////////////////////////////////////////////////////////////////////////
		// Call super
		///////////////////////////////////////////////////////////////////////////
		super.onCreate(savedInstanceState);

		//
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// permitAll lets the main thread do the disk and database work that the rest of this
		// method and openProject perform.
		StrictMode.setThreadPolicy(policy);

		//
		Intent thisIntent = getIntent();
		
		// Debuggable builds must be signed with the expected certificate
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			// A debuggable build whose first signing certificate hash differs from the expected
			// constant stops here without a layout. An exception while reading package info is
			// ignored and start-up continues.
			try
			{
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				if (packageInfo.signatures[0].hashCode() != 1092584877)
				{
					CUtil.showMessage("Unable to start, APP is in debug mode!", this);
					return;
				}
			}
			catch (Exception ex)
			{
			}
		}

		// Create app folders if not exist
		getExternalFilesDir(null);

		// Only the main client package installs the crash handler, which wraps the previous
		// default handler.
		if (thisPackageName.equalsIgnoreCase("com.milerel.kclientv60"))
		{
			CDadosCarregados.isKClientApp = true;
			// Catch unhandled exceptions ...
			Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
		}

		// A form is already active
		if (CDadosCarregados.topForm != null)
		{
			// A form is already running: the app is brought forward through its launch intent, a
			// VIEW URI is handed to whichever form is showing, and this duplicate instance
			// finishes.
			startActivity(getPackageManager().getLaunchIntentForPackage(thisPackageName));
			if (Intent.ACTION_VIEW.equals(thisIntent.getAction()))
			{
				Uri uri = thisIntent.getData();
				if (uri != null)
				{
					CDadosCarregados.commandLine = uri.toString();
					CMyFormDlg currentForm = null;
					// Prefers the top form and then the secondary form; if neither is showing, the
					// URI is only stored in commandLine.
					if (CDadosCarregados.topForm.isShowing)
						currentForm = CDadosCarregados.topForm;
					else if (CDadosCarregados.secondaryForm.isShowing)
						currentForm = CDadosCarregados.secondaryForm;
					if (currentForm != null)
					{
						CommandHandlers ch = new CommandHandlers(new Handler(), currentForm);
						// Runs the fixed command "X24" with id -2 on the form's handler, with the
						// URI already stored in commandLine.
						ch.runInBackground(currentForm.formId, -2, "X24");
					}
				}
			}

			finish();
			return;
		}
		else
		{
			// Becomes the main dialog only when no form is active; onDestroy clears the shared
			// references only for this same instance.
			CDadosCarregados.mainDialog = this;
		}

		// turn off title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above has to come before setContentView. Packaged builds never set
		// a layout, and the grid, menu and sync views exist only here.
		if (CDadosCarregados.isKClientApp)
		{
			setContentView(R.layout.main);
			// API35: keep content below the status bar / camera.
			applyTopInset(this);
		}

		// Initialize app
		initApp(this, this);

		// Everything up to the debugger start wires the launcher screen and handles a COMMANDLINE
		// extra. The else branch installs or opens the bundled project.
		if (CDadosCarregados.isKClientApp)
		{
			///////////////////////////////////////////////////////////////////////////
			// Crash report
			///////////////////////////////////////////////////////////////////////////
			if (readCrashReportSetting())
			{
				// Called only when the SCR terminal parameter is 1, as read by
				// readCrashReportSetting.
				initCrashReporter();
			}
			///////////////////////////////////////////////////////////////////////////

			///////////////////////////////////////////////////////////////////////////
			// Let's see if there are any projects
			///////////////////////////////////////////////////////////////////////////
			populateProjectGrid();
			///////////////////////////////////////////////////////////////////////////

			//
			TextView view = (TextView)findViewById(R.id.projectVersionLabel);
			// Shows a fixed version label; its bottom edge also sets the height of the slide-in
			// menu.
			view.setText("V6.1.4 2026-07-01");
			//

			final KClientDlg self = this;
			// Builds a slide-in menu anchored under the menu icon, with settings, import and close
			// entries; each image and text pair does the same action.
			findViewById(R.id.menuImageView).setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(android.view.View view)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(KClientDlg.this, R.style.DialogSlideFromLeftAnimationTheme);

					android.view.View menuView = LayoutInflater.from(KClientDlg.this).inflate(R.layout.kclientdlgmenu, null);
					builder.setView(menuView);
					final AlertDialog dialog = builder.create();
					dialog.setCancelable(true);
					// The window is pinned to the top-left, just below the menu icon, with no
					// dimming behind it.
					WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
					wmlp.x = 0;
					wmlp.y = findViewById(R.id.menuImageView).getBottom();
					wmlp.gravity = Gravity.TOP | Gravity.LEFT;
					wmlp.dimAmount = 0.0f;
					// Configure click handlers
					menuView.findViewById(R.id.menuSettingsImage).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View view)
						{
							dialog.dismiss();
							Intent i = new Intent(KClientDlg.this, CSincronizarServerDlg.class);
							// Request code 4 returns to onActivityResult, which does nothing for
							// settings.
							startActivityForResult(i, 4);
						}
					});
					menuView.findViewById(R.id.menuSettingsText).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View view)
						{
							dialog.dismiss();
							Intent i = new Intent(KClientDlg.this, CSincronizarServerDlg.class);
							startActivityForResult(i, 4);
						}
					});
					menuView.findViewById(R.id.menuImportImage).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View view)
						{
							dialog.dismiss();
							try
							{
								// Import project file
								Intent target = new Intent(Intent.ACTION_GET_CONTENT);
								// Any openable document type may be picked; request code 15 copies
								// it into ToPDA and starts an import.
								target.addCategory(Intent.CATEGORY_OPENABLE);
								target.setType("*/*");
								startActivityForResult(target, 15);
							}
							catch (Exception e)
							{
								CUtil.showMessage(e.getMessage(), self);
							}
						}
					});
					menuView.findViewById(R.id.menuImportText).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View view)
						{
							dialog.dismiss();
							try
							{
								// Import project file
								Intent target = new Intent(Intent.ACTION_GET_CONTENT);
								target.addCategory(Intent.CATEGORY_OPENABLE);
								target.setType("*/*");
								startActivityForResult(target, 15);
							}
							catch (Exception e)
							{
								CUtil.showMessage(e.getMessage(), self);
							}
						}
					});
					menuView.findViewById(R.id.menuCloseImage).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View view)
						{
							dialog.dismiss();
							// Close finishes this activity directly.
							finish();
						}
					});
					menuView.findViewById(R.id.menuCloseText).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View view)
						{
							dialog.dismiss();
							finish();
						}
					});
					// The crash report switch reflects and writes the SCR row in MFTER, but it and
					// its label are made invisible, so users cannot toggle it.
					Switch crashSwitch = ((Switch)menuView.findViewById(R.id.menuCrashReportSwitch));
					if (crashSwitch != null)
					{
						crashSwitch.setChecked(isCrashReportEnabled(KClientDlg.this));
						crashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								SqliteConnection query = new SqliteConnection(CDadosCarregados.terminalConnection);
								// Insert Or Replace keeps exactly one SCR row, so
								// readCrashReportSetting always reads the latest choice.
								if (query.execute("Insert Or Replace Into MFTER(TERPAR, TERVAL) Values('SCR', '" + (isChecked ? "1" : "0") + "')") == false)
								{
									CUtil.showMessage("Error updating table MFTER!\r\n" + query.errorMessage, KClientDlg.this);
								}
								else if (isChecked)
									initCrashReporterFor(KClientDlg.this);
							}
						});
						// Hidden
						crashSwitch.setVisibility(View.INVISIBLE);
					}
					TextView crashText = (TextView)menuView.findViewById(R.id.menuCrashReportText);
					if (crashText != null)
					{
						crashText.setVisibility(View.INVISIBLE);
					}
					// open dialog
					dialog.show();
					dialog.getWindow().getDecorView().setBackgroundColor(Color.rgb(32, 32, 32));
					dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
					// Width is left as in the layout params; the height runs from the menu icon's
					// bottom to the version label's bottom, so the menu covers the launcher
					// content.
					dialog.getWindow().setLayout(wmlp.width, findViewById(R.id.projectVersionLabel).getBottom() - wmlp.y);
				}
			});
			findViewById(R.id.syncImageView).setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(android.view.View view)
				{
					// Resets the product name before syncing, because an earlier project may have
					// replaced it with its MIS_PRODUCT_CODE.
					CDadosCarregados.selectedProjectName = "KC60";

					try
					{
						Intent i = new Intent(self, CSincronizarDlg.class);
						// The sync may create a project database but imports neither a project nor
						// its data automatically. Request code 3 refreshes the grid and opens
						// whatever is on the stack.
						i.putExtra("m_importAuto", 0); // No importing of project
						i.putExtra("m_importDataAuto", false); //
						i.putExtra("m_createDataBase", true); // allow project creation
						startActivityForResult(i, 3);
					}
					catch (Exception ex)
					{
						CUtil.showMessage(ex.getMessage(), self);
					}
				}
			});
			((GridView)findViewById(R.id.projectGridView)).setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id)
				{
					// The grid items are project folder names, as built by populateProjectGrid.
					String projectCode = parent.getItemAtPosition(position).toString();
					// Pushes the tapped project so that openProject pops and opens it.
					CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + projectCode;
					// Cleared so that the form-finished handler may reset the rule slots after
					// this project's form ends.
					CDadosCarregados.skipRuleReset = false;
					openProject(KClientDlg.this, KClientDlg.this);
				}
			});
			((GridView)findViewById(R.id.projectGridView)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id)
				{
					// A long press offers a pinned shortcut or deletion; deletion asks for
					// confirmation a second time.
					final String projectCode = parent.getItemAtPosition(position).toString();
					// Build dialog for long press options
					AlertDialog.Builder builder = new AlertDialog.Builder(KClientDlg.this);
					builder.setIcon(android.R.drawable.ic_menu_help);
					builder.setTitle("Select option");
					builder.setCancelable(true);
					builder.setPositiveButton("Create Shortcut", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							startShortcut(KClientDlg.this, projectCode);
						}
					});
					builder.setNegativeButton("Delete Project", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(KClientDlg.this);
							builder.setIcon(android.R.drawable.ic_menu_help);
							builder.setTitle("Do you confirm?");
							// The warning is accurate: the whole project folder, data file
							// included, is deleted recursively.
							builder.setMessage("You have chosen to delete the project " + projectCode + "!\r\n\r\nNote: You will loose all data associated with this project.");
							builder.setCancelable(true);
							builder.setPositiveButton("Delete Project", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									// Delete project directory
									CUtil.deleteDirectory(CUtil.withTrailingSeparator(CDadosCarregados.appDataDir, false) + projectCode, true);
									// The grid is rebuilt from the folders on disk, so the deleted
									// project disappears at once.
									refreshProjectGrid(KClientDlg.this);
								}
							});
							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
								}
							});
							builder.show();
						}
					});
					builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
						}
					});
					builder.show();
					return true;
				}
			});

			// Initialize command line
			CDadosCarregados.skipRuleReset = false;
			// A COMMANDLINE extra comes from shortcuts, restarts and other callers; a missing
			// extra is normalised to an empty string.
			CDadosCarregados.commandLine = thisIntent.getStringExtra("COMMANDLINE");
			if (CDadosCarregados.commandLine == null)
				CDadosCarregados.commandLine = "";
			// Command lines starting with "1 ", "2 " or "5 " are imports handled by
			// importProjectFile. Anything else is a project code, optionally followed by "?" and
			// arguments.
			if (!CDadosCarregados.commandLine.equals(""))
			{
				// Import command
				if (CDadosCarregados.commandLine.startsWith("1 ") || CDadosCarregados.commandLine.startsWith("2 ") || CDadosCarregados.commandLine.startsWith("5 "))
				{
					// Posted through the handler so the import starts after onCreate returns.
					CUtil.runOnHandler(false, handler, new Action()
					{
						@Override
						public void run()
						{
							importPending(KClientDlg.this);
						}
					});
				}
				// Open project
				else
				{
					CDadosCarregados.commandLine = CUtil.trimBothSides(CDadosCarregados.commandLine);
					// Only the part before "?" is the project code. For example, "SALES?x=1" opens
					// SALES, and the full text stays in commandLine.
					int posSep = CDadosCarregados.commandLine.indexOf('?');
					String projectCode = CDadosCarregados.commandLine;
					if (posSep >= 0)
						projectCode = CUtil.leftChars(CDadosCarregados.commandLine, posSep);
					CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + projectCode;
					// Posted through the handler so the project opens after onCreate has finished
					// setting up the launcher.
					CUtil.runOnHandler(false, handler, new Action()
					{
						@Override
						public void run()
						{
							openProject(KClientDlg.this, KClientDlg.this);
						}
					});
				}
			}
			else
			{
				// Without a command line, a launch URI is kept in commandLine for the project to
				// read later.
				Uri uri = thisIntent.getData();
				if (uri != null)
					CDadosCarregados.commandLine = uri.toString();
			}

			///////////////////////////////////////////////////////////////////////////
			// Debugger
			///////////////////////////////////////////////////////////////////////////
			Debugger.start();
			///////////////////////////////////////////////////////////////////////////
		}
		else
		{
			// Packaged project
			Debugger.enabled = false;
			// The bundled project has no launcher UI, so the content stays hidden unless
			// installation fails.
			CDadosCarregados.commandLine = "";
			findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
			// Falls back to the third dot-separated field of the package name; for example,
			// "a.b.c" gives "c". The first ".KZP" asset found replaces it.
			String projectCode = CUtil.getDelimitedField(thisPackageName, 2, '.');
			try
			{
				for (String asset : getAssets().list(""))
				{
					if (asset.endsWith(".KZP"))
					{
						int i = asset.lastIndexOf('/');
						if (i >= 0)
							projectCode = CUtil.substringFrom(asset, i + 1);
						else
							projectCode = asset;
						// The extension is stripped, so "PRJ.KZP" becomes the project code "PRJ".
						projectCode = CUtil.substringBefore(projectCode, ".KZP");
						break;
					}
				}
			}
			catch (Exception ex)
			{
			}
			CDadosCarregados.projectCode = projectCode;
			// Verify is same installed project file
			byte[] buffer = new byte[128];
			// Empty when the installed .KPT file is missing or unreadable; in that case the
			// bundled project is always reinstalled.
			String existingSignature = "";
			try
			{
				// Only the first 128 bytes of the installed and the bundled .KPT are compared.
				FileInputStream fis = new FileInputStream(CUtil.withTrailingSeparator(CDadosCarregados.appDataDir, false) + projectCode + "/" + projectCode + ".KPT");
				int nRead = fis.read(buffer, 0, buffer.length);
				fis.close();
				if (nRead > 0)
					existingSignature = CUtil.bytesToLatinString(buffer, nRead);
			}
			catch (Exception ex)
			{
			}
			// If file does not exist or signatures are different, copy from asset. Otherwise, open project
			if (!existingSignature.equals(""))
			{
				String newSignature = "";
				try
				{
					InputStream is = getAssets().open(projectCode + ".KPT");
					int nRead = is.read(buffer, 0, buffer.length);
					is.close();
					if (nRead > 0)
						newSignature = CUtil.bytesToLatinString(buffer, nRead);
				}
				catch (Exception ex)
				{
				}
				// Identical signatures mean the installed copy is current, so it is opened
				// directly without an import.
				if (newSignature.equals(existingSignature))
				{
					Uri uri = thisIntent.getData();
					if (uri != null)
						CDadosCarregados.commandLine = uri.toString();
					CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + projectCode;
					CUtil.runOnHandler(false, handler, new Action()
					{
						@Override
						public void run()
						{
							openProject(KClientDlg.this, KClientDlg.this);
						}
					});
					return;
				}
			}
			// Copy file from assets
			StringHolder msg = new StringHolder("");
			// The bundled .KZP is copied into ToPDA, where the sync dialog picks it up for import.
			InputStream in;
			FileOutputStream out;
			try
			{
				in = getAssets().open(projectCode + ".KZP");
				// The output stream is opened directly on ToPDA; a failure to open either stream
				// reveals the content view and stops.
				out = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + projectCode + ".KZP"));
			}
			catch (Exception ex)
			{
				CUtil.showMessage(ex.getMessage(), this);
				findViewById(android.R.id.content).setVisibility(View.VISIBLE);
				return;
			}
			// A failed copy shows the message left in msg and stops without starting the import.
			if (!CUtil.copyStream(in, out, msg))
			{
				CUtil.showMessage(msg.value, this);
				findViewById(android.R.id.content).setVisibility(View.VISIBLE);
				return;
			}
			Uri uri = thisIntent.getData();
			if (uri != null)
				CDadosCarregados.commandLine = uri.toString();
			// Pushed before the sync, so that onActivityResult with request 3 first writes the
			// .KPT signature and then opens this project.
			CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + projectCode;
			// Install project
			try
			{
				// Imports and creates project database
				Intent i = new Intent(this, CSincronizarDlg.class);
				// A full automatic import of project and data, with database creation allowed.
				i.putExtra("m_importAuto", 1);
				i.putExtra("m_importDataAuto", true);
				i.putExtra("m_createDataBase", true);
				startActivityForResult(i, 3);
			}
			catch (Exception ex)
			{
				CUtil.showMessage(ex.getMessage(), this);
			}
		}
	}

	/**
	 * The activity shown over the forms (the input keyboards CTeclNum and CTeclAlNum register
	 * themselves when they open or come back).
	 */
	Activity registeredActivity = null;

	/**
	 * Stores the activity given by the caller in registeredActivity, replacing any earlier one.
	 */
	public void registerActivity(Activity activity)
	{
		registeredActivity = activity;
	}

	/**
	 * True for the large and xlarge screen-size classes; it widens the grid columns in
	 * populateProjectGrid.
	 */
	public boolean isTablet()
	{
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/////////////////////////////////////////////////////////////////////////////
	private void createShortcut(String projectCode)
	{
		// Create shortcut for projects
		String errMsg = ProjectValidator.validate(projectCode, projectCode);
		// Creates or updates a launcher shortcut that restarts this activity with the project code
		// as COMMANDLINE. An invalid project only shows the validator's message.
		if (!errMsg.equals(""))
		{
			CUtil.showMessage(errMsg, KClientDlg.this);
		}
		else
		{
			// The COMMANDLINE extra is read by onCreate, or by onNewIntent if the activity is
			// already running, and opens the project.
			Intent shortcutIntent = new Intent(getApplicationContext(), KClientDlg.class);
			shortcutIntent.putExtra("COMMANDLINE", projectCode);
			shortcutIntent.setAction("android.intent.action.MAIN");
			// API 26 and later use ShortcutManager pinning; older versions send the legacy install
			// broadcast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) // Android shortcut API
			{
				ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
				// Launchers that cannot pin only get a toast, and no shortcut is made.
				if (shortcutManager.isRequestPinShortcutSupported())
				{
					Icon icon;
					// Looks for the project's icon resource at appDataDir/CODE.KUR/CODE/1001.<icon
					// ordinal>.png and otherwise falls back to the app's launcher icon.
					String iconFileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectCode + ".KUR" + "\\" + projectCode + "\\1001." + CUtil.intToString(ResourceLoader.ResourceType.ICON.ordinal()) + ".png");
					// check if icon exists
					File iconFile = new File(iconFileName);
					if (iconFile.exists())
					{
						Bitmap iconBitmap = null;
						try
						{
							Bitmap tmpBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
							// Scaled to 64x64. A decode failure is caught below and falls back to
							// the launcher icon.
							iconBitmap = Bitmap.createScaledBitmap(tmpBitmap, 64, 64, true); // used at launcher
						}
						catch (Exception ex)
						{
						}
						if (iconBitmap != null)
							icon = Icon.createWithBitmap(iconBitmap);
						else
							icon = Icon.createWithResource(KClientDlg.this, R.drawable.ic_launcher_k);
					}
					else
					{
						// Use icon with no project logo
						icon = Icon.createWithResource(KClientDlg.this, R.drawable.ic_launcher_k);
					}
					//
					ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(KClientDlg.this, projectCode).setShortLabel(projectCode).setLongLabel(projectCode).setIntent(shortcutIntent).setIcon(icon).build();
					// Check if already exists
					List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
					// A pinned shortcut with the same id, the project code, is updated in place
					// instead of asking the launcher to pin a duplicate.
					for (ShortcutInfo info : shortcuts)
					{
						if (info.getId().equals(projectCode))
						{
							shortcuts = new ArrayList<ShortcutInfo>();
							shortcuts.add(pinShortcutInfo);
							shortcutManager.updateShortcuts(shortcuts);
							return;
						}
					}
					// The listener argument is null, so no callback reports whether the user
					// accepted the pin.
					shortcutManager.requestPinShortcut(pinShortcutInfo, null);
				}
				else
				{
					Toast.makeText(KClientDlg.this, "Pinning shortcuts is not supported by the device default launcher!", Toast.LENGTH_LONG).show();
				}
			}
			else // Legacy launcher shortcut
			{
				// The legacy broadcast carries the same intent, the project code as name, and
				// either the bitmap or the launcher icon resource.
				Intent intent = new Intent();
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, projectCode);
				String iconFileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectCode + ".KUR" + "\\" + projectCode + "\\1001." + CUtil.intToString(ResourceLoader.ResourceType.ICON.ordinal()) + ".png");
				// check if icon exists
				File iconFile = new File(iconFileName);
				Bitmap iconBitmap = null;
				if (iconFile.exists())
				{
					try
					{
						Bitmap tmpBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
						iconBitmap = Bitmap.createScaledBitmap(tmpBitmap, 64, 64, true); // used at launcher
					}
					catch (Exception ex)
					{
					}
					if (iconBitmap != null)
						intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
					else
						intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(KClientDlg.this, R.drawable.ic_launcher_k));
				}
				else
				{
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(KClientDlg.this, R.drawable.ic_launcher_k));
				}
				intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				sendBroadcast(intent);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	static boolean detachSubProjects(SqliteDatabase pc_Project, SqliteDatabase pc_Data)
	{
		// Detaches every recorded library from both the project and the data connection, then
		// clears the list. With no libraries it does nothing; it always returns true.
		if (CDadosCarregados.libraryCount == 0)
			return true;
		SqliteConnection dq1, dq2;
		dq1 = new SqliteConnection(pc_Project);
		dq2 = new SqliteConnection(pc_Data);
		for (int i = 0; i < CDadosCarregados.libraryCount; i++)
		{
			// Each sub project is attached under its code on both connections by
			// attachSubProjects, so the same name is detached twice.
			dq1.execute("Detach " + CDadosCarregados.libraryTables[i].getName());
			dq2.execute("Detach " + CDadosCarregados.libraryTables[i].getName());
		}
		CDadosCarregados.libraryCount = 0;
		CDadosCarregados.libraryTables = null;
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////
	static boolean attachSubProjects(SqliteDatabase pc_Project, SqliteDatabase pc_Data, String projectPrefix, StringHolder m_attachedProjects, Context context)
	{
		// Recursively attaches the sub projects listed in LINKED_PROJECTS: each project file on
		// the project connection and its data file on the data connection, both under the sub
		// project's code. projectPrefix is "" at top level, or "CODE." to read a sub project's own
		// MFTER. It returns false after showing an alert on any failure.
		int i;

		String terval, projectCode, subProjectPassword;
		SqliteConnection dq_Query = new SqliteConnection(pc_Project);
		// projectPrefix selects which attached schema's MFTER is read. For example, "SUB." reads
		// SUB.MFTER of an already attached sub project.
		if (!dq_Query.execute("Select TERVAL From " + projectPrefix + "MFTER Where TERPAR='LINKED_PROJECTS'"))
		{
			CUtil.showAlertDialog("", "Error reading project properties!", context);
			return false; // System error
		}
		dq_Query.moveFirst();
		if (!dq_Query.isEof())
		{
			terval = dq_Query.getValue(0);
		}
		else
		{
			terval = "";
		}

		boolean status;
		// Only the outermost call, entered with libraryCount 0, builds libraryTables at the end.
		// Nested calls run after the count has been raised, so they skip it.
		if (CDadosCarregados.libraryCount == 0)
		{
			// Create array
			status = true;
		}
		else
		{
			status = false;
		}

		if (terval.length() > 0)
		{
			// SQLite cannot attach a database inside an open transaction, so the top-level call
			// commits the exclusive transaction first and begins a new one after attaching.
			if (projectPrefix.length() == 0 && !dq_Query.commitTransaction())
			{
				CUtil.showAlertDialog("", "Error commiting exclusive transaction!", context);
				return false; // System error
			}

			// Entries are separated by char 2; within an entry, char 5 separates the project field
			// from the critical flag.
			CMyToken itens = new CMyToken(terval, String.valueOf((char)2));
			while (itens.HasTokens())
			{
				CMyToken item = new CMyToken(itens.GetNextToken(), String.valueOf((char)5));
				subProjectPassword = item.GetNextToken();
				boolean criticalProject = CUtil.StringToInt(item.GetNextToken()) != 0;

				// project[.id]
				projectCode = CUtil.getDelimitedField(subProjectPassword, 0, '.');
				// The code is the part before the first "." of "project[.id]"; an empty code is
				// skipped.
				if (projectCode.length() > 0)
				{
					// Prevents inclusion twice or more
					if (m_attachedProjects.value.toUpperCase().indexOf(";" + projectCode.toUpperCase() + ";") >= 0)
						continue;

					// The sub project's files are looked up in the main project's folder, not in a
					// folder of their own.
					String sProjectFile = CDadosCarregados.projectPath + "/" + projectCode + ".KPR";
					if (!CUtil.fileExists(sProjectFile))
					{
						// A missing file is fatal only for a critical sub project; otherwise that
						// entry is skipped.
						if (criticalProject)
						{
							CUtil.showAlertDialog("", "Error attaching sub project!\r\nFile \"" + sProjectFile + "\" not found!", context);
							return false;
						}
					}
					else
					{
						// Attach sub project
						String databaseName = CDadosCarregados.projectPath + "/" + projectCode + ".KDB";
						// In-memory mode attaches an empty memory schema under the code and fills
						// it by backing up the sub project file into it, so the file is closed
						// again immediately.
						if (CDadosCarregados.runInMemory) // Run project in memory
						{
							//
							if (!dq_Query.execute("Attach ':memory:' As " + projectCode))
							{
								CUtil.showAlertDialog("", "Error attaching sub project in memory!", context);
								dq_Query.freeResults();
								pc_Project.close();
								return false; // System error
							}
							//
							SqliteDatabase pc_TempProject = new SqliteDatabase();
							// The sub project file is opened with an empty key, the same way as
							// the main project file.
							if (!pc_TempProject.open(sProjectFile, "", 1000, false, true))
							{
								CUtil.showAlertDialog("", "Error connecting to sub project database!\r\n" + pc_TempProject.errorMessage, context);
								dq_Query.freeResults();
								pc_Project.close();
								return false; // System error
							}
							// Load sub project to memory
							if (!pc_TempProject.backupFrom("main", pc_Project, projectCode))
							{
								CUtil.showAlertDialog("", "Error loading sub project to memory database!" + pc_TempProject.errorMessage, context);
								pc_TempProject.close();
								dq_Query.freeResults();
								return false; // System error
							}
							pc_TempProject.close();
						}
						else
						{
							// Attach project
							if (!dq_Query.execute("Attach '" + sProjectFile + "' As " + projectCode))
							{
								CUtil.showAlertDialog("", "Error attaching sub project!", context);
								dq_Query.freeResults();
								pc_Project.close();
								return false; // System error
							}
						}

						// Encryption
						int nDBEncryptPasswordRandom = CDadosCarregados.encryptPasswordRandom; // from parent
						// A parent value of 2 is inherited as is; otherwise the sub project's own
						// setting, read from its CODE.MFTER, decides.
						if (nDBEncryptPasswordRandom != 2)
							nDBEncryptPasswordRandom = CUtil.StringToInt(CUtil.readTerValue(dq_Query, "DB_ENCRYPT_PASSWORD_RANDOM", projectCode + ".", null));
						// Unwrapped and stripped of the same 19- or 20-character prefixes as the
						// main project key.
						String storedKey = CUtil.decryptFromKeystore(CUtil.readTerValue(dq_Query, "DB_ENCRYPT_KEY", projectCode + ".", null), CDadosCarregados.nativeField1);
						String dbKey = storedKey;
						if (storedKey.startsWith("KDB_RANDOM_KEY_KDB:")) // data encrypted with random password
						{
							dbKey = CUtil.substringFrom(storedKey, 19);
						}
						else if (storedKey.startsWith("KDB_DYNAMIC_KEY_KDB:"))
						{
							dbKey = CUtil.substringFrom(storedKey, 20);
						}
						
						// Single quotes in the key are doubled so the key fits inside the quoted
						// SQL literal.
						if (!new SqliteConnection(pc_Data).execute("Attach '" + databaseName + "' As " + projectCode + " Key '" + dbKey.replace("'", "''") + "'"))
						{
							CUtil.showAlertDialog("", "Error attaching sub project database!", context);
							return false; // System error
						}

						// Plays the same role as in openProject: it is true only after a new
						// random key was saved through the keystore, which skips the migration.
						boolean b_CreateNewKey = false; // auxiliary
						if (nDBEncryptPasswordRandom > 0 && !storedKey.startsWith("KDB_RANDOM_KEY_KDB:")) // create random password data
						{
							String newPassword = CUtil.generateRandomKey();
							// Rekeys only the attached schema named after the sub project, leaving
							// the main data file's key untouched.
							if (pc_Data.rekey(projectCode, newPassword))
							{
								newPassword = CUtil.protectValue(context, "KDB_RANDOM_KEY_KDB:" + newPassword, CDadosCarregados.encryptWithKeystore, CDadosCarregados.nativeField1);
								b_CreateNewKey = CDadosCarregados.encryptWithKeystore;
								CUtil.saveProjectParameter(dq_Query, "DB_ENCRYPT_KEY", projectCode + ".", newPassword, true);
							}
						}
						// Migration is decided by the parent's encryptWithKeystore flag, not by a
						// setting of the sub project.
						if (CDadosCarregados.encryptWithKeystore && !b_CreateNewKey) // moves the existing key into the keystore
						{
							String oldKey = CUtil.readTerValue(dq_Query, "DB_ENCRYPT_KEY", projectCode + ".", null);
							if (!oldKey.startsWith("KALIPSO_KEYSTORE_KPR_KDB")) // only if not yet stored in the keystore
							{
								String unwrappedKey = CUtil.decryptFromKeystore(oldKey, CDadosCarregados.nativeField1);
								oldKey = CUtil.protectValue(context, unwrappedKey, true, CDadosCarregados.nativeField1);
								CUtil.saveProjectParameter(dq_Query, "DB_ENCRYPT_KEY", projectCode + ".", oldKey, true);
							}
						}

						// Counted and recorded before recursing, so a nested call sees a non-zero
						// count and knows it is not the top level.
						CDadosCarregados.libraryCount++;
						// Appending "CODE;" keeps the list in the ";MAIN;A;B;" form that the
						// duplicate check and the table build both rely on.
						m_attachedProjects.value += projectCode + ";";

						// Attach sub projects from sub projects
						if (!attachSubProjects(pc_Project, pc_Data, projectCode + ".", m_attachedProjects, context))
							return false;
					}
				}
			}

			// Start another exclusive transaction in the end, if at main call
			if (projectPrefix.length() == 0 && !dq_Query.beginExclusiveTransaction())
			{
				// The exclusive transaction is restarted only after all entries were attached, and
				// only at the top level.
				CUtil.showAlertDialog("", "Error starting exclusive transaction!", context);
				return false; // System error
			}
		}

		// Field 0 of ";MAIN;A;B;" is empty and field 1 is the main project, so library i is read
		// from field i + 2. For example, library 0 is A.
		if (status)
		{
			CDadosCarregados.libraryTables = new LibraryTable[CDadosCarregados.libraryCount];
			for (i = 0; i < CDadosCarregados.libraryCount; i++)
			{
				CDadosCarregados.libraryTables[i] = new LibraryTable(false, CUtil.getDelimitedFieldStr(m_attachedProjects.value, i + 2, ";"));
			}
		}
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onNewIntent(Intent intent)
	{
		// While the activity is already running, a shortcut or restart intent with COMMANDLINE
		// opens its project, parsed the same way as in onCreate.
		super.onNewIntent(intent);
		if (CDadosCarregados.isKClientApp)
		{
			String text = intent.getStringExtra("COMMANDLINE");
			// The COMMANDLINE extra is only acted on in the main client app and while no form is
			// active; otherwise it is ignored.
			if (text != null)
			{
				// Only when no form is active
				if (CDadosCarregados.topForm == null)
				{
					// Open project
					CDadosCarregados.commandLine = intent.getStringExtra("COMMANDLINE");
					// An empty COMMANDLINE changes nothing except clearing commandLine.
					if (!CDadosCarregados.commandLine.equals(""))
					{
						CDadosCarregados.commandLine = CUtil.trimBothSides(CDadosCarregados.commandLine);
						int posSep = CDadosCarregados.commandLine.indexOf('?');
						String projectCode = CDadosCarregados.commandLine;
						if (posSep >= 0)
							projectCode = CUtil.leftChars(CDadosCarregados.commandLine, posSep);
						// Pushing the code and posting openProject is the same sequence as in
						// onCreate.
						CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + projectCode;
						CUtil.runOnHandler(false, handler, new Action()
						{
							@Override
							public void run()
							{
								openProject(KClientDlg.this, KClientDlg.this);
							}
						});
					}
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode = 1 => form finished
		// requestCode = 3 => synchronization
		// requestCode = 4 => synchronization settings
		// requestCode = 9 => splash screen
		// requestCode = 15 => import of a project file

		if (requestCode == 1) // form finished, cycle app
		{
			// Dispatches on the request codes listed above. For a finished form, result codes from
			// -199 to -100 are ignored entirely; for example, -150 returns at once, while -200 is
			// handled.
			if (resultCode <= -100 && resultCode > -200) // results in this range are ignored
				return;

			// Releases a lock left from waiting for the debugger, so the screen stops staying on
			// once the project is left.
			try
			{
				if (wakeLock != null)
				{
					wakeLock.release();
					wakeLock = null;
				}
			}
			catch (Exception ex)
			{
			}

			// Shows the launcher again; a reopened project hides it once more when it starts its
			// form.
			findViewById(android.R.id.content).setVisibility(View.VISIBLE);

			// Debugger support
			if (Debugger.enabled && Debugger.isActive())
			{
				// Removes the form context registered when the project opened, so the debugger
				// does not keep it after the form is gone.
				Debugger.removeFormContext(Debugger.defaultForm);
				Debugger.defaultForm = null;
			}

			// Detach current project
			boolean wasOpen = CDadosCarregados.mainConnection != null;
			// wasOpen is taken before resetState, which commits the transaction, detaches sub
			// projects and releases resources.
			resetState();

			// Without an open project there is nothing to reopen. Command-line and packaged
			// launches finish, and the launcher otherwise stays.
			if (!wasOpen)
			{
				if (!CDadosCarregados.commandLine.equals(""))
				{
					// Called with a command line
					finish();
				}
				if (!getPackageName().equalsIgnoreCase("com.milerel.kclientv60"))
				{
					// Running as a packaged project
					finish();
				}
				// When a project was open, the rule slots 0 to 999 are reset next unless
				// resultCode is 8 or 0 or skipRuleReset is set; then an update (6, 7), a restart
				// (9) or a plain reopen follows.
				return;
			}

			// Initialize global variables
			if (resultCode != 8 && resultCode != 0 && !CDadosCarregados.skipRuleReset)
			{
				// Force rule rebuild
				for (int i = 0; i < 1000; i++)
					CDadosCarregados.setValueAt(null, null, i, "", true, true, "");
			}

			// Update project
			if (resultCode == 6 || resultCode == 7)
			{
				try
				{
					// Result 6 imports the project unconditionally; 7 imports only if it is newer.
					Intent i = new Intent(KClientDlg.this, CSincronizarDlg.class);
					if (resultCode == 6)
					{
						i.putExtra("m_importAuto", 1); // import project
					}
					else
					{
						i.putExtra("m_importAuto", 2); // import if newer project
					}
					i.putExtra("m_importDataAuto", false);
					i.putExtra("m_createDataBase", true);
					String sFile = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + CDadosCarregados.projectCode + ".KZP");
					// Sub projects are imported only when the project's own .KZP is not waiting in
					// ToPDA.
					if (CUtil.fileExists(sFile))
						i.putExtra("m_importSubProjects", false);
					else
						i.putExtra("m_importSubProjects", true);
					i.putExtra("m_projectCodeToHandle", CDadosCarregados.projectCode);
					startActivityForResult(i, 3);
				}
				catch (Exception ex)
				{
					CUtil.showMessage(ex.getMessage(), KClientDlg.this);
				}
				// Pushed after the sync starts, so the request-3 result reopens the updated
				// project.
				CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + CDadosCarregados.projectCode;
				return;
			}

			// Restart with a command line
			if (resultCode == 9)
			{
				// A restart clears the stack and relaunches this activity with restartCommandLine,
				// or with the project code when none was set. The field is cleared so a later
				// restart does not reuse it.
				CDadosCarregados.projectStack = "";
				if (CDadosCarregados.restartCommandLine.equals(""))
					CDadosCarregados.restartCommandLine = CDadosCarregados.projectCode;
				// Restart KCLIENT
				Intent intent = new Intent(this, KClientDlg.class);
				intent.putExtra("COMMANDLINE", CDadosCarregados.restartCommandLine);
				CDadosCarregados.restartCommandLine = "";
				// Finishing first and then starting a new instance means the new one runs onCreate
				// with the COMMANDLINE extra.
				finish();
				startActivity(intent);
				return;
			}

			System.gc();
			// Every other result reopens the same project; openProject finds an empty stack here
			// and returns, since the code was popped on open.
			openProject(KClientDlg.this, KClientDlg.this);
			return;
		}
		else if (requestCode == 3) // Sync completed
		{
			// After any sync, the grid is rebuilt in the main client app. A packaged build copies
			// the bundled .KPT into the project folder so its signature matches on the next start.
			System.gc();
			if (CDadosCarregados.isKClientApp)
			{
				populateProjectGrid();
			}
			else
			{
				// Copy the project signature file from the assets
				StringHolder msg = new StringHolder("");
				String projectCode = CDadosCarregados.projectCode;
				try
				{
					InputStream is = getAssets().open(projectCode + ".KPT");
					// Errors here are ignored; if the copy fails, the next start finds no matching
					// signature and installs again.
					FileOutputStream fos = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectCode + "\\" + projectCode + ".KPT"));
					CUtil.copyStream(is, fos, msg);
				}
				catch (Exception ex)
				{
				}
			}
			// Open project
			CUtil.runOnHandler(false, handler, new Action()
			{
				@Override
				public void run()
				{
					// Posted through the handler so the project opens after onActivityResult
					// returns; an empty stack makes openProject return or finish.
					openProject(KClientDlg.this, KClientDlg.this);
				}
			});
			return;
		}
		else if (requestCode == 4) // Settings done. Do nothing
		{
			// Settings need no follow-up.
			return;
		}
		else if (requestCode == 9) // Splash finished, open the first page
		{
			try
			{
				// The first page is queried again here because the splash ran in between and the
				// earlier query has been freed.
				SqliteConnection dq_Query = new SqliteConnection(CDadosCarregados.mainConnection);
				// On failure the stored connections are closed, but mainConnection and
				// attachedConnection keep pointing at them.
				if (!dq_Query.execute("Select PAGIDJ From MFPAG Where PAGFPG = 1"))
				{
					CUtil.showMessage("Error reading the first page from the Data Base!", KClientDlg.this);
					dq_Query.freeResults();
					detachSubProjects(CDadosCarregados.mainConnection, CDadosCarregados.attachedConnection); // From attachSubProjects
					CDadosCarregados.mainConnection.close();
					CDadosCarregados.attachedConnection.close();
					findViewById(android.R.id.content).setVisibility(View.VISIBLE);
					return;
				}
				dq_Query.moveFirst();
				Intent f = new Intent(KClientDlg.this, CMyFormDlg.class);
				f.putExtra("m_lauchTimeStamp", CDadosCarregados.launchTimeStamp);
				f.putExtra("PAGIDJ", CUtil.StringToInt(dq_Query.getValue(0)));
				f.putExtra("SUB_PROJECT", "");
				// Started with request code 1, like the direct start in openProject, so its end
				// goes through the same reset-and-reopen path.
				f.putExtra("FIRST_FORM", true); // recreate form stack
				startActivityForResult(f, 1);
				dq_Query.freeResults();
			}
			catch (Exception ex)
			{
				findViewById(android.R.id.content).setVisibility(View.VISIBLE);
				CUtil.showMessage(ex.getMessage(), KClientDlg.this);
			}
			return;
		}
		else if (requestCode == 15) // Import
		{
			// Only a successful pick with data continues; a cancelled picker just returns.
			if (resultCode == RESULT_OK && data != null)
			{
				CDadosCarregados.selectedProjectName = "KC60";
				String uri;
				try
				{
					if (data.getData() != null)
					{
						uri = data.getData().getPath();
						// For content URIs, the display name replaces the path, because the URI
						// path need not contain the file name.
						if (data.getData().toString().startsWith("content://"))
						{
							Cursor cursor = null;
							try
							{
								cursor = getContentResolver().query(data.getData(), null, null, null, null);
								if (cursor != null && cursor.moveToFirst())
								{
									uri = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
								}
							}
							finally
							{
								if (cursor != null)
									cursor.close();
							}
						}
						// Copy file to be managed
						String aux_FileToOpen = CUtil.toForwardSlashes(uri);
						// The file name is the last slash-separated field. For example,
						// "a/b/P.KZP" contains two slashes, so field 2 gives "P.KZP".
						String targetName = CUtil.getDelimitedField(aux_FileToOpen, CUtil.countChar(aux_FileToOpen, '/'), '/');
						File toPdaDir = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA"));
						File targetFile = new File(toPdaDir, targetName).getCanonicalFile();
						// The canonical parent must be the ToPDA folder itself. A display name
						// such as ".." resolves outside ToPDA and is rejected.
						if (targetFile.getParentFile() == null || !targetFile.getParentFile().equals(toPdaDir.getCanonicalFile()))
						{
							CUtil.showMessage("Invalid file name: " + targetName, KClientDlg.this);
							return;
						}
						StringHolder msg = new StringHolder("");
						// The source is the URI string, not the resolved name, so the copy reads
						// the picked document itself.
						if (!CUtil.copyFile(data.getData().toString(), 
								CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + targetName),
								false,
								msg,
								KClientDlg.this))
						{
							CUtil.showMessage(msg.value, KClientDlg.this);
							return;
						}
					}

					// Imports and migrates project
					Intent i = new Intent(KClientDlg.this, CSincronizarDlg.class);
					// Import only, from the ToPDA copy, with database creation allowed; request
					// code 3 then refreshes the grid.
					i.putExtra("m_importAuto", 0); // Import only
					i.putExtra("m_importDataAuto", false);
					i.putExtra("m_createDataBase", true); // allow project creation
					i.putExtra("m_importFromSD", true);
					startActivityForResult(i, 3);
				}
				catch (Exception ex)
				{
					CUtil.showMessage(ex.getMessage(), KClientDlg.this);
				}
			}
			return;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onAttachedToWindow()
	{
		// Records the top cutout inset once, on API 28 and later, while cutoutTop is still 0 and
		// insets are available.
		super.onAttachedToWindow();
		// Store the top inset of the display cutout once
		if (Build.VERSION.SDK_INT >= 28 && CDadosCarregados.cutoutTop == 0 && getWindow().getDecorView().getRootWindowInsets() != null)
		{
			// A display without a cutout leaves cutoutTop at 0, so later attachments try again.
			DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null)
			{
				CDadosCarregados.cutoutTop = displayCutout.getSafeInsetTop();
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only the instance that became mainDialog clears the shared references; a duplicate that
		// finished early leaves them alone.
		if (CDadosCarregados.mainDialog == this)
		{
			CDadosCarregados.mainDialog = null;
			CDadosCarregados.m_androidMainActivity = null;
			CDadosCarregados.topForm = null;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	static void deleteTempHtml(String path)
	{
		// Deletes the temporary "K_WEB_K_*_TMP.html" files in the project folder; subfolders with
		// such names are kept, and an unreadable folder is skipped.
		String name;
		// Apaga os ficheiros de trabalho do Webbrowser, se existirem
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				name = files[i].getName();
				if (name.startsWith("K_WEB_K_") && name.endsWith("_TMP.html"))
				{
					File file = new File(CUtil.withTrailingSeparator(path, false) + name);
					if (!file.isDirectory())
						file.delete();
				}
			}
		}
	}

	/**
	 * Always false, so openProject rejects every project whose KEDITION is "B".
	 */
	static boolean isBasicEditionAllowed()
	{
		return false;
	}
	
	/**
	 * Forwards the posted import to importProjectFile on the given activity.
	 */
	static void importPending(KClientDlg dlg)
	{
		dlg.importProjectFile();
	}

	/**
	 * Forwards the long-press choice to createShortcut on the given activity.
	 */
	static void startShortcut(KClientDlg dlg, String projectCode)
	{
		dlg.createShortcut(projectCode);
	}

	/**
	 * Reads the SCR row of the terminal table; only the value 1 counts as enabled. A missing row
	 * gives false; a failed query shows a message and also gives false.
	 */
	private boolean readCrashReportSetting()
	{
		SqliteConnection dq_Terminal = new SqliteConnection(CDadosCarregados.terminalConnection);
		if (!dq_Terminal.execute("Select TERVAL From MFTER Where TERPAR='SCR'"))
		{
			CUtil.showMessage("Error reading table MFTER!\r\n" + dq_Terminal.errorMessage, this);
			return false;
		}
		dq_Terminal.moveFirst();
		if (!dq_Terminal.isEof())
		{
			return CUtil.StringToInt(dq_Terminal.getValue(0)) == 1;
		}
		return false;
	}
	
	/**
	 * Forwards to initCrashReporter on the given activity.
	 */
	static void initCrashReporterFor(KClientDlg dlg)
	{
		dlg.initCrashReporter();
	}
	
	/**
	 * Forwards to readCrashReportSetting, which sets the menu switch's initial state.
	 */
	static boolean isCrashReportEnabled(KClientDlg dlg)
	{
		return dlg.readCrashReportSetting();
	}
	
	/**
	 * Forwards to populateProjectGrid after a project is deleted.
	 */
	static void refreshProjectGrid(KClientDlg dlg)
	{
		dlg.populateProjectGrid();
	}

	/**
	 * Lists every folder in the app data folder that holds FOLDER/FOLDER.KPR as a project, with
	 * its icon path or an empty string when there is no icon.
	 */
	private void populateProjectGrid()
	{
		//
		GridView gridView = (GridView)findViewById(R.id.projectGridView);
		// columns depend on the screen width
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
		int gridColumnMinWidth;
		if (isTablet())
			gridColumnMinWidth = 100;
		else
			gridColumnMinWidth = 80;		
		// The column count is the screen width in dp divided by 80, or by 100 on tablets. For
		// example, 1080 px at density 2.625 is about 411 dp, which gives 5 columns.
		gridView.setNumColumns((int)(outMetrics.widthPixels / density / gridColumnMinWidth));
		//
		File prjDir = new File(CDadosCarregados.appDataDir);
		File[] dirs = prjDir.listFiles();
		int nProjects = 0;
		// Two passes over the same listing: the first counts projects so the arrays can be sized,
		// the second fills them in the same order.
		for (File dir:dirs)
		{
			if (dir.isDirectory())
			{
				File prjFile = new File(dir.getPath() + "/" + dir.getName() + ".KPR");
				if (prjFile.exists())
				{
					nProjects++;
				}
			}
		}
		String[] projects = new String[nProjects];
		String[] icons = new String[nProjects];
		int i = 0;
		for (File dir:dirs)
		{
			if (dir.isDirectory())
			{
				File prjFile = new File(dir.getPath() + "/" + dir.getName() + ".KPR");
				if (prjFile.exists())
				{
					projects[i] = dir.getName();
					// The same icon path layout that createShortcut uses, built next to the
					// project folder in a ".KUR" folder.
					String iconFileName = dir.getPath() + ".KUR/" + dir.getName() + "/1001." + CUtil.intToString(ResourceLoader.ResourceType.ICON.ordinal()) + ".png";
					File iconFile = new File(iconFileName);
					if (iconFile.exists())
					{
						icons[i] = iconFile.getAbsolutePath();
					}
					else
					{
						icons[i] = "";
					}
					i++;
				}
			}
		}
		gridView.setAdapter(new ProjectListAdapter(this, icons, projects));
	}
	
	/**
	 * Runs the import command held in commandLine, in the form "cmd file [debug]". Commands 2 and
	 * 5 first move the .KZP, and the .KDF if present, from external storage into ToPDA. If nothing
	 * failed, the file name is pushed and the sync dialog starts.
	 */
	private void importProjectFile()
	{
		boolean _importProjectFile = true;
		// For example, "5 SALES 1" gives command 5, file "SALES" and a debugger wait. A missing
		// third field gives 0, so no wait.
		String aux_Temp = CUtil.getDelimitedField(CDadosCarregados.commandLine, 0, ' ');
		int applicationCmd = CUtil.StringToInt(aux_Temp);
		String aux_FileToOpen = CUtil.getDelimitedField(CDadosCarregados.commandLine, 1, ' ');
		aux_Temp = CUtil.getDelimitedField(CDadosCarregados.commandLine, 2, ' ');
		waitForDebugger = CUtil.StringToInt(aux_Temp) != 0;
		// Command 1 skips the copy step and expects the file to be in ToPDA already.
		if (applicationCmd == 2 || applicationCmd == 5) // Create project, create or update
		{
			// Move the file from the external files folder to the ToPDA folder
			StringHolder msg = new StringHolder("");
			try
			{
				// Copy file to be managed
				String idde = CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir(useStorageDir ? "storage" : null).toString() + "\\" + aux_FileToOpen + ".KZP");
				// Copies into ToPDA under the same name with a .KZP extension; after a successful
				// copy the source is deleted, which amounts to a move.
				String fFile = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + aux_FileToOpen + ".KZP");
				if (!CUtil.copyFile(idde, fFile, false, msg, KClientDlg.this))
				{
					//
					try
					{
						// When the first copy fails, the EXTERNAL_STORAGE path of the main client
						// package is tried, unless it is the folder just tried.
						String idde2 = CUtil.withTrailingSeparator(System.getenv("EXTERNAL_STORAGE"), false) + "Android/data/com.milerel.kclientv60/files";
						// Same folder, nothing else to try
						if (getApplicationContext().getExternalFilesDir(null).toString().equals(idde2))
						{
							CUtil.showMessage(msg.value, KClientDlg.this);
							_importProjectFile = false;
						}
						else
						{
							StringHolder msg2 = new StringHolder("");
							idde2 = CUtil.toForwardSlashes(idde2 + "\\" + aux_FileToOpen + ".KZP");
							// Both messages are shown when the fallback copy also fails.
							if (!CUtil.copyFile(idde2, fFile, false, msg2, KClientDlg.this))
							{
								CUtil.showMessage(msg.value, KClientDlg.this);
								CUtil.showMessage(msg2.value, KClientDlg.this);
								_importProjectFile = false;
							}
							else
							{
								// Delete the copied file
								File delfil = new File(idde2);
								delfil.delete();
							}
						}
					}
					catch (Exception ex)
					{
						//
						CUtil.showMessage(msg.value, KClientDlg.this);
						_importProjectFile = false;
					}
					//
				}
				else
				{
					// Delete the copied file
					File delfil = new File(CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir(useStorageDir ? "storage" : null).toString() + "\\" + aux_FileToOpen + ".KZP"));
					// The source is deleted only after a successful copy, so a failed import
					// leaves the original file in place.
					delfil.delete();
				}
			}
			catch (Exception ex)
			{
				CUtil.showMessage("Error importing project file!\r\n" + ex.getMessage(), KClientDlg.this);
				_importProjectFile = false;
			}
			// Copy data file
			try
			{
				// The data file is optional: a failed copy is silently ignored, and only an
				// exception cancels the import.
				String fDat = CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir(null).toString() + "\\" + aux_FileToOpen + ".KDF");
				String fDat2 = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + aux_FileToOpen + ".KDF");
				// msg is shared with the project copy, so a .KDF failure can overwrite its text,
				// but it is not shown here.
				if (CUtil.copyFile(fDat, fDat2, false, msg, KClientDlg.this))
				{
					// Delete the copied file
					File delfil = new File(CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir(null).toString() + "\\" + aux_FileToOpen + ".KDF"));
					delfil.delete();
				}
			}
			catch (Exception ex)
			{
				CUtil.showMessage("Error importing project file!\r\n" + ex.getMessage(), KClientDlg.this);
				_importProjectFile = false;
			}
		}
		if (_importProjectFile)
		{
			// Imports and creates project database
			CDadosCarregados.projectStack += CDadosCarregados.projectSeparator + aux_FileToOpen;
			// The file name doubles as the project code pushed on the stack. The sync's request-3
			// result then opens the imported project, or waits for the debugger first if the third
			// field asked for it.
			try
			{
				Intent i = new Intent(KClientDlg.this, CSincronizarDlg.class);
				// Command 5 imports only a newer project (mode 2); commands 1 and 2 import
				// unconditionally (mode 1).
				i.putExtra("m_importAuto", applicationCmd == 5 ? 2 : 1);
				i.putExtra("m_importDataAuto", true);
				i.putExtra("m_createDataBase", true); // allow project creation
				startActivityForResult(i, 3);
			}
			catch (Exception ex)
			{
				CUtil.showMessage(ex.getMessage(), KClientDlg.this);
			}
		}
	}
	
	/**
	 * Leaves the current project so it can be reopened or replaced. Handles are closed and the top
	 * form is forgotten first; then the transaction is committed, sub projects are detached and
	 * engine resources are released.
	 */
	public void resetState() 
	{
		CDadosCarregados.handlePool.closeAll();
		CDadosCarregados.topForm = null;
		if (CDadosCarregados.mainConnection != null)
		{
			SqliteConnection dq_Query = new SqliteConnection(CDadosCarregados.mainConnection);
			// The commit must come before detaching, since SQLite refuses DETACH inside an open
			// transaction. transactional is cleared only if the commit succeeded.
			if (dq_Query.commitTransaction())
				CDadosCarregados.mainConnection.transactional = false;
			detachSubProjects(CDadosCarregados.mainConnection, CDadosCarregados.attachedConnection); // From attachSubProjects
			// Runs only when a project connection exists; with none open, only the handles and the
			// top form are reset.
			CDadosCarregados.releaseResources(this, handler);
		}
	}
}
