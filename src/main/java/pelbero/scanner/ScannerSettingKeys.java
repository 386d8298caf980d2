/*
 * Names scanner setting keys and the string values they take, with each key followed by its value
 * constants. All are public static but not final, so any code can reassign them.
 */
package pelbero.scanner;

public abstract class ScannerSettingKeys {
    /**
     * MultiBarcodeMax sits apart from the other multi-barcode keys, which come at the end.
     */
    public static String multiBarcodeMax = "MultiBarcodeMax";
    public static String inverseMode = "InverseMode";
    public static String inverseModeOff = "0";
    public static String inverseModeOn = "1";
    public static String inverseModeValue2 = "2";
    public static String beep = "Beep";
    public static String beepOff = "0";
    public static String beepOn = "1";
    public static String barcodeCharset = "BarcodeCharset";
    public static String charsetDefault = "Default";
    public static String charsetUtf8 = "UTF8";
    public static String charsetAnsi = "ANSI";
    public static String charsetRaw = "RAW";
    public static String pickListMode = "PickListMode";
    public static String pickListModeValue0 = "0";
    public static String pickListModeValue1 = "1";
    public static String pickListModeValue2 = "2";
    public static String pickListModeValue3 = "3";
    public static String scanMode = "ScanMode";
    /**
     * ScanMode has constants only for the values 2, 3 and 4.
     */
    public static String scanModeValue2 = "2";
    public static String scanModeValue3 = "3";
    public static String scanModeValue4 = "4";
    public static String illuminationMode = "IlluminationMode";
    public static String illuminationModeOff = "0";
    public static String illuminationModeOn = "1";
    /**
     * SameSymbolTimeout, like MultiBarcodeMax, MultiBarcodeMin and MultiBarcodeSeparator, has no
     * value constants here.
     */
    public static String sameSymbolTimeout = "SameSymbolTimeout";
    public static String showAimer = "ShowAimer";
    public static String showAimerOff = "0";
    public static String showAimerOn = "1";
    public static String multiBarcode = "MultiBarcode";
    public static String multiBarcodeOff = "0";
    public static String multiBarcodeOn = "1";
    public static String multiBarcodeSeparator = "MultiBarcodeSeparator";
    public static String multiBarcodeMin = "MultiBarcodeMin";
}
