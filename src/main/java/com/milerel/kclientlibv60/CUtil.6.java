package com.milerel.kclientlibv60;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.xml.transform.Transformer;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class CUtil {
    static DecimalFormat decimalFormat;
    static int braceCode;
    static String[] cachedStrings;

    public static String findSerialPort( int portNum )
    {
        try
        {
            pelbero.serial.SerialPortLister porta = new pelbero.serial.SerialPortLister();
            String[] portas = porta.listDevicePaths();
            int x = 0;
            String res = "";
            for ( x = 0; x < portas.length; x++ )
            {
                if ( portas[x].equalsIgnoreCase( "/dev/ttyS" + intToString(portNum) ) )
                { //TÁ NA PORTA EXATA!!!!
                    res = portas[x];
                    break;
                }
            }
            if ( res.equals( "" ) )
            { //ACHA COM O TAMANHO DO NOME E NÚMERO CERTOS
                for ( x = 0; x < portas.length; x++ )
                {
                    if ( CUtil.leftChars( portas[x], 9 ).equalsIgnoreCase( "/dev/ttyS" ) )
                    {
                        if ( trailingDigits( portas[x] ).equals( intToString(portNum) ) )
                        {
                            res = portas[x];
                            break;
                        }
                    }
                }
            }
            if ( res.equals( "" ) )
            { //ACHA COM AO MENOS O NOME CERTO E O NÚMERO CERTO NO FIM
                for ( x = 0; x < portas.length; x++ )
                {
                    if ( CUtil.leftChars( portas[x], 8 ).equalsIgnoreCase( "/dev/tty" ) )
                    {
                        if ( trailingDigits( portas[x] ).equals( intToString(portNum) ) )
                        {
                            res = portas[x];
                            break;
                        }
                    }
                }
            }
            if ( res.equals( "" ) )
            { //ACHA COM AO MENOS DEV/ E O NÚMERO CERTO NO FIM
                for ( x = 0; x < portas.length; x++ )
                {
                    if ( CUtil.leftChars( portas[x], 5 ).equalsIgnoreCase( "/dev/" ) )
                    {
                        if ( trailingDigits( portas[x] ).equals( intToString(portNum) ) )
                        {
                            res = portas[x];
                            break;
                        }
                    }
                }
            }
            if ( res.equals( "" ) )
            {
                res = "/dev/ttyS" + intToString(portNum);
            }
            return res;
        }
        catch ( Exception e )
        {
            return "/dev/ttyS" + intToString(portNum);
        }
    }

    static public String decodeString(String inStr, String password, boolean digitOnly) {
        int inStrLen = inStr.length();
        char[] inChars = inStr.toCharArray();
        char[] passwordChars = password.toCharArray();
        char[] outChars;
        if (digitOnly) {
            outChars = new char[inStrLen / 5];
        } else {
            outChars = new char[inStrLen];
        }
        int pwdLen = password.length();
        decodeChars(inChars, inStrLen, outChars, passwordChars, pwdLen, digitOnly);
        return String.valueOf(outChars);
    }

    public static boolean splitAtLastSeparator(StringHolder phrase, StringHolder lastWord) {
        return splitAtLastChar(phrase, lastWord, '\u0001');
    }

    static String toLatinText(String original) {
        return latinTextOrEmpty(toByteArray(original));
    }

    public static String expandControlTags(String src) {
        String retorno = src;
        retorno = retorno.replace("<10>", "\n");
        retorno = retorno.replace("<13>", "\r");
        if (retorno.indexOf('<') >= 0 && retorno.indexOf('>') >= 0) {
            // Achou algum uso de <\d+>
            for (int i = 1; i <= 255; i++) {
                char character = (char) i;
                String characterAsString = String.valueOf(character);
                retorno = retorno.replace("<" + intToString(i) + ">", characterAsString);
            }
        }
        int x = 0;
        while (x != -1) {
            x = CUtil.lastIndexOfString(retorno, "<0>");
            if (x != -1) {
                retorno = leftChars(retorno, x) + String.valueOf( '\u0000' ) + substringFrom(retorno, x+3);
            }
        }
        return retorno;
    }

    public static long elapsedRealtimeMillis() {
        return (android.os.SystemClock.elapsedRealtime());
    }

    static String createKeystoreKey( Context context, String senha )
    {
        String hRet = "";
        try
        {
            // Attempt to use AndroidKeyStore
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // Check if the key already exists
            if ( keyStore.getEntry(senha, null) != null )
                return hRet;

            // Create the key with the permissions we need
            javax.crypto.KeyGenerator generator = javax.crypto.KeyGenerator.getInstance("AES", "AndroidKeyStore");
            android.security.keystore.KeyGenParameterSpec spec = new android.security.keystore.KeyGenParameterSpec.Builder(senha, android.security.keystore.KeyProperties.PURPOSE_ENCRYPT | android.security.keystore.KeyProperties.PURPOSE_DECRYPT).setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_GCM).setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_NONE).build();
            generator.init(spec);
            generator.generateKey();

            return hRet;

        }
        catch ( Exception ex )
        {
            Toast.makeText( context, "Unable to initialize KeyStore Keys!\r\nApp data will not be encrypted!", android.widget.Toast.LENGTH_LONG).show();
            hRet = CUtil.exceptionToString( ex );

            return hRet;
        }

    }

    public static boolean splitAtLastChar(StringHolder phrase, StringHolder lastWord, char splitChar) {
        int i;

        boolean result = false;
        if (phrase.value.endsWith(String.valueOf(splitChar))) {
            phrase.value = leftChars(phrase.value, phrase.value.length() - 1); // Remove the trailing separator
            // Find the last separator now
            i = phrase.value.lastIndexOf(splitChar);
            if (i < 0) {
                lastWord.value = phrase.value;
                phrase.value = "";
            } else {
                lastWord.value = substringFrom(phrase.value, i + 1);
                phrase.value = leftChars(phrase.value, i + 1);
            }
            result = true;
        }
        return result;
    }

    static String latinTextOrEmpty(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            return latinText(bytes, bytes.length);
        }
    }

    static void fromFiveDigitGroups(char[] bytes, int numBytes, char[] result) {
        int i = 0;
        char c;
        int n = numBytes / 5;
        for (int a = 0; a < n; a++) {
            i = StringToInt(String.valueOf(bytes, a * 5, 5));
            c = (char) i;
            result[a] = c;
        }
    }

    static String currentDateTimeString() {
        StringHolder date = new StringHolder( "" ), time = new StringHolder( "" );
        fillNowDateTimeWithMillis( date, time );
        return date.value + time.value;
    }

    public static int findCachedIndex(String string) {
        int result = 0;
        if (string.equals("")) {
            return 0;
        }
        string = string.toLowerCase();
        for (int i = 0; i < braceCode; i++) {
            if (cachedStrings[i].equals(string)) {
                return i + 1;
            }
        }
        return result;
    }

    public static void appendField(StringHolder after, String prefix) {
        CUtil.appendWithChar(after, prefix, '\u0001');
    }

    static String latinText(byte[] bytes, int length) {
        String result;

        if (bytes == null) {
            result = "";
        } else {
            result = new String(bytes, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return result;
    }

    public static String formatDoubleFixed(double x, int width, int decimas, boolean completarZeros) {
        String y = DoubleToString(x, width, decimas);
        if (completarZeros && decimas > 0) {
            if (y.indexOf('.') < 0) {
                y = y + ".";
            }
            int i = y.indexOf('.');
            while (y.length() - 1 - i < decimas) {
                y = y + "0";
            }
        }
        if ((decimas != 0 && completarZeros) || !y.endsWith(".0")) {
            return y;
        } else {
            return leftChars(y, y.length() - 2);
        }
    }

    public static String downloadUrlToFile( String urlText, boolean ignorarValidacaoSSL )
    {
        java.net.URL url;
        String local = "";
        java.io.FileOutputStream fos = null;
        java.io.InputStream is = null;
        try
        {
            url = new java.net.URL(urlText);
            java.net.URLConnection connection = url.openConnection();
            if ( ( !CUtil.startsWithIgnoreCase( urlText, "http://" ) ) && ignorarValidacaoSSL )
            {
ignoreTLS:
                {
                    javax.net.ssl.TrustManagerFactory trustManagerFactory = javax.net.ssl.TrustManagerFactory.getInstance( javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm() );
                    trustManagerFactory.init( (java.security.KeyStore) null );
                    javax.net.ssl.TrustManager[] trustManager = trustManagerFactory.getTrustManagers();

                    javax.net.ssl.SSLContext sslContext = null;

                    sslContext = javax.net.ssl.SSLContext.getInstance("TLS");

                    sslContext.init(null, trustManager, new java.security.SecureRandom());

                    javax.net.ssl.HttpsURLConnection httpsConn = (javax.net.ssl.HttpsURLConnection) connection;
                    javax.net.ssl.SSLSocketFactory noSSLv3Factory =  sslContext.getSocketFactory();

                    httpsConn.setSSLSocketFactory( noSSLv3Factory );
                }
            }
            connection.setRequestProperty("User-Agent", "Kalipso/V6.1.4 2026-07-01");
            is = connection.getInputStream();
            java.io.File f  = java.io.File.createTempFile("FILE_FROM_URL_", null, CDadosCarregados.tempDirectory);
            fos = new java.io.FileOutputStream(f, false);
            byte[] buffer = new byte[4096];
            // read from source to target
            int bytes_read;
            while((bytes_read = is.read(buffer)) != -1)
                fos.write(buffer, 0, bytes_read);
            fos.close();
            is.close();
            local = f.getAbsolutePath();
        }
        catch ( Exception ex )
        {
            if ( fos != null )
                try
                {
                    fos.close();
                }
                catch ( Exception ex2 ) {}
            if ( is != null )
                try
                {
                    is.close();
                }
                catch ( Exception ex2 ) {}
        }
        catch ( Error y )
        {
            if ( fos != null )
                try
                {
                    fos.close();
                }
                catch ( Exception ex2 ) {}
            if ( is != null )
                try
                {
                    is.close();
                }
                catch ( Exception ex2 ) {}
        }
        return local;
    }

    public static String cachedString(int cacheIndex) {
        String result = "";
        if (cacheIndex <= braceCode && cacheIndex > 0) {
            result = cachedStrings[cacheIndex - 1];
        }
        return result;
    }

    public static void appendWithChar(StringHolder text, String what, char separator) {
        text.value = text.value + what + String.valueOf( (char) separator );
    }

    static String addDaysToDate(String yyyymmdd, int x) {

        Calendar c = Calendar.getInstance() ;
        int yyyy = StringToInt(leftChars(yyyymmdd, 4));
        int mm = StringToInt(midChars(yyyymmdd, 4, 2));
        int dd = StringToInt(midChars(yyyymmdd, 6, 2));
        c.set(yyyy, mm-1, dd) ;
        c.add(Calendar.DATE, x) ;
        return formatDate(c);
    }

    static String elementToString(Element e) {
        if (e == null) {
            return "";
        }
        try {
            Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION,"yes");
            StringWriter sw = new StringWriter();
            javax.xml.transform.stream.StreamResult sr = new javax.xml.transform.stream.StreamResult(sw);
            t.transform(new javax.xml.transform.dom.DOMSource(e), sr);
            return sw.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    static String attrName(Attr attr) {
        if (attr == null) {
            return "";
        } else {
            return attr.getName();
        }
    }

    public static Bitmap loadBitmap( String path, Context context )
    {
        if ( startsWithIgnoreCase(path, "content://") )
        {
            java.io.InputStream in = null;
            try
            {
                in = context.getContentResolver().openInputStream(Uri.parse(path));
                Bitmap x = BitmapFactory.decodeStream(in);
                if ( in != null )
                    in.close();
                return x;
            }
            catch ( Exception ex1 )
            {
                if ( in != null )
                {
                    try
                    {
                        in.close();
                    }
                    catch ( Exception ex ) {}
                }
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    public static boolean startsWithIgnoreCase(String self, String compare) {
        return self.regionMatches(true, 0, compare, 0, compare.length());
    }

    static public boolean deleteDirectory( String path, boolean deleteFiles )
    {
        File filePath = new File( path );
        if ( filePath.isDirectory() )
        {
            if ( filePath.exists() )
            {
                File[] files = filePath.listFiles();
                if (files != null)
                { /* Apaga todo o conteúdo do diretório... */
                    for (int i=0; i<files.length; i++)
                    {
                        if ( ( files[i].getName().equals(".") ) || ( files[i].getName().equals("..") ) )
                        {
                            /* Ignora os diretórios atual e superior... Não apagar!!! */
                        }
                        else if ( files[i].isDirectory() )
                        {
                            if ( deleteFiles )
                            {
                                if (!deleteDirectory(files[i].getAbsolutePath(), true))
                                    return false;
                            }
                        }
                        else
                        {
                            if ( !files[i].delete() )
                                return false;
                        }
                    }
                }
            }
            else
                return false;
        }
        else
            return false;
        return (filePath.delete());
    }

    static String elementWithContent(Element e, String content) {
        if (e == null) {
            return "";
        }
        if (content.equals("")) {
            return elementToString(e);
        }
        String result = elementToString(e);
        String name = e.getTagName();
        if (result.endsWith("/>")) {
            result = leftChars(result, result.length() -2 ) + ">" + content + "</" + name + ">";
        } else {
            result = leftChars(result, name.length() + 3) + content + "</" + name + ">";
        }
        return result;
    }

    static String attrValue(Attr attr) {
        if (attr == null) {
            return "";
        } else {
            return attr.getValue();
        }
    }

    public static Bitmap loadBitmapWithOptions( String path, BitmapFactory.Options options, Context context )
    {
        if ( startsWithIgnoreCase(path, "content://") )
        {
            java.io.InputStream in = null;
            try
            {
                in = context.getContentResolver().openInputStream(Uri.parse(path));
                Bitmap x = BitmapFactory.decodeStream(in,null,options);
                if ( in != null )
                    in.close();
                return x;
            }
            catch ( Exception ex1 )
            {
                if ( in != null )
                {
                    try
                    {
                        in.close();
                    }
                    catch ( Exception ex ) {}
                }
            }
        }

        return BitmapFactory.decodeFile(path, options);
    }

    static String reverseCharBytes(String text) {
        char[] data = new char[text.length()];
        text.getChars(0, text.length(), data, 0);
        swapCharBytes(data);
        return String.valueOf(data);
    }

    static String formatDateMask(String yyyymmdd, String mask) {
        String result = mask;
        if (yyyymmdd == null) {
            return "";
        }
        if (mask == null || mask.equals("")) {
            return yyyymmdd;
        }
        if (yyyymmdd.equals("") && ((mask.indexOf('(') < 0) || (mask.indexOf(')') < 0))) {
            return yyyymmdd; // Do not accept empty except if it has a mask
        }
        String year = CUtil.leftChars(yyyymmdd, 4);
        String month = CUtil.midChars(yyyymmdd, 4, 2);
        String day = CUtil.midChars(yyyymmdd, 6, 2);

        if (month.equals("") && !yyyymmdd.equals("")) {
            month = "01"; // In case of a mask with empty month
        } else if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.equals("") && !yyyymmdd.equals("")) {
            day = "01";
        } else if (day.length() == 1) {
            day = "0" + day;
        }
        result = result.replace("YYYY", year);
        result = result.replace("YYY", rightChars(year, 3));
        result = result.replace("YY", rightChars(year, 2));
        result = result.replace("MM", month);
        result = result.replace("DD", day);
        return result;
    }

    static boolean encryptBytes(String password, byte[] plainBuffer, int plain, ByteHolder encryptedBytes, IntHolder length, boolean isText, boolean constantIV, boolean useRandomIV, SecureRandom ivGenerator)
    {

        byte[] encBuffer;
        if (isText) {
            encBuffer = new byte[ (50 + plain + ( useRandomIV ? 16 : 0 ) ) * 3 ];
        } else {
            encBuffer = new byte[ 50 + plain + ( useRandomIV ? 16 : 0 ) ];
        }
        int[] encBytes = new int[1];

        byte[] iv;

        if ( useRandomIV )
        {
            iv = new byte[16];
            ivGenerator.nextBytes(iv);
        }
        else
            iv = null;

        boolean ok = NativeDCipher.Encrypt( CUtil.substringAfter(password, "\u0000"), plainBuffer, plain, encBuffer, encBytes, isText, constantIV, iv );
        if ( ok )
        {
            encryptedBytes.data = encBuffer;
            length.value = encBytes[0];
        }
        return ok;

    }

    static int dayOfWeek( String yyyymmdd ) {
        int yyyy = StringToInt(leftChars(yyyymmdd, 4));
        int mm = StringToInt(midChars(yyyymmdd, 4, 2));
        int dd = StringToInt(midChars(yyyymmdd, 6, 2));
        Calendar c = Calendar.getInstance();

        c.set(yyyy, mm-1, dd);
        return c.get(Calendar.DAY_OF_WEEK) - 1; //Calendar é baseado em 1
    }

    static byte[] readFileBytes(String path, IntHolder lenPointer) {
        String data = toForwardSlashes(path);
        long lenB = getFileLength( data );

        RandomAccessFile f;
        try {
            f = new RandomAccessFile(data, "r");
        } catch (Exception e1) {
            return null;
        }

        byte[] b = new byte[ (int) lenB ];
        try {
            f.readFully( b, 0, b.length );

            if (lenPointer != null) {
                lenPointer.value = (int) lenB;
            }

            return b;
        } catch (Exception e) {
        } finally {
            try {
                f.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    static String toLatin1String(String utf8) {
        byte[] bytes;
        try {
            bytes = utf8.getBytes( "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return bytesToLatinString(bytes, bytes.length);
    }

    static String formatDateTimeMask(String yyyymmddhhnnssMMM, String mask) {
        String result = mask;
        if (yyyymmddhhnnssMMM == null) {
            return "";
        }
        if (mask == null || mask.equals("")) {
            return yyyymmddhhnnssMMM;
        }
        if (yyyymmddhhnnssMMM.equals("") && ((mask.indexOf('(') < 0) || (mask.indexOf(')') < 0))) {
            return yyyymmddhhnnssMMM; // Do not accept empty except if has at least one masking looking piece
        }
        String year = CUtil.leftChars(yyyymmddhhnnssMMM, 4);
        String month = CUtil.midChars(yyyymmddhhnnssMMM, 4, 2);
        String day = CUtil.midChars(yyyymmddhhnnssMMM, 6, 2);
        String hour = CUtil.midChars(yyyymmddhhnnssMMM, 8, 2);
        String minute = CUtil.midChars(yyyymmddhhnnssMMM, 10, 2);
        String second = CUtil.midChars(yyyymmddhhnnssMMM, 12, 2);
        String millis = CUtil.midChars(yyyymmddhhnnssMMM, 14, 3);

        if (month.equals("") && !yyyymmddhhnnssMMM.equals("")) {
            month = "01"; // In case of a mask with empty month
        } else if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.equals("") && !yyyymmddhhnnssMMM.equals("")) {
            day = "01";
        } else if (day.length() == 1) {
            day = "0" + day;
        }

        if (!yyyymmddhhnnssMMM.equals("")) {
            hour = rightChars("00" + hour, 2);
            minute = rightChars("00" + minute, 2);
            second = rightChars("00" + second, 2);
            millis = rightChars("000" + millis, 3);
        }

        if (mask.indexOf("AM/PM") > 0) {
            int i = StringToInt(hour);
            if (i == 0) {
                result = mask.replace("AM/PM", "AM");
                hour = "12";
            } else if (i<12) {
                result = mask.replace("AM/PM", "AM");
            } else if (i==12) {
                result = mask.replace("AM/PM", "PM");
            } else {
                result = mask.replace("AM/PM", "PM");
                hour = CUtil.formatIntPadded( i-12, 2);
            }
        }

        result = result.replace("HH", hour);
        if (!yyyymmddhhnnssMMM.equals("")) {
            result = result.replace("H", intToString(StringToInt(hour)));
        } else {
            result = result.replace("H", hour);
        }
        result = result.replace("MI", minute);
        result = result.replace("SS", second);
        result = result.replace("CCC", leftChars(millis, 3));
        result = result.replace("CC", leftChars(millis, 2));
        result = result.replace("YYYY", year);
        result = result.replace("YYY", rightChars(year, 3));
        result = result.replace("YY", rightChars(year, 2));
        result = result.replace("MM", month);
        result = result.replace("DD", day);

        return result;
    }

    public static String protectValue(Context context, String value, boolean useKeystore, String password) {
        if (value.length() == 0) return "";
        if (!useKeystore) return CUtil.encodeString(value, password, true);
        if (!CDadosCarregados.keystoreKeyReady) {
            if (!createKeystoreKey(context, "KALIPSO_KEYSTORE_KPR_KDB").equals("")) {
                return CUtil.encodeString(value, password, true);
            }
            CDadosCarregados.keystoreKeyReady = true;
        }
        try {
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            java.security.KeyStore.Entry keyStoreEntry = keyStore.getEntry("KALIPSO_KEYSTORE_KPR_KDB", null);
            if (keyStoreEntry == null) {
                return CUtil.encodeString(value, password, true);
            }
            if (keyStoreEntry instanceof java.security.KeyStore.PrivateKeyEntry) {

                java.security.PublicKey publicKey = ((java.security.KeyStore.PrivateKeyEntry) keyStoreEntry).getCertificate().getPublicKey();

                javax.crypto.Cipher inputCipher = null;
                inputCipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");

                inputCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, publicKey);

                java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
                javax.crypto.CipherOutputStream cipherOutputStream = new javax.crypto.CipherOutputStream(
                        outputStream, inputCipher);
                cipherOutputStream.write(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                cipherOutputStream.close();

                // RSA form: alias, empty IV field, encrypted data
                String retVal = "KALIPSO_KEYSTORE_KPR_KDB:" + ":" + android.util.Base64.encodeToString(outputStream.toByteArray(), android.util.Base64.NO_WRAP);
                return retVal;

            } else {
                javax.crypto.SecretKey secretKey = ((java.security.KeyStore.SecretKeyEntry) keyStoreEntry).getSecretKey();
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init ( javax.crypto.Cipher.ENCRYPT_MODE, secretKey );
                byte[] iv = cipher.getIV ();
                byte[] encryptedData = cipher.doFinal ( value.getBytes ( java.nio.charset.StandardCharsets.UTF_8 ) );
                String iV = android.util.Base64.encodeToString( iv, android.util.Base64.NO_WRAP );
                String encrypted = android.util.Base64.encodeToString( encryptedData, android.util.Base64.NO_WRAP );
                return "KALIPSO_KEYSTORE_KPR_KDB:" + iV+":" + encrypted;
            }
        } catch ( Exception ex1 ) {
            return CUtil.encodeString(value, password, true);
        }
    }

    static int weekNumber( String yyyymmdd )
    {
        int yyyy = StringToInt(leftChars(yyyymmdd, 4));
        int mm = StringToInt(midChars(yyyymmdd, 4, 2));
        int dd = StringToInt(midChars(yyyymmdd, 6, 2));

        int diasDoAno = nextYear(yyyymmdd);
        int semanaInicio = dayOfWeek( yyyymmdd ); // de domingo(0) a sábado(6)
        int semanaAno = dayOfWeek( LongToString(yyyy)+"0101" );

        int result = (diasDoAno+6)/7;
        if (semanaInicio < semanaAno) {
            result += 1;
        }
        return result;
    }

    // Converts a local date and time to UTC and splits it into date and time strings
    static boolean splitDateTime(String strOutTime, String strTime, StringHolder date, StringHolder time) {
        Calendar c = Calendar.getInstance();
        c.set(StringToInt(leftChars(strOutTime, 4)), StringToInt(midChars(strOutTime, 4, 2))-1, StringToInt(midChars(strOutTime, 6, 2)), StringToInt(leftChars(strTime, 2)), StringToInt(midChars(strTime,2,2)), StringToInt(midChars(strTime,4,2)));
        c.set(Calendar.MILLISECOND, StringToInt(midChars(strTime,6,3)));
        long msDate = c.getTimeInMillis();
        long offset = java.util.TimeZone.getDefault().getOffset(msDate);
        c.setTimeInMillis(msDate - offset);
        date.value = formatDate(c);
        time.value = formatTimeOfDay(c, !CUtil.midChars(strTime,6,3).equals(""));
        return true;
    }
}
