package com.milerel.kclientlibv60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelbero.scanner.StringHolder;

/**
 * Printing over TCP (printer type 4) through PrinterConnectionPool and PrintEngine to a loopback
 * receiver that keeps what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterPoolTest
{
	@Test
	public void printsToTheLoopbackPrinterAndReusesTheConnection() throws Exception
	{
		final ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		Thread receiver = new Thread(() -> {
			try (Socket s = printer.accept(); InputStream in = s.getInputStream())
			{
				byte[] b = new byte[256];
				for (int n; (n = in.read(b)) > 0; )
					received.write(b, 0, n);
			}
			catch (Exception e)
			{
			}
		});
		receiver.start();
		CDadosCarregados.loadErrorMessages();
		CDadosCarregados.printerType = 4;
		CDadosCarregados.printerAddress = "127.0.0.1";
		CDadosCarregados.printerPort = printer.getLocalPort();
		CDadosCarregados.printerTimeout = 2;
		try
		{
			StringHolder error = new StringHolder("");
			PrinterConnectionPool.ConnectionLease lease = PrinterConnectionPool.acquireConnection(new PrintEngine(), 0, error);
			assertNotNull(error.value, lease);
			byte[] text = "^XA^FDHello^FS^XZ\r\n".getBytes("US-ASCII");
			assertTrue(lease.write2(text, 0, 10));
			PrinterConnectionPool.releaseConnection(lease);
			// the idle connection is taken again, not reopened
			lease = PrinterConnectionPool.acquireConnection(new PrintEngine(), 0, error);
			assertTrue(lease.reused);
			assertTrue(lease.write2(text, 10, text.length - 10));
			PrinterConnectionPool.discardConnection(lease);
			receiver.join(5000);
			assertArrayEquals(text, received.toByteArray());

			// nothing listens any more: the pool reports "Can't open port." and the reason
			printer.close();
			assertNull(PrinterConnectionPool.acquireConnection(new PrintEngine(), 0, error));
			assertTrue(error.value, error.value.startsWith("Can't open port.\r\n"));
		}
		finally
		{
			PrinterConnectionPool.shutdown();
			CDadosCarregados.printerType = 0;
		}
	}
}
