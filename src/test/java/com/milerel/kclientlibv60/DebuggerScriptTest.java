/*
 * Tests the remote script debugger end to end over loopback sockets. A message travels as a
 * "ContentLength: n" header, a blank line and n body bytes: send writes that frame, read rebuilds
 * it byte by byte, and next skips frames until one carries a wanted command code. Each test first
 * calls restartEngine, which stops any engine held in Debugger's private static engine field and
 * waits until the fixed ports bind again before calling Debugger.start. stopDebugger then stops
 * the engine, clears the active flag, turns UI updates back on and closes whatever sockets the
 * test opened.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import client.sysdev.action.Debugger;
import es.symerel.iGest.ExampleProject;

/**
 * A debugger client on loopback drives a form's script through the remote debugger
 * (client.sysdev.action): discovery, breakpoint, step over, continue, expressions, variables,
 * SQL, output channel, output mode and project update.
 */
@RunWith(RobolectricTestRunner.class)
public class DebuggerScriptTest extends ScriptTestBase
{
	/**
	 * Command connection to the engine. It is opened by each test and closed in stopDebugger, and
	 * stays null if a test never connects.
	 */
	Socket commands;
	/**
	 * Output connection, which carries trace frames such as TraceExpression; only
	 * remoteDebuggerSession opens it.
	 */
	Socket output;

