package com.milerel.kclientlibv60;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import android_serialport_api.SerialPort;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.milerel.external.kclientv60.KExternalEventsHandler;
import com.milerel.external.kclientv60.KExternalRfidAPI;
import com.milerel.external.kclientv60.KExternalScannerAPI;

import pelbero.critsec.CriticalSections;
import client.sysdev.action.Debugger;
import pelbero.fileio.FileCommands;
import pelbero.handles.OpenHandles;
import app.mqtt.listener.MqttConnections;
import pelbero.scanner.Backend;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.BroadcastListener;
import pelbero.scanner.IntHolder;
import pelbero.scanner.LibraryTable;
import pelbero.scanner.LocationFinder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.ScanResultReceiver;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;
import pelbero.scanner.TextToSpeechManager;
import pelbero.socket.SocketManager;

import es.symerel.iGest.KClientDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CDadosCarregados extends androidx.multidex.MultiDexApplication {
   public static String currentUserName;
   public static int currentUserLevel;
   public static int currentCompanyId;
   public static String currentUserCode;
   public static String currentUserGroup;
   public static final String K_VERSION = "V6.1.4 2026-07-01";
   public static String currentProjectName;
   public static boolean demoMode;
   public static String currentProjectVersion;
   public static boolean projectLoaded;
   public static boolean restartPending;
   public static int densityDpi;
   public static float scaleFactor;
   public static boolean fullScreen;
   public static boolean keepScreenOn;
   public static String projectDir;
   public static String projectFile;
   public static com.google.firebase.messaging.v firebaseMessaging;
   public static boolean initialized = true;
   public static int projectId;
   public static String expectedSyncVersion;
   public static String deviceSerial;
   public static HandlePool handlePool;
   public static String configDbKey;
   public static boolean hideStatusBar;
   public static boolean hideNavigationBar;
   public static ActionCache actionCache = new ActionCache();
   // Control characters used as separators
   public static final String STX = String.valueOf('\u0002');
   public static final String EOT = String.valueOf('\u0004');
   public static final String ENQ = String.valueOf('\u0005');
   public static boolean traceEnabled = false;
   public static String lastErrorText = "";
   public static String lastErrorDetail = "";
   public static final AtomicInteger sessionCounter = new AtomicInteger(0);
   public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   public static final BluetoothSocket[] bluetoothSockets = new BluetoothSocket[40];
   public static final SerialPort[] serialPorts = new SerialPort[40];
   public static AtomicInteger openPortCount = new AtomicInteger(0);
   public static AtomicInteger handleCounter = new AtomicInteger(0);
   public static volatile Intent pendingIntent = null;
   public static volatile boolean exitRequested = false;
   public static volatile boolean resumeRequested = false;
   public static volatile int pendingAction = 0;
   public static volatile Uri pendingUri = null;
   public static volatile ArrayList pendingList = null;
   public static volatile int lastCommandCode = 0;
   public static AtomicInteger activityCounter = new AtomicInteger(0);
   public static volatile String pendingCommand = "";
   public static volatile KClientDlg mainDialog = null;
   public static volatile CMyFormDlg topForm = null;
   public static volatile CMyFormDlg secondaryForm = null;
   public static volatile ProgressDialogHelper waitDialog = null;
   public static boolean enabledFlag = true;
   public static Activity m_androidMainActivity = null;
   public static long lastTouchTime = 0L;
   public static int touchCount = 0;
   public static int defaultOrientation = 2;
   public static MotionEvent lastMotionEvent = null;
   public static String lastScanText = "";
   public static volatile int lastStatus = 0;
   public static volatile String pendingEventName = "";
   public static volatile String pendingEventSource = "";
   public static volatile String pendingEventData = "";
   public static volatile String pendingEventResult = "";
   public static volatile JsEvaluator jsEvaluator = null;
   public static LibraryTable defaultLibrary = new LibraryTable(true, "");
   public static int libraryCount = 0;
   public static LibraryTable[] libraryTables = null;
   public static boolean libraryLoaded = false;
   public static boolean librariesChanged = false;
   public static PowerManager.WakeLock wakeLock = null;
   public static Object syncLock = new Object();
   public static final double PI = Math.atan2(0.0D, -1.0D);
   public static volatile IntHolder runningTasks = new IntHolder(0);
   public static int viewOffsetX = 0;
   public static int viewOffsetY = 0;
   public static String clipboardText = "";
   public static String sharedText = "";
   public static String sharedSubject = "";
   public static boolean sharePending = false;
   public static String sharedFilePath = "";
   public static File tempCacheDir = null;
   public static int screenWidth = 0;
   public static int screenHeight = 0;
   public static int lastRotation = -1;
   public static int statusBarHeight = 25;
   public static int navBarPosition = 0;
   public static int navHeightPortrait = 0;
   public static int navHeightLandscape = 0;
   public static int navWidthPortrait = 0;
   public static int navWidthLandscape = 0;
   public static int reservedTop = 0;
   public static int reservedBottom = 0;
   public static int reservedLeft = 0;
   public static int reservedRight = 0;
   public static int orientationMode = 1;
   public static String permissionMask = "1111";
   public static double[] scaleFactorsX = {1.0D, 1.0D};
   public static double[] scaleFactorsY = {1.0D, 1.0D};
   public static double scaleBase = 1.0D;
   public static int errorCodeDefault = -2;
   public static int defaultPadding = 2;
   public static double fontScale = 1.0D;
   public static int dpiIndex = 0;
   public static boolean dumpEnabled = false;
   public static boolean debugFlag = false;
   public static int debugLevel = 0;
   public static String traceFile = "";
   public static String traceFilter = "";
   public static String traceTag = "";
   public static Paint bitmapPaint = new Paint();
   public static boolean smoothFonts = true;
   public static long lastSyncTime = -1L;
   public static String lastSyncUser = "";
   public static String lastSyncResult = "";
   public static boolean syncRunning = false;
   public static SqliteDatabase mainConnection = null;
   public static SqliteDatabase attachedConnection = null;
   public static SqliteDatabase terminalConnection = null;
   public static String appDataDir = "";
   public static Context m_projectContext = null;
   public static String terminalCode = "1";
   public static int logLevel = 2;
   public static String selectedProjectName = "KC60";
   public static String projectTitle = "";
   public static String projectCompany = "";
   public static String projectDescription = "";
   public static String logFilePath = "";
   public static int formFieldCount = 10;
   public static int fieldCursor = 0;
   public static String[] fieldNames = new String[10];
   public static String[] fieldValues = new String[10];
   public static String attachedDbList = "";
   public static String[] statusMessages = new String[60];
   public static String[] errorMessages = new String[50];
   public static String demoBuffAlocator = "72707276707971757179737374777178";
   public static boolean demoChecked = false;
   public static int demoCounter = 0;
   public static boolean[] slotInUse = new boolean[5];
   static String cachedPathText = "";
   static String cachedDirText = "";
   static String cachedFileText = "";
   static String cachedNameText = "";
   static Object[] slotEntries;
   public static HashMap globalValues = new HashMap<>();
   public static HashMap globalObjects = new HashMap<>();
   public static ArrayList appHandlers = new ArrayList<>();
   public static boolean handlersLoaded = false;
   public static ResultInfo lastResultInfo = new ResultInfo();
   public static volatile IntHolder pendingTasks = new IntHolder(0);
   public static int syncMode = 0;
   public static String syncServer = "";
   public static String syncUser = "";
   public static int syncPort = 0;
   public static DeviceController deviceController = null;
   public static com.StarMicronics.jasura.a starPrinter = null;
   public static StorageHelper storageHelper = null;
   public static BarcodeScanner2 barcodeScanner = new BarcodeScanner2();
   public static DeviceRegistry deviceRegistry = new DeviceRegistry();
   public static OutputManager outputManager = new OutputManager();
   public static BroadcastListener broadcastListener = new BroadcastListener();
   public static InputManager inputManager = new InputManager();
   public static BarcodeScanner5 barcodeScanner5 = null;
   public static UnitechScanner unitechScanner = null;
   public static Backend backend = null;
   public static boolean backendStarted = false;
   public static DbConnection dbConn = null;
   public static ModuleController moduleController = null;
   public static int moduleInstallState = 0;
   public static MessageCenter messageCenter = null;
   public static PrintService printService = null;
   public static OptionStore optionStore = new OptionStore();
   public static DeviceMonitor deviceMonitor = new DeviceMonitor();
   public static int printCopies = 1;
   public static SessionHolder sessionHolder = null;
   public static ScanResultReceiver scanReceiver = null;
   public static BluetoothHelper bluetoothHelper = null;
   public static BluetoothHelper bluetoothHelper2 = null;
   public static BluetoothHelper bluetoothHelper3 = null;
   public static SyncClient syncClient1 = null;
   public static SyncClient syncClient2 = null;
   public static LinkManager linkManager = null;
   public static CardReader cardReader = null;
   public static DataChannel primaryChannel = null;
   public static DataChannel secondaryChannel = null;
   public static KExternalScannerAPI externalScannerApi = null;
   public static ExternalApiBridge externalScannerBridge = null;
   public static String externalScannerClass = "";
   public static KExternalRfidAPI externalRfidApi = null;
   public static ExternalApiBridge externalRfidBridge = null;
   public static String externalRfidClass = "";
   public static int priorityLowest = 1;
   public static int priorityLow = 2;
   public static int priorityNormal = 3;
   public static int priorityHigh = 4;
   public static int priorityHighest = 5;
   public static int printerType = 0;
   public static int printerPort = 0;
   public static int printerBaud = 0;
   public static int printerParity = 0;
   public static int printerDataBits = 0;
   public static int printerStopBits = 0;
   public static String printerAddress = "";
   public static int printerTimeout = 0;
   public static String printerFlow = "0";
   public static String printerName = "";
   public static String lineBreak = "\r\n";
   public static int pageWidth = 0;
   public static int pageHeight = 0;
   public static int pageMargin = 0;
   public static boolean pageOpen = false;
   public static String decimalSeparator = ".";
   public static String thousandSeparator = "";
   public static String currencySymbol = "";
   public static int selectedPrinter = -1;
   public static BluetoothAdapter bluetoothAdapter = null;
   public static GooglePlayBilling billing = null;
   public static com.jcraft.jsch.JSch fileTransfer = null;
   public static SSHFTPClient sftpClient = null;
   public static int transferState = 0;
   public static com.jcraft.jsch.Session remoteSession = null;
   public static com.jcraft.jsch.ChannelSftp remoteChannel = null;
   public static LocationManager locationManager = null;
   public static LocationFinder gpsFinder = null;
   public static LocationFinder networkFinder = null;
   public static LocationFinder passiveFinder = null;
   public static int locationInterval = 1;
   public static PositionTracker positionTracker = null;
   public static boolean trackingEnabled = false;
   public static int trackingMode = 0;
   public static double zoomFactor = 1.0D;
   public static boolean showMapControls = true;
   public static String mapStyle = "";
   public static SensorMonitor sensorMonitor = null;
   public static MediaHelper mediaHelper = null;
   public static GoogleApiClient googleApiClient = null;
   public static TextToSpeechManager ttsManager = null;
   public static FormValidator formValidator = null;
   public static MediaRecorder mediaRecorder = null;
   public static boolean recording = false;
   public static boolean asrEnabled = false;
   public static boolean ttsEnabled = false;
   public static String asrLanguage = "";
   public static String ttsLanguage = "";
   public static IntHolder speechRequests = new IntHolder(0);
   public static SignalEvent speechEvent = new SignalEvent(false);
   public static CASR_TTS asrTts = null;
   public static int speechState = 0;
   static boolean licenseOk = false;
   static String licenseCache = "";
   static String licenseText = "";
   public static String okButtonText = "OK";
   public static String cancelButtonText = "Cancel";
   public static String spaceKeyText = "Space";
   public static String capsLockKeyText = "Caps Lock";
   public static String shiftKeyText = "Shift";
   public static String clearKeyText = "Clear";
   public static String enterKeyText = "Enter";
   public static boolean keyboardVisible = false;
   public static boolean keyboardNumeric = false;
   public static boolean keyboardUpperCase = false;
   public static int keyboardMode = 0;
   public static boolean keyboardLocked = false;
   // start, open project and the project's MFTER parameters (KClientDlg)
   public static String commandLine = "";
   public static String projectStack = "";
   public static final String projectSeparator = String.valueOf('\u0001');
   public static String restartCommandLine = "";
   public static boolean skipRuleReset = false;
   public static boolean isKClientApp = false;
   public static String launchTimeStamp = "";
   public static int mainThreadId = 0;
   public static float screenDensity = 1.0f;
   public static String deviceId = "";
   public static String deviceSignature = "";
   public static String nativeField1 = "";
   public static String nativeField4 = "";
   public static String projectCode = "";
   public static String projectPath = "";
   public static boolean runInMemory = false;
   public static boolean persistMemoryChanges = false;
   public static boolean encryptWithKeystore = false;
   public static int encryptPasswordRandom = 0;
   public static boolean encryptProfileWithKeystore = false;
   public static boolean voiceTts = false;
   public static boolean voiceAsr = false;
   public static String defaultLanguage = "";
   public static boolean demoLicense = false;
   public static boolean projectChanged = false;
   public static String pendingMessage = "";
   public static boolean globalKeywordState = true;
   public static int execMode = 0;
   public static boolean sqlInjectionCheck = false;
   public static boolean protectDataOnUpdate = false;
   public static int eventKeyMode = 0;
   public static int terminalWidth = 0;
   public static int terminalHeight = 0;
   public static int terminalUpperBar = 0;
   public static int terminalLowerBar = 0;
   public static int terminalRatio = 0;
   public static int rotationMode = 0;
   public static String orientations = "1111";
   public static int resizeFontMode = 0;
   public static int scaleMode = 0;
   public static double fontScaleFactor = 1.0D;
   public static int textSizeUnit = android.util.TypedValue.COMPLEX_UNIT_PX;
   public static int appResizeMode = 0;
   public static int zxingMode = 0;
   public static boolean preventKeyboardAutoDisplay = false;
   public static int keyboardOverrideMappedEvents = 0;
   public static boolean alphaClear = false;
   public static boolean blockDelUpNoWhereOn = false;
   public static boolean blockDelUpNoWhereOff = false;
   public static int idleTime = 0;
   public static double gpsUnit = Math.pow(10.0, 5.0);
   public static double coordinateScale = Math.pow(10.0, 5.0);
   public static boolean gpsDistanceBearing = false;
   public static boolean popupCustom = false;
   public static String popupFont = "";
   public static int popupFontSize = 0;
   public static int popupFontProperties = 0;
   public static String popupFontColor = "";
   public static String popupBackColor = "";
   public static String popupSelFontColor = "";
   public static String popupSelBackColor = "";
   public static int currencyDecimalPlaces = -1;
   public static boolean useCurrencyDecimalSeparator = false;
   public static String barcodeFormats = "";
   public static int cutoutTop = 0;
   public static HashMap resourceCache = new HashMap<>();
   public static String formGlobals = "";
   public static int defaultState = 0;
   public static String fontsFolder = "";
   public static boolean logParameterUpdates = false;
   public static boolean keystoreKeyReady = false;
   public static boolean userKeyEnsured = false;
   // last key code of an edit field (EditField) and last clicked column of a table list (TableListControl), read by scripts
   public static int lastKeyCode = 0;
   public static int clickedColumn = 0;
   // marker that starts an expression inside action parameters (ActionContext: (char)0x11 + kind + depth)
   public static final String expressionMarker = String.valueOf('\u0011');
   // worker looper for location updates (SensorLocationMonitor)
   public static final LocationWorker locationWorker = new LocationWorker();
   // forms runtime: value shown by edit fields of value type 6, running background loaders of
   // grids and table lists, the form shown on a secondary display, whether control events run, the
   // local database name of data sources and whether queries go to the remote database, the cache key
   // of table schemas
   public static String resultValue = "";
   public static java.util.concurrent.atomic.AtomicInteger loaderCount = new java.util.concurrent.atomic.AtomicInteger(0);
   public static PresentationWindow activePresentation = null;
   public static boolean formEventsEnabled = true;
   public static String localDatabaseName = "";
   public static boolean remoteQueries = false;
   public static String schemaVersion = "";
   // ADLINK scanner receiver whose trigger key dialogs and pages forward (DialogKeyListener.passScanKey)
   public static BarcodeScanReceiver barcodeScanReceiver = null;
   // device whose keys dialogs and pages offer first (DialogKeyListener.passScanKey) and the on-screen scan button
   public static NewlandScanner keyDevice = null;
   public static ScanButton scanButton = new ScanButton();
   // unsolicited scans of scanner drivers that keep no prefix/suffix: target variable and event
   public static String barcodeEventTarget = "";
   public static String barcodeEventContext = "";
   // variable that receives the barcode type of such scans (ExternalEventsBridge)
   public static String barcodeTypeTarget = "";
   // AIDC profile loaded when a scanner connects (HoneywellScanner)
   public static String scannerProfileName = "";
   // separators of action parameter lists (TokenReader, Debugger, controls' format specs)
   public static final String tokenSeparator = "\u0012";
   public static final String altDelimiter = String.valueOf('\u0013');
   public static final String nextDelimiter = String.valueOf('\u0014');
   // sync and import (CSincronizarDlg, SyncManager, SyncConfig)
   public static String importDataFile = "";
   public static String importZipFile = "";
   public static int syncSettings = 0;
   public static String exportFilePath = "";
   public static String syncFilePath = "";
   public static String syncFileName = "";
   public static int fileRouteCount = 0;
   public static String[] fileRoutePrefixes = new String[0];
   public static String[] fileRouteFolders = new String[0];
   public static String dbVersion = "";
   public static String dbVersionCode = "";
   public static String platform = "ANDROID";
   public static String defaultModel = "";
   // background services (BackgroundJobService) and plugins (PluginLoader)
   public static BackgroundJobService[] runningServices = new BackgroundJobService[5];
   public static boolean[] serviceAbortOnDestroy = new boolean[5];
   public static boolean servicesSuspended = false;
   public static String soundChannelId = "";
   public static String silentChannelId = "";
   public static String notificationChannelName = "KClient";
   public static HashMap pluginLoaders = new HashMap<>();
   public static HashMap pluginHasNativeLibs = new HashMap<>();
   public static boolean useProjectConnection = false;
   public static final int IMAGE_FORMAT_UNSUPPORTED = 0;
   public static final int IMAGE_FORMAT_JPEG = 1;
   public static final int IMAGE_FORMAT_PNG = 2;
   public static final int IMAGE_FORMAT_PCX = 3;

   static {
      bitmapPaint.setAntiAlias(true);
      bitmapPaint.setFilterBitmap(true);
      bitmapPaint.setDither(true);
      slotEntries = new SlotEntry[5];
      for (int index = 0; index < 5; index++) {
         slotEntries[index] = null;
      }
   }

   public static void initApp(Context context, Activity activity) {
      initTerminalDb();

      int index;
      for(index = 0; index < 40; ++index) {
         serialPorts[index] = null;
         bluetoothSockets[index] = null;
      }

      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      loadStatusMessages();
      loadErrorMessages();
      CMyCameraManager.ScannerSettings.reset();
      jsEvaluator = new JsEvaluator(context);
      Point size = new Point();
      statusBarHeight = 25;
      if (activity != null) {
         activity.getWindowManager().getDefaultDisplay().getSize(size);
         screenWidth = size.x;
         screenHeight = size.y;
         navHeightLandscape = navigationBarHeight(activity, 2);
         navHeightPortrait = navigationBarHeight(activity, 1);
         navWidthLandscape = navigationBarWidth(activity, 2);
         navWidthPortrait = navigationBarWidth(activity, 1);
         index = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
         if (index > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(index);
         }
      } else {
         screenWidth = 200;
         screenHeight = 400;
      }

      TransactionManager.closeAll();
      tempCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/K_TEMP_CACHE");
      tempCacheDir.mkdir();
      String[] names = tempCacheDir.list();

      for(index = 0; index < names.length; ++index) {
         (new File(tempCacheDir, names[index])).delete();
      }

   }

   /**
    * Resets the state of the previous project before a project is opened (KClientDlg.openProject).
    */
   public static void initProject(Context context) {
      m_projectContext = context;
      attachedDbList = "";
      projectChanged = false;
      demoLicense = false;
      globalValues.clear();
      globalObjects.clear();
   }

   /**
    * Puts the run state (pending actions and requests) back to its start before the first form runs.
    */
   public static void initState(int state) {
      lastStatus = state;
      pendingAction = 0;
      pendingCommand = "";
      pendingIntent = null;
      pendingUri = null;
      exitRequested = false;
      resumeRequested = false;
      restartPending = false;
   }

   public static void initGoogleApi(Context context) {
      if (googleApiClient == null) {
         googleApiClient = (new GoogleApiClient.Builder(context)).addApiIfAvailable(ActivityRecognition.API).build();
         if (!googleApiClient.blockingConnect(10L, TimeUnit.SECONDS).isSuccess()) {
            googleApiClient = null;
         }
      }

   }

   static void loadErrorMessages() {
      errorMessages[0] = "Can't open file\"";
      errorMessages[1] = "\"";
      errorMessages[2] = "Error reading the Document from Database!";
      errorMessages[3] = "Error selecting printer.";
      errorMessages[4] = "Error reading printer layout.";
      errorMessages[5] = "Wrong Number of arguments for the function:";
      errorMessages[6] = "Error executing printer instruction.";
      errorMessages[7] = "Invalid SQL Function! Only \"Selects\" are allowed.";
      errorMessages[8] = "Error executing N1 SQL function!";
      errorMessages[9] = "Error executing N2 SQL function!";
      errorMessages[10] = "Error reading printer layout or end of layout not found!";
      errorMessages[11] = "Error registering Printer CE or invalid license!";
      errorMessages[12] = "Error executing N3 SQL function!";
      errorMessages[13] = "Continue Printing?";
      errorMessages[14] = "Click ok to continue printing...";
      errorMessages[15] = "Can't open port.";
      errorMessages[16] = "Error initializing printer!";
      errorMessages[17] = "Can't configure Serial Port!";
      errorMessages[18] = "Error reading the tables from the Data Base!";
      errorMessages[19] = "Error reading synchronization configuration!";
      errorMessages[20] = "Error executing an SQL query in a remote database!";
      errorMessages[21] = "Error writing to printer port!";
      errorMessages[22] = "Error validating certified documents requirements!";
      errorMessages[23] = "Error generating barcode image!";
      errorMessages[24] = "Error starting/finishing page or document in printer";
      errorMessages[25] = "Error creating file!";
   }

   static String getErrorText(int index) {
      return index >= 0 && index < 25 ? errorMessages[index] : "";
   }

   static String formatErrorMessage(int firstIndex, String separator, int secondIndex, String suffix) {
      if (firstIndex >= 0 || secondIndex >= 0) {
         if (firstIndex >= 25) {
            return "";
         } else if (secondIndex >= 25) {
            return "";
         } else if (firstIndex < 0) {
            return separator + errorMessages[secondIndex] + suffix;
         } else {
            return secondIndex < 0 ? errorMessages[firstIndex] + separator + suffix : errorMessages[firstIndex] + separator + errorMessages[secondIndex] + suffix;
         }
      } else {
         return "";
      }
   }

   public static void clearErrorState(TempVars vars) {
      if (vars != null && vars.errorState != null) {
         vars.errorState.errorCode = 0;
         vars.errorState.message = "";
         vars.errorState.data = "";
         vars.errorState.index = 0;
      }

   }

   public static void setErrorState(TempVars vars, int code, String text, String detail, int position) {
      if (vars != null && vars.errorState != null) {
         vars.errorState.errorCode = code;
         vars.errorState.message = text;
         vars.errorState.data = detail;
         vars.errorState.index = position;
         if (Debugger.enabled && vars.debuggerActionsContext != null) {
            vars.debuggerActionsContext.setOutputItem(vars.errorState);
         }

      }
   }

   static void setStatusMessage(int index, String message) {
      if (index < 60 && index >= 0) {
         statusMessages[index] = message;
      }

   }

   static void ensureAlterColumns() {
      SqliteConnection query = new SqliteConnection(terminalConnection);
      if (query.execute("Alter Table MFSYN Add Column SYNIUC INT")) {
         query.execute("Alter Table MFSYN Add Column SYNIIC INT");
         query.execute("Alter Table MFSYN Add Column SYNSCF NTEXT");
         query.execute("Alter Table MFSYN Add Column SYNSPK NTEXT");
         query.execute("Alter Table MFSYN Add Column SYNCCB NTEXT");
         query.execute("Alter Table MFSYN Add Column SYNCCP NTEXT");
      }

   }

   static void loadStatusMessages() {
      statusMessages[0] = "Establishing local connection...";
      statusMessages[1] = "Opening COM port ";
      statusMessages[2] = "Opened COM port ";
      statusMessages[3] = "Unable to send identification!";
      statusMessages[4] = "Didn't received confirmation!";
      statusMessages[5] = "Invalid confirmation!";
      statusMessages[6] = "Authorized!";
      statusMessages[7] = "Not authorized!";
      statusMessages[8] = "Failed to establish local connection...";
      statusMessages[9] = "Unable to open COM port ";
      statusMessages[10] = "Establishing GSM connection...";
      statusMessages[11] = "Calling ";
      statusMessages[12] = "Call Established!";
      statusMessages[13] = "Failed to establish GSM connection...";
      statusMessages[14] = "Invalid phone number!";
      statusMessages[15] = "Phone busy!";
      statusMessages[16] = "TimeOut calling ";
      statusMessages[17] = "Error writing to port ";
      statusMessages[18] = "Establishing TCP/IP connection...";
      statusMessages[19] = "Opening port ";
      statusMessages[20] = "Opened port ";
      statusMessages[21] = "Failed to establish TCP/IP connection...";
      statusMessages[22] = "Unable to connect to ";
      statusMessages[23] = "Sending files!";
      statusMessages[24] = "Sent all files!";
      statusMessages[25] = "Error in communication!";
      statusMessages[26] = "Error compressing file ";
      statusMessages[27] = "Error sending file ";
      statusMessages[28] = "Receiving files!";
      statusMessages[29] = "Error receiving files!";
      statusMessages[30] = "Received all files!";
      statusMessages[31] = "Error receiving files!";
      statusMessages[32] = "Unable to send end of communication!";
      statusMessages[33] = "Didn't receive end of communication!";
      statusMessages[34] = "End of communication!";
      statusMessages[35] = "Processing files!";
      statusMessages[36] = "Online Request!";
      statusMessages[37] = "Sending request!";
      statusMessages[38] = "Error sending request!";
      statusMessages[39] = "Waiting for answer!";
      statusMessages[40] = "Error receiving answer!";
      statusMessages[41] = "Received answer!";
      statusMessages[42] = "Error! Invalid answer!";
      statusMessages[43] = "Error copying file!";
      statusMessages[44] = "Receiving answer...";
      statusMessages[45] = "Processing files on server!";
      statusMessages[46] = "Please wait...";
      statusMessages[47] = "Establishing Bluetooth connection...";
      statusMessages[48] = "Ok";
      statusMessages[49] = "Abort";
      statusMessages[50] = "Cancel";
      statusMessages[51] = "Ignore";
      statusMessages[52] = "No";
      statusMessages[53] = "Retry";
      statusMessages[54] = "Yes";
      statusMessages[55] = "Invalid communication password!";
   }

   static boolean initTerminalDb() {
      if (terminalConnection != null) {
         terminalConnection.close();
         terminalConnection = null;
         System.gc();
      }

      String dbPath = CUtil.toForwardSlashes(appDataDir + "\\Kalipso.KDB");
      boolean dbExists = CUtil.fileExists(dbPath);
      boolean createTables = !dbExists;
      terminalConnection = new SqliteDatabase();
      if (!terminalConnection.open(dbPath, "", 1000, false, false)) {
         CUtil.showMessage("Error. Unable to connect to the terminal configuration Data Base.", m_projectContext);
         return false;
      }

      ensureAlterColumns();
      SqliteConnection query = new SqliteConnection(terminalConnection);
      if (dbExists) {
         if (!query.execute("select * from sqlite_master where tbl_name='MFTER'")) {
            CUtil.showMessage("Error. Unable to read the terminal configuration Data Base.", m_projectContext);
            query.freeResults();
            return false;
         }

         if (query.getRowCount() == 0) {
            createTables = true;
         }
      }

      if (createTables) {
         if (!query.execute("CREATE TABLE MFSYN (SYNNUM INT, SYNDSC NTEXT, SYNTIP SMALLINT, SYNPRT INT, SYNBDR SMALLINT, SYNPAR SMALLINT, SYNDTB SMALLINT, SYNSTB SMALLINT, SYNFLX SMALLINT, SYNTMO INT, SYNTNT INT, SYNTMW INT, SYNREC NTEXT, SYNALT NTEXT, SYNNOM NTEXT, SYNSRV NTEXT, SYNTEL NTEXT, SYNUSR NTEXT, SYNPWD NTEXT, SYNMPW NTEXT, SYNCMG INT, SYNENC INT, SYNIUC INT, SYNIIC INT, SYNSCF NTEXT, SYNSPK NTEXT, SYNCCB NTEXT, SYNCCP NTEXT, SYNACL NTEXT, SYNSYN NTEXT, Primary Key(SYNNUM))")) {
            CUtil.showMessage("Error. Unable to create the terminal configuration Data Base.", m_projectContext);
            query.freeResults();
            return false;
         }

         if (!query.execute("CREATE TABLE MFTER (TERPAR NTEXT, TERDSC NTEXT, TERVAL NTEXT, TERACL NTEXT, TERSYN NTEXT, Primary Key(TERPAR))")) {
            CUtil.showMessage("Error. Unable to create the terminal configuration Data Base.", m_projectContext);
            query.freeResults();
            return false;
         }

         if (!query.execute("Insert Into MFTER(TERPAR, TERVAL, TERDSC) Values('COD','1','Codigo do terminal')")) {
            CUtil.showMessage("Error. Unable to create the terminal configuration Data Base.", m_projectContext);
            query.freeResults();
            return false;
         }
      }

      terminalCode = CUtil.readMainParameter(query, "COD", null);
      if (CUtil.StringToInt(terminalCode) == 0) {
         terminalCode = "1";
      }

      // Placeholder for the license key steps
      int[] keySteps = new int[19];
      String licensePath = CUtil.toForwardSlashes(appDataDir + "\\" + CUtil.getDeviceId("4.0.0") + ".lic");
      String downloadsLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".lic");
      String appFilesLicense = "";

      try {
         appFilesLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(m_projectContext.getExternalFilesDir(null).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".lic");
      } catch (Exception e) {
      }

      if (!CUtil.fileExists(downloadsLicense)) {
         try {
            downloadsLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".LIC");
            if (!CUtil.fileExists(downloadsLicense)) {
               downloadsLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(m_projectContext.getExternalFilesDir(null).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".lic");
               if (!CUtil.fileExists(downloadsLicense)) {
                  downloadsLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(m_projectContext.getExternalFilesDir(null).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".LIC");
               }
            }
         } catch (Exception e) {
         }
      }

      if (CUtil.fileExists(downloadsLicense) && CUtil.copyFile(downloadsLicense, licensePath, false, null, null)) {
         try {
            (new File(downloadsLicense)).delete();
         } catch (Exception e) {
         }
      }

      if (!appFilesLicense.isEmpty()) {
         if (!CUtil.fileExists(appFilesLicense)) {
            try {
               appFilesLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".LIC");
               if (!CUtil.fileExists(appFilesLicense)) {
                  appFilesLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(m_projectContext.getExternalFilesDir(null).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".lic");
                  if (!CUtil.fileExists(appFilesLicense)) {
                     appFilesLicense = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(m_projectContext.getExternalFilesDir(null).getAbsolutePath(), false) + CUtil.getDeviceId("4.0.0") + ".LIC");
                  }
               }
            } catch (Exception e) {
            }
         }

         if (CUtil.fileExists(appFilesLicense) && CUtil.copyFile(appFilesLicense, licensePath, false, null, null)) {
            try {
               (new File(appFilesLicense)).delete();
            } catch (Exception e) {
            }
         }
      }

      licenseText = CUtil.decryptFromFile("YOUR_LICENSE_KEY", keySteps, licensePath, false);
      if (!loadIniConfig()) {
         query.freeResults();
         return false;
      }

      File dir = new File(CUtil.toForwardSlashes(appDataDir + "\\ToPDA"));
      dir.mkdirs();
      dir.mkdir();
      dir = new File(CUtil.toForwardSlashes(appDataDir + "\\ToPC"));
      dir.mkdirs();
      dir.mkdir();
      logFilePath = CUtil.toForwardSlashes(appDataDir + "\\LogSinc.txt");
      query.freeResults();
      return true;
   }

   static boolean loadIniConfig() {
      SqliteConnection query = new SqliteConnection(terminalConnection);
      KClientIni ini = new KClientIni();

      String demoValue;
      boolean demo;
      demoValue = CUtil.toForwardSlashes(appDataDir + "\\KClient.ini");
      ini.load(demoValue);
      logLevel = 2;
      if (!CUtil.readMainParameter(query, "MIS-SNT", null).equals(expectedSyncVersion)) {
         checkSyncConfig(query);
      }

      configDbKey = CUtil.readMainParameter(query, "MIS-CBD", null);
      demoValue = ini.getValue("KConfig", "DemoMode", CUtil.readMainParameter(query, "DEM", null));
      if (demoValue.equalsIgnoreCase("Y") || demoValue.equalsIgnoreCase("YES")) demo = true; else demo = false;
      demoMode = demo;
      if (demoMode) {
         handlePool.model = "3385";
      }

      query.freeResults();
      return true;
   }

   static boolean checkSyncConfig(SqliteConnection query) {
      StringHolder date = new StringHolder("");
      StringHolder time = new StringHolder("");
      CUtil.fillNowDateTime(date, time);
      if (!query.execute("Select TERVAL From MFTER Where TERPAR='MIS-CBD'")) {
         CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
         return false;
      } else {
         query.moveFirst();
         if (query.isEof()) {
            if (!query.execute("Insert Into MFTER(TERPAR, TERVAL, TERSYN) Values('MIS-CBD','" + date.value + time.value + "','N')")) {
               CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
               return false;
            }
         }

         if (!query.execute("Select TERVAL From MFTER Where TERPAR='MIS-SNT'")) {
            CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
            return false;
         } else {
            query.moveFirst();
            if (query.isEof()) {
               if (!query.execute("Insert Into MFTER(TERPAR, TERVAL, TERSYN) Values('MIS-SNT','" + CUtil.getDeviceId("3.0.0") + "','N')")) {
                  CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
                  return false;
               }

               if (!query.execute("Update MFTER Set TERVAL='" + date.value + time.value + "' Where TERPAR='MIS-CBD'")) {
                  CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
                  return false;
               }
            } else if (!query.getValue(0).equals(CUtil.getDeviceId("3.0.0"))) {
               if (!query.execute("Update MFTER Set TERVAL='" + date.value + time.value + "' Where TERPAR='MIS-CBD'")) {
                  CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
                  return false;
               }

               if (!query.execute("Update MFTER Set TERVAL='" + CUtil.getDeviceId("3.0.0") + "' Where TERPAR='MIS-SNT'")) {
                  CUtil.showMessage("Error reading the configuration from the Data Base terminal!", m_projectContext);
                  return false;
               }
            }

            return true;
         }
      }
   }

   public static int navigationBarHeight(Activity activity, int orientation) {
      if (hasNavigationBar(activity)) {
         Resources resources = activity.getResources();
         if (isSmallTablet(activity, orientation)) {
            return 0;
         }

         int identifier;
         if (orientation == 1) {
            identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
         } else {
            identifier = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
         }

         if (identifier > 0) {
            return activity.getResources().getDimensionPixelSize(identifier);
         }
      }

      return 0;
   }

   public static int navigationBarWidth(Activity activity, int orientation) {
      if (hasNavigationBar(activity)) {
         Resources resources = activity.getResources();
         if (isSmallTablet(activity, orientation)) {
            int identifier = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            if (identifier > 0) {
               return activity.getResources().getDimensionPixelSize(identifier);
            }
         }
      }

      return 0;
   }

   public static boolean isSmallTablet(Context context, int orientation) {
      if (orientation != 2) {
         return false;
      } else {
         int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
         return smallestWidthDp < 600 && smallestWidthDp != 0;
      }
   }

   public static boolean hasNavigationBar(Activity activity) {
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics realMetrics = new DisplayMetrics();
      display.getRealMetrics(realMetrics);
      int realHeight = realMetrics.heightPixels;
      int realWidth = realMetrics.widthPixels;
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      return realWidth > metrics.widthPixels || realHeight > metrics.heightPixels;
   }

   public static void onPause(Context context) {
      if (backend != null) {
         backend.setActive(false);
      }

      if (barcodeScanner5 != null) {
         barcodeScanner5.pause();
      }

      if (unitechScanner != null) {
         unitechScanner.stopListening();
      }

      if (deviceMonitor.isRunning()) {
         deviceMonitor.pause(context);
      }

      if (barcodeScanner.isConnected(true)) {
         barcodeScanner.getDecoderState();
      }

      for (CMyFormDlg form = topForm; form != null; form = form.nextForm) {
         if (form.hasPauseEvent) {
            CommandHandlers handlers = new CommandHandlers(form.handler, form);
            handlers.cancelled = false;
            handlers.runInBackground(form.formId, -2, "X25");
         }
      }

      for (KExternalEventsHandler handler : (ArrayList<KExternalEventsHandler>) appHandlers) {
         handler.onAppPaused(context);
      }
   }

   public static void onResume(Context context) {
      if (backend != null) {
         backend.setActive(true);
      }

      if (barcodeScanner5 != null) {
         barcodeScanner5.resume();
      }

      if (unitechScanner != null) {
         unitechScanner.startListening();
      }

      if (deviceMonitor.isRunning()) {
         deviceMonitor.resume(context);
      }

      if (barcodeScanner.isConnected(true)) {
         barcodeScanner.getDecoderCount();
      }

      for (CMyFormDlg form = topForm; form != null; form = form.nextForm) {
         if (form.hasResumeEvent) {
            CommandHandlers handlers = new CommandHandlers(form.handler, form);
            handlers.cancelled = false;
            handlers.runInBackground(form.formId, -2, "X26");
         }
      }

      for (KExternalEventsHandler handler : (ArrayList<KExternalEventsHandler>) appHandlers) {
         handler.onAppResumed(context);
      }
   }

   public static void clearShareCache(Context context) {
      File[] files = new File(CUtil.withTrailingSeparator(context.getCacheDir().getAbsolutePath(), false) + "KSHAREK").listFiles();
      if (files != null) {
         for(int index = 0; index < files.length; ++index) {
            if (!files[index].isDirectory()) {
               files[index].delete();
            }
         }
      }

   }

   public static void fillLibraryInfo(String name, StringArrayHolder variables, BooleanArrayHolder flags) {
      LibraryTable table = findLibrary(name);
      variables.values = table.names;
      flags.flags = table.valid;
   }

   public static LibraryTable findLibrary(String name) {
      if (name.equals("")) {
         return defaultLibrary;
      } else {
         String libraryName = CUtil.substringBefore(name, ".");

         for(int index = 0; index < libraryCount; ++index) {
            if (libraryTables[index].matchesName(libraryName)) {
               return libraryTables[index];
            }
         }

         return defaultLibrary;
      }
   }

   public static void clearResultInfo(ResultInfo info) {
      if (info != null) {
         info.errorCode = 0;
         info.message = "";
         info.data = "";
         info.index = 0;
      }

   }

   static void setResultInfo(ResultInfo info, int code, String text, String detail, int position) {
      if (info != null) {
         info.errorCode = code;
         info.message = text;
         info.data = detail;
         info.index = position;
      }

   }

   static String checkLicenses(CMyFormDlg form) {
      licenseOk = false;
      if (!asrEnabled && !ttsEnabled) {
         return "";
      } else {
         licenseCache = "";
         if (!checkLicenseKey(form, "KC60")) {
            return "License for Kalipso Client 6.0 not found or invalid!";
         } else {
            if (asrEnabled && !checkLicenseKey(form, "KCV") && !checkLicenseKey(form, "KCA")) {
               return "License for ASR not found or invalid!";
            }

            if (ttsEnabled && !checkLicenseKey(form, "KCV") && !checkLicenseKey(form, "KCT")) {
               return "License for TTS not found or invalid!";
            }

            if (checkLicenseKey(form, "LALL")) {
               return "";
            } else if (asrEnabled && !checkLicenseKey(form, asrLanguage)) {
               return "License for the selected language not found or invalid!";
            } else {
               return ttsEnabled && !checkLicenseKey(form, ttsLanguage) ? "License for the selected language not found or invalid!" : "";
            }
         }
      }
   }

   static boolean checkLicenseKey(CMyFormDlg form, String key) {
      CMyToken tokens = new CMyToken(licenseText, String.valueOf('\r'));
      boolean found;

      while(true) {
         if (!tokens.HasTokens()) {
            found = false;
            break;
         }

         String token = tokens.GetNextToken();
         if (!CUtil.leftChars(token, key.length()).equals(key) || !CUtil.substringFrom(token, 12).equals(CUtil.getDeviceId("4.0.0"))) {
            continue;
         }

         // A license line is valid until the date stored at position 4
         StringHolder today = new StringHolder("");
         CUtil.fillNowDateTime(today, null);
         if (today.value.compareTo(CUtil.midChars(token, 4, 8)) <= 0) {
            found = true;
            break;
         }
      }

      if (!found) {
         SqliteConnection query = new SqliteConnection(mainConnection);
         StringHolder result = new StringHolder("");
         if (licenseCache.equals("")) {
            int profile = CUtil.StringToInt(CUtil.extractEnclosed("SYN(", CUtil.readMainParameter(query, "VOICE_COMM_PRF", null), ")"));
            SyncManager validator = new SyncManager(form, form.handler);
            validator.remoteKey = CUtil.intToString(profile);
            validator.handler = null;
            validator.quiet = true;
            if (validator.queryServerString(result, "")) {
               licenseCache = result.value;
            }
         }

         if (!licenseCache.equals("") && (result.value = licenseCache + String.valueOf('\u0002')).indexOf(key + String.valueOf('\u0002')) >= 0) {
            licenseOk = true;
            return true;
         }
      }

      return found;
   }

   public static void setValueAt(CMyFormDlg form, TempVars vars, int index, String value, boolean setFlag, boolean flag, String libraryName) {
      if (form == null && vars == null) {
         StringArrayHolder variables;
         BooleanArrayHolder flags;
         if (index >= 0 && index < 1000) {
            variables = new StringArrayHolder(null);
            flags = new BooleanArrayHolder(null);
            fillLibraryInfo(libraryName, variables, flags);
            if (setFlag) {
               flags.flags[index] = flag;
            }

            variables.values[index] = value;
         }
      } else {
         if (form != null) {
            if (index >= 0 && index < 100) {
               if (setFlag) {
                  form.localVariablesString[index] = flag;
               }

               form.localVariables[index] = value;
            }
         } else if (vars != null && index >= 0 && index < 100) {
            if (setFlag) {
               vars.m_variaveisString[index] = flag;
            }

            vars.m_variaveis[index] = value;
         }

      }
   }

   public static void releaseResources(Context context, Handler handler) {
      if (waitDialog != null) {
         waitDialog.dismiss();
         waitDialog = null;
      }

      if (sensorMonitor != null) {
         sensorMonitor.stopListening();
         sensorMonitor.stopUpdates();
         sensorMonitor.stopTracking();
         sensorMonitor.stopMonitoring();
         sensorMonitor.stopRecording();
         sensorMonitor.stopPolling();
         sensorMonitor.stopScanning();
         sensorMonitor.stopTimers();
         sensorMonitor.stopCallbacks();
         sensorMonitor.release();
         sensorMonitor = null;
      }

      if (ttsManager != null) {
         ttsManager.shutdown();
         ttsManager = null;
      }

      if (formValidator != null) {
         formValidator.releaseRecognizer();
         formValidator = null;
      }

      if (asrEnabled) {
         asrTts.stopRecognition();
      }

      if (ttsEnabled) {
         asrTts.stopSpeech();
      }

      SessionState.release();
      RequestData request = new RequestData();
      request.type = 0;
      request.value = "";
      CMyFormDlg.closeConnections(request, null, context, handler);
      CMyFormDlg.closeForms(request, null, null);
      if (bluetoothHelper != null) {
         bluetoothHelper.disconnect();
         bluetoothHelper = null;
      }

      if (syncClient1 != null) {
         syncClient1.stopKeepAlive();
         syncClient1 = null;
      }

      if (syncClient2 != null) {
         syncClient2.finishSession();
         syncClient2 = null;
      }

      if (bluetoothHelper2 != null) {
         bluetoothHelper2 = null;
      }

      if (sftpClient != null) {
         SSHFTPClient.Free();
         sftpClient = null;
      }

      if (cardReader != null) {
         cardReader.disconnect();
         cardReader = null;
      }

      if (externalRfidApi != null) {
         CMyFormDlg.closeRfid(new RequestData(), null, "");
         externalRfidApi = null;
      }

      OpenHandles.closeAll();
      SocketManager.closeAll();
      MqttConnections.disconnectAll();
      FileCommands.closeAll();
      CriticalSections.drainAll();
      PrinterConnectionPool.shutdown();
      if (mediaRecorder != null) {
         try {
            mediaRecorder.stop();
         } catch (Exception e) {
         }

         mediaRecorder = null;
      }

      if (bluetoothHelper3 != null) {
         bluetoothHelper3.disconnect();
         bluetoothHelper3 = null;
      }

      if (billing != null) {
         billing.endConnection();
         billing = null;
      }

      if (wakeLock != null) {
         wakeLock.release();
         wakeLock = null;
      }

      TransactionManager.closeAll();
      handlePool.closeAll();

      int index;
      LibraryTable table;
      if (libraryTables != null) {
         for(index = 0; index < libraryCount; ++index) {
            table = libraryTables[index];
            if (table != null) {
               table.releaseLibraries();
            }
         }
      }

      defaultLibrary.releaseLibraries();
      appHandlers.clear();
      mainConnection.close();
      attachedConnection.close();
      mainConnection = null;
      attachedConnection = null;
      selectedProjectName = "KC60";
      topForm = null;
      secondaryForm = null;
   }

   static String attachDatabase(String name, String fileName, String key) {
      if (name.equals("")) {
         return "No database name specified!";
      } else if (fileName.equals("")) {
         return "No file name specified for database \"" + name + "\"!";
      } else {
         fileName = CUtil.toForwardSlashes(fileName);
         if (isDatabaseAttached(name)) {
            return "A DataBase named \"" + name + "\" is already connected!";
         } else {
            SqliteConnection query = new SqliteConnection(attachedConnection);
            if (!query.execute("Attach Database \"" + fileName + "\" As " + name + " KEY '" + key + "'")) {
               query.freeResults();
               return "Error attaching database \"" + name + "\" with file \"" + fileName + "\"!\r\n" + query.errorMessage;
            } else {
               attachedDbList = attachedDbList + String.valueOf('\u0002') + name + String.valueOf('\u0003');
               query.freeResults();
               return "";
            }
         }
      }
   }

   static String detachDatabase(String name) {
      if (name.equals("")) {
         return "No database name specified!";
      } else if (!isDatabaseAttached(name)) {
         return "A DataBase named \"" + name + "\" is not connected!";
      } else {
         SqliteConnection query = new SqliteConnection(attachedConnection);
         if (!query.execute("Detach Database " + name)) {
            query.freeResults();
            return "Error detaching database \"" + name + "\"!\r\n" + query.errorMessage;
         } else {
            attachedDbList = attachedDbList.replace(String.valueOf('\u0002') + name + String.valueOf('\u0003'), "");
            query.freeResults();
            return "";
         }
      }
   }

   static boolean isDatabaseAttached(String name) {
      return attachedDbList.indexOf(String.valueOf('\u0002') + name + String.valueOf('\u0003')) >= 0;
   }

   @Override
   protected void attachBaseContext(Context context) {
      super.attachBaseContext(context);
      androidx.multidex.MultiDex.install(this);
   }

   public static enum DataRecord {
      UNDEFINED,
      ODBC,
      OLEDB,
      SQLITE;
   }
}
