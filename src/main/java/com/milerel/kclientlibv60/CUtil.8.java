package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;

import pelbero.scanner.ExifReader;
import pelbero.scanner.IntHolder;
import pelbero.scanner.NoOp;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CUtil
{
    /**
     * Builds a 256-entry table from polynomial 0x04c11db7 on every call, then runs the input bytes
     * through it. The register starts at all ones, and only the low 32 bits are inverted at the
     * end. The result is upper-case hex.
     */
    static String computeCrc32(String sInput)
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
    static Element findChildElement(Element rootCur, int iSel, String sType, boolean bRemNS, boolean bRecurse)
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
    static byte[] hexToBytes(String sInp)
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
	static String subtractTimes(String sStart, String sEnd)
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
	static String formatDate(Calendar calDate)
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
    static Element findChildElementResumable(Element rootCur, int iSel, String sType, boolean bRemNS, boolean bRecurse, IntHolder iStart, IntHolder iHits)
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
	static int parseHexInt(String sInput)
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
	static String formatTimeString(String sTime)
	{
		if (sTime.equals(""))
			return("");	// blank input stays blank
		else
			return(leftChars(sTime, 2) + ":" + midChars(sTime, 2, 2) + ":" + midChars(sTime, 4, 2) + "." + midChars(sTime, 6, 9));
	}



	/**
	 * Returns "yyyyMMddHHmmss", with 3 millisecond digits appended when bIncMills is set.
	 */
	static String formatDateTime(Calendar calDate, boolean bIncMills)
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
	static long parseHexLong(String sInput)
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
    static void copyStringToBytes(String stringContent, int stringLength, byte[] buffer, int bufOffset)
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


	static String formatTimeOfDay(Calendar calDate, boolean bMills)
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
	static String hexToString(String sInput, boolean bMarkZeros)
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


	static String normalizeMacAddress(String sMacAddr)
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
	static boolean regionMatches(char[] sourceChar, int sourceOffset, int sourceLength, String targetStr, int targetOffset, int length)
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

	static int lastIndexOfString(String sInput, String sTarget)
	{
		return(sInput.lastIndexOf(sTarget));
	}	


	static String toBinaryString(int iInput)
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
	static int indexOfInRange(char[] sInputChar, int iPosStart, int iPosEnd, String sKey, int iStartOffset)	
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

	
	static Attr findAttribute(Element pe, String szTarget)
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
	static String toHexByte(int iVal)
	{
		String sValue = Integer.toHexString(iVal);
		if (sValue.length() == 1)
			sValue = "0" + sValue;
		return(sValue);
	}	




	/**
	 * Newton's method, starting from x = 1. For example, A = 27 and n = 3 converges to 3.
	 */
	static double nthRoot(double A, int n)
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


	static void swapCharBytes(char[] a)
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
	static String normalizeNumber(String numStr)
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
            if ( (CUtil.startsWith(imageFile, "content://")) && (context != null) )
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
	static int swapShortBytes(int iInput)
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
	static boolean isDarkColor(int color)
	{
		return(Color.red(color) + Color.green(color) + Color.blue(color) <= 275 * 2);
	}


    /**
     * pData[0] is read without a check, so pCount must be at least 1. In the worst case each input
     * byte produces 2 output bytes, and pDestBuffer needs that much room or put throws
     * BufferOverflowException. For example, 05 05 05 becomes C3 05, and a single D0 becomes C1 D0.
     */
    static void runLengthEncode(byte[] pData, int pCount, ByteBuffer pDestBuffer)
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


	static String toBinaryStringLong(long lInput)
	{
		return(Long.toBinaryString(lInput));
	}


}			// end CUtil
