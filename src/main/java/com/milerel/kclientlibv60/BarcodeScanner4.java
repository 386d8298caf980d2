/*
 * Drives a scanner service through ScanManager and receives decoded barcodes as broadcasts on this
 * receiver. connect opens the scanner, saves the parameters under configKeys, applies a modified
 * copy, registers for the device's configured broadcast action and locks the hardware trigger.
 * disconnect and resume undo and redo those steps around a pause, and close restores the saved
 * parameters for good. Each decoded broadcast is either handed to a waiting readBarcode call
 * through the lock and scanReceived pair, or passed straight to the top form with the stored
 * prefix and suffix. Most methods return 0 on success or a negative code, leaving the text in
 * errorMessage.
 */
package com.milerel.kclientlibv60;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Symbology;
import android.os.Build;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;

public class BarcodeScanner4 extends BroadcastReceiver {


  /**
   * Receiver host set by connect and cleared by close, after which disconnect and resume return at
   * once.
   */
  Context context;
  private  String prefix = "";
  private String suffix = "";
  private String errorMessage = "";

  /**
   * Null before connect and after close; most scanner operations check it first and return -912
   * when it is missing.
   */
  ScanManager scanManager = null;
  /**
   * Whether the trigger is meant to be unlocked; readBarcode, disconnect and resume consult it to
   * decide whether to relock or unlock.
   */
  boolean triggerUnlocked = false;
  /**
   * True only while disconnect has unregistered the receiver; connect and resume set it false
   * after registering, and close checks it to avoid unregistering twice.
   */
  boolean registered = false;

  /**
   * Chosen through setParameter; onReceive compares it with the UTF-8, ANSI and raw charset keys,
   * and any other value uses the broadcast's ready-made string.
   */
  private  String decodeMode = ScannerSettingKeys.charsetDefault;
  // scanning;
  private boolean decoding = false;
  /**
   * Recreated by each readBarcode call; onReceive notifies it only while decoding is true.
   */
  private Object lock = null;
 /**
  * Set by onReceive before notifying, so readBarcode can tell a delivered scan from a wait that
  * ran out.
  */
 private  AtomicBoolean scanReceived = null;
 // last barcode;
 private  String lastBarcode = "";
 /**
  * Raw type byte from the last broadcast, converted by mapBarcodeType only when readBarcode hands
  * it back.
  */
 private  int lastBarcodeType = -1; // invalid;

  /**
   * Decided by detectScannerModel; selects the type conversion used in mapBarcodeType.
   */
  boolean isSeScanner = false; // scanner da serie SE;
  // Keys para configuração dos scanners;
  private final int[] configKeys = new int[] {70000, 8};
  // parâmetros iniciais do scanner antes da inicializaÁ„o;
  int[] savedParams = null; // salva params a serem restaurados, caso necess·rio;
  /**
   * Copy of savedParams with its first entry forced to 0; resume reapplies it, while disconnect
   * and close put savedParams back.
   */
  int[] originalParams = null; // params a serem aplicados;
  /**
   * Stays empty unless detectScannerModel finds the hardware code in the scanner list; appended to
   * getModuleId.
   */
  private  String scannerName = "";
  
  /**
   * Looks up the name whose map value equals the current scanner type code, then classifies it:
   * N6603 is not SE, a name starting with SE is, and otherwise a UROVO or CODEX manufacturer
   * counts as SE. A name matching none of these, or a missing list, falls through to the device
   * model check below; an unlisted code leaves the name empty, so only the manufacturer or model
   * decides.
   */
  private void detectScannerModel() {
    if (scanManager == null) return;
    int deviceCode = scanManager.getScannerType();
    Map<String, Integer> list = scanManager.getScanerList();
    if (list != null) {
      Iterator<Map.Entry<String, Integer>> it = list.entrySet().iterator();
      String name = "";
      // procura pelo código de hardware atual;
      while (it.hasNext()) {
        Map.Entry<String, Integer> entry = it.next();
        if (Integer.valueOf(deviceCode).equals( entry.getValue())) {
          // achou a descrição do hardware;
          name = entry.getKey();
          break;
        }
      }
      scannerName = name;
      String upperName = name.toUpperCase();
      if (upperName.equalsIgnoreCase("N6603")) {
        isSeScanner = false;
        return;
      }
      else if (upperName.equalsIgnoreCase("SE2030W")) {
        isSeScanner = true;
        return;
      }
      else if (upperName.equalsIgnoreCase("SE203X")) {
        isSeScanner = true;
        return;
      }
      else if (upperName.startsWith("SE")) {
        isSeScanner = true;
        return;
      }
      else if (Build.MANUFACTURER.toUpperCase().contains("UROVO") || Build.MANUFACTURER.toUpperCase().contains("CODEX")) {
        isSeScanner = true;
        return;
      }
    }
    // sem correspondência na lista, verifica pelo modelo do aparelho;
    if (Build.MODEL.toUpperCase().contains("EA320") || Build.MODEL.toUpperCase().contains("HT380"))
      isSeScanner = true;
    else
      isSeScanner = false;
  }

