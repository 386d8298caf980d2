/*
 * Two open paths share the printer settings. openTcp fills tcpOutput and tcpInput from a TCP or
 * Bluetooth socket. openSecondary fills serialPort, or secondSocket and secondOutput. Both return
 * false and leave the reason in err_message. Passing first_try as false asks
 * CUtil.connectBluetoothSocket for its alternate connection attempt.
 */
package com.milerel.kclientlibv60;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import pelbero.scanner.StringHolder;

/**
 * Opens the link to the printer of the current settings (CDadosCarregados.printerType,
 * printerAddress, printerPort, printerName, printerBaud, printerTimeout). PrinterConnectionPool
 * takes the opened handles over and nulls them here, so the pool alone closes them.
 */
class PrintEngine
{
	/**
	 * Only the fields of the link that actually opened are set; the rest stay null.
	 */
	Socket tcpSocket = null;
	BluetoothSocket btSocket = null;
	OutputStream tcpOutput = null;
	InputStream tcpInput = null;

	/**
	 * Set only by openSecondary. A paired printer provides only an output stream here.
	 */
	BluetoothSocket secondSocket = null;
	OutputStream secondOutput = null;
	SerialPort serialPort = null;

	/**
	 * Type 4: TCP to printerAddress:printerPort (printerTimeout seconds to connect, 0 = none).
	 * Type 5: Bluetooth SPP to the device address printerAddress; a retry also tries the
	 * undocumented channel-1 socket.
	 */
	boolean openTcp(boolean first_try, StringHolder err_message)
	{
		try
		{
			// Every type other than 4 takes the Bluetooth branch in this method.
			if (CDadosCarregados.printerType == 4)
			{
				Socket socket = new Socket();
				// The timeout in seconds is multiplied by 1000 to give milliseconds. For example,
				// 5 gives 5000 ms, and 0 waits with no limit.
				socket.connect(new InetSocketAddress(CDadosCarregados.printerAddress, CDadosCarregados.printerPort), CDadosCarregados.printerTimeout * 1000);
				// The fields are assigned only after connect succeeds, so a failed attempt leaves
				// them null.
				tcpSocket = socket;
				tcpOutput = socket.getOutputStream();
				tcpInput = socket.getInputStream();
			}
			else
			{
				// Accepts addresses written with '-' or in lower case. For example,
				// "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF", the colon-separated upper-case
				// form that getRemoteDevice requires.
				BluetoothDevice device = CDadosCarregados.bluetoothAdapter.getRemoteDevice(CDadosCarregados.printerAddress.replace('-', ':').toUpperCase().trim());
				BluetoothSocket socket = CUtil.connectBluetoothSocket(CDadosCarregados.bluetoothAdapter, device, CDadosCarregados.sppUuid, !first_try, err_message);
				if (socket == null)
					return false;
				btSocket = socket;
				tcpOutput = socket.getOutputStream();
				tcpInput = socket.getInputStream();
			}
			return true;
		}
		catch (Exception e)
		{
			err_message.value = CUtil.exceptionToString(e);
			return false;
		}
	}

	/**
	 * Other types: printerName is a serial device node ("/dev/...", opened at printerBaud) or the
	 * name of a paired Bluetooth printer.
	 */
	boolean openSecondary(boolean first_try, StringHolder err_message)
	{
		try
		{
			// A name starting with "/dev/" is taken as a device node. Any other name is compared
			// with bonded device names exactly, with case significant.
			if (CDadosCarregados.printerName.startsWith("/dev/"))
			{
				serialPort = new SerialPort(new File(CDadosCarregados.printerName), CDadosCarregados.printerBaud, 0);
				return true;
			}

			for (BluetoothDevice device : CDadosCarregados.bluetoothAdapter.getBondedDevices())
			{
				// The first bonded device whose name equals printerName is used. A device with a
				// null name never matches.
				if (CDadosCarregados.printerName.equals(device.getName()))
				{
					BluetoothSocket socket = CUtil.connectBluetoothSocket(CDadosCarregados.bluetoothAdapter, device, CDadosCarregados.sppUuid, !first_try, err_message);
					if (socket == null)
						return false;
					secondSocket = socket;
					secondOutput = socket.getOutputStream();
					return true;
				}
			}

			// Reached when no bonded device has that name.
			err_message.value = CDadosCarregados.getErrorText(3);
			return false;
		}
		catch (Exception e)
		{
			err_message.value = CUtil.exceptionToString(e);
			return false;
		}
	}
}
