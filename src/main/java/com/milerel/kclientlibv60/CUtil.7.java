package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import pelbero.scanner.Pbkdf2Generator;
import pelbero.core.StringResult;
import pelbero.digest.Sha256Digest;
import pelbero.mac.Hmac;
import pelbero.params.ByteParams;

/**
 * Utility methods for string, file, encryption, and system operations.
 */
public class CUtil {

    /**
     * Returns null instead of throwing, so callers must handle null even though ISO-8859-1 is
     * normally always available.
     */
    static byte[] toLatin1Bytes(String text) {
        try {
            return text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    static String formatDateTime(String dateText, String format) {
        if (dateText == null) {
            return "";
        }
        if (format == null || format.equals("")) {
            return dateText;
        }
        if (dateText.equals("")) {
            // With empty input, a format containing both '(' and ')' goes on to placeholder
            // substitution; any other format is returned as the empty input.
            if (format.indexOf(40) < 0 || format.indexOf(41) < 0) {
                return dateText;
            }
        }
        String hour;
        String minute;
        String second;
        String msec;
        // Input of 14 or more chars is read as a full stamp with the time at index 8 (HHMMSS, then
        // up to 3 ms digits). Shorter input is read as the time alone from index 0. For example,
        // "0930051" gives hour "09", minute "30", second "05" and ms "1".
        if (dateText.length() >= 14) {
            hour = midChars(dateText, 8, 2);
            minute = midChars(dateText, 10, 2);
            second = midChars(dateText, 12, 2);
            msec = midChars(dateText, 14, 3);
        } else {
            hour = leftChars(dateText, 2);
            minute = midChars(dateText, 2, 2);
            second = midChars(dateText, 4, 2);
            msec = midChars(dateText, 6, 3);
        }
        // Zero-pads non-empty parts so a short ms part "1" becomes "001". Empty input keeps empty
        // parts, so its placeholders are replaced with "".
        if (!dateText.equals("")) {
            hour = rightChars("00" + hour, 2);
            minute = rightChars("00" + minute, 2);
            second = rightChars("00" + second, 2);
            msec = rightChars("000" + msec, 3);
        }
        // The marker is only converted when it is not at index 0. Hour 0 gives "12 AM", 1 to 11
        // give AM, 12 gives "12 PM", and 13 to 23 give PM with hour minus 12, so 13 becomes "01".
        if (format.indexOf("AM/PM") > 0) {
            int h = StringToInt(hour);
            if (h == 0) {
                format = format.replace("AM/PM", "AM");
                hour = "12";
            } else {
                if (h < 12) {
                    format = format.replace("AM/PM", "AM");
                } else {
                    if (h == 12) {
                        format = format.replace("AM/PM", "PM");
                    } else {
                        format = format.replace("AM/PM", "PM");
                        hour = formatIntPadded(h - 12, 2);
                    }
                }
            }
        }
        // Order matters: "HH" must be replaced before "H", and "CCC" before "CC" before "C".
        // Otherwise the shorter token would eat half of the longer one.
        format = format.replace("HH", hour);
        if (!dateText.equals("")) {
            // A single "H" gets the hour without leading zero, so "09" becomes "9".
            format = format.replace("H", intToString(StringToInt(hour)));
        } else {
            format = format.replace("H", hour);
        }
        format = format.replace("MM", minute);
        format = format.replace("MI", minute);
        format = format.replace("SS", second);
        format = format.replace("CCC", msec);
        // "CC" and "C" keep the leading ms digits, so "123" gives "12" and "1", rather than
        // rounding.
        format = format.replace("CC", leftChars(msec, 2));
        format = format.replace("C", leftChars(msec, 1));
        return format;
    }

    /**
     * Returns "" on success, or an error text; the ciphertext goes into encrypted.value. Empty
     * input yields empty ciphertext without touching the keystore.
     */
    public static String encryptUserData(Context context, String value, StringResult encrypted) {
        String p;
        if (value.length() == 0) {
            encrypted.value = "";
            return "";
        }
        p = "";
        // The flag is set only after the key is ensured without error, so a failed attempt is
        // retried on the next call.
        if (!CDadosCarregados.userKeyEnsured) {
            p = ensureKeystoreKey(context, "KALIPSO_KEYSTORE_USER");
            if (!p.equals("")) {
                return p;
            }
            CDadosCarregados.userKeyEnsured = true;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry("KALIPSO_KEYSTORE_USER", null);
            if (entry == null) {
                return "Unable to load user key from keystore";
            }
            // The output format tells the key type apart. An RSA key gives ":" followed by Base64
            // ciphertext, with an empty part before the colon. An AES key gives "iv:ciphertext" in
            // Base64. Mode 1 is Cipher.ENCRYPT_MODE, and Base64 flag 2 is NO_WRAP, so there are no
            // line breaks.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                PublicKey publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(1, publicKey);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                CipherOutputStream cos = new CipherOutputStream(baos, cipher);
                cos.write(value.getBytes(StandardCharsets.UTF_8));
                // Closing the stream runs the final RSA block; baos is only complete after
                // close().
                cos.close();
                encrypted.value = ":" + Base64.encodeToString(baos.toByteArray(), 2);
            } else {
                SecretKey secretKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(1, secretKey);
                // GCM makes a fresh IV on each init. It must be stored with the ciphertext, or the
                // value cannot be decrypted.
                byte[] iv = cipher.getIV();
                byte[] ciphertext = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                encrypted.value = Base64.encodeToString(iv, 2) + ":" + Base64.encodeToString(ciphertext, 2);
            }
            return p;
        } catch (Exception e) {
            return exceptionToString(e);
        }
    }

    /**
     * Turns a file mask into a case-insensitive whole-string regex. For example, "*.txt" gives
     * "^(?i).*\.txt$". "", "*" and "*.*" all match everything.
     */
    public static String wildcardToRegex(String wildcard) {
        if (wildcard.equals("*.*") || wildcard.equals("")) {
            wildcard = "*";
        }
        // Dots are escaped first, so the "." added later for "*" and "?" stays a regex wildcard.
        String result = wildcard.replace(".", "\\.");
        return "^(?i)" + result.replace("^", "\\^")
                .replace("$", "\\$")
                .replace("+", "\\+")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("|", "\\|")
                .replace("*", ".*")
                .replace("?", ".") + "$";
    }

    static void noOpInit(Context context) {
    }

    /**
     * Gives one byte per char, so the result length always equals text.length().
     */
    public static byte[] toByteArray(String text) {
        int len = text.length();
        if (len == 0) {
            return new byte[0];
        }
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = toSignedByte(text.charAt(i));
        }
        return result;
    }