  /**
   * Walks SymbologyMap.codes and keeps those that convert to a Symbology and are both supported
   * and enabled, writing them into a fresh 128-entry array; countHolder tells how many leading
   * entries are filled, and the rest stay 0.
   */
  int getEnabledSymbologies(SymbologyHolder symbologiArrayHolder, IntHolder countHolder) {
    if (scanManager == null) {
      errorMessage = "Not connected to scanner!";
      return -912;
    }

    try {
      int[] enabledCodes = new int[128];
      int count = 0;

      for (int code : SymbologyMap.codes) {
        Symbology symbology = toSymbology(code);
        if (symbology != null) {
          if (scanManager.isSymbologySupported(symbology)) {
            if (scanManager.isSymbologyEnabled(symbology)) {
              enabledCodes[count++] = code;
            }
          }
        }
      }

      symbologiArrayHolder.symbologies = enabledCodes;
      countHolder.value = count;

      return 0;
    }
    catch (Exception ex) {
      errorMessage = CUtil.exceptionToString(ex);
      return -905;
    }
  }

  /**
   * Before a scanner name is found this gives "API2:<manufacturer>:<model>:" with nothing after
   * the last colon.
   */
  public String getModuleId() {
    return "API2:" + Build.MANUFACTURER + ":" + Build.MODEL + ":" + scannerName;
  }

  public String getLastError() {
    return errorMessage;
  }
  
  /**
   * Four keys are answered: the charset comes from the stored decodeMode, while pick-list
   * (parameter 12) and beep (parameter 6) are read live, 0 giving pickListModeValue0 or beepOff
   * and any other number pickListModeValue1 or beepOn. Unknown keys return -6.
   */
  public int getParameter(String key, StringHolder valueHolder, String modDesigner) {
    if (scanManager == null) {
      errorMessage = "Not connected to scanner!";
      return -912;
    }

    try {
      if (key.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) {
        valueHolder.value = decodeMode;
      }
      else if (key.equalsIgnoreCase(ScannerSettingKeys.pickListMode)) {
        int[] params = new int[] { 12 };
        if (scanManager.getParameterInts(params)[0] == 0)
          valueHolder.value = ScannerSettingKeys.pickListModeValue0;
        else
          valueHolder.value = ScannerSettingKeys.pickListModeValue1;
      }
      else if (key.equalsIgnoreCase(ScannerSettingKeys.beep)) {
        int[] params = new int[] { 6 };
        if (scanManager.getParameterInts(params)[0] == 0)
          valueHolder.value = ScannerSettingKeys.beepOff;
        else
          valueHolder.value = ScannerSettingKeys.beepOn;
      }
      else if (key.equalsIgnoreCase("ID_FOR_MODULE_TYPE")) {
        valueHolder.value = getModuleId();
      }
      else {
        errorMessage = "Invalid or unsupported parameter!";
        return -6;
      }

      return 0; // success;
    }
    catch (Exception ex) {
      errorMessage = "Error reading scanner configuration!\r\n" + CUtil.exceptionToString(ex);
      return -6;
    }
  }

