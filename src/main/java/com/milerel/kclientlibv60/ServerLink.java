/*
 * Runs a client link to a sync server over TCP (plain or TLS) or Bluetooth, chosen by
 * settings.type 3 or 4. connect4 must come first: it opens the socket and runs a
 * challenge-response handshake that authenticates both sides with the master password and, under
 * AES256, derives the session key. After that, sendMessage frames and sends records and readRecord
 * receives them into the shared buffer, dataLength and responseCode fields that the getters
 * expose. Every record is framed as byte 22, a two-character code, a decimal length, the payload
 * and byte 23. disconnect closes the streams and sockets.
 */
package com.milerel.kclientlibv60;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.concurrent.locks.ReentrantLock;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class ServerLink {

	/**
	 * The handshake temporarily changes settings.encryption, and sendRecord and readRecord read it
	 * on every call, so the mode in force changes part-way through connect4.
	 */
	private SyncConfig settings = null;
	private String userName = "";
	private SyncManager listener = null;
	/**
	 * sessionKey encrypts outgoing records in sendRecord, and lastSessionKey decrypts incoming
	 * ones in inflateBuffer; the handshake sets both to the same value, and only in AES256 mode.
	 */
	String sessionKey = "";
	String lastSessionKey = "";

	/**
	 * Callers read the last error text from this holder; openSocket, writeBytes and reportStatus
	 * all write to it.
	 */
	private StringHolder  status;
	private int bufferCapacity;
	/**
	 * Holds the payload of the last record read. ensureCapacity may replace the array, so a
	 * reference taken from getBuffer can go stale after a larger record arrives.
	 */
	private byte[] buffer;
	private byte[] headerBuffer = new byte[2];
	/**
	 * Index 0 holds the length marker byte; the following digits go in at index 0 or 1 depending
	 * on that marker.
	 */
	private byte[] lengthBuffer = new byte[10];
	private SecureRandom random = new SecureRandom();

	Socket        tcpSocket = null;
	private int   dataLength = 0;
	private String responseCode;
	BluetoothSocket bluetoothSocket = null;

	OutputStream  outputStream = null;
	InputStream   inputStream = null;

	public boolean connected = false;
	/**
	 * Only the send path takes this lock; readRecord reads without it.
	 */
	private ReentrantLock ioLock;

	public ServerLink(SyncConfig settings, String userName, SyncManager listener, StringHolder status) {
		this.settings    = settings;
		this.userName    = userName;
		this.listener    = listener;
		this.status      = status;
		bufferCapacity   = 10000;
		buffer = new byte[bufferCapacity];
		connected = false;
		ioLock = new ReentrantLock();
	}

	/**
	 * Adds 100 bytes of slack, so the array is always longer than the requested length; readRecord
	 * and inflateBuffer rely on that when they write a terminating zero at buffer[dataLength]. For
	 * example, a capacity of 10000 and a request of 12000 gives a new array of 12100 bytes.
	 * Reallocation drops the old contents, so the data is copied in only afterwards.
	 */
	private void ensureCapacity(int capacity) {
		int newCapacity = capacity + 100;
		if (newCapacity > bufferCapacity) {
			bufferCapacity = newCapacity;
			buffer = new byte[bufferCapacity];
		}
	}

	/**
	 * Decrypts the current payload with lastSessionKey into a separate holder, then copies the
	 * plaintext back into buffer and updates dataLength. Doing it in that order keeps the copy
	 * valid even if the array is reallocated. An empty record is left as it is.
	 */
	private void inflateBuffer() {
		if (dataLength != 0) {
			ByteHolder buffer1 = new ByteHolder(null);
			IntHolder bufferLen = new IntHolder(0);
			CUtil.decryptBuffer(lastSessionKey, buffer, dataLength, buffer1, bufferLen, false, true, true);
			ensureCapacity(bufferLen.value);
			System.arraycopy(buffer1.data, 0, buffer, 0, bufferLen.value);
			dataLength = bufferLen.value;
			buffer[dataLength] = 0;
		}
	}

	/**
	 * Codes 0 to 55 index the status message table; any other code gives an empty string, so
	 * concatenating callers still get valid text.
	 */
	private String getMessage(int code) {
		if (code <= 55 && code >= 0) {
				return CDadosCarregados.statusMessages[code];
		} else {
			return "";
		}
	}

	/**
	 * Returns 0 on success. It returns 5 when a send fails or the server fails authentication, 6
	 * when a read fails, 7 on an unexpected response code, 8 when the server refuses, and 14 when
	 * no socket opened. Most failures close the sockets and, while retries is above 0, recurse
	 * after 250 ms; the recursion opens the link again from scratch.
	 */
	private int handshakeWithRetries(int retries, boolean isBluetooth) {
		if (isBluetooth) {
			reportStatus(1, getMessage(47), false);
			reportStatus(2, getMessage(19), false);
		} else {
			reportStatus(1, getMessage(18), false);
			reportStatus(2, getMessage(19)+CUtil.intToString(settings.port), false);
		}

		//handshake magic begin
		boolean open = openSocket(isBluetooth);
		// Opening is tried once, then up to settings.retries more times, 3 seconds apart. For
		// example, retries = 2 allows three attempts and about 6 s of waiting.
		int retryCount = 0;
		while (retryCount < settings.retries && !open) {
			CUtil.sleepMillis(3000);
			open = openSocket(isBluetooth);
			retryCount++;
		}

		if (open) {
			// The server must return an HMAC-SHA256 of this challenge, keyed with the master
			// password, to prove it knows the password.
			String challenge = CUtil.randomString(random, 32);
			String separator = String.valueOf('\b');
			// Fields are separated by backspace characters and the message starts with a
			// separator: "4", the encryption mode ordinal, then the challenge.
			String challengeMessage = separator +
					"4" +
					separator + CUtil.intToString(settings.encryption.ordinal()) +  //encryption setting
					separator + challenge; //challenge token

			//handshake step 1A: send challenge
			SyncConfig.EncryptionMode oldEnc = settings.encryption;
			// No session key exists yet, so this exchange goes in the clear. Every path below
			// restores the saved mode, because sendRecord and readRecord both check it.
			settings.encryption = SyncConfig.EncryptionMode.NONE;
			if (!sendMessage("01", challengeMessage)) {
				settings.encryption = oldEnc;
				closeSockets();
				reportStatus(2, getMessage(3), true);
				if (retries > 0) {
					CUtil.sleepMillis(250);
					return handshakeWithRetries(retries - 1, isBluetooth);
				}
				return 5;
			}

			//handshake step 1B: read origin challenge and key
			if (!readRecord()) {
				settings.encryption = oldEnc;
				closeSockets();
				reportStatus(2, getMessage(4), true);
				if (retries > 0) {
					CUtil.sleepMillis(250);
					return handshakeWithRetries(retries - 1, isBluetooth);
				}
				return 6;
			}
			settings.encryption = oldEnc;
			if (!responseCode.equals("02")) {
				closeSockets();
				reportStatus(2, getMessage(5), true);
				if (retries > 0) {
					CUtil.sleepMillis(250);
					return handshakeWithRetries(retries - 1, isBluetooth);
				}
				return 7;
			}
			// Reply layout used below: "OK" at 0 to 1, the server's 64-character HMAC of our
			// challenge at 2, the server's own challenge at 66, and a 64-character field at 130
			// used for the session key. A reply starting with NOTOK carries error text after its
			// fifth character, which is appended on a new line.
			String origin = CUtil.bytesToLatinString(buffer, dataLength);
			if (!CUtil.leftChars(origin, 2).equals("OK")) {
				closeSockets();
				String errorString = "";
				if (CUtil.leftChars(origin, 5).equalsIgnoreCase("NOTOK")) {
					errorString = CUtil.substringFrom(origin, 5);
				}
				if (!errorString.isEmpty()) {
					errorString = "\r\n" + errorString;
				}
				reportStatus(2, getMessage(7) + errorString, true);
				return 8;
			}


			//handshake step 2A: authenticate server

			byte[] masterPassBytes = CUtil.toUtf8Bytes(settings.masterPassword);
			// The key is the HMAC of the field at position 130, keyed with the master password
			// bytes. lastSessionKey gets the same value, so replies are decrypted with the key
			// used for sending.
			if (settings.encryption == SyncConfig.EncryptionMode.AES256) {
				sessionKey = CUtil.hmacSha256Bytes(masterPassBytes, masterPassBytes.length,
						CUtil.hexToString(CUtil.midChars(origin, 130, 64), false));
				sessionKey = CUtil.hexToString(sessionKey, false);
				lastSessionKey = sessionKey;
			}

			// The server's answer is checked case-insensitively. A mismatch sends an empty "02"
			// record and returns 5 with no retry, since retrying would face the same server.
			String serverHmac = CUtil.hmacSha256Bytes(masterPassBytes, masterPassBytes.length, CUtil.hexToString(challenge,false));

			String serverAuth = CUtil.midChars(origin, 2, 64);
			boolean authStatus = serverHmac.equalsIgnoreCase(serverAuth);
			if (!authStatus) {
				sendMessage("02", "");
				closeSockets();
				reportStatus(2, getMessage(55), true);
				return 5;
			}
			// The client answers the server's challenge the same way, and that answer travels
			// inside the access string. This proves knowledge of the password without sending it.
			serverAuth = CUtil.midChars(origin, 66, 64);
			serverHmac = CUtil.hmacSha256Bytes(masterPassBytes, masterPassBytes.length, CUtil.hexToString(serverAuth, false));

			//Handshake step 2B: access server

			String accessString = separator +
					"4" +
					separator + settings.dbVersion +
					separator + CUtil.intToString(settings.dbVersionCode) +
					separator + settings.platform +
					separator + settings.clientVersion +
					separator + serverHmac+
					separator + "2" +
					separator + CUtil.intToString(settings.timeout)+
					separator + CUtil.intToString(settings.retries)+
					separator + this.userName;


			if (isBluetooth) {
				reportStatus(2, getMessage(20), false);
			} else {
				reportStatus(2, getMessage(20) + CUtil.intToString(settings.port), false);
			}
			// The saved mode is already restored here, so under AES256 this record is encrypted
			// with sessionKey, and the reply is decrypted in readRecord.
			if (!sendMessage("01", accessString)) {
				closeSockets();
				reportStatus(2, getMessage(3), true);
				if (retries > 0) {
					CUtil.sleepMillis(250);
					return handshakeWithRetries(retries - 1, isBluetooth);
				}
				return 5;
			}
			if (!readRecord()) {
				closeSockets();
				reportStatus(2, getMessage(4), true);
				if (retries > 0) {
					CUtil.sleepMillis(250);
					return handshakeWithRetries(retries - 1, isBluetooth);
				}
				return 6;
			}
			if (!responseCode.equals("02")) {
				closeSockets();
				reportStatus(2, getMessage(5), true);
				if (retries > 0) {
					CUtil.sleepMillis(250);
					return handshakeWithRetries(retries - 1, isBluetooth);
				}
				return 7;
			}
			String accessResponse = CUtil.bytesToLatinString(buffer, dataLength);
			// On success the socket stays open for later sendMessage and readRecord calls.
			if (CUtil.leftChars(accessResponse, 2).equals("OK")) {
				reportStatus(2, getMessage(6), false);
				return 0;
			}
			closeSockets();
			String errorStr;
			errorStr = "";
			reportStatus(2, getMessage(7), true);
			if (CUtil.leftChars(accessResponse, 5).equalsIgnoreCase("NOTOK")) {
				errorStr = CUtil.substringFrom(accessResponse, 5);
			}
			return 8;

		} else {
			// Passing true to reportStatus replaces the detail that openSocket left in status with
			// this message.
			reportStatus(1, getMessage(21), false);
			if (isBluetooth) {
				reportStatus(2, getMessage(22) + settings.serverName, true);
			} else {
				reportStatus(2, getMessage(22) + settings.serverName + ":" + CUtil.LongToString(settings.port), true);
			}

			if (retries > 0) {
				CUtil.sleepMillis(250);
				try {
					return handshakeWithRetries(retries - 1, isBluetooth);
				} catch (Throwable throwable) {
					throw throwable;
				}
			}

			return 14;
		}
	}

	/**
	 * Makes a single handshake pass; the only repeats are the socket-open attempts governed by
	 * settings.retries.
	 */
	private int handshake(boolean isBluetooth) {
		int retries = 0;
		return handshakeWithRetries(retries, isBluetooth);
	}

	/**
	 * Returns false at end of stream or on any IOException. On TCP this includes the read timeout
	 * set in openSocket, so waitForByte stops on silence.
	 */
	private boolean readByte(byte[] bData) {
		try {
			int bytesRead;
			bytesRead = inputStream.read(bData, 0, 1);
			return (bytesRead == 1);
		} catch (IOException ignored) {
			return false;
		}
	}

	private boolean writeBytes(byte[] bData, int bSize) {
		try {
			outputStream.write(bData, 0, bSize);
			return true;
		} catch (Exception ignored) {
			status.value = "Error writing to socket!\r\n" + ignored.getMessage();
			return false;
		}
	}

	/**
	 * Each close sits in its own try, so one failure, or a TCP step when only a Bluetooth socket
	 * exists, does not stop the later steps. The socket fields are nulled so a second call returns
	 * at once.
	 */
	private boolean closeSockets() {
		if (tcpSocket == null && bluetoothSocket == null) {
			return true;
		}
		try {
			outputStream.close();
		} catch (Exception ig) {
		}
		try {
			inputStream.close();
		} catch (Exception ig) {
		}

		try {
			tcpSocket.shutdownOutput();
		} catch (Exception ig) {
		}
		try {
			tcpSocket.shutdownInput();
		} catch (Exception ig) {
		}

		if (tcpSocket != null) {
			try {
				tcpSocket.close();
			} catch (Exception ig) {
			}
			tcpSocket = null;
		}
		if (bluetoothSocket != null) {
			try {
				bluetoothSocket.close();
			} catch (Exception ig) {
			}
			bluetoothSocket = null;
		}
		return true;
	}

	/**
	 * On success exactly one of tcpSocket or bluetoothSocket is set, along with both streams. On
	 * failure it returns false and status.value holds the reason.
	 */
	private boolean openSocket(boolean bluetoothConnection) {
		if (bluetoothConnection) {
			//Open Bluetooth socket
			final BluetoothAdapter bluetoothAdapter = CDadosCarregados.bluetoothAdapter;
			if (bluetoothAdapter == null) {
				status.value = "Error retrieving Bluetooth Adapter instance!" ;
				return false;
			}
			if (!bluetoothAdapter.isEnabled()) {
				status.value = "Bluetooth Adapter is disabled!" ;
				return false;
			}
			// checkBluetoothAddress accepts only upper-case, colon-separated form, so
			// "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF".
			String serverMac = settings.serverName.toUpperCase().replace('-',':').toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(serverMac)) {
				status.value = "Invalid Bluetooth MAC address!";
				return false;
			}

			final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(serverMac);
			if (bluetoothDevice == null) {
				status.value = "Error connecting to Bluetooth device!";
				return false;
			}

			StringHolder errorStatus = new StringHolder("");
			final BluetoothSocket socket = CUtil.connectBluetoothSocket (bluetoothAdapter, bluetoothDevice,
						CDadosCarregados.sppUuid, true, errorStatus);
			if (socket == null) {
					status.value = "Error connecting to Bluetooth device!\r\n" + errorStatus.value;
					return false;
			}
			bluetoothSocket = socket;
			try {
				outputStream = bluetoothSocket.getOutputStream();
			} catch (IOException ignore) {
				status.value = "Unable to retrieve socket Output Stream!\r\n" + ignore.getMessage();
				closeSockets();
				return false;
			}
			try {
				inputStream = bluetoothSocket.getInputStream();
			} catch (IOException ignore) {
				try {
					outputStream.close();
				} catch (IOException ignored) {
				}
				status.value = "Unable to retrieve socket Input Stream!\r\n" + ignore.getMessage();
				closeSockets();
				return false;
			}
		} else {
			//Open TCP/IP socket

			try {
				// Settings hold the timeout in seconds, and socket calls take milliseconds, hence
				// the multiplication by 1000.
				if (settings.encryption == SyncConfig.EncryptionMode.TLS) {
					tcpSocket = CUtil.createSslSocket(settings.serverName, settings.port, settings.timeout * 1000, false,
							settings.acceptUnknownCert, settings.acceptInvalidCert, settings.certFingerprints,
							settings.serverKeys, settings.certBytes, settings.clientCertPassword, false);
				} else {
					InetSocketAddress inetAddress = null;
					byte[] bAddress = new byte[4];
					int dot1 = settings.serverName.indexOf('.');
					boolean resolveName = true;
					// a dotted IPv4 address is used as is, anything else is resolved by name
					if (dot1 > 0) {
						String s1 = CUtil.leftChars(settings.serverName, dot1);
						if (!s1.equals("")) {
							if (CUtil.isAllDigits(s1, s1.length())) {
								if (CUtil.StringToInt(s1) >= 0 && CUtil.StringToInt(s1) <= 255) {
									bAddress[0] = (byte)CUtil.StringToInt(s1);
									int dot2 = settings.serverName.indexOf('.', dot1 + 1);
									if (dot2 > 0) {
										s1 = CUtil.midChars(settings.serverName, dot1+ 1, dot2 - dot1 - 1);
										if (!s1.equals("")){
											if (CUtil.isAllDigits(s1, s1.length())) {
												if (CUtil.StringToInt(s1) >= 0 && CUtil.StringToInt(s1) <= 255) {
													bAddress[1] = (byte)CUtil.StringToInt(s1);
													int dot3 = settings.serverName.indexOf('.', dot2 + 1);
													if (dot3 > 0) {
														s1 = CUtil.midChars(settings.serverName, dot2+ 1, dot3 - dot2 - 1);
														if (!s1.equals("")) {
															if (CUtil.isAllDigits(s1, s1.length())) {
																if (CUtil.StringToInt(s1) >= 0 && CUtil.StringToInt(s1) <= 255) {
																	bAddress[2] = (byte)CUtil.StringToInt(s1);
																	s1 = CUtil.substringFrom(settings.serverName, dot3 + 1);
																	if (!s1.equals("")) {
																		if (CUtil.isAllDigits(s1, s1.length())) {
																			if (CUtil.StringToInt(s1) >= 0 && CUtil.StringToInt(s1) <= 255) {
																				bAddress[3] = (byte)CUtil.StringToInt(s1);
																				try {
																					inetAddress = new InetSocketAddress(InetAddress.getByAddress(bAddress), settings.port);
																					resolveName = false;
																				} catch (Exception ig) {
																					status.value = "Unable to connect to host!\r\n" + ig.getMessage();
																					return false;
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					if (resolveName) {
						try {
							inetAddress = new InetSocketAddress(InetAddress.getByName(settings.serverName), settings.port);
						} catch (Exception ig) {
							status.value = "Unable to connect to host!\r\n" + ig.getMessage();
							return false;
						}
					}
					tcpSocket = new Socket();
					tcpSocket.connect(inetAddress, settings.timeout * 1000);

				}
			} catch (Exception ig) {
				status.value = "Unable to connect to host!\r\n" + ig.getMessage();
				tcpSocket = null;
				return false;
			}

			try {
				// The linger time takes seconds and the read timeout takes milliseconds, both
				// derived from the same settings.timeout value.
				tcpSocket.setSoLinger(true, settings.timeout);
				tcpSocket.setSoTimeout(settings.timeout * 1000);
			} catch (Exception ig) {
				status.value = "Unable to set socket timeout!\r\n" + ig.getMessage();
				closeSockets();
				return false;
			}
			try {
				outputStream = tcpSocket.getOutputStream();
			} catch (Exception ig) {
				status.value = "Unable to retrieve socket Output Stream!\r\n" + ig.getMessage();
				closeSockets();
				return false;
			}
			try {
				inputStream = tcpSocket.getInputStream();
			} catch (IOException ignore) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
				status.value = "Unable to retrieve socket Input Stream!\r\n" + ignore.getMessage();
				closeSockets();
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads until bytesToRead bytes arrive or a read makes no progress; end of stream and
	 * exceptions both count as zero bytes. For example, to read 10 bytes, chunks of 6 then 4
	 * return true, while 6 then end of stream stops at 6 and returns false.
	 */
	private boolean readFully(int bytesToRead, byte[] buffer, int offset) {
		int bytesRead = 0;
		try {
			bytesRead = inputStream.read(buffer, offset, bytesToRead);
		} catch (Exception ignored) {
		}
		if (bytesRead < 0) {
			bytesRead = 0;
		}
		while (bytesRead < bytesToRead) {
			int currentRead = 0;
			try {
				currentRead = inputStream.read(buffer, bytesRead + offset, bytesToRead - bytesRead);
			} catch (Exception ignored) {
			}
			if (currentRead < 0) {
				currentRead = 0;
			}
			int updatedRead = bytesRead + currentRead;
			if (bytesRead == updatedRead) {
				break;
			}
			bytesRead = updatedRead;
		}
		return (bytesRead == bytesToRead);
	}

	/**
	 * The listener receives every step message, but the status holder is overwritten only for
	 * errors.
	 */
	private void reportStatus(int step, String message, boolean error) {
		if (listener != null) {
			listener.setProgressMessage(step, message);
		}
		if (error) {
			status.value = message;
		}
	}


	private boolean waitForByte(byte endValue) {
		// skips input until the wanted delimiter byte arrives
		byte[] bData = new byte[1];
		while (readByte(bData)) {
			if (bData[0] == endValue) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sockets are closed only for link types 3 and 4, the ones this class opens.
	 */
	public void disconnect() {
		if (listener != null) {
			CUtil.acquireWakeLockPulse(listener.context);
		}

		if (settings.type == 3 || settings.type == 4) {
			closeSockets();
		}

		connected = false;
	}

	public boolean sendMessage(String recordCode, String message) {
		return sendMessageEncoded(recordCode, message, 0);
	}

	/**
	 * Encoding type 1 sends UTF-8 with its byte count. Any other value sends one byte per
	 * character, using message.length() as the size. The lock keeps frames from concurrent senders
	 * from interleaving on the stream.
	 */
	public boolean sendMessageEncoded(String recordCode, String message, int encodingType) {
		ioLock.lock();
		boolean result = false;

		if (encodingType == 1) {
			byte[] utf8 = CUtil.toUtf8Bytes(message);
			result = sendRecord(recordCode, utf8, utf8.length, settings.retries);
		} else {
			byte[] codepage = CUtil.toByteArray(message);
			result = sendRecord(recordCode, codepage, message.length(), settings.retries);
		}

		ioLock.unlock();
		if (!result) {
			connected = false;
		}
		return result;
	}

	/**
	 * Under AES256 the length field counts the encrypted bytes. A type other than 3 or 4 returns
	 * false without writing.
	 */
	public boolean sendRecord(String recordCode, byte[] bData, int bSize, int retries) {
		byte[] buffer;
		int dataLen = bSize;

		//Encrypt data
		if (settings.encryption == SyncConfig.EncryptionMode.AES256 && bSize > 0) {
			ByteHolder buffer1 = new ByteHolder(null);
			IntHolder bufferLen = new IntHolder(0);
			CUtil.encryptBytes(sessionKey, bData, bSize, buffer1, bufferLen, false, true, true, random);
			buffer = buffer1.data;
			dataLen = bufferLen.value;
		} else {
			buffer = bData;
		}

		switch (settings.type) {

			case 3:
			case 4:
				int msgStart;
				byte[] totalString;
				// Four decimal digits reach at most 9999, so larger payloads use marker byte 5 and
				// a nine-digit length. Short form for 5 bytes with code "01":
				// 22,'0','1','0','0','0','5', the payload at offsets 7 to 11, and 23 at offset 12,
				// so 13 bytes are written.
				if (dataLen < 10000) {
					totalString = new byte[dataLen + 8];
					totalString[0] = 22;
					CUtil.copyStringToBytes(recordCode,2, totalString, 1);
					String lenString = CUtil.formatIntPadded(dataLen, 4);
					CUtil.copyStringToBytes(lenString, 4, totalString, 3);
					msgStart = 3 + 4;
				} else {
					totalString = new byte[dataLen + 14];
					totalString[0] = 22;
					CUtil.copyStringToBytes(recordCode,2, totalString, 1);
					totalString[3] = 5;
					String lenString = CUtil.formatIntPadded(dataLen, 9);
					CUtil.copyStringToBytes(lenString, 9, totalString,4);
					msgStart = 3 + 1 + 9;
				}
				if (dataLen > 0) {
					System.arraycopy(buffer, 0, totalString, msgStart, dataLen);
				}
				msgStart += dataLen;
				totalString[msgStart] = 23;
				msgStart++;
				return (writeBytes(totalString, msgStart));
		}
		return false;
	}

    /**
     * Returns the live array; only the first getDataLength bytes belong to the last record.
     */
    public byte[] getBuffer() {
        return buffer;
    }
    public int getDataLength() {
        return dataLength;
    }
    public String getResponseText(boolean utf8) {
        if (utf8) {
			return CUtil.bytesToUtf8StringLen(buffer, dataLength);
		} else {
			return CUtil.bytesToLatinString(buffer, dataLength);
		}
	}

    public String getResponseCode() {
    	return responseCode;
	}

    /**
     * Type 3 connects by TCP, type 4 by Bluetooth, and any other type returns 1 without opening
     * anything.
     */
    public int connect4() {
        int result;
        if (settings.type == 3) {
            result = handshake(false);
        } else if (settings.type == 4) {
            result = handshake(true);
        }else {
			result = 1;
		}
        return result;
    }

    /**
     * Returns true only after a complete record whose code is neither "99" nor "96". Those two
     * codes are skipped and the next record is read, with "99" first pausing for settings.timeout
     * × 100 ms. A lost delimiter, a short read, or a zero code or length byte ends the call with
     * false.
     */
    public boolean readRecord() {
		boolean continueRead = true;
		boolean result = false;

		switch (settings.type) {
			case 3:
			case 4:
				while (continueRead) {
					//0: must receive the start-of-record byte
					continueRead = waitForByte((byte) 22);
					if (!continueRead) {
						break;
					}

					//1: must receive 2-byte response code
					continueRead = readFully(2, headerBuffer, 0);
					if (!continueRead) {
						break;
					}
					responseCode = CUtil.bytesToLatinString(headerBuffer, 2);

					//2: a zero code byte ends the read
					if (headerBuffer[0] == 0) {
						break;
					}

					//3: read record length
					continueRead = readFully(1, lengthBuffer, 0);
					if (!continueRead) {
						break;
					}

					final int lengthBytes;
					final String lengthString;
					// If the marker is 5, nine digits overwrite lengthBuffer from index 0.
					// Otherwise the marker itself is the first of four digits and three more go in
					// at index 1, so "0","0","1","2" gives a length of 12.
					if (lengthBuffer[0] == 5) {
						lengthBytes = 9;                         //Long
					} else {
						lengthBytes = 3;                         //Integer
					}
					// a long length replaces the marker byte, otherwise the marker is its first digit
					continueRead = readFully(lengthBytes, lengthBuffer, lengthBytes == 9 ? 0 : 1);
					if (!continueRead) {
						break;
					}
					if (lengthBytes == 9) {
						lengthString = CUtil.bytesToLatinString(lengthBuffer, lengthBytes);
					} else {
						lengthString = CUtil.bytesToLatinString(lengthBuffer, lengthBytes + 1);
					}

					if (lengthBuffer[0] == 0) {
						break;
					}

					//4: retrieve input data
					dataLength = CUtil.StringToInt(lengthString);
					if (dataLength > 0) {
						ensureCapacity(dataLength);
						continueRead = readFully(dataLength, buffer, 0);
						if (!continueRead) {
							break;
						}
					} else {
						dataLength = 0;
						// An empty record leaves a zero at buffer[0], so the text getters return
						// an empty string.
						buffer[0] = 0;
					}

					//5: must receive the end-of-record byte
					continueRead = waitForByte((byte) 23);
					if (!continueRead) {
						break;
					}
					// these two codes are followed by another record
					if (responseCode.equals("99")) {
						CUtil.sleepMillis(settings.timeout * 100);
						continue;
					} else if (responseCode.equals("96")) {
						continue;
					} else {
						result = true;
						break;
					}
				}
				// During the first handshake exchange the mode is NONE, so the server's reply is
				// taken as plain text and left undecrypted.
				if (result && settings.encryption == SyncConfig.EncryptionMode.AES256) {
					inflateBuffer();
				}
				break;
		}

		return result;
	}
}
