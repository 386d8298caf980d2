// Stand-in for android_serialport_api.SerialPort, a serial-port library with a native part
// ("SerialPort") that no registry serves. CDadosCarregados holds an array of it; the printer pool
// (PrintEngine/PrinterConnectionPool) opens a port, writes to it and closes it. Without the native
// part the device node is opened as a plain file: the line settings (baud rate, flags) stay as the
// system has them.
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort
{
	private final FileOutputStream output;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException
	{
		// Unlike the library, this has no read/write permission check or SecurityException, and
		// opens the node for writing only.
		output = new FileOutputStream(device);
	}

	public OutputStream getOutputStream()
	{
		return output;
	}

	public void close()
	{
		try
		{
			output.close();
		}
		catch (IOException e)
		{
		}
	}
}
