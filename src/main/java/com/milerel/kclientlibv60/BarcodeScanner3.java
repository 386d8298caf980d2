/*
 * Drives a barcode scanner service through Android broadcasts: each request is an Intent carrying
 * the session handle, and one registered receiver takes every reply and decoded scan. open
 * registers the receiver, waits for the open reply that supplies the handle, then powers the
 * scanner down. decode, readAllParameters and writeAllParameters power it up around their work and
 * back down afterwards, unless it was already on. Replies reach waiting callers through shared
 * fields: the static status for open and close requests, paramValue under paramLock for parameter
 * queries, and scanData with a per-call scanLock for scans. toParamCode translates between the
 * scanner's parameter numbers and the codes callers use, both for symbology settings and for
 * reported barcode types.
 */
package com.milerel.kclientlibv60;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;

public class BarcodeScanner3 {
    /**
     * Holds the text of the latest failure; the receiver writes it for failed open and close
     * replies, so open can return -908 with the service's error code already in the message.
     */
    String errorMessage="";
    /**
     * Session handle taken from a successful open reply; every later request carries it, so it
     * stays 0 until open or a power-on gets a successful reply.
     */
    int handle=0;
    Context context=null;
    /**
     * Wrapped around the data only when a scan arrives with no decode call waiting.
     */
    public String dataPrefix = "";
    public String dataSuffix = "";
    /**
     * Chosen with setConfiguration and read each time decoded bytes arrive; reset to the default
     * after each successful open.
     */
    private String decodeFormat= ScannerSettingKeys.charsetDefault;
    /**
     * Static and shared by all instances. It is set to 1 or -1 by open/close replies and to 0
     * before each open or power request is sent, so each polling loop waits for its own reply.
     */
    public static volatile int status;
    /**
     * True only while decode waits; it sends the next decoded scan to decode instead of to the top
     * form.
     */
    boolean waiting=false;
    /**
     * Replaced with fresh objects by each decode call; the receiver sets scanDone and notifies
     * scanLock when a scan arrives for that call.
     */
    private Object scanLock=null;
    private AtomicBoolean scanDone=null;
    private String scanData="";
    private int scanType=0;
    /**
     * paramValue is null while a query is unanswered or has failed, and a string (possibly empty)
     * once the service replied, which lets queryParameter tell a missing reply from an empty
     * value.
     */
    private final Object paramLock=new Object();
    private String paramValue=null;
    /**
     * True only after setScannerPower(true) finishes its parameter sends; every call to
     * setScannerPower clears it first, so a failed power-on leaves it false.
     */
    boolean scannerOpen=false;


    /**
     * Takes every callback from the scanner service. EXTRA_INT_DATA3 in a reply echoes the value
     * the request sent in the same extra: 1 for open, 2 for close, 3 for a parameter query, so
     * requests sent with 0 get no handling here.
     */
    private final BroadcastReceiver resultReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS")){
                int requestType=intent.getIntExtra("EXTRA_INT_DATA3", 0);

