/*
 * Implements a reader transport that talks to the device over HTTPS REST calls and a WebSocket,
 * and turns every reply into one JSON string placed on the queue given to SetQueue.
 * Connect(hostname, port, password) stores the endpoint, logs in with Basic auth against
 * /cloud/localRestLogin and queues the result. WriteData(JSONObject) then sends bearer-token
 * requests to host:port plus the path carried in the message, and WriteData(String) opens the
 * WebSocket client. postNotification and postDataMessage are public entry points that queue
 * notifications and inventory data in the same shape. The static isSecureConnection flag, set by
 * SecureConnection, decides how each connection's socket factory is set up and is shared by every
 * instance. Most other transport operations return fixed values or do nothing.
 */
package com.zebra.rfid.api3;

import android.util.Log;

import j$.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportZIOTC extends TransportAbstract {
    private static final String TAG = "TransportZIOTC";
    /**
     * Endpoint saved by Connect(hostname, port, password); WriteData(JSONObject) and initwss build
     * their targets from mHostName and mPort, so that Connect has to run first.
     */
    private String mHostName;
    private  String mPassword;
    private  int mPort;
    /**
     * Destination for every reply; it stays null until SetQueue runs, so any post before that
     * throws NullPointerException.
     */
    private BlockingQueue<String> mResponseQ;
    public final static IRFIDLogger LOGGER = IRFIDLogger.getLogger("TransportZIOTC");
    //ZIOTC WSS Client..
    private ZIOTCwss ziotCwss;
    /**
     * Singleton HTTP server, started by Connect(String) and stopped by Disconnect.
     */
    private final ziotcHTTPServer mziotcHTTPServer = ziotcHTTPServer.getInstance();

    /**
     * Static, so one SecureConnection call changes the mode for every instance and for the static
     * helpers; it starts out false.
     */
    static private boolean isSecureConnection = false;

    @Override
    public boolean Connect(String secret) {
        // The secret is ignored; this overload only starts the local HTTP server and always
        // reports success.
        mziotcHTTPServer.onStart();
        return true;
    }

    @Override
    public void SecureConnection(boolean input)
    {
        // The flag is read when each request or WebSocket is set up, so the change applies to
        // connections made after this call.
        isSecureConnection = input;
    }
    @Override
    public boolean performReaderAction(int operationCode)
    {
        // No reader actions are supported over this transport, whatever the code.
        return false;
    }

    public static void disableSSLCertificateChecking() {
        TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllTrustManager() };

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
    /**
     * Acts only in secure mode; any exception while building the certificate-based factory is
     * swallowed, and the process-wide default factory is then left as it was.
     */
    public static void setSSLCerticate() {
        try {
            if(isSecureConnection)
                verifySslCertificate();

        } catch (Exception e) {
        }
    }

    /**
     * In secure mode this returns at once, so the connection keeps the process-wide default
     * factory that verifySslCertificate may have installed.
     */
    private static void applyConnectionTrust(HttpsURLConnection connection) {
        if (isSecureConnection)
            return;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] { new TrustAllTrustManager() }, new java.security.SecureRandom());
            connection.setSSLSocketFactory(sc.getSocketFactory());
            connection.setHostnameVerifier(new AllowAllHostnameVerifier());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Scans the Android CA store for certificates whose issuer name contains a fixed string; for
     * each match it builds a one-entry trust store and installs a TLS factory trusting only that
     * certificate as the default for every HttpsURLConnection. With no match the default is
     * untouched, and with several matches the last one wins because each overwrites the default.
     */
    private static void verifySslCertificate() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore myKeyStore=null;

        myKeyStore = KeyStore.getInstance("AndroidCAStore");
        if (myKeyStore != null)
        {
            myKeyStore.load(null, null);
            Enumeration aliases = myKeyStore.aliases();
            while (aliases.hasMoreElements())
            {
                Object alias = aliases.nextElement();
                Certificate ca = myKeyStore.getCertificate(alias.toString());
                // Every store entry is cast to X509Certificate; a ClassCastException here ends the
                // scan and is swallowed by setSSLCerticate.
                String issuerName =((X509Certificate) ca).getIssuerDN().getName();
                if (issuerName.contains("Zebra Technologies"))
                {
                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    keyStore.load(null, null);
                    // The alias is fixed, so each fresh store holds only the certificate currently
                    // being checked.
                    keyStore.setCertificateEntry("ca", ca);
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    // Create an SSLContext that uses our TrustManager
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, tmf.getTrustManagers(), null);

                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                }
            }
        }
    }


    /**
     * Builds a Basic-auth GET without sending it; the request only goes out when handleResponse
     * asks for the response code. The body argument is not used.
     */
    public static HttpsURLConnection executeHttpRequest(URL url, String auth, String jsonObject) throws MalformedURLException, UnknownHostException {
        // Only schemes starting with http pass; anything else is rejected before any host lookup.
        if (!url.getProtocol().startsWith("http")) {
            throw new MalformedURLException("This URL not valid code 001");
        }
        InetAddress inetAddress = InetAddress.getByName(url.getHost());
        if (inetAddress.isAnyLocalAddress() || inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
            throw new MalformedURLException("This URL not valid code 002");
        }

        HttpsURLConnection connection;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            applyConnectionTrust(connection);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setRequestProperty("User-Agent", "123RFID");
            // auth is a user:password pair; for "admin:pw" the header is "Basic " followed by the
            // Base64 of its UTF-8 bytes.
            byte[] bytes = auth.getBytes(StandardCharsets.UTF_8);
            String encoded = Base64.getEncoder().encodeToString(bytes);
            String authorization = "Basic "+ encoded;
            connection.setRequestProperty("Authorization", authorization);

        } catch (IOException ex) {
            // A null return is passed on; handleResponse then returns null and the caller posts
            // code -1.
            return null;
        }

        return connection;
    }
    /**
     * Asking for the response code sends the request. The body comes from the input stream for
     * codes below 400 and from the error stream otherwise. Lines are joined with a newline and no
     * trailing one. The result is null for a null connection or an empty body.
     */
    private String handleResponse(HttpsURLConnection connection) {
        String line;
        String res = null;
        String logType = "app-data <<<<<<<<<";
        if (connection != null) {
            try {
                Log.d("app-data", connection.getRequestMethod() + " " + connection.getURL());
                int resCode = connection.getResponseCode();
                Log.d("app-data  resMessage <<", connection.getResponseMessage());
                InputStreamReader streamReader;
                if (resCode < 400) {
                    streamReader = new InputStreamReader(connection.getInputStream());
                } else {
                    streamReader = new InputStreamReader(connection.getErrorStream());
                    logType = "app-data <<<<<<<<<>>>>>>>>> ERROR ";
                }
                BufferedReader in = new BufferedReader(streamReader);
                while ((line = in.readLine()) != null) {
                    // Building on null avoids a leading newline: lines "a" and "b" give "a\nb".
                    res = (res == null) ? line : res + "\n" + line;
                    LOGGER.log( Level.INFO, logType+line);
                }

                in.close();
            } catch (IOException e) {
                // the lines read so far are returned
            }
        }
        return res;
    }

    /**
     * Sets up the WebSocket client for mHostName with a socket factory chosen by the secure flag,
     * then blocks until the handshake succeeds or fails; checked exceptions are rethrown unchecked
     * to WriteData(String).
     */
    private void initwss(String addr)
    {
        try {
            new Draft_6455(Collections.<IExtension>emptyList(), Collections.<IProtocol>singletonList(new Protocol("ocpp2.0")));

            ArrayList<IProtocol> protoType=new ArrayList<>();
            protoType.add( new Protocol("ocpp2.0"));
            protoType.add( new Protocol(""));
            new Draft_6455(Collections.<IExtension>emptyList(), protoType);

            ziotCwss = ZIOTCwss.getInstance (mHostName,this);
            // In secure mode the client only gets a factory when a matching CA is found, and with
            // several matches the last one set is kept.
            if(isSecureConnection) {
                KeyStore myKeyStore = null;
                myKeyStore = KeyStore.getInstance("AndroidCAStore");
                if (myKeyStore != null) {
                    myKeyStore.load(null, null);
                    Enumeration aliases = myKeyStore.aliases();
                    while (aliases.hasMoreElements()) {
                        Object alias = aliases.nextElement();
                        Certificate ca = myKeyStore.getCertificate(alias.toString());
                        String issuerName = ((X509Certificate) ca).getIssuerDN().getName();
                        if (issuerName.contains("Zebra Technologies")) {
                            String keyStoreType = KeyStore.getDefaultType();
                            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                            keyStore.load(null, null);
                            keyStore.setCertificateEntry("ca", ca);
                            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

                            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                            tmf.init(keyStore);

                            // Create an SSLContext that uses our TrustManager
                            SSLContext sslctx = SSLContext.getInstance("TLS");
                            sslctx.init(null, tmf.getTrustManagers(), null);

                            ((WebSocketClient) ziotCwss).setSocketFactory(sslctx.getSocketFactory());
                        }
                    }
                }


            }
            else {
                TrustManager[] trustAllCerts = new TrustManager[]{new TrustAllFallbackTrustManager()};
                try {
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustAllCerts, new java.security.SecureRandom());

                    ((WebSocketClient) ziotCwss).setSocketFactory(sc.getSocketFactory());
                } catch (KeyManagementException e) {
                } catch (NoSuchAlgorithmException e) {
                }
            }

            ((WebSocketClient) ziotCwss).close();

            // Only a successful blocking connect marks the shared static state as connected; a
            // failed connect leaves it unchanged.
            if(((WebSocketClient) ziotCwss).connectBlocking())
                ZIOTCwss.state=ZIOTCwss.WSS_STATE.eCONNECTED;
        } catch ( NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException | InterruptedException | KeyManagementException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void Disconnect() {
        // The WebSocket exists only after WriteData(String) has run, hence the null check; the
        // HTTP server is stopped either way.
        if(ziotCwss!=null)
        ziotCwss.Disconnect();
        mziotcHTTPServer.onStop();

    }

    @Override
    public void LedBlink(int duration, int offtime, int blinkCount, int range) {
    }

    @Override
    public void LedBlink() {
    }

    @Override
    public void SetLedBlinkEnable(boolean enable) {
    }

    @Override
    public void beep(int i, int i1, int i2) {
    }

    @Override
    public void setRfidPowerEnable(int enableStatus) {
    }

    @Override
    public void switchMode() {
    }

    @Override
    public boolean writeData(byte[] buf) { return false; }

    /**
     * No events are kept here; replies go through the queue from SetQueue instead.
     */
    @Override
    public HashMap<Integer, String> queueEvents() { return null; }

    public void WriteData(String command, String mMessage)
    {

    }

    @Override
    public ArrayList<String> GetAvailableReaders()  {
       return null;
    }

    @Override
    public String getTransportType() {
        // Identifies this transport as ZIOTC.
        return "ZIOTC";
    }

    @Override
    public void DeInit() {
    }

    @Override
    public String ReadData() {
        return null;
    }
    @Override
    public boolean openPort()
    {
        return false;
    }
    @Override
    public boolean ReConnect() {
        return false;
    }

    @Override
    public void SetQueue(BlockingQueue<String> queue)
    {
        // Must run before Connect, WriteData or either post method, since all of them put replies
        // on this queue.
        mResponseQ=queue;
    }


    @Override
    public int ReadData(byte[] buf, int timeout) {
        return 0;
    }

    @Override
    public void Connect(String hostname, int port, String password) {
        // Saved for the later WriteData(JSONObject) and initwss calls.
        mHostName=hostname;
        mPassword=password;
        mPort=port;
        URL url=null;
        try {
            url = new URL("https://" + hostname + ":" + port + "/cloud/localRestLogin");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // In secure mode this reinstalls the certificate-based default factory before the login.
        setSSLCerticate();
        // The user name is fixed; only the password changes.
        String authStr = "admin:" + password;
        HttpsURLConnection res = null;
        try {
            // Rejected URLs become unchecked exceptions because this Connect returns nothing.
            res = executeHttpRequest(url, authStr, null);
        } catch (MalformedURLException | UnknownHostException e) {
            throw new RuntimeException(e);
        }
        // handleResponse has already fetched the response code, so the call below reads that same
        // status again. A null connection posts -1, and if reading the code throws, -1 is posted
        // with the body read so far.
        String  res1 = handleResponse(res);

            try {
                postResponse("cloud/localRestLogin", res != null ? res.getResponseCode() : -1, "Connect" , res1);
            } catch (IOException e) {
                postResponse("cloud/localRestLogin", -1, "Connect", res1);
            }
    }


    @Override
    public boolean doFirmwareUpdate(String updateFile, boolean force) {
        return false;
    }

    @Override
    public void WriteData(JSONObject mMessage)
    {
        URL url = null;
        String token;
        try {
            // "ziotc-command" has the form METHOD:/path
            String[] commands = mMessage.get("ziotc-command").toString().split(":");

            String hosturi = "https://" + mHostName + ":" + mPort+commands[1];
            url = new URL(hosturi);

            setSSLCerticate();
            // A missing token or ziotc-command key throws JSONException, which leaves as a
            // RuntimeException.
            token ="Bearer "+mMessage.get("token");
            JSONObject array=null;
            try {
                String payload=mMessage.get("payload").toString();
                // A payload that is not valid JSON is also dropped here, not only a missing one,
                // and the request then goes without a body.
                array = new JSONObject(payload);
            }
            catch (JSONException e)
            {
                // no payload: the request is sent without a body
            }

            // Returns an unsent connection, or null on failure; handleResponse sends it and reads
            // the reply.
            HttpsURLConnection con=(HttpsURLConnection)
                    runBearerHttpRequest(commands[0],url,token, array);

            String  res1 = handleResponse(con);
            try {
                // The reply carries the full METHOD:/path string and the message's command field
                // so the consumer can match it to its request.
                postResponse(mMessage.get("ziotc-command").toString(), con != null ? con.getResponseCode() : -1, mMessage.get("command").toString(), res1);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void WriteData(String Message) {
        // The text is ignored; any string starts a fresh WebSocket connect to the saved host.
        initwss(mHostName);

    }

    /**
     * Wraps one reply as a JSON object with command, ziotccommand, responseCode and response. put
     * blocks while a bounded queue is full. A null response leaves that key out of the JSON.
     */
    private void postResponse(String ziotCommand,int responseCode , String command, String Respsone)
    {
        try {
            JSONObject wss2httpSvrObj = new JSONObject();
            wss2httpSvrObj.put("command",command);
            wss2httpSvrObj.put("ziotccommand",ziotCommand);
            wss2httpSvrObj.put("responseCode",responseCode);
            wss2httpSvrObj.put("response",Respsone);
            mResponseQ.put(wss2httpSvrObj.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The method name decides stream setup: GET only reads, POST also writes, and other methods
     * keep the defaults. A non-null body always turns on output and is written as JSON, which
     * sends the request. Any IOException, including a method name the connection rejects, gives
     * null.
     */
    private Object runBearerHttpRequest(String method,URL url, String authString, Object array) {
        JSONObject jsonObject=(JSONObject)array;
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            applyConnectionTrust(connection);
            connection.setRequestMethod(method);
            // Matched with contains, so any method string holding "GET" or "POST" gets that setup.
            if(method.contains("GET")) {
                connection.setDoOutput(false);
                connection.setDoInput(true);
            }
            else if(method.contains("POST")) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }
            connection.setRequestProperty("User-Agent", "123RFID");
            connection.setRequestProperty("Authorization", authString);
            connection.setRequestProperty("Accept", "*/*");

            // The stream is flushed and closed here; the response is read later by handleResponse.
            if(jsonObject != null) {
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                OutputStreamWriter out = new OutputStreamWriter(
                        connection.getOutputStream());
                String jsonString = jsonObject.toString();
                out.write(jsonString);
                Log.d("app-data >> ", jsonObject.toString());

                LOGGER.log(Level.INFO,  "app-data >> " + jsonObject.toString());
                out.flush();
                out.close();
            }

        } catch (IOException ex) {
           return null;
        }

        return connection;
    }

    /**
     * Adds fixed routing fields to the caller's own object, overwriting any keys with those names,
     * then queues it; responseCode is the string "200" here, while postResponse stores an int.
     */
    public void postNotification(JSONObject wss2httpSvrObj)
    {
        try {
            wss2httpSvrObj.put("command","notification");
            wss2httpSvrObj.put("ziotccommand","/cloud/notification");
            wss2httpSvrObj.put("responseCode","200");
            wss2httpSvrObj.put("response","OK");
            mResponseQ.put(wss2httpSvrObj.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Marks the caller's message in place as inventory data from /cloud/start with a string code
     * "200", then queues the whole object.
     */
    public  void postDataMessage(JSONObject mMessage)
    {
        try {
            mMessage.put("command","Inventory");
            mMessage.put("ziotccommand","/cloud/start");
            mMessage.put("responseCode","200");
            mMessage.put("response","OK");
            mResponseQ.put(mMessage.toString());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getBatteryStatus(){ return null; }

    @Override
    public String fetchRegulatoryRecord(int bandIndex){ return null; }

    @Override
    public String getFrequencyBand(){ return null;}

    @Override
    public int getRfidPowerEnable(){ return 0;}

    @Override
    public String getSerialNo(String serialString) {return null;}

    @Override
    public String getServiceConfig(String readerSettings) {return null;}

    @Override
    public boolean setServiceConfig(String keyName, String keyValue) {return false;}

    /**
     * Always true, whatever the HTTP or WebSocket state, so it cannot show a lost link.
     */
    @Override
    public boolean isConnected() {return true;}

    @Override
    public int getAverageCurrentValue() {return 0;}

    @Override
    public boolean wakeUp() {return false;}

    @Override
    public boolean ProgramBaudRate(int newProperty) { return false;}

}
