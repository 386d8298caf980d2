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

	static byte toSignedByte(char value)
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
	static int parseColorOrNone(String key, String default_color)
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

	static int countChildElements(Element e)
	{
		NodeList l = e.getChildNodes();
		int count = 0;

		for (int i = 0; i < l.getLength(); i++)
			if (l.item(i).getNodeType() == Node.ELEMENT_NODE)
				count++;

		return count;
	}

	static boolean hasUtf8Bom(String path)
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
	static void packBits(byte[] bytes_to_pack, int count, byte[] packed_bytes, int bit_number)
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
	static int parseColorOrBlack(String key, String default_color)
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

	static boolean hasUtf16BeBom(String path)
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

	static String decodeAsUtf7(String s)
	{
		return bytesToUtf7String(CUtil.toByteArray(s));
	}

	/**
	 * Each character becomes five output chars, so binary_string_chars needs character_count * 5
	 * slots.
	 */
	static void expandBinaryBits(char[] characters, int character_count, char[] binary_string_chars)
	{
		for (int i = 0; i < character_count; i++)
		{
			String binary_char_string = formatIntPadded(characters[i], 5);

			for (int j = 0; j < 5; j++)
				binary_string_chars[(i*5) + j] = binary_char_string.charAt(j);
		}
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

	static void fillNowDateTimeWithMillis(StringHolder out_date, StringHolder out_time)
	{
		Calendar cal = Calendar.getInstance();

		if (out_date != null)
			out_date.value = formatDate(cal);

		if (out_time != null)
			out_time.value = formatTimeOfDay(cal, true);
	}

	static String bytesToUtf7StringLen(byte[] source, int count)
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

	static String colorToHex(int color)
	{
		// Transparent is written as nine zeros, the same text as opaque black, so the alpha is not
		// kept.
		if (color == Color.TRANSPARENT)
			return "000000000";
		else
			return formatIntPadded(Color.red(color), 3) + formatIntPadded(Color.green(color), 3) + formatIntPadded(Color.blue(color), 3);
	}

	static void fetchPowerManager(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	static void loadPowerManager(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	static void probePowerManager(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Any failure, including missing permission, is swallowed and the device is simply not
	 * rebooted.
	 */
	static void rebootDevice(Context context)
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
	static boolean gmtToLocalDateTime(String date, String time, StringHolder out_date, StringHolder out_time)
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

	static boolean isValidDate(String source, String pattern)
	{
		int year;
		int month;
		int day;

		if (source == null)
			return false;

		if (source.equals(""))
			return false;

		source = normalizeDate(source, pattern);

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

	static String decodeAsUtf8(String s)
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

	static String getElementInnerText(Element e)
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
		String xml = elementToXml(e);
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

	static boolean isValidDateTime(String source, String pattern)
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

	static String archiveFile(int type, String source_file_path, String target_file_path)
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

	static long getFileLength(String path)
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

	static double roundToDecimals(double n, int decimals)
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

	static String bytesToUtf7String(byte[] source)
	{
		if (source == null)
			return "";
		else
			return bytesToUtf7StringLen(source, source.length);
	}

	static boolean isNumericPrefix(String source, int numeric_string_length)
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

	static String getTagNameNoPrefix(Element e, boolean no_prefix)
	{
		if (e == null)
			return "";

		String name = e.getTagName();

		if (no_prefix && name.indexOf(':') >= 0)
			name = substringAfterChar(name, ":");

		return name;
	}

	static boolean isValidTime(String source, String pattern)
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

	static long reverseBits(long h, byte register_width)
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

	static String bytesToUtf8String(byte[] source)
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
			tmp = device.createRfcommSocketToServiceRecord(CDadosCarregados.serialPortUuid);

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
					tmp = device.createInsecureRfcommSocketToServiceRecord(CDadosCarregados.serialPortUuid);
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
}
