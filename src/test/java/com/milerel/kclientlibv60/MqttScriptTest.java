package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mqtt.listener.MqttConnections;

/**
 * The MQTT commands of a form's script (MqttConnections) against Debian's mosquitto on loopback:
 * one TCP listener and one WebSocket listener on free ports.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttScriptTest extends ScriptTestBase
{
	static Process broker;
	static int tcpPort;
	static int wsPort;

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
		File conf = File.createTempFile("mosquitto", ".conf");
		conf.deleteOnExit();
		Files.write(conf.toPath(), ("listener " + tcpPort + " 127.0.0.1\nlistener " + wsPort + " 127.0.0.1\nprotocol websockets\nallow_anonymous true\n").getBytes());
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
		CDadosCarregados.topForm = form;
		try
		{
			messageEvent();
		}
		finally
		{
			MqttConnections.disconnectAll();
			CDadosCarregados.topForm = null;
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
		action(1, -2, "X2", CommandHandlers.ACT_MQTT_PUBLISH, "LVAR(2)", str("kc/b"), "0", str("world"), "1", "0");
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
		connect("X1", "LVAR(2)", 1, "5", tcpPort, 5000);
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_SUBSCRIBE, "LVAR(1)", str("kc/c"), "0");
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_UNSUBSCRIBE, "LVAR(1)", str("kc/c"));
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_DISCONNECT, "LVAR(1)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		// the id is gone after disconnect
		action(1, -2, "X1", CommandHandlers.ACT_MQTT_DISCONNECT, "LVAR(1)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(4)", expr(str(""), "+", "ERRORCODE", "+", str(" "), "+", "IERRORCODE"));
		run(-2, "X1");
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
