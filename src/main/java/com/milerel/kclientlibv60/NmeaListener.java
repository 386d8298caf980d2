/*
 * Collects NMEA text from the GPS listener while waitForFix is waiting and turns it into a
 * position fix. onNmeaReceived appends messages to sentenceBuffer and, once two $GPRMC markers are
 * present, passes the text between them to parseSentence, which checks the RMC and GGA checksums
 * and fills the string fields. waitForFix polls those fields under the shared lock and can instead
 * take a location from a LocationFinder. The collecting flag gates intake so text is kept only
 * during a wait.
 */
package com.milerel.kclientlibv60;

import android.location.GpsStatus;

import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.LocationFinder;
import pelbero.scanner.StringHolder;

public class NmeaListener implements GpsStatus.NmeaListener {

	/**
	 * Raw NMEA text gathered since the last parse.
	 */
	String sentenceBuffer = "";
	String latitude;
	String longitude;
	String altitude;
	String speedKmh;
	String course;
	String date;
	String time;
	String satellites;
	String rmcSentence;
	String ggaSentence;
	String rawSentence;
	/**
	 * Guards the buffer and the parsed fields between the GPS callback thread and waitForFix.
	 */
	private final Object lock = new Object();
	String spareField;
	private final AtomicBoolean collecting = new AtomicBoolean(false);
	/**
	 * True once an RMC sentence with status A and both coordinates has been parsed; each
	 * parseSentence call starts by clearing it.
	 */
	boolean parsed;

	public NmeaListener() {
		sentenceBuffer = "";
		latitude = "";
		longitude = "";
		altitude = "";
		speedKmh = "";
		course = "";
		date = "";
		time = "";
		satellites = "";
		rmcSentence = "";
		ggaSentence = "";
		rawSentence = "";
		spareField = "";
		parsed = false;
		collecting.set(false);
	}
	
	/**
	 * XORs each character after '$' and before '*', then compares the hex text after '*' with the
	 * computed value as two upper-case digits. A sentence without '*' compares against "00", so it
	 * passes only when the XOR is zero.
	 */
	private boolean isChecksumValid(String sentence) {
		boolean ret = false;
		int i = 0;
		char ch = 0;
		int checksum = 0;
		String part = "";
		boolean star = false;
		String ss = "";
		
		//--- Compute checksum
		for (i = 0; i < sentence.length(); i++) {
			ch = sentence.charAt(i);
			if (star) {
				part = part + String.valueOf(ch);
			} else if (ch == '$') {
				// A '$' restarts the sum, so only text from the last '$' counts.
				checksum = 0;
			} else if (ch == '*') {
				star = true;
			} else {
				checksum = checksum ^ ch;
			}
		}
		
		//--- Return true if checksums match
		ss = CUtil.rightChars("00" + part.toUpperCase(), 2);
		part = CUtil.rightChars("00" + CUtil.toHexByte(checksum).toUpperCase(), 2);
		if (ss.equals(part)) ret = true;
		return ret;
	}
	
	/**
	 * Format is ddmm.mmmm: the two digits before the point and the fraction are minutes.
	 * "4807.038" gives 48 + 7.038/60 = 48.1173, scaled by coordinateScale.
	 */
	private String parseCoordinate(String coordinate) {
		double degrees = 0;
		double minutes = 0;
		String ret = "";
		int idx = coordinate.indexOf('.');
		if (idx < 0) return "";
		// Everything before the two minute digits is degrees; with no point found the result is
		// blank.
		degrees = CUtil.StringToDouble(CUtil.leftChars(coordinate, idx - 2));
		minutes = CUtil.StringToDouble(CUtil.substringFrom(coordinate, idx - 2)) / 60.0;
		ret = CUtil.DoubleToString((degrees * CDadosCarregados.coordinateScale) + (minutes * CDadosCarregados.coordinateScale), 12, 10);
		return ret;
	}
	
