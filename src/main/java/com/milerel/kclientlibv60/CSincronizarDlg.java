/*
 * Runs on-device project synchronization and import. An optional server sync comes first. Then
 * each .KZP archive in the ToPDA folder is unpacked into a per-project folder under appDataDir,
 * and the project's .KDB database is created or re-keyed from its .KPR definition, optionally with
 * a .KDF data file imported. Each project's LINKED_PROJECTS list is followed into further
 * archives. onCreate reads the intent flags and starts runImport, runSync or synchronize on a
 * worker thread; every view change is posted through handler, and log appends to the on-screen
 * message list. The fields hasError, errorMessage, importAuto, hotReload and projectCode are
 * shared by all these methods, so callers read a run's outcome from hasError after it returns, and
 * applyUpdateHistory reuses synchronize silently inside an exclusive transaction.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

import pelbero.scanner.IntHolder;
import pelbero.scanner.RegexFileFilter;
import pelbero.scanner.StringHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Activity holding the sync log and buttons; its long work runs on worker threads while every view
 * change goes through handler.
 */
public class CSincronizarDlg extends Activity {
    /**
     * How existing .KDB databases are handled: 1 keeps an existing one and skips that archive
     * entry, 2 lets the entry overwrite it, and any other value asks the user. A value above 0
     * also skips the server sync step in synchronize.
     */
    int importAuto;
    /**
     * When true, a .KDF data file found in ToPDA is imported without asking.
     */
    boolean importDataAuto;
    /**
     * When false, only archives are unpacked and project parameters, resources and links are
     * handled; no .KDB is opened, created or re-keyed.
     */
    boolean createDataBase;
    /**
     * Read from the intent; together with importAuto and importSubProjects it makes onCreate start
     * runImport at once.
     */
    boolean startSync;
    /**
     * When true and no import is requested, onCreate runs runSync instead of a server-driven
     * synchronize.
     */
    boolean importFromSd = false;

    /**
     * When true, runImport skips synchronize and only walks the already unpacked project and its
     * links through importProject.
     */
    boolean importSubProjects = false;

    /**
     * Root content view, set only when the content is hidden behind progressDialog at startup;
     * showContent makes it visible again.
     */
    View contentView;

    /**
     * Backing list of adapter; it is changed only inside runnables posted to handler, so worker
     * threads never touch it directly.
     */
    ArrayList<String> messages = new ArrayList<String>();
    ArrayAdapter<String> adapter = null;
    ListView listView = null;

    /**
     * When true, each .KPR entry is written to a _HOTRELOAD side file and then restored into the
     * existing project file instead of overwriting that file.
     */
    boolean hotReload = false;
    /**
     * Project to process; empty means every .KZP in toPdaDir is processed.
     */
    String projectCode = "";

    /**
     * synchronize clears both at its start; later steps only set them, so hasError stays true for
     * the rest of the run while errorMessage holds the text of the latest failure.
     */
    boolean hasError = false;
    String errorMessage = "";

    /**
     * Extra folder appended to appDataDir as is when locating the .KPR and .KDB after unpacking;
     * empty means the project's own folder, and a non-empty value needs its own leading separator.
     */
    String projectFolder = "";

    /**
     * Created while the activity is constructed, so its runnables run on the UI thread; worker
     * threads post all view work here.
     */
    Handler handler = new Handler();

    /**
     * Filled by loadServerAddress; synchronize reads its errorCode to choose between syncing,
     * reporting a missing server and reporting a configuration error.
     */
    SyncConfig serverConfig = null;

    /**
     * Folder scanned for .KZP archives; onCreate and applyUpdateHistory set it to ToPDA under
     * appDataDir.
     */
    String toPdaDir = "";

    /**
     * Shown at startup only when the package name differs from one fixed name; showContent
     * dismisses it and nulls the field so it is dismissed only once.
     */
    ProgressDialog progressDialog = null;

    /**
     * Runs one synchronize with existing databases kept (importAuto 1), .KDF data imported without
     * asking and databases created. Because importAuto is 1 during the call, the server sync step
     * is skipped and only local archives are processed.
     */
    void runSync () {
        importAuto = 1;
        importDataAuto = true;
        createDataBase = true;

        this.synchronize(true);

        // The flags are put back afterwards, so a later run from the sync button asks the user and
        // syncs with the server again.
        importAuto = 0;
        importDataAuto = false;
        createDataBase = false;


    }

