package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for a network printer (raw TCP printing, as PrintEngine opens it for printer type 4),
 * which can't be had here: listens on a free loopback port, takes one connection after another and
 * keeps every byte it is sent.
 */
public class LoopbackPrinter
{
	final ServerSocket server;
	final ByteArrayOutputStream received = new ByteArrayOutputStream();
	final Thread thread;
	volatile Socket link;

	public LoopbackPrinter() throws IOException
	{
		// A real raw-TCP printer usually listens on port 9100; port 0 takes any free loopback
		// port, so clients must use port(), and nothing is sent back.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		thread = new Thread(() -> {
			while (!server.isClosed())
			{
				try (Socket s = server.accept(); InputStream in = s.getInputStream())
				{
					link = s;
					byte[] b = new byte[1024];
					for (int n; (n = in.read(b)) > 0; )
						synchronized (received)
						{
							received.write(b, 0, n);
						}
				}
				catch (IOException e)
				{
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public int port()
	{
		return server.getLocalPort();
	}

	public byte[] received()
	{
		synchronized (received)
		{
			return received.toByteArray();
		}
	}

	/**
	 * Switches the printer off: drops its link and stops listening. Returns once the accepting
	 * thread has ended, since a thread still blocked in accept() keeps the port listening (the
	 * kernel would take a connection) after ServerSocket.close() has returned.
	 */
	public void close() throws IOException, InterruptedException
	{
		server.close();
		Socket s = link;
		if (s != null)
			s.close();
		thread.join();
	}
}