	private void parseSentence(String sentence) {
		int idx1 = 0;
		int idx2 = 0;
		String field = "";
		String latitudeValue = "";
		String longitudeValue = "";
		
		parsed = false;
		rawSentence = sentence;
		
		//--- Locate the RMC sentence
		idx1 = rawSentence.indexOf("$GPRMC");
		// Without an RMC sentence nothing else is updated and parsed stays false.
		if (idx1 >= 0) {
			rmcSentence = CUtil.substringFrom(rawSentence, idx1);
			// Each sentence is cut at its carriage return (13); one with no CR is treated as
			// absent.
			idx2 = rmcSentence.indexOf(13);
			if (idx2 >= 0) {
				rmcSentence = CUtil.leftChars(rmcSentence, idx2);
			} else {
				rmcSentence = "";
			}

			//--- Locate the corresponding GGA sentence
			idx1 = rawSentence.indexOf("$GPGGA");
			if (idx1 >= 0) {
				ggaSentence = CUtil.substringFrom(rawSentence, idx1);
				idx2 = ggaSentence.indexOf(13);
				if (idx2 >= 0) {
					ggaSentence = CUtil.leftChars(ggaSentence, idx2);
				} else {
					ggaSentence = "";
				}
			} else {
				ggaSentence = "";
			}
		} else {
			return;
		}
		
		//--- Extract RMC fields
		if (!rmcSentence.equals("")) {
			if (isChecksumValid(rmcSentence)) {
				
				//--- Confirm validity
				field = CUtil.getDelimitedFieldStr(rmcSentence, 2, ",");
				field = field.toUpperCase();
				// Status A is a valid fix; any other status leaves the previous position fields
				// untouched.
				if (field.equals("A")) {
					
					//--- Extract latitude (as decimal degrees)
					latitudeValue = CUtil.getDelimitedFieldStr(rmcSentence, 5, ",");
					if (!latitudeValue.equals("")) {
						latitudeValue = parseCoordinate(latitudeValue);
						field = CUtil.getDelimitedFieldStr(rmcSentence, 6, ",");
						if (field.toUpperCase().endsWith("W")) {
							latitudeValue = "-" + latitudeValue;
						}
					}
					
					//--- Extract longitude (as decimal degrees)
					longitudeValue = CUtil.getDelimitedFieldStr(rmcSentence, 3, ",");
					if (!longitudeValue.equals("")) {
						longitudeValue = parseCoordinate(longitudeValue);
						field = CUtil.getDelimitedFieldStr(rmcSentence, 4, ",");
						if (field.toUpperCase().equals("S")) {
							longitudeValue = "-" + longitudeValue;
						}
					}
					
					// Fields are replaced only when both coordinates are present, so a partial
					// sentence keeps the last good fix.
					if (!latitudeValue.equals("") && !longitudeValue.equals("")) {
						latitude = latitudeValue;
						longitude = longitudeValue;

						//--- Convert speed from knots to km/h
						field = CUtil.getDelimitedFieldStr(rmcSentence, 7, ",");
						// Knots times 1.852, e.g. 10 knots is 18.52 km/h, formatted with no
						// decimals.
						speedKmh = CUtil.DoubleToString((CUtil.StringToDouble(field) * 1.852), 12, 0); 

						//--- Course
						course = CUtil.getDelimitedFieldStr(rmcSentence, 8, ",");

						//--- Date and time
						date = CUtil.getDelimitedFieldStr(rmcSentence, 9, ",");
						// ddmmyy is reordered to yyyymmdd with a "20" century, e.g. "230394"
						// becomes "20940323".
						date = "20" + CUtil.rightChars(date, 2) + CUtil.midChars(date, 2, 2) + CUtil.leftChars(date, 2);
						time = CUtil.getDelimitedFieldStr(rmcSentence, 1, ",");
						// Keeps hhmmss and drops fractional seconds.
						time = CUtil.leftChars(time, 6);

						//--- No spare field
						spareField = "";
						
						//--- Consider the sentence to be parsed
						parsed = true;
						
					}
				}
			}
		}
		
		//--- Extract the necessary fields from the GGA sentence
		altitude = "";
		satellites = "";
		if (!ggaSentence.equals("")) {
			if (isChecksumValid(ggaSentence)) {
				
				//--- Number of satellites and altitude
				satellites = CUtil.getDelimitedFieldStr(ggaSentence, 7, ",");
				altitude = CUtil.getDelimitedFieldStr(ggaSentence, 9, ",");
				
			}
		}
		
	}
	
