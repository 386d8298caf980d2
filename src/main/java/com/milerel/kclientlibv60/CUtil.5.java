package com.milerel.kclientlibv60;
import android.provider.Settings;
import android.util.Base64;

import j$.util.DesugarTimeZone;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class CUtil {
	static DecimalFormat decimalFormat;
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
	static boolean moveFirst(CacheSlot slot) {
		if (slot==null) return false;
		slot.locked=true;
		if (slot.depth<=0) {
			return false;
		}
		slot.length=0;
		slot.locked=false;
		return true;
	}
	static String padWithSeparator(String inputString,int desiredTokens, String delimiterStr, String endWith) {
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
	static public double StringToDouble(String converter) {
		double result = 0;
		try {
			result = Double.parseDouble(converter);
		} catch (NumberFormatException nfe) {
		}
		return result;
	}
	static public int StringToInt(String converter) {
		int result=0;
		try {
			result = Integer.parseInt(converter);
		} catch (NumberFormatException nfe) {
			result=(int)(StringToDouble(converter));
		}
		return result;
	}
	static public long StringToLong(String converter) {
		long result=0;
		try {
			result = Long.parseLong(converter);
		} catch (NumberFormatException nfe) {
		}
		return result;
	}
	static String daysBetween(String d1, String d2) {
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
	static long randomLongInRange(long min, long max) {
		if (max <= min) {
			return min;
		}
		Random r = new Random();
		long randomNumber=Math.abs(r.nextLong());
		randomNumber%=max-min + 1;
		return min + randomNumber;
	}
	static boolean moveLast(CacheSlot slot) {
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
	static String formatDate(String date) {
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
	static boolean moveNext(CacheSlot slot) {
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
	static boolean isAscii(String v) {
		int i,t;
		int len=v.length();
		if (len==0) return true;
		for (i=0;i<len;i++) {
			t=v.charAt(i);
			if (t>127) return false;
		}
		return true;
	}
	static String decodeBytes(byte[] inputBytes, String strEncoding) {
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
	static SSLContext createSslContext(boolean allowCertificateError, boolean allow509, String[] c509Fpt,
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
								pelbero.nj.b certS;
								certS=pelbero.nj.b.f(new pelbero.mj.i(parser.getPublicKey().getEncoded()).S());
								byte[] digest = MessageDigest.getInstance("SHA256").digest(certS.g().o());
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
	static boolean movePrevious(CacheSlot slot) {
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
	static boolean decryptBuffer(String strKey, byte[] ibuf, int bufLen, ByteHolder obuf, pelbero.se.a0 doretDataLen, boolean legacy, boolean binString, boolean flaghex) {
		strKey=substringAfter(strKey,"\0");
		byte[] obuf1=null;
		int[] doretDataLen1=new int[1];
		if (legacy)
			obuf1=new byte[(bufLen+50)*3];
		else
			obuf1=new byte[bufLen+50];
		boolean bDecrypted=NativeDCipher.Decrypt(strKey,ibuf,bufLen,obuf1,doretDataLen1,legacy,binString,flaghex);
		if (bDecrypted) {
			obuf.data=obuf1;
			doretDataLen.a=doretDataLen1[0];
		}
		return bDecrypted;
	}
	static SSLSocketFactory createSocketFactory(boolean allowCertificateError, boolean allow509, String[] c509Fpt, String[] k509Fpt, InputStream p12File,
																	 String p12Password, ResultHolder valor) throws IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
		SSLContext context=createSslContext(allowCertificateError,allow509,c509Fpt,k509Fpt, p12File,p12Password,valor);
		return context.getSocketFactory();
	}
	static void encodeChars(char[] from, int from_first_chr, char[] to, char[] key, int sizeOfKey, boolean saveOnFlash) {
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
			sum=from[origPos]+key[keyPos];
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
	static String decryptFromFile(String key, int[] longKey, String inputFile, boolean legacy) {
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
	static String encodeString(String inputString, String keyph, boolean saveOnFlash) {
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
				retorno=decryptWithPassword(ks_data, kalipsoKeyPwd,true);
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
	static void decodeChars(char[] inputBuffer, int inputLen, char[] result, char[] key, int sizeOfKey, boolean readFromFlash) {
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
			sum=ty-key[keyPos];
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
	public static String decryptUserKey(String kalipsoKey, pelbero.se.o0 outPut) {
		String retorno="";
		if (kalipsoKey.length()==0) {
			outPut.a="";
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
				outPut.a=new String(bytes, StandardCharsets.UTF_8);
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
			outPut.a=kalipsoDec;
		}
		catch (Exception e) {
			return exceptionToString(e);
		}
		return retorno;
	}
}