    /**
     * Below 32 bits the whole string is converted in one go. Otherwise 8-bit chunks are taken from
     * the right, each becoming two hex digits. For example, "1111111100000001" (16 bits) becomes
     * "FF01".
     */
    static String binaryToHex(String binaryText) {
        if (binaryText.length() < 32) {
            return toHex(binaryStringToLong(binaryText));
        }
        String result = "";
        do {
            String chunk = rightChars(binaryText, 8);
            binaryText = leftChars(binaryText, binaryText.length() - 8);
            result = toHex(binaryStringToLong(chunk)) + result;
        } while (binaryText.length() > 0);
        return result;
    }

    static String errorToString(Error error) {
        if (error.getMessage() == null) {
            return error.toString();
        }
        return error.getMessage() + "\r\n" + error.toString();
    }

    static String fileCrc32(String filePath) {
        try {
            CRC32 crc = new CRC32();
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                // A read of 0 or less ends the loop. The buffer is only processed up to the count
                // actually read.
                if (read <= 0) {
                    break;
                }
                crc.update(buffer, 0, read);
            }
            fis.close();
            // The value is not zero-padded to 8 digits; toHex only pads a single digit to two.
            return toHex(crc.getValue()).toUpperCase();
        } catch (Exception fe) {
            return "";
        }
    }

    static String toBinaryString(long value) {
        return Long.toBinaryString(value);
    }

    public static byte[] toUtf16Bytes(String s) {
        char[] chars = s.toCharArray();
        byte[] result = new byte[chars.length * 2];
        for (int j = 0; j < chars.length; j++) {
            int i = j * 2;
            char c = chars[j];
            // Writes little-endian with no byte-order mark: 'A' (0x41) gives 41 00.
            result[i] = (byte) (c & 255);
            result[i + 1] = (byte) ((c & 65280) >> 8);
        }
        return result;
    }

    static int parseBinaryInt(String binaryText) {
        if (binaryText.equals("")) {
            return 0;
        }
        try {
            return Integer.parseInt(binaryText, 2);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String exceptionToString(Exception e) {
        if (e.getMessage() == null) {
            return e.toString();
        }
        return e.getMessage() + "\r\n" + e.toString();
    }

    static String crc32Hex(byte[] data, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return toHex(crc.getValue()).toUpperCase();
    }

    /**
     * Pads only a one-digit result, so 0xA gives "0A" while 0x123 stays "123".
     */
    static String toHex(long value) {
        String hexValue = Long.toHexString(value).toUpperCase();
        if (hexValue.length() == 1) {
            return "0" + hexValue;
        }
        return hexValue;
    }

    public static float parseFloatSafe(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    static long binaryStringToLong(String binaryText) {
        if (binaryText.equals("")) {
            return 0L;
        }
        try {
            return Long.parseLong(binaryText, 2);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String extractEnclosed(String open, String text, String close) {
        return extractDelimited(open, text, close, true);
    }

    static String fileHmacSha256(String filePath, String key) {
        try {
            Mac mac = Mac.getInstance("hmacSHA256");
            // The key is turned into bytes one per char, not via UTF-8.
            mac.init(new SecretKeySpec(toByteArray(key), "hmacSHA256"));
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                mac.update(buffer, 0, read);
            }
            fis.close();
            return bytesToHexSeparated(mac.doFinal(), "").toUpperCase();
        } catch (Exception fe) {
            return "";
        }
    }

    public static String padRight(String text, int len) {
        if (text.length() > len) {
            return leftChars(text, len);
        }
        String result = text;
        for (int i = text.length(); i < len; i++) {
            result = result + " ";
        }
        return result;
    }

    static String stringToHexChars(String text) {
        int len = text.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            result = result + rightChars("00" + Integer.toHexString(text.charAt(i)), 2);
        }
        return result.toUpperCase();
    }

    static long binaryToLong(String binaryText) {
        if (binaryText.equals("")) {
            return 0L;
        }
        try {
            return Long.parseLong(binaryText, 2);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * When anchored, text must start with open and end with close (both ignoring case), and the
     * middle is returned. When not anchored, the first openLen chars are skipped unchecked, and
     * the result runs up to the first close (matching case), or "" if there is none.
     */
    public static String extractDelimited(String open, String text, String close, boolean anchored) {
        int openLen = open.length();
        int closeLen = close.length();
        if (anchored) {
            if (leftChars(text, openLen).compareToIgnoreCase(open) != 0
                    || rightChars(text, closeLen).compareToIgnoreCase(close) != 0) {
                return "";
            }
            String result2 = substringFrom(text, openLen);
            return leftChars(result2, result2.length() - closeLen);
        }
        String temp = substringFrom(text, openLen);
        int pos = temp.indexOf(close);
        if (pos >= 0) {
            return leftChars(temp, pos);
        }
        return "";
    }

    static String hmacSha256Bytes(byte[] data, int len, String key) {
        try {
            Mac mac = Mac.getInstance("hmacSHA256");
            mac.init(new SecretKeySpec(toByteArray(key), "hmacSHA256"));
            mac.update(data, 0, len);
            return bytesToHexSeparated(mac.doFinal(), "").toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatIntPadded(int value, int length) {
        return padNumericString(intToString(value), length);
    }

    public static long parseLongSafe(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String booleanToFlag(boolean value) {
        return value ? "1" : "0";
    }

    public static String substringBefore(String text, String marker) {
        int pos = text.indexOf(marker);
        if (pos < 0) {
            return text;
        }
        return leftChars(text, pos);
    }

    static String fileMd5(String filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                md.update(buffer, 0, read);
            }
            fis.close();
            return bytesToHexSeparated(md.digest(), "").toUpperCase();
        } catch (Exception mde) {
            return "";
        }
    }

    /**
     * A minus sign counts toward width. For example, "-5" at width 4 gives "-005". Up to width 9,
     * a fixed 9-zero prefix is used. Wider widths pad in a loop and may cut the number from the
     * left.
     */
    static String padNumericString(String numStr, int width) {
        // 45 is '-'.
        boolean neg = numStr.indexOf(45) >= 0;
        if (neg) {
            numStr = numStr.replace("-", "");
            width--;
        }
        if (width > 9) {
            String result = rightChars(numStr, width);
            while (result.length() < width) {
                result = "0" + result;
            }
            if (!neg) {
                return result;
            }
            return "-" + result;
        }
        String result2 = rightChars("000000000" + numStr, width);
        if (!neg) {
            return result2;
        }
        return "-" + result2;
    }

    static String encodeUtf7(String text) {
        try {
            byte[] data = text.getBytes("UTF-7");
            return bytesToLatinString(data, data.length);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * If offset + len runs past the array, len is cut to what remains.
     */
    static String bytesToHex(byte[] data, int offset, int len) {
        String result = "";
        if (data == null) {
            return "";
        }
        if (data.length < offset + len) {
            len = data.length - offset;
        }
        for (int i = 0; i < len; i++) {
            result = result + rightChars("00" + Integer.toHexString(data[i + offset] & 255), 2);
        }
        return result.toUpperCase();
    }

    public static String substringAfterChar(String text, String marker) {
        int pos = text.indexOf(marker);
        if (pos < 0) {
            return text;
        }
        return substringFrom(text, pos + 1);
    }

    static String md5HexBytes(byte[] data, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, len);
            return bytesToHexSeparated(md.digest(), "").toUpperCase();
        } catch (Exception mde) {
            return "";
        }
    }

    /**
     * Only paths under external storage, public Downloads or the app's external files dir are
     * handed to the media scanner. All errors, including a null files dir, are ignored.
     */
    public static void scanMediaFile(Context context, String path) {
        boolean trusted = false;
        try {
            if (path != null) {
                if (path.length() != 0 && context != null) {
                    if (path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        trusted = true;
                    } else {
                        if (path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                            trusted = true;
                        } else {
                            if (path.startsWith(context.getExternalFilesDir(null).getAbsolutePath())) {
                                trusted = true;
                            }
                        }
                    }
                    if (trusted) {
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    static byte[] toUtf7Bytes(String text) {
        try {
            return text.getBytes("UTF-7");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    static String bytesToHexSeparated(byte[] data, String separator) {
        String result = "";
        if (data == null) {
            return "";
        }
        int len = data.length;
        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(data[i] & 255);
            if (i > 0) {
                result = result + separator;
            }
            result = result + rightChars("00" + hex, 2);
        }
        return result.toUpperCase();
    }

    /**
     * Fields are numbered from 0. For example, "a,b,c" with index 1 gives "b". A missing field
     * gives "", and text without the delimiter is field 0 as a whole.
     */
    public static String getDelimitedField(String text, int fieldIndex, char delimiter) {
        if (text == null) {
            return "";
        }
        int pos = text.indexOf(delimiter);
        if (pos < 0) {
            return fieldIndex == 0 ? text : "";
        }
        if (fieldIndex == 0) {
            return leftChars(text, pos);
        }
        int fieldLen = 1;
        while (true) {
            int before = pos + 1;
            int next = text.indexOf(delimiter, before);
            if (next < 0) {
                return fieldLen == fieldIndex ? substringFrom(text, before) : "";
            }
            fieldLen++;
            if (fieldLen > fieldIndex) {
                // next - pos - 1 is the field length between the two delimiters.
                return next < 0 ? substringFrom(text, before) : midChars(text, before, next - pos - 1);
            }
            pos = next;
        }
    }

    static String fileCipherDigest(String filePath, String key, int mode) {
        try {
            long fileLen = getFileLength(filePath);
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            // The whole file is read into memory, and its length is cast to int.
            int size = (int) fileLen;
            byte[] data = new byte[size];
            raf.readFully(data, 0, size);
            raf.close();
            Pbkdf2Generator cipher = new Pbkdf2Generator(new Hmac(new Sha256Digest()));
            cipher.init(data, toByteArray(key), mode);
            // Asks for 256 bits, giving 64 hex chars; any error gives "".
            return bytesToHexSeparated(((ByteParams) cipher.generateKey(256)).getKey(), "").toUpperCase();
        } catch (Exception fe) {
            return "";
        }
    }

    static void playBeep() {
        // Blocks the caller about 50 ms so the tone can play before release.
        ToneGenerator tg = new ToneGenerator(1, 100);
        tg.startTone(24);
        sleepMillis(50);
        tg.release();
    }

    static String encodeUtf8Chars(String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            return bytesToLatinString(data, data.length);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        return bytesToLatinString(data, data.length);
    }

    /**
     * Same as getDelimitedField but with a multi-char delimiter. For example, "a::b" with "::" and
     * index 1 gives "b". A negative index gives "".
     */
    public static String getDelimitedFieldStr(String text, int fieldIndex, String delimiter) {
        if (fieldIndex < 0) {
            return "";
        }
        if (text == null) {
            return "";
        }
        int delimLen = delimiter.length();
        int pos = text.indexOf(delimiter);
        if (pos < 0) {
            return fieldIndex == 0 ? text : "";
        }
        if (fieldIndex == 0) {
            return leftChars(text, pos);
        }
        int fieldLen = 1;
        while (true) {
            int before = pos + delimLen;
            int next = text.indexOf(delimiter, before);
            if (next < 0) {
                return fieldLen == fieldIndex ? substringFrom(text, before) : "";
            }
            fieldLen++;
            if (fieldLen > fieldIndex) {
                return next < 0 ? substringFrom(text, before) : midChars(text, before, next - pos - delimLen);
            }
            pos = next;
        }
    }

    static String cipherDigestBytes(byte[] data, int len, String key, int mode) {
        try {
            Pbkdf2Generator cipher = new Pbkdf2Generator(new Hmac(new Sha256Digest()));
            cipher.init(data, toByteArray(key), mode);
            return bytesToHexSeparated(((ByteParams) cipher.generateKey(256)).getKey(), "").toUpperCase();
        } catch (Exception ce) {
            return "";
        }
    }

    /**
     * Does nothing until the main activity reference is set.
     */
    public static void showMessage(String message, Context context) {
        if (CDadosCarregados.m_androidMainActivity == null) {
            return;
        }
        showAlertDialog("", message, context);
    }

    public static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToLatinString(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        if (len == 0) {
            return "";
        }
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            if (data[i] < 0) {
                c[i] = (char) (data[i] + 256);
            } else {
                c[i] = (char) data[i];
            }
        }
        return String.valueOf(c);
    }

    public static String trailingDigits(String text) {
        String result = "";
        // Collects digits from the end until the first non-digit, so "ab12" gives "12" and "12ab"
        // gives "".
        for (int i = text.length() - 1; i >= 0 && Character.isDigit(text.charAt(i)); i--) {
            result = text.charAt(i) + result;
        }
        return result;
    }

    static String fileSha256(String filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                md.update(buffer, 0, read);
            }
            fis.close();
            return bytesToHexSeparated(md.digest(), "").toUpperCase();
        } catch (Exception mde) {
            return "";
        }
    }

    public static void showAlertDialog(String title, String message, Context context) {
        if (CDadosCarregados.m_androidMainActivity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    public static byte[] toUtf16LeBytes(String s) {
        try {
            return s.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    static char byteToUnsignedChar(byte value) {
        return value < 0 ? (char) (value + 256) : (char) value;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Each 2 hex chars become 8 binary digits, working from the right. For example, "F01" gives
     * "0000111111110001". An odd leading char gets its own byte.
     */
    static String toBinaryPadded(String hexText) {
        String result = "";
        do {
            String chunk = rightChars(hexText, 2);
            hexText = leftChars(hexText, hexText.length() - 2);
            result = rightChars("00000000" + toBinaryString(parseHexLong(chunk)), 8) + result;
        } while (hexText.length() > 0);
        return result;
    }

    /**
     * Shows the dialog on the handler's thread, so it can be called from a background thread.
     */
    public static void postAlertDialog(final String title, final String message, final Context context, Handler handler) {
        if (CDadosCarregados.m_androidMainActivity == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                CUtil.showAlertDialog(title, message, context);
            }
        });
    }

    static void acquireWakeLockPulse(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService("power");
            if (pm != null) {
                // The lock is acquired and released almost at once. Failures are swallowed, since
                // this is only a pulse.
                PowerManager.WakeLock wakeLock = pm.newWakeLock(536870918, "IdleTimerReset");
                wakeLock.acquire();
                try {
                    Thread.sleep(0L, 1);
                } catch (InterruptedException e) {
                }
                wakeLock.release();
            }
        } catch (Exception e2) {
        }
    }
}