	public void reset() {
		synchronized(lock) {
			sentenceBuffer = "";
			latitude = "";
			longitude = "";
			altitude = "";
			speedKmh = "";
			course = "";
			date = "";
			time = "";
			satellites = "";
			rmcSentence = "";
			ggaSentence = "";
			rawSentence = "";
			spareField = "";
			parsed = false;
		}
	}
	
	/**
	 * Returns 1 for an NMEA fix, 2 when the finder supplies a location, 0 on timeout; on timeout
	 * only satellites and the sentence strings are copied out.
	 */
	public int waitForFix(int millis, StringHolder nmeaLatitude, StringHolder nmeaLongitude, StringHolder nmeaAltitude, StringHolder nmeaSpeedKmh, StringHolder nmeaCourse, 
			StringHolder nmeaDate, StringHolder nmeaTime, StringHolder nmeaSatellites, StringHolder nmeaRMCSentence, StringHolder nmeaGGASentence, StringHolder nmeaRawSentence, 
			StringHolder nmeaSpareField, LocationFinder finder)
	{
		long start = CUtil.elapsedRealtimeMillis();
		
		//--- Start with a fresh set of values
		collecting.set(true);
		reset();
		
		//--- Clear last location
		if (finder != null) finder.clearLastLocation();
		
		while (CUtil.elapsedRealtimeMillis() - start < millis) {
			synchronized(lock) {
				// The buffer is emptied right after each parse, so a fix is returned only once
				// more text has arrived after it.
				if (!sentenceBuffer.equals("") && parsed) {
					nmeaLatitude.value = latitude;
					nmeaLongitude.value = longitude;
					nmeaAltitude.value = altitude;
					nmeaSpeedKmh.value = speedKmh;
					nmeaCourse.value = course;
					nmeaDate.value = date;
					nmeaTime.value = time;
					nmeaSatellites.value = satellites;
	    			nmeaRMCSentence.value = rmcSentence;
		    		nmeaGGASentence.value = ggaSentence;
		    		nmeaRawSentence.value = rawSentence;
	    			collecting.set(false);
					return 1;
				}
			}
			if (finder != null) {
				// A finder fix leaves date, time, satellites and the sentence outputs blank.
				if (finder.fillLocation(nmeaLatitude, nmeaLongitude, nmeaAltitude, nmeaSpeedKmh, nmeaCourse, nmeaSpareField) != 0) {
					nmeaDate.value = "";
					nmeaTime.value = "";
					nmeaSatellites.value = "";
					nmeaRMCSentence.value = "";
					nmeaGGASentence.value = "";
					nmeaRawSentence.value = "";
	    			collecting.set(false);
					return 2;
				}
			}
			// Polls every 200 ms until millis elapse.
			CUtil.sleepMillis(200);
		}
		synchronized(lock) {
	    	nmeaSatellites.value = satellites;
			nmeaRMCSentence.value = rmcSentence; 
	    	nmeaGGASentence.value = ggaSentence;
	    	nmeaRawSentence.value = rawSentence;
	    	collecting.set(false);
		}
    	return 0;
    }
	
	@Override
	public void onNmeaReceived(long timestamp, String message) {
		String ss = "";
		int idx1 = 0;
		if (!collecting.get()) return;
		synchronized(lock) {
			// Over 10000 characters the buffer is dropped before appending.
			if (sentenceBuffer.length() > 10000) sentenceBuffer = "";
			sentenceBuffer = sentenceBuffer + message;
			// Two $GPRMC markers make the chunk from the first to the second one full cycle,
			// including any GGA sentence between them; text from the second marker onward is
			// discarded with the buffer.
			if (CUtil.countSubstring(sentenceBuffer, "$GPRMC") > 1) {
				ss = sentenceBuffer;
				sentenceBuffer = "";
				idx1 = ss.indexOf("$GPRMC");
				if (idx1 < 0) return;
				ss = CUtil.substringFrom(ss, idx1);

				//--- If location contains complete sentence, parse it
				idx1 = ss.indexOf("$GPRMC", 6);
				if (idx1 < 0) return;
				parseSentence(CUtil.leftChars(ss, idx1));
			}
		}
	}

}