  /**
   * connect;
   */
  public int connect(Context ct)
  {
    try
    {
      ScanManager manager = new ScanManager();
      // A failed open only records the message and the setup goes on, so a return of 0 does not by
      // itself show the scanner opened.
      if (!manager.openScanner()) {
        errorMessage = "Unable to open scanner!";
        // continue;
      }
      // Salva os parâmetros iniciais antes de mandar configurar;
      savedParams = manager.getParameterInts(configKeys);
      // Configuraçao inicial;
      originalParams = manager.getParameterInts(configKeys);
      // Configura os parâmetros;
      originalParams[0] = 0;
      // savedParams keeps the values as read for disconnect and close; the second read is the
      // array that is changed, applied here and later reapplied by resume.
      manager.setParameterInts(configKeys, originalParams);
      // processa o receiver, usando a ação de broadcast configurada no aparelho;
      IntentFilter filtro = new IntentFilter();
      // The action name is read from the scanner's own parameter string, so the receiver follows
      // whatever broadcast action the device is set to send.
      filtro.addAction(manager.getParameterString(new int[] { 200000, 200002 })[0]);
      // Flag 2 is ContextCompat.RECEIVER_EXPORTED, letting the receiver get broadcasts sent by the
      // scanner service from outside the app.
      androidx.core.content.ContextCompat.registerReceiver(ct,this,filtro,2);

      // With the trigger locked, scans arrive only while readBarcode or setTriggerUnlocked(true,
      // ...) has unlocked it.
      manager.lockTrigger();
      triggerUnlocked = false;
      // Processa as chaves de instáncia;
      this.scanManager = manager;
      this.context = ct;
      // False here means the receiver is registered, which disconnect relies on to unregister it.
      registered = false;
      decoding = false;
      
      // Runs after scanManager is assigned, because it returns at once while that field is null.
      detectScannerModel();
      
      return 0;
    }
    catch (Exception ex)
    {
      errorMessage = CUtil.exceptionToString(ex);
      return -908;
    }
  }

  /**
   * Converts this library's symbology codes to the ScanManager enum, e.g. 23 gives CODE128; any
   * code not listed gives null, which getEnabledSymbologies and enableSymbologies skip.
   */
  Symbology toSymbology(int code) {
    switch (code) {
      case 3:
        return Symbology.UPCA;
      case 4:
        return Symbology.UPCE;
      case 1:
        return Symbology.EAN13;
      case 2:
        return Symbology.EAN8;
      case 23:
        return Symbology.CODE128;
      case 19:
        return Symbology.CODABAR;
      case 26:
        return Symbology.CODE11;
      case 13:
        return Symbology.CODE39;
      case 25:
        return Symbology.CODE93;
      case 15:
        return Symbology.INTERLEAVED25;
      case 16:
        return Symbology.DISCRETE25;
      case 17:
        return Symbology.MATRIX25;
      case 21:
        return Symbology.MSI;
      case 37:
        return Symbology.GS1_14;
      case 38:
        return Symbology.GS1_LIMIT;
      case 39:
        return Symbology.GS1_EXP;
      case 65:
        return Symbology.POSTAL_AUSTRALIAN;
      case 62:
        return Symbology.POSTAL_PLANET;
      case 61:
        return Symbology.POSTAL_POSTNET;
      case 66:
        return Symbology.POSTAL_JAPAN;
      case 106:
        return Symbology.POSTAL_ROYALMAIL;
      case 103:
        return Symbology.CODE32;
      case 34:
        return Symbology.GS1_128;
      case 33:
        return Symbology.PDF417;
      case 74:
        return Symbology.AZTEC;
      case 41:
        return Symbology.QRCODE;
      case 40:
        return Symbology.DATAMATRIX;
      case 42:
        return Symbology.MAXICODE;
      case 36:
        return Symbology.MICROPDF417;
      case 71:
        return Symbology.TRIOPTIC;
      case 68:
        return Symbology.CHINESE25;
      case 108:
        return Symbology.UPCE1;
    }
    return null;
  }

  /**
   * disconnect from the device;
   */
  public int disconnect() {
    try {
      if (scanManager == null)
        return 0;
      if (context == null)
        return 0;
      // registered true means an earlier disconnect already ran, so a second call changes nothing.
      if (registered) return 0;

      registered = true;
      if (context != null)
        context.unregisterReceiver(this);
      // Puts back the parameters read at connect so they are in force while the app is paused.
      if (savedParams != null && originalParams != null) {
        scanManager.setParameterInts(configKeys, savedParams);
      }
      // Leaves the hardware trigger unlocked during the pause when this class had it locked.
      if (!triggerUnlocked) {
        scanManager.unlockTrigger();
      }
      return 0;
    }
    catch(Exception ex)
    {
      // Failures are swallowed and still return 0.
      return 0;
    }
  }