                if (requestType==1) { //open command
                    handle=intent.getIntExtra("EXTRA_HANDLE", 0);
                    // Setting status after the handle lets the polling loop in open or
                    // setScannerPower use the handle as soon as it sees a non-zero status.
                    status=1;
                }
                else if(requestType==2) { //close command
                    status=1;
                }
            }
            else  if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED")){
                int errcode=intent.getIntExtra("EXTRA_INT_DATA2", 0);
                int requestType=intent.getIntExtra("EXTRA_INT_DATA3", 0);

                if(requestType==1){ //open command
                    // Status -1 then makes open and setScannerPower(true) return -908, and
                    // setScannerPower(false) return -915.
                    errorMessage="Open reader failed with code "+CUtil.intToString(errcode);
                    status=-1;
                }
                else if(requestType==2) {
                    errorMessage="Error disabling scanner.";
                    status=-1;
                }
                else if(requestType==3) { //parameter query
                    synchronized (paramLock) {
                        // A failed query still wakes the waiter, with paramValue null, so
                        // queryParameter throws at once instead of waiting out its 100 ms.
                        paramValue=null;
                        paramLock.notify();
                    }
                }
            }
            else if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER")){
                int requestType=intent.getIntExtra("EXTRA_INT_DATA3", 0);

                if(requestType==3) { //parameter query
                    synchronized (paramLock) {
                        paramValue=intent.getStringExtra("EXTRA_STR_DATA1");
                        // An empty reply becomes an empty string rather than null so it is not
                        // taken for a failure.
                        if(paramValue==null)paramValue="";
                        paramLock.notify();
                    }
                }
            }
            else  if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA")){
                intent.getIntExtra("EXTRA_INT_DATA3", 0);
                int barcodeType=intent.getIntExtra("EXTRA_INT_DATA2", 0);
                byte[] byteData=intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA");

                String data;
                // Charset names compare case-insensitively; the raw setting and any unrecognised
                // name both use bytesToString.
                if(decodeFormat.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8))
                    data=CUtil.bytesToUtf8String(byteData);
                else if (decodeFormat.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi))
                    data=CUtil.escapeBytes(byteData);
                else if (decodeFormat.equalsIgnoreCase(ScannerSettingKeys.charsetRaw))
                    data=CUtil.bytesToString(byteData);
                else
                    data=CUtil.bytesToString(byteData);

                if(waiting){ //scan requested - return result from sys call
                    scanData=data;
                    scanType=barcodeType;
                    // scanDone is set before the notify so that decode, which checks it before and
                    // after waiting, still sees the result if the scan lands before it starts
                    // waiting.
                    scanDone.set(true);
                    synchronized (scanLock) {
                        scanLock.notify();
                    }
                }
                else {
                    // The type is reported through toParamCode, the same translation decode uses,
                    // with the configured prefix and suffix around the data.
                    CDadosCarregados.topForm.processBarcode(dataPrefix,data, dataSuffix, CUtil.intToString(toParamCode(barcodeType)),false,"","");
                }

            }
        }
    };


    /**
     * Asks the service for one parameter and, if its value parses to non-zero, stores the
     * translated code at symbs.symbologies[icont.value] and advances icont.value. A missing or
     * failed reply becomes an empty string before parsing.
     */
    private void fetchParameter(int param, SymbologyHolder symbs, IntHolder icont){
        int internalParam=toParamCode(param);

        // toParamCode returns -param for unlisted numbers, so for example 0x0007 gives -7 and no
        // request is sent.
        if (internalParam>0){
            Intent intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_GET_PARAMETER");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA2", param);
            intent.putExtra("EXTRA_INT_DATA3", 3);

            // Cleared before sending so a value left by an earlier query is not read as this
            // reply.
            paramValue=null;
            context.sendBroadcast(intent);

            synchronized (paramLock) {
                // Waits at most 100 ms; the receiver's notify ends the wait early when a reply
                // comes.
                try{paramLock.wait(100);}catch(Exception ee){}
            }

            String scanData=paramValue;
            if(scanData==null)scanData="";

            if (CUtil.StringToInt(scanData)!=0){
                symbs.symbologies[icont.value++]=internalParam;
            }
        }
    }

    /**
     * Sends one parameter as "1" when its translated code is among the first icode entries of
     * symbs, otherwise "0". Unmapped parameters send nothing, and no reply is awaited since
     * EXTRA_INT_DATA3 is 0, a value the receiver does not handle.
     */
    private void sendParameter(int param, int[] symbs, int icode) {
        int internalParam=toParamCode(param);

        if (internalParam>0){
            Intent intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA2", param);

            // Example: symbs {3, 13} with icode 2: 0x0001 maps to 3 and is sent as "1"; 0x0002
            // maps to 4 and is sent as "0".
            if(containsValue(symbs, icode, internalParam)){
                intent.putExtra("EXTRA_STR_DATA1", "1");
            }
            else {
                intent.putExtra("EXTRA_STR_DATA1", "0");
            }
            intent.putExtra("EXTRA_INT_DATA3", 0);

            context.sendBroadcast(intent);


            //No confirmation

        }
    }


    // maps a scanner parameter to a symbology code; unsupported parameters give a negative value
    private int toParamCode(int param){
        // One table serves both directions: parameter numbers are looked up before settings are
        // read or sent, and barcode types from decoded scans pass through it before reaching
        // callers. Several inputs share a result, e.g. 0x000F, 0x0080 and 0x0089 all give 34.
        return
                switch (param) {
                    case 0x0001 -> 3;
                    case 0x0002 -> 4;
                    case 0x0003 -> 108;
                    case 0x0004 -> 2;
                    case 0x0005 -> 1;
                    case 0x0006 -> 60;
                    case 0x0008 -> 13;
                    case 0x0009 -> 25;
                    case 0x000A -> 23;
                    case 0x000B -> 15;
                    case 0x000C -> 19;
                    case 0x000D -> 26;
                    case 0x000E -> 21;
                    case 0x000F -> 34;
                    case 0x0010 -> 33;
                    case 0x0011 -> 35;
                    case 0x0012 -> 59;
                    case 0x0013 -> 17;
                    case 0x0014 -> 40;
                    case 0x0015 -> 42;
                    case 0x0016 -> 74;
                    case 0x0017 -> 36;
                    case 0x0018 -> 41;
                    case 0x0019 -> 71;
                    case 0x001A -> 16;
                    case 0x001C -> 65;
                    case 0x001D -> 106;
                    case 0x001E -> 68;
                    case 0x001F -> 66;
                    case 0x0020 -> 67;
                    case 0x0021 -> 69;
                    case 0x0022 -> 61;
                    case 0x0023 -> 62;
                    case 0x0072 -> 28;
                    case 0x0074 -> 64;
                    case 0x0075 -> 101;
                    case 0x0076 -> 70;
                    case 0x0077 -> 103;
                    case 0x007A -> 27;
                    case 0x007B -> 24;
                    case 0x0080 -> 34;
                    case 0x0083 -> 30;
                    case 0x0084 -> 37;
                    case 0x0085 -> 68;
                    case 0x0088 -> 101;
                    case 0x0089 -> 34;
                        default -> -param;
                };
    }



    /**
     * Reads one raw parameter value as a string, waiting up to 100 ms for the receiver; throws if
     * the service reported failure or did not answer in time, because both leave paramValue null.
     */
    private String queryParameter(int acmdParam) throws Exception {
        Intent intent = new Intent();
        intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_GET_PARAMETER");
        intent.putExtra("EXTRA_HANDLE", handle);
        intent.putExtra("EXTRA_INT_DATA2", acmdParam);
        intent.putExtra("EXTRA_INT_DATA3", 3);

        paramValue=null;
        context.sendBroadcast(intent);

        synchronized(paramLock) {
            try{paramLock.wait(100);}catch(Exception ee){}
        }

        String scan=paramValue;

        if (scan==null)throw new Exception("Unable to get parameter from scanner.");

        return scan;
    }

    /**
     * Rebuilds the enabled-symbology list from scratch by querying every candidate parameter in
     * order; the result is the first icont.value entries of symbs.symbologies. Returns 0 once
     * connected, whatever the individual queries returned.
     */
    public int readAllParameters(SymbologyHolder symbs, IntHolder icont) {
        if(context==null){
            errorMessage="Not connected to scanner!";
            return -912;
        }

        boolean wasOpen=scannerOpen;

        // The extra 300 ms after powering on comes before the first query, as in
        // writeAllParameters.
        if (!wasOpen) {//ensure power on...
            setScannerPower(true);
            CUtil.sleepMillis(300);
        }

        icont.value = 0;
        // A new 128-slot array each time; each fetchParameter call adds at most one entry and
        // there are fewer calls than slots, so it cannot overflow.
        symbs.symbologies = new int[128];

        //read parameters one by one!

        fetchParameter(0x0001, symbs, icont);
        fetchParameter(0x0002, symbs, icont);
        fetchParameter(0x0003, symbs, icont);
        fetchParameter(0x0004, symbs, icont);
        fetchParameter(0x0005, symbs, icont);
        fetchParameter(0x0006, symbs, icont);
        fetchParameter(0x0007, symbs, icont);
        fetchParameter(0x0008, symbs, icont);
        fetchParameter(0x0009, symbs, icont);
        fetchParameter(0x000A, symbs, icont);
        fetchParameter(0x000B, symbs, icont);
        fetchParameter(0x000C, symbs, icont);
        fetchParameter(0x000D, symbs, icont);
        fetchParameter(0x000E, symbs, icont);
        fetchParameter(0x000F, symbs, icont);
        fetchParameter(0x0010, symbs, icont);
        fetchParameter(0x0011, symbs, icont);
        fetchParameter(0x0012, symbs, icont);
        fetchParameter(0x0013, symbs, icont);
        fetchParameter(0x0014, symbs, icont);
        fetchParameter(0x0015, symbs, icont);
        fetchParameter(0x0016, symbs, icont);
        fetchParameter(0x0017, symbs, icont);
        fetchParameter(0x0018, symbs, icont);
        fetchParameter(0x0019, symbs, icont);
        fetchParameter(0x001A, symbs, icont);
        fetchParameter(0x001B, symbs, icont);
        fetchParameter(0x001C, symbs, icont);
        fetchParameter(0x001D, symbs, icont);
        fetchParameter(0x001E, symbs, icont);
        fetchParameter(0x001F, symbs, icont);
        fetchParameter(0x0020, symbs, icont);
        fetchParameter(0x0021, symbs, icont);
        fetchParameter(0x0022, symbs, icont);
        fetchParameter(0x0023, symbs, icont);
        fetchParameter(0x0072, symbs, icont);
        fetchParameter(0x0073, symbs, icont);
        fetchParameter(0x0074, symbs, icont);
        fetchParameter(0x0075, symbs, icont);
        fetchParameter(0x0076, symbs, icont);
        fetchParameter(0x0077, symbs, icont);
        fetchParameter(0x0078, symbs, icont);
        fetchParameter(0x007a, symbs, icont);
        fetchParameter(0x007b, symbs, icont);
        fetchParameter(0x007c, symbs, icont);
        fetchParameter(0x007d, symbs, icont);
        fetchParameter(0x007e, symbs, icont);
        fetchParameter(0x007f, symbs, icont);
        fetchParameter(0x0080, symbs, icont);
        fetchParameter(0x0081, symbs, icont);
        fetchParameter(0x0082, symbs, icont);
        fetchParameter(0x0083, symbs, icont);
        fetchParameter(0x0084, symbs, icont);
        fetchParameter(0x0085, symbs, icont);
        fetchParameter(0x0086, symbs, icont);
        fetchParameter(0x0087, symbs, icont);
        fetchParameter(0x0088, symbs, icont);
        fetchParameter(0x0089, symbs, icont);
        fetchParameter(0x008a, symbs, icont);
        fetchParameter(0x008b, symbs, icont);
        fetchParameter(0x008c, symbs, icont);
        fetchParameter(0x008d, symbs, icont);
        fetchParameter(0x008e, symbs, icont);

        if (!wasOpen) {//restore power...
            setScannerPower(false);
        }

        return 0;
    }


    /**
     * Answers two settings: the charset comes from the local field without contacting the scanner,
     * and pick-list mode is read from parameter 0x224, where 0 maps to pickListModeValue0 and any
     * other number to pickListModeValue1. Unknown names and query failures both return -6 with
     * different messages; the third argument is not used.
     */
    public int getConfiguration(String param, StringHolder value, String dummy) {
        if(context==null){
            errorMessage="Not connected to scanner!";
            return -912;
        }

        try{
            if (param.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)){
                value.value=decodeFormat;
                return 0;
            }
            else if (param.equalsIgnoreCase(ScannerSettingKeys.pickListMode)){
                String pars= queryParameter(0x224);

                if (CUtil.StringToInt(pars)==0)
                    value.value=ScannerSettingKeys.pickListModeValue0;
                else
                    value.value=ScannerSettingKeys.pickListModeValue1;

                return 0;
            }
            // Falls out of the try to the final return -6.
            errorMessage="Invalid or unsupported parameter!";
        }
        catch(Exception ee){
            errorMessage="Error reading scanner configuration!\r\n"+CUtil.exceptionToString(ee);
            return -6;
        }

        return -6;
    }


    /**
     * Linear search over only the first icode entries; anything past icode is ignored even if the
     * array is longer.
     */
    boolean containsValue(int[] symbs, int icode, int param){
        for(int i=0;i<icode;i++){
            if (symbs[i]==param)
                return true;
        }

        return false;
    }

    // ------------- DEMAIS METODOS ----------------------

    public int open(Context ctx) {
        // Ends any earlier session first; close does nothing while context is null, as on the
        // first open.
        close();
        context=ctx;
        try
        {
            status = 0;

            IntentFilter filter = new IntentFilter();
            filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS");
            filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED");
            filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA");
            filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER");

            // Flag value 2 is ContextCompat.RECEIVER_EXPORTED, letting broadcasts from another app
            // reach the receiver; registering before the open request goes out means its reply
            // cannot arrive unheard.
            androidx.core.content.ContextCompat.registerReceiver(ctx, resultReceiver, filter, 2);

            Intent intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_OPEN");
            intent.putExtra("EXTRA_INT_DATA3", 1);
            context.sendBroadcast(intent);

            //WAIT INTERNAL CALL RESPONSE
            for (int i = 0; i < 4; i++) {
                // Polls up to 4 times at 250 ms, about one second in all, before treating the
                // service as silent.
                if (status!=0)
                    break;

                CUtil.sleepMillis(250);
            }

            // A failure reply has already put the service's error code into errorMessage.
            if (status<0) {
                close();
                return -908;
            }

            if (status==0) {
                close();
                errorMessage="Timeout waiting for scanner initialization service to respond!";
                return -908;
            }

            int state = 0;
            String strState = state+"";
            String stateKey = "EXTRA_STR_DATA1";

            // Parameter 0x0221 is set to 0 here and on each power-on, and to 1 by close; no reply
            // is awaited.
            intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA2", 0x0221);
            intent.putExtra(stateKey, strState);
            intent.putExtra("EXTRA_INT_DATA3", 0);
            context.sendBroadcast(intent);

            // Leaves the scanner powered off after opening; later calls power it on when they need
            // it.
            setScannerPower(false);

        }
        catch (Exception ee){
            close();
            errorMessage="Error initializing scanner!\r\n"+CUtil.exceptionToString(ee);
            return -908;
        }


        // Reached only on success; every failure returns before the charset is reset.
        decodeFormat= ScannerSettingKeys.charsetDefault;

        return 0;
    }

    /**
     * Waits up to timeout ms for one decoded scan and returns its data and translated type. When
     * italic is true a trigger-on request is sent first, after 300 ms if the scanner was just
     * powered on; when false nothing is sent and the call only waits for data to arrive. On
     * timeout a trigger-off request is sent, power is restored and -903 is returned.
     */
    public int decode(int timeout, boolean italic, StringHolder data, IntHolder barcode) {
        if(context==null){
            errorMessage="Not connected to scanner!";
            return -912;
        }

        boolean wasOpen=scannerOpen;

        if (!wasOpen) {//ensure power on...
            setScannerPower(true);
        }

        // waiting makes the receiver deliver the next scan here rather than to the top form.
        waiting=true;
        scanLock=new Object();
        scanDone=new AtomicBoolean(false);

        if (italic) {
            if (!wasOpen) { //wait for scanner to settle...
                CUtil.sleepMillis(300);
            }
            //perform trigger call for scanning a bar code
            Intent intent3 = new Intent();
            intent3.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
            intent3.putExtra("EXTRA_HANDLE", handle);
            intent3.putExtra("EXTRA_INT_DATA2", 1);
            intent3.putExtra("EXTRA_INT_DATA3", 0);
            context.sendBroadcast(intent3);
        }

        synchronized(scanLock) {

            // Skips the wait when the scan already arrived, since Object.wait would not see a
            // notify that came before it.
            if (!scanDone.get()) {
                try{scanLock.wait(timeout);}catch(Exception ee){}
            }

            // Checked again because wait also returns when the timeout expires; an interrupt is
            // swallowed and ends up here as well.
            if (!scanDone.get()) { //timeout error
                //send cancel trigger call
                Intent intent4 = new Intent();
                intent4.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
                intent4.putExtra("EXTRA_HANDLE", handle);
                intent4.putExtra("EXTRA_INT_DATA2", 0);
                intent4.putExtra("EXTRA_INT_DATA3", 0);
                context.sendBroadcast(intent4);

                if (!wasOpen) {//restore power...
                    setScannerPower(false);
                }

                waiting=false;

                errorMessage="Timeout waiting for scan!";
                return -903;
            }
        }


        data.value=scanData;
        // The service's type number goes through toParamCode, so a type of 0x0001 is reported as
        // 3.
        barcode.value= toParamCode(scanType);
        waiting=false;

        if (!wasOpen) {//restore power...
            setScannerPower(false);
        }

        return 0;
    }

    /**
     * Powering on sends an open request, waits up to 2 seconds (20 polls of 100 ms) for the reply,
     * then sets parameter 0x0221 to 0 and 0x01FA to 5000 without confirmation. Powering off sends
     * a close request and waits the same way. Only an explicit failure reply gives -908 (on) or
     * -915 (off); when no reply comes in time the call carries on and returns 0.
     */
    public int setScannerPower(boolean onOff) {
        scannerOpen=false;

        if(context==null){
            errorMessage="Not connected to scanner!";
            return -912;
        }

        if (onOff){
            Intent intent = new Intent();
            // The open request carries no handle; its success reply sets a new handle, which the
            // parameter sends below then use.
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_OPEN");
            intent.putExtra("EXTRA_INT_DATA3", 1);
            status=0;
            context.sendBroadcast(intent);

            //WAIT INTERNAL CALL RESPONSE
            for (int i = 0; i < 20; i++) {
                if (status!=0)
                    break;

                CUtil.sleepMillis(100);
            }

            if (status<0) return -908;

            int state = 0;
            String strState = state+"";
            String stateKey = "EXTRA_STR_DATA1";

            intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA2", 0x0221);
            intent.putExtra(stateKey, strState);
            intent.putExtra("EXTRA_INT_DATA3", 0);
            context.sendBroadcast(intent);

            //No confirmation

            strState = 5000+"";

            intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA2", 0x01FA);
            intent.putExtra(stateKey, strState);
            intent.putExtra("EXTRA_INT_DATA3", 0);
            context.sendBroadcast(intent);

            //No confirmation

            scannerOpen=true;

        }
        else {
            Intent intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
            intent.putExtra("EXTRA_HANDLE", handle);
            // EXTRA_INT_DATA3 of 2 makes the close reply set status, unlike the close request sent
            // by close(), which uses 0 and waits for nothing.
            intent.putExtra("EXTRA_INT_DATA3", 2);
            status=0;
            context.sendBroadcast(intent);

            //WAIT INTERNAL CALL RESPONSE
            for (int i = 0; i < 20; i++) {
                if (status!=0)
                    break;

                CUtil.sleepMillis(100);
            }

            if (status<0) return -915;
        }



        return 0;
    }

    /**
     * Writes every candidate parameter, turning each on if its translated code appears in the
     * first icont entries of values and off otherwise, so any symbology absent from the list is
     * disabled. No replies are checked, so once connected it clears errorMessage and returns 0.
     */
    public int writeAllParameters(int[] values, int icont) {
        if(context==null){
            errorMessage="Not connected to scanner!";
            return -912;
        }

        boolean wasOpen=scannerOpen;

        if (!wasOpen) {//ensure power on...
            setScannerPower(true);
            CUtil.sleepMillis(300);
        }

        sendParameter(0x0001, values, icont);
        sendParameter(0x0002, values, icont);
        sendParameter(0x0003, values, icont);
        sendParameter(0x0004, values, icont);
        sendParameter(0x0005, values, icont);
        sendParameter(0x0006, values, icont);
        sendParameter(0x0007, values, icont);
        sendParameter(0x0008, values, icont);
        sendParameter(0x0009, values, icont);
        sendParameter(0x000A, values, icont);
        sendParameter(0x000B, values, icont);
        sendParameter(0x000C, values, icont);
        sendParameter(0x000D, values, icont);
        sendParameter(0x000E, values, icont);
        sendParameter(0x000F, values, icont);
        sendParameter(0x0010, values, icont);
        sendParameter(0x0011, values, icont);
        sendParameter(0x0012, values, icont);
        sendParameter(0x0013, values, icont);
        sendParameter(0x0014, values, icont);
        sendParameter(0x0015, values, icont);
        sendParameter(0x0016, values, icont);
        sendParameter(0x0017, values, icont);
        sendParameter(0x0018, values, icont);
        sendParameter(0x0019, values, icont);
        sendParameter(0x001A, values, icont);
        sendParameter(0x001B, values, icont);
        sendParameter(0x001C, values, icont);
        sendParameter(0x001D, values, icont);
        sendParameter(0x001E, values, icont);
        sendParameter(0x001F, values, icont);
        sendParameter(0x0020, values, icont);
        sendParameter(0x0021, values, icont);
        sendParameter(0x0022, values, icont);
        sendParameter(0x0023, values, icont);
        sendParameter(0x0072, values, icont);
        sendParameter(0x0073, values, icont);
        sendParameter(0x0074, values, icont);
        sendParameter(0x0075, values, icont);
        sendParameter(0x0076, values, icont);
        sendParameter(0x0077, values, icont);
        sendParameter(0x0078, values, icont);
        sendParameter(0x007A, values, icont);
        sendParameter(0x007B, values, icont);
        sendParameter(0x007C, values, icont);
        sendParameter(0x007D, values, icont);
        sendParameter(0x007E, values, icont);
        sendParameter(0x007F, values, icont);
        sendParameter(0x0080, values, icont);
        sendParameter(0x0081, values, icont);
        sendParameter(0x0082, values, icont);
        sendParameter(0x0083, values, icont);
        sendParameter(0x0084, values, icont);
        sendParameter(0x0085, values, icont);
        sendParameter(0x0086, values, icont);
        sendParameter(0x0087, values, icont);
        sendParameter(0x0088, values, icont);
        sendParameter(0x0089, values, icont);
        sendParameter(0x008A, values, icont);
        sendParameter(0x008B, values, icont);
        sendParameter(0x008C, values, icont);
        sendParameter(0x008D, values, icont);
        sendParameter(0x008E, values, icont);

        if (!wasOpen) {//restore power...
            setScannerPower(false);
        }

        errorMessage="";
        return 0;
    }


    /**
     * The charset is stored locally and only changes how later scans are converted; pick-list mode
     * is sent to parameter 0x0224 at once, with pickListModeValue0 giving "0" and any other value
     * "1", without confirmation. Other names return -6; the third argument is not used.
     */
    public int setConfiguration(String param, String value, String filler) {
        if(context==null){
            errorMessage="Not connected to scanner!";
            return -912;
        }

        try{
            if (param.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)){
                decodeFormat=value;
                return 0;
            }
            else if (param.equalsIgnoreCase(ScannerSettingKeys.pickListMode)){
                Intent intent = new Intent();
                intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
                intent.putExtra("EXTRA_HANDLE", handle);
                intent.putExtra("EXTRA_INT_DATA2", 0x0224);
                intent.putExtra("EXTRA_STR_DATA1", value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue0)?"0":"1");
                intent.putExtra("EXTRA_INT_DATA3", 0);
                context.sendBroadcast(intent);

                return 0;
            }

            errorMessage="Invalid or unsupported parameter!";
        }
        catch(Exception ee){
            errorMessage="Error configuring scanner!\r\n"+CUtil.exceptionToString(ee);
            return -6;
        }

        return -6;
    }

    /**
     * Ends the session: powers the scanner on if needed, unregisters the receiver, sets parameter
     * 0x0221 to 1, waits 50 ms, sends a close request and drops the context, so the other methods
     * return -912 until open runs again. Does nothing when no session is open.
     */
    public int close() {

        if (context!=null){
            // Power-on comes before unregistering because it waits for the receiver to set status.
            if (!scannerOpen) {//ensure power on...
                setScannerPower(true);
            }

            //kill the unit...
            context.unregisterReceiver(resultReceiver);
            // Sent after unregistering, so replies to this and the following close request are not
            // processed.
            Intent intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA2", 0x0221);
            intent.putExtra("EXTRA_STR_DATA1", "1");
            intent.putExtra("EXTRA_INT_DATA3", 0);
            context.sendBroadcast(intent);

            CUtil.sleepMillis(50); //allow some time before closing...

            intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
            intent.putExtra("EXTRA_HANDLE", handle);
            intent.putExtra("EXTRA_INT_DATA3", 0);
            context.sendBroadcast(intent);

            context=null;
        }

        return 0;
    }
}