	/**
	 * ISO-8859-1 maps each char below 256 to one byte, so body.length equals the character count
	 * for such text. For example, "{}" goes out as "ContentLength: 2\r\n\r\n{}".
	 */
	static void send(Socket s, String json) throws Exception
	{
		byte[] body = json.getBytes(StandardCharsets.ISO_8859_1);
		s.getOutputStream().write(("ContentLength: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		s.getOutputStream().write(body);
		s.getOutputStream().flush();
	}

	/** Next framed message; the main looper keeps running while waiting (the debugger posts to it). */
	static JSONObject read(Socket s) throws Exception
	{
		// Each blocked read wakes every 20 ms so the catch below can idle the main looper; without
		// that, a reply that depends on work posted to the looper would never arrive.
		s.setSoTimeout(20);
		InputStream in = s.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Overall limit of 5 s per frame; running past it, or reaching end of stream, ends in the
		// AssertionError below.
		long end = System.currentTimeMillis() + 5000;
		int length = -1;
		while (System.currentTimeMillis() < end)
		{
			// The whole buffer is decoded again on each pass; because ISO-8859-1 keeps character
			// index equal to byte index, headerEnd can be compared with buf.size().
			String text = buf.toString("ISO-8859-1");
			int headerEnd = text.indexOf("\r\n\r\n");
			if (length < 0 && headerEnd >= 0)
				length = Integer.parseInt(text.substring(text.indexOf(':') + 1, headerEnd).trim());
			// Complete when the buffer holds the header, the 4 separator bytes and length body
			// bytes. For "ContentLength: 42", headerEnd is 17, so 17 + 4 + 42 = 63 bytes are
			// needed. Since the check runs before each single-byte read, no byte of the following
			// frame is ever consumed.
			if (length >= 0 && buf.size() >= headerEnd + 4 + length)
				return new JSONObject(text.substring(headerEnd + 4, headerEnd + 4 + length));
			try
			{
				int b = in.read();
				if (b < 0)
					break;
				buf.write(b);
			}
			catch (SocketTimeoutException e)
			{
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		throw new AssertionError("no message");
	}

	/** Skips messages up to the first with the given command code. */
	static JSONObject next(Socket s, int command) throws Exception
	{
		// Has no limit of its own; it ends through read's AssertionError once no frame arrives
		// within 5 s.
		while (true)
		{
			JSONObject m = read(s);
			// A frame with no Command field counts as -1 and is skipped.
			if (m.optInt("Command", -1) == command)
				return m;
		}
	}

	/**
	 * Returns quietly when no engine has been started, so it is harmless in After methods of tests
	 * that never start one.
	 */
	static void stopEngine() throws Exception
	{
		Field engine = Debugger.class.getDeclaredField("engine");
		engine.setAccessible(true);
		Object service = engine.get(null);
		if (service == null)
			return;
		java.lang.reflect.Method stop = service.getClass().getMethod("stop");
		// Needed because getMethod can return a public method declared in a non-public class, and
		// invoking that without access enabled throws IllegalAccessException.
		stop.setAccessible(true);
		stop.invoke(service);
	}

	/**
	 * Starts the engine once its ports are free: an engine started before (KClientDlg starts one)
	 * keeps them until its threads wake.
	 */
	static void restartEngine() throws Exception
	{
		stopEngine();
		// Retries every 20 ms; the body breaks out at the first pass where all three ports bind.
		for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20))
		{
			// Binding and closing the discovery, command and output ports proves the old engine
			// has released them. Try-with-resources frees them again before Debugger.start binds
			// them.
			try (DatagramSocket discovery = new DatagramSocket(30600); java.net.ServerSocket command = new java.net.ServerSocket(30001);
				java.net.ServerSocket output = new java.net.ServerSocket(30002))
			{
				break;
			}
			catch (java.net.BindException e)
			{
				// Each BindException means a port is still held; after 5 s of retries the test
				// fails here.
				assertTrue(System.currentTimeMillis() < end);
			}
		}
		Debugger.start();
	}

	@After
	public void stopDebugger() throws Exception
	{
		stopEngine();
		Field active = Debugger.class.getDeclaredField("active");
		active.setAccessible(true);
		// Cleared through reflection so the next test starts with an inactive debugger.
		active.set(null, false);
		// Undoes the change that setOutputModeTakesEffect makes.
		Debugger.setUpdateUi(true);
		if (commands != null)
			commands.close();
		if (output != null)
			output.close();
	}

	@Test
	public void remoteDebuggerSession() throws Exception
	{
		// Script: LVAR(1)=1, a break, LVAR(1)+1, a trace of "value " plus LVAR(1), and
		// LVAR(2)=LVAR(1)*10. The requests below set LVAR(1) to 5, so the step gives 6, the trace
		// gives "value 6" and the last row gives 60.
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "1");
		action(1, -2, "RUN", CommandHandlers.ACT_DEBUG_BREAK);
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", expr("LVAR(1)", "+", "1"));
		action(1, -2, "RUN", CommandHandlers.ACT_DEBUG_WRITE, "1", expr(str("value "), "+", "LVAR(1)"), "0");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", expr("LVAR(1)", "*", "10"));
		CDadosCarregados.m_projectContext = form;
		CDadosCarregados.topForm = form;
		new File(folder.getRoot(), "ToPDA").mkdirs();
		restartEngine();

		// Ephemeral loopback port. The discovery request names it in UDPListeningPort, and the
		// reply with TCPCommandPort and TCPOutputPort comes back to it.
		DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		udp.setSoTimeout(5000);
		byte[] ask = ("{\"Operation\": \"KDebugDiscovery\", \"UDPListeningPort\": " + udp.getLocalPort() + "}").getBytes();
		udp.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), 30600));
		DatagramPacket answer = new DatagramPacket(new byte[2000], 2000);
		udp.receive(answer);
		udp.close();
		JSONObject info = new JSONObject(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
		commands = new Socket(InetAddress.getLoopbackAddress(), info.getInt("TCPCommandPort"));
		output = new Socket(InetAddress.getLoopbackAddress(), info.getInt("TCPOutputPort"));
		Thread.sleep(200);

		// The script runs in the background and blocks at the break, while this thread talks to it
		// over the command socket.
		assertTrue(new CommandHandlers(form.handler, form).runInBackground(1, -2, "RUN"));
		// BREAKPOINT_REACHED at the break action, then the stop before the next action (row 3)
		JSONObject stop = next(commands, 6).getJSONObject("Breakpoint");
		assertEquals(3, stop.getInt("ActionID"));
		// Reused in every request below so that each one addresses this stopped frame.
		String where = "\"CallStackID\": \"" + stop.getString("CallStackID") + "\", \"ActionsContextID\": \"" + stop.getString("ActionsContextID") + "\"";
		// Row 3 has not run yet, so LVAR(1) still holds its first value.
		assertEquals("1", form.localVariables[1]);

		// Any U+0011 in the expression text is written as a JSON escape, because raw control
		// characters are not allowed in a JSON string. Request 7 is answered by frame 9: 1 + 41 =
		// 42.
		send(commands, "{\"Command\": 7, \"EvaluateExpressionRequest\": {\"RequestID\": \"e\", " + where + ", \"ExpressionDefinition\": {\"Type\": 2, \"Expression\": \"" + expr("LVAR(1)", "+", "41").replace("\u0011", "\\u0011") + "\"}}}");
		assertEquals("42", next(commands, 9).getJSONObject("EvaluateExpressionResult").getJSONObject("Value").getString("NumericValue"));
		// Scope 3 with ID 1 addresses LVAR(1); the later value of 6 after the step (5 + 1)
		// confirms this. Get request 8 is answered by frame 10.
		send(commands, "{\"Command\": 9, \"SetVariableRequest\": {\"RequestID\": \"s\", " + where + ", \"VariableScope\": 3, \"VariableID\": 1, \"Value\": {\"Type\": 2, \"Value\": \"5\"}}}");
		assertTrue(next(commands, 11).getJSONObject("SetVariableResult").getBoolean("Success"));
		send(commands, "{\"Command\": 8, \"GetVariableRequest\": {\"RequestID\": \"g\", " + where + ", \"VariableScope\": 3, \"VariableID\": 1}}");
		assertTrue(next(commands, 10).toString().contains("\"5\""));

		// step over: row 3 runs, the script stops before row 4
		send(commands, "{\"Command\": 1, \"CallStack\": {\"ID\": \"" + stop.getString("CallStackID") + "\"}}");
		// Row 3 adds 1 to the 5 set above.
		assertEquals(4, next(commands, 6).getJSONObject("Breakpoint").getInt("ActionID"));
		assertEquals("6", form.localVariables[1]);
		// continue to the end
		Thread.sleep(100);
		// Resumes to the end: row 4 traces "value 6" and row 5 stores 6 * 10.
		send(commands, "{\"Command\": 4}");
		await(() -> form.localVariables[2].equals("60"));
		// Other frames may come first on the output socket, so they are skipped until a
		// TraceExpression frame arrives.
		while (true)
		{
			JSONObject out = read(output);
			if (out.has("TraceExpression"))
			{
				assertEquals("value 6", out.getJSONObject("TraceExpression").getString("CalculatedStringExpression"));
				break;
			}
		}

		// Request 13 is answered by frame 15; ordering by ID puts "beta" in the second row.
		send(commands, "{\"Command\": 13, \"ExecSQLRequest\": {\"RequestID\": \"q\", \"ProfileID\": \"DBPRF(0)\", \"SQL\": \"Select NAME From SCRIPT_ITEMS Order By ID\"}}");
		JSONObject rows = next(commands, 15).getJSONObject("ExecSQLResult");
		assertEquals(2, rows.getInt("RecordCount"));
		assertEquals("beta", rows.getJSONArray("Data").getJSONArray(1).getString(0));

		// a project update: the example project's package, applied to the open project (the
		// update history table is the one KClientDlg.openProject creates on the project connection)
		assertTrue(new SqliteConnection(CDadosCarregados.mainConnection).execute("Create Temporary Table If Not Exists KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY (ExecutedSQL text)"));
		// Builds the example project's package, and sends it Base64-encoded without line breaks as
		// KZP, with UpdateUI 0.
		byte[] kzp = Files.readAllBytes(ExampleProject.build(new File(folder.getRoot(), "update"), null).toPath());
		send(commands, "{\"Command\": 11, \"UpdateProjectRequest\": {\"RequestID\": \"u\", \"KZP\": \"" + Base64.encodeToString(kzp, Base64.NO_WRAP) + "\", \"UpdateUI\": 0}}");
		JSONObject update = next(commands, 13).getJSONObject("UpdateProjectResult");
		// The whole result is the assertion message, so a failure shows its detail.
		assertTrue(update.toString(), update.getBoolean("Success"));
	}

	@Test
	public void aFailedCommandDoesNotHoldUpTheNextOne() throws Exception
	{
		restartEngine();
		// Connects straight to the fixed command port that restartEngine checked, with no
		// discovery.
		commands = new Socket(InetAddress.getLoopbackAddress(), 30001);

		// a step with no call stack fails; the ping after it is still answered
		send(commands, "{\"Command\": 1, \"CallStack\": null}");
		send(commands, "{\"Command\": 12, \"PingRequest\": {\"RequestID\": \"p\"}}");
		// Ping request 12 is answered by frame 14, after the step request that has no call stack.
		assertTrue(next(commands, 14).getJSONObject("PingResult").getBoolean("Success"));
	}

	@Test
	public void setOutputModeTakesEffect() throws Exception
	{
		restartEngine();
		commands = new Socket(InetAddress.getLoopbackAddress(), 30001);

		// Request 6 is answered by frame 8; disabling actions output turns Debugger's UI updates
		// off, and stopDebugger turns them back on.
		send(commands, "{\"Command\": 6, \"SetOutputModeRequest\": {\"RequestID\": \"o\", \"ActionsOutputEnabled\": false}}");
		JSONObject result = next(commands, 8).getJSONObject("SetOutputModeResult");
		assertTrue(result.toString(), result.getBoolean("Success"));
		assertFalse(Debugger.getUpdateUi());
	}
}
