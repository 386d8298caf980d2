package com.milerel.kclientlibv60;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;

import j$.util.DesugarTimeZone;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import pelbero.scanner.StringHolder;
import org.json.JSONException;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import pelbero.scanner.Action;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.FileChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.zip.ZipInputStream;
import pelbero.scanner.IntHolder;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.os.Build;
import android.widget.TextView;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import android.provider.Settings;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import android.graphics.BitmapFactory;
import android.widget.Toast;
import java.io.StringWriter;
import javax.xml.transform.Transformer;
import org.w3c.dom.Attr;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.os.Environment;
import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.util.zip.CRC32;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import android.graphics.Matrix;
import pelbero.scanner.ExifReader;
import pelbero.scanner.NoOp;
import org.w3c.dom.NamedNodeMap;

public class CUtil
{
	static DecimalFormat decimalFormat;

	static int braceCode;

	static String[] cachedStrings;

	static
	{
		Locale locale = Locale.US;

		decimalFormat = (DecimalFormat)NumberFormat.getInstance(locale);
		decimalFormat.applyLocalizedPattern("#.#");
		decimalFormat.setGroupingUsed(false);

		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);

		symbols.setDecimalSeparator('.');
		symbols.setMinusSign('-');
		decimalFormat.setDecimalFormatSymbols(symbols);

		braceCode = 125;

