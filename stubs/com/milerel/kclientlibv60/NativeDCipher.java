// Stand-in for the JNI cipher of the vendor's native library (NativeDCipher; its .so and data
// format cannot be had). Written from its callers in CUtil (encryptBytes, decryptBuffer,
// decryptFromFile): Encrypt/Decrypt do AES-256/CBC over JCA with a key made from the password by
// SHA-256 and the IV in front of the data, so the stand-in agrees only with itself (a loopback peer
// that uses it), never with a real server. DecryptFromFileOrBuffer, the licence-file reader, is not
// written: the vendor format is not known and no decoder is made up, so it always reports failure
// and licence files stay unread.
package com.milerel.kclientlibv60;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeDCipher
{
	static Cipher cipher(int mode, String password, byte[] iv) throws Exception
	{
		byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}

	static String hex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	static byte[] unhex(String text)
	{
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return data;
	}

	public static boolean Encrypt(String password, byte[] in, int len, byte[] out, int[] outLen, boolean isText, boolean constantIV, byte[] iv)
	{
		try
		{
			if (iv == null)
			{
				iv = new byte[16];
				if (!constantIV)
					new SecureRandom().nextBytes(iv);
			}
			byte[] enc = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(in, 0, len);
			byte[] data = new byte[16 + enc.length];
			System.arraycopy(iv, 0, data, 0, 16);
			System.arraycopy(enc, 0, data, 16, enc.length);
			if (isText)
				data = hex(data).getBytes(StandardCharsets.US_ASCII);
			if (data.length > out.length)
				return false;
			System.arraycopy(data, 0, out, 0, data.length);
			outLen[0] = data.length;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean Decrypt(String password, byte[] in, int len, byte[] out, int[] outLen, boolean legacy, boolean binString, boolean hex)
	{
		try
		{
			byte[] data = Arrays.copyOf(in, len);
			if (hex)
				data = unhex(new String(data, StandardCharsets.US_ASCII).trim());
			if (data.length < 32)
				return false;
			byte[] plain = cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
			if (plain.length > out.length)
				return false;
			System.arraycopy(plain, 0, out, 0, plain.length);
			outLen[0] = plain.length;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The licence-file format is not known: always fails (a non-zero result), leaving out untouched. */
	public static int DecryptFromFileOrBuffer(String key, int[] longKey, String file, byte[] buffer, int len, byte[] out, int[] outLen, boolean legacy, boolean binString, boolean hex)
	{
		outLen[0] = 0;
		return 1;
	}
}
