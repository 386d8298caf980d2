package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mqtt.listener.MqttConnections;

/**
 * The MQTT commands of a form's script (MqttConnections) against Debian's mosquitto on loopback:
 * TCP, WebSocket and TLS listeners on free ports.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttScriptTest extends ScriptTestBase
{
	static Process broker;
	static int tcpPort;
	static int wsPort;
	static int tlsPort;

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return s.getLocalPort();
		}
	}

	@BeforeClass
	public static void startBroker() throws Exception
	{
		tcpPort = freePort();
		wsPort = freePort();
		tlsPort = freePort();
		// the broker's certificate (for 127.0.0.1), trusted by this JVM's default trust store
		File dir = Files.createTempDirectory("mosquitto").toFile();
		// mosquitto started as root reads its files as the user "mosquitto"
		dir.setReadable(true, false);
		dir.setExecutable(true, false);
		File store = new File(dir, "broker.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
				"-storepass", "secret", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store))
		{
			ks.load(in, "secret".toCharArray());
		}
		Base64.Encoder pem = Base64.getMimeEncoder(64, "\n".getBytes());
		File key = new File(dir, "broker.key");
		File cert = new File(dir, "broker.crt");
		Files.write(key.toPath(), ("-----BEGIN PRIVATE KEY-----\n" + pem.encodeToString(ks.getKey("broker", "secret".toCharArray()).getEncoded()) + "\n-----END PRIVATE KEY-----\n").getBytes());
		Files.write(cert.toPath(), ("-----BEGIN CERTIFICATE-----\n" + pem.encodeToString(ks.getCertificate("broker").getEncoded()) + "\n-----END CERTIFICATE-----\n").getBytes());
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		File conf = new File(dir, "mosquitto.conf");
		dir.deleteOnExit();
		for (File f : new File[] { store, key, cert, conf })
			f.deleteOnExit();
		Files.write(conf.toPath(), ("listener " + tcpPort + " 127.0.0.1\nlistener " + wsPort + " 127.0.0.1\nprotocol websockets\nlistener " + tlsPort
				+ " 127.0.0.1\ncertfile " + cert.getPath() + "\nkeyfile " + key.getPath() + "\nallow_anonymous true\n").getBytes());
		broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		long end = System.currentTimeMillis() + 5000;
		while (true)
		{
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), tcpPort))
			{
				break;
			}
			catch (Exception e)
			{
				assertTrue("mosquitto did not start", System.currentTimeMillis() < end);
				Thread.sleep(50);
			}
		}
	}

	@AfterClass
	public static void stopBroker()
	{
		broker.destroy();
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	/** connect's parameters: target, protocol, version, host, port, timeout, user, password, client id, clean, WS path, WS query, WS headers, id / topic / payload variables. */
	void connect(String event, String target, int protocol, String version, int port, int timeout) throws Exception
	{
		action(1, -2, event, CommandHandlers.ACT_MQTT_CONNECT, target, String.valueOf(protocol), str(version), str("127.0.0.1"), String.valueOf(port), String.valueOf(timeout),
				str(""), str(""), str(""), "1", str(protocol == 3 ? "mqtt" : ""), str(""), str(""), "TVAR(1)", "TVAR(2)", "TVAR(3)");
	}

	@Test
	public void connectSubscribePublishRunsTheMessageEvent() throws Exception
	{
		try
		{
			messageEvent();
		}
		finally
		{
			MqttConnections.disconnectAll();
		}
	}

	void messageEvent() throws Exception
	{
		// the message event: LVAR(4) collects "id,topic,payload;" of each message
		action(1, -2, "S_(22)", CommandHandlers.ACT_ASSIGN, "LVAR(4)", expr(str(""), "+", "LVAR(4)", "+", "TVAR(1)", "+", str(","), "+", "TVAR(2)", "+", str(","), "+", "TVAR(3)", "+", str(";")));
		// MQTT 3.1.1 over TCP
		connect("X1", "LVAR(1)", 1, "3.1.1", tcpPort, 5000);
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_SUBSCRIBE, "LVAR(1)", str("kc/a"), "1");
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_PUBLISH, "LVAR(1)", str("kc/a"), "0", str("hello"), "1", "0");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		// MQTT 5 over WebSocket (path /mqtt)
		connect("X2", "LVAR(2)", 3, "5", wsPort, 5000);
		action(1, -2, "X2", CommandHandlers.ACT_MQTT_SUBSCRIBE, "LVAR(2)", str("kc/b"), "2");
		// an encoded payload: "<n>" stands for the character n
		action(1, -2, "X2", CommandHandlers.ACT_MQTT_PUBLISH, "LVAR(2)", str("kc/b"), "1", str("w<111>rld"), "1", "0");
		action(1, -2, "X2", CommandHandlers.ACT_ASSIGN, "LVAR(5)", "ERRORCODE");

		run(-2, "X1");
		assertEquals("0", form.localVariables[3]);
		final String first = form.localVariables[1] + ",kc/a,hello;";
		await(() -> first.equals(form.localVariables[4]));
		run(-2, "X2");
		assertEquals("0", form.localVariables[5]);
		final String both = first + form.localVariables[2] + ",kc/b,world;";
		await(() -> both.equals(form.localVariables[4]));
	}

	@Test
	public void unsubscribeDisconnectAndCloseAll() throws Exception
	{
		connect("X1", "LVAR(1)", 1, "3.1.1", tcpPort, 5000);
		connect("X1", "LVAR(2)", 2, "5", tlsPort, 5000);
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(6)", "ERRORCODE");
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_SUBSCRIBE, "LVAR(1)", str("kc/c"), "0");
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_UNSUBSCRIBE, "LVAR(1)", str("kc/c"));
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_DISCONNECT, "LVAR(1)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		// the id is gone after disconnect
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_DISCONNECT, "LVAR(1)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(4)", expr(str(""), "+", "ERRORCODE", "+", str(" "), "+", "IERRORCODE"));
		run(-2, "X1");
		assertEquals("0", form.localVariables[6]);
		assertEquals("0", form.localVariables[3]);
		assertEquals("-703 1.3127", form.localVariables[4]);

		// closing the project (CDadosCarregados.releaseResources) disconnects every client
		MqttConnections.disconnectAll();
		action(1, -2, "X2", CommandHandlers.ACT_MQTT_PUBLISH, "LVAR(2)", str("kc/c"), "0", str("x"), "0", "0");
		action(1, -2, "X2", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr(str(""), "+", "ERRORCODE", "+", str(" "), "+", "IERRORCODE"));
		run(-2, "X2");
		assertEquals("-703 1.3129", form.localVariables[5]);
	}

	@Test
	public void connectWhereNoBrokerListensReportsTheError() throws Exception
	{
		int closedPort = freePort();
		connect("X1", "LVAR(1)", 1, "3.1.1", closedPort, 1500);
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(2)", expr(str(""), "+", "ERRORCODE", "+", str(" "), "+", "IERRORCODE"));
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
		form.localVariables[1] = "";
		run(-2, "X1");
		assertEquals("-703 1.3125", form.localVariables[2]);
		assertTrue(form.localVariables[3].startsWith("Unable to connect to MQTT server!"));
		assertEquals("", form.localVariables[1]);
	}
}