		// language codes
		cachedStrings = new String[]{"en", "fr", "ar", "es", "pt", "ru", "de", "nl", "sq", "it", "sr", "hu", "ms", "", "fa", "sw",
				"ta", "ur", "ay", "bn", "hr", "el", "hi", "ko", "qu", "ro", "st", "ss", "sv", "tn", "tr", "ab", "af",
				"am", "hy", "as", "", "eu", "be", "bi", "bs", "bg", "my", "ca", "zh", "cs", "da", "", "dv", "dz", "et",
				"fj", "fil", "fi", "fy", "", "gl", "ka", "gn", "gu", "ht", "he", "", "is", "id", "", "iu", "ga", "ja",
				"kn", "ks", "kk", "km", "ku", "ky", "lo", "lv", "lt", "lb", "mk", "mg", "ml", "mt", "", "mi", "mr", "",
				"ro", "mn", "", "", "nd", "ne", "", "", "no", "oc", "or", "", "ps", "pl", "pa", "rm", "sa", "sn", "sd",
				"si", "sk", "sl", "so", "tg", "te", "", "th", "", "ts", "tk", "uk", "uz", "ve", "vi", "cy", "xh", "yi",
				"zu"};
	}

	public static byte toSignedByte(char value)
	{
		if (value > 127)
			return (byte)((value - 256));
		else
			return (byte)value;
	}

	/**
	 * Accepts "#AARRGGBB", "#RRGGBB" or nine decimal digits RRRGGGBBB; a negative number gives 0
	 * and any other form gives -1.
	 */
	public static int parseColorOrNone(String key, String default_color)
	{
		String s = ResourceLoader.resolveIfResource(key, default_color);

		if (s.startsWith("#"))
		{
			if (s.length() == 9)
				return Color.argb(parseHexInt(midChars(s, 1, 2)), parseHexInt(midChars(s, 3, 2)), parseHexInt(midChars(s, 5, 2)), parseHexInt(midChars(s, 7, 2)));
			else
				if (s.length() == 7)
					return Color.rgb(parseHexInt(midChars(s, 1, 2)), parseHexInt(midChars(s, 3, 2)), parseHexInt(midChars(s, 5, 2)));
				else
					return -1;
		}
		else
			if (StringToInt(s) < 0)
				// negative
				return 0;
			else
				if (s.length() == 9)
					return Color.rgb(StringToInt(leftChars(s, 3)), StringToInt(midChars(s, 3, 3)), StringToInt(midChars(s, 3*2, 3)));
				else
					return -1;
	}

	public static int countChildElements(Element e)
	{
		NodeList l = e.getChildNodes();
		int count = 0;

		for (int i = 0; i < l.getLength(); i++)
			if (l.item(i).getNodeType() == Node.ELEMENT_NODE)
				count++;

		return count;
	}

	public static boolean hasUtf8Bom(String path)
	{
		boolean has_bom = false;

		try
		{
			byte bytes[] = new byte[3];
			RandomAccessFile raf = new RandomAccessFile(path, "r");
			// The UTF-8 byte order mark EF BB BF appears as signed bytes -17, -69, -65.
			if (raf.read(bytes) == 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65)
				// have bom
				has_bom = true;

			raf.close();
		}
		catch (Exception e)
		{
		}

		return has_bom;
	}

	/**
	 * Packs bit bit_number of each source byte into packed_bytes, most significant bit first, 8
	 * sources per byte; packed_bytes needs ceil(count / 8) bytes and each byte is cleared when
	 * first reached.
	 */
	public static void packBits(byte[] bytes_to_pack, int count, byte[] packed_bytes, int bit_number)
	{
		int bit_pos = -1;
		int byte_pos = -1;
		int b = 1 << bit_number;

		for (int c = 0; c < count; c++, bit_pos--)
		{
			if (bit_pos < 0)
			{
				bit_pos = 7;
				byte_pos++;
				packed_bytes[byte_pos] = 0;
			}

			if ((bytes_to_pack[c] & b) != 0)
				packed_bytes[byte_pos] |= (1 << bit_pos);
		}
	}

	public static String longToString(long num)
	{
		return String.valueOf(num);
	}

	public static String escapeBytes(byte[] source)
	{
		return escapeBytes(source, source.length);
	}

	public static String escapeBytes(byte[] source, int count)
	{
		String result = "";
		char c;

		for (int i = 0; i < count; i++)
		{
			c = byteToUnsignedChar(source[i]);

			// Control characters, double quote (34) and '<' (60) are written as "<code>" so '<' in
			// the output always starts an escape.
			if (c < 32 || c == 34 || c == 60)
			{
				// insert non printable
				result += "<" + intToString(c) + ">";
			}
			else
				result += String.valueOf(c);
		}
		return result;
	}

	public static String escapeString(String source, boolean escape_reserved_only)
	{
		String result = "";
		char c;
		// With escape_reserved_only every char up to 255 is escaped, otherwise only control
		// characters plus '"' and '<'.
		int upper = escape_reserved_only ? 255 : 31;

		for (int i = 0; i < source.length(); i++)
		{
			c = source.charAt(i);

			if (c <= upper || c == 60 || c == 34)
			{
				// insert as character code
				result += "<" + intToString(c) + ">";
			}
			else
				result += String.valueOf(source.charAt(i));
		}
		return result;
	}

	/**
	 * Same parsing as parseColorOrNone, but unrecognised forms give black instead of -1.
	 */
	public static int parseColorOrBlack(String key, String default_color)
	{
		String s = ResourceLoader.resolveIfResource(key, default_color);

		if (s.startsWith("#"))
		{
			if (s.length() == 9)
				return Color.argb(parseHexInt(midChars(s, 1, 2)), parseHexInt(midChars(s, 3, 2)), parseHexInt(midChars(s, 5, 2)), parseHexInt(midChars(s, 7, 2)));
			else
				if (s.length() == 7)
					return Color.rgb(parseHexInt(midChars(s, 1, 2)), parseHexInt(midChars(s, 3, 2)), parseHexInt(midChars(s, 5, 2)));
				else
					return Color.BLACK;
		}
		else
			if (StringToInt(s) < 0)
				// negative
				return 0;
			else
				if (s.length() == 9)
					return Color.rgb(StringToInt(leftChars(s, 3)), StringToInt(midChars(s, 3, 3)), StringToInt(midChars(s, 3*2, 3)));
				else
					return Color.BLACK;
	}

	public static boolean hasUtf16BeBom(String path)
	{
		boolean has_bom = false;

		try
		{
			RandomAccessFile raf = new RandomAccessFile(path, "r");

			try
			{
				// readChar reads big-endian, so the bytes are swapped before comparing to U+FEFF;
				// a file shorter than two bytes reports no BOM.
				char ch = (char)swapBytes(raf.readChar());

				if (ch == '\ufeff')
					has_bom = true;
			}
			catch (Exception e)
			{
			}

			raf.close();
		}
		catch (Exception e)
		{
		}

		return has_bom;
	}

	public static String decodeAsUtf7(String s)
	{
		return bytesToUtf7String(CUtil.toByteArray(s));
	}

	/**
	 * Each character becomes five output chars, so binary_string_chars needs character_count * 5
	 * slots.
	 */
	public static void expandBinaryBits(char[] characters, int character_count, char[] binary_string_chars)
	{
		for (int i = 0; i < character_count; i++)
		{
			String binary_char_string = formatIntPadded(characters[i], 5);

			for (int j = 0; j < 5; j++)
				binary_string_chars[(i*5) + j] = binary_char_string.charAt(j);
		}
	}

	/**
	 * The inverse of expandBinaryBits: each group of five digits becomes one character again.
	 */
	public static void collapseBinaryBits(char[] binary_string_chars, int binary_count, char[] characters)
	{
		for (int i = 0; i < binary_count / 5; i++)
			characters[i] = (char)StringToInt(new String(binary_string_chars, i*5, 5));
	}

	public static char swapBytes(char c)
	{
		return (char)(((c & 0xff) << 8) | ((c >> 8) & 0xff));
	}

	public static void fillNowDateTime(StringHolder out_date, StringHolder out_time)
	{
		Calendar cal = Calendar.getInstance();

		if (out_date != null)
			out_date.value = formatDate(cal);

		if (out_time != null)
			out_time.value = formatTimeOfDay(cal, false);
	}

	public static boolean isAllDigits(String source, int length)
	{
		for (int i = 0; i < length; i++)
			if (!Character.isDigit(source.charAt(i)))
				return false;

		return true;
	}

	public static void fillNowDateTimeWithMillis(StringHolder out_date, StringHolder out_time)
	{
		Calendar cal = Calendar.getInstance();

		if (out_date != null)
			out_date.value = formatDate(cal);

		if (out_time != null)
			out_time.value = formatTimeOfDay(cal, true);
	}

	public static String bytesToUtf7StringLen(byte[] source, int count)
	{
		if (source == null)
			return "";

		String s = "";

		try
		{
			s = new String(source, 0, count, "UTF-7");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
		}

		return s;
	}

	/**
	 * Formats with two extra decimals first; only when that shows more than decimals_relevant
	 * digits after the dot is the value rounded and formatted again at decimals_relevant.
	 */
	public static String DoubleToString(double this_double, int decimals_shown, int decimals_relevant)
	{
		int i;
		String result = "";
		double temp;

		for (i = 0; i < 2; i++)
		{
			if (i == 0)
				temp = this_double;
			else
			{
				// second pass: round to the relevant decimals
				temp = roundToDecimals(this_double, decimals_relevant);
			}

			// The shared format is mutated per call, so setting the digits and formatting must
			// happen under the same lock.
			synchronized(decimalFormat)
			{
				if (i == 0)
					decimalFormat.setMaximumFractionDigits(decimals_relevant + 2);
				else
					decimalFormat.setMaximumFractionDigits(decimals_relevant);

				result = decimalFormat.format(temp);
			}

			// A trailing ".0" is dropped, so 5.0 prints as "5".
			if (result.endsWith(".0"))
				result = leftChars(result, result.length() - 2);

			if (i != 0)
			{
				// second time therefore done
				return result;
			}
			else
			{
				// first time in loop
				int previous_dot = result.indexOf('.');
				// When there is no dot previous_dot is -1 and this count is meaningless, so it is
				// only used after the dot check.
				int after_dot_count = result.length() - previous_dot - 1;

				if (previous_dot >= 0)
				{
					if (after_dot_count > decimals_relevant)
					{
						// too many decimals: format again after rounding
						continue;
					}
				}

				break;
			}
		}

		return result;
	}

	public static String Hash_SHA256(byte[] source, int length)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA256");

			md.update(source, 0, length);
			byte[] digest = md.digest();
			return bytesToHexSeparated(digest, "").toUpperCase();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String colorToHex(int color)
	{
		// Transparent is written as nine zeros, the same text as opaque black, so the alpha is not
		// kept.
		if (color == Color.TRANSPARENT)
			return "000000000";
		else
			return formatIntPadded(Color.red(color), 3) + formatIntPadded(Color.green(color), 3) + formatIntPadded(Color.blue(color), 3);
	}

	public static void fetchPowerManager(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	public static void loadPowerManager(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	public static void probePowerManager(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Any failure, including missing permission, is swallowed and the device is simply not
	 * rebooted.
	 */
	public static void rebootDevice(Context context)
	{
		try
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			if (pm != null)
				pm.reboot(null);
		}
		catch (Exception e)
		{
		}
	}

	// converts a GMT date (YYYYMMDD) and time (HHMMSS[CCC]) to local date and time strings
	public static boolean gmtToLocalDateTime(String date, String time, StringHolder out_date, StringHolder out_time)
	{
		Calendar cal = Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"));

		// Month is zero-based in Calendar, hence the minus one.
		cal.set(StringToInt(leftChars(date, 4)), StringToInt(midChars(date, 4, 2)) - 1, StringToInt(midChars(date, 6, 2)),
				StringToInt(leftChars(time, 2)), StringToInt(midChars(time, 2, 2)), StringToInt(midChars(time, 4, 2)));
		// An empty millisecond part becomes 0 here, and the output time then omits milliseconds.
		cal.set(Calendar.MILLISECOND, StringToInt(midChars(time, 6, 3)));

		long millis = cal.getTimeInMillis();

		// Adds the default zone's offset at that instant to the GMT millis and formats through the
		// same GMT calendar, so the fields read as local time.
		cal.setTimeInMillis(millis + TimeZone.getDefault().getOffset(millis));
		out_date.value = formatDate(cal);
		out_time.value = formatTimeOfDay(cal, !midChars(time, 6, 3).equals(""));

		return true;
	}

	// converts a local date (YYYYMMDD) and time (HHMMSS[CCC]) to GMT date and time strings (the inverse of gmtToLocalDateTime)
	public static boolean convertLocalToUtc(String date, String time, StringHolder out_date, StringHolder out_time)
	{
		Calendar cal = Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"));

		cal.set(StringToInt(leftChars(date, 4)), StringToInt(midChars(date, 4, 2)) - 1, StringToInt(midChars(date, 6, 2)),
				StringToInt(leftChars(time, 2)), StringToInt(midChars(time, 2, 2)), StringToInt(midChars(time, 4, 2)));
		cal.set(Calendar.MILLISECOND, StringToInt(midChars(time, 6, 3)));

		long millis = cal.getTimeInMillis();

		// The fields were read as local time: take off the default zone's offset at that instant.
		cal.setTimeInMillis(millis - TimeZone.getDefault().getOffset(millis - TimeZone.getDefault().getOffset(millis)));
		out_date.value = formatDate(cal);
		out_time.value = formatTimeOfDay(cal, !midChars(time, 6, 3).equals(""));

		return true;
	}

	public static boolean isValidDate(String source, String pattern)
	{
		int year;
		int month;
		int day;

		if (source == null)
			return false;

		if (source.equals(""))
			return false;

		source = normalizeDateByPattern(source, pattern);

		// Anything not normalized to exactly YYYYMMDD is rejected.
		if (source.length() != 8)
			return false;

		year = StringToInt(leftChars(source, 4));
		month = StringToInt(midChars(source, 4, 2));
		day = StringToInt(midChars(source, 6, 2));

		// the calendar rolls invalid dates over, so compare the fields back
		Calendar cal = Calendar.getInstance();

		// Calendar is lenient, so a day like 31 in April rolls into May; comparing the fields back
		// rejects it.
		cal.set(year, month - 1, day);

		if (cal.get(Calendar.YEAR) != year)
			return false;

		if (cal.get(Calendar.MONTH) + 1 != month)
			return false;

		return cal.get(Calendar.DAY_OF_MONTH) == day;
	}

	public static String decodeAsUtf8(String s)
	{
		return bytesToUtf8String(CUtil.toByteArray(s));
	}

	public static String withTrailingSeparator(String path, boolean backslashes)
	{
		if (backslashes)
		{
			String s = path.replace('/', '\\');

			if (s.endsWith("\\"))
				return s;

			return s + "\\";
		}

		String s = path.replace('\\', '/');

		if (s.endsWith("/"))
			return s;

		return s + "/";
	}

	public static String getElementInnerText(Element e)
	{
		if (e == null)
			return "";

		NodeList children = e.getChildNodes();

		// A single text or CDATA child is returned directly; otherwise the inner markup is cut
		// from the serialized element.
		if (children != null && children.getLength() == 1)
		{
			short node_type = children.item(0).getNodeType();

			if (node_type == Node.TEXT_NODE || node_type == Node.CDATA_SECTION_NODE)
				return children.item(0).getTextContent();
		}

		// otherwise cut the inner markup out of the serialized element
		String xml = elementToString(e);
		int tag_end = xml.indexOf('>');

		if (tag_end < 0)
			return "";

		int empty_tag_end = xml.indexOf("/>");

		// A self-closing element "<x/>" has "/>" right before the first '>', and has no inner
		// text.
		if (empty_tag_end >= 0 && empty_tag_end == tag_end - 1)
			return "";

		String inner = substringFrom(xml, tag_end + 1);
		int closing_tag = inner.lastIndexOf('<');

		return closing_tag >= 0 ? leftChars(inner, closing_tag) : inner;
	}

	public static boolean isValidDateTime(String source, String pattern)
	{
		if (source == null)
			return false;

		if (source.equals(""))
			return false;

		String normalized = normalizeDateTime(source, pattern);
		// The normalized value is split as 8 date chars followed by the time part.
		String date = leftChars(normalized, 8);
		String time = substringFrom(normalized, 8);

		if (!isValidDate(date, "YYYYMMDD"))
			return false;

		return isValidTime(time, "HHMMSSCCC");
	}

	public static boolean readUtf8Stream(InputStream is, StringHolder out_string, int maximum_utf8_bytes)
	{
		byte[] bytes;
		int count;

		if (maximum_utf8_bytes <= 0)
		{
			out_string.value = "";
			return true;
		}

		// Four spare bytes leave room to complete a partial character read past the requested
		// count.
		bytes = new byte[maximum_utf8_bytes + 4];

		out_string.value = "";

		// The remaining budget counts decoded chars, not bytes, so a multi-byte character uses one
		// unit of the budget.
		for (int bytes_needed = maximum_utf8_bytes; bytes_needed > 0; bytes_needed = maximum_utf8_bytes - out_string.value.length())
		{
			try
			{
				count = is.read(bytes, 0, bytes_needed);
			}
			catch (Exception e)
			{
				return false;
			}

			// A short read is treated as end of input; what was read is appended and the call
			// succeeds.
			if (count < bytes_needed)
			{
				if (count > 0)
				{
					try
					{
						out_string.value += new String(bytes, 0, count, "UTF-8");
					}
					catch (Exception e)
					{
						return false;
					}
				}

				return true;
			}

			// A last byte with the high bit set may end mid-sequence; the partial character is
			// completed before decoding so no chunk boundary splits a multi-byte character.
			if ((bytes[count - 1] & 0x80) != 0)
			{
				// could have a partial character: find its lead byte
				int n;
				int sequence_length;

				// Continuation bytes are 10xxxxxx, so the scan stops at the first byte with bit
				// 0x40 set, the lead byte of the last sequence.
				for (n = count - 1; (bytes[n] & 0x40) == 0; n--)
				{
				}

				// Lead byte 11110xxx starts 4 bytes, 1110xxxx starts 3, 110xxxxx starts 2;
				// anything else is not a valid lead byte and fails the read.
				if ((bytes[n] & 0xF0) == 0xF0)
					sequence_length = 4;
				else
					if ((bytes[n] & 0xE0) == 0xE0)
						sequence_length = 3;
					else
						if ((bytes[n] & 0x40) != 0)
							sequence_length = 2;
						else
							return false;

				// Example: lead byte at n = 98 of count = 100 with sequence_length 3 gives missing
				// = 3 - 2 = 1 byte still to read.
				int missing = sequence_length - (count - n);

				if (missing > 0)
				{
					int extra = 0;

					try
					{
						extra = is.read(bytes, count, missing);
					}
					catch (Exception e)
					{
					}

					if (extra < missing)
						return false;

					count += extra;
				}
			}

			try
			{
				out_string.value += new String(bytes, 0, count, "UTF-8");
			}
			catch (Exception e)
			{
				return false;
			}
		}

		return true;
	}

	public static String archiveFile(int type, String source_file_path, String target_file_path)
	{
		source_file_path = toForwardSlashes(source_file_path);
		target_file_path = toForwardSlashes(target_file_path);
		File target_file = new File(target_file_path);
		File source_file = new File(source_file_path);

		// An existing target is deleted first; if that fails nothing is written.
		if (fileExists(target_file_path))
		{
			if (!target_file.delete())
				return "Error deleting existing target file!";
		}

		// Type 2 writes LZMA; every other type writes a zip with one deflated entry named after
		// the source file.
		if (type == 2)
		{
			try
			{
				LzmaFileCodec.compress(source_file_path, target_file_path, 1);
			}
			catch (Exception e)
			{
				return "Error message:" + e.getMessage();
			}
		}
		else
		{
			ZipOutputStream zos = null;
			InputStream is = null;

			try
			{
				zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target_file_path)));
			}
			catch (Exception e)
			{
				target_file.delete();
				return "Error creating zip file!\r\n" + e.getMessage();
			}

			try
			{
				is = new FileInputStream(source_file_path);
				ZipEntry zen = new ZipEntry(source_file.getName());

				zen.setMethod(ZipEntry.DEFLATED);
				zos.putNextEntry(zen);

				byte[] buffer = new byte[1024];
				int count;

				while ((count = is.read(buffer)) > 0)
					zos.write(buffer, 0, count);

				zos.closeEntry();
				is.close();
			}
			catch (Exception e)
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception e2)
					{
					}
				}

				try
				{
					zos.close();
				}
				catch (Exception e3)
				{
				}

				// A partially written zip is deleted on any failure, so an error never leaves a
				// target file behind.
				target_file.delete();
				return "Error adding file to zip!\r\n" + e.getMessage();
			}

			try
			{
				zos.close();
			}
			catch (Exception e)
			{
				target_file.delete();
				return "Error closing zip file!\r\n" + e.getMessage();
			}
		}

		return "";
	}

	public static long getFileLength(String path)
	{
		return new File(path).length();
	}

	public static String jsonUnescapeString(String source)
	{
		try
		{
			// Wrapping in quotes lets the JSON tokenizer decode escapes; input it cannot parse is
			// returned unchanged.
			return (String)new JSONTokener('"' + source + '"').nextValue();
		}
		catch (JSONException e)
		{
			return source;
		}
	}

	public static double roundToDecimals(double n, int decimals)
	{
		// 0 for negative numbers, which are rounded by magnitude
		int sign = n < 0.0 ? 0 : 1;
		int i;
		double multiplier;

		// A negative decimal count returns the value unrounded.
		if (decimals < 0)
			return n;

		multiplier = 1.0;

		for (i = 0; i < decimals; i++)
			multiplier *= 10;

		n = sign == 0 ? n * -1 : n;

		// the small epsilon compensates for values just below the rounding boundary
		return sign == 0 ? Math.floor((n * multiplier) + 0.5 + 1e-09) / multiplier * -1 : Math.floor((n * multiplier)+0.5 + 1e-09) / multiplier;
	}

	public static String bytesToUtf7String(byte[] source)
	{
		if (source == null)
			return "";
		else
			return bytesToUtf7StringLen(source, source.length);
	}

	public static boolean isNumericPrefix(String source, int numeric_string_length)
	{
		char c;

		for (int i = 0; i < numeric_string_length; i++)
		{
			c = source.charAt(i);

			if (!java.lang.Character.isDigit(c) && c != '.' && c != '-' && c != '+')
				return false;
		}

		return true;
	}

	public static String getTagNameNoPrefix(Element e, boolean no_prefix)
	{
		if (e == null)
			return "";

		String name = e.getTagName();

		if (no_prefix && name.indexOf(':') >= 0)
			name = substringAfterChar(name, ":");

		return name;
	}

	public static boolean isValidTime(String source, String pattern)
	{
		int hours;
		int minutes;
		int seconds;

		if (source == null)
			return false;

		if (source.equals(""))
			return false;

		source = normalizeTime(source, pattern);
		hours = StringToInt(leftChars(source, 2));
		minutes = StringToInt(midChars(source, 2, 2));
		seconds = StringToInt(midChars(source, 4, 2));

		// Only hours, minutes and seconds are range checked; any milliseconds are not.
		if ((hours < 0 || hours > 23) || (minutes < 0 || minutes > 59) || (seconds < 0 || seconds > 59))
			return false;
		else
			return true;
	}

	public static long reverseBits(long h, byte register_width)
	{
		int i;
		long g;
		long ret = 0;

		// Reverses the low register_width bits of h; example width 4 and h = 0b0001 gives 0b1000.
		// The shift is done in int, so widths above 31 do not reach the upper bits.
		for (i = 1; i < register_width + 1; i++)
		{
			g = h & 1;

			if (g != 0)
				ret |= (long)(1 << (register_width - i));

			h >>= 1;
		}

		return ret;
	}

	public static String bytesToUtf8String(byte[] source)
	{
		if (source == null)
			return "";
		else
			return bytesToUtf8StringLen(source, source.length);
	}

	public static String bytesToUtf8StringLen(byte[] source, int count)
	{
		int seq_pos = 3;

		if (source == null)
			return "";

		try
		{
			// A leading UTF-8 BOM is skipped; count below 3 cannot hold one.
			if (count < 3 || source[0] != -17 || source[1] != -69 || source[2] != -65)
			{
				// no bom
				seq_pos = 0;
			}

			return new String(source, seq_pos, count - seq_pos, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	/**
	 * Tries a secure RFCOMM socket, then the reflective channel 1 socket if allowed, then an
	 * insecure socket; returns null with the messages in error_msg if all fail.
	 */
	public static BluetoothSocket connectBluetoothSocket(BluetoothAdapter adapter, BluetoothDevice device, UUID uuid, boolean try_undocumented, StringHolder error_msg)
	{
		BluetoothSocket tmp = null;

		error_msg.value = "";

		try
		{
			// Discovery is cancelled before each connect because an active scan slows or breaks
			// the connection.
			tmp = device.createRfcommSocketToServiceRecord(uuid);

			try
			{
				adapter.cancelDiscovery();
			}
			catch (Exception e3)
			{
			}

			tmp.connect();
		}
		catch (Exception e)
		{
			error_msg.value = e.getMessage();

			try
			{
				// Throwing here skips the reflective attempt and goes straight to the insecure
				// socket.
				if (!try_undocumented)
					throw new Exception("Not trying with undocumented method");

				// hidden API, works on some devices
				Method m = device.getClass().getMethod("createRfcommSocket", new Class[]
							{ Integer.TYPE });
				tmp = (BluetoothSocket)m.invoke(device, 1);

				try
				{
					adapter.cancelDiscovery();
				}
				catch (Exception e3)
				{
				}

				tmp.connect();
			}
			catch (Exception e2)
			{
				try
				{
					// last try: insecure connection
					tmp = device.createInsecureRfcommSocketToServiceRecord(uuid);
					try
					{
						adapter.cancelDiscovery();
					}
					catch (Exception e3)
					{
					}
					tmp.connect();
				}
				catch (Exception e3)
				{
					error_msg.value += "\r\n" + e3.getMessage();
					tmp = null;
				}
			}
		}

		return tmp;
	}
    public static SSLSocket createSslSocket(String host, int port, int timeout, boolean trustAll,
                                            boolean useClientCert, boolean skipHostnameCheck,
                                            String[] protocols, String[] cipherSuites,
                                            byte[] clientKeyStoreBytes, String clientKeyStorePassword,
                                            boolean disableEcdhe)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        InputStream keyStoreStream = null;

        // With no keystore bytes, a null stream is passed on to the factory.
        if (clientKeyStoreBytes != null)
            keyStoreStream = new ByteArrayInputStream( clientKeyStoreBytes );

        SocketFactory sslSocketFactory = createSocketFactory( trustAll, useClientCert, protocols, cipherSuites,
                keyStoreStream, clientKeyStorePassword, null );

        SSLSocket sslSocket;

        // A timeout of 0 uses the factory's direct connect. Any other value creates the socket
        // unconnected and then applies the value as the connect timeout in milliseconds.
        if (timeout == 0)
            sslSocket = (SSLSocket)sslSocketFactory.createSocket( host, port );
        else {
            sslSocket = (SSLSocket) sslSocketFactory.createSocket();
            SocketAddress socketAddress = new InetSocketAddress( host, port );
            sslSocket.connect( socketAddress, timeout );
        }

        // This must run before startHandshake, because enabled suites only take effect for the
        // next handshake. It removes every enabled suite whose name contains "TLS_ECDHE_".
        if (disableEcdhe) {
            List<String> list = new ArrayList<>();
            String[] suit = sslSocket.getEnabledCipherSuites();
            for (String pSuit : suit) {
                if (!pSuit.contains( "TLS_ECDHE_" ))
                    list.add( pSuit );
            }
            sslSocket.setEnabledCipherSuites( list.toArray( new String[ list.size() ] ) );
        }

        try {
            // From API level N onward the hostname check is part of the handshake itself. Setting
            // the identification algorithm to "HTTPS" makes startHandshake fail on a name
            // mismatch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !skipHostnameCheck) {
                SSLParameters sslParams = sslSocket.getSSLParameters();
                sslParams.setEndpointIdentificationAlgorithm( "HTTPS" );
                sslSocket.setSSLParameters( sslParams );
            }

            sslSocket.startHandshake();
        } catch (SSLHandshakeException e2) {
            // A failure on a socket that already had ECDHE removed is never retried. The message
            // is taken from the cause when one exists, otherwise from the exception itself.
            if (!disableEcdhe) {
                Throwable t = e2.getCause();
                String msg = (t != null) ? t.getMessage() : e2.getMessage();

                // Retries once with every TLS_ECDHE_ suite removed when the handshake fails with
                // KEY_USAGE_BIT_INCORRECT. The retry passes disableEcdhe as true, so a second
                // failure is rethrown and the recursion stops after one extra attempt. The whole
                // connection, including the client key stream, is rebuilt from the original
                // arguments.
                if (msg.contains( "KEY_USAGE_BIT_INCORRECT" ))
                    return createSslSocket( host, port, timeout, trustAll, useClientCert, skipHostnameCheck, protocols, cipherSuites, clientKeyStoreBytes, clientKeyStorePassword, true );
                else
                    throw e2;
            }
            else
                throw e2;
        }

        // Before API level N the endpoint identification check above is not applied. In that case
        // the hostname is checked after the handshake with the default HttpsURLConnection
        // verifier, and the socket is closed before the exception is thrown so it does not leak.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N && !skipHostnameCheck) {
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify( host, sslSocket.getSession() )) {
                try {
                    sslSocket.close();
                } catch (IOException closeEx) {
                }
                throw new SSLPeerUnverifiedException( "Hostname " + host + " not verified" );
            }
        }

        return sslSocket;
    }

    /**
     * Returns the first direct child that is an element, skipping text and comment nodes. Returns
     * null when there is none.
     */
    public static Element getFirstChildElement(Element el)
    {
        NodeList nl = el.getChildNodes();
        for(int i = 0; i < nl.getLength(); i++)
        {
            if(nl.item(i).getNodeType() == Element.ELEMENT_NODE)
                return (Element)nl.item(i);
        }
        return null;
    }

    /**
     * JSONObject.quote wraps its result in double quotes. This strips one leading and one trailing
     * quote so only the escaped body is left, for example a"b becomes a\"b.
     */
    public static String escapeJsonString(String s) {
        String result = JSONObject.quote( s );
        if (result.startsWith( "\"" ) && result.endsWith( "\"" ))
            result = CUtil.midChars( result, 1, result.length() - 2 );
        return result;
    }

    public static void runOnHandler( final boolean waitResult,Handler onTarget, final Action r ) {
        // Runs r inline when called on the thread recorded as the main thread, so waiting for a
        // post to that thread cannot deadlock. Any other caller posts r to onTarget.
        if (CDadosCarregados.mainThreadId == android.os.Process.myTid()) {
            r.run();
        }
        else {
            final Object lock = new Object();
            final AtomicBoolean done = new AtomicBoolean( false );
            if (waitResult)
                done.set( false );
            // A false result from post means the runnable was not queued, and this is reported by
            // throwing EmptyStackException. Without waitResult the caller returns right after
            // posting and does not wait for r to run.
            if (onTarget.post( new Runnable() {
                @Override
                public void run() {
                    r.run();
                    if (waitResult) {
                        done.set( true );
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                }
            } )) {
                if (waitResult) {
                    // The wait has a 500 ms timeout and the flag is rechecked each time. A notify
                    // that fires before this thread starts waiting therefore costs at most one
                    // timeout instead of blocking forever.
                    while (!done.get()) {
                        synchronized (lock) {
                            try {
                                lock.wait( 500L );
                            } catch (Exception extlock) {
                            }
                        }
                    }
                }
            } else
                throw new EmptyStackException();

        }
    }

    /**
     * Builds a YYYYMMDD string by reading fields from date at the positions their letters hold in
     * pattern. Longer runs are tried first, since "Y" would also match inside "YYYY". With a null
     * or empty pattern, or an empty date, the date comes back unchanged, and a null date becomes
     * "".
     */
    public static String normalizeDateByPattern(String date, String pattern) {
        if (date==null)
            date="";
        if (pattern==null)
            return date;
        if (date.equals("")||pattern.equals(""))
            return date;
        String result;
        int index;
        String year="";

        index=pattern.indexOf("YYYY");

        if (index>=0)
            year=formatIntPadded(StringToInt(CUtil.midChars(date,index,4)),4);
        else {
            // Shorter years are filled up to four digits with a fixed leading "2", "20" or "200".
            // With pattern "DDMMYY" and date "310124", the year field "24" becomes "2024" and the
            // result is "20240131".
            index=pattern.indexOf("YYY");
            if (index>=0)
                year="2"+formatIntPadded(StringToInt(CUtil.midChars(date,index,3)),3);
            else {
                index=pattern.indexOf("YY");
                if (index>=0)
                    year="20"+formatIntPadded(StringToInt(CUtil.midChars(date,index,2)),2);
                else {
                    index=pattern.indexOf("Y");
                    if (index>=0)
                        year="200"+CUtil.intToString(StringToInt(CUtil.midChars(date,index,1)));
                    else
                        year="2000";
                }
            }
        }
        String month="01";
        index=pattern.indexOf("MM");
        if (index>=0)
            month=formatIntPadded(StringToInt(CUtil.midChars(date,index,2)),2);
        else {
            // A single-letter month or day is prefixed with one "0". This gives two digits only
            // when the value is below 10. A missing month or day defaults to "01".
            index=pattern.indexOf("M");
            if (index>=0)
                month="0"+CUtil.intToString(StringToInt(CUtil.midChars(date,index,1)));
            else
                month="01";
        }
        String day="01";
        index=pattern.indexOf("DD");
        if (index>=0)
            day=formatIntPadded(StringToInt(CUtil.midChars(date,index,2)),2);
        else {
            index=pattern.indexOf("D");
            if (index>=0)
                day="0"+CUtil.intToString(StringToInt(CUtil.midChars(date,index,1)));
        }

        result=year+month+day;
        return result;
    }

    public static boolean copyFile( String source, String destination, boolean replaceIfExists, StringHolder error, Context ctx ) {

        String tmpError = "";
        if (error!=null)
            error.value = "";

        File input = new File( source);
        byte[] buffer = null;
        InputStream isFinal=null;
        // A source that is not an existing file but looks like a URI ("://") is opened through the
        // content resolver when a Context is given. An open failure leaves isFinal null, and the
        // plain file path is tried instead.
        if ((!input.exists())&&(ctx!=null)&&(source.contains( "://" ))) {
            try {
                isFinal = ctx.getContentResolver().openInputStream( Uri.parse( source ));
            } catch (Exception e) {
                isFinal=null;
            }
        }

        File output;
        if (destination.endsWith( "/" ))
            output = new File( destination + input.getName() );
        else
            output = new File( destination );
        boolean result=false;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        OutputStream osFinal = null;
        try {
            if (isFinal==null)
                inputChannel = new FileInputStream( input ).getChannel();

            // When the destination cannot be created as a file, it is tried as a content URI. If
            // that also fails, the creation error is reported.
            if (!output.exists()) {
                try {
                    output.createNewFile();
                } catch (IOException createEx) {
                    tmpError = createEx.getMessage();
                    // the destination may be a content URI rather than a plain path
                    if ((ctx!=null) && (destination.contains( "://" ))) {
                        try {
                            osFinal = ctx.getContentResolver().openOutputStream( Uri.parse( destination ) );
                        } catch (Exception e) {
                            osFinal = null;
                        }
                    }
                    if (osFinal==null){
                        if (error!=null)
                            error.value = tmpError;
                        return false;
                    }
                }
            }
            else if (!replaceIfExists) {
                if (error != null) {
                    error.value = "File \"" + destination + "\"" + "already exists!";
                }
                return false;
            }

            // Stream copying is used whenever either end is a content stream. The channel transfer
            // below needs file channels on both ends, so the file channel opened earlier is closed
            // and replaced by a stream.
            if ((isFinal!=null)||(osFinal!=null)) {
                if (osFinal==null)
                    osFinal = new FileOutputStream( output );
                if (isFinal==null) {
                    if (inputChannel!=null) {
                        inputChannel.close();
                        inputChannel = null;
                    }
                    isFinal = new FileInputStream(input);
                }
                buffer = new byte[131072];

                int i;
                while ((i=isFinal.read(buffer))>0)
                    osFinal.write(buffer,0,i);

                result=true;
            }
            else {
                outputChannel = new FileOutputStream( output ).getChannel();
                outputChannel.transferFrom( inputChannel , 0, inputChannel.size() );
                result=true;
            }

        } catch (IOException ex) {
            if (error != null)
                error.value = ex.getMessage();
            return false;
        } finally {
            if (inputChannel!=null) {
                try {
                    inputChannel.close();
                } catch (IOException ex) {
                    // The close error only overwrites error.value when a message is already
                    // present. Any close failure still turns the result to false.
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
            if (isFinal!=null) {
                try {
                    isFinal.close();
                } catch (IOException ex) {
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
            if (outputChannel!=null) {
                try {
                    outputChannel.close();
                } catch (IOException ex) {
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
            if (osFinal!=null) {
                try {
                    osFinal.close();

                } catch (IOException ex) {
                    if ((error!=null) && (!error.value.equals( "" )))
                        error.value = ex.getMessage();
                    result = false;
                }
            }
        }
        // The media scan is only requested after a successful copy, and it uses the resolved
        // output path. A destination ending in "/" gets the source file name appended to it.
        if (result)
            scanMediaFile( ctx, output.getAbsolutePath() );
        return result;
    }

    public static Typeface loadTypeface( String typefaceName, int forceStyle, String parentPath )
    {

        Typeface t = ResourceLoader.loadTypeface(typefaceName, forceStyle, parentPath);
        if (t != null)
            return t;

        int style = Typeface.NORMAL;
        // forceStyle codes 1, 4, 5 and 6 add bold, and 3, 4, 6 and 7 add italic. For example, 4
        // gives bold italic, and any other value stays normal.
        if ((forceStyle == 1) || (forceStyle == 4) || (forceStyle == 5) || (forceStyle == 6))
            style |= Typeface.BOLD;
        if ((forceStyle == 3) || (forceStyle == 4) || (forceStyle == 6) || (forceStyle == 7))
            style |= Typeface.ITALIC;

        if (typefaceName.equalsIgnoreCase("MONOSPACE"))
            return Typeface.create(Typeface.MONOSPACE, style);
        else if (typefaceName.equalsIgnoreCase("SERIF"))
            return Typeface.create(Typeface.SERIF, style);
        else if ((typefaceName.equalsIgnoreCase("SANS_SERIF")) || (typefaceName.equalsIgnoreCase("SANS SERIF")))
            return Typeface.create(Typeface.SANS_SERIF, style);
        else
            try {
                // A font file is looked up in the fonts folder by name, trying the extensions in
                // this order: .otf, .ttf, .OTF, .TTF. If none exists, or loading throws, known
                // family names are mapped to the built-in families, and anything else gets DEFAULT
                // in the requested style.
                File ftry1 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".otf");
                File ftry2 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".ttf");
                File ftry3 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".OTF");
                File ftry4 = new File(CDadosCarregados.fontsFolder +"/"+typefaceName+".TTF");
                if (ftry1.exists() )
                    return Typeface.createFromFile( ftry1 );
                else if (ftry2.exists())
                    return Typeface.createFromFile( ftry2 );
                else if (ftry3.exists() )
                    return Typeface.createFromFile( ftry3 );
                else if (ftry4.exists())
                    return Typeface.createFromFile( ftry4 );
                else if  (typefaceName.equalsIgnoreCase("arial"))
                    return Typeface.create(Typeface.SANS_SERIF, style);
                else if (  (typefaceName.equalsIgnoreCase("courier new")) || (typefaceName.equalsIgnoreCase("couriernew")))
                    return Typeface.create(Typeface.MONOSPACE, style);
                else if ((  (typefaceName.equalsIgnoreCase("times new roman")) || (typefaceName.equalsIgnoreCase("timesnewroman"))))
                    return Typeface.create(Typeface.SERIF, style);
                else
                    return Typeface.create(Typeface.DEFAULT, style);


            } catch (Exception e) {

                if  (typefaceName.equalsIgnoreCase("arial"))
                    return Typeface.create(Typeface.SANS_SERIF, style);
                else if (  (typefaceName.equalsIgnoreCase("courier new")) || (typefaceName.equalsIgnoreCase("couriernew")))
                    return Typeface.create(Typeface.MONOSPACE, style);
                else if ((typefaceName.equalsIgnoreCase("times new roman")) || (typefaceName.equalsIgnoreCase("timesnewroman")))
                    return Typeface.create(Typeface.SERIF, style);
                else
                    return Typeface.create(Typeface.DEFAULT, style);
            }

    }

    /**
     * A JSONObject is treated as a one-element list, so any index above 0 gives null. For an
     * array, an index out of range or an element that is not an object also gives null. A JSON
     * null and any other value type give null as well.
     */
    public static Object getJsonValueAt( Object value, int index, String propertyPath, boolean outputAsString ) {
        if (value == JSONObject.NULL)
            return null;
        else if (value instanceof JSONObject) {
            if (index > 0)
                return null;
            else
                return searchJsonValue( (JSONObject) value, propertyPath, outputAsString );
        }
        else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            try {
                JSONObject job = (JSONObject) arr.get( index );
                return searchJsonValue( job, propertyPath, outputAsString );
            }
            catch (Exception e) {
                return null;
            }
        }
        else
            return null;
    }

    /**
     * The path has its slashes normalized and the file is truncated before writing. A failed write
     * closes the stream and returns false, while a failure on the final close is ignored and true
     * is still returned.
     */
    public static boolean writeBytesToFile( String path, byte[] data ) {
        FileOutputStream fos = null;
        path = toForwardSlashes( path );
        try {
            fos = new FileOutputStream( path, false );
            try {
                fos.write( data );
            } catch (Exception e) {
                fos.close();
                fos = null;
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        try {
            fos.close();
        } catch (Exception e) {
        }
        return true;
    }

    public static String normalizeDateTime(String nsDateTime, String nsDateTimeFormat) {
        // Posição do ano
        int posAno = -1;
        String nsAno = "";

        // Posição do mês
        int posMes = -1;
        String nsMes = "";

        // Posição do dia
        int posDia = -1;
        String nsDia = "";

        // Posição da hora
        int posHora = -1;
        String nsHora = "";

        // Posição dos minutos
        int posMin = -1;
        String nsMin = "";

        // Posição dos segundos
        int posSeg = -1;
        String nsSeg = "";

        // Posição dos centésimos de segundo
        int posCen = -1;
        String nsCen = "";

        if (nsDateTime == null) {
            return "";
        }

        if (nsDateTimeFormat == null) {
            return nsDateTime;
        }

        if (nsDateTime.equals("") || nsDateTimeFormat.equals("")) {
            return nsDateTime;
        }

        // Obter hora
        if ((posHora = nsDateTimeFormat.indexOf("HH")) >= 0) {
            nsHora = formatIntPadded(StringToInt(midChars(nsDateTime, posHora, 2)), 2);
        } else if ((posHora = nsDateTimeFormat.indexOf("H")) >= 0) {
            nsHora = midChars(nsDateTime, posHora, 1);
            nsHora = "0" + intToString(StringToInt(nsHora));
        } else {
            nsHora = "00";
        }

        // Obter minutos
        if ((posMin = nsDateTimeFormat.indexOf("MI")) >= 0) {
            nsMin = formatIntPadded(StringToInt(midChars(nsDateTime, posMin, 2)), 2);
        } else {
            nsMin = "00";
        }

        // Obter segundos
        if ((posSeg = nsDateTimeFormat.indexOf("SS")) >= 0) {
            nsSeg = formatIntPadded(StringToInt(midChars(nsDateTime, posSeg, 2)), 2);
        } else if ((posSeg = nsDateTimeFormat.indexOf("S")) >= 0) {
            nsSeg = midChars(nsDateTime, posSeg, 1);
            nsSeg = "0" + intToString(StringToInt(nsSeg));
        } else {
            nsSeg = "00";
        }

        // Obter centésimos de segundos
        if ((posCen = nsDateTimeFormat.indexOf("CCC")) >= 0) {
            nsCen = formatIntPadded(StringToInt(midChars(nsDateTime, posCen, 3)), 3);
        } else if ((posCen = nsDateTimeFormat.indexOf("CC")) >= 0) {
            nsCen = midChars(nsDateTime, posCen, 2);
            nsCen = "0" + formatIntPadded(StringToInt(nsCen), 2);
        } else if ((posCen = nsDateTimeFormat.indexOf("C")) >= 0) {
            nsCen = midChars(nsDateTime, posCen, 1);
            nsCen = "00" + intToString(StringToInt(nsCen));
        } else {
            nsCen = "000";
        }

        // Testar se é PM
        if (nsDateTimeFormat.indexOf("AM/PM") > 0) {
            if (nsDateTime.indexOf("PM") > 0) {
                if (!nsHora.equals("12")) {
                    nsHora = formatIntPadded(StringToInt(nsHora) + 12, 2);
                }
            } else if (nsDateTime.indexOf("AM") > 0) {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            } else {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            }
        }

        // Posição do ano
        if ((posAno = nsDateTimeFormat.indexOf("YYYY")) >= 0) {
            nsAno = formatIntPadded(StringToInt(midChars(nsDateTime, posAno, 4)), 4);
        } else if ((posAno = nsDateTimeFormat.indexOf("YYY")) >= 0) {
            nsAno = midChars(nsDateTime, posAno, 3);
            nsAno = "2" + formatIntPadded(StringToInt(nsAno), 3);
        } else if ((posAno = nsDateTimeFormat.indexOf("YY")) >= 0) {
            nsAno = midChars(nsDateTime, posAno, 2);
            nsAno = "20" + formatIntPadded(StringToInt(nsAno), 2);
        } else if ((posAno = nsDateTimeFormat.indexOf("Y")) >= 0) {
            nsAno = midChars(nsDateTime, posAno, 1);
            nsAno = "200" + intToString(StringToInt(nsAno));
        } else {
            nsAno = "2000";
        }

        // Obter mês
        if ((posMes = nsDateTimeFormat.indexOf("MM")) >= 0) {
            nsMes = formatIntPadded(StringToInt(midChars(nsDateTime, posMes, 2)), 2);
        } else if ((posMes = nsDateTimeFormat.indexOf("M")) >= 0) {
            nsMes = midChars(nsDateTime, posMes, 1);
            nsMes = "0" + intToString(StringToInt(nsMes));
        } else {
            nsMes = "01";
        }

        // Obter dia
        if ((posDia = nsDateTimeFormat.indexOf("DD")) >= 0) {
            nsDia = formatIntPadded(StringToInt(midChars(nsDateTime, posDia, 2)), 2);
        } else if ((posDia = nsDateTimeFormat.indexOf("D")) >= 0) {
            nsDia = midChars(nsDateTime, posDia, 1);
            nsDia = "0" + intToString(StringToInt(nsDia));
        } else {
            nsDia = "01";
        }

        return nsAno + nsMes + nsDia + nsHora + nsMin + nsSeg + nsCen;
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream, StringHolder errorResult) {
        if (errorResult != null) {
            errorResult.value = "";
        }
        boolean success = false;
        try {
            byte buf[] = new byte[1024 * 8];
            while (true) {
                int read = inputStream.read(buf);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            success = true;
        } catch (Exception e) {
            if (errorResult != null) {
                errorResult.value = e.getMessage();
            }
        } finally {
            // Uma falha ao fechar também conta como erro
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (errorResult != null && !errorResult.value.equals("")) {
                        errorResult.value = e.getMessage();
                    }
                    success = false;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if (errorResult != null && !errorResult.value.equals("")) {
                        errorResult.value = e.getMessage();
                    }
                    success = false;
                }
            }
        }
        return success;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static Object getJsonValue(Object xValue, String nsFieldName, boolean deepSearch) {
        // Se vier NULL
        if (xValue == JSONObject.NULL) {
            return null;
        }
        // Se não for Objecto
        if (!(xValue instanceof JSONObject)) {
            return null;
        }
        // Search in JSON Object
        return searchJsonValue((JSONObject) xValue, nsFieldName, deepSearch);
    }

    public static void saveBitmap(Bitmap xBitmap, int formatVar, boolean isMono, int quality, String nsFile, boolean isInverted) throws IOException {
        // Se num foi especificado
        if (quality == 0)
            quality = 100;

        // Se for mono
        if (isMono) {
            // Cria um novo Bitmap, porque ao passar a mono, altera o original
            Bitmap newBitmap = Bitmap.createBitmap(xBitmap.getWidth(), xBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(xBitmap, 0, 0, paint);
            xBitmap = newBitmap;
        }
        if (formatVar == CDadosCarregados.IMAGE_FORMAT_JPEG) {
            FileOutputStream outputStream = new FileOutputStream(nsFile, false);
            xBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
            return;
        }
        if (formatVar == CDadosCarregados.IMAGE_FORMAT_UNSUPPORTED) {
            return;
        }
        if (formatVar == CDadosCarregados.IMAGE_FORMAT_PCX) {
            saveBitmapAsPcx(xBitmap, nsFile);
            return;
        }
        if  (formatVar == CDadosCarregados.IMAGE_FORMAT_PNG) {
            FileOutputStream outputStream = new FileOutputStream(nsFile, false);
            xBitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.close();
            return;
        }
        // Por omissão grava BMP
        saveBitmapBmp(xBitmap, nsFile, isMono, isInverted);
    }

    public static String normalizeTime(String nsTime, String nsTimeFormat) {
        // Posição da hora
        int posHora = -1;
        String nsHora = "";

        // Posição dos minutos
        int posMin = -1;
        String nsMin = "";

        // Posição dos segundos
        int posSeg = -1;
        String nsSeg = "";

        if (nsTime == null) {
            return "";
        }

        if (nsTimeFormat == null) {
            return nsTime;
        }

        if (nsTime.equals("") || nsTimeFormat.equals("")) {
            return nsTime;
        }

        // Obter hora
        if ((posHora = nsTimeFormat.indexOf("HH")) >= 0) {
            nsHora = formatIntPadded(StringToInt(midChars(nsTime, posHora, 2)), 2);
        } else if ((posHora = nsTimeFormat.indexOf("H")) >= 0) {
            nsHora = midChars(nsTime, posHora, 1);
            nsHora = "0" + intToString(StringToInt(nsHora));
        } else {
            nsHora = "00";
        }

        // Obter minutos
        if ((posMin = nsTimeFormat.indexOf("MM")) >= 0) {
            nsMin = formatIntPadded(StringToInt(midChars(nsTime, posMin, 2)), 2);
        } else if ((posMin = nsTimeFormat.indexOf("M")) >= 0) {
            nsMin = midChars(nsTime, posMin, 1);
            nsMin = "0" + intToString(StringToInt(nsMin));
        } else {
            nsMin = "00";
        }

        // Obter segundos
        if ((posSeg = nsTimeFormat.indexOf("SS")) >= 0) {
            nsSeg = formatIntPadded(StringToInt(midChars(nsTime, posSeg, 2)), 2);
        } else if ((posSeg = nsTimeFormat.indexOf("S")) >= 0) {
            nsSeg = midChars(nsTime, posSeg, 1);
            nsSeg = "0" + intToString(StringToInt(nsSeg));
        } else {
            nsSeg = "00";
        }

        // Testar se é PM
        if (nsTimeFormat.indexOf("AM/PM") > 0) {
            if (nsTime.indexOf("PM") > 0) {
                if (!nsHora.equals("12")) {
                    nsHora = formatIntPadded(StringToInt(nsHora) + 12, 2);
                }
            } else if (nsTime.indexOf("AM") > 0) {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            } else {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            }
        }

        return nsHora + nsMin + nsSeg;
    }

    /**
     * The time counterpart of normalizeDate: "HHMMSS" from a shorter or longer time text, missing
     * minutes or seconds read as zero ("1230" gives "123000").
     */
    public static String normalizeTime(String nsTime) {
        if (nsTime.length() >= 6) {
            return leftChars(nsTime, 6);
        }
        return nsTime + "000000".substring(nsTime.length());
    }

    public static String normalizeDate(String nsDate) {
        int nLenData = nsDate.length();

        if (nLenData != 8) {
            if (nLenData > 8) {
                nsDate = leftChars(nsDate, 8);
            } else if (nLenData == 7) {
                nsDate = leftChars(nsDate, 6) + "0" + rightChars(nsDate, 1);
            } else if (nLenData == 6) {
                nsDate += "01";
            } else if (nLenData == 5) {
                nsDate = leftChars(nsDate, 4) + "0" + rightChars(nsDate, 1) + "01";
            } else if (nLenData == 4) {
                nsDate += "0101";
            } else if (nLenData == 3) {
                nsDate += "00101";
            } else if (nLenData == 2) {
                nsDate += "000101";
            } else if (nLenData == 1) {
                nsDate += "0000101";
            } else {
                nsDate = "00000101";
            }
        }

        if (isValidDate(nsDate, "")) {
            return nsDate;
        }

        return "20000101";
    }

    public static int nextYear(String nsDate) {
        String nsNextDate = leftChars(nsDate, 4) + "0101";
        String ns = daysBetween(nsDate, nsNextDate);
        int dias = StringToInt(ns);
        return dias + 1;
    }

    public static Object searchJsonValue(JSONObject jsonObj, String nsFieldName, boolean deepSearch) {
        JSONObject jjsonObj;

        try {
            return jsonObj.get(nsFieldName);
        } catch (Exception e2) {
            if (!deepSearch)
                return null;
        }

        // Se pede para procurar em toda a estrutura do JSON
        // Repetir para todas as chaves
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            // Obter a chave
            String nsKey = iterator.next();

            // Tentar obter o objecto
            jjsonObj = null;
            try {
                jjsonObj = jsonObj.getJSONObject(nsKey);
            } catch (Exception e3) {
            }

            // Se obteve o objecto
            if (jjsonObj != null) {
                // Obter o valor através do sub objecto
                Object xObj = searchJsonValue(jjsonObj, nsFieldName, true);

                // Se encontrou
                if (xObj != null) {
                    return xObj;
                }
            }
        }

        return null;
    }

    public static void saveBitmapBmp(Bitmap xBitmap, String nsFile, boolean isMono, boolean isInverted) throws IOException {
        if (isMono) {
            saveBitmapMono(xBitmap, nsFile, isInverted);
            return;
        }

        // Obter a altura e largura
        int width = xBitmap.getWidth();
        int height = xBitmap.getHeight();

        // Calcula o tamanho dos dados da imagem
        int rowSize = width * 4;
        int pixelArraySize = rowSize * height;
        int fileSize = pixelArraySize + 54;

        // Cria o BMP file
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Escrever o BMP headers
        buffer.put((byte) 'B');
        buffer.put((byte) 'M');
        buffer.putInt(fileSize);
        buffer.putInt(0);
        buffer.putInt(54);
        buffer.putInt(40);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putShort((short) 1);
        buffer.putShort((short) 32);
        buffer.putInt(0);
        buffer.putInt(pixelArraySize);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // É preciso guardar o Bitmap de baixo para cima
        int pixel;
        int[] pixels = new int[width * height];
        xBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Se está invertido grava de cima para baixo
        if (isInverted) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixel = pixels[y * width + x];
                    buffer.putInt(pixel);
                }
            }
        } else {
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < width; x++) {
                    pixel = pixels[y * width + x];
                    buffer.putInt(pixel);
                }
            }
        }

        // Grava no ficheiro
        FileOutputStream outputStream = new FileOutputStream(nsFile, false);
        outputStream.write(buffer.array(), 0, fileSize);
        outputStream.close();
    }

    public static String unzipFile(int fileFormat, String sourceFile, String targetFile) {
        sourceFile = toForwardSlashes(sourceFile);
        targetFile = toForwardSlashes(targetFile);

        File tempFile = new File(targetFile);
        if (fileExists(targetFile)) {
            if (!tempFile.delete()) {
                return "Error deleting existing target file!";
            }
        }

        if (fileFormat == 2) {
            try {
                LzmaFileCodec.decompress(sourceFile, targetFile);
                return "";
            } catch (Exception e) {
                return "Error message:" + e.getMessage();
            }
        }

        byte[] buf = new byte[1024];
        ZipInputStream zipIn;
        OutputStream outputStream = null;

        try {
            zipIn = new ZipInputStream(new FileInputStream(sourceFile));
        } catch (Exception e) {
            return "Error opening zip file!\r\n" + e.getMessage();
        }

        try {
            if (zipIn.getNextEntry() == null) {
                try {
                    zipIn.close();
                } catch (Exception e) {
                }
                return "Error unzipping file! File has no file compressed!";
            }
            // Extrai apenas a primeira entrada do zip

            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true) {
                int len = zipIn.read(buf);
                if (len <= 0)
                    break;
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            zipIn.close();
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
            }
            try {
                zipIn.close();
            } catch (Exception e3) {
            }
            // Delete target file
            tempFile.delete();
            return "Error unzipping file!\r\n" + e.getMessage();
        }
        return "";
    }

    public static String LongToString(long lnValue) {
        return String.valueOf(lnValue);
    }

    public static String padNumericCode(final String nsCodigo) {
        int nLenCodigo = nsCodigo.length();
        String nsPadded;

        if ((nLenCodigo != 6) && (nLenCodigo != 9)) {
            if (nLenCodigo < 6) {
                nsPadded = leftChars(nsCodigo + "000000", 6);
            } else {
                nsPadded = leftChars(nsCodigo + "000000000", 9);
            }
        } else {
            nsPadded = nsCodigo;
        }

        if (isValidTime(nsPadded, "")) {
            return nsPadded;
        }

        return "000000";
    }

    /****************************************************************************************/
    /* Ler Configuração                                                                     */
    /* Retorna o Valor associado a um tipo da tabela  MFMLV.                                */
    /* Ao passar o parâmetro Ref a função retorna o valor do tipo associado ao correspondente
    /* tipo de referência associado ao tipo de listas de valores.                           */
    /****************************************************************************************/
    public static String readDbConfig(Context xApplicationContext, SqliteConnection xDbQuery, int nIdTipoML, String nsRef, String nsTipoML, String nsCliente) {
        String nsValorML = "";
        String nsSelect = "";
        boolean bExec;
        // Começa a ler a configuração
        if (!nsRef.equals("")) {
            nsSelect = "Select MLVVAL From " + nsCliente + "MFMLV Where MLVIDL=" + intToString(nIdTipoML) + " And MLVIDR=" + nsRef;
        } else if (!nsTipoML.equals("")) {
            nsSelect = "Select MLVVAL From " + nsCliente + "MFMLV Where MLVIDL=" + intToString(nIdTipoML) + " And MLVTYP=" + nsTipoML;
        } else {
            return "";
        }

        bExec = xDbQuery.execute(nsSelect);
        if (!bExec) {
            showMessage("Error reading the configuration from the Data Base terminal!", xApplicationContext);
            return "";
        }

        // Se encontrou o registo
        xDbQuery.moveFirst();
        if (!xDbQuery.isEof()) {
            // Retorna o valor
            return xDbQuery.getValue(0);
        }

        // Retorna como não encontrado
        return nsValorML;
    }

    public static String valueToString(Object xValue, IntHolder nValueType) {
        String nsValue;

        // Se for um array
        if (xValue instanceof JSONArray) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 4;
            }

            JSONArray jsonArray = (JSONArray) xValue;

            nsValue = jsonArray.toString();
            // Retorna
            return nsValue;
        }
        // Se for um Objecto
        else if (xValue instanceof JSONObject) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 3;
            }

            JSONObject jsonObj = (JSONObject) xValue;

            // Converte em Texto
            nsValue = jsonObj.toString();

            // Retorna
            return nsValue;
        }
        // Se for Booleano
        else if (xValue instanceof Boolean) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 5;
            }

            // Converte em Texto
            if ((Boolean) xValue) {
                nsValue = "1";
            } else {
                nsValue = "0";
            }

            // Retorna
            return nsValue;
        }
        // Se for NULL
        else if (xValue == JSONObject.NULL) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 6;
            }

            return "";
        }
        // Se for Inteiro
        else if (xValue instanceof Integer) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return intToString((Integer) xValue);
        }
        // Se for Long
        else if (xValue instanceof Long) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return LongToString((Long) xValue);
        }
        // Se for Double
        else if (xValue instanceof Double) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return DoubleToString((Double) xValue, 30, 10);
        }
        // Se for Float
        else if (xValue instanceof Float) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return DoubleToString((Float) xValue, 30, 10);
        }
        // Se for String
        else if (xValue instanceof String) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 1;
            }
            // Retorna como String
            return ((String) xValue);
        }

        // Preenche o tipo de valor devolvido
        if (nValueType != null) {
            nValueType.value = 0;
        }

        return "";
    }

    public static void saveBitmapMono(Bitmap xBitmap, String nsFile, boolean isInverted) throws IOException {
        // Obter a altura e largura
        int width = xBitmap.getWidth();
        int height = xBitmap.getHeight();

        // Calcula o tamanho dos dados da imagem
        int rowSize = ((width + 31) & ~31) / 8;
        int pixelArraySize = rowSize * height;
        int fileSize = pixelArraySize + 62;

        // Cria o BMP file
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Escrever o BMP headers
        buffer.put((byte) 'B');
        buffer.put((byte) 'M');
        buffer.putInt(fileSize);
        buffer.putInt(0);
        buffer.putInt(62);
        buffer.putInt(40);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putShort((short) 1);
        buffer.putShort((short) 1);
        buffer.putInt(0); // Sem compressão
        buffer.putInt(pixelArraySize);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // Cores  Preto, Branco
        int[] vrColors = new int[2];
        vrColors[0] = 0xFF000000;       // Preto
        vrColors[1] = 0xFFFFFFFF;       // Branco
        for (int nCol : vrColors) {
            buffer.putInt(nCol);
        }

        // É preciso guardar o Bitmap de baixo para cima
        int pixel;
        int[] pixels = new int[width * height];
        xBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean isBlack;
        int bitIndex;
        int rowData;
        int padding;
        int[] vrBitMasks = new int[]{128, 64, 32, 16, 8, 4, 2, 1};

        // Se está invertido grava de cima para baixo
        if (isInverted) {
            for (int y = 0; y < height; y++) {
                bitIndex = 0;
                rowData = 0;
                padding = 0;
                for (int x = 0; x < width; x++) {
                    // Obter o pixel atual
                    pixel = pixels[y * width + x];

                    // Verificar se é um Bit Preto ou Branco
                    isBlack = isDarkColor(pixel);

                    // Registar durante o row 0=Preto e 1=Branco
                    if (!isBlack) {
                        // Ativar o bit correspondente
                        rowData |= vrBitMasks[bitIndex];
                    }

                    // Próximo bit
                    bitIndex++;

                    // Se já concluiu mais um byte
                    if (bitIndex >= 8) {
                        // Grava o byte
                        buffer.put((byte) rowData);
                        padding++;
                        bitIndex = 0;
                        rowData = 0;
                    }
                }

                // Se restou um byte incompleto
                if (bitIndex != 0) {
                    // Grava o byte
                    buffer.put((byte) rowData);
                    padding++;
                }

                // Enquanto não encher o resto
                while (padding < rowSize) {
                    // Coloca padding de zeros porque valor do pixel 0=Preto e 1=Branco
                    buffer.put((byte) 0);
                    padding++;
                }
            } // Próxima linha
        } else {
            for (int y = height - 1; y >= 0; y--) {
                bitIndex = 0;
                rowData = 0;
                padding = 0;
                for (int x = 0; x < width; x++) {
                    // Obter o pixel atual
                    pixel = pixels[y * width + x];

                    // Verificar se é um Bit Preto ou Branco
                    isBlack = isDarkColor(pixel);

                    // Registar durante o row 0=Preto e 1=Branco
                    if (!isBlack) {
                        // Ativar o bit correspondente
                        rowData |= vrBitMasks[bitIndex];
                    }

                    // Próximo bit
                    bitIndex++;

                    // Se já concluiu mais um byte
                    if (bitIndex >= 8) {
                        // Grava o byte
                        buffer.put((byte) rowData);
                        padding++;
                        bitIndex = 0;
                        rowData = 0;
                    }
                }

                // Se restou um byte incompleto
                if (bitIndex != 0) {
                    // Grava o byte
                    buffer.put((byte) rowData);
                    padding++;
                }

                // Enquanto não encher o resto
                while (padding < rowSize) {
                    // Coloca padding de zeros porque valor do pixel 0=Preto e 1=Branco
                    buffer.put((byte) 0);
                    padding++;
                }
            }
        }

        // Grava no ficheiro
        FileOutputStream outputStream = new FileOutputStream(nsFile, false);
        outputStream.write(buffer.array(), 0, fileSize);
        outputStream.close();
    }

    public static char [] ensureCharCapacity(char [] sArr, IntHolder lpLen, int Tam)
    {
        char [] SaidaArr;

        if (Tam>=lpLen.value)
        {
            int Novotam;
            Novotam = Tam*2;
            SaidaArr = new char[Novotam+1];
            System.arraycopy(sArr,0,SaidaArr,0,lpLen.value);
            lpLen.value = Novotam;
        }
        else
            SaidaArr = sArr;

        return SaidaArr;
    }

    public static int countChar(String SS, char ch)
    {
        int Indice;
        int retVal;

        Indice = SS.indexOf(ch);
        if (Indice<0)
            return 0;

        retVal = 1;
        while (true)
        {
            Indice++;
            Indice = SS.indexOf(ch,Indice);
            if (Indice<0)
                break;
            retVal++;
        }

        return retVal;
    }

    public static boolean loadConfigValue(Context context, SqliteConnection Query, int MLVIDL, String MLVIDR, String MLVTYP, String DBKey)
    {
        String sSQL;

        if (!MLVIDR.equals(""))
        {
            sSQL = "Select MLVVAL From "
                    + DBKey
                    + "MFMLV Where MLVIDL="
                    + CUtil.intToString(MLVIDL)
                    + " And MLVIDR="
                    + MLVIDR;
        }
        else if (!MLVTYP.equals(""))
        {
            sSQL = "Select MLVVAL From "
                    + DBKey
                    + "MFMLV Where MLVIDL="
                    + CUtil.intToString(MLVIDL)
                    + " And MLVTYP="
                    + MLVTYP;
        }
        else
            sSQL = "Select MLVVAL From " + DBKey + "MFMLV Where 1=2";

        if (!Query.execute(sSQL))
        {
            CUtil.showMessage("Error reading the configuration from the Data Base terminal!",context);
            return false;
        }

        return true;
    }

    public static String runQuery(CacheSlot item, int dbId, String sSQL, String KPass)
    {
        SqliteConnection Query;
        Object o;

        o = item.value;
        if (o!=null)
        {
            Query = (SqliteConnection)o;
            Query.freeResults();
            item.value = null;
        }

        DbQuery qry = new DbQuery();
        if (!qry.loadOdbcConfig(KPass,CUtil.intToString(dbId),"",true))
        {
            return qry.errorMessage;
        }

        if (!qry.Execute(sSQL))
        {
            qry.FreeConnection();
            return qry.errorMessage;
        }

        item.dirty = !qry.isLocal;

        if (qry.GetRecordCount()>0)
        {
            item.value = qry.getRawConnection();
        }

        item.depth = qry.GetRecordCount();
        item.count = qry.GetColumnCount();
        item.length = -1; // Ao executar uma query, nenhum registro fica corrente

        // Detach the connection before freeing the query
        qry.localConnection = null;

        qry.FreeConnection();

        return "";
    }

    public static void saveBitmapAsPcx(Bitmap bitmap, String Fname) throws IOException
    {
        final int PCX_10_VERSION = 5;
        final int BITS_PER_PIXEL = 1;
        final int COLOR_PLANES = 1;
        final int RES = 96;

        int W = bitmap.getWidth();
        int H = bitmap.getHeight();

        // PCX Header.
        ByteBuffer pcx_buffer = ByteBuffer.allocate(W * H + 132);
        pcx_buffer.order(ByteOrder.LITTLE_ENDIAN);
        pcx_buffer.put((byte) 0x0a); //ID
        pcx_buffer.put((byte) PCX_10_VERSION); //Version
        pcx_buffer.put((byte) 1); //RLE
        pcx_buffer.put((byte) BITS_PER_PIXEL); //BPP
        pcx_buffer.putShort((short) 0); //x_min
        pcx_buffer.putShort((short) 0); //y_min
        pcx_buffer.putShort((short) (W - 1)); //x_max
        pcx_buffer.putShort((short) (H - 1)); //y_max
        pcx_buffer.putShort((short) RES); //DPI
        pcx_buffer.putShort((short) RES); //DPI
        pcx_buffer.put((byte) 0); //R
        pcx_buffer.put((byte) 0); //G
        pcx_buffer.put((byte) 0); //B
        pcx_buffer.put((byte) 255); //R
        pcx_buffer.put((byte) 255); //G
        pcx_buffer.put((byte) 255); //B
        for (int i = 0; i < 7 * 6; i++)
        {
            pcx_buffer.put((byte) 0); //EGA
        }
        pcx_buffer.put((byte) 0); //Reserved
        pcx_buffer.put((byte) COLOR_PLANES); //Color Planes
        int stride = (((((W + 7) >> 3) + 1) & (~1)));
        pcx_buffer.putShort((short) stride); //Stride of Line
        pcx_buffer.putShort((short) 0); //PAL Info
        for (int i = 0; i < 58; i++)
        {
            pcx_buffer.put((byte) 0); // padding
        }

        byte [] strideBytes;
        byte [] currentPixels;
        int [] pixelsA;

        // Encoding image data
        strideBytes = new byte[stride];
        currentPixels = new byte[W];
        pixelsA = new int[W*H];
        bitmap.getPixels(pixelsA, 0, W, 0, 0, W, H);

        for (int y = 0; y < H; ++y)
        {
            int I;

            I=y*W;
            for (int x = 0; x < W; ++x)
            {
                if (CUtil.isDarkColor(pixelsA[I + x]))
                {
                    currentPixels[x] = 0;
                }
                else
                {
                    currentPixels[x] = 1;
                }
            }
            CUtil.packBits(currentPixels, W, strideBytes, 0);
            CUtil.runLengthEncode(strideBytes, stride, pcx_buffer);
        }

        FileOutputStream outputStream = new FileOutputStream(Fname, false);
        outputStream.write(pcx_buffer.array(), 0, pcx_buffer.position());
        outputStream.close();
    }

    public static String decodeUtf16Le(byte [] value, int start, int len)
    {
        String sVal;

        if (value==null)
            return "";

        try
        {
            sVal = new String(value,start,len,"UTF-16LE");
        }
        catch(UnsupportedEncodingException ue)
        {
            return "";
        }

        return sVal;
    }

    public static int countFirstCharOf(String value, String s)
    {
        if (s==null)
            return 0;

        if (s.length()<=0)
            return 0;

        return countChar(value,s.charAt(0));
    }

    public static String getMimeType(String url) {
        try {
            // First: try by extension using Android's official map
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension == null || extension.isEmpty()) {
                // try manually extract extension from end of string
                int dot = url.lastIndexOf('.');
                if (dot >= 0) {
                    extension = CUtil.substringFrom(url,dot+1);
                }
            }

            if (extension != null && !extension.isEmpty()) {
                String mime = android.webkit.MimeTypeMap
                        .getSingleton()
                        .getMimeTypeFromExtension(extension.toLowerCase());

                if (mime != null && !mime.isEmpty()) {
                    return mime;
                }
            }

            // Second: try using content resolver if url is a content:// URI
            if (url.startsWith("content://")) {
                Context ctx = CDadosCarregados.m_projectContext;
                if (ctx != null) {
                    ContentResolver cr = ctx.getContentResolver();
                    String type = cr.getType(Uri.parse(url));
                    if (type != null && !type.isEmpty()) {
                        return type;
                    }
                }
            }

            // Third: fallback safe default
            return "application/octet-stream";

        } catch (Exception e) {
            return "application/octet-stream";
        }
    }


    public static String getCellValue(CacheSlot dataObj, int col)
    {
        return getCellValueAt(dataObj,col,-1);
    }

    public static void applyFont(CMyFormDlg dlg, TextView textView, String font, int pSize, int fStyle, String KPass)
    {
        boolean bold;
        boolean italic;
        String fName;
        int fFlag;

        // Estilos: 1 negrito, 2 sublinhado, 3 itálico, 4 negrito+itálico, 5 negrito+sublinhado,
        // 6 negrito+itálico+sublinhado, 7 itálico+sublinhado
        bold = (fStyle==1 || fStyle==4 || fStyle==6 || fStyle==5);
        italic = (fStyle==3 || fStyle==4 || fStyle==6 || fStyle==7);
        fFlag = Typeface.NORMAL;
        if (bold)
            fFlag = Typeface.BOLD;
        if (italic)
        {
            if (fFlag==Typeface.BOLD)
                fFlag = Typeface.BOLD_ITALIC;
            else
                fFlag = Typeface.ITALIC;
        }

        Typeface face = ResourceLoader.loadTypeface(font,fStyle,KPass);
        if (face!=null)
        {
            fFlag = Typeface.NORMAL; // Estilo não aplicado sobre a fonte carregada
        }
        else
        {
            fName = font;
            face = loadTypeface(fName,fStyle,KPass);
        }

        textView.setTypeface(face, fFlag);
        textView.setTextSize(CDadosCarregados.textSizeUnit,dlg.scaleFontSize(pSize));

        if (fStyle==2 || fStyle==6 || fStyle==7 || fStyle==5)
        {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else
        {
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }
    }

    public static String wrapXmlRoot(String xmlStr)
    {
        int ofsPA; // processing instruction start
        int ofsPA2; // end of the last processing instruction
        int ofsQS; // first xml instruction which is not a processing instruction
        int ofsX; // end of the current processing instruction

        ofsPA = xmlStr.indexOf("<?");
        ofsQS = xmlStr.indexOf("<");
        ofsPA2 = -1;
        if (ofsPA>=0 && ofsPA==ofsQS)
        {
            while(true)
            {
                ofsX = xmlStr.indexOf("?>",ofsPA + 2);
                if (ofsX<=0)
                    break;

                ofsPA2 = ofsX;
                ofsPA = xmlStr.indexOf("<?",ofsPA2); // do we have another processing instruction?
                ofsQS = xmlStr.indexOf("<",ofsPA2); // do we have another xml instruction?
                if (ofsPA<0 || ofsPA!=ofsQS)
                    break;
            }
        }

        if (ofsPA2>=0)
        {
            return CUtil.leftChars(xmlStr, ofsPA2+2)+
                    "<kalipso_root>"+
                    CUtil.substringFrom(xmlStr, ofsPA2+2)+
                    "</kalipso_root>";
        }
        else
        {
            return "<kalipso_root>"+xmlStr+"</kalipso_root>";
        }
    }

    public static int countSubstring(String s, String sPart)
    {
        int X;
        int Tmp;
        int Indice;

        if (s.equals("") || sPart.equals(""))
            return 0;

        Indice = s.indexOf(sPart);
        if (Indice<0)
            return 0;

        X = 1;
        Tmp = sPart.length();

        while(true)
        {
            Indice = s.indexOf(sPart,Indice+Tmp);
            if (Indice<0)
                break;

            X++;
        }

        return X;
    }

    public static int pickColor(int orderNo, int backColor)
    {
        int u;
        int max;
        int X;
        int [] a;
        boolean found;

        a = new int [24];
        a[0] = Color.argb(255, 255, 0, 0);
        a[1] = Color.argb(255, 0, 255, 0);
        a[2] = Color.argb(255, 0, 0, 255);
        a[3] = Color.argb(255, 255, 128, 0);
        a[4] = Color.argb(255, 255, 0, 128);
        a[5] = Color.argb(255, 128, 255, 0);
        a[6] = Color.argb(255, 0, 255, 128);
        a[7] = Color.argb(255, 128, 0, 255);
        a[8] = Color.argb(255, 0, 128, 255);
        a[9] = Color.argb(255, 255, 255, 0);
        a[10] = Color.argb(255, 255, 0, 255);
        a[11] = Color.argb(255, 0, 255, 255);
        a[12] = Color.argb(255, 255, 64, 0);
        a[13] = Color.argb(255, 255, 0, 64);
        a[14] = Color.argb(255, 64, 255, 0);
        a[15] = Color.argb(255, 0, 255, 64);
        a[16] = Color.argb(255, 64, 0, 255);
        a[17] = Color.argb(255, 0, 64, 255);
        a[18] = Color.argb(255, 255, 192, 0);
        a[19] = Color.argb(255, 255, 0, 192);
        a[20] = Color.argb(255, 192, 255, 0);
        a[21] = Color.argb(255, 0, 255, 192);
        a[22] = Color.argb(255, 192, 0, 255);
        a[23] = Color.argb(255, 0, 192, 255);

        max = a.length;
        found = false;
        for (X=0; X<max; X++)
        {
            if (a[X]==backColor)
                found = true;
            if (found)
            {
                if (X==(max-1))
                    break;
                a[X] = a[X+1];
            }
        }

        if (found)
            max--;

        u = orderNo % max;

        return a[u];
    }

    public static String getCellValueAt(CacheSlot dataObj, int col, int row) // row==-1 para valor corrente, >=0 para valor especificado
    {
        SqliteConnection query;
        String [] lpa;

        if (dataObj==null)
            return "";
        if (dataObj.depth<=0)
            return "";
        if (dataObj.locked)
            return "";
        if (col>=dataObj.count)
            return "";

        if (row<0) // Dado corrente?
            row = dataObj.length;

        if (row<0) // Retorna o primeiro registro mesmo sem current
            row = 0;

        if (dataObj.dirty)
        {
            lpa = (String [])dataObj.value;
            return getDelimitedField(lpa[row],col,'\u0005');
        }
        else
        {
            query = (SqliteConnection)dataObj.value;
            if (query==null)
                return "";

            if (query.moveTo(row))
                return query.getValue(col);
            else
                return "";
        }
    }

    public static void copyExifAttributes(String ffileIn, ExifInterface inputEx, boolean clearOrientation) throws IOException
    {
        String sAttr;
        ExifInterface outEx;
        ArrayList <String> Attrs;

        outEx = new ExifInterface(ffileIn);

        Attrs = new ArrayList <String>();
        Attrs.add(ExifInterface.TAG_F_NUMBER);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_APERTURE_VALUE);
            Attrs.add(ExifInterface.TAG_ARTIST);
            Attrs.add(ExifInterface.TAG_BRIGHTNESS_VALUE);
            Attrs.add(ExifInterface.TAG_CFA_PATTERN);
            Attrs.add(ExifInterface.TAG_COLOR_SPACE);
            Attrs.add(ExifInterface.TAG_COMPONENTS_CONFIGURATION);
            Attrs.add(ExifInterface.TAG_CONTRAST);
            Attrs.add(ExifInterface.TAG_COPYRIGHT);
            Attrs.add(ExifInterface.TAG_CUSTOM_RENDERED);
            Attrs.add(ExifInterface.TAG_DATETIME_DIGITIZED);
            Attrs.add(ExifInterface.TAG_DATETIME_ORIGINAL);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_DEFAULT_CROP_SIZE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_DEVICE_SETTING_DESCRIPTION);
            Attrs.add(ExifInterface.TAG_DIGITAL_ZOOM_RATIO);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_DNG_VERSION);
        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            Attrs.add(ExifInterface.TAG_EXPOSURE_INDEX);
            Attrs.add(ExifInterface.TAG_EXPOSURE_MODE);
            Attrs.add(ExifInterface.TAG_EXPOSURE_PROGRAM);
        }
        Attrs.add(ExifInterface.TAG_EXPOSURE_TIME);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_FILE_SOURCE);
        }
        Attrs.add(ExifInterface.TAG_FLASH);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_FLASHPIX_VERSION);
            Attrs.add(ExifInterface.TAG_FLASH_ENERGY);
        }
        Attrs.add(ExifInterface.TAG_FOCAL_LENGTH);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
            Attrs.add(ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT);
            Attrs.add(ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION);
            Attrs.add(ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION);
            Attrs.add(ExifInterface.TAG_F_NUMBER);
            Attrs.add(ExifInterface.TAG_GAIN_CONTROL);
        }
        Attrs.add(ExifInterface.TAG_GPS_ALTITUDE);
        Attrs.add(ExifInterface.TAG_GPS_ALTITUDE_REF);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_AREA_INFORMATION);
        }
        Attrs.add(ExifInterface.TAG_GPS_DATESTAMP);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_DEST_BEARING);
            Attrs.add(ExifInterface.TAG_GPS_DEST_BEARING_REF);
            Attrs.add(ExifInterface.TAG_GPS_DEST_DISTANCE);
            Attrs.add(ExifInterface.TAG_GPS_DEST_DISTANCE_REF);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LATITUDE);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LATITUDE_REF);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LONGITUDE);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LONGITUDE_REF);
            Attrs.add(ExifInterface.TAG_GPS_DIFFERENTIAL);
            Attrs.add(ExifInterface.TAG_GPS_DOP);
            Attrs.add(ExifInterface.TAG_GPS_IMG_DIRECTION);
            Attrs.add(ExifInterface.TAG_GPS_IMG_DIRECTION_REF);
        }
        Attrs.add(ExifInterface.TAG_GPS_LATITUDE);
        Attrs.add(ExifInterface.TAG_GPS_LATITUDE_REF);
        Attrs.add(ExifInterface.TAG_GPS_LONGITUDE);
        Attrs.add(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_MAP_DATUM);
            Attrs.add(ExifInterface.TAG_GPS_MEASURE_MODE);
        }
        Attrs.add(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_SATELLITES);
            Attrs.add(ExifInterface.TAG_GPS_SPEED);
            Attrs.add(ExifInterface.TAG_GPS_SPEED_REF);
            Attrs.add(ExifInterface.TAG_GPS_STATUS);
        }
        Attrs.add(ExifInterface.TAG_GPS_TIMESTAMP);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_TRACK);
            Attrs.add(ExifInterface.TAG_GPS_TRACK_REF);
            Attrs.add(ExifInterface.TAG_GPS_VERSION_ID);
            Attrs.add(ExifInterface.TAG_IMAGE_DESCRIPTION);
            Attrs.add(ExifInterface.TAG_IMAGE_UNIQUE_ID);
            Attrs.add(ExifInterface.TAG_INTEROPERABILITY_INDEX);
        }
        Attrs.add(ExifInterface.TAG_ISO_SPEED_RATINGS);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_ISO_SPEED_RATINGS);
            Attrs.add(ExifInterface.TAG_LIGHT_SOURCE);
        }
        Attrs.add(ExifInterface.TAG_MAKE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_MAKER_NOTE);
            Attrs.add(ExifInterface.TAG_MAX_APERTURE_VALUE);
            Attrs.add(ExifInterface.TAG_METERING_MODE);
        }
        Attrs.add(ExifInterface.TAG_MODEL);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_NEW_SUBFILE_TYPE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_OECF);
        }
        if (Build.VERSION.SDK_INT>=30)
        {
            Attrs.add(ExifInterface.TAG_OFFSET_TIME);
            Attrs.add(ExifInterface.TAG_OFFSET_TIME_DIGITIZED);
            Attrs.add(ExifInterface.TAG_OFFSET_TIME_ORIGINAL);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add("AspectFrame");
            Attrs.add("PreviewImageLength");
            Attrs.add("PreviewImageStart");
            Attrs.add("ThumbnailImage");
        }
        Attrs.add(ExifInterface.TAG_ORIENTATION);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_PHOTOMETRIC_INTERPRETATION);
            Attrs.add(ExifInterface.TAG_PLANAR_CONFIGURATION);
            Attrs.add(ExifInterface.TAG_PRIMARY_CHROMATICITIES);
            Attrs.add(ExifInterface.TAG_REFERENCE_BLACK_WHITE);
            Attrs.add(ExifInterface.TAG_RELATED_SOUND_FILE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add("ISO");
            Attrs.add("JpgFromRaw");
            Attrs.add("SensorBottomBorder");
            Attrs.add("SensorLeftBorder");
            Attrs.add("SensorRightBorder");
            Attrs.add("SensorTopBorder");
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_SAMPLES_PER_PIXEL);
            Attrs.add(ExifInterface.TAG_SATURATION);
            Attrs.add(ExifInterface.TAG_SCENE_CAPTURE_TYPE);
            Attrs.add(ExifInterface.TAG_SCENE_TYPE);
            Attrs.add(ExifInterface.TAG_SENSING_METHOD);
            Attrs.add(ExifInterface.TAG_SHARPNESS);
            Attrs.add(ExifInterface.TAG_SHUTTER_SPEED_VALUE);
            Attrs.add(ExifInterface.TAG_SOFTWARE);
            Attrs.add(ExifInterface.TAG_SPATIAL_FREQUENCY_RESPONSE);
            Attrs.add(ExifInterface.TAG_SPECTRAL_SENSITIVITY);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_SUBFILE_TYPE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_SUBJECT_AREA);
            Attrs.add(ExifInterface.TAG_SUBJECT_DISTANCE);
            Attrs.add(ExifInterface.TAG_SUBJECT_DISTANCE_RANGE);
            Attrs.add(ExifInterface.TAG_SUBJECT_LOCATION);
            Attrs.add(ExifInterface.TAG_SUBSEC_TIME);
            Attrs.add(ExifInterface.TAG_SUBSEC_TIME_DIGITIZED);
            Attrs.add(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
            Attrs.add(ExifInterface.TAG_TRANSFER_FUNCTION);
            Attrs.add(ExifInterface.TAG_USER_COMMENT);
        }
        Attrs.add(ExifInterface.TAG_WHITE_BALANCE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_WHITE_POINT);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            Attrs.add(ExifInterface.TAG_XMP);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_Y_CB_CR_COEFFICIENTS);
            Attrs.add(ExifInterface.TAG_Y_CB_CR_POSITIONING);
            Attrs.add(ExifInterface.TAG_Y_CB_CR_SUB_SAMPLING);
        }

        for (String attr : Attrs)
        {
            if (clearOrientation)
            {
                if (attr.equals(ExifInterface.TAG_ORIENTATION))
                {
                    continue;
                }
            }

            sAttr= inputEx.getAttribute(attr);
            if (sAttr!=null)
            {
                outEx.setAttribute(attr,sAttr);
            }
        }

        outEx.saveAttributes();
    }

    public static boolean isIntentResolvable(Context context, String intentName)
    {
        Intent intent;
        List <ResolveInfo> resInfo;

        intent = new Intent(intentName);

        // Verificar se existe uma atividade capaz de gerenciar o intent
        resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return (resInfo.size()>0);
    }

    public static Document parseXml(String xmlData, StringHolder errorMsg)
    {
        DocumentBuilderFactory db_factory;
        DocumentBuilder db_builder;
        Document doc;

        db_factory = DocumentBuilderFactory.newInstance();
        db_factory.setNamespaceAware(true);

        try
        {
            db_builder = db_factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce)
        {
            if (errorMsg!=null)
                errorMsg.value = "Error creating document builder!\r\n"+pce.getMessage();
            return null;
        }

        try
        {
            doc = db_builder.parse(new InputSource(new StringReader(xmlData)));
            return doc;
        }
        catch(Exception exc)
        {
            try
            {
                db_factory.setNamespaceAware(false);
                db_builder = db_factory.newDocumentBuilder();
                doc = db_builder.parse(new InputSource(new StringReader(xmlData)));
                return doc;
            }
            catch(Exception e)
            {
                if (errorMsg!=null)
                    errorMsg.value = "Error parsing xml!\r\n"+e.getMessage();
            }
        }

        return null;
    }

    public static String getNodeName2(Node xmlNode, boolean bRemovePrefix) // ex: kalipso:route sem bRemovePrefix retorna kalipso:route, e com bRemovePrefix retorna route
    {
        String NodeName;
        int indice;
        String lpRet;

        if (xmlNode==null)
            return "";

        NodeName = xmlNode.getNodeName();
        lpRet = NodeName;
        if (bRemovePrefix)
        {
            indice = NodeName.indexOf(':');
            if (indice>=0)
                lpRet = CUtil.substringAfterChar(NodeName,":");
        }

        return lpRet;
    }

    public static int getRecordCount(CacheSlot tk)
    {
        if (tk==null)
            return 0;

        return tk.depth;
    }

    public static boolean saveProjectParameter(SqliteConnection Query, String PropName, String DBKey, String PropValue, boolean bCommitAndContinue)
    {
        String sSQL;

        sSQL = "Select TERVAL From "+DBKey+"MFTER Where TERPAR='"+escapeSqlLiteral(PropName)+"'";
        if (!Query.execute(sSQL))
            return false;

        Query.moveFirst();

        if (Query.isEof())
            sSQL = "Insert Into "+DBKey+"MFTER(TERPAR, TERVAL) Values('"+escapeSqlLiteral(PropName)+"', '"+escapeSqlLiteral(PropValue)+"')";
        else
            sSQL = "Update "+DBKey+"MFTER Set TERVAL='"+escapeSqlLiteral(PropValue)+"' Where TERPAR='"+escapeSqlLiteral(PropName)+"'";

        if (!Query.execute(sSQL))
            return false;

        if (CDadosCarregados.logParameterUpdates)
            Query.execute("Insert Into KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY(ExecutedSQL) Values('"+sSQL.replace("'","''")+"')");

        if (bCommitAndContinue)
        {
            if (!Query.commitTransaction())
                return false;

            if (!Query.beginExclusiveTransaction())
                return false;
        }

        return true;
    }

    public static double mmToInches(double value)
    {
        return value / 25.4;
    }

    private static String escapeSqlLiteral(String value)
    {
        if (value==null)
            return null;

        return value.replace("'","''");
    }

    public static String readMainParameter(SqliteConnection Query, String PropName, BooleanValue lpError)
    {
        String sSQL;
        String lpVal;

        sSQL = "Select TERVAL From Main.MFTER Where TERPAR='"+escapeSqlLiteral(PropName)+"'";
        if (!Query.executeQuery(sSQL,true))
        {
            if (lpError!=null)
                lpError.flag = true;

            return "";
        }
        else
        {
            if (lpError!=null)
                lpError.flag = false;
        }

        Query.moveFirst();
        if (Query.isEof())
            return ""; // sem a entrada

        lpVal = Query.getValue(0);

        return lpVal;
    }

    public static boolean setCurrentRow(CacheSlot dataObj, int recNum)
    {
        if (dataObj==null)
            return false;

        dataObj.locked = true;

        // RecNum é começando em zero. Se RecordCount é zero, devolvemos erro
        if (dataObj.depth<=0)
            return false;

        if (recNum>dataObj.depth-1)
            return false;
        if (recNum<0)
            return false;

        dataObj.length = recNum;
        dataObj.locked = false;

        return true;
    }

    public static boolean saveMainParameter(SqliteConnection Query, String PropName, String PropValue, boolean bCommitAndContinue)
    {
        String sSQL;

        sSQL = "Select TERVAL From Main.MFTER Where TERPAR='"+escapeSqlLiteral(PropName)+"'";
        if (!Query.execute(sSQL))
            return false;

        Query.moveFirst();

        if (Query.isEof())
            sSQL = "Insert Into Main.MFTER(TERPAR, TERVAL) Values('"+escapeSqlLiteral(PropName)+"', '"+escapeSqlLiteral(PropValue)+"')";
        else
            sSQL = "Update Main.MFTER Set TERVAL='"+escapeSqlLiteral(PropValue)+"' Where TERPAR='"+escapeSqlLiteral(PropName)+"'";

        if (!Query.execute(sSQL))
            return false;

        if (bCommitAndContinue)
        {
            if (!Query.commitTransaction())
                return false;

            if (!Query.beginExclusiveTransaction())
                return false;
        }

        return true;
    }

	static String[] stringTable;
	public static double inchesToMillimetres(double inches) {
		return inches*25.4;
	}
	public static String readTerValue(SqliteConnection cnn,
			String mftParam,String opto_prefixo,BooleanValue isEof) {
		String retorno="";
		String strCommand="Select TERVAL From "+opto_prefixo+"MFTER Where TERPAR=" + "'"+mftParam.replace("'", "''")+"'";
		boolean executou=cnn.executeQuery(strCommand,true);
		if (!executou) {
			if (isEof!=null) isEof.flag=true;
			return "";
		}
		else {
			if (isEof!=null) isEof.flag=false;
		}
		cnn.moveFirst();
		if (!cnn.isEof())
			retorno=cnn.getValue(0);
		return retorno;
	}
	public static boolean moveFirst(CacheSlot slot) {
		if (slot==null) return false;
		slot.locked=true;
		if (slot.depth<=0) {
			return false;
		}
		slot.length=0;
		slot.locked=false;
		return true;
	}
	public static String padWithSeparator(String inputString,int desiredTokens, String delimiterStr, String endWith) {
		String retorno="";
		int countSeparators=countSubstring(inputString, delimiterStr);
		if (countSeparators<desiredTokens) {
			for (int i=countSeparators;i<desiredTokens;i++) {
				inputString+=delimiterStr;
			}
			inputString+=endWith;
			return inputString;
		}
		for (int i=0;i<=countSeparators;i++) {
			if (i>0)
				retorno+=delimiterStr;
			if (i==desiredTokens) {
				retorno+=endWith;
			}
			else
				retorno+=CUtil.getDelimitedFieldStr(inputString, i, delimiterStr);
		}
		return retorno;
	}
	public static double StringToDouble(String converter) {
		double result = 0;
		try {
			result = Double.parseDouble(converter);
		} catch (NumberFormatException nfe) {
		}
		return result;
	}
	public static int StringToInt(String converter) {
		int result=0;
		try {
			result = Integer.parseInt(converter);
		} catch (NumberFormatException nfe) {
			result=(int)(StringToDouble(converter));
		}
		return result;
	}
	public static long StringToLong(String converter) {
		long result=0;
		try {
			result = Long.parseLong(converter);
		} catch (NumberFormatException nfe) {
		}
		return result;
	}
	public static String daysBetween(String d1, String d2) {
		int year1=CUtil.StringToInt(CUtil.leftChars(d1, 4));
		int month1=CUtil.StringToInt(CUtil.midChars(d1, 4, 2));
		int day1=CUtil.StringToInt(CUtil.midChars(d1, 6, 2));
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeZone(DesugarTimeZone.getTimeZone("GMT+0"));
		startCal.set(year1, month1 - 1, day1,12,0,0);
		startCal.set(Calendar.MILLISECOND, 0);

		int year2=CUtil.StringToInt(CUtil.leftChars(d2, 4));
		int month2=CUtil.StringToInt(CUtil.midChars(d2, 4, 2));
		int day2=CUtil.StringToInt(CUtil.midChars(d2, 6, 2));
		Calendar endCal = Calendar.getInstance();
		endCal.setTimeZone(DesugarTimeZone.getTimeZone("GMT+0"));
		endCal.set(year2, month2 - 1, day2,12,0,0);
		endCal.set(Calendar.MILLISECOND, 0);

		long diffTime;
		if (startCal.after(endCal)) {
			diffTime = startCal.getTimeInMillis() - endCal.getTimeInMillis();
		} else {
			diffTime = endCal.getTimeInMillis() - startCal.getTimeInMillis();
		}

		long days = diffTime / (1000 * 60 * 60 * 24);
		if (days<0) days*=-1;
		return LongToString(days);
	}
	public static long randomLongInRange(long min, long max) {
		if (max <= min) {
			return min;
		}
		Random r = new Random();
		long randomNumber=Math.abs(r.nextLong());
		randomNumber%=max-min + 1;
		return min + randomNumber;
	}
	public static boolean moveLast(CacheSlot slot) {
		if (slot==null) return false;
		slot.locked=true;
		if (slot.depth<=0) {
			return false;
		}
		slot.length=slot.depth-1;
		slot.locked=false;
		return true;
	}
	public static void sleepMillis(int millis) {
		try { Thread.sleep(millis); } catch(InterruptedException e) { }
	}
	public static String formatDate(String date) {
		if (date.equals("")) return "";
		return leftChars(date,4)+"-"+midChars(date,4,2)+"-"+midChars(date,6,2);
	}
	public static String generateRandomKey() {
		int i;
		final int keylen = 32;
		int toc;
		final byte[] keybytes = new byte[keylen];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(keybytes);
		// Keep every byte in 1..127 and avoid the single quote character
		for (i=0;i<keylen;i++) {
			toc = keybytes[i];
			if (toc<0) {
				toc+=128;
				keybytes[i] = (byte) toc;
			}
			if (keybytes[i]==0) {
				toc = keybytes[i];
				toc+=1;
				keybytes[i] = (byte) toc;
			} else if (keybytes[i]==39) {
				toc = keybytes[i];
				toc+=1;
				keybytes[i] = (byte) toc;
			}
		}
		return bytesToString(keybytes);
	}
	public static boolean moveNext(CacheSlot slot) {
		if (slot==null) return false;
		slot.locked=true;
		if (slot.depth<=0) {
			return false;
		}
		if (slot.length<slot.depth-1) {
			if (slot.length<0)
				slot.length=0;
			else
				slot.length++;
			slot.locked=false;
			return true;
		}
		else
			return false;
	}
	public static boolean isAscii(String v) {
		int i,t;
		int len=v.length();
		if (len==0) return true;
		for (i=0;i<len;i++) {
			t=v.charAt(i);
			if (t>127) return false;
		}
		return true;
	}
	public static String decodeBytes(byte[] inputBytes, String strEncoding) {
		if (strEncoding.equals("")) {
			return bytesToLatinString(inputBytes,inputBytes.length);
		}
		else {
			try {
				return new String(inputBytes,strEncoding);
			} catch (Exception e) {
				// retorne ISO-8859-1 default
				return bytesToLatinString(inputBytes,inputBytes.length);
			}
		}
	}
	public static SSLContext createSslContext(boolean allowCertificateError, boolean allow509, String[] c509Fpt,
									   String[] k509Fpt, InputStream p12File, String p12Password, ResultHolder valor)
						throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException{
		// Client certificate key managers, when a PKCS12 stream is given
		KeyManager[] keyManagers=null;
		if (p12File!=null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(p12File, p12Password.toCharArray());
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
			keyManagerFactory.init(keyStore, p12Password.toCharArray());
			keyManagers = keyManagerFactory.getKeyManagers();
		}
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// If keystore is null, will use the whole root authoritys
		trustManagerFactory.init((KeyStore) null);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		if (valor!=null)
			valor.value=trustManagers[0];
		// Wrap the default trust managers with fingerprint checks and relaxed validation
		if (allowCertificateError || allow509 || c509Fpt!=null || k509Fpt!=null) {
			final TrustManager[] tempEntry=trustManagers;
			trustManagers = new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}
				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					if (c509Fpt!=null) {
						try {
							boolean certOk=false;
							for (Certificate cert : chain) {
								byte[] digest = MessageDigest.getInstance("SHA256").digest(cert.getEncoded());
								StringBuilder sb = new StringBuilder(digest.length * 2);
								for (int i = 0; i < digest.length; i++) {
									String byteStr = Integer.toHexString(digest[i]);
									int len=byteStr.length();
									if (len==1)
										byteStr="0"+byteStr;
									if (len>2) byteStr = byteStr.substring(len-2, len);
									sb.append(byteStr.toUpperCase());
								}
								String strCertificateFingerPrint = sb.toString();
								for (String s :c509Fpt) {
									if (s.equalsIgnoreCase(strCertificateFingerPrint)) {
										certOk = true;
										break;
									}
								}
								if (certOk) break;
							}
							if (!certOk) {
								throw new CertificateException("Server certificate validation failed!\r\nCertificate fingerprint not in accepted list!");
							}
						}
						catch(Exception e) {
							throw new CertificateException(e.getMessage());
						}
					}
					if (k509Fpt!=null) {
						try {
							boolean certOk=false;
							for (Certificate parser : chain) {
								org.bouncycastle.asn1.x509.SubjectPublicKeyInfo certS;
								certS=org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(new org.bouncycastle.asn1.ASN1InputStream(parser.getPublicKey().getEncoded()).readObject());
								byte[] digest = MessageDigest.getInstance("SHA256").digest(certS.getPublicKeyData().getBytes());
								StringBuilder sb = new StringBuilder(digest.length * 2);
								for (int i = 0; i < digest.length; i++) {
									String byteStr = Integer.toHexString(digest[i]);
									int len=byteStr.length();
									if (len==1)
										byteStr="0"+byteStr;
									if (len>2) byteStr = byteStr.substring(len-2, len);
									sb.append(byteStr.toUpperCase());
								}
								String strCertificateFingerPrint = sb.toString();
								for (String s :k509Fpt) {
									if (s.equalsIgnoreCase(strCertificateFingerPrint)) {
										certOk = true;
										break;
									}
								}
								if (certOk) break;
							}
							if (!certOk) {
								throw new CertificateException("Server certificate validation failed!\r\nPublic Key fingerprint not in accepted list!");
							}
						}
						catch(Exception e) {
							throw new CertificateException(e.getMessage());
						}
					}
					// Fall back to the default trust managers
					for (TrustManager tempEntry1 : tempEntry) {
						if (tempEntry1 instanceof X509TrustManager) {
							try {
								((X509TrustManager) tempEntry1).checkServerTrusted(chain, authType);
								return;
							} catch (CertificateException e) {
								if (allowCertificateError)
									return;
								else if (e.getCause() instanceof CertPathValidatorException && allow509)
									return;
								else if (e.getCause() instanceof CertPathBuilderException && allow509)
									return;
								else
									throw e;
							}
						}
					}
					if (!allow509)
						throw new CertificateException("No trust manager found to accept this certificate!");
				}
				@Override
				public X509Certificate[] getAcceptedIssuers() {
					for (TrustManager tempEntry1 : tempEntry) {
						if (tempEntry1 instanceof X509TrustManager) {
							return ((X509TrustManager) tempEntry1).getAcceptedIssuers();
						}
				    }
				    return null;
				}
			} };
			if (valor!=null)
				valor.value=trustManagers[0];
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers, trustManagers, null);
		return context;
	}
	public static boolean movePrevious(CacheSlot slot) {
		if (slot==null) return false;
		slot.locked=true;
		if (slot.depth<=0) {
			return false;
		}
		if (slot.length<=0) {
			return false;
		}
		slot.length--;
		slot.locked=false;
		return true;
	}
	public static String leftChars(String inp, int tam) {
		if (tam<=0) return "";
		int len=inp.length();
		if (len==0) return "";
		if (len<tam) return inp;
		return inp.substring(0, tam);
	}
	public static boolean decryptBuffer(String strKey, byte[] ibuf, int bufLen, ByteHolder obuf, IntHolder doretDataLen, boolean legacy, boolean binString, boolean flaghex) {
		strKey=substringBefore(strKey,"\0");
		byte[] obuf1=null;
		int[] doretDataLen1=new int[1];
		if (legacy)
			obuf1=new byte[(bufLen+50)*3];
		else
			obuf1=new byte[bufLen+50];
		boolean bDecrypted=NativeDCipher.Decrypt(strKey,ibuf,bufLen,obuf1,doretDataLen1,legacy,binString,flaghex);
		if (bDecrypted) {
			obuf.data=obuf1;
			doretDataLen.value=doretDataLen1[0];
		}
		return bDecrypted;
	}
	public static SSLSocketFactory createSocketFactory(boolean allowCertificateError, boolean allow509, String[] c509Fpt, String[] k509Fpt, InputStream p12File,
																	 String p12Password, ResultHolder valor) throws IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
		SSLContext context=createSslContext(allowCertificateError,allow509,c509Fpt,k509Fpt, p12File,p12Password,valor);
		return context.getSocketFactory();
	}
	public static void encodeChars(char[] from, int from_first_chr, char[] to, char[] key, int sizeOfKey, boolean saveOnFlash) {
		int i, sum;
		int origPos=0, keyPos=-1;
		char[] encoded;
		if (saveOnFlash)
			encoded = new char[from_first_chr];
		else
			encoded=to;
		for (i = 0; i < from_first_chr; i++) {
			keyPos++;
			if (keyPos >= sizeOfKey) {
				keyPos = 0;
			}
			// an empty key (the stand-in native library supplies none) adds nothing
			sum=from[origPos]+(sizeOfKey > 0 ? key[keyPos] : 0);
			sum%=65536;
			encoded[origPos] = (char) sum;
			origPos++;
		}
		if (!saveOnFlash)
			return;
		expandBinaryBits(encoded,from_first_chr,to);
	}
	public static String substringFrom(String inputStr, int index) {
		int tamStr=inputStr.length();
		if (tamStr==0) return "";
		if (index<0) index=0;
		if (tamStr<=index) return "";
		return inputStr.substring(index);
	}
	public static String decryptFromFile(String key, int[] longKey, String inputFile, boolean legacy) {
		String retorno="";
		int fileSize=(int)(getFileLength(inputFile));
		if (fileSize==0) return "";
		byte[] obuf=null;
		if (legacy) {
			obuf=new byte[(fileSize+50)*3];
		}
		else
			obuf=new byte[fileSize+50];
		if (key.length()>32) key=leftChars(key,32);

		int[] doretDataLen=new int[1];
		int ret=NativeDCipher.DecryptFromFileOrBuffer(key,longKey,inputFile,null,0,obuf,doretDataLen,legacy,true,false);
		if (ret<1) {
			retorno=bytesToLatinString(obuf,doretDataLen[0]);
			// Keep every second character of the decrypted text
			String modf="";
			for (int i=0;i<retorno.length();i+=2) {
				modf+=retorno.charAt(i);
			}
			retorno=modf;
		}
		return retorno;
	}
	public static String randomString(SecureRandom sr, int nrBytes) {
		if (sr==null) sr=new SecureRandom();
		byte[] array=new byte[nrBytes];
		sr.nextBytes(array);
		return bytesToHexSeparated(array,"");
	}
	public static String encodeString(String inputString, String keyph, boolean saveOnFlash) {
		int key_chrs;
		int from_size=inputString.length();
		char[] from=inputString.toCharArray();
		char[] key=keyph.toCharArray();
		key_chrs = keyph.length();
		int to_size=from_size;
		char[] obuf=null;
		if (saveOnFlash) {
			to_size=from_size*5;
			obuf=new char[to_size];
		}
		else
			obuf=new char[to_size];
		encodeChars(from, from_size,obuf, key, key_chrs, saveOnFlash);
		String x=String.valueOf(obuf);
		return x;
	}
	public static String midChars(String s, int beginIndex, int endIndex) {
		if (endIndex<=0) return "";
		int tamStr=s.length();
		if (tamStr==0) return "";
		if (beginIndex<0) beginIndex=0;
		if (tamStr<=beginIndex) return "";
		endIndex+=beginIndex;
		if (tamStr<endIndex) return s.substring(beginIndex);
		return s.substring(beginIndex, endIndex);
	}
	public static String decryptFromKeystore(String ks_data, String kalipsoKeyPwd) {
		String retorno="";
		if (ks_data.length()==0) return retorno;
		try {
			if (!ks_data.startsWith("KALIPSO_KEYSTORE_KPR_KDB:"))
			{
				retorno=decodeString(ks_data, kalipsoKeyPwd,true);
				return retorno;
			}
			KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
			androidKeyStore.load(null);
			KeyStore.Entry entry = androidKeyStore.getEntry("KALIPSO_KEYSTORE_KPR_KDB", null);
			if (entry==null)
				return "";
			boolean symmetric = !(entry instanceof KeyStore.PrivateKeyEntry);
			if (symmetric) {
				SecretKey secretKey = ((KeyStore.SecretKeyEntry)entry).getSecretKey();
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				String initVectorStr=getDelimitedField(ks_data,1,':');
				byte[] decryptionIv = Base64.decode(initVectorStr,Base64.DEFAULT);
				String encryptedString=getDelimitedField(ks_data,2,':');
				byte[] encryptionData = Base64.decode(encryptedString,Base64.DEFAULT);
				GCMParameterSpec spec = new GCMParameterSpec(128, decryptionIv);
				cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
				byte[] decodedData= cipher.doFinal(encryptionData);
				retorno=new String(decodedData, StandardCharsets.UTF_8);
				return retorno;
			}
			else {
				PrivateKey privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
				Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				output.init(Cipher.DECRYPT_MODE, privateKey);
				String encryptedString=getDelimitedField(ks_data,2,':');
				byte[] decryptionIv = Base64.decode(encryptedString,Base64.DEFAULT);
				CipherInputStream cipherInputStream = new CipherInputStream(
						new ByteArrayInputStream(decryptionIv), output);
				ArrayList<Byte> values = new ArrayList<>();
				int nextByte;
				while ((nextByte = cipherInputStream.read()) != -1) {
					values.add((byte) nextByte);
				}
				byte[] bytes = new byte[values.size()];
				for(int i = 0; i < bytes.length; i++) {
					bytes[i] = values.get(i);
				}
				retorno=new String(bytes, StandardCharsets.UTF_8);
				return retorno;
			}
		}
		catch (Exception e) {
		}
		return "";
	}
	public static String getDeviceId(String kalipsoKeyPwd) {
		String androidId = Settings.System.getString(CDadosCarregados.m_projectContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		String idString="03-"+androidId;
		idString=idString.toUpperCase();
		return idString+"-"+computeCrc32(idString);
	}
	public static void decodeChars(char[] inputBuffer, int inputLen, char[] result, char[] key, int sizeOfKey, boolean readFromFlash) {
		int i, sum;
		int inputLen2;
		char[] input2;
		if (inputLen==0) return;
		if (readFromFlash) {
			inputLen2 = inputLen / 5;
			input2 = new char[inputLen2];
			collapseBinaryBits(inputBuffer,inputLen,input2);
		} else {
			inputLen2 = inputLen;
			input2=inputBuffer;
		}
		int keyPos=-1;
		for (i = 0; i < inputLen2; i++) {
			keyPos++;
			if (keyPos >= sizeOfKey) {
				keyPos = 0;
			}
			int ty=(int)input2[i];
			sum=ty-(sizeOfKey > 0 ? key[keyPos] : 0);
			if (sum<0) sum+=65536;
			result[i] = (char) sum;
		}
	}
	public static String rightChars(String inp, int tam) {
		if (tam<=0) return "";
		int len=inp.length();
		if (len==0) return "";
		if (len<tam) return inp;
		return inp.substring(len-tam,len);
	}
	public static String decryptUserKey(String kalipsoKey, StringHolder outPut) {
		String retorno="";
		if (kalipsoKey.length()==0) {
			outPut.value="";
			return retorno;
		}
		try {
			String kalipsoDec="";
			KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
			androidKeyStore.load(null);
			KeyStore.Entry entry = androidKeyStore.getEntry("KALIPSO_KEYSTORE_USER", null);
			if (entry==null) {
				retorno="Unable to load user key from keystore";
				return retorno;
			}
			boolean symmetric = !(entry instanceof KeyStore.PrivateKeyEntry);
			if (!symmetric) {
				PrivateKey privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
				Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				output.init(Cipher.DECRYPT_MODE, privateKey);
				String encryptedString=getDelimitedField(kalipsoKey,1,':');
				byte[] decryptionIv = Base64.decode(encryptedString,Base64.DEFAULT);
				CipherInputStream cipherInputStream = new CipherInputStream(
						new ByteArrayInputStream(decryptionIv), output);
				ArrayList<Byte> values = new ArrayList<>();
				int nextByte;
				while ((nextByte = cipherInputStream.read()) != -1) {
					values.add((byte) nextByte);
				}
				byte[] bytes = new byte[values.size()];
				for(int i = 0; i < bytes.length; i++) {
					bytes[i] = values.get(i);
				}
				outPut.value=new String(bytes, StandardCharsets.UTF_8);
				return retorno;
			}
			// symmetric
			SecretKey secretKey = ((KeyStore.SecretKeyEntry)entry).getSecretKey();
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			String initVectorStr=getDelimitedField(kalipsoKey,0,':');
			byte[] decryptionIv = Base64.decode(initVectorStr,Base64.DEFAULT);
			String encryptedString=getDelimitedField(kalipsoKey,1,':');
			byte[] encryptionData = Base64.decode(encryptedString,Base64.DEFAULT);
			GCMParameterSpec spec = new GCMParameterSpec(128, decryptionIv);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
			byte[] decodedData= cipher.doFinal(encryptionData);
			kalipsoDec=new String(decodedData, StandardCharsets.UTF_8);
			outPut.value=kalipsoDec;
		}
		catch (Exception e) {
			return exceptionToString(e);
		}
		return retorno;
	}

    public static String findSerialPort( int portNum )
    {
        try
        {
            pelbero.serial.SerialPortLister porta = new pelbero.serial.SerialPortLister();
            String[] portas = porta.listDevicePaths();
            int x = 0;
            String res = "";
            for ( x = 0; x < portas.length; x++ )
            {
                if ( portas[x].equalsIgnoreCase( "/dev/ttyS" + intToString(portNum) ) )
                { //TÁ NA PORTA EXATA!!!!
                    res = portas[x];
                    break;
                }
            }
            if ( res.equals( "" ) )
            { //ACHA COM O TAMANHO DO NOME E NÚMERO CERTOS
                for ( x = 0; x < portas.length; x++ )
                {
                    if ( CUtil.leftChars( portas[x], 9 ).equalsIgnoreCase( "/dev/ttyS" ) )
                    {
                        if ( trailingDigits( portas[x] ).equals( intToString(portNum) ) )
                        {
                            res = portas[x];
                            break;
                        }
                    }
                }
            }
            if ( res.equals( "" ) )
            { //ACHA COM AO MENOS O NOME CERTO E O NÚMERO CERTO NO FIM
                for ( x = 0; x < portas.length; x++ )
                {
                    if ( CUtil.leftChars( portas[x], 8 ).equalsIgnoreCase( "/dev/tty" ) )
                    {
                        if ( trailingDigits( portas[x] ).equals( intToString(portNum) ) )
                        {
                            res = portas[x];
                            break;
                        }
                    }
                }
            }
            if ( res.equals( "" ) )
            { //ACHA COM AO MENOS DEV/ E O NÚMERO CERTO NO FIM
                for ( x = 0; x < portas.length; x++ )
                {
                    if ( CUtil.leftChars( portas[x], 5 ).equalsIgnoreCase( "/dev/" ) )
                    {
                        if ( trailingDigits( portas[x] ).equals( intToString(portNum) ) )
                        {
                            res = portas[x];
                            break;
                        }
                    }
                }
            }
            if ( res.equals( "" ) )
            {
                res = "/dev/ttyS" + intToString(portNum);
            }
            return res;
        }
        catch ( Exception e )
        {
            return "/dev/ttyS" + intToString(portNum);
        }
    }

    public static String decodeString(String inStr, String password, boolean digitOnly) {
        int inStrLen = inStr.length();
        char[] inChars = inStr.toCharArray();
        char[] passwordChars = password.toCharArray();
        char[] outChars;
        if (digitOnly) {
            outChars = new char[inStrLen / 5];
        } else {
            outChars = new char[inStrLen];
        }
        int pwdLen = password.length();
        decodeChars(inChars, inStrLen, outChars, passwordChars, pwdLen, digitOnly);
        return String.valueOf(outChars);
    }

    public static boolean splitAtLastSeparator(StringHolder phrase, StringHolder lastWord) {
        return splitAtLastChar(phrase, lastWord, '\u0001');
    }

    /**
     * ANSITOSTRING: the text's characters are the bytes of Windows-1252 (ANSI) text; returns that
     * text decoded.
     */
    public static String ansiToString(String ansi) {
        return new String(toByteArray(ansi), java.nio.charset.Charset.forName("windows-1252"));
    }

    /**
     * STRINGTOANSI: the text encoded as Windows-1252 (ANSI), one character per byte.
     */
    public static String stringToAnsi(String text) {
        return latinTextOrEmpty(text.getBytes(java.nio.charset.Charset.forName("windows-1252")));
    }

    /**
     * A parameter token that may hold an expression (SocketManager and MqttConnections passwords):
     * the text is returned as it is and evaluated by the caller as the expression it is. A value
     * stored encoded is not decoded here.
     */
    public static String decodeExpression(String text, String marker, boolean evaluate) {
        return text;
    }

    static final java.util.concurrent.atomic.AtomicLong uniqueCounter = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis());

    /** A number that differs on every call (MIME boundaries of e-mail messages). */
    public static long uniqueNumber() {
        return uniqueCounter.incrementAndGet();
    }

    /** Whether text contains part, ignoring case. */
    public static boolean containsText(String text, String part) {
        return text.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT));
    }

    public static String toLatinText(String original) {
        return latinTextOrEmpty(toByteArray(original));
    }

    public static String expandControlTags(String src) {
        String retorno = src;
        retorno = retorno.replace("<10>", "\n");
        retorno = retorno.replace("<13>", "\r");
        if (retorno.indexOf('<') >= 0 && retorno.indexOf('>') >= 0) {
            // Achou algum uso de <\d+>
            for (int i = 1; i <= 255; i++) {
                char character = (char) i;
                String characterAsString = String.valueOf(character);
                retorno = retorno.replace("<" + intToString(i) + ">", characterAsString);
            }
        }
        int x = 0;
        while (x != -1) {
            x = CUtil.lastIndexOfString(retorno, "<0>");
            if (x != -1) {
                retorno = leftChars(retorno, x) + String.valueOf( '\u0000' ) + substringFrom(retorno, x+3);
            }
        }
        return retorno;
    }

    public static long elapsedRealtimeMillis() {
        return (android.os.SystemClock.elapsedRealtime());
    }

    public static String createKeystoreKey( Context context, String senha )
    {
        String hRet = "";
        try
        {
            // Attempt to use AndroidKeyStore
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // Check if the key already exists
            if ( keyStore.getEntry(senha, null) != null )
                return hRet;

            // Create the key with the permissions we need
            javax.crypto.KeyGenerator generator = javax.crypto.KeyGenerator.getInstance("AES", "AndroidKeyStore");
            android.security.keystore.KeyGenParameterSpec spec = new android.security.keystore.KeyGenParameterSpec.Builder(senha, android.security.keystore.KeyProperties.PURPOSE_ENCRYPT | android.security.keystore.KeyProperties.PURPOSE_DECRYPT).setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_GCM).setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_NONE).build();
            generator.init(spec);
            generator.generateKey();

            return hRet;

        }
        catch ( Exception ex )
        {
            Toast.makeText( context, "Unable to initialize KeyStore Keys!\r\nApp data will not be encrypted!", android.widget.Toast.LENGTH_LONG).show();
            hRet = CUtil.exceptionToString( ex );

            return hRet;
        }

    }

    public static boolean splitAtLastChar(StringHolder phrase, StringHolder lastWord, char splitChar) {
        int i;

        boolean result = false;
        if (phrase.value.endsWith(String.valueOf(splitChar))) {
            phrase.value = leftChars(phrase.value, phrase.value.length() - 1); // Remove the trailing separator
            // Find the last separator now
            i = phrase.value.lastIndexOf(splitChar);
            if (i < 0) {
                lastWord.value = phrase.value;
                phrase.value = "";
            } else {
                lastWord.value = substringFrom(phrase.value, i + 1);
                phrase.value = leftChars(phrase.value, i + 1);
            }
            result = true;
        }
        return result;
    }

    public static String latinTextOrEmpty(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            return latinText(bytes, bytes.length);
        }
    }

    public static void fromFiveDigitGroups(char[] bytes, int numBytes, char[] result) {
        int i = 0;
        char c;
        int n = numBytes / 5;
        for (int a = 0; a < n; a++) {
            i = StringToInt(String.valueOf(bytes, a * 5, 5));
            c = (char) i;
            result[a] = c;
        }
    }

    public static String currentDateTimeString() {
        StringHolder date = new StringHolder( "" ), time = new StringHolder( "" );
        fillNowDateTimeWithMillis( date, time );
        return date.value + time.value;
    }

    public static int findCachedIndex(String string) {
        int result = 0;
        if (string.equals("")) {
            return 0;
        }
        string = string.toLowerCase();
        for (int i = 0; i < braceCode; i++) {
            if (cachedStrings[i].equals(string)) {
                return i + 1;
            }
        }
        return result;
    }

    public static void appendField(StringHolder after, String prefix) {
        CUtil.appendWithChar(after, prefix, '\u0001');
    }

    public static String latinText(byte[] bytes, int length) {
        String result;

        if (bytes == null) {
            result = "";
        } else {
            result = new String(bytes, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return result;
    }

    public static String formatDoubleFixed(double x, int width, int decimas, boolean completarZeros) {
        String y = DoubleToString(x, width, decimas);
        if (completarZeros && decimas > 0) {
            if (y.indexOf('.') < 0) {
                y = y + ".";
            }
            int i = y.indexOf('.');
            while (y.length() - 1 - i < decimas) {
                y = y + "0";
            }
        }
        if ((decimas != 0 && completarZeros) || !y.endsWith(".0")) {
            return y;
        } else {
            return leftChars(y, y.length() - 2);
        }
    }

    public static String downloadUrlToFile( String urlText, boolean ignorarValidacaoSSL )
    {
        java.net.URL url;
        String local = "";
        java.io.FileOutputStream fos = null;
        java.io.InputStream is = null;
        try
        {
            url = new java.net.URL(urlText);
            java.net.URLConnection connection = url.openConnection();
            if ( ( !CUtil.startsWithIgnoreCase( urlText, "http://" ) ) && ignorarValidacaoSSL )
            {
ignoreTLS:
                {
                    javax.net.ssl.TrustManagerFactory trustManagerFactory = javax.net.ssl.TrustManagerFactory.getInstance( javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm() );
                    trustManagerFactory.init( (java.security.KeyStore) null );
                    javax.net.ssl.TrustManager[] trustManager = trustManagerFactory.getTrustManagers();

                    javax.net.ssl.SSLContext sslContext = null;

                    sslContext = javax.net.ssl.SSLContext.getInstance("TLS");

                    sslContext.init(null, trustManager, new java.security.SecureRandom());

                    javax.net.ssl.HttpsURLConnection httpsConn = (javax.net.ssl.HttpsURLConnection) connection;
                    javax.net.ssl.SSLSocketFactory noSSLv3Factory =  sslContext.getSocketFactory();

                    httpsConn.setSSLSocketFactory( noSSLv3Factory );
                }
            }
            connection.setRequestProperty("User-Agent", "Kalipso/V6.1.4 2026-07-01");
            is = connection.getInputStream();
            java.io.File f  = java.io.File.createTempFile("FILE_FROM_URL_", null, CDadosCarregados.tempCacheDir);
            fos = new java.io.FileOutputStream(f, false);
            byte[] buffer = new byte[4096];
            // read from source to target
            int bytes_read;
            while((bytes_read = is.read(buffer)) != -1)
                fos.write(buffer, 0, bytes_read);
            fos.close();
            is.close();
            local = f.getAbsolutePath();
        }
        catch ( Exception ex )
        {
            if ( fos != null )
                try
                {
                    fos.close();
                }
                catch ( Exception ex2 ) {}
            if ( is != null )
                try
                {
                    is.close();
                }
                catch ( Exception ex2 ) {}
        }
        catch ( Error y )
        {
            if ( fos != null )
                try
                {
                    fos.close();
                }
                catch ( Exception ex2 ) {}
            if ( is != null )
                try
                {
                    is.close();
                }
                catch ( Exception ex2 ) {}
        }
        return local;
    }

    public static String cachedString(int cacheIndex) {
        String result = "";
        if (cacheIndex <= braceCode && cacheIndex > 0) {
            result = cachedStrings[cacheIndex - 1];
        }
        return result;
    }

    public static void appendWithChar(StringHolder text, String what, char separator) {
        text.value = text.value + what + String.valueOf( (char) separator );
    }

    public static String addDaysToDate(String yyyymmdd, int x) {

        Calendar c = Calendar.getInstance() ;
        int yyyy = StringToInt(leftChars(yyyymmdd, 4));
        int mm = StringToInt(midChars(yyyymmdd, 4, 2));
        int dd = StringToInt(midChars(yyyymmdd, 6, 2));
        c.set(yyyy, mm-1, dd) ;
        c.add(Calendar.DATE, x) ;
        return formatDate(c);
    }

    public static String elementToString(Element e) {
        if (e == null) {
            return "";
        }
        try {
            Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION,"yes");
            StringWriter sw = new StringWriter();
            javax.xml.transform.stream.StreamResult sr = new javax.xml.transform.stream.StreamResult(sw);
            t.transform(new javax.xml.transform.dom.DOMSource(e), sr);
            return sw.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static String attrName(Attr attr) {
        if (attr == null) {
            return "";
        } else {
            return attr.getName();
        }
    }

    public static Bitmap loadBitmap( String path, Context context )
    {
        if ( startsWithIgnoreCase(path, "content://") )
        {
            java.io.InputStream in = null;
            try
            {
                in = context.getContentResolver().openInputStream(Uri.parse(path));
                Bitmap x = BitmapFactory.decodeStream(in);
                if ( in != null )
                    in.close();
                return x;
            }
            catch ( Exception ex1 )
            {
                if ( in != null )
                {
                    try
                    {
                        in.close();
                    }
                    catch ( Exception ex ) {}
                }
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    public static boolean startsWithIgnoreCase(String self, String compare) {
        return self.regionMatches(true, 0, compare, 0, compare.length());
    }

    public static boolean deleteDirectory( String path, boolean deleteFiles )
    {
        File filePath = new File( path );
        if ( filePath.isDirectory() )
        {
            if ( filePath.exists() )
            {
                File[] files = filePath.listFiles();
                if (files != null)
                { /* Apaga todo o conteúdo do diretório... */
                    for (int i=0; i<files.length; i++)
                    {
                        if ( ( files[i].getName().equals(".") ) || ( files[i].getName().equals("..") ) )
                        {
                            /* Ignora os diretórios atual e superior... Não apagar!!! */
                        }
                        else if ( files[i].isDirectory() )
                        {
                            if ( deleteFiles )
                            {
                                if (!deleteDirectory(files[i].getAbsolutePath(), true))
                                    return false;
                            }
                        }
                        else
                        {
                            if ( !files[i].delete() )
                                return false;
                        }
                    }
                }
            }
            else
                return false;
        }
        else
            return false;
        return (filePath.delete());
    }

    public static String elementWithContent(Element e, String content) {
        if (e == null) {
            return "";
        }
        if (content.equals("")) {
            return elementToString(e);
        }
        String result = elementToString(e);
        String name = e.getTagName();
        if (result.endsWith("/>")) {
            result = leftChars(result, result.length() -2 ) + ">" + content + "</" + name + ">";
        } else {
            result = leftChars(result, result.indexOf('>') + 1) + content + "</" + name + ">";
        }
        return result;
    }

    public static String attrValue(Attr attr) {
        if (attr == null) {
            return "";
        } else {
            return attr.getValue();
        }
    }

    public static Bitmap loadBitmapWithOptions( String path, BitmapFactory.Options options, Context context )
    {
        if ( startsWithIgnoreCase(path, "content://") )
        {
            java.io.InputStream in = null;
            try
            {
                in = context.getContentResolver().openInputStream(Uri.parse(path));
                Bitmap x = BitmapFactory.decodeStream(in,null,options);
                if ( in != null )
                    in.close();
                return x;
            }
            catch ( Exception ex1 )
            {
                if ( in != null )
                {
                    try
                    {
                        in.close();
                    }
                    catch ( Exception ex ) {}
                }
            }
        }

        return BitmapFactory.decodeFile(path, options);
    }

    public static String reverseCharBytes(String text) {
        char[] data = new char[text.length()];
        text.getChars(0, text.length(), data, 0);
        swapCharBytes(data);
        return String.valueOf(data);
    }

    public static String formatDateMask(String yyyymmdd, String mask) {
        String result = mask;
        if (yyyymmdd == null) {
            return "";
        }
        if (mask == null || mask.equals("")) {
            return yyyymmdd;
        }
        if (yyyymmdd.equals("") && ((mask.indexOf('(') < 0) || (mask.indexOf(')') < 0))) {
            return yyyymmdd; // Do not accept empty except if it has a mask
        }
        String year = CUtil.leftChars(yyyymmdd, 4);
        String month = CUtil.midChars(yyyymmdd, 4, 2);
        String day = CUtil.midChars(yyyymmdd, 6, 2);

        if (month.equals("") && !yyyymmdd.equals("")) {
            month = "01"; // In case of a mask with empty month
        } else if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.equals("") && !yyyymmdd.equals("")) {
            day = "01";
        } else if (day.length() == 1) {
            day = "0" + day;
        }
        result = result.replace("YYYY", year);
        result = result.replace("YYY", rightChars(year, 3));
        result = result.replace("YY", rightChars(year, 2));
        result = result.replace("MM", month);
        result = result.replace("DD", day);
        return result;
    }

    public static boolean encryptBytes(String password, byte[] plainBuffer, int plain, ByteHolder encryptedBytes, IntHolder length, boolean isText, boolean constantIV, boolean useRandomIV, SecureRandom ivGenerator)
    {

        byte[] encBuffer;
        if (isText) {
            encBuffer = new byte[ (50 + plain + ( useRandomIV ? 16 : 0 ) ) * 3 ];
        } else {
            encBuffer = new byte[ 50 + plain + ( useRandomIV ? 16 : 0 ) ];
        }
        int[] encBytes = new int[1];

        byte[] iv;

        if ( useRandomIV )
        {
            iv = new byte[16];
            ivGenerator.nextBytes(iv);
        }
        else
            iv = null;

        boolean ok = NativeDCipher.Encrypt( CUtil.substringBefore(password, "\u0000"), plainBuffer, plain, encBuffer, encBytes, isText, constantIV, iv );
        if ( ok )
        {
            encryptedBytes.data = encBuffer;
            length.value = encBytes[0];
        }
        return ok;

    }

    public static int dayOfWeek( String yyyymmdd ) {
        int yyyy = StringToInt(leftChars(yyyymmdd, 4));
        int mm = StringToInt(midChars(yyyymmdd, 4, 2));
        int dd = StringToInt(midChars(yyyymmdd, 6, 2));
        Calendar c = Calendar.getInstance();

        c.set(yyyy, mm-1, dd);
        return c.get(Calendar.DAY_OF_WEEK) - 1; //Calendar é baseado em 1
    }

    public static byte[] readFileBytes(String path, IntHolder lenPointer) {
        String data = toForwardSlashes(path);
        long lenB = getFileLength( data );

        RandomAccessFile f;
        try {
            f = new RandomAccessFile(data, "r");
        } catch (Exception e1) {
            return null;
        }

        byte[] b = new byte[ (int) lenB ];
        try {
            f.readFully( b, 0, b.length );

            if (lenPointer != null) {
                lenPointer.value = (int) lenB;
            }

            return b;
        } catch (Exception e) {
        } finally {
            try {
                f.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    public static String toLatin1String(String utf8) {
        byte[] bytes;
        try {
            bytes = utf8.getBytes( "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return bytesToLatinString(bytes, bytes.length);
    }

    public static String formatDateTimeMask(String yyyymmddhhnnssMMM, String mask) {
        String result = mask;
        if (yyyymmddhhnnssMMM == null) {
            return "";
        }
        if (mask == null || mask.equals("")) {
            return yyyymmddhhnnssMMM;
        }
        if (yyyymmddhhnnssMMM.equals("") && ((mask.indexOf('(') < 0) || (mask.indexOf(')') < 0))) {
            return yyyymmddhhnnssMMM; // Do not accept empty except if has at least one masking looking piece
        }
        String year = CUtil.leftChars(yyyymmddhhnnssMMM, 4);
        String month = CUtil.midChars(yyyymmddhhnnssMMM, 4, 2);
        String day = CUtil.midChars(yyyymmddhhnnssMMM, 6, 2);
        String hour = CUtil.midChars(yyyymmddhhnnssMMM, 8, 2);
        String minute = CUtil.midChars(yyyymmddhhnnssMMM, 10, 2);
        String second = CUtil.midChars(yyyymmddhhnnssMMM, 12, 2);
        String millis = CUtil.midChars(yyyymmddhhnnssMMM, 14, 3);

        if (month.equals("") && !yyyymmddhhnnssMMM.equals("")) {
            month = "01"; // In case of a mask with empty month
        } else if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.equals("") && !yyyymmddhhnnssMMM.equals("")) {
            day = "01";
        } else if (day.length() == 1) {
            day = "0" + day;
        }

        if (!yyyymmddhhnnssMMM.equals("")) {
            hour = rightChars("00" + hour, 2);
            minute = rightChars("00" + minute, 2);
            second = rightChars("00" + second, 2);
            millis = rightChars("000" + millis, 3);
        }

        if (mask.indexOf("AM/PM") > 0) {
            int i = StringToInt(hour);
            if (i == 0) {
                result = mask.replace("AM/PM", "AM");
                hour = "12";
            } else if (i<12) {
                result = mask.replace("AM/PM", "AM");
            } else if (i==12) {
                result = mask.replace("AM/PM", "PM");
            } else {
                result = mask.replace("AM/PM", "PM");
                hour = CUtil.formatIntPadded( i-12, 2);
            }
        }

        result = result.replace("HH", hour);
        if (!yyyymmddhhnnssMMM.equals("")) {
            result = result.replace("H", intToString(StringToInt(hour)));
        } else {
            result = result.replace("H", hour);
        }
        result = result.replace("MI", minute);
        result = result.replace("SS", second);
        result = result.replace("CCC", leftChars(millis, 3));
        result = result.replace("CC", leftChars(millis, 2));
        result = result.replace("YYYY", year);
        result = result.replace("YYY", rightChars(year, 3));
        result = result.replace("YY", rightChars(year, 2));
        result = result.replace("MM", month);
        result = result.replace("DD", day);

        return result;
    }

    public static String protectValue(Context context, String value, boolean useKeystore, String password) {
        if (value.length() == 0) return "";
        if (!useKeystore) return CUtil.encodeString(value, password, true);
        if (!CDadosCarregados.keystoreKeyReady) {
            if (!createKeystoreKey(context, "KALIPSO_KEYSTORE_KPR_KDB").equals("")) {
                return CUtil.encodeString(value, password, true);
            }
            CDadosCarregados.keystoreKeyReady = true;
        }
        try {
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            java.security.KeyStore.Entry keyStoreEntry = keyStore.getEntry("KALIPSO_KEYSTORE_KPR_KDB", null);
            if (keyStoreEntry == null) {
                return CUtil.encodeString(value, password, true);
            }
            if (keyStoreEntry instanceof java.security.KeyStore.PrivateKeyEntry) {

                java.security.PublicKey publicKey = ((java.security.KeyStore.PrivateKeyEntry) keyStoreEntry).getCertificate().getPublicKey();

                javax.crypto.Cipher inputCipher = null;
                inputCipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");

                inputCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, publicKey);

                java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
                javax.crypto.CipherOutputStream cipherOutputStream = new javax.crypto.CipherOutputStream(
                        outputStream, inputCipher);
                cipherOutputStream.write(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                cipherOutputStream.close();

                // RSA form: alias, empty IV field, encrypted data
                String retVal = "KALIPSO_KEYSTORE_KPR_KDB:" + ":" + android.util.Base64.encodeToString(outputStream.toByteArray(), android.util.Base64.NO_WRAP);
                return retVal;

            } else {
                javax.crypto.SecretKey secretKey = ((java.security.KeyStore.SecretKeyEntry) keyStoreEntry).getSecretKey();
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init ( javax.crypto.Cipher.ENCRYPT_MODE, secretKey );
                byte[] iv = cipher.getIV ();
                byte[] encryptedData = cipher.doFinal ( value.getBytes ( java.nio.charset.StandardCharsets.UTF_8 ) );
                String iV = android.util.Base64.encodeToString( iv, android.util.Base64.NO_WRAP );
                String encrypted = android.util.Base64.encodeToString( encryptedData, android.util.Base64.NO_WRAP );
                return "KALIPSO_KEYSTORE_KPR_KDB:" + iV+":" + encrypted;
            }
        } catch ( Exception ex1 ) {
            return CUtil.encodeString(value, password, true);
        }
    }

    public static int weekNumber( String yyyymmdd )
    {
        int yyyy = StringToInt(leftChars(yyyymmdd, 4));
        int mm = StringToInt(midChars(yyyymmdd, 4, 2));
        int dd = StringToInt(midChars(yyyymmdd, 6, 2));

        int diasDoAno = nextYear(yyyymmdd);
        int semanaInicio = dayOfWeek( yyyymmdd ); // de domingo(0) a sábado(6)
        int semanaAno = dayOfWeek( LongToString(yyyy)+"0101" );

        int result = (diasDoAno+6)/7;
        if (semanaInicio < semanaAno) {
            result += 1;
        }
        return result;
    }

    // Converts a local date and time to UTC and splits it into date and time strings
    public static boolean splitDateTime(String strOutTime, String strTime, StringHolder date, StringHolder time) {
        Calendar c = Calendar.getInstance();
        c.set(StringToInt(leftChars(strOutTime, 4)), StringToInt(midChars(strOutTime, 4, 2))-1, StringToInt(midChars(strOutTime, 6, 2)), StringToInt(leftChars(strTime, 2)), StringToInt(midChars(strTime,2,2)), StringToInt(midChars(strTime,4,2)));
        c.set(Calendar.MILLISECOND, StringToInt(midChars(strTime,6,3)));
        long msDate = c.getTimeInMillis();
        long offset = java.util.TimeZone.getDefault().getOffset(msDate);
        c.setTimeInMillis(msDate - offset);
        date.value = formatDate(c);
        time.value = formatTimeOfDay(c, !CUtil.midChars(strTime,6,3).equals(""));
        return true;
    }

    /**
     * Returns null instead of throwing, so callers must handle null even though ISO-8859-1 is
     * normally always available.
     */
    public static byte[] toLatin1Bytes(String text) {
        try {
            return text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String formatDateTime(String dateText, String format) {
        if (dateText == null) {
            return "";
        }
        if (format == null || format.equals("")) {
            return dateText;
        }
        if (dateText.equals("")) {
            // With empty input, a format containing both '(' and ')' goes on to placeholder
            // substitution; any other format is returned as the empty input.
            if (format.indexOf(40) < 0 || format.indexOf(41) < 0) {
                return dateText;
            }
        }
        String hour;
        String minute;
        String second;
        String msec;
        // Input of 14 or more chars is read as a full stamp with the time at index 8 (HHMMSS, then
        // up to 3 ms digits). Shorter input is read as the time alone from index 0. For example,
        // "0930051" gives hour "09", minute "30", second "05" and ms "1".
        if (dateText.length() >= 14) {
            hour = midChars(dateText, 8, 2);
            minute = midChars(dateText, 10, 2);
            second = midChars(dateText, 12, 2);
            msec = midChars(dateText, 14, 3);
        } else {
            hour = leftChars(dateText, 2);
            minute = midChars(dateText, 2, 2);
            second = midChars(dateText, 4, 2);
            msec = midChars(dateText, 6, 3);
        }
        // Zero-pads non-empty parts so a short ms part "1" becomes "001". Empty input keeps empty
        // parts, so its placeholders are replaced with "".
        if (!dateText.equals("")) {
            hour = rightChars("00" + hour, 2);
            minute = rightChars("00" + minute, 2);
            second = rightChars("00" + second, 2);
            msec = rightChars("000" + msec, 3);
        }
        // The marker is only converted when it is not at index 0. Hour 0 gives "12 AM", 1 to 11
        // give AM, 12 gives "12 PM", and 13 to 23 give PM with hour minus 12, so 13 becomes "01".
        if (format.indexOf("AM/PM") > 0) {
            int h = StringToInt(hour);
            if (h == 0) {
                format = format.replace("AM/PM", "AM");
                hour = "12";
            } else {
                if (h < 12) {
                    format = format.replace("AM/PM", "AM");
                } else {
                    if (h == 12) {
                        format = format.replace("AM/PM", "PM");
                    } else {
                        format = format.replace("AM/PM", "PM");
                        hour = formatIntPadded(h - 12, 2);
                    }
                }
            }
        }
        // Order matters: "HH" must be replaced before "H", and "CCC" before "CC" before "C".
        // Otherwise the shorter token would eat half of the longer one.
        format = format.replace("HH", hour);
        if (!dateText.equals("")) {
            // A single "H" gets the hour without leading zero, so "09" becomes "9".
            format = format.replace("H", intToString(StringToInt(hour)));
        } else {
            format = format.replace("H", hour);
        }
        format = format.replace("MM", minute);
        format = format.replace("MI", minute);
        format = format.replace("SS", second);
        format = format.replace("CCC", msec);
        // "CC" and "C" keep the leading ms digits, so "123" gives "12" and "1", rather than
        // rounding.
        format = format.replace("CC", leftChars(msec, 2));
        format = format.replace("C", leftChars(msec, 1));
        return format;
    }

    /**
     * Returns "" on success, or an error text; the ciphertext goes into encrypted.value. Empty
     * input yields empty ciphertext without touching the keystore.
     */
    public static String encryptUserData(Context context, String value, StringHolder encrypted) {
        String p;
        if (value.length() == 0) {
            encrypted.value = "";
            return "";
        }
        p = "";
        // The flag is set only after the key is ensured without error, so a failed attempt is
        // retried on the next call.
        if (!CDadosCarregados.userKeyEnsured) {
            p = createKeystoreKey(context, "KALIPSO_KEYSTORE_USER");
            if (!p.equals("")) {
                return p;
            }
            CDadosCarregados.userKeyEnsured = true;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry("KALIPSO_KEYSTORE_USER", null);
            if (entry == null) {
                return "Unable to load user key from keystore";
            }
            // The output format tells the key type apart. An RSA key gives ":" followed by Base64
            // ciphertext, with an empty part before the colon. An AES key gives "iv:ciphertext" in
            // Base64. Mode 1 is Cipher.ENCRYPT_MODE, and Base64 flag 2 is NO_WRAP, so there are no
            // line breaks.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                PublicKey publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(1, publicKey);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                CipherOutputStream cos = new CipherOutputStream(baos, cipher);
                cos.write(value.getBytes(StandardCharsets.UTF_8));
                // Closing the stream runs the final RSA block; baos is only complete after
                // close().
                cos.close();
                encrypted.value = ":" + Base64.encodeToString(baos.toByteArray(), 2);
            } else {
                SecretKey secretKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(1, secretKey);
                // GCM makes a fresh IV on each init. It must be stored with the ciphertext, or the
                // value cannot be decrypted.
                byte[] iv = cipher.getIV();
                byte[] ciphertext = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                encrypted.value = Base64.encodeToString(iv, 2) + ":" + Base64.encodeToString(ciphertext, 2);
            }
            return p;
        } catch (Exception e) {
            return exceptionToString(e);
        }
    }

    /**
     * Turns a file mask into a case-insensitive whole-string regex. For example, "*.txt" gives
     * "^(?i).*\.txt$". "", "*" and "*.*" all match everything.
     */
    public static String wildcardToRegex(String wildcard) {
        if (wildcard.equals("*.*") || wildcard.equals("")) {
            wildcard = "*";
        }
        // Dots are escaped first, so the "." added later for "*" and "?" stays a regex wildcard.
        String result = wildcard.replace(".", "\\.");
        return "^(?i)" + result.replace("^", "\\^")
                .replace("$", "\\$")
                .replace("+", "\\+")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("|", "\\|")
                .replace("*", ".*")
                .replace("?", ".") + "$";
    }

    public static void noOpInit(Context context) {
    }

    /**
     * Gives one byte per char, so the result length always equals text.length().
     */
    public static byte[] toByteArray(String text) {
        int len = text.length();
        if (len == 0) {
            return new byte[0];
        }
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = toSignedByte(text.charAt(i));
        }
        return result;
    }

    /**
     * Below 32 bits the whole string is converted in one go. Otherwise 8-bit chunks are taken from
     * the right, each becoming two hex digits. For example, "1111111100000001" (16 bits) becomes
     * "FF01".
     */
    public static String binaryToHex(String binaryText) {
        if (binaryText.length() < 32) {
            return toHex(binaryStringToLong(binaryText));
        }
        String result = "";
        do {
            String chunk = rightChars(binaryText, 8);
            binaryText = leftChars(binaryText, binaryText.length() - 8);
            result = toHex(binaryStringToLong(chunk)) + result;
        } while (binaryText.length() > 0);
        return result;
    }

    public static String errorToString(Error error) {
        if (error.getMessage() == null) {
            return error.toString();
        }
        return error.getMessage() + "\r\n" + error.toString();
    }

    public static String fileCrc32(String filePath) {
        try {
            CRC32 crc = new CRC32();
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                // A read of 0 or less ends the loop. The buffer is only processed up to the count
                // actually read.
                if (read <= 0) {
                    break;
                }
                crc.update(buffer, 0, read);
            }
            fis.close();
            // The value is not zero-padded to 8 digits; toHex only pads a single digit to two.
            return toHex(crc.getValue()).toUpperCase();
        } catch (Exception fe) {
            return "";
        }
    }

    public static String toBinaryString(long value) {
        return Long.toBinaryString(value);
    }

    public static byte[] toUtf16Bytes(String s) {
        char[] chars = s.toCharArray();
        byte[] result = new byte[chars.length * 2];
        for (int j = 0; j < chars.length; j++) {
            int i = j * 2;
            char c = chars[j];
            // Writes little-endian with no byte-order mark: 'A' (0x41) gives 41 00.
            result[i] = (byte) (c & 255);
            result[i + 1] = (byte) ((c & 65280) >> 8);
        }
        return result;
    }

    public static int parseBinaryInt(String binaryText) {
        if (binaryText.equals("")) {
            return 0;
        }
        try {
            return Integer.parseInt(binaryText, 2);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String exceptionToString(Throwable e) {
        if (e.getMessage() == null) {
            return e.toString();
        }
        return e.getMessage() + "\r\n" + e.toString();
    }

    public static String crc32Hex(byte[] data, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return toHex(crc.getValue()).toUpperCase();
    }

    /**
     * Pads only a one-digit result, so 0xA gives "0A" while 0x123 stays "123".
     */
    public static String toHex(long value) {
        String hexValue = Long.toHexString(value).toUpperCase();
        if (hexValue.length() == 1) {
            return "0" + hexValue;
        }
        return hexValue;
    }

    public static float parseFloatSafe(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public static long binaryStringToLong(String binaryText) {
        if (binaryText.equals("")) {
            return 0L;
        }
        try {
            return Long.parseLong(binaryText, 2);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String extractEnclosed(String open, String text, String close) {
        return extractDelimited(open, text, close, true);
    }

    public static String fileHmacSha256(String filePath, String key) {
        try {
            Mac mac = Mac.getInstance("hmacSHA256");
            // The key is turned into bytes one per char, not via UTF-8.
            mac.init(new SecretKeySpec(toByteArray(key), "hmacSHA256"));
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                mac.update(buffer, 0, read);
            }
            fis.close();
            return bytesToHexSeparated(mac.doFinal(), "").toUpperCase();
        } catch (Exception fe) {
            return "";
        }
    }

    public static String padRight(String text, int len) {
        if (text.length() > len) {
            return leftChars(text, len);
        }
        String result = text;
        for (int i = text.length(); i < len; i++) {
            result = result + " ";
        }
        return result;
    }

    public static String stringToHexChars(String text) {
        int len = text.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            result = result + rightChars("00" + Integer.toHexString(text.charAt(i)), 2);
        }
        return result.toUpperCase();
    }

    public static long binaryToLong(String binaryText) {
        if (binaryText.equals("")) {
            return 0L;
        }
        try {
            return Long.parseLong(binaryText, 2);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * When anchored, text must start with open and end with close (both ignoring case), and the
     * middle is returned. When not anchored, the first openLen chars are skipped unchecked, and
     * the result runs up to the first close (matching case), or "" if there is none.
     */
    public static String extractDelimited(String open, String text, String close, boolean anchored) {
        int openLen = open.length();
        int closeLen = close.length();
        if (anchored) {
            if (leftChars(text, openLen).compareToIgnoreCase(open) != 0
                    || rightChars(text, closeLen).compareToIgnoreCase(close) != 0) {
                return "";
            }
            String result2 = substringFrom(text, openLen);
            return leftChars(result2, result2.length() - closeLen);
        }
        String temp = substringFrom(text, openLen);
        int pos = temp.indexOf(close);
        if (pos >= 0) {
            return leftChars(temp, pos);
        }
        return "";
    }

    public static String hmacSha256Bytes(byte[] data, int len, String key) {
        try {
            Mac mac = Mac.getInstance("hmacSHA256");
            mac.init(new SecretKeySpec(toByteArray(key), "hmacSHA256"));
            mac.update(data, 0, len);
            return bytesToHexSeparated(mac.doFinal(), "").toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatIntPadded(int value, int length) {
        return padNumericString(intToString(value), length);
    }

    public static long parseLongSafe(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String booleanToFlag(boolean value) {
        return value ? "1" : "0";
    }

    public static String substringBefore(String text, String marker) {
        int pos = text.indexOf(marker);
        if (pos < 0) {
            return text;
        }
        return leftChars(text, pos);
    }

    public static String fileMd5(String filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                md.update(buffer, 0, read);
            }
            fis.close();
            return bytesToHexSeparated(md.digest(), "").toUpperCase();
        } catch (Exception mde) {
            return "";
        }
    }

    /**
     * A minus sign counts toward width. For example, "-5" at width 4 gives "-005". Up to width 9,
     * a fixed 9-zero prefix is used. Wider widths pad in a loop and may cut the number from the
     * left.
     */
    public static String padNumericString(String numStr, int width) {
        // 45 is '-'.
        boolean neg = numStr.indexOf(45) >= 0;
        if (neg) {
            numStr = numStr.replace("-", "");
            width--;
        }
        if (width > 9) {
            String result = rightChars(numStr, width);
            while (result.length() < width) {
                result = "0" + result;
            }
            if (!neg) {
                return result;
            }
            return "-" + result;
        }
        String result2 = rightChars("000000000" + numStr, width);
        if (!neg) {
            return result2;
        }
        return "-" + result2;
    }

    public static String encodeUtf7(String text) {
        try {
            byte[] data = text.getBytes("UTF-7");
            return bytesToLatinString(data, data.length);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * If offset + len runs past the array, len is cut to what remains.
     */
    public static String bytesToHex(byte[] data, int offset, int len) {
        String result = "";
        if (data == null) {
            return "";
        }
        if (data.length < offset + len) {
            len = data.length - offset;
        }
        for (int i = 0; i < len; i++) {
            result = result + rightChars("00" + Integer.toHexString(data[i + offset] & 255), 2);
        }
        return result.toUpperCase();
    }

    public static String substringAfterChar(String text, String marker) {
        int pos = text.indexOf(marker);
        if (pos < 0) {
            return text;
        }
        return substringFrom(text, pos + 1);
    }

    public static String md5HexBytes(byte[] data, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, len);
            return bytesToHexSeparated(md.digest(), "").toUpperCase();
        } catch (Exception mde) {
            return "";
        }
    }

    /**
     * Only paths under external storage, public Downloads or the app's external files dir are
     * handed to the media scanner. All errors, including a null files dir, are ignored.
     */
    public static void scanMediaFile(Context context, String path) {
        boolean trusted = false;
        try {
            if (path != null) {
                if (path.length() != 0 && context != null) {
                    if (path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        trusted = true;
                    } else {
                        if (path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                            trusted = true;
                        } else {
                            if (path.startsWith(context.getExternalFilesDir(null).getAbsolutePath())) {
                                trusted = true;
                            }
                        }
                    }
                    if (trusted) {
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static byte[] toUtf7Bytes(String text) {
        try {
            return text.getBytes("UTF-7");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String bytesToHexSeparated(byte[] data, String separator) {
        String result = "";
        if (data == null) {
            return "";
        }
        int len = data.length;
        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(data[i] & 255);
            if (i > 0) {
                result = result + separator;
            }
            result = result + rightChars("00" + hex, 2);
        }
        return result.toUpperCase();
    }

    /**
     * Fields are numbered from 0. For example, "a,b,c" with index 1 gives "b". A missing field
     * gives "", and text without the delimiter is field 0 as a whole.
     */
    public static String getDelimitedField(String text, int fieldIndex, char delimiter) {
        if (text == null) {
            return "";
        }
        int pos = text.indexOf(delimiter);
        if (pos < 0) {
            return fieldIndex == 0 ? text : "";
        }
        if (fieldIndex == 0) {
            return leftChars(text, pos);
        }
        int fieldLen = 1;
        while (true) {
            int before = pos + 1;
            int next = text.indexOf(delimiter, before);
            if (next < 0) {
                return fieldLen == fieldIndex ? substringFrom(text, before) : "";
            }
            fieldLen++;
            if (fieldLen > fieldIndex) {
                // next - pos - 1 is the field length between the two delimiters.
                return next < 0 ? substringFrom(text, before) : midChars(text, before, next - pos - 1);
            }
            pos = next;
        }
    }

    public static String fileCipherDigest(String filePath, String key, int mode) {
        try {
            long fileLen = getFileLength(filePath);
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            // The whole file is read into memory, and its length is cast to int.
            int size = (int) fileLen;
            byte[] data = new byte[size];
            raf.readFully(data, 0, size);
            raf.close();
            PKCS5S2ParametersGenerator cipher = new PKCS5S2ParametersGenerator(new SHA256Digest());
            cipher.init(data, toByteArray(key), mode);
            // Asks for 256 bits, giving 64 hex chars; any error gives "".
            return bytesToHexSeparated(((KeyParameter) cipher.generateDerivedParameters(256)).getKey(), "").toUpperCase();
        } catch (Exception fe) {
            return "";
        }
    }

    public static void playBeep() {
        // Blocks the caller about 50 ms so the tone can play before release.
        ToneGenerator tg = new ToneGenerator(1, 100);
        tg.startTone(24);
        sleepMillis(50);
        tg.release();
    }

    public static String encodeUtf8Chars(String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            return bytesToLatinString(data, data.length);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        return bytesToLatinString(data, data.length);
    }

    /**
     * Same as getDelimitedField but with a multi-char delimiter. For example, "a::b" with "::" and
     * index 1 gives "b". A negative index gives "".
     */
    public static String getDelimitedFieldStr(String text, int fieldIndex, String delimiter) {
        if (fieldIndex < 0) {
            return "";
        }
        if (text == null) {
            return "";
        }
        int delimLen = delimiter.length();
        int pos = text.indexOf(delimiter);
        if (pos < 0) {
            return fieldIndex == 0 ? text : "";
        }
        if (fieldIndex == 0) {
            return leftChars(text, pos);
        }
        int fieldLen = 1;
        while (true) {
            int before = pos + delimLen;
            int next = text.indexOf(delimiter, before);
            if (next < 0) {
                return fieldLen == fieldIndex ? substringFrom(text, before) : "";
            }
            fieldLen++;
            if (fieldLen > fieldIndex) {
                return next < 0 ? substringFrom(text, before) : midChars(text, before, next - pos - delimLen);
            }
            pos = next;
        }
    }

    public static String cipherDigestBytes(byte[] data, int len, String key, int mode) {
        try {
            PKCS5S2ParametersGenerator cipher = new PKCS5S2ParametersGenerator(new SHA256Digest());
            cipher.init(data, toByteArray(key), mode);
            return bytesToHexSeparated(((KeyParameter) cipher.generateDerivedParameters(256)).getKey(), "").toUpperCase();
        } catch (Exception ce) {
            return "";
        }
    }

    /**
     * Does nothing until the main activity reference is set.
     */
    public static void showMessage(String message, Context context) {
        if (CDadosCarregados.m_androidMainActivity == null) {
            return;
        }
        showAlertDialog("", message, context);
    }

    public static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToLatinString(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        if (len == 0) {
            return "";
        }
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            if (data[i] < 0) {
                c[i] = (char) (data[i] + 256);
            } else {
                c[i] = (char) data[i];
            }
        }
        return String.valueOf(c);
    }

    public static String trailingDigits(String text) {
        String result = "";
        // Collects digits from the end until the first non-digit, so "ab12" gives "12" and "12ab"
        // gives "".
        for (int i = text.length() - 1; i >= 0 && Character.isDigit(text.charAt(i)); i--) {
            result = text.charAt(i) + result;
        }
        return result;
    }

    public static String fileSha256(String filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                md.update(buffer, 0, read);
            }
            fis.close();
            return bytesToHexSeparated(md.digest(), "").toUpperCase();
        } catch (Exception mde) {
            return "";
        }
    }

    public static void showAlertDialog(String title, String message, Context context) {
        if (CDadosCarregados.m_androidMainActivity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    public static byte[] toUtf16LeBytes(String s) {
        try {
            return s.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static char byteToUnsignedChar(byte value) {
        return value < 0 ? (char) (value + 256) : (char) value;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Each 2 hex chars become 8 binary digits, working from the right. For example, "F01" gives
     * "0000111111110001". An odd leading char gets its own byte.
     */
    public static String toBinaryPadded(String hexText) {
        String result = "";
        do {
            String chunk = rightChars(hexText, 2);
            hexText = leftChars(hexText, hexText.length() - 2);
            result = rightChars("00000000" + toBinaryString(parseHexLong(chunk)), 8) + result;
        } while (hexText.length() > 0);
        return result;
    }

    /**
     * Shows the dialog on the handler's thread, so it can be called from a background thread.
     */
    public static void postAlertDialog(final String title, final String message, final Context context, Handler handler) {
        if (CDadosCarregados.m_androidMainActivity == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                CUtil.showAlertDialog(title, message, context);
            }
        });
    }

    public static void acquireWakeLockPulse(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService("power");
            if (pm != null) {
                // The lock is acquired and released almost at once. Failures are swallowed, since
                // this is only a pulse.
                PowerManager.WakeLock wakeLock = pm.newWakeLock(536870918, "IdleTimerReset");
                wakeLock.acquire();
                try {
                    Thread.sleep(0L, 1);
                } catch (InterruptedException e) {
                }
                wakeLock.release();
            }
        } catch (Exception e2) {
        }
    }
    /**
     * Builds a 256-entry table from polynomial 0x04c11db7 on every call, then runs the input bytes
     * through it. The register starts at all ones, and only the low 32 bits are inverted at the
     * end. The result is upper-case hex.
     */
    public static String computeCrc32(String sInput)
	{
		long	crc;
		int		i;
		int		j;
		int		iLen = sInput.length();
		long[]  crcTable = new long[256];
		long	ulPoly = 0x04c11db7;

		for (i = 0; i <= 0xFF; i++) {
			crcTable[i] = reverseBits(i, (byte)8) << 24;
			for (j = 0; j < 8; j++) 
				crcTable[i] = (crcTable[i] << 1) ^ (((crcTable[i] & ~0x7fffffffL) != 0) ? ulPoly : 0);
			crcTable[i] = reverseBits(crcTable[i], (byte)32);
		}

		byte[] aBytes = toByteArray(sInput);
		int iBufPos = 0;
		crc = 0xFFFFFFFF;
		while (iLen-- != 0)
			crc = (crc >> 8) ^ crcTable[(int)(aBytes[iBufPos++] ^ (crc & 0xFF))];

		// The cast to int keeps only the low 32 bits before inverting, so the upper half of the
		// long register has no effect on the result.
		long nCrc32Val = ~(int)crc;
		return toHex(nCrc32Val).toUpperCase();
	}	


    /**
     * Returns the iSel-th (0-based) direct child element whose name matches sType, ignoring case.
     * Only when no direct child matches and bRecurse is set does it search each child element's
     * subtree in document order, and the count restarts at zero inside every subtree.
     */
    public static Element findChildElement(Element rootCur, int iSel, String sType, boolean bRemNS, boolean bRecurse)
     {
         /* iSel is '0' based */
        if (rootCur == null)
            return(null);

        int iEls = (int)rootCur.getChildNodes().getLength();
        if (iEls == 0)
            return(null);

        int iHits = 0;
        NodeList axc = rootCur.getChildNodes();
        int ii = 0;

        for (ii = 0; ii < iEls; ++ii)
        {
            if (axc.item(ii).getNodeType() == Node.ELEMENT_NODE)
            {
                if (getNodeName2(axc.item(ii), bRemNS).equalsIgnoreCase(sType))
                {
                    ++iHits;
                    if (iHits > iSel)
                        return((Element)axc.item(ii));
                }
            }
        }
        // Reached only when fewer than iSel+1 direct children matched. Direct hits found above are
        // not carried into the subtree search.
        if (bRecurse)
        {	
            for (ii = 0; ii < iEls; ++ii)
            {
                if (axc.item(ii).getNodeType() == Node.ELEMENT_NODE)
                {
                    Element xn = findChildElement((Element)axc.item(ii), iSel, sType, bRemNS, bRecurse);
                    if (xn != null)
                        return(xn);	
                }
            }	
        }

        return(null);
    }	

    /**
     * Odd-length input is left-padded with '0', so "ABC" becomes "0ABC" and gives {0x0A, 0xBC}.
     * The array is sized for the whole string. Parsing stops at the first pair that is not hex,
     * and every later byte stays 0.
     */
    public static byte[] hexToBytes(String sInp)
	{
		int iNumBytes;
		if (sInp.length() % 2 == 1)
			sInp = "0" + sInp;
		iNumBytes = sInp.length() / 2;
		byte[] baData = new byte[iNumBytes];
		int ii = 0;
		int jj = 0;

		String s2 = midChars(sInp, ii, 2);
		while (!s2.equals(""))
		{
			short ss;
			try
			{
				ss = Short.parseShort(s2, 16);
			}
			catch(Exception e1)
			{
				break;
			}

			baData[jj] = (byte)ss;
			++jj;
			ii += 2;
			s2 = midChars(sInp, ii, 2);
		}
		return(baData);
	}		



	/**
	 * Blocks the calling thread, polling every 250 ms, until Yes (1) or No (0) is clicked. The
	 * dialog is posted through diagHandler, so if that handler runs on the calling thread the loop
	 * never ends. When m_androidMainActivity is null nothing is shown and result is left
	 * unchanged.
	 */
	public static void showConfirmDialog(final String szTitle, final String szPrompt, final Context dlgContext, Handler diagHandler, final IntHolder result)
	{
			/* Show a Yes/No confirmation dialog, and wait for the user to click either button					*/

		if (CDadosCarregados.m_androidMainActivity != null)
		{
			{
				result.value = -1;	/* no answer yet */ 
				
				/* create a Runnable object that Android will call on the thread used by the user interface	*/
				Runnable showDiag = new Runnable()
				{
					@Override
					public void run()
					{
						AlertDialog.Builder builderProg = new AlertDialog.Builder(dlgContext);
						builderProg.setMessage(szPrompt);
						builderProg.setTitle(szTitle);
						builderProg.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
						   @Override
						   public void onClick(DialogInterface dialog, int id)
						   {
							   result.value = 1;	/* user clicked the Yes button */
						   }
						});
						builderProg.setNegativeButton("No", new DialogInterface.OnClickListener() 
						{
						   @Override
						   public void onClick(DialogInterface dialog, int id)
						   {
							   result.value = 0;	/* user clicked the No button */
						   }
						});
						builderProg.setCancelable(false);
						builderProg.show();
					}
				};
			
				/* tell Android to call the above Runnable object */
				diagHandler.post(showDiag);
				
				/* wait for the user to click either the Yes or No button */
				while (result.value < 0)
					sleepMillis(250);	
			}
		}
	

	}		

	/**
	 * Takes two "HHMMSS" strings and returns start minus end as "HHMMSS". Both times are placed on
	 * the same fixed day in GMT, so daylight-saving shifts cannot change the gap. For example,
	 * start "013000" and end "001500" give "011500".
	 */
	public static String subtractTimes(String sStart, String sEnd)
	{
		Calendar t1Cal = Calendar.getInstance();
		t1Cal.setTimeZone(java.util.TimeZone.getTimeZone("GMT+0"));
		t1Cal.set(2000, 1, 1, StringToInt(leftChars(sStart, 2)), StringToInt(midChars(sStart, 2, 2)), StringToInt(midChars(sStart, 4, 2)));
		t1Cal.set(Calendar.MILLISECOND, 0);
		Calendar t2Cal = Calendar.getInstance();
		t2Cal.setTimeZone(java.util.TimeZone.getTimeZone("GMT+0"));
		t2Cal.set(2000, 1, 1, StringToInt(leftChars(sEnd, 2)), StringToInt(midChars(sEnd, 2, 2)), StringToInt(midChars(sEnd, 4, 2)));
		t2Cal.set(Calendar.MILLISECOND, 0);

		long lResult = t1Cal.getTimeInMillis() - t2Cal.getTimeInMillis();
		long lHours = lResult / (1000L * 60L * 60L);
		lResult -= (lHours * 1000L * 60L * 60L);
		long lMinutes = lResult / (1000L * 60L);
		lResult -= (lMinutes * 1000L * 60L);
		long lSeconds = lResult / (1000L);

		return(formatIntPadded((int)lHours, 2) + formatIntPadded((int)lMinutes, 2) + formatIntPadded((int)lSeconds, 2));
	}



	/**
	 * Returns "yyyyMMdd". Calendar months are 0-based, hence the +1.
	 */
	public static String formatDate(Calendar calDate)
	{
		String sResult;

		sResult = intToString(calDate.get(Calendar.YEAR));
		while (sResult.length() < 4)
			sResult = "0" + sResult;

		String sMon = intToString(calDate.get(Calendar.MONTH) + 1);
		while (sMon.length() < 2)
			sMon = "0" + sMon;
		sResult += sMon;

		String sDay = intToString(calDate.get(Calendar.DATE));
		while (sDay.length() < 2)
			sDay = "0" + sDay;
		sResult += sDay;

		return(sResult);
	}		




    /* a version of findChildElement that can restart its search, using status variables that are saved from the previous invocation */
    public static Element findChildElementResumable(Element rootCur, int iSel, String sType, boolean bRemNS, boolean bRecurse, IntHolder iStart, IntHolder iHits)
     {
         /* iSel is '0' based */
        if (rootCur == null)
            return(null);

        int iEls = (int)rootCur.getChildNodes().getLength();
        if (iEls == 0)
            return(null);

        // The caller owns iHits and iStart and must reset them before a new search. On a hit,
        // iStart points just past the match and iHits holds the running count.
        int iHitCount = iHits.value;	/* retrieve caller's current number of hits */

        NodeList axc = rootCur.getChildNodes();
        int ii;
		// Resumes at the child index saved by the previous call.
		for (ii = iStart.value; ii < iEls; ++ii)	
        {
            if (axc.item(ii).getNodeType() == Node.ELEMENT_NODE)
            {
                if (getNodeName2(axc.item(ii), bRemNS).equalsIgnoreCase(sType))
                {
                    ++iHitCount;
                    if (iHitCount > iSel)
                    {
						/* found the correct nth match - save caller's iHits and iStart values */
						iStart.value = (ii + 1);	/* resume search at next child after this one on return */
						iHits.value = iHitCount;
                        return((Element)axc.item(ii));
                    }
                }
            }
        }
        if (bRecurse)
        {	
            for (ii = 0; ii < iEls; ++ii)
            {
                if (axc.item(ii).getNodeType() == Node.ELEMENT_NODE)
                {
                    // The same holders are passed down, so a child's search starts at the iStart
                    // index saved from the parent level and adds to the same hit count.
                    Element xn = findChildElementResumable((Element)axc.item(ii), iSel, sType, bRemNS, bRecurse, iStart, iHits);
                    if (xn != null)
                       return(xn);	
                }
            }	
        }

        return(null);
    }


    
	/**
	 * Returns 0 for empty input, text that is not hex, and values above 0x7FFFFFFF such as
	 * "FFFFFFFF". None of these can be told apart from a real "0".
	 */
	public static int parseHexInt(String sInput)
	{
		/* convert a hex digit string to int	*/

		if (sInput.equals(""))
			return(0);

		int iOut = 0;
		try
		{
			iOut = Integer.parseInt(sInput, 16);
		}
		catch(Exception lre1)
		{
			return(0);
		}

		return(iOut);
	}		


	/**
	 * Returns amount * from / to. A to of 0 yields Infinity or NaN, not an exception.
	 */
	public static double scaleValue(double amount, double from, double to)
	{
		return((amount * from) / to);
	}


	/**
	 * "HHMMSS" followed by fraction digits is formatted as "HH:MM:SS.fraction", and at most 9
	 * fraction digits are kept. For example, "123456789" becomes "12:34:56.789".
	 */
	public static String formatTimeString(String sTime)
	{
		if (sTime.equals(""))
			return("");	// blank input stays blank
		else
			return(leftChars(sTime, 2) + ":" + midChars(sTime, 2, 2) + ":" + midChars(sTime, 4, 2) + "." + midChars(sTime, 6, 9));
	}



	/**
	 * Returns "yyyyMMddHHmmss", with 3 millisecond digits appended when bIncMills is set.
	 */
	public static String formatDateTime(Calendar calDate, boolean bIncMills)
	{
		String sResult;

		sResult = intToString(calDate.get(Calendar.YEAR));
		while (sResult.length() < 4)
			sResult = "0" + sResult;

		String sMon = intToString(calDate.get(Calendar.MONTH) + 1);
		while (sMon.length() < 2)
			sMon = "0" + sMon;
		sResult += sMon;

		String sDay = intToString(calDate.get(Calendar.DATE));
		while (sDay.length() < 2)
			sDay = "0" + sDay;
		sResult += sDay;

		String sHr = intToString(calDate.get(Calendar.HOUR_OF_DAY));
		while (sHr.length() < 2)
			sHr = "0" + sHr;
		sResult += sHr;

		String sMin = intToString(calDate.get(Calendar.MINUTE));
		while (sMin.length() < 2)
			sMin = "0" + sMin;
		sResult += sMin;

		String sSec = intToString(calDate.get(Calendar.SECOND));
		while (sSec.length() < 2)
			sSec = "0" + sSec;
		sResult += sSec;

		if (bIncMills)
		{
			String sMsec = intToString(calDate.get(Calendar.MILLISECOND));
			while (sMsec.length() < 3)
				sMsec = "0" + sMsec;
			sResult += sMsec;
		}

		return(sResult);
	}



	public static int indexOfByte(byte[] haystack, int iStart, int iEnd, byte searchFor)
	{
		// look for the specified byte in haystack, starting iStart and not including iEnd
		for (int i = iStart; i < iEnd; ++i)
		{
			if (haystack[i] == searchFor)
				return(i);
		}
		return(-1);
	}

	/**
	 * Same rules as parseHexInt. Values above 0x7FFFFFFFFFFFFFFF, and text that is not hex, return
	 * 0.
	 */
	public static long parseHexLong(String sInput)
	{
		/* convert a hex digit string to long	*/

		if (sInput.equals(""))
			return(0);

		long lOut = 0;
		try
		{
			lOut = Long.parseLong(sInput, 16);
		}
		catch(Exception lre1)
		{
			return(0);
		}

		return(lOut);
	}		



    /**
     * Casts each char to a byte, so only the low 8 bits of each char are kept. The buffer must
     * hold bufOffset + stringLength bytes.
     */
    public static void copyStringToBytes(String stringContent, int stringLength, byte[] buffer, int bufOffset)
    {
       // copy a string to an offset within a byte buffer
        for (int xi = 0; xi < stringLength; ++xi)
            buffer[bufOffset + xi] = (byte)stringContent.charAt(xi);
    }


	public static String trimBothSides(String s)
	{
		s = trimTrailingSpaces(s);
		return(trimLeadingSpaces(s));
	}


	public static String formatTimeOfDay(Calendar calDate, boolean bMills)
	{
		/* same as formatDateTime, but without date part */

		String sResult = "";

		String sHr = intToString(calDate.get(Calendar.HOUR_OF_DAY));
		while (sHr.length() < 2)
			sHr = "0" + sHr;
		sResult += sHr;

		String sMin = intToString(calDate.get(Calendar.MINUTE));
		while (sMin.length() < 2)
			sMin = "0" + sMin;
		sResult += sMin;

		String sSec = intToString(calDate.get(Calendar.SECOND));
		while (sSec.length() < 2)
			sSec = "0" + sSec;
		sResult += sSec;

		if (bMills)
		{
			String sMsec = intToString(calDate.get(Calendar.MILLISECOND));
			while (sMsec.length() < 3)
				sMsec = "0" + sMsec;
			sResult += sMsec;
		}

		return(sResult);
	}


	/**
	 * This is a plain left-to-right scan. For example, haystack "abcbcd" with needle "bcd" tries
	 * index 1, then 3, and returns 3.
	 */
	public static int indexOfBytes(byte[] haystack, int haystackLen, byte[] needle, int needleLen)
	// return the index of the start of the first occurence of needle, starting at index 0 of haystack.  Return -1 if no match is found,
	// or if the length of either parameter is 0
	{
		if (haystackLen == 0)
			return(-1);
		if (needleLen == 0)
			return(-1);

		int startIdx = 0;
		for ( ; ; )
		{
			startIdx = indexOfByte(haystack, startIdx, haystackLen, needle[0]);
			if (startIdx < 0)
				return(-1);		// no match possible
			// This check also keeps the compare loop below inside haystackLen.
			if (startIdx + needleLen > haystackLen)
				return(-1);		// not enough bytes left for a match
			boolean noMatch = false;
			for (int i = 1; i < needleLen; ++i)
			{
				if (haystack[startIdx+i] != needle[i])
				{
					noMatch = true;
					break;
				}
			}
			if (noMatch)
				startIdx++;
			else
				break;	// found a match
		}

		return(startIdx);
	}


	/**
	 * Each hex pair becomes one char in the range 0-255. Odd input is left-padded with '0', and
	 * parsing stops at the first pair that is not hex.
	 */
	public static String hexToString(String sInput, boolean bMarkZeros)
	{
		/* insert <0> for a null byte if bMarkZeros set			*/

		String sOut = "";
		if (sInput.length() % 2 == 1)
			sInput = "0" + sInput;					// left pad to insure valid hex string 
		String s2 = midChars(sInput, 0, 2);			// has 2 chars [0]=1st byte hi nybble; [1]=1st byte lo nybble
		int iStart = 0;
		while (!s2.equals(""))
		{
			int ii;
			try
			{
				ii = Integer.parseInt(s2, 16);
			}
			catch(Exception lre1)
			{
				break;
			}

			if (bMarkZeros)
			{
				if (ii == 0)
					sOut += "<0>";
				else
					sOut += escapeString(String.valueOf((char)ii), false);
			}
			else
				sOut += String.valueOf((char)ii);
			iStart += 2;
			s2 = midChars(sInput, iStart, 2);
		}

		return(sOut);
	}


	public static String normalizeMacAddress(String sMacAddr)
	{

		sMacAddr = sMacAddr.toUpperCase();
		sMacAddr = sMacAddr.replace('-', ':');
		sMacAddr = sMacAddr.trim();
		return(sMacAddr);
	}



	/**
	 * Strips only ' ' characters. Tabs and line breaks are kept; trimLeadingWhitespace handles
	 * those.
	 */
	public static String trimLeadingSpaces(String sInp)
	{
		String	sOut = sInp;
		int ilen = sOut.length();
		if (ilen > 0)
		{
			int iStart = -1;
			int ii = 0;
			for (ii = 0; ii < ilen; ++ii)
			{
				if (sOut.charAt(ii) != ' ')
				{
					iStart = ii;
					break;
				}
			}
			if (ii == ilen)
				return("");	// all spaces - return empty string

			if (iStart >= 0)
				sOut = substringFrom(sOut, iStart);
		}
		return(sOut);
	}



	/**
	 * Both bounds are checked before any character is read, so out-of-range offsets return false
	 * instead of throwing.
	 */
	public static boolean regionMatches(char[] sourceChar, int sourceOffset, int sourceLength, String targetStr, int targetOffset, int length)
	{
		if ((length + sourceOffset) > sourceLength)
			return(false);
		if ((length + targetOffset) > targetStr.length())
			return(false);
		int ii;
		for (ii = 0; ii < length; ++ii)
		{
			if (sourceChar[ii + sourceOffset] != targetStr.charAt(ii + targetOffset))
				return(false);
		}

		return(true);
	}

	public static int lastIndexOfString(String sInput, String sTarget)
	{
		return(sInput.lastIndexOf(sTarget));
	}	


	public static String toBinaryString(int iInput)
	{
		return(Integer.toBinaryString(iInput));
	}		


	public static String toForwardSlashes(String sInput)
	{
		// return a copy of sInput, with backslashes ('\') replaced by forward slashes ('/')
		String sOutput = sInput;
		sOutput = sOutput.replace('\\', '/');
		return(sOutput);
	}

	public static String trimLeadingWhitespace(String sInput)
	{
		String sOut = sInput;
		int iLen = sInput.length();
		int ii;
		for (ii = 0; ii < iLen; ++ii)
		{
			char cc = sInput.charAt(ii);
			if ( (cc != ' ') && (cc != '\t') && (cc != '\r') && (cc != '\n') )
				break;
		}
		if (ii > 0)
			sOut = substringFrom(sOut, ii);
		return(sOut);
	}

	/**
	 * The index returned is relative to sInputChar, not to the slice. Bad bounds are caught and
	 * reported as -1.
	 */
	public static int indexOfInRange(char[] sInputChar, int iPosStart, int iPosEnd, String sKey, int iStartOffset)	
	{
		/* find sKey (from iStartOffset on) within sInputChar[iPosStart..iPosEnd); -1 if not found or on bad bounds */
		String sMid;
		int iRtn;
		try
		{
			sMid = String.valueOf(sInputChar, iPosStart, (iPosEnd - iPosStart));
			if (iStartOffset > 0)
				sKey = substringFrom(sKey, iStartOffset);
			iRtn = sMid.indexOf(sKey);
		}
		catch(Exception e)
		{
			return(-1);
		}

		if (iRtn < 0)
			return(iRtn);
		else
			return(iRtn + iPosStart);
	}

	
	public static Attr findAttribute(Element pe, String szTarget)
	{	
		if (pe == null)
			return(null);
	
		int ilen = (int)pe.getAttributes().getLength();
		if (ilen == 0)
			return(null);

		NamedNodeMap xn;
		xn = pe.getAttributes();

		for (int ii = 0; ii < ilen; ++ii)
		{
			if (xn.item(ii).getNodeName().equalsIgnoreCase(szTarget))
				return((Attr)(xn.item(ii)));
		}

		return(null);
	}	



	/**
	 * Pads only to 2 digits. Values above 0xFF give more digits, and negative values give 8.
	 */
	public static String toHexByte(int iVal)
	{
		String sValue = Integer.toHexString(iVal);
		if (sValue.length() == 1)
			sValue = "0" + sValue;
		return(sValue);
	}	




	/**
	 * Newton's method, starting from x = 1. For example, A = 27 and n = 3 converges to 3.
	 */
	public static double nthRoot(double A, int n)
	{
		/* Newton iteration for the n-th root of A */
		double x = 1.0;
		double xnew;
		double p;
		double r;
		double TOL = 1.0;
		// Halves TOL until adding it to 1.0 has no effect, which gives the double machine epsilon,
		// 2^-52.
		for ( ; ; )
		{
			if (TOL / 2.0 + 1.0 == 1.0)
				break;
			TOL /= 2.0;
		}
		if (A == 0.0)
			return(0.0);
		// An even root of a negative number, or an n below 1, has no real result.
		if ( (n < 1) || ( (A < 0.0) && ((n & 1) == 0) ) )
			return(Double.NaN);
		for ( ; ; )
		{
			p = Math.pow(x, n - 1);
			xnew = ( (n - 1) * x + (A / p) ) / n;
			r = Math.abs(x - xnew);
			// The test is written as a negation so that a NaN difference also ends the loop
			// instead of spinning forever.
			if (!(r >= (10.0 * TOL * Math.abs(xnew))))
				break;
			x = xnew;
		}
		return(xnew);
	}


	public static String trimTrailingSpaces(String sInp)
	{
		String	sOut = sInp;
		int ilen = sOut.length();
		if (ilen > 0)
		{
			int iEnd = -1;
			int ii = 0;
			for (ii = (ilen - 1); ii >= 0; --ii)
			{
				if (sOut.charAt(ii) != ' ')
				{
					iEnd = ii;
					break;
				}
			}
			if (ii < 0)
				return("");		// all spaces - return empty string

			if (iEnd >= 0)
			{
				// An index of 4 means the first 5 characters are kept.
				++iEnd;	/* leftChars takes a '1' based length, while iEnd is a 0' based ending position */
				sOut = leftChars(sOut, iEnd);
			}
		}
		return(sOut);
	}		


	public static void swapCharBytes(char[] a)
	{
		int ilen = a.length;
		for (int ii = 0; ii < ilen; ++ii)
			a[ii] = (char)CUtil.swapShortBytes(a[ii]);
	}	

	/**
	 * Computes iDpi * target / 72, rounded. For example, 100 with a target of 0 (96 DPI) gives
	 * 133.33, which rounds to 133.
	 */
	public static int convertDpi(int iDpi, int iTargetDpi)
	/* convert iDpi (assumed as 72 DPI) to iTargetDpi					*/
	/* iTargetDpi==0 means 96 DPI										*/
	{
		if (iTargetDpi == 0)
			iTargetDpi = 96;
		double dResult = scaleValue((double)iDpi, (double)iTargetDpi, 72);	
		return((int)Math.round(dResult));
	}


	public static String intToString(int iIn)
	{
		return(String.valueOf(iIn));
	}


	/**
	 * Values are round-tripped through a double with 10 decimals, so "5.0" becomes "5" and
	 * non-numeric text becomes "0".
	 */
	public static String normalizeNumber(String numStr)
    /* format an Integer or float number.  Return '0' if the string	*/
    /* is null or blank, or if it cannot be converted				*/
    /* a trailing '.0' is removed									*/
	{
		if (numStr == null)
			return("0");
		if (numStr.equals(""))
			return("0");

		String sResult = "";
		try
		{
			double dd = CUtil.StringToDouble(numStr);
			sResult = CUtil.DoubleToString(dd, 30, 10);		// round off any error introduced into float	
			if (sResult.length() == 0)
				return("0");
			if (sResult.endsWith(".0"))
				sResult = CUtil.leftChars(sResult, sResult.length() - 2);
		}
		catch(Exception exc1) { return("0"); }
			
		return(sResult);
	}		


    /**
     * Any exception or OutOfMemoryError returns the input bitmap unchanged. Only 90, 180 and 270
     * degree orientations rotate; mirrored and unknown orientations return the bitmap as it is.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String imageFile, Context context)
    // rotate bitmap according to imageFile's EXIF data.  'context' is the context to be used to open the input file, if imageFile starts with "content://"
    {
        try
        {
            InputStream in = null;
            ExifInterface exif;
            if ( (CUtil.startsWithIgnoreCase(imageFile, "content://")) && (context != null) )
            {
                in = context.getContentResolver().openInputStream(Uri.parse(imageFile));

                NoOp.noOp();
                exif = ExifReader.readExif(in);
            }
            else
            {
                exif = new ExifInterface(imageFile);
            }

            int rot = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);   // get rotation
            // The stream is needed only until the orientation has been read.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch(Exception e) { }
            }

            Matrix matrix = new Matrix();

            switch(rot)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    return(bitmap);     // no rotation needed
            }

            // The filter flag is set to true, so the rotated pixels are smoothed rather than
            // sampled.
            Bitmap returnedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (returnedBitmap != null)
                return(returnedBitmap);
        }
        catch(Exception | OutOfMemoryError e)
        {
        }
        return(bitmap);
    }

	/**
	 * Only the low 16 bits are used, and anything above is dropped. For example, 0x1234 becomes
	 * 0x3412.
	 */
	public static int swapShortBytes(int iInput)
	{
		// swap the two bytes of a short
		int iUpper = iInput & 0xFF;
		int iLower = iInput & 0xFF00;
		iLower = iLower >> 8;
		iUpper = iUpper << 8;
		int iOut = iLower + iUpper;
		return(iOut);
	}


	/**
	 * Spaces, '#', '+' and non-ASCII characters pass through unchanged.
	 */
	public static String urlEncode(String sInput)
	/* translate characters not normally allowed in a URI to their hex equivalent	*/

	/*		CHARACTER	DESCRIPTION			URL-ENCODING 								*/
	/*			<		Less Than				%3C										*/
	/*			>		Greater Than			%3E										*/
	/*			/		Forward Slash			%2F										*/
	/*			%		Percent					%25										*/
	/*			?		Question Mark			%3F										*/
	/*			&		Ampersand				%26										*/
	/*			"		Quotation Marks			%22										*/
	{
		String	sOut;
		char	cChar;
		int		ii;
		int		ilen = sInput.length();
		
		sOut = "";
		for (ii = 0; ii < ilen; ++ii)
		{
			cChar = sInput.charAt(ii);
			switch(cChar)
			{
				case '<':
					sOut += "%3C";
					break;
				case '>':	
					sOut += "%3E";
					break;
				case '/':
					sOut += "%2F";
					break;
				case '%':
					sOut += "%25";
					break;
				case '?':
					sOut += "%3F";
					break;
				case '&':
					sOut += "%26";
					break;
				case '"':
					sOut += "%22";
					break;
				default:
					sOut += sInput.charAt(ii);
					break;
			}
		}
		return(sOut);
	}		




	/**
	 * The sum of the three channels ranges from 0 to 765, and anything at or below 550 counts as
	 * dark.
	 */
	public static boolean isDarkColor(int color)
	{
		return(Color.red(color) + Color.green(color) + Color.blue(color) <= 275 * 2);
	}


    /**
     * pData[0] is read without a check, so pCount must be at least 1. In the worst case each input
     * byte produces 2 output bytes, and pDestBuffer needs that much room or put throws
     * BufferOverflowException. For example, 05 05 05 becomes C3 05, and a single D0 becomes C1 D0.
     */
    public static void runLengthEncode(byte[] pData, int pCount, ByteBuffer pDestBuffer)
    /* run-length encode pData[0..pCount) and append the result to pDestBuffer.		*/
    /* A run of a repeated byte value is written as an escape byte (0xC0 | count)	*/
    /*		followed by the value; a run can be up to 63 bytes long.				*/
    /* A single byte whose two high bits are both set is also preceded by an		*/
    /*		escape byte (0xC1), so that it is not taken for an escape byte itself.	*/
    {
            byte cCompare;		
            byte cNew; 
            int iDupeCnt = 1;	
            int xi;

			xi = 0;
            cCompare = (byte)pData[0];
            ++xi;	
            for (; xi < pCount; ++xi)
            {
				cNew = (byte)pData[xi];

				/* see if cNew is a repeat-of or not-a-repeat-of cCompare	*/

				if (cNew == cCompare)
				{
					/* found a duplicate of cCompare, have we exceeded max allowed of 63 in a row?			*/
					if (iDupeCnt < 63)
						++iDupeCnt;		/* just update count, to be written later						*/
					else
					{
						/* max run length reached: write the escape byte and the value, then start a new	*/
						/* run of the same value with this byte as its first one							*/
						pDestBuffer.put((byte)(iDupeCnt | 0xC0));	/* will always be (0x80|0x40|0x3F) */

						// The current byte begins the next run. For example, 70 equal bytes are
						// written as FF v C7 v (63 + 7).
						iDupeCnt = 1;
						pDestBuffer.put(cCompare);
					}
				}
				else
				{
					/* the run of cCompare has ended: write it, with an escape byte if needed		*/

					if (iDupeCnt > 1)											
					{
						/* we encountered a duplicate byte value								*/
						pDestBuffer.put((byte)(iDupeCnt | 0xC0));	// (0xC0 == 0x40 | 0x80)
						pDestBuffer.put(cCompare);
					}
					else
					{
						/* we did not encounter any duplicates									*/
						if ( (cCompare & 0xC0) == 0xC0)
						{
							/* it is not a duplicate, but we know it is a conflict with escape code  */
							pDestBuffer.put((byte)(0xC0 | iDupeCnt));			/* the escape is used, even though no duplicates */
							pDestBuffer.put(cCompare);
						}
						else
						{
							/* no problem, just write the byte value itself							*/
							pDestBuffer.put(cCompare);
						}
					}
			
					// This resets the count for the new run. It is not reached from the max-length
					// branch above, where the count is already 1.
					iDupeCnt = 1;
					cCompare = cNew;
				}
            }

			/* write last run that occurred in original bitstream										*/
            if (iDupeCnt > 1)													
            {
				pDestBuffer.put((byte)(iDupeCnt | 0xC0));
				pDestBuffer.put(cCompare);
			}
            else
            {
				/* single byte at end: escape it only if it conflicts with the escape code */
				if ( (cCompare & 0xC0) == 0xC0)
					pDestBuffer.put((byte)(0xC0 | iDupeCnt));
				pDestBuffer.put(cCompare);
			}

    }


	public static String toBinaryStringLong(long lInput)
	{
		return(Long.toBinaryString(lInput));
	}
}