  public  int resume()
  {
    try
    {
      if (scanManager == null) return 0;
      if (context == null) return 0;
      // Acts only after a disconnect; otherwise the receiver is still registered and nothing is
      // redone.
      if (!registered) return 0;
      registered = false;

      // Restores the locked state that disconnect lifted, unless the trigger had been unlocked
      // through setTriggerUnlocked.
      if (!triggerUnlocked)
        scanManager.lockTrigger();;

      if (savedParams != null && originalParams != null) {
        // Reapplies the modified parameters from connect, then re-registers for the action name
        // the scanner reports now.
        scanManager.setParameterInts(configKeys, originalParams);
      }
      IntentFilter filtro = new IntentFilter();
      filtro.addAction(scanManager.getParameterString( new int[] { 200000, 200002 })[0]);
      androidx.core.content.ContextCompat.registerReceiver(context, this, filtro, 2);

      return 0;
    }
    catch (Exception ex) {
      return 0;
    }
  }

	/**
	 * Waits up to timeout milliseconds for one scan. The trigger is unlocked for the call if
	 * needed, and with useScanner the decode is started in software rather than waiting for a
	 * trigger press; both are undone on each exit after the wait. Returns 0 with barcode and
	 * mapped type filled, or -903 on timeout.
	 */
	int readBarcode(int timeout, boolean useScanner, StringHolder barcodeHolder, IntHolder codeTypeHolder) {
    // Verifica se há leitura de barcode pronta;
    // retorna o barcode, ou -903 se timeout ao final do período;
    // caso houver erro, retorna um outro error code;
    
    
    if (scanManager == null) {
      errorMessage = "Not connected to scanner!";
      return -912;
    }
    // Primeiro, desbloqueia o gatilho, caso esteja bloqueado,
    // e bloqueia de novo ao sair deste método;
    boolean wasUnlocked = triggerUnlocked;
    // Remembers the prior state so a trigger that was already unlocked stays unlocked afterwards.
    if (!wasUnlocked) {
      setTriggerUnlocked(true, this.prefix, this.suffix);
    }

    if (useScanner) {
      if (scanManager.startDecode() != true) {
        errorMessage = "Unable to start decoding!";
        return -915;
      }
    }
    // Invoca o decode;
    this.decoding = true;
    // lock object;
    this.lock = new Object();
    // A fresh flag and lock per call, so a flag left true by an earlier call does not end this
    // wait at once.
    this.scanReceived = new AtomicBoolean(false); // default to false;
    // wait the timeout;
    synchronized (this.lock) {
      try {
        // Skips the wait when the scan has already arrived; Object.wait with 0 waits until
        // notified, so a timeout of 0 sets no time limit.
        if (!scanReceived.get())
          this.lock.wait(timeout);
      }
      catch (Exception ex) {
        // none;
      }
      // verifica o resultado;
      if (scanReceived.get() == false) {
        // barcode n√£o foi pego via broadcast-receiver;
        if (useScanner) {
          scanManager.stopDecode();
        }
        if (!wasUnlocked) {
          setTriggerUnlocked(false, this.prefix, this.suffix);
        }
        this.decoding = false;
        errorMessage = "Timeout waiting for scan!";
        return -903; // timeout;
      }
    }
    // otherdata read;
    barcodeHolder.value = this.lastBarcode;
    // The raw type byte becomes a symbology code only here, through mapBarcodeType.
    codeTypeHolder.value = this.mapBarcodeType(this.lastBarcodeType);
    // stop the decoding?;
    if (useScanner) {
      scanManager.stopDecode();
    }
    // unblock the scanner this was a temporary operation;
    if (!wasUnlocked) {
      setTriggerUnlocked(false, this.prefix, this.suffix);
    }
    // reset the decode mode;
    this.decoding = false;
    return 0;
  }

