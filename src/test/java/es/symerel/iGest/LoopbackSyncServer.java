package es.symerel.iGest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.milerel.kclientlibv60.CUtil;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sync server (another program that can't be had), on loopback, for the tests.
 * It speaks the server side of what ServerLink/SyncClient write and read: records
 * 0x16 code(2) length(4 digits, or 0x05 + 9 digits) data 0x17, encryption NONE; the challenge
 * handshake (each side proves the master password with HMAC-SHA256 keyed by the other's challenge);
 * then "30" ping, "03" upload of a compressed file (header, "04" packets, "05" count; answered "06" OK
 * once it is unpacked into the server's upload folder, appended to for mode "A"), "07" end of the client's uploads (answered with the files it holds for download,
 * each compressed as the client's archiveFile does, in "03" header, "04" packets, "05" count records,
 * each confirmed by the client's "06", then "07"), "96" keep-alive and "98" end of communication.
 * Remote database sessions (KClientSession): "19" opens one of the named sqlite-jdbc databases in
 * {@link #databases} (answered "12" OK, or NOTOK for an unknown name), "13" runs SQL on it (answered "15"
 * OK + row count, then "14" the column names and "14" each row, fields split by 0x05, then "17"; NOTOK +
 * the error), "22" / "23" / "24" begin / commit / roll back (answered "15"), "90" closes the session.
 */
public class LoopbackSyncServer implements AutoCloseable
{
	private final ServerSocket server;
	private final String password;
	private final SecureRandom random = new SecureRandom();
	/** Files the server holds for the terminal to download. */
	public final List<File> downloads = new CopyOnWriteArrayList<>();
	/** Where files uploaded by the terminal are kept. */
	public final File uploads;
	/** The databases a remote session may open, by the name the client asks for. */
	public final java.util.Map<String, java.sql.Connection> databases = new java.util.concurrent.ConcurrentHashMap<>();

	public LoopbackSyncServer(String password) throws IOException
	{
		this.password = password;
		uploads = Files.createTempDirectory("uploads").toFile();
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::acceptLoop, "loopback-sync-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int port()
	{
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException
	{
		server.close();
	}

	private void acceptLoop()
	{
		while (!server.isClosed())
		{
			try
			{
				Socket s = server.accept();
				// each client in its own thread: a pooled database session stays open
				new Thread(() -> {
					try (Socket c = s)
					{
						serve(c.getInputStream(), c.getOutputStream());
					}
					catch (IOException ignored)
					{
					}
				}).start();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	private void serve(InputStream in, OutputStream out) throws IOException
	{
		// step 1: the client's challenge "\b4\b<encryption>\b<challenge hex>"
		String[] hello = text(read(in, "01")).split("\b", -1);
		String serverChallenge = hex(randomBytes(32));
		write(out, "02", "OK" + hmac(hello[3]) + serverChallenge);
		// step 2: the client's proof is field 6 of its access record
		String[] access = text(read(in, "01")).split("\b", -1);
		if (!access[6].equalsIgnoreCase(hmac(serverChallenge)))
		{
			write(out, "02", "NOTOK Access denied");
			return;
		}
		write(out, "02", "OK");
		java.sql.Connection db = null;
		while (true)
		{
			String[] code = new String[1];
			byte[] data = read(in, code);
			if (code[0].equals("30") && text(data).equals("PING"))
				write(out, "31", "PING REPLY");
			else if (code[0].equals("03"))
				receiveUpload(in, out, text(data));
			else if (code[0].equals("96"))
				continue;
			else if (code[0].equals("07"))
			{
				if (!sendDownloads(in, out))
					return;
			}
			else if (code[0].equals("19"))
			{
				// as HandlePool.open's callers fill it (DSN, database, user, password, ...), ODBC: type, DSN,
				// database, user, encoded password, encryption, read only; OLEDB: type, port, data source,
				// timeout, database, user, encoded password, encoded options, encryption, read only
				String[] f = text(data).split("\b", -1);
				String name = f[f.length == 7 ? 2 : 4];
				db = databases.get(name);
				write(out, "12", db == null ? "NOTOK Unknown database " + name : "OK");
			}
			else if (code[0].equals("13") && db != null)
				query(out, db, new String(data, StandardCharsets.UTF_8));
			else if ((code[0].equals("22") || code[0].equals("23") || code[0].equals("24")) && db != null)
			{
				try
				{
					if (code[0].equals("22"))
						db.setAutoCommit(false);
					else
					{
						if (code[0].equals("23"))
							db.commit();
						else
							db.rollback();
						db.setAutoCommit(true);
					}
					write(out, "15", "OK");
				}
				catch (java.sql.SQLException e)
				{
					write(out, "15", "NOTOK" + e.getMessage());
				}
			}
			else if (code[0].equals("90"))
				return;
			else if (code[0].equals("98"))
			{
				write(out, "98", "");
				return;
			}
			else
			{
				write(out, "97", "Unknown record " + code[0]);
				return;
			}
		}
	}

	private static void query(OutputStream out, java.sql.Connection db, String sql) throws IOException
	{
		java.util.List<String> lines = new java.util.ArrayList<>();
		try (java.sql.Statement st = db.createStatement())
		{
			if (st.execute(sql))
			{
				java.sql.ResultSet rs = st.getResultSet();
				int n = rs.getMetaData().getColumnCount();
				StringBuilder line = new StringBuilder();
				for (int i = 1; i <= n; i++)
					line.append(i > 1 ? "\u0005" : "").append(rs.getMetaData().getColumnName(i));
				lines.add(line.toString());
				while (rs.next())
				{
					line.setLength(0);
					for (int i = 1; i <= n; i++)
						line.append(i > 1 ? "\u0005" : "").append(rs.getString(i) == null ? "" : rs.getString(i));
					lines.add(line.toString());
				}
			}
		}
		catch (java.sql.SQLException e)
		{
			write(out, "15", "NOTOK" + e.getMessage());
			return;
		}
		write(out, "15", "OK" + Math.max(0, lines.size() - 1));
		for (String line : lines)
			write(out, "14", line.getBytes(StandardCharsets.UTF_8));
		write(out, "17", "");
	}

	private void receiveUpload(InputStream in, OutputStream out, String header) throws IOException
	{
		String mode = header.substring(0, 1);
		String name = new File(header.substring(11)).getName();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		String[] code = new String[1];
		int packets = 0;
		byte[] data = read(in, code);
		for (; !code[0].equals("05"); data = read(in, code))
			if (code[0].equals("04"))
			{
				packed.write(data);
				packets++;
			}
		File lzm = new File(uploads, name);
		Files.write(lzm.toPath(), packed.toByteArray());
		File unpacked = File.createTempFile("upload", ".tmp");
		String error = Integer.parseInt(text(data)) != packets ? "Did not receive correct number of data packets!"
				: CUtil.unzipFile(2, lzm.getPath(), unpacked.getPath());
		lzm.delete();
		if (!error.isEmpty())
		{
			write(out, "06", "NOTOK\b" + error);
			return;
		}
		File target = new File(uploads, name.substring(0, name.length() - 4));
		byte[] content = Files.readAllBytes(unpacked.toPath());
		unpacked.delete();
		if (mode.equals("A") && target.exists())
			Files.write(target.toPath(), content, java.nio.file.StandardOpenOption.APPEND);
		else
			Files.write(target.toPath(), content);
		write(out, "06", "OK");
	}

	private boolean sendDownloads(InputStream in, OutputStream out) throws IOException
	{
		for (File file : downloads)
		{
			File packed = File.createTempFile("download", ".LZM");
			try
			{
				String error = CUtil.archiveFile(2, file.getPath(), packed.getPath());
				if (!error.isEmpty())
					throw new IOException(error);
				byte[] data = Files.readAllBytes(packed.toPath());
				write(out, "03", "R" + String.format("%010d", data.length) + file.getName() + ".LZM");
				int packets = 0;
				for (int off = 0; off < data.length; off += 4096, packets++)
					write(out, "04", java.util.Arrays.copyOfRange(data, off, Math.min(data.length, off + 4096)));
				write(out, "05", String.valueOf(packets));
			}
			finally
			{
				packed.delete();
			}
			String[] code = new String[1];
			byte[] answer;
			do
				answer = read(in, code);
			while (code[0].equals("96"));
			if (!code[0].equals("06") || !text(answer).startsWith("OK"))
				return false;
		}
		write(out, "07", "");
		return true;
	}

	private String hmac(String challengeHex)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(unhex(challengeHex), "HmacSHA256"));
			return hex(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private byte[] read(InputStream in, String expected) throws IOException
	{
		String[] code = new String[1];
		byte[] data = read(in, code);
		if (!code[0].equals(expected))
			throw new IOException("expected record " + expected + ", got " + code[0]);
		return data;
	}

	private static byte[] read(InputStream in, String[] code) throws IOException
	{
		int b;
		while ((b = in.read()) != 0x16)
			if (b < 0)
				throw new IOException("closed");
		code[0] = new String(readN(in, 2), StandardCharsets.ISO_8859_1);
		byte[] first = readN(in, 1);
		String len = first[0] == 5 ? new String(readN(in, 9), StandardCharsets.ISO_8859_1)
				: (char) first[0] + new String(readN(in, 3), StandardCharsets.ISO_8859_1);
		byte[] data = readN(in, Integer.parseInt(len.trim()));
		if (in.read() != 0x17)
			throw new IOException("record not closed");
		return data;
	}

	private static byte[] readN(InputStream in, int n) throws IOException
	{
		byte[] b = new byte[n];
		for (int off = 0; off < n; )
		{
			int r = in.read(b, off, n - off);
			if (r < 0)
				throw new IOException("closed");
			off += r;
		}
		return b;
	}

	static void write(OutputStream out, String code, String text) throws IOException
	{
		write(out, code, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	static void write(OutputStream out, String code, byte[] data) throws IOException
	{
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		rec.write(0x16);
		rec.write(code.getBytes(StandardCharsets.ISO_8859_1));
		if (data.length < 10000)
			rec.write(String.format("%04d", data.length).getBytes(StandardCharsets.ISO_8859_1));
		else
		{
			rec.write(5);
			rec.write(String.format("%09d", data.length).getBytes(StandardCharsets.ISO_8859_1));
		}
		rec.write(data);
		rec.write(0x17);
		out.write(rec.toByteArray());
		out.flush();
	}

	private static String text(byte[] data)
	{
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	private byte[] randomBytes(int n)
	{
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static String hex(byte[] b)
	{
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	private static byte[] unhex(String h)
	{
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
