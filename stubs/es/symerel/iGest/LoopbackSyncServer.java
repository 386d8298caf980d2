package es.symerel.iGest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.NativeDCipher;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the sync server (the vendor's communicator, another program that can't be had), on
 * loopback. Start it with
 * {@code java -cp target/classes:<sqlite-jdbc jar> es.symerel.iGest.LoopbackSyncServer PORT FOLDER PASSWORD [KEYSTORE.p12 STOREPASS]}
 * (README "Loopback sync server"); the tests make it in-process.
 * It speaks the server side of what ServerLink/SyncClient/KClientSession write and read: records
 * 0x16 code(2) length(4 digits, or 0x05 + 9 digits) data 0x17; encryption NONE, AES256 (the records
 * after the handshake go through the NativeDCipher stand-in with the key both sides make from the
 * password and a seed the server sends) or TLS (with the PKCS12 key store given); the challenge
 * handshake (each side proves the master password with HMAC-SHA256 keyed by the other's challenge);
 * then "30" ping, "03" upload of a compressed file (header, "04" packets, "05" count; answered "06" OK
 * once it is unpacked into FOLDER/ToPC, appended to for mode "A"), "07" end of the client's uploads:
 * a table sync it uploaded (NAME.KDF export records, NAME.KDD import queries) is applied to / read from
 * the named databases, and the files it holds for download (FOLDER/ToPDA, {@link #downloads}) and the
 * NAME.KDF of the import records are sent, each compressed as the client's archiveFile does, in "03"
 * header, "04" packets, "05" count records, each confirmed by the client's "06", then "07";
 * "96" keep-alive and "98" end of communication.
 * Remote database sessions (KClientSession): "19" opens one of the named databases ({@link #databases},
 * else FOLDER/NAME.db, sqlite-jdbc; answered "12" OK, or NOTOK for an unknown name), "13" runs SQL on
 * it (answered "15" OK + row count, then "14" the column names and "14" each row, fields split by 0x05,
 * then "17"; NOTOK + the error), "22" / "23" / "24" begin / commit / roll back (answered "15"), "16"
 * closes the database, "90" the session. Remote printing (HDC, "62"): "1" opens the printer NAME, whose
 * commands (one line each, fields split by tabs) are written to FOLDER/PRINT/NAME.txt; answered "63" OK.
 */
public class LoopbackSyncServer implements AutoCloseable
{
	private final ServerSocket server;
	private final String password;
	private final SecureRandom random = new SecureRandom();
	private final File folder;
	/** Files the server holds for the terminal to download (at the start, those of FOLDER/ToPDA). */
	public final List<File> downloads = new CopyOnWriteArrayList<>();
	/** Where files uploaded by the terminal are kept (FOLDER/ToPC). */
	public final File uploads;
	/** The databases a remote session or a table sync may use, by the name the client asks for. */
	public final Map<String, Connection> databases = new ConcurrentHashMap<>();

	/** A server with a folder of its own in the temporary folder, on a free port, encryption NONE or AES256. */
	public LoopbackSyncServer(String password) throws IOException
	{
		this(0, Files.createTempDirectory("syncserver").toFile(), password, null);
	}

	/** port 0: a free one; tls: the server's TLS context (then only TLS clients connect), or null. */
	public LoopbackSyncServer(int port, File folder, String password, SSLContext tls) throws IOException
	{
		this.password = password;
		this.folder = folder;
		uploads = new File(folder, "ToPC");
		uploads.mkdirs();
		File[] held = new File(folder, "ToPDA").listFiles(File::isFile);
		if (held != null)
			downloads.addAll(Arrays.asList(held));
		server = tls == null ? new ServerSocket(port, 5, InetAddress.getLoopbackAddress())
				: tls.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::acceptLoop, "loopback-sync-server");
		thread.setDaemon(true);
		thread.start();
	}

	/** PORT FOLDER PASSWORD [KEYSTORE.p12 STOREPASS]: serves until the process ends. */
	public static void main(String[] args) throws Exception
	{
		if (args.length != 3 && args.length != 5)
		{
			System.err.println("usage: LoopbackSyncServer PORT FOLDER PASSWORD [KEYSTORE.p12 STOREPASS]");
			System.exit(2);
		}
		SSLContext tls = args.length == 5 ? tlsContext(new File(args[3]), args[4]) : null;
		LoopbackSyncServer s = new LoopbackSyncServer(Integer.parseInt(args[0]), new File(args[1]), args[2], tls);
		System.out.println("Loopback sync server on port " + s.port() + (tls != null ? " (TLS)" : "") + ", folder " + args[1]);
		Thread.currentThread().join();
	}

	/** The server side of TLS from a PKCS12 key store holding its key and certificate. */
	public static SSLContext tlsContext(File keyStore, String storePassword) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore))
		{
			ks.load(in, storePassword.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePassword.toCharArray());
		// trust managers from the server's own store (no client certificates are asked for)
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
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

	/** One client's connection: its streams, the AES key once agreed, its database and printer. */
	private static class Link
	{
		InputStream in;
		OutputStream out;
		String key;
		Connection db;
		Writer printer;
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
					Link link = new Link();
					try (Socket c = s)
					{
						link.in = c.getInputStream();
						link.out = c.getOutputStream();
						serve(link);
					}
					catch (IOException ignored)
					{
					}
					finally
					{
						closePrinter(link);
					}
				}).start();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	private void serve(Link link) throws IOException
	{
		// step 1: the client's challenge "\b4\b<encryption>\b<challenge hex>"; encryption 1 is AES256
		String[] hello = text(read(link, "01")).split("\b", -1);
		String serverChallenge = hex(randomBytes(32));
		String seed = hello[2].equals("1") ? hex(randomBytes(32)) : "";
		write(link, "02", "OK" + hmac(hello[3]) + serverChallenge + seed);
		if (!seed.isEmpty())
		{
			byte[] pass = password.getBytes(StandardCharsets.UTF_8);
			String key = CUtil.hexToString(CUtil.hmacSha256Bytes(pass, pass.length, CUtil.hexToString(seed, false)), false);
			link.key = CUtil.substringBefore(key, "\u0000");
		}
		// step 2: the client's proof is field 6 of its access record
		String[] access = text(read(link, "01")).split("\b", -1);
		if (!access[6].equalsIgnoreCase(hmac(serverChallenge)))
		{
			write(link, "02", "NOTOK Access denied");
			return;
		}
		write(link, "02", "OK");
		while (true)
		{
			String[] code = new String[1];
			byte[] data = read(link, code);
			if (code[0].equals("30") && text(data).equals("PING"))
				write(link, "31", "PING REPLY");
			else if (code[0].equals("03"))
				receiveUpload(link, text(data));
			else if (code[0].equals("96"))
				continue;
			else if (code[0].equals("07"))
			{
				if (!sendDownloads(link, tableSync()))
					return;
			}
			else if (code[0].equals("19"))
			{
				// as HandlePool.open's callers fill it (DSN, database, user, password, ...), ODBC: type, DSN,
				// database, user, encoded password, encryption, read only; OLEDB: type, port, data source,
				// timeout, database, user, encoded password, encoded options, encryption, read only
				String[] f = text(data).split("\b", -1);
				String name = f[f.length == 7 ? 2 : 4];
				link.db = database(name);
				write(link, "12", link.db == null ? "NOTOK Unknown database " + name : "OK");
			}
			else if (code[0].equals("13") && link.db != null)
				query(link, new String(data, StandardCharsets.UTF_8));
			else if ((code[0].equals("22") || code[0].equals("23") || code[0].equals("24")) && link.db != null)
			{
				try
				{
					if (code[0].equals("22"))
						link.db.setAutoCommit(false);
					else
					{
						if (code[0].equals("23"))
							link.db.commit();
						else
							link.db.rollback();
						link.db.setAutoCommit(true);
					}
					write(link, "15", "OK");
				}
				catch (SQLException e)
				{
					write(link, "15", "NOTOK" + e.getMessage());
				}
			}
			else if (code[0].equals("16"))
				link.db = null;
			else if (code[0].equals("62"))
				print(link, new String(data, StandardCharsets.UTF_8).split("\b", -1));
			else if (code[0].equals("90"))
				return;
			else if (code[0].equals("98"))
			{
				write(link, "98", "");
				return;
			}
			else
			{
				write(link, "97", "Unknown record " + code[0]);
				return;
			}
		}
	}

	/** The named database: one given to {@link #databases}, else FOLDER/NAME.db if it exists. */
	private Connection database(String name)
	{
		Connection db = databases.get(name);
		File file = new File(folder, new File(name).getName() + ".db");
		if (db == null && !name.isEmpty() && file.isFile())
		{
			try
			{
				db = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
				databases.put(name, db);
			}
			catch (SQLException e)
			{
				return null;
			}
		}
		return db;
	}

	/** HDC commands: "1" opens the printer, "0" ends the session (no answer), others are written as they come. */
	private void print(Link link, String[] f) throws IOException
	{
		if (f[0].equals("0"))
		{
			closePrinter(link);
			return;
		}
		if (f[0].equals("1"))
		{
			closePrinter(link);
			File dir = new File(folder, "PRINT");
			dir.mkdirs();
			link.printer = new FileWriter(new File(dir, new File(f[1]).getName() + ".txt"), StandardCharsets.UTF_8, true);
		}
		else if (link.printer == null || f[0].equals("3") || f[0].equals("10") || f[0].equals("13"))
		{
			// no measures of a printer here: device capabilities and text extents are not answered
			write(link, "63", ("NOTOK\b" + (link.printer == null ? "No printer open!" : "Not supported by this server!")).getBytes(StandardCharsets.UTF_8));
			return;
		}
		link.printer.write(String.join("\t", f) + "\n");
		link.printer.flush();
		write(link, "63", "OK");
	}

	private static void closePrinter(Link link)
	{
		try
		{
			if (link.printer != null)
				link.printer.close();
		}
		catch (IOException ignored)
		{
		}
		link.printer = null;
	}

	private void query(Link link, String sql) throws IOException
	{
		List<String> lines = new ArrayList<>();
		try (Statement st = link.db.createStatement())
		{
			if (st.execute(sql))
			{
				ResultSet rs = st.getResultSet();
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
		catch (SQLException e)
		{
			write(link, "15", "NOTOK" + e.getMessage());
			return;
		}
		write(link, "15", "OK" + Math.max(0, lines.size() - 1));
		for (String line : lines)
			write(link, "14", line.getBytes(StandardCharsets.UTF_8));
		write(link, "17", "");
	}

	/**
	 * A table sync uploaded by SyncManager: NAME.KDF holds the export records ("T" table header with
	 * its data source and columns name 0x04 type 0x04 key 0x04 sent, then "A" rows), applied to the
	 * header's database (rows matched by their key columns are updated when the table may update,
	 * else inserted); NAME.KDD holds one import query per table, whose rows go back in the sync
	 * file NAME.KDF ("K" empties the table first when it may, "A" each row). Returns the sync files
	 * to send.
	 */
	private List<File> tableSync() throws IOException
	{
		List<File> out = new ArrayList<>();
		File[] files = uploads.listFiles((d, n) -> n.toUpperCase().endsWith(".KDF") || n.toUpperCase().endsWith(".KDD"));
		for (File file : files == null ? new File[0] : files)
			if (file.getName().toUpperCase().endsWith(".KDF"))
			{
				applyExport(records(file));
				file.delete();
			}
		for (File file : files == null ? new File[0] : files)
			if (file.getName().toUpperCase().endsWith(".KDD"))
			{
				File dir = Files.createTempDirectory("sync").toFile();
				File reply = new File(dir, file.getName().substring(0, file.getName().length() - 4) + ".KDF");
				Files.write(reply.toPath(), importRecords(records(file)).getBytes(StandardCharsets.ISO_8859_1));
				file.delete();
				out.add(reply);
			}
		new File(uploads, "KDriverProject.KDR").delete();
		return out;
	}

	/** The records of a sync file: the text between 0x02 and 0x03, split at 0x08. */
	private static List<String[]> records(File file) throws IOException
	{
		String all = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		List<String[]> list = new ArrayList<>();
		for (int start = all.indexOf('\u0002'); start >= 0; start = all.indexOf('\u0002', start + 1))
		{
			int end = all.indexOf('\u0003', start);
			if (end < 0)
				break;
			list.add(all.substring(start + 1, end).split("\b", -1));
		}
		return list;
	}

	private void applyExport(List<String[]> records) throws IOException
	{
		Connection db = null;
		String table = "";
		boolean update = false;
		List<String> names = new ArrayList<>();
		List<Boolean> keys = new ArrayList<>();
		try
		{
			for (String[] f : records)
			{
				if (f[0].equals("T"))
				{
					// OLEDB (2): port, server, timeout, database, user, password, options; else DSN, database, user, password
					boolean oledb = f[3].equals("2");
					db = database(f[oledb ? 7 : 5]);
					if (db == null)
						throw new IOException("Unknown database " + f[oledb ? 7 : 5]);
					table = f[1];
					update = f[2].equals("1");
					names.clear();
					keys.clear();
					int first = (oledb ? 14 : 11) + 1;
					for (int i = first; i < f.length; i++)
					{
						String[] c = f[i].split("\u0004", -1);
						names.add(c[0]);
						keys.add(c.length > 2 && c[2].equals("1"));
					}
				}
				else if (f[0].equals("A") && db != null && f[1].equalsIgnoreCase(table))
				{
					String[] values = Arrays.copyOfRange(f, 2, 2 + names.size());
					if (!update || updateRow(db, table, names, keys, values) == 0)
					{
						StringBuilder sql = new StringBuilder("Insert Into \"" + table + "\"(");
						for (int i = 0; i < names.size(); i++)
							sql.append(i > 0 ? ", " : "").append('"').append(names.get(i)).append('"');
						sql.append(") Values(").append(String.join(", ", java.util.Collections.nCopies(names.size(), "?"))).append(")");
						try (PreparedStatement st = db.prepareStatement(sql.toString()))
						{
							for (int i = 0; i < values.length; i++)
								st.setString(i + 1, values[i]);
							st.executeUpdate();
						}
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	private static int updateRow(Connection db, String table, List<String> names, List<Boolean> keys, String[] values) throws SQLException
	{
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<>();
		List<String> keyArgs = new ArrayList<>();
		for (int i = 0; i < names.size(); i++)
			if (keys.get(i))
			{
				where.append(where.length() > 0 ? " And " : "").append('"').append(names.get(i)).append("\" = ?");
				keyArgs.add(values[i]);
			}
			else
			{
				set.append(set.length() > 0 ? ", " : "").append('"').append(names.get(i)).append("\" = ?");
				args.add(values[i]);
			}
		if (where.length() == 0 || set.length() == 0)
			return 0;
		args.addAll(keyArgs);
		try (PreparedStatement st = db.prepareStatement("Update \"" + table + "\" Set " + set + " Where " + where))
		{
			for (int i = 0; i < args.size(); i++)
				st.setString(i + 1, args.get(i));
			return st.executeUpdate();
		}
	}

	private String importRecords(List<String[]> records) throws IOException
	{
		StringBuilder out = new StringBuilder();
		for (String[] f : records)
		{
			// table, may delete, type; OLEDB: port, server, timeout, database, ...; else DSN, database, ...; the query last
			Connection db = database(f[f[2].equals("2") ? 6 : 4]);
			if (db == null)
				throw new IOException("Unknown database " + f[f[2].equals("2") ? 6 : 4]);
			if (f[1].equals("1"))
				out.append("\u0002K\b").append(f[0]).append("\u0003\r\n");
			try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(f[f.length - 1]))
			{
				int n = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					out.append("\u0002A\b").append(f[0]);
					for (int i = 1; i <= n; i++)
						out.append('\b').append(rs.getString(i) == null ? "" : rs.getString(i));
					out.append("\u0003\r\n");
				}
			}
			catch (SQLException e)
			{
				throw new IOException(e.getMessage(), e);
			}
		}
		return out.toString();
	}

	private void receiveUpload(Link link, String header) throws IOException
	{
		String mode = header.substring(0, 1);
		String name = new File(header.substring(11)).getName();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		String[] code = new String[1];
		int packets = 0;
		byte[] data = read(link, code);
		for (; !code[0].equals("05"); data = read(link, code))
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
			write(link, "06", "NOTOK\b" + error);
			return;
		}
		File target = new File(uploads, name.substring(0, name.length() - 4));
		byte[] content = Files.readAllBytes(unpacked.toPath());
		unpacked.delete();
		if (mode.equals("A") && target.exists())
			Files.write(target.toPath(), content, java.nio.file.StandardOpenOption.APPEND);
		else
			Files.write(target.toPath(), content);
		write(link, "06", "OK");
	}

	private boolean sendDownloads(Link link, List<File> syncFiles) throws IOException
	{
		List<File> all = new ArrayList<>(downloads);
		all.addAll(syncFiles);
		for (File file : all)
		{
			File packed = File.createTempFile("download", ".LZM");
			try
			{
				String error = CUtil.archiveFile(2, file.getPath(), packed.getPath());
				if (!error.isEmpty())
					throw new IOException(error);
				byte[] data = Files.readAllBytes(packed.toPath());
				write(link, "03", "R" + String.format("%010d", data.length) + file.getName() + ".LZM");
				int packets = 0;
				for (int off = 0; off < data.length; off += 4096, packets++)
					write(link, "04", Arrays.copyOfRange(data, off, Math.min(data.length, off + 4096)));
				write(link, "05", String.valueOf(packets));
			}
			finally
			{
				packed.delete();
				if (syncFiles.contains(file))
					file.delete();
			}
			String[] code = new String[1];
			byte[] answer;
			do
				answer = read(link, code);
			while (code[0].equals("96"));
			if (!code[0].equals("06") || !text(answer).startsWith("OK"))
				return false;
		}
		write(link, "07", "");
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

	private byte[] read(Link link, String expected) throws IOException
	{
		String[] code = new String[1];
		byte[] data = read(link, code);
		if (!code[0].equals(expected))
			throw new IOException("expected record " + expected + ", got " + code[0]);
		return data;
	}

	/** One record; with AES the client's data is the cipher's binary output. */
	private static byte[] read(Link link, String[] code) throws IOException
	{
		InputStream in = link.in;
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
		if (link.key != null && data.length > 0)
		{
			byte[] plain = new byte[data.length];
			int[] plainLen = new int[1];
			if (!NativeDCipher.Decrypt(link.key, data, data.length, plain, plainLen, false, true, false))
				throw new IOException("record not decrypted");
			data = Arrays.copyOf(plain, plainLen[0]);
		}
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

	private void write(Link link, String code, String text) throws IOException
	{
		write(link, code, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** One record; with AES the data goes as the cipher's hex text, as the client reads it. */
	private void write(Link link, String code, byte[] data) throws IOException
	{
		if (link.key != null && data.length > 0)
		{
			byte[] iv = randomBytes(16);
			byte[] enc = new byte[(50 + data.length + 16) * 3];
			int[] encLen = new int[1];
			if (!NativeDCipher.Encrypt(link.key, data, data.length, enc, encLen, true, true, iv))
				throw new IOException("record not encrypted");
			data = Arrays.copyOf(enc, encLen[0]);
		}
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
		link.out.write(rec.toByteArray());
		link.out.flush();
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