  /**
   * The prefix and suffix are stored for barcodes delivered through handleScannedBarcode.
   */
  public int setTriggerUnlocked(boolean unblocked, String prefix, String suffix)
  {
    if (scanManager == null)
    {
      errorMessage = "Not connected to scanner!";
      return -912;
    }
    this.prefix = prefix;
    this.suffix = suffix;
    // Prefix, suffix and the flag are stored before the hardware call, so they change even when
    // the lock or unlock fails and -915 is returned.
    triggerUnlocked = unblocked;

    try {
      if (unblocked) {
        if (!scanManager.unlockTrigger()) {
          errorMessage = "Unable to unlock trigger!";
          return -915;
        }
      }
      else {
        if (!scanManager.lockTrigger()) {
          errorMessage = "Unable to lock trigger!";
          return -915;
        }
      }
      return 0;
    }
    catch(Exception ex) {
      errorMessage = CUtil.exceptionToString(ex);
      return -915;
    }
  }

  /**
   * Brings the scanner in line with the list: each mapped code is enabled or disabled according to
   * SymbologyMap.containsCode over enabledCodes and length, and only supported symbologies whose
   * current state differs are touched.
   */
  int enableSymbologies(int[] enabledCodes, int length) {
    if (scanManager == null) {
      errorMessage = "Not connected to scanner!";
      return -912;
    }

    try {
      for (int code : SymbologyMap.codes) {
        Symbology symbology = toSymbology(code);
        if (symbology != null) {
          boolean enable = SymbologyMap.containsCode(enabledCodes, length, code);
          if (scanManager.isSymbologySupported(symbology)) {
            if (scanManager.isSymbologyEnabled(symbology) != enable) {
              scanManager.enableSymbology(symbology, enable);
            }
          }
        }
      }
      return 0;
    }
    catch (Exception ex) {
      errorMessage = CUtil.exceptionToString(ex);
      return -905;
    }
  }
  
