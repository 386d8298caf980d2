package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import support.scanner.StringResult;
import support.scanner.UiRunnable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.FileChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CUtil {
    public static SSLSocket createSslSocket(String host, int port, int timeout, boolean trustAll,
                                            boolean useClientCert, boolean skipHostnameCheck,
                                            String[] protocols, String[] cipherSuites,
                                            byte[] clientKeyStoreBytes, String clientKeyStorePassword,
                                            boolean disableEcdhe)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        InputStream keyStoreStream = null;

        // With no keystore bytes, a null stream is passed on to the factory.
        if (clientKeyStoreBytes != null)
            keyStoreStream = new ByteArrayInputStream( clientKeyStoreBytes );

        SocketFactory sslSocketFactory = createSocketFactory( trustAll, useClientCert, protocols, cipherSuites,
                keyStoreStream, clientKeyStorePassword, null );

        SSLSocket sslSocket;

        // A timeout of 0 uses the factory's direct connect. Any other value creates the socket
        // unconnected and then applies the value as the connect timeout in milliseconds.
        if (timeout == 0)
            sslSocket = (SSLSocket)sslSocketFactory.createSocket( host, port );
        else {
            sslSocket = (SSLSocket) sslSocketFactory.createSocket();
            SocketAddress socketAddress = new InetSocketAddress( host, port );
            sslSocket.connect( socketAddress, timeout );
        }

        // This must run before startHandshake, because enabled suites only take effect for the
        // next handshake. It removes every enabled suite whose name contains "TLS_ECDHE_".
        if (disableEcdhe) {
            List<String> list = new ArrayList<>();
            String[] suit = sslSocket.getEnabledCipherSuites();
            for (String pSuit : suit) {
                if (!pSuit.contains( "TLS_ECDHE_" ))
                    list.add( pSuit );
            }
            sslSocket.setEnabledCipherSuites( list.toArray( new String[ list.size() ] ) );
        }

        try {
            // From API level N onward the hostname check is part of the handshake itself. Setting
            // the identification algorithm to "HTTPS" makes startHandshake fail on a name
            // mismatch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !skipHostnameCheck) {
                SSLParameters sslParams = sslSocket.getSSLParameters();
                sslParams.setEndpointIdentificationAlgorithm( "HTTPS" );
                sslSocket.setSSLParameters( sslParams );
            }

            sslSocket.startHandshake();
        } catch (SSLHandshakeException e2) {
            // A failure on a socket that already had ECDHE removed is never retried. The message
            // is taken from the cause when one exists, otherwise from the exception itself.
            if (!disableEcdhe) {
                Throwable t = e2.getCause();
                String msg = (t != null) ? t.getMessage() : e2.getMessage();

                // Retries once with every TLS_ECDHE_ suite removed when the handshake fails with
                // KEY_USAGE_BIT_INCORRECT. The retry passes disableEcdhe as true, so a second
                // failure is rethrown and the recursion stops after one extra attempt. The whole
                // connection, including the client key stream, is rebuilt from the original
                // arguments.
                if (msg.contains( "KEY_USAGE_BIT_INCORRECT" ))
                    return createSslSocket( host, port, timeout, trustAll, useClientCert, skipHostnameCheck, protocols, cipherSuites, clientKeyStoreBytes, clientKeyStorePassword, true );
                else
                    throw e2;
            }
            else
                throw e2;
        }

        // Before API level N the endpoint identification check above is not applied. In that case
        // the hostname is checked after the handshake with the default HttpsURLConnection
        // verifier, and the socket is closed before the exception is thrown so it does not leak.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N && !skipHostnameCheck) {
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify( host, sslSocket.getSession() )) {
                try {
                    sslSocket.close();
                } catch (IOException closeEx) {
                }
                throw new SSLPeerUnverifiedException( "Hostname " + host + " not verified" );
            }
        }

        return sslSocket;
    }

    /**
     * Returns the first direct child that is an element, skipping text and comment nodes. Returns
     * null when there is none.
     */
    static Element getFirstChildElement(Element el)
    {
        NodeList nl = el.getChildNodes();
        for(int i = 0; i < nl.getLength(); i++)
        {
            if(nl.item(i).getNodeType() == Element.ELEMENT_NODE)
                return (Element)nl.item(i);
        }
        return null;
    }

    /**
     * JSONObject.quote wraps its result in double quotes. This strips one leading and one trailing
     * quote so only the escaped body is left, for example a"b becomes a\"b.
     */
    public static String escapeJsonString(String s) {
        String result = JSONObject.quote( s );
        if (result.startsWith( "\"" ) && result.endsWith( "\"" ))
            result = CUtil.midChars( result, 1, result.length() - 2 );
        return result;
    }

    public static void runOnHandler( final boolean waitResult,Handler onTarget, final UiRunnable r ) {
        // Runs r inline when called on the thread recorded as the main thread, so waiting for a
        // post to that thread cannot deadlock. Any other caller posts r to onTarget.
        if (CDadosCarregados.mainThreadTid == android.os.Process.myTid()) {
            r.run();
        }
        else {
            final Object lock = new Object();
            final AtomicBoolean done = new AtomicBoolean( false );
            if (waitResult)
                done.set( false );
            // A false result from post means the runnable was not queued, and this is reported by
            // throwing EmptyStackException. Without waitResult the caller returns right after
            // posting and does not wait for r to run.
            if (onTarget.post( new Runnable() {
                @Override
                public void run() {
                    r.run();
                    if (waitResult) {
                        done.set( true );
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                }
            } )) {
                if (waitResult) {
                    // The wait has a 500 ms timeout and the flag is rechecked each time. A notify
                    // that fires before this thread starts waiting therefore costs at most one
                    // timeout instead of blocking forever.
                    while (!done.get()) {
                        synchronized (lock) {
                            try {
                                lock.wait( 500L );
                            } catch (Exception extlock) {
                            }
                        }
                    }
                }
            } else
                throw new EmptyStackException();

        }
    }

    /**
     * Builds a YYYYMMDD string by reading fields from date at the positions their letters hold in
     * pattern. Longer runs are tried first, since "Y" would also match inside "YYYY". With a null
     * or empty pattern, or an empty date, the date comes back unchanged, and a null date becomes
     * "".
     */
    static String normalizeDateByPattern(String date, String pattern) {
        if (date==null)
            date="";
        if (pattern==null)
            return date;
        if (date.equals("")||pattern.equals(""))
            return date;
        String result;
        int index;
        String year="";

        index=pattern.indexOf("YYYY");

        if (index>=0)
            year=formatIntPadded(StringToInt(CUtil.midChars(date,index,4)),4);
        else {
            // Shorter years are filled up to four digits with a fixed leading "2", "20" or "200".
            // With pattern "DDMMYY" and date "310124", the year field "24" becomes "2024" and the
            // result is "20240131".
            index=pattern.indexOf("YYY");
            if (index>=0)
                year="2"+formatIntPadded(StringToInt(CUtil.midChars(date,index,3)),3);
            else {
                index=pattern.indexOf("YY");
                if (index>=0)
                    year="20"+formatIntPadded(StringToInt(CUtil.midChars(date,index,2)),2);
                else {
                    index=pattern.indexOf("Y");
                    if (index>=0)
                        year="200"+CUtil.intToString(StringToInt(CUtil.midChars(date,index,1)));
                    else
                        year="2000";
                }
            }
        }
        String month="01";
        index=pattern.indexOf("MM");
        if (index>=0)
            month=formatIntPadded(StringToInt(CUtil.midChars(date,index,2)),2);
        else {
            // A single-letter month or day is prefixed with one "0". This gives two digits only
            // when the value is below 10. A missing month or day defaults to "01".
            index=pattern.indexOf("M");
            if (index>=0)
                month="0"+CUtil.intToString(StringToInt(CUtil.midChars(date,index,1)));
            else
                month="01";
        }
        String day="01";
        index=pattern.indexOf("DD");
        if (index>=0)
            day=formatIntPadded(StringToInt(CUtil.midChars(date,index,2)),2);
        else {
            index=pattern.indexOf("D");
            if (index>=0)
                day="0"+CUtil.intToString(StringToInt(CUtil.midChars(date,index,1)));
        }

        result=year+month+day;
        return result;
    }

    public static boolean copyFile( String source, String destination, boolean replaceIfExists, StringResult error, Context ctx ) {

        String tmpError = "";
        if (error!=null)
            error.value = "";

        File input = new File( source);
        byte[] buffer = null;
        InputStream isFinal=null;
        // A source that is not an existing file but looks like a URI ("://") is opened through the
        // content resolver when a Context is given. An open failure leaves isFinal null, and the
        // plain file path is tried instead.
        if ((!input.exists())&&(ctx!=null)&&(source.contains( "://" ))) {
            try {
                isFinal = ctx.getContentResolver().openInputStream( Uri.parse( source ));
            } catch (Exception e) {
                isFinal=null;
            }
        }

        File output;
        if (destination.endsWith( "/" ))
            output = new File( destination + input.getName() );
        else
            output = new File( destination );
        boolean result=false;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        OutputStream osFinal = null;
        try {
            if (isFinal==null)
                inputChannel = new FileInputStream( input ).getChannel();

            // When the destination cannot be created as a file, it is tried as a content URI. If
            // that also fails, the creation error is reported.
            if (!output.exists()) {
                try {
                    output.createNewFile();
                } catch (IOException createEx) {
                    tmpError = createEx.getMessage();
                    // the destination may be a content URI rather than a plain path
                    if ((ctx!=null) && (destination.contains( "://" ))) {
                        try {
                            osFinal = ctx.getContentResolver().openOutputStream( Uri.parse( destination ) );
                        } catch (Exception e) {
                            osFinal = null;
                        }
                    }
                    if (osFinal==null){
                        if (error!=null)
                            error.value = tmpError;
                        return false;
                    }
                }
            }
            else if (!replaceIfExists) {
                if (error != null) {
                    error.value = "File \"" + destination + "\"" + "already exists!";
                }
                return false;
            }

            // Stream copying is used whenever either end is a content stream. The channel transfer
            // below needs file channels on both ends, so the file channel opened earlier is closed
            // and replaced by a stream.
            if ((isFinal!=null)||(osFinal!=null)) {
                if (osFinal==null)
                    osFinal = new FileOutputStream( output );
                if (isFinal==null) {
                    if (inputChannel!=null) {
                        inputChannel.close();
                        inputChannel = null;
                    }
                    isFinal = new FileInputStream(input);
                }
                buffer = new byte[131072];

                int i;
                while ((i=isFinal.read(buffer))>0)
                    osFinal.write(buffer,0,i);

                result=true;
            }
            else {
                outputChannel = new FileOutputStream( output ).getChannel();
                outputChannel.transferFrom( inputChannel , 0, inputChannel.size() );
                result=true;
            }

        } catch (IOException ex) {
            if (error != null)
                error.value = ex.getMessage();
            return false;
        } finally {
            if (inputChannel!=null) {
                try {
                    inputChannel.close();
                } catch (IOException ex) {
                    // The close error only overwrites error.value when a message is already
                    // present. Any close failure still turns the result to false.
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
            if (isFinal!=null) {
                try {
                    isFinal.close();
                } catch (IOException ex) {
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
            if (outputChannel!=null) {
                try {
                    outputChannel.close();
                } catch (IOException ex) {
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
            if (osFinal!=null) {
                try {
                    osFinal.close();

                } catch (IOException ex) {
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
        }
        // The media scan is only requested after a successful copy, and it uses the resolved
        // output path. A destination ending in "/" gets the source file name appended to it.
        if (result)
            scanMediaFile( ctx, output.getAbsolutePath() );
        return result;
    }

    static Typeface loadTypeface( String typefaceName, int forceStyle, String parentPath )
    {

        Typeface t = ResourceLoader.loadTypeface(typefaceName, forceStyle, parentPath);
        if (t != null)
            return t;

        int style = Typeface.NORMAL;
        // forceStyle codes 1, 4, 5 and 6 add bold, and 3, 4, 6 and 7 add italic. For example, 4
        // gives bold italic, and any other value stays normal.
        if ((forceStyle == 1) || (forceStyle == 4) || (forceStyle == 5) || (forceStyle == 6))
            style |= Typeface.BOLD;
        if ((forceStyle == 3) || (forceStyle == 4) || (forceStyle == 6) || (forceStyle == 7))
            style |= Typeface.ITALIC;

        if (typefaceName.equalsIgnoreCase("MONOSPACE"))
            return Typeface.create(Typeface.MONOSPACE, style);
        else if (typefaceName.equalsIgnoreCase("SERIF"))
            return Typeface.create(Typeface.SERIF, style);
        else if ((typefaceName.equalsIgnoreCase("SANS_SERIF")) || (typefaceName.equalsIgnoreCase("SANS SERIF")))
            return Typeface.create(Typeface.SANS_SERIF, style);
        else
            try {
                // A font file is looked up in the fonts folder by name, trying the extensions in
                // this order: .otf, .ttf, .OTF, .TTF. If none exists, or loading throws, known
                // family names are mapped to the built-in families, and anything else gets DEFAULT
                // in the requested style.
                File ftry1 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".otf");
                File ftry2 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".ttf");
                File ftry3 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".OTF");
                File ftry4 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".TTF");
                if (ftry1.exists() )
                    return Typeface.createFromFile( ftry1 );
                else if (ftry2.exists())
                    return Typeface.createFromFile( ftry2 );
                else if (ftry3.exists() )
                    return Typeface.createFromFile( ftry3 );
                else if (ftry4.exists())
                    return Typeface.createFromFile( ftry4 );
                else if  (typefaceName.equalsIgnoreCase("arial"))
                    return Typeface.create(Typeface.SANS_SERIF, style);
                else if (  (typefaceName.equalsIgnoreCase("courier new")) || (typefaceName.equalsIgnoreCase("couriernew")))
                    return Typeface.create(Typeface.MONOSPACE, style);
                else if ((  (typefaceName.equalsIgnoreCase("times new roman")) || (typefaceName.equalsIgnoreCase("timesnewroman"))))
                    return Typeface.create(Typeface.SERIF, style);
                else
                    return Typeface.create(Typeface.DEFAULT, style);


            } catch (Exception e) {

                if  (typefaceName.equalsIgnoreCase("arial"))
                    return Typeface.create(Typeface.SANS_SERIF, style);
                else if (  (typefaceName.equalsIgnoreCase("courier new")) || (typefaceName.equalsIgnoreCase("couriernew")))
                    return Typeface.create(Typeface.MONOSPACE, style);
                else if ((typefaceName.equalsIgnoreCase("times new roman")) || (typefaceName.equalsIgnoreCase("timesnewroman")))
                    return Typeface.create(Typeface.SERIF, style);
                else
                    return Typeface.create(Typeface.DEFAULT, style);
            }

    }

    /**
     * A JSONObject is treated as a one-element list, so any index above 0 gives null. For an
     * array, an index out of range or an element that is not an object also gives null. A JSON
     * null and any other value type give null as well.
     */
    public static Object getJsonValueAt( Object value, int index, String propertyPath, boolean outputAsString ) {
        if (value == JSONObject.NULL)
            return null;
        else if (value instanceof JSONObject) {
            if (index > 0)
                return null;
            else
                return searchJsonValue( (JSONObject) value, propertyPath, outputAsString );
        }
        else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            try {
                JSONObject job = (JSONObject) arr.get( index );
                return searchJsonValue( job, propertyPath, outputAsString );
            }
            catch (Exception e) {
                return null;
            }
        }
        else
            return null;
    }

    /**
     * The path has its slashes normalized and the file is truncated before writing. A failed write
     * closes the stream and returns false, while a failure on the final close is ignored and true
     * is still returned.
     */
    static boolean writeBytesToFile( String path, byte[] data ) {
        FileOutputStream fos = null;
        path = toForwardSlashes( path );
        try {
            fos = new FileOutputStream( path, false );
            try {
                fos.write( data );
            } catch (Exception e) {
                fos.close();
                fos = null;
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        try {
            fos.close();
        } catch (Exception e) {
        }
        return true;
    }
}
