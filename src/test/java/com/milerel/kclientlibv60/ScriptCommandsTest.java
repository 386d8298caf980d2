/*
 * Runs the script commands for sockets, files, critical sections and library calls, with loopback
 * servers, temporary files and a second background procedure as the other side of each command.
 * Each test queues MFACT rows through the inherited action helper and then runs the event, either
 * on the test thread with run or on background threads with runInBackground. The results are read
 * back by index from form.localVariables. After each call that should fail, the next row copies
 * ERRORCODE into a variable so the code can be compared.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The socket, file, critical-section and DLL commands reached from a form's script.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptCommandsTest extends ScriptTestBase
{
	@Test
	public void tcpAndUdpSocketsOnLoopback() throws Exception
	{
		// Port 0 lets the system pick a free port, and the backlog of 1 covers the single
		// connection the script makes.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread peer = new Thread(() -> {
			// The peer answers the one line it reads with "pong:" and that line, with no line end.
			// It then sleeps 300 ms so the socket is still open while the script's receive
			// collects the reply.
			try (Socket s = server.accept())
			{
				String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				OutputStream out = s.getOutputStream();
				out.write(("pong:" + line).getBytes());
				out.flush();
				Thread.sleep(300);
			}
			catch (Exception e)
			{
			}
		});
		peer.start();
		// The UDP peer echoes one datagram of at most 100 bytes back to the sender's address,
		// prefixed with "echo:".
		final DatagramSocket udpPeer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		Thread echo = new Thread(() -> {
			try
			{
				DatagramPacket p = new DatagramPacket(new byte[100], 100);
				udpPeer.receive(p);
				byte[] reply = ("echo:" + new String(p.getData(), 0, p.getLength())).getBytes();
				udpPeer.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			}
			catch (Exception e)
			{
			}
		});
		echo.start();
		// Opening and closing a server socket gives a loopback port on which nothing listens, so
		// the third connect is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int refusedPort = closed.getLocalPort();
		closed.close();

		String ip = str("127.0.0.1");
		// The connect stores the socket's handle in TVAR(1), and later rows address it as
		// SOCK(TVAR(1)). The fourth parameter is 1 here against the TCP server and 2 below against
		// the UDP peer.
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_CONNECT, "SOCK(0)", ip, String.valueOf(server.getLocalPort()), "1", "2000", "0", "0", str(""), str(""), str(""), str(""), "TVAR(1)");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_SEND, "SOCK(TVAR(1))", "1", str("ping<10>"), "", "", str(""), "0");
		// The received text lands in LVAR(1). The assertion "pong:ping" shows that the peer read
		// the line without its line end.
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_RECEIVE, "SOCK(TVAR(1))", "0", "1000", "LVAR(1)", "", "");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_CLOSE, "SOCK(TVAR(1))");
		// ERRORCODE is read after send, receive and close and is expected to be "0", so all three
		// calls succeeded.
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORCODE");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_CONNECT, "SOCK(0)", ip, String.valueOf(udpPeer.getLocalPort()), "2", "2000", "0", "0", str(""), str(""), str(""), str(""), "TVAR(2)");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_SEND, "SOCK(TVAR(2))", "0", str("hi"), "", "", str(""), "0");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_RECEIVE, "SOCK(TVAR(2))", "0", "1000", "LVAR(3)", "", "");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_CLOSE, "SOCK(TVAR(2))");
		action(1, -2, "RUN", CommandHandlers.ACT_SOCKET_CONNECT, "SOCK(0)", ip, String.valueOf(refusedPort), "1", "2000", "0", "0", str(""), str(""), str(""), str(""), "TVAR(3)");
		// After the refused connect, ERRORCODE is expected to hold -703.
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(4)", "ERRORCODE");
		// All rows are queued before this line, and run executes them in ACTORD order in one pass
		// on the test thread.
		run(-2, "RUN");

		assertEquals("pong:ping", form.localVariables[1]);
		assertEquals("0", form.localVariables[2]);
		assertEquals("echo:hi", form.localVariables[3]);
		assertEquals("-703", form.localVariables[4]);
		server.close();
		udpPeer.close();
	}

	@Test
	public void fileInProjectFolderWrittenAndRead() throws Exception
	{
		String path = str(new File(folder.getRoot(), "data/notes.txt").getAbsolutePath());
		// The third parameter is 2 for the write pass and 1 for the read passes. The handle stored
		// in TVAR(1) is used by the two writes that follow.
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_OPEN, "FILE(0)", path, "2", "3", "TVAR(1)");
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_WRITE, "FILE(TVAR(1))", str("hello"), str("<13><10>"), "0");
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_WRITE, "FILE(TVAR(1))", str("world"), str(""), "0");
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_CLOSE, "FILE(TVAR(1))");
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_OPEN, "FILE(0)", path, "1", "3", "TVAR(2)");
		// The first read stops at the line feed, so LVAR(1) gets "hello" with its carriage return.
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_READ, "FILE(TVAR(2))", "LVAR(1)", "", str("<10>"), "0");
		// The second read uses a length of 3 and no delimiter, so it takes "wor" from "world".
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_READ, "FILE(TVAR(2))", "LVAR(2)", "3", "", "0");
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_CLOSE, "FILE(TVAR(2))");
		// Opening a file that does not exist for reading leaves ERRORCODE at -503, which the next
		// row copies into LVAR(3).
		action(1, -2, "RUN", CommandHandlers.ACT_FILE_OPEN, "FILE(0)", str(new File(folder.getRoot(), "missing.txt").getAbsolutePath()), "1", "3", "TVAR(3)");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		run(-2, "RUN");

		// the delimiter (LF) is consumed, not returned
		assertEquals("hello\r", form.localVariables[1]);
		assertEquals("wor", form.localVariables[2]);
		assertEquals("-503", form.localVariables[3]);
	}

	@Test
	public void twoBackgroundProceduresTakeTurnsInCriticalSection() throws Exception
	{
		// Elements 1 and 2 get the same TURN script. Each appends "(", waits 100, appends ")"
		// inside critical section 5, so the output shows whether the two bodies interleaved.
		for (int element = 1; element <= 2; element++)
		{
			action(1, element, "TURN", CommandHandlers.ACT_CRITSEC_ENTER, "CRIT_SEC(5)", "5000");
			action(1, element, "TURN", CommandHandlers.ACT_ASSIGN, "LVAR(0)", expr("LVAR(0)", "+", str("(")));
			action(1, element, "TURN", CommandHandlers.ACT_WAIT, "100");
			action(1, element, "TURN", CommandHandlers.ACT_ASSIGN, "LVAR(0)", expr("LVAR(0)", "+", str(")")));
			action(1, element, "TURN", CommandHandlers.ACT_CRITSEC_EXIT, "CRIT_SEC(5)");
		}
		assertTrue(new CommandHandlers(form.handler, form).runInBackground(1, 1, "TURN"));
		assertTrue(new CommandHandlers(form.handler, form).runInBackground(1, 2, "TURN"));
		// Waiting until four characters are present lets both procedures finish. "()()" rather
		// than "(())" proves the second procedure waited for the first to leave the section.
		await(() -> form.localVariables[0].length() == 4);
		assertEquals("()()", form.localVariables[0]);
	}

	@Test
	public void dllFunctionCalledThroughStandIn() throws Exception
	{
		action(1, -2, "RUN", CommandHandlers.ACT_DLL_LOAD, "DLL(7)", str("c"));
		// Calling strlen on "hello" puts 5 into LVAR(1).
		action(1, -2, "RUN", CommandHandlers.ACT_DLL_CALL, "DLL(7)", str(""), str("strlen"), "0", "0", "0", "LVAR(1)", str("hello"), "0", "2");
		// The call to an unknown function sets ERRORCODE to -804, which the next row captures.
		action(1, -2, "RUN", CommandHandlers.ACT_DLL_CALL, "DLL(7)", str(""), str("no_such_function"), "0", "0", "0", "LVAR(2)", "", "0", "2");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		action(1, -2, "RUN", CommandHandlers.ACT_DLL_UNLOAD, "DLL(7)");
		// The second unload of DLL(7) leaves ERRORCODE at -6.
		action(1, -2, "RUN", CommandHandlers.ACT_DLL_UNLOAD, "DLL(7)");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(4)", "ERRORCODE");
		run(-2, "RUN");

		assertEquals("5", form.localVariables[1]);
		assertEquals("-804", form.localVariables[3]);
		assertEquals("-6", form.localVariables[4]);
	}
}