    /**
     * Walks an already unpacked project: reads LINKED_PROJECTS and the keystore and
     * random-password parameters from projToImport.KPR in rootDir, extracts resources, then
     * follows the links. Required links recurse into importProject on the same rootDir; optional
     * links are handled only when their .KZP waits in ToPDA, which is then moved into rootDir and
     * unpacked by importLinkedProject. importedProjects is a ';'-delimited upper-case list: from
     * ";", importing A then B gives ";A;B;".
     */
    void importProject ( String rootDir, String projToImport, StringHolder importedProjects ) {
        // The name is upper-cased to match the stored form, and the surrounding ';' keep "AB" from
        // matching inside ";ABC;".
        if(importedProjects.value.indexOf(";" + projToImport.toUpperCase() + ";") >= 0)
            return;

        final SyncEngine engine = new SyncEngine(this);
        final SqliteDatabase projectConnection = new SqliteDatabase();

        // The folder is turned to forward slashes and given a trailing separator before the file
        // name is added; a failure sets hasError and leaves importedProjects unchanged.
        if(!projectConnection.open(CUtil.withTrailingSeparator(CUtil.toForwardSlashes(rootDir), false) + projToImport + ".KPR", "", 1000, false, true)) {
            this.log("Error opening project " + projToImport);
            hasError = true;
            return;
        }

        final SqliteConnection projectQuery = new SqliteConnection(projectConnection);
        // LINKED_PROJECTS is a row of the MFTER parameter table; a missing row is not an error and
        // leaves linkedProjects empty.
        if(!projectQuery.execute("Select TERVAL From MFTER Where TERPAR='LINKED_PROJECTS'")) {
            this.log("Error reading project " + projToImport + " parameters!");
            projectConnection.close();
            hasError = true;
            return;
        }

        projectQuery.moveFirst();
        String linkedProjects = "";
        if(!projectQuery.isEof())
            linkedProjects = projectQuery.getValue(0);

        // Both encryption settings are read while the connection is still open, because they are
        // passed to importLinkedProject after it is closed.
        boolean usingKeystore = CUtil.StringToInt(CUtil.readMainParameter(projectQuery, "DB_ENCRYPT_PASSWORD_WITH_KEYSTORE", null)) != 0;
        int randomDbPassword = CUtil.StringToInt(CUtil.readMainParameter(projectQuery, "DB_ENCRYPT_PASSWORD_RANDOM", null));

        projectQuery.freeResults();


        projectConnection.close();

        this.log("Extracting resources...");
        // Resources are extracted under the globally loaded project code as the first argument,
        // not under rootDir's folder name.
        SyncEngine.extractResources(CDadosCarregados.projectCode, projToImport);

        // The project is recorded before its links are followed, so a cycle such as A linking B
        // linking A stops when B reaches A.
        importedProjects.value += projToImport.toUpperCase() + ";";

        if(linkedProjects.length() > 0) {
            // Entries are separated by character 2, and each holds a name and a required flag
            // separated by character 5; only the part of the name before the first '.' is used, so
            // "SUB.KPR" with flag 1 becomes required project "SUB".
            CMyToken toks = new CMyToken(linkedProjects, String.valueOf('\002'));
            while(toks.HasTokens()) {
                CMyToken toks2 = new CMyToken(toks.GetNextToken(), String.valueOf('\005'));

                String projectName = toks2.GetNextToken();
                boolean isRequired = CUtil.StringToInt(toks2.GetNextToken()) != 0;

                if(projectName.length() > 0) {
                    // Optional links are skipped silently when ToPDA holds no archive for them.
                    if(isRequired)
                        this.importProject(rootDir, CUtil.getDelimitedField(projectName, 0, '.'), importedProjects);
                    else if(CUtil.fileExists(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + CUtil.getDelimitedField(projectName, 0, '.') + ".KZP"))) {
                        // Any older archive in rootDir is deleted first so the moved one takes its
                        // place.
                        new File(CUtil.withTrailingSeparator(rootDir, false) + CUtil.getDelimitedField(projectName, 0, '.') + ".KZP").delete();
                        File fromFile = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\") + CUtil.getDelimitedField(projectName, 0, '.') + ".KZP");
                        File toFile = new File(CUtil.withTrailingSeparator(CUtil.toForwardSlashes(rootDir), false) + CUtil.getDelimitedField(projectName, 0, '.') + ".KZP");
                        // A failed move sets hasError and returns, so the remaining links are not
                        // processed.
                        if(!fromFile.renameTo(toFile)) {
                            this.log("Error moving file to project folder!");
                            hasError = true;
                            return;
                        }

                        // isRequired is false on this branch and output is always shown, whatever
                        // the surrounding run does.
                        this.importLinkedProject(CDadosCarregados.projectCode, randomDbPassword, usingKeystore,
                                CUtil.getDelimitedField(projectName, 0, '.'),
                                importedProjects, engine, isRequired, true);
                    }
                }
            }
        }
    }

    /**
     * Appends one line to the on-screen log and scrolls to it. The add happens in a posted
     * runnable, so messages is only changed on the UI thread. Calls with a null message, or made
     * while adapter was never set by onCreate, are ignored.
     */
    void log ( final String msg ) {
        if(this.adapter == null)
            return;
        if(msg == null)
            return;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CSincronizarDlg.this.messages.add(msg);
                CSincronizarDlg.this.adapter.notifyDataSetChanged();
                CSincronizarDlg.this.listView.setSelection(adapter.getCount()-1);
            }
        });
    }

    boolean isAutoSyncDisabled () {
        return false;
    }

    /**
     * Tells whether path resolves to a location strictly below baseDir. Both are made canonical
     * first, so ".." segments and symbolic links are resolved before comparing, and a separator is
     * appended to the base so "/a/proj" does not accept "/a/proj2/x". Example: base "/a/proj" with
     * "/a/proj/../other/f" becomes "/a/other/f" and is rejected. An IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideFolder ( String baseDir, String path ) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch(IOException ex) {
            return false;
        }
    }

    /**
     * Loads server configuration server_id from the terminal database into serverConfig and shows
     * "name:port" in the address label; an empty response string means success. An id of 0 or less
     * only shows that no server is set and returns true without creating serverConfig. Error code
     * -404 resets the configuration and returns false quietly; any other error shows an alert and
     * returns false.
     */
    boolean loadServerAddress ( int server_id ) {
        if(server_id <= 0) {
            ((TextView)this.findViewById(R.id.CSincronizarDlg_LabelAddress)).setText("Server not configured!");
            return true;
        }

        SqliteConnection query = new SqliteConnection(CDadosCarregados.terminalConnection);
        this.serverConfig = new SyncConfig();
        String response = this.serverConfig.load(query, "", CUtil.intToString(server_id));
        if(!response.equals("")) {
            if(this.serverConfig.errorCode != -404) {
                CUtil.showAlertDialog("", response, CSincronizarDlg.this);
                query.freeResults();
                return false;
            }

            // errorCode stays -404, which synchronize later reports as "Server not configured!".
            this.serverConfig.type = 3;
            this.serverConfig.serverName = "";
            this.serverConfig.port = 0;

            ((TextView)this.findViewById(R.id.CSincronizarDlg_LabelAddress)).setText("Server not configured!");

            query.freeResults();
            return false;
        }

        query.freeResults();

        ((TextView)this.findViewById(R.id.CSincronizarDlg_LabelAddress)).setText(this.serverConfig.serverName + ":" + CUtil.intToString(this.serverConfig.port));

        return true;
    }

    /**
     * Worker-thread entry for the import modes. With importSubProjects only importProject runs on
     * the unpacked projectCode folder; otherwise synchronize runs first and importProject follows
     * only when it succeeded and one project was named. On success the activity finishes with
     * result 0; on failure the content is shown again and the controls are re-enabled.
     */
    void runImport () {
        if(importSubProjects) {
            StringHolder importedProjects = new StringHolder(";");
            this.importProject(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectCode), projectCode, importedProjects);
        }
        else {
            this.synchronize(true);

            // An empty projectCode means synchronize already handled every archive, so there is no
            // single project to walk.
            if(!hasError && !projectCode.equals("")) {
                StringHolder importedProjects = new StringHolder(";");
                this.importProject(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectCode), projectCode, importedProjects);
            }
        }

        if(!hasError) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CSincronizarDlg.this.setResult(0);
                    CSincronizarDlg.this.finish();
                }
            });
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();

                    // findViewById returns null when the layout lacks the server panel, and the
                    // re-enable is then skipped.
                    if(CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_ServerLayout) != null) {
                        CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.VISIBLE);
                        CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(true);
                        CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Main pipeline, run on a worker thread. It resets the run state and, when importAuto is 0 or
     * less, syncs with the server according to serverConfig. Then, for each matching .KZP in
     * toPdaDir, it unpacks the archive into appDataDir/<project> and, when createDataBase is set,
     * creates or re-keys the .KDB and offers the .KDF data. It then runs finishSession, extracts
     * resources and follows LINKED_PROJECTS through importLinkedProject. Errors set hasError and
     * errorMessage and move on to the next archive; viewOutput mostly controls the on-screen log
     * and button states.
     */
    void synchronize ( boolean viewOutput ) {
        if(viewOutput) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.GONE);
                    CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(false);
                    CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(false);
                }
            });
        }

        // Reset so hasError reflects only this run's failures.
        hasError = false;
        errorMessage = "";

        if(viewOutput) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CSincronizarDlg.this.messages.clear();
                    if(CSincronizarDlg.this.adapter != null)
                        CSincronizarDlg.this.adapter.notifyDataSetChanged();
                }
            });
            // The posted clear runs before this refresh because both go through the same handler
            // in order.
            refreshLog();
        }

        // One engine serves the whole run: createTables receives its owner and handler, and its
        // failed flag is merged into hasError at the end.
        final SyncEngine engine = new SyncEngine(this);

        if(viewOutput) this.log("Initializing Synchronization...");

        // Copy buffer for unpacking, filled up to 1024 bytes per read.
        byte[] buffer = new byte[1024];
        // Server sync happens only when importAuto is 0 or less; runSync and applyUpdateHistory
        // set it to 1 and work from local archives alone. A sync failure does not stop the archive
        // loop below.
        if(importAuto <= 0) {
            if(serverConfig.errorCode == 0) {
                if(!engine.syncWithServer("")) {
                    hasError = true;
                    errorMessage = "Error synchronizing with server!";
                    if(viewOutput) this.log("Error synchronizing with server!");

                    CUtil.postAlertDialog("", "Error synchronizing with server!", CSincronizarDlg.this, handler);
                }
            }
            else if(serverConfig.errorCode == -404) {
                if(viewOutput) this.log("Server not configured!");
                hasError = true;
                errorMessage = "Server not configured!";

                CUtil.postAlertDialog("", "Server not configured!", CSincronizarDlg.this, handler);
            }
            else {
                if(viewOutput) this.log("Error reading synchronization configuration!");
                hasError = true;
                errorMessage = "Error reading synchronization configuration!";

                CUtil.postAlertDialog("", "Error reading synchronization configuration!", CSincronizarDlg.this, handler);
            }
        }

        // Projects handled in this run, in the ";NAME;" form shared with importLinkedProject, so a
        // linked project reached from two archives is unpacked only once.
        StringHolder importedProjects = new StringHolder(";");

        File filesDir = new File(this.toPdaDir);
        // listFiles returns null when toPdaDir is missing or unreadable, and then no archive is
        // processed.
        File[] files = filesDir.listFiles();
        if(files != null)
            for(int i = 0; i < files.length; i++) {
                // Matched by the last four characters, ignoring case; "Abc.kzp" gives project
                // "Abc".
                if(CUtil.rightChars(files[i].getName(), 4).equalsIgnoreCase(".KZP")) {
                    String zipFile = files[i].getAbsolutePath();

                    String fName = files[i].getName();
                    String projName = CUtil.leftChars(fName, fName.length() - 4);
                    // The comparison with projectCode ignores case too, so "ABC.KZP" matches
                    // project "abc".
                    if(projectCode.equals("") || projName.equalsIgnoreCase(projectCode)) {
                        if(viewOutput) this.log("Processing project " + projName);

                        File dir = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projName));
                        // mkdir creates only the last folder level and its result is ignored, so
                        // an existing folder is simply reused.
                        dir.mkdir();

                        ZipEntry ze;
                        ZipInputStream zip;
                        BufferedOutputStream outFile = null;

                        int zipCount;

                        // An archive that cannot be opened, or whose first entry cannot be read,
                        // is recorded as an error and skipped; the loop goes on to the next file.
                        try {
                            zip = new ZipInputStream(new FileInputStream(zipFile));
                        }
                        catch(Exception ex) {
                            if(viewOutput) {
                                this.log("Error opening project file \"" + zipFile + "\"");
                                this.log(ex.getMessage());
                            }
                            hasError = true;
                            errorMessage = "Error opening project file \"" + zipFile + "\"";
                            continue;
                        }

                        try {
                            ze = zip.getNextEntry();
                        }
                        catch(Exception ex) {
                            if(viewOutput) {
                                this.log("Error reading project file \"" + zipFile + "\"");
                                this.log(ex.getMessage());
                            }

                            hasError = true;
                            errorMessage = "Error reading project file \"" + zipFile + "\"";
                            continue;
                        }

                        // Per-archive state: projectPassword and projectRealPassword hold the key
                        // of the project installed before this archive, as the bare key and as the
                        // stored prefixed form. replace becomes 1 when the existing database is to
                        // be overwritten, and moveExpansion becomes 1 when an .obb entry was
                        // found.
                        String projectPassword = "";
                        String projectRealPassword = "";
                        int replace = 0;
                        int moveExpansion = 0;
                        while(ze != null) {
                            // fileName is where the entry lands, and entryBase is the folder it
                            // must stay inside.
                            String fileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projName + "\\" + ze.getName());
                            String entryBase = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projName);

                            boolean read_password = false;
                            boolean write_file = true;

                            // For a .KPR entry the old project file is read before it is
                            // overwritten below, since it holds the current database key. The
                            // decrypted value loses a known prefix: "KDB_RANDOM_KEY_KDB:" is 19
                            // characters and "KDB_DYNAMIC_KEY_KDB:" is 20, so
                            // "KDB_RANDOM_KEY_KDB:abc" leaves "abc".
                            if(CUtil.rightChars(ze.getName(), 3).equalsIgnoreCase("KPR")) {
                                read_password = true;

                                if(CUtil.fileExists(fileName)) {
                                    SqliteDatabase projectConnection = new SqliteDatabase();

                                    if(projectConnection.open(fileName, "", 1000, false, true)) {
                                        SqliteConnection readProject = new SqliteConnection(projectConnection);
                                        projectRealPassword = CUtil.decryptFromKeystore(CUtil.readMainParameter(readProject, "DB_ENCRYPT_KEY", null), CDadosCarregados.nativeField1);
                                        projectPassword = projectRealPassword;
                                        if(projectPassword.startsWith("KDB_RANDOM_KEY_KDB:"))
                                            projectPassword = CUtil.substringFrom(projectPassword, 19);
                                        else if(projectPassword.startsWith("KDB_DYNAMIC_KEY_KDB:"))
                                            projectPassword = CUtil.substringFrom(projectPassword, 20);

                                        readProject.freeResults();
                                        System.gc();

                                        projectConnection.close();
                                    }
                                }
                            }

                            // An existing .KDB is either kept (write_file false) or marked for
                            // replace according to importAuto; the labelled block lets both
                            // automatic modes skip the question.
                            if(CUtil.rightChars(ze.getName(), 3).equalsIgnoreCase("KDB") && CUtil.fileExists(fileName)) {
                                codeforaexistente:
                                {
                                    if(importAuto == 1) {
                                        write_file = false;
                                        break codeforaexistente;
                                    }
                                    if(importAuto == 2) {
                                        replace = 1;
                                        break codeforaexistente;
                                    }

                                    // The answer is read right after showConfirmDialog: 0 marks
                                    // the database for replacement, and any other value, including
                                    // an unchanged -1, keeps it and skips this entry.
                                    IntHolder yesOrNo = new IntHolder(-1);
                                    CUtil.showConfirmDialog("", "The project " + projName + " already exists. Do you wish to repair it?\nChoose 'No' to replace the project.", CSincronizarDlg.this, handler, yesOrNo);
                                    if(yesOrNo.value == 0)
                                        replace = 1;
                                    else
                                        write_file = false;
                                }
                            }

                            // KIM entries are never unpacked by this method.
                            if(CUtil.rightChars(ze.getName(), 3).equalsIgnoreCase("KIM"))
                                write_file = false;

                            // An .obb entry named after the project goes to the app's OBB folder
                            // instead, with ".1.<project>" replaced by ".<versionCode>.<package>".
                            // For project P, version code 7 and package app.pkg, "main.1.P.obb"
                            // becomes "main.7.app.pkg.obb"; if the version lookup throws, 1 is
                            // used.
                            if(ze.getName().endsWith(projName + ".obb")) {
                                int versionCode = 1;

                                try {
                                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                }
                                catch(Exception ex) {}

                                fileName = CUtil.withTrailingSeparator(getObbDir().getAbsolutePath(), false) + ze.getName().replace(".1." + projName, "." + CUtil.intToString(versionCode) + "." + getPackageName());
                                entryBase = getObbDir().getAbsolutePath();
                                moveExpansion = 1;
                            }

                            try {
                                if(write_file) {
                                    // Entry names that resolve outside entryBase, such as ones
                                    // with ".." segments, throw and stop this archive.
                                    if(!isInsideFolder(entryBase, fileName))
                                        throw new Exception("Invalid file name \"" + ze.getName() + "\" in project file!");

                                    // Clears a read-only flag left on a previous copy so the file
                                    // can be overwritten; errors here are ignored because opening
                                    // the stream below reports a file that cannot be written.
                                    try {
                                        if(read_password && hotReload) {
                                            File f = new File(fileName + "_HOTRELOAD");
                                            f.setWritable(true);
                                        }
                                        else {
                                            File f = new File(fileName);
                                            f.setWritable(true);
                                        }
                                    }
                                    catch(Exception ex) {}

                                    if(read_password && hotReload)
                                        outFile = new BufferedOutputStream(new FileOutputStream(fileName + "_HOTRELOAD"));
                                    else
                                        outFile = new BufferedOutputStream(new FileOutputStream(fileName));

                                    // read returns -1 at the end of the current entry, which ends
                                    // the copy for this entry only.
                                    while((zipCount = zip.read(buffer)) > 0)
                                        outFile.write(buffer, 0, zipCount);
                                    outFile.flush();

                                    outFile.close();

                                    // Hot reload: restore the extracted project into the project currently in use
                                    if(read_password && hotReload) {
                                        // The in-use file at fileName is opened and backupFile
                                        // copies the _HOTRELOAD file into it, after which the side
                                        // file is deleted; either failure goes to the catch below.
                                        SqliteDatabase hotreloadConnection = new SqliteDatabase();
                                        if(!hotreloadConnection.open(fileName, "", 1000, false, true))
                                            throw new Exception("Error connecting to current project database for hotreload update!\r\n" + hotreloadConnection.errorMessage);

                                        if(!hotreloadConnection.backupFile("", fileName + "_HOTRELOAD", false, true, false, ""))
                                            throw new Exception("Error restoring new project into current project for hotreload update!\r\n" + hotreloadConnection.errorMessage);

                                        hotreloadConnection.close();

                                        new File(fileName + "_HOTRELOAD").delete();
                                    }
                                }
                            }
                            catch(Exception ex) {
                                // Any unpack failure closes the output and the archive and breaks
                                // out of the entry loop; the project setup after the loop still
                                // runs.
                                if(viewOutput) {
                                    this.log("Error unzipping file \"" + ze.getName() + "\" from project file \"" + zipFile + "\"\r\n" + ex.getMessage());
                                    this.log(ex.getMessage());
                                }

                                if(outFile != null) {
                                    try {
                                        outFile.close();
                                    }
                                    catch(Exception ex1) {}
                                }
                                try {
                                    zip.close();
                                }
                                catch(Exception ex1) {}

                                hasError = true;
                                errorMessage = "Error unzipping file \"" + ze.getName() + "\" from project file \"" + zipFile + "\"\r\n" + ex.getMessage();
                                break;
                            }

                            try {
                                // A read error ends the entry loop by setting ze to null; the
                                // project setup below still runs.
                                ze = zip.getNextEntry();
                            }
                            catch(Exception ex) {
                                if(viewOutput) {
                                    this.log("Error reading project file \"" + zipFile + "\"");
                                    this.log(ex.getMessage());
                                }
                                hasError = true;
                                errorMessage = "Error reading project file \"" + zipFile + "\"";
                                ze = null;
                            }
                        }

                        try {
                            zip.close();
                        }
                        catch(Exception ex) {}

                        // These globals name this project's .KDF in ToPDA (e.g. ToPDA/ABC.KDF) and
                        // the archive, and are set before addData and finishSession run below.
                        CDadosCarregados.importDataFile = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + projName) + ".KDF";
                        CDadosCarregados.importZipFile = files[i].getAbsolutePath();

                        // Paths are rebuilt from the project name, not from the archive entries,
                        // so the project must provide <name>.KPR.
                        String fileName, oldDbName;
                        if (projectFolder.equals("")) {
                            fileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projName + "\\" + projName + ".KPR");
                            oldDbName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" +  projName + "\\" + projName + ".KDB");
                        }
                        else {
                            fileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + projectFolder + "\\" + projName + ".KPR");
                            oldDbName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + projectFolder + "\\" + projName + ".KDB");
                        }

                        SqliteDatabase projectConnection = new SqliteDatabase();
                        SqliteDatabase dbConnection = new SqliteDatabase();

                        // A project file that cannot be opened skips to the next archive with
                        // hasError set.
                        if(!projectConnection.open(fileName, "", 1000, false, true)) {
                            if(viewOutput) this.log("Error creating project ");
                            hasError = true;
                            errorMessage = "Error creating project ";
                            continue;
                        }
                        else {
                            SqliteConnection readProject = new SqliteConnection(projectConnection);
                            // storedPassword is the key in the newly unpacked .KPR, unlike
                            // projectPassword, which came from the file it replaced.
                            String storedPassword = CUtil.decryptFromKeystore(CUtil.readMainParameter(readProject, "DB_ENCRYPT_KEY", null), CDadosCarregados.nativeField1);
                            boolean usingKeystore = CUtil.StringToInt(CUtil.readMainParameter(readProject, "DB_ENCRYPT_PASSWORD_WITH_KEYSTORE", null)) != 0;
                            int randomDbPassword = CUtil.StringToInt(CUtil.readMainParameter(readProject, "DB_ENCRYPT_PASSWORD_RANDOM", null));
                            readProject.freeResults();
                            System.gc();

                            // When replacing, the database comes from the archive, so it is opened
                            // with the archive's own key.
                            if(replace != 0)
                                projectPassword = storedPassword;

                            // A new database without a password is opened with a placeholder one
                            String openPassword;
                            // Example: a first install with no previous .KPR leaves
                            // projectPassword empty, and if no .KDB exists yet the new file is
                            // opened with the placeholder, which is later changed to
                            // storedPassword.
                            if(projectPassword.equals("") && !CUtil.fileExists(oldDbName))
                                openPassword = "XPTO";
                            else
                                openPassword = projectPassword;

                            this.log("Project " + projName + " created!");

                            // Without createDataBase the database file is not touched and only
                            // parameters, resources and links are handled.
                            if(createDataBase) {
                                // With importAuto 2 and no .KDB entry overwriting it, the old
                                // database and its journal are deleted so a new empty one is
                                // created.
                                if(replace == 0 && importAuto == 2) {
                                    new File(oldDbName).delete();
                                    new File(oldDbName + "-journal").delete();
                                }

                                if(!dbConnection.open(oldDbName, openPassword, 1000, false, false)) {
                                    if(viewOutput) this.log("Error creating project " + projName);
                                    projectConnection.close();
                                    hasError = true;
                                    errorMessage = "Error creating project " + projName;
                                    continue;
                                }

                                // createTables builds the schema from the project definition; on
                                // failure the database is put back on storedPassword before
                                // closing, so it is not left with the opening key.
                                if(!SyncEngine.createTables(projectConnection, dbConnection, false, engine.owner, engine.owner.handler)) {
                                    if(viewOutput) this.log("Error creating tables for project " + projName);
                                    if(!openPassword.equals(storedPassword))
                                        dbConnection.changePassword(storedPassword);
                                    projectConnection.close();
                                    dbConnection.close();
                                    hasError = true;
                                    errorMessage = "Error creating tables for project " + projName;
                                    continue;
                                }

                                // Chooses the final key: a random-key project that already had a
                                // random key keeps it; a random-key project without one gets a
                                // fresh random key; a dynamic-key project keeps its key; otherwise
                                // the new .KPR's key becomes the real password. Only the first
                                // three cases rewrite DB_ENCRYPT_KEY.
                                boolean changePassword = false;

                                if(randomDbPassword > 0 && projectRealPassword.startsWith("KDB_RANDOM_KEY_KDB:")) {
                                    storedPassword = projectPassword;
                                    changePassword = true;
                                }
                                else if(randomDbPassword > 0) {
                                    storedPassword = CUtil.generateRandomKey();
                                    projectRealPassword = "KDB_RANDOM_KEY_KDB:" + storedPassword;
                                    changePassword = true;
                                }
                                else if(projectRealPassword.startsWith("KDB_DYNAMIC_KEY_KDB:")) {
                                    storedPassword = projectPassword;
                                    changePassword = true;
                                }
                                else
                                    projectRealPassword = storedPassword;

                                // Re-keyed only when the chosen key differs from the opening one;
                                // e.g. opened with the placeholder and a stored key "k1", it is
                                // changed to "k1".
                                if(!openPassword.equals(storedPassword))
                                    dbConnection.changePassword(storedPassword);

                                if(changePassword) {
                                    // The prefixed real password is protected, with the keystore
                                    // when usingKeystore is set, and saved in the project, so the
                                    // next run can recover it and cut the prefix again.
                                    String cryptedPassword = CUtil.protectValue(CDadosCarregados.m_projectContext, projectRealPassword, usingKeystore, CDadosCarregados.nativeField1);

                                    SqliteConnection updateProject = new SqliteConnection(projectConnection);
                                    CUtil.saveMainParameter(updateProject, "DB_ENCRYPT_KEY", cryptedPassword, false);
                                    updateProject.freeResults();
                                    System.gc();
                                }

                                // Data is offered only when ToPDA holds <project>.KDF; declining,
                                // or any answer other than 1, clears both globals.
                                if(CUtil.fileExists(CDadosCarregados.importDataFile)) {
                                    IntHolder yesOrNo = new IntHolder(-1);
                                    if(importDataAuto)
                                        yesOrNo.value = 1;
                                    else
                                        CUtil.showConfirmDialog("", "Do you wish to import data to this project?", CSincronizarDlg.this, handler, yesOrNo);

                                    if(yesOrNo.value == 1) {
                                        // A data import failure skips the rest of this archive,
                                        // including finishSession and its linked projects.
                                        if(!engine.addData(projectConnection, dbConnection)) {
                                            if(viewOutput) this.log("Error adding data to project " + projName);
                                            projectConnection.close();
                                            dbConnection.close();
                                            hasError = true;
                                            errorMessage = "Error adding data to project " + projName;
                                            continue;
                                        }

                                        if(viewOutput) this.log("Data added to project " + projName);
                                    }
                                    else {
                                        CDadosCarregados.importDataFile = "";
                                        CDadosCarregados.importZipFile = "";
                                    }
                                }

                                dbConnection.close();
                            }

                            // finishSession runs whether or not a database was created.
                            engine.finishSession();

                            SqliteConnection query = new SqliteConnection(projectConnection);

                            // LINKED_PROJECTS is read only for projects that got this far, so
                            // failed ones do not pull in their links.
                            if(!query.execute("Select TERVAL From MFTER Where TERPAR='LINKED_PROJECTS'")) {
                                if(viewOutput) this.log("Error reading project " + projName + " parameters!");
                                projectConnection.close();
                                hasError = true;
                                errorMessage = "Error reading project " + projName + " parameters!";
                                continue;
                            }

                            query.moveFirst();
                            String linkedProjects = "";
                            if(!query.isEof())
                                linkedProjects = query.getValue(0);

                            projectConnection.close();

                            if(viewOutput) this.log("Extracting resources...");
                            // Both arguments are the project's own name here, unlike
                            // importProject.
                            SyncEngine.extractResources(projName, projName);
                            // Recorded before the links are handled, so a link back to this
                            // project is not unpacked again.
                            importedProjects.value += projName.toUpperCase() + ";";

                            if(linkedProjects.length() > 0) {
                                // Links are unpacked into this project's folder, and each passes
                                // on this project's random-password setting and keystore flag.
                                CMyToken toks = new CMyToken(linkedProjects, String.valueOf('\002'));
                                while(toks.HasTokens()) {
                                    CMyToken toks2 = new CMyToken(toks.GetNextToken(), String.valueOf('\005'));

                                    String linkedName = toks2.GetNextToken();
                                    boolean isRequired = CUtil.StringToInt(toks2.GetNextToken()) != 0;

                                    if(linkedName.length() > 0)
                                        this.importLinkedProject(projName, randomDbPassword, usingKeystore,
                                                CUtil.getDelimitedField(linkedName, 0, '.'),
                                                importedProjects, engine, isRequired, viewOutput);
                                }
                            }

                            // Expansion files are processed only when this archive carried an
                            // .obb, and only after its links.
                            if (moveExpansion != 0) {
                                if(viewOutput) this.log("Processing apk expansion files...");
                                processExpansionFiles(viewOutput);
                            }
                        }
                    }
                }
            }

        // engine.failed is taken into hasError only when nothing else failed.
        if(!hasError)
            hasError = engine.failed;

        if(viewOutput) {
            this.log("Synchronization finished!");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The server panel comes back only on error; the buttons are re-enabled either
                    // way.
                    if(hasError)
                        CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.VISIBLE);
                    CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(true);
                    CSincronizarDlg.this.findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(true);
                }
            });
        }
    }

    /**
     * Handles OBB files in the app's OBB folder, the "main" set and then the "patch" set. For each
     * set it keeps one file and deletes the others. When that file's MD5 differs from the one
     * saved in <prefix>.obb.hash under appDataDir, its '#'-prefixed entries are unpacked into
     * ToPDA and handed to SyncManager.moveIncomingFiles. The new MD5 is saved afterwards, so an
     * unchanged file is not unpacked again later.
     */
    void processExpansionFiles(boolean viewOutput) {
        String path = CUtil.withTrailingSeparator(getObbDir().getAbsolutePath(), false);
        File dir = new File(path);

        byte[] buffer = new byte[1024];
        BufferedOutputStream outFile = null;
        int count;
        String file;

        for(int i = 0; i < 2; i++) {
            String prefix = (i == 0) ? "main" : "patch";
            // Candidates for this prefix are selected by a pattern built from the prefix and the
            // package name; a null listing skips the set.
            File files[] = dir.listFiles(new RegexFileFilter(prefix + ".*." + getPackageName() + ".obb"));
            if(files == null)
                continue;

            // last_nr ends as the index of the last listed file whose second dot-separated field
            // is a positive number, not the one with the highest number; with "main.3.x.obb"
            // listed after "main.5.x.obb" it picks the 3. No such file skips the set.
            int last_nr = -1;
            for(int j = 0; j < files.length; j++) {
                int nr = CUtil.StringToInt(CUtil.getDelimitedFieldStr(files[j].getName(), 1, "."));
                if(nr > 0)
                    last_nr = j;
            }
            if(last_nr < 0)
                continue;

            // Every other file of the set is deleted, leaving only the chosen one.
            for(int j = 0; j < files.length; j++) {
                if(j != last_nr)
                    files[j].delete();
            }

            // A positive doReplace means the hash file was read; otherwise oldMd5 stays empty and
            // any file counts as changed.
            IntHolder doReplace = new IntHolder(0);
            String hashFile = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + prefix + ".obb.hash");
            byte[] hashContents = CUtil.readFileBytes(hashFile, doReplace);
            String oldMd5 = "";
            if(doReplace.value > 0)
                oldMd5 = CUtil.bytesToUtf8String(hashContents);

            String newMd5 = CUtil.fileMd5(files[last_nr].getAbsolutePath());
            if(!oldMd5.equalsIgnoreCase(newMd5)) {
                // If the file cannot be opened as a zip, nothing is unpacked but the new hash is
                // still saved below.
                ZipInputStream zip = null;
                try {
                    zip = new ZipInputStream(new FileInputStream(files[last_nr]));
                }
                catch(Exception ex) {}
                if(zip != null) {
                    ZipEntry entry;
                    boolean hasEntries = false;
                    try {
                        entry = zip.getNextEntry();
                    }
                    catch(Exception ex) {
                        if(viewOutput) {
                            this.log("Error reading expansion file \"" + files[last_nr].getAbsolutePath() + "\"");
                            this.log(ex.getMessage());
                        }
                        hasError = true;
                        errorMessage = "Error reading expansion file \"" + files[last_nr].getAbsolutePath() + "\"\r\n" + ex.getMessage();
                        // A failure on the first entry returns at once, skipping the hash write
                        // and any remaining prefix.
                        return;
                    }
                    while(entry != null) {
                        file = "";
                        // Only entries starting with "#01", or starting with '#' and holding at
                        // least two '#', are unpacked; "#02#x.KZP" qualifies and "#x.KZP" does
                        // not.
                        if(entry.getName().startsWith("#01"))
                            file = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + entry.getName());
                        else if(entry.getName().startsWith("#") && CUtil.countChar(entry.getName(), '#') > 1)
                            file = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\" + entry.getName());

                        if(!file.equals("")) {
                            outFile = null;
                            try {
                                // Names that would resolve outside ToPDA are refused.
                                if(!isInsideFolder(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\"), file))
                                    throw new Exception("Invalid file name \"" + entry.getName() + "\" in expansion file!");

                                outFile = new BufferedOutputStream(new FileOutputStream(file));

                                while((count = zip.read(buffer)) > 0)
                                    outFile.write(buffer, 0, count);
                                outFile.flush();

                                outFile.close();
                                // Records that at least one file reached ToPDA, which is what
                                // triggers moveIncomingFiles.
                                hasEntries = true;
                            }
                            catch(Exception ex) {
                                if (viewOutput) {
                                    this.log("Error unzipping file \"" + entry.getName() +
                                            "\" from expansion file \"" + files[last_nr].getAbsolutePath() + "\"");
                                    this.log(ex.getMessage());
                                }

                                if (outFile != null) {
                                    try {
                                        outFile.close();
                                    }
                                    catch(Exception ex1) {}
                                }
                                try {
                                    zip.close();
                                }
                                catch(Exception ex1) {}

                                hasError = true;
                                errorMessage = "Error unzipping file \"" + entry.getName() +
                                        "\" from expansion file \"" + files[last_nr].getAbsolutePath() + "\"\r\n" + ex.getMessage();
                                // The break leaves the entry loop with the archive already closed;
                                // the hash is still written below.
                                break;
                            }
                        }

                        try {
                            entry = zip.getNextEntry();
                        }
                        catch(Exception ex) {
                            if(viewOutput) {
                                this.log("Error reading expansion file \"" + files[last_nr].getAbsolutePath() + "\"");
                                this.log(ex.getMessage());
                            }

                            hasError = true;
                            errorMessage = "Error reading expansion file \"" + files[last_nr].getAbsolutePath() + "\"\r\n" + ex.getMessage();
                            entry = null;
                        }
                    }
                    try {
                        zip.close();
                    }
                    catch(Exception ex) {}

                    if(hasEntries)
                        SyncManager.moveIncomingFiles(this, handler);
                }

                // Saved whenever the MD5 differed, including after unpack errors, so the same file
                // is not unpacked again on the next run.
                CUtil.writeBytesToFile(hashFile, CUtil.toUtf8Bytes(newMd5));
            }
        }
    }

    /**
     * Unpacks a linked project's archive, <projectToImport>.KZP inside
     * appDataDir/<projectToImportFrom>, into that same parent folder, then sets up its .KPR and
     * .KDB as synchronize does and recurses into its own links. A project already in
     * importedProjects only has the globals updated and finishSession called. A missing archive is
     * an error only when isRequired, and is otherwise skipped without a message.
     */
    void importLinkedProject ( String projectToImportFrom, int randomDbPassword, boolean usingKeystore,
                               String projectToImport, StringHolder importedProjects, SyncEngine engine, boolean isRequired,
                               boolean viewOutput ) {
        // The archive is looked up in the parent project's folder, not in ToPDA.
        String zipfile = CDadosCarregados.appDataDir + "/" + projectToImportFrom + "/" + projectToImport + ".KZP";
        String projectPassword = "";
        String projectRealPassword = "";
        boolean replace = false;

        // Already imported: finishSession still runs, with importZipFile set to this archive and
        // importDataFile cleared.
        int alreadyImported = importedProjects.value.indexOf(";" + projectToImport.toUpperCase() + ";");
        if(alreadyImported >= 0) {
            CDadosCarregados.importDataFile = "";
            CDadosCarregados.importZipFile = zipfile;
            engine.finishSession();
            return;
        }

        if(!CUtil.fileExists(zipfile)) {
            if(isRequired) {
                if(viewOutput) {
                    this.log("Error opening project file \"" + zipfile + "\"");
                    this.log("File not found!");
                }
                hasError = true;
                errorMessage = "Error opening project file \"" + zipfile + "\"\r\nFile not found!";
                return;
            }
            else
                return;
        }

        if(viewOutput) this.log("Processing project " + projectToImport);

        ZipEntry ze;
        BufferedOutputStream outFile = null;
        int zipCount;
        byte[] buffer = new byte[1024];
        ZipInputStream zip;

        try {
            zip = new ZipInputStream(new FileInputStream(zipfile));
        }
        catch(Exception ex) {
            if(viewOutput) {
                this.log("Error opening project file \"" + zipfile + "\"");
                this.log(ex.getMessage());
            }
            hasError = true;
            errorMessage = "Error opening project file \"" + zipfile + "\"\r\n" + ex.getMessage();
            return;
        }

        try {
            ze = zip.getNextEntry();
        }
        catch(Exception ex) {
            if(viewOutput) {
                this.log("Error reading project file \"" + zipfile + "\"");
                this.log(ex.getMessage());
            }

            hasError = true;
            errorMessage = "Error reading project file \"" + zipfile + "\"\r\n" + ex.getMessage();
            return;
        }

        while(ze != null) {
            // Entries go into the parent project's folder, so a linked project's files sit beside
            // the parent's.
            String fileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectToImportFrom + "\\" + ze.getName());

            boolean read_password = false;
            boolean write_file = true;
            if(CUtil.rightChars(ze.getName(), 3).equalsIgnoreCase("KPR")) {
                read_password = true;

                if(CUtil.fileExists(fileName)) {
                    SqliteDatabase openConnection = new SqliteDatabase();

                    if(openConnection.open(fileName, "", 1000, false, true)) {
                        SqliteConnection readProject = new SqliteConnection(openConnection);
                        projectRealPassword = CUtil.decryptFromKeystore(CUtil.readMainParameter(readProject, "DB_ENCRYPT_KEY", null), CDadosCarregados.nativeField1);
                        projectPassword = projectRealPassword;
                        if(projectPassword.startsWith("KDB_RANDOM_KEY_KDB:"))
                            projectPassword = CUtil.substringFrom(projectPassword, 19);
                        else if(projectPassword.startsWith("KDB_DYNAMIC_KEY_KDB:"))
                            projectPassword = CUtil.substringFrom(projectPassword, 20);

                        readProject.freeResults();
                        System.gc();

                        openConnection.close();
                    }
                }
            }

            // Same keep-or-replace choice as in synchronize, driven by importAuto or the user's
            // answer.
            if(CUtil.rightChars(ze.getName(), 3).equalsIgnoreCase("KDB") && CUtil.fileExists(fileName)) {
                codeforaexistente:
                {
                    if(importAuto == 1) {
                        write_file = false;
                        break codeforaexistente;
                    }
                    if(importAuto == 2) {
                        replace = true;
                        break codeforaexistente;
                    }

                    IntHolder yesOrNo = new IntHolder(-1);
                    CUtil.showConfirmDialog("", "The project " + projectToImport + " already exists. Do you wish to repair it?\nChoose 'No' to replace the project.", CSincronizarDlg.this, handler, yesOrNo);
                    if(yesOrNo.value == 0)
                        replace = true;
                    else
                        write_file = false;
                }
            }

            if(CUtil.rightChars(ze.getName(), 3).equalsIgnoreCase("KIM"))
                write_file = false;

            try {
                if(write_file) {
                    // Entries must stay inside the parent project's folder.
                    if(!isInsideFolder(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectToImportFrom), fileName))
                        throw new Exception("Invalid file name \"" + ze.getName() + "\" in project file!");

                    try {
                        if(read_password && hotReload) {
                            File f = new File(fileName + "_HOTRELOAD");
                            f.setWritable(true);
                        }
                        else {
                            File f = new File(fileName);
                            f.setWritable(true);
                        }
                    }
                    catch(Exception ex) { }

                    if(read_password && hotReload)
                        outFile = new BufferedOutputStream(new FileOutputStream(fileName + "_HOTRELOAD"));
                    else
                        outFile = new BufferedOutputStream(new FileOutputStream(fileName));

                    while((zipCount = zip.read(buffer)) > 0)
                        outFile.write(buffer, 0, zipCount);
                    outFile.flush();

                    outFile.close();

                    // Hot reload: restore the extracted project into the project currently in use
                    if(read_password && hotReload) {
                        SqliteDatabase hotreloadConnection = new SqliteDatabase();
                        if(!hotreloadConnection.open(fileName, "", 1000, false, true))
                            throw new Exception("Error connecting to current project database for hotreload update!\r\n" + hotreloadConnection.errorMessage);

                        if(!hotreloadConnection.backupFile("", fileName + "_HOTRELOAD", true, true, false, ""))
                            throw new Exception("Error restoring new project into current project for hotreload update!\r\n" + hotreloadConnection.errorMessage);

                        hotreloadConnection.close();

                        new File(fileName + "_HOTRELOAD").delete();
                    }
                }
            }
            catch(Exception ex) {
                if(viewOutput) {
                    this.log("Error unzipping file \"" + ze.getName() + "\" from project file \"" + zipfile + "\"");
                    this.log(ex.getMessage());
                }

                if(outFile != null) {
                    try {
                        outFile.close();
                    }
                    catch(Exception ex1) {}
                }
                try {
                    zip.close();
                }
                catch(Exception ex1) {}

                hasError = true;
                errorMessage = "Error unzipping file \"" + ze.getName() + "\" from project file \"" + zipfile + "\"\r\n" + ex.getMessage();
                // An unpack failure returns at once, so this project gets no database setup and
                // its links are not followed.
                return;
            }

            try {
                ze = zip.getNextEntry();
            }
            catch(Exception ex) {
                if(viewOutput) {
                    this.log("Error reading project file \"" + zipfile + "\"");
                    this.log(ex.getMessage());
                }
                hasError = true;
                errorMessage = "Error reading project file \"" + zipfile + "\"\r\n" + ex.getMessage();
                ze = null;
            }
        }

        try {
            zip.close();
        }
        catch(Exception ex) {}

        // Linked projects never import a .KDF data file; only the archive path is recorded for
        // finishSession.
        CDadosCarregados.importDataFile = "";
        CDadosCarregados.importZipFile = zipfile;

        String fileName = "";
        String oldDbName = "";
        if (this.projectFolder.equals("")) {
            fileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectToImportFrom + "\\" + projectToImport + ".KPR");
            oldDbName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectToImportFrom + "\\" + projectToImport + ".KDB");
        }
        else {
            fileName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + this.projectFolder + "\\" + projectToImport + ".KPR");
            oldDbName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + this.projectFolder + "\\" + projectToImport + ".KDB");
        }

        SqliteDatabase projectConnection = new SqliteDatabase();
        SqliteDatabase dbConnection = new SqliteDatabase();

        if(!projectConnection.open(fileName, "", 1000, false, true)) {
            if(viewOutput) this.log("Error creating project ");
            hasError = true;
            errorMessage = "Error creating project ";
            return;
        }

        SqliteConnection readProject = new SqliteConnection(projectConnection);
        String storedPassword = CUtil.decryptFromKeystore(CUtil.readMainParameter(readProject, "DB_ENCRYPT_KEY", null), CDadosCarregados.nativeField1);
        // A caller value of 2 is kept for the whole link chain, and any other value is replaced by
        // the linked project's own setting; e.g. parent 1 with link setting 0 gives 0, parent 2
        // gives 2.
        int tempRandomDbPassword = randomDbPassword;
        if (randomDbPassword != 2)
            tempRandomDbPassword = CUtil.StringToInt(CUtil.readMainParameter(readProject, "DB_ENCRYPT_PASSWORD_RANDOM", null));
        readProject.freeResults();
        System.gc();

        if(replace)
            projectPassword = storedPassword;

        // A new database without a password is opened with a placeholder one
        String openPassword;
        if(projectPassword.equals("") && !CUtil.fileExists(oldDbName))
            openPassword = "XPTO";
        else
            openPassword = projectPassword;

        if(viewOutput) this.log("Project " + projectToImport + " created!");

        // From here the key handling matches synchronize, with tempRandomDbPassword in place of
        // the project's own setting.
        if(createDataBase) {
            if(!replace && importAuto == 2) {
                new File(oldDbName).delete();
                new File(oldDbName + "-journal").delete();
            }

            if(!dbConnection.open(oldDbName, openPassword, 1000, false, false)) {
                if(viewOutput) this.log("Error creating project " + projectToImport);
                projectConnection.close();
                hasError = true;
                errorMessage = "Error creating project " + projectToImport;
                return;
            }

            if(!SyncEngine.createTables(projectConnection, dbConnection, false, engine.owner, engine.owner.handler)) {
                if(viewOutput) this.log("Error creating tables for project " + projectToImport);
                if(!openPassword.equals(storedPassword))
                    dbConnection.changePassword(storedPassword);
                projectConnection.close();
                dbConnection.close();
                hasError = true;
                errorMessage = "Error creating tables for project " + projectToImport;
                return;
            }

            boolean changePassword = false;

            if(tempRandomDbPassword > 0 && projectRealPassword.startsWith("KDB_RANDOM_KEY_KDB:")) {
                storedPassword = projectPassword;
                changePassword = true;
            }
            else if(tempRandomDbPassword > 0) {
                storedPassword = CUtil.generateRandomKey();
                projectRealPassword = "KDB_RANDOM_KEY_KDB:" + storedPassword;
                changePassword = true;
            }
            else if(projectRealPassword.startsWith("KDB_DYNAMIC_KEY_KDB:")) {
                storedPassword = projectPassword;
                changePassword = true;
            }
            else
                projectRealPassword = storedPassword;

            if(!openPassword.equals(storedPassword))
                dbConnection.changePassword(storedPassword);

            if(changePassword) {
                String cryptedPassword = CUtil.protectValue(CDadosCarregados.m_projectContext, projectRealPassword, usingKeystore, CDadosCarregados.nativeField1);

                SqliteConnection updateProject = new SqliteConnection(projectConnection);
                CUtil.saveMainParameter(updateProject, "DB_ENCRYPT_KEY", cryptedPassword, false);
                updateProject.freeResults();
                System.gc();
            }

            dbConnection.close();
        }

        engine.finishSession();

        SqliteConnection query = new SqliteConnection(projectConnection);

        if(!query.execute("Select TERVAL From MFTER Where TERPAR='LINKED_PROJECTS'")) {
            if(viewOutput) this.log("Error reading project " + projectToImport + " parameters!");
            projectConnection.close();
            hasError = true;
            errorMessage = "Error reading project " + projectToImport + " parameters!";
            return;
        }

        query.moveFirst();
        String linkedProjects = "";
        if(!query.isEof())
            linkedProjects = query.getValue(0);

        query.freeResults();

        projectConnection.close();

        this.log("Extracting resources...");
        // The parent is the first argument and the linked project the second.
        SyncEngine.extractResources(projectToImportFrom, projectToImport);

        // Recorded only after a full setup; an early return leaves the name out, so a later link
        // to it tries again.
        importedProjects.value += projectToImport.toUpperCase() + ";";

        if(linkedProjects.length() > 0) {
            CMyToken toks = new CMyToken(linkedProjects, String.valueOf('\002'));
            while(toks.HasTokens()) {
                CMyToken toks2 = new CMyToken(toks.GetNextToken(), String.valueOf('\005'));

                String linkedName = toks2.GetNextToken();
                boolean linkedRequired = CUtil.StringToInt(toks2.GetNextToken()) != 0;

                // Recursion keeps the original parent folder and the caller's randomDbPassword, so
                // every nested link is unpacked into the same top-level project folder.
                if(linkedName.length() > 0)
                    this.importLinkedProject(projectToImportFrom, randomDbPassword, usingKeystore,
                            CUtil.getDelimitedField(linkedName, 0, '.'),
                            importedProjects, engine, linkedRequired, viewOutput);
            }
        }
    }

    /**
     * Posts a refresh of the log list and a scroll to its last line; a no-op until onCreate sets
     * adapter.
     */
    void refreshLog() {
        if(this.adapter == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                CSincronizarDlg.this.adapter.notifyDataSetChanged();
                CSincronizarDlg.this.listView.setSelection(adapter.getCount()-1);
            }
        });
    }

    /**
     * Hot-reloads the current project in place and returns an empty string on success or an error
     * text otherwise. It runs synchronize silently for CDadosCarregados.projectCode with
     * importAuto 1 and hotReload on, inside an exclusive transaction on the main connection. It
     * then replays every ExecutedSQL row of the update history table in that same transaction.
     * Every exit after the transaction starts commits rather than rolling back, and the flags set
     * here stay set on this instance.
     */
    public String applyUpdateHistory () {
        this.importAuto = 1;
        this.importDataAuto = false;
        this.createDataBase = true;
        this.importSubProjects = false;
        this.hotReload = true;

        this.projectCode = CDadosCarregados.projectCode;
        this.toPdaDir = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\");

        SqliteConnection exclusiveQuery = new SqliteConnection(CDadosCarregados.mainConnection);
        if(!exclusiveQuery.beginExclusiveTransaction()) {
            exclusiveQuery.freeResults();
            return "Error committing exclusive transaction!\r\n" + exclusiveQuery.errorMessage;
        }

        // With viewOutput false no panel or button updates are posted, so the run does not depend
        // on the dialog's views.
        this.synchronize(false);
        // The exclusive transaction is committed on this return, and the error text is passed
        // back.
        if(hasError) {
            exclusiveQuery.commitTransaction();
            exclusiveQuery.freeResults();
            return this.errorMessage;
        }

        SqliteConnection projectsQuery = new SqliteConnection(CDadosCarregados.mainConnection);
        // Replayed in ROWID order, so statements run in the order they were recorded.
        if(!projectsQuery.execute("Select ExecutedSQL From KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY Order By ROWID")) {
            projectsQuery.freeResults();
            exclusiveQuery.commitTransaction();
            exclusiveQuery.freeResults();
            return "Error retrieving project updates history!\r\n" + projectsQuery.errorMessage;
        }

        projectsQuery.moveFirst();

        while(!projectsQuery.isEof()) {
            // Each statement runs through exclusiveQuery so it belongs to the same transaction;
            // the first failure commits what ran so far and returns its error.
            if(!exclusiveQuery.execute(projectsQuery.getValue(0))) {
                String errorText = exclusiveQuery.errorMessage;
                exclusiveQuery.commitTransaction();

                projectsQuery.freeResults();
                exclusiveQuery.freeResults();
                return "Error restoring update history!\r\n" + errorText;
            }

            projectsQuery.moveNext();
        }

        projectsQuery.freeResults();

        if(!exclusiveQuery.commitTransaction()) {
            exclusiveQuery.freeResults();
            return "Error initializing exclusive transaction on project database!\r\n" + exclusiveQuery.errorMessage;
        }

        exclusiveQuery.freeResults();

        return "";
    }

    /**
     * Request code 4 is the server settings dialog opened by the server button; result 1 reloads
     * server id 1 so serverConfig and the address label show the new settings.
     */
    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        if(requestCode == 4 && resultCode == 1)
            loadServerAddress(1);
    }

    // Shows the dialog's content again and closes the progress dialog; on the UI thread.
    private void showContent () {
        if(contentView != null)
            contentView.setVisibility(View.VISIBLE);

        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Posts showContent so worker threads can bring the content back.
     */
    private void restoreContent () {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });
    }

    /**
     * Reads the run options from the intent, builds the log list and buttons, and loads server id
     * 1. It then starts a worker thread: runImport when an import or immediate sync is requested,
     * otherwise runSync or synchronize, or only a content restore when the server is not ready. A
     * successful non-import run shows a toast and finishes with result 0.
     */
    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.csincronizardlg);
        KClientDlg.applyTopInset(this);

        final Intent intent = getIntent();
        this.importAuto = intent.getIntExtra("m_importAuto", 0);
        this.importDataAuto = intent.getBooleanExtra("m_importDataAuto", false);
        this.createDataBase = intent.getBooleanExtra("m_createDataBase", false);
        this.importFromSd = intent.getBooleanExtra("m_importFromSD", false);
        this.startSync = intent.getBooleanExtra("m_startSinc", false);
        this.importSubProjects = intent.getBooleanExtra("m_importSubProjects", false);
        // A missing extra becomes the empty string, which means all archives.
        this.projectCode = intent.getStringExtra("m_projectCodeToHandle");
        if(this.projectCode == null)
            projectCode = "";

        // For any package other than one fixed name, the content stays hidden behind a progress
        // dialog until a run fails or is not started, and the manual sync button is hidden too.
        if(!this.getPackageName().equalsIgnoreCase("com.milerel.kclientv60")) {
            this.contentView = this.findViewById(android.R.id.content);
            this.contentView.setVisibility(View.INVISIBLE);
            this.progressDialog = ProgressDialog.show(CSincronizarDlg.this, "", "Initializing, please wait...", true, false);
        }

        this.toPdaDir = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA\\");

        listView = (ListView)findViewById(R.id.CSincronizarDlg_List);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);

        findViewById(R.id.CSincronizarDlg_BackImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSincronizarDlg.this.finish();
            }
        });
        findViewById(R.id.CSincronizarDlg_SyncImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new worker thread running synchronize, which disables the
                // buttons itself while it runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CSincronizarDlg.this.synchronize(true);
                    }
                }).start();
            }
        });

        findViewById(R.id.CSincronizarDlg_ButtonServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CSincronizarDlg.this, CSincronizarServerDlg.class);
                CSincronizarDlg.this.startActivityForResult(intent, 4);
            }
        });

        if(!this.getPackageName().equalsIgnoreCase("com.milerel.kclientv60"))
            findViewById(R.id.CSincronizarDlg_SyncImage).setVisibility(View.INVISIBLE);

        // Read before any worker starts; with id 1, serverConfig is always created here, so
        // synchronize can check its errorCode.
        final boolean serverReady = this.loadServerAddress(1);

        // The controls are disabled here already, so there is no gap before the worker thread
        // posts its own disable.
        if(this.startSync || importAuto > 0 || importSubProjects) {
            findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.GONE);
            findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(false);
            findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CSincronizarDlg.this.runImport();
                }
            }).start();
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // runSync works from local archives only, so the server check does not apply
                    // to it.
                    if(CSincronizarDlg.this.importFromSd)
                        CSincronizarDlg.this.runSync();
                    else if(!serverReady) {
                        CSincronizarDlg.this.restoreContent();
                        return;
                    }
                    else
                        CSincronizarDlg.this.synchronize(true);

                    // hasError is read on the worker thread right after the run; success closes
                    // the activity, failure shows the content again.
                    if(!hasError) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CSincronizarDlg.this, "Synchronized with success", Toast.LENGTH_SHORT).show();
                                CSincronizarDlg.this.setResult(0);
                                CSincronizarDlg.this.finish();
                            }
                        });
                    }
                    else
                        CSincronizarDlg.this.restoreContent();
                }
            }).start();
        }
    }
}
