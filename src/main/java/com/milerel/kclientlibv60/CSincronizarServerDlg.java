/*
 * Edits the socket-server sync profile number 1, which is kept in the MFSYN table, together with
 * the terminal code row of MFTER. onCreate wires the back, save and test buttons and then calls
 * loadSettings to fill the form. saveSettings writes the form back by deleting and reinserting
 * both rows. The test button saves first, reloads the stored profile through SyncConfig, caps it
 * to a single try and pings the server from a worker thread through SyncClient, posting the
 * outcome to the UI thread. Each database step shows an alert and stops at its first failed
 * statement.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

public class CSincronizarServerDlg extends Activity
{

    /**
     * Fills the form for the given sync number from MFSYN and then MFTER. It must run after
     * setContentView because every field is looked up by id. If a query fails, it shows the error
     * and returns, so the fields it has not reached keep whatever the layout gave them.
     */
    void loadSettings(int syncNum)
    {
        /* Hints */
        ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditServer) ).setHint("MISCommunicator Address");
        ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPort) ).setHint("MISCommunicator Port");

        String tSelect="";
        String dbErrorMsg;

        /* Settings */


        tSelect = "Select " +
                "SYNTIP, " +         //Sync Type           0
                "SYNPRT, " +         //Port                1
                        "SYNBDR, " + //Baudrate            2
                        "SYNPAR, " + //Parity              3
                        "SYNDTB, " + //Data Bits           4
                        "SYNSTB, " + //Stop Bits           5
                        "SYNFLX, " + //Flux Control        6
                        "SYNTMO, " + //Timeout             7
                        "SYNTNT, " + //Timeout Numbre      8
                        "SYNTMW, " + //Timeout Max Wait    9
                        "SYNREC, " + //Receive queue       10
                        "SYNALT, " + //Alwais questioning  11
                        "SYNNOM, " + //Description         12
                        "SYNSRV, " + //Socket Server       13
                        "SYNTEL, " + //Telephone           14
                        "SYNUSR, " + //Username            15
                        "SYNPWD, " + //Password            16
                        "SYNMPW, " + //MISCommunicator password17
                        "SYNCMG, " + //Commando Prompt     18
                        "SYNENC "  + //Encryption method   19
                        "From MFSYN " +
                        "Where SYNNUM=" + CUtil.intToString(syncNum);

        // All twenty columns are selected, but only indexes 1, 7, 8, 13, 17 and 19 are read below,
        // so the index comments above must stay in step with the column order.
        SqliteConnection cursor = new SqliteConnection(CDadosCarregados.terminalConnection);

        if (!cursor.execute(tSelect))
        {
            dbErrorMsg = "Error reading table MFSYN!\r\n" + cursor.errorMessage;
            CUtil.showAlertDialog("", dbErrorMsg, this);
            cursor.freeResults();
            return;
        }

        cursor.moveFirst();
        // When no MFSYN row exists yet, the form gets defaults: port 9000, timeout 10, three
        // tries, an empty address and password, and no encryption.
        if ( cursor.isEof() )
        {
            /* No row for syncNum */

            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditServer) ).setText("");
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPort) ).setText("9000"); // Default Port
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTimeout) ).setText("10"); // Default Timeout
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTries) ).setText("3"); // Default number of retries
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPassword) ).setText("");

            ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedNone) ).setChecked(true); // None
            ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedAES256) ).setChecked(false); // AES-256
            ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedTLS) ).setChecked(false); // TLS
        }
        else{
            /* Row for syncNum exists */

            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditServer) ).setText(cursor.getValue(13));
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPort) ).setText(cursor.getValue(1));
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTimeout) ).setText(cursor.getValue(7));
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTries) ).setText(cursor.getValue(8));
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPassword) ).setText(CUtil.decodeString(cursor.getValue(17), SyncClient.cipherKey, true));

            // SYNENC 1 checks AES-256 and 2 checks TLS; any other number checks None, so exactly
            // one of the three radio buttons ends up checked.
            int syncEnc = CUtil.StringToInt(cursor.getValue(19));

            ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedNone) ).setChecked((syncEnc == 1 || syncEnc == 2)?false:true); // None
            ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedAES256) ).setChecked((syncEnc == 1)?true:false); // AES-256
            ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedTLS) ).setChecked((syncEnc == 2)?true:false); // TLS
        }

        // The terminal code is stored in MFTER under the parameter key COD. The same cursor is
        // reused after the MFSYN result, and a missing row shows 1 as the terminal.
        tSelect = "Select TERVAL From MFTER Where TERPAR='COD'";

        if (!cursor.execute(tSelect))
        {
            dbErrorMsg = "Error reading table MFTER!\r\n" + cursor.errorMessage;
            CUtil.showAlertDialog("", dbErrorMsg, this);
            cursor.freeResults();
            return;
        }

        cursor.moveFirst();
        if ( cursor.isEof() )
        {
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTerminal) ).setText("1");
        }
        else{
            ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTerminal) ).setText(cursor.getValue(0));
        }

        // Releases the results on the success path; each early return releases them itself before
        // leaving.
        cursor.freeResults();

    } /* loadSettings */


    /**
     * Writes the form to MFSYN row syncNum and to the COD row of MFTER, running four statements in
     * order. It returns true only if all four succeed; on the first failure it shows an alert and
     * returns false, and statements already run are not undone.
     */
    boolean saveSettings(int syncNum)
    {
        String s450 = ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditServer) ).getText().toString(); /* Server Address */
        String s451 = ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPort ) ).getText().toString();   /* Port */
        String s452 = ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTimeout)).getText().toString();  /* Time out */
        String s453 = ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTries  )).getText().toString();   /* Number of tries */
        // The password is stored encoded with SyncClient.cipherKey, the counterpart of the
        // decodeString call in loadSettings, so a save followed by a load shows the same text.
        String s454 = CUtil.encodeString( ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditPassword) ).getText().toString(), SyncClient.cipherKey, true ); /* Password */
        int s455;                                                                            /* Encryption Method */

        // AES-256 is stored as 1, TLS as 2 and anything else as 0, matching the mapping that
        // loadSettings reads back.
        if ( ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedAES256) ).isChecked() )
            s455 = 1;
        else if ( ( (RadioButton) findViewById(R.id.CSincronizarServerDlg_RadioEncryptedTLS) ).isChecked() )
            s455 = 2;
        else
            s455 = 0;

        String dbErrorMsg;

        String tInsert;

        /* Check some settings */

        if ( s451.equals("") )
            s451 = "0";

        // Port, timeout and tries are spliced into the insert unquoted, so an empty field is
        // turned into 0 to keep the statement well formed; for example, an empty timeout inserts
        // SYNTMO 0.
        if ( s452.equals("") )
            s452 = "0";

        if ( s453.equals("") )
            s453 = "0";

        SqliteConnection cursor = new SqliteConnection(CDadosCarregados.terminalConnection);

        /* MFSYN */

        if (!cursor.execute("Delete From MFSYN Where SYNNUM=" + CUtil.intToString(syncNum) ))
        {
            dbErrorMsg = "Error updating table MFSYN!\r\n" + cursor.errorMessage;
            CUtil.showAlertDialog("", dbErrorMsg, this);
            cursor.freeResults();
            return false;
        }

        // The row is replaced by a delete and then an insert, so columns outside this list, such
        // as SYNBDR or SYNUSR, keep none of the values the deleted row held. SYNTIP is always
        // written as 3, and the server address has its single quotes doubled to stay inside the
        // SQL string literal.
        tInsert = "Insert Into MFSYN(SYNNUM, SYNTIP, SYNPRT, SYNTMO, SYNTNT, SYNSRV, SYNMPW, SYNENC, SYNIUC, SYNIIC, SYNACL) " +
                "Values(" +
                CUtil.intToString(syncNum) + ", " +       // SYNNUM;      32 Number @KEY(1)
                "3" + ", " +                     // SYNTIP;      32 Type
                s451 + ", " +                    // SYNPRT;      32 Port
                s452 + ", " +                    // SYNTMO;      32 Timeout
                s453 + ", " +                    // SYNTNT;      32 Tries
                "'" + s450.replace("'", "''") + "', " +             // SYNSRV;      256 Server address
                        "'" + s454 + "', " +             // SYNMPW;      64 MIS Communicator Password
                        CUtil.intToString(s455) + ", " +          // SYNENC;      32 Encription type
                        "1, " +                          // SYNIUC;      4 Inverse Unit Convertion type
                        "1, " +                          // SYNIIC;      4 Inverse Item Convertion
                        "'')";                           // SYNACL;      1 ACL Check

        if (!cursor.execute(tInsert))
        {
            dbErrorMsg = "Error updating table MFSYN!\r\n" + cursor.errorMessage;
            CUtil.showAlertDialog("", dbErrorMsg, this);
            cursor.freeResults();
            return false;
        }

        /* MFTER */

        if (!cursor.execute("Delete From MFTER Where TERPAR='COD'"))
        {
            dbErrorMsg = "Error updating table MFTER!\r\n" + cursor.errorMessage;
            CUtil.showAlertDialog("", dbErrorMsg, this);
            cursor.freeResults();
            return false;
        }

        // Insert Or Replace after the delete keeps a single COD row; the terminal text has its
        // quotes doubled in the same way as the server address.
        tInsert = "Insert Or Replace Into MFTER(TERPAR, TERVAL) " +
                "Values('COD', '" + ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTerminal) ).getText().toString().replace("'", "''") +"')";

        if (!cursor.execute(tInsert))
        {
            dbErrorMsg = "Error updating table MFTER!\r\n" + cursor.errorMessage;
            CUtil.showAlertDialog("", dbErrorMsg, this);
            cursor.freeResults();
            return false;
        }

        // The in-memory terminal code is updated only after both tables have been written, so it
        // never runs ahead of the stored value.
        CDadosCarregados.terminalCode = ( (TextView) findViewById(R.id.CSincronizarServerDlg_EditTerminal) ).getText().toString();

        cursor.freeResults();

        return true;
    } /* saveSettings */

    /**
     * The layout and listeners are set before loadSettings(1), so the form exists when it is
     * filled. Sync number 1 is the only profile this screen reads or writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The no-title feature must be requested before setContentView, because the window refuses
        // features once content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        setContentView(R.layout.csincronizarserverdlg);

        KClientDlg.applyTopInset(this);

        findViewById(R.id.CSincronizarServerDlg_BackImage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back returns result 0 without saving anything.
                setResult(0);
                CSincronizarServerDlg.this.finish();
            }
        });

        findViewById(R.id.CSincronizarServerDlg_SaveText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save returns result 1 only when saveSettings succeeds; otherwise the screen
                // stays open with the alert shown.
                if ( saveSettings(1) )
                {
                    setResult(1);
                    CSincronizarServerDlg.this.finish();
                }
            }
        });

        findViewById(R.id.CSincronizarServerDlg_ButtonTest).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                // The test first saves the form so that SyncConfig.load reads back exactly
                // what the user typed.
                if ( saveSettings(1) )
                {
                    SqliteConnection cursor = new SqliteConnection(CDadosCarregados.terminalConnection);

                    SyncConfig settings = new SyncConfig();

                    // SyncConfig.load returns an empty string on success. Error code -404 is
                    // replaced by a plain not-configured message before the alert is shown.
                    String cStatusMessage = settings.load(cursor, "", CUtil.intToString(1) );

                    cursor.freeResults();

                    if (!cStatusMessage.equals("")) {
                        if (settings.errorCode == -404)
                            cStatusMessage = "Server not configured!";
                        CUtil.showAlertDialog("", cStatusMessage, CSincronizarServerDlg.this);
                        return;
                    }

                    // Math.min caps the tries for the test, so a stored value of 3 becomes 1,
                    // while 0 or less is kept as it is.
                    settings.retries = Math.min(1, settings.retries); // Single try

                    final BooleanValue fResult = new BooleanValue(false);
                    // The ToPDA and ToPC folders under appDataDir are built with backslashes and
                    // converted to forward slashes before SyncClient receives them.
                    final SyncClient toClient = new SyncClient(null, settings, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"),
                            CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, false, "");

                    // The ping runs on a thread of its own (no network on the UI thread); its
                    // answer is shown back on the UI thread, unless the dialog is closing by then.
                    new Thread(new Runnable() {
                        public void run() {
                            final int res = toClient.ping(fResult);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (CSincronizarServerDlg.this.isFinishing())
                                        return;
                                    // A non-zero ping result shows SyncClient's status message
                                    // alone. A zero result with the flag still false shows the
                                    // failure text with that status message appended.
                                    if (res != 0)
                                    {
                                        CUtil.showAlertDialog("", toClient.statusMessage.value, CSincronizarServerDlg.this);
                                        return;
                                    }
                                    if (!fResult.flag) {
                                        CUtil.showAlertDialog("", "Unable to contact MISCommunicator!\r\n" + toClient.statusMessage.value, CSincronizarServerDlg.this);
                                        return;
                                    }

                                    CUtil.showAlertDialog("", "Successfully contacted MISCommunicator!", CSincronizarServerDlg.this);
                                }
                            });
                        }
                    }).start();

                } /* if */
            } // onClick
        }); /* ButtonTest */

        /* Load the settings */

        loadSettings(1);

    } /* onCreate */

}