  /**
   * The charset only updates decodeMode and takes effect on the next broadcast; pick-list writes 1
   * to parameter 12 for any of values 1 to 3 and 0 otherwise, and beep writes 0 for beepOff and 2
   * for any other value. Unknown keys return -6.
   */
  public  int setParameter(String key, String value, String modDesigner) {
    if (scanManager == null) {
      errorMessage = "Not connected to scanner!";
      return -912;
    }

    try {
      if (key.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) {
        decodeMode = value; // set the decode mode;
      }
      else if (key.equalsIgnoreCase(ScannerSettingKeys.pickListMode)) {
        int[] val = new int[1];
        int[] keys = new int[] { 12 };
        if (value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue1))
          val[0] = 1;
        else if (value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue2))
          val[0] = 1;
        else if (value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue3))
          val[0] = 1;
        else
          val[0] = 0;
        scanManager.setParameterInts(keys, val);
      }
      else if (key.equalsIgnoreCase(ScannerSettingKeys.beep)) {
        int[] val = new int[1];
        int[] keys = new int[] { 6 };
        if (value.equalsIgnoreCase(ScannerSettingKeys.beepOff))
          val[0] = 0;
        else
          val[0] = 2;
        scanManager.setParameterInts(keys, val);
      }
      else {
        errorMessage = "Invalid or unsupported parameter!";
        return -6;
      }
      return 0;
    }
    catch (Exception ex) {
      errorMessage = "Error configuring scanner!\r\n" + CUtil.exceptionToString(ex);
      return -6;
    }
  }

  /**
   * Final teardown: unregisters unless a disconnect already did, unlocks the trigger whatever its
   * state, restores savedParams and drops the manager, so the methods that check scanManager
   * return -912 afterwards.
   */
  public  int close()
  {
    try
    {
      // quando pausado, o receiver ja foi removido;
      if (context != null && !registered)
        context.unregisterReceiver(this);
      context = null;

      if (scanManager != null)
      {
        // desbloqueia o trigger caso bloqueado;
        scanManager.unlockTrigger();
        // configura os parâmetros como originalmente;
        if (savedParams != null) {
          scanManager.setParameterInts(configKeys, savedParams);
          savedParams = null;
        }
        originalParams = null;

        scanManager = null;
      }
    }
    catch(Exception ex)
    {
      errorMessage = CUtil.exceptionToString(ex);
      return -915;
    }
    registered = false;
    return 0;
  }


  /**
   * On UROVO or CODEX devices an SE scanner's type goes through mapScanType and any other through
   * UnitechScanner.toDeviceCode with false; on other devices toDeviceCode receives isSeScanner.
   */
  int mapBarcodeType(int codeType) {
    if (Build.MANUFACTURER.toUpperCase().contains("UROVO") || Build.MANUFACTURER.toUpperCase().contains("CODEX")) {
      if (isSeScanner) {
        return mapScanType(codeType);
      }
      else {
        return UnitechScanner.toDeviceCode(codeType, false);
      }
    }
    else {
      return UnitechScanner.toDeviceCode(codeType, isSeScanner);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Procura pelo código de barras lido;
    byte[] barcodeBytes = intent.getByteArrayExtra("barcode");
    // length only gates the charset-specific decoding; with length 0 the barcode_string extra is
    // used even when a charset was chosen.
    int barcodeLen = intent.getIntExtra("length", 0);
    byte bType = intent.getByteExtra("barcodeType", (byte) 0);
    String barcodeStr = null;

    if (decodeMode.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8) && (barcodeLen > 0)) {
      barcodeStr = CUtil.bytesToUtf8String(intent.getByteArrayExtra("barcode"));
    }
    else if (decodeMode.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi) && (barcodeLen > 0)) {
      barcodeStr = CUtil.escapeBytes(intent.getByteArrayExtra("barcode"));
    }
    else if (decodeMode.equalsIgnoreCase(ScannerSettingKeys.charsetRaw) && (barcodeLen > 0)) {
      barcodeStr = CUtil.bytesToString(intent.getByteArrayExtra("barcode"));
    }
    else { // charset padrão;
      barcodeStr = intent.getStringExtra("barcode_string");
    }
    // verifica se recebeu barcode via broadcast;
    if (barcodeStr != null) {
      // Null or empty strings are dropped without waking readBarcode.
      if (barcodeStr.length() > 0) {
        // foi ao menos um barcode lido;
        // verifica se há uma leitura aguardando em readBarcode;
        if (decoding) {
          // coloca no buffer o atual barcode lido, desde que ainda nAo tenha sido pego;
          this.lastBarcode = barcodeStr;
          this.lastBarcodeType = bType;
          // sinaliza que o barcode foi recebido;
          this.scanReceived.set(true);
          // acorda a thread que aguarda a leitura;
          synchronized (this.lock) {
            // notify must run while holding the same lock readBarcode waits on, as Object.notify
            // requires.
            this.lock.notify();
          }
          return; // o barcode sera entregue por readBarcode;
        }
        // With no read waiting, the scan goes straight to the top form, wrapped in the prefix and
        // suffix last given to setTriggerUnlocked.
        CDadosCarregados.topForm.processBarcode(prefix, barcodeStr, suffix, CUtil.intToString(this.mapBarcodeType(bType)), false, "", "");
      }
    }
  }

  // Converte o tipo de barcode do scanner para o código de simbologia; negativo se não suportado;
  int mapScanType(int networkCode) {
    // Yields the codes toSymbology understands, e.g. 8 gives 23 (CODE128) and 9 gives 3 (UPCA);
    // unmatched types such as 36 give -36.
    switch (networkCode) {
      case 1: return 13;
      case 2: return 16;
      case 3: return 17;
      case 4: return 15;
      case 5: return 19;
      case 7: return 25;
      case 8: return 23;
      case 9: return 3;
      case 10: return 4;
      case 11: return 1;
      case 12: return 2;
      case 14: return 21;
      case 17: return 37;
      case 18: return 38;
      case 19: return 39;
      case 22: return 33;
      case 23: return 40;
      case 24: return 42;
      case 25: return 71;
      case 26: return 103;
      case 29: return 36;
      case 31: return 41;
      case 32: return 74;
      case 34: return 62;
      case 35: return 61;
      case 36: return -networkCode;
      case 37: return -networkCode;
      case 38: return 106;
      case 39: return 65;
      case 40: return -networkCode;
      case 41: return 66;
      case 42: return 34;
      case 43: return 59;
      case 44: return -networkCode;
      case 45: return 68;
      case 46: return 26;
      case 47: return 108;
      case 48: return 70;
      case 49: return -networkCode;
    }
    return -networkCode;
  }

}
