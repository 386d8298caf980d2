package com.milerel.kclientlibv60;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collection;
import java.util.Hashtable;
import java.util.UUID;

@SuppressWarnings("rawtypes")
public class BeaconScanner implements pelbero.ti.e, pelbero.ti.n, pelbero.ti.o {
	
	/**
	 * This is read by every callback, so it is only meaningful after a successful startScanner().
	 */
	CMyFormDlg.ScanScope scope;			// scope of the forms that receive the scanner events
	String filterName;					// field name under which S_(18) and S_(19) pass the region name
	CMyFormDlg.ScanScope fallbackScope;	// second scope given to startScanner()
	
	// field names of the S_(20) event
	String headerScanner;
	String headerUuid;
	String headerMajor;
	String headerMinor;
	String headerAddress;
	String headerDistance;
	String headerRssi;
	String headerTxPower;
	String headerNearDistance;
	String headerComputedDistance;
	String headerExtra;
	String headerRaw;

	String lastError = "";		// last error message

	private pelbero.ti.g scanner = null;// the Beacon scanner object
	Object waitLock = null;		// monitor object for startScanner() wait call

	// context used to bind and unbind the scanner service
	Context context = null;


	// per region name, the last sighting of each bluetooth address: secondaryCache
	// for the 0xfeaa frames with code 16, primaryCache for all the others
	Hashtable primaryCache = null;
	Hashtable secondaryCache = null;


	// application context of the stored context
	@Override
	public Context a() {
		if (context != null)
			return context.getApplicationContext();
		return null;
	}

	// unbind the scanner service from the stored context
	@Override
	public void b(ServiceConnection conn) {
		if (context != null)
			context.unbindService(conn);
	}


	// bind the scanner service through the stored context
	@Override
	public boolean h(Intent intet, ServiceConnection conn, int flags) {
		if (context != null)
			return context.bindService(intet, conn, flags);
		else
			return false;
	}
	
	// the scanner service is ready, wake up the thread waiting in startScanner()
	@Override
	public void e() {
		
		if (waitLock != null)
			synchronized(waitLock) {
				waitLock.notify();
			}
	}

	// region state changed: S_(18) for a nonzero state, S_(19) otherwise
	@Override
	public void c(int state, pelbero.ti.p pregion) {
		
		// Any nonzero state is reported as S_(18), and zero as S_(19).
		String event = state != 0 ? "S_(18)" : "S_(19)";
		CMyFormDlg form;
		
		if (scope == CMyFormDlg.ScanScope.All) {
			// With scope All every form in the chain is visited. Otherwise only the first form
			// found with the event receives it, because of the break below.
			form = CDadosCarregados.topForm;
		}
		else {
			form = CMyFormDlg.findForm(CDadosCarregados.topForm, event, scope);
		}
		while (form != null) {
			if (form.hasEvent(event)) {
				String[] fields = { 
					filterName
				};
				String[] values = {
					pregion.e()
				};
				boolean[] safedata = { 
					true
				};
				CommandHandlers handler = new CommandHandlers(form.handler, form);
				handler.blocking = false;
				handler.startBackgroundCommand(form.formId, -2, event, fields, values, safedata, null);
			}
			if (scope != CMyFormDlg.ScanScope.All) {
				break;
			}
			form = form.nextForm;
		}
	}

	@Override
	public void g(pelbero.ti.p pregion) {
	}

	@Override
	public void d(pelbero.ti.p pregion) {
	}

	// sightings reported in a region: fire S_(20) once per sighting
	@Override
	public void f(Collection csightings, pelbero.ti.p pregion) {
		
		Hashtable cacheItem;
		Hashtable otherCacheItem;
		pelbero.ti.d sighting;
		pelbero.ti.d idSighting;		// source of uuid, major and minor
		pelbero.ti.d extraSighting;	// source of the extra data
		CMyFormDlg form;
		
		for (Object item : csightings) {
			sighting = (pelbero.ti.d) item;

			// Frames with service 0xfeaa (65194) and code 16 are cached apart from all other
			// sightings. For each bluetooth address, an id frame can then be paired with the
			// latest extra-data frame, and the other way round.
			if ((sighting.v() == 65194) && (sighting.b() == 16)) {
				if (sighting.c() != null) {
					cacheItem = (Hashtable)secondaryCache.get(pregion.e());
					if (cacheItem == null) {
						cacheItem = new Hashtable();
						secondaryCache.put(pregion.e(), cacheItem);
					}
					// This must be read before the put below, or every sighting would count as
					// seen before.
					boolean seenBefore = cacheItem.get(sighting.c()) != null;
					cacheItem.put(sighting.c(), sighting);
					
					otherCacheItem = (Hashtable)primaryCache.get(pregion.e());
					if (otherCacheItem == null) {
						otherCacheItem = new Hashtable();
						primaryCache.put(pregion.e(), otherCacheItem);
					}
					idSighting = (pelbero.ti.d)otherCacheItem.get(sighting.c());
					
					// nothing known yet about this address
					if (idSighting == null && !seenBefore) {
						// This leaves f() entirely, so the sightings that follow in the same
						// collection fire no S_(20) event.
						return;
					}
					extraSighting = sighting;
				}
				else {
					// Without an address nothing can be paired, so the sighting is its own source
					// of both ids and extra data.
					idSighting = sighting;
					extraSighting = sighting;
				}
			}
			else {
				if (sighting.c() != null) {
					cacheItem = (Hashtable)primaryCache.get(pregion.e());
					if (cacheItem == null) {
						cacheItem = new Hashtable();
						primaryCache.put(pregion.e(), cacheItem);
					}
					cacheItem.put(sighting.c(), sighting);
					
					otherCacheItem = (Hashtable)secondaryCache.get(pregion.e());
					if (otherCacheItem == null) {
						otherCacheItem = new Hashtable();
						secondaryCache.put(pregion.e(), otherCacheItem);
					}
					// Stays null until a code 16 frame has been cached for this address in this
					// region.
					extraSighting = (pelbero.ti.d)otherCacheItem.get(sighting.c());
				}
				else {
					// Without an address no cached extra data can be matched.
					extraSighting = null;
				}
				idSighting = sighting;
			}
			
			// send the sighting to the forms in scope
			if (scope == CMyFormDlg.ScanScope.All) {
				form = CDadosCarregados.topForm;
			}
			else {
				// Same dispatch rule as in c(): every form for scope All, otherwise only the first
				// matching form.
				form = CMyFormDlg.findForm(CDadosCarregados.topForm, "S_(20)", scope);
			}
			while (form != null) {
				if (form.hasEvent("S_(20)")) {
					String[] fields = { 
							headerScanner, 
							headerUuid, 
							headerMajor, 
							headerMinor, 
							headerAddress, 
							headerDistance, 
							headerRssi, 
							headerTxPower, 
							headerNearDistance, 
							headerComputedDistance,
							headerExtra,
							headerRaw
						};
						// values must stay aligned with fields. values[11] is the raw column that
						// may be overwritten below.
						String[] values = { 
							pregion.e(), 
							formatField(idSighting, 1),			// uuid 
							formatField(idSighting, 2),			// major 
							formatField(idSighting, 3),			// minor
							sighting.c() == null ? "" : sighting.c(),				// address 
							CUtil.DoubleToString(sighting.u(), 12, 5),			// distance 
							CUtil.intToString(sighting.t()),							// rssi 
							CUtil.intToString(sighting.w()),							// txpower 
							CUtil.DoubleToString( sighting.f() , 12, 3 ),		// nearDistance
							CUtil.DoubleToString(pelbero.ti.d.g().a(sighting.w(), sighting.t()), 12, 3),	// computed distance
							extraSighting != null ? pelbero.aj.f.b(extraSighting.k().l()) : "",	// extra data
							""							// raw data (filled for 0xfeaa frames)
					};

					// Only 0xfeaa sightings with data fields fill the raw column. The five get()
					// calls below expect at least five Long entries, in this order.
					if ((sighting.v() == 65194) && (sighting.h().size() > 0)) {
						
						long rcode;
						long txpower;
						double filterdata;
						long pduCount;
						long uptime;

						rcode = (Long)sighting.h().get(0);
						txpower = (Long)sighting.h().get(1);
						// Field 2 is 16 bits: a high byte taken as the integer part and a low byte
						// taken as 1/256 fractions. For example, 0x1A80 gives 26 + 128/256 = 26.5,
						// and 0xFF40 gives 255 - 256 + 64/256 = -0.75.
						long tempHigh = (Long)sighting.h().get(2) >> 8;
						// signed integer part plus 8-bit fraction
						filterdata = (tempHigh > 128L ? tempHigh - 256L : tempHigh) + (((Long)sighting.h().get(2)).longValue() & 0xFFL) / 256.0;
						pduCount = (Long)sighting.h().get(3);
						uptime = (Long)sighting.h().get(4);
						
						if (rcode == 0L) {
							// When rcode is 0 the raw column is
							// "rcode;txpower;filterdata;pduCount;uptime", for example
							// "0;-20;26.500;1024;3600".
							values[11] = CUtil.LongToString(rcode) + ";" + CUtil.LongToString(txpower) + ";" + CUtil.DoubleToString(filterdata, 12, 3) + ";" + CUtil.LongToString(pduCount) + ";" + CUtil.LongToString(uptime);
						}
						else {
							values[11] = (new pelbero.aj.c()).b(sighting);
						}
					}
					
					// One flag per entry of fields and values, in the same order. The distance,
					// rssi and txpower style numbers (entries 5 to 9) are the ones passed as
					// false.
					boolean[] safedata = { 
						true, 
						true, 
						true, 
						true, 
						true,
						false,
						false,
						false,
						false,
						false,
						true,
						true			
					};
					CommandHandlers handler = new CommandHandlers(form.handler, form);
					handler.blocking = false;
					handler.startBackgroundCommand(form.formId, -2, "S_(20)", fields, values, safedata, null);
				}
				if (scope != CMyFormDlg.ScanScope.All) {
					break;
				}
				form = form.nextForm;
			}
		}
	}

	// format the uuid (1), major (2) or minor (3) identifier of a sighting
	String formatField(pelbero.ti.d rec, int fldnum) {
		
		if (rec == null)
			return "";
		else if (rec.r() == 76) { 
						
						if (fldnum == 1) {
							try {
								return rec.k().p().toString();
							} catch (Exception e) {
								try {
									return rec.k().n().replace("0x", "");
								}
								catch (Exception ex) {
									return "";
								}
							}
						}
						else if (fldnum == 2) {
							try {
								return CUtil.intToString(rec.m().o());
							} catch (Exception e) {
								try {
									return rec.m().n().replace("0x", "");
								}
								catch (Exception ex) {
									return "";
								}
							}
						}
						else if (fldnum == 3) {
							try {
								return CUtil.intToString(rec.n().o());
							} catch (Exception e) {
								try {
									return rec.n().n().replace("0x", "");
								}
								catch (Exception ex) {
									return "";
								}
							}
						}
							
						
					}
					else { 
						// For any other beacon every id is a hex string with "0x" removed. An
						// fldnum outside 1 to 3 falls through to "".
						try {
							if (fldnum == 1)
								return rec.k().n().replace("0x", "");
							else if (fldnum == 2)
								return rec.m().n().replace("0x", "");
							else if (fldnum == 3)
								return rec.n().n().replace("0x", "");
						} catch (Exception e) {
							return "";
						}
					}
		return "";
	}
	
	// start the Beacon scanner

	public int startScanner(Context _context, CMyFormDlg.ScanScope cpscope, int cpmaxwaitforlock, String fldnameforfilter, CMyFormDlg.ScanScope fallbackScope, int jarconnwait, String hdrscanner, String hduuid, String hdmajor,
			String hdminor, String hdaddress, String hddistance, String hdrssi, String hdtxpwr, String hdneardistance, String hdcompdistance, String hdextra, String hdraw) {
		
		// A second start first stops and unregisters any scanner left from an earlier call.
		release();
		
		context = _context;
		try {
			scanner = pelbero.ti.g.J(_context);

			try {
	            // When Bluetooth is off, -13 is returned before any listener or layout is
	            // registered.
	            if (scanner.r()) {
	            } else {
	                lastError = "BLuetooth is not enabled!";
                	return -13;
	            }
			} catch (Exception e1) {
				lastError = CUtil.exceptionToString(e1);
				return -1;
			}
	        
			// startScanner waits on this until e() reports the service ready
			waitLock = new Object();
			
			// beacon layouts to decode
			scanner.A().add(new pelbero.ti.i().w("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));	
			scanner.A().add(new pelbero.ti.i().w("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19"));	
			scanner.A().add(new pelbero.ti.i().w("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15"));
			scanner.A().add(new pelbero.ti.i().w("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v"));
			
            scanner.o(this);
            
            // wait for the service, at most 3 seconds
            synchronized(waitLock) {
            	try {
        			// The result is not checked. After 3 seconds setup continues whether the
        			// service is ready or not.
        			waitLock.wait(3000);
            	}
            	catch (Exception e) {
            	}
            }

			scanner.e0();
			scanner.f0();
			scanner.w0(false);
			
			pelbero.ti.g.x0(pelbero.xi.l.class);
			// A value of zero or below selects the default of 20000.
			if (jarconnwait > 0) {
				pelbero.xi.l.f((long)jarconnwait);
			}
			else {
				pelbero.xi.l.f(20000);
			}

			// A value of zero or below selects the default of 20000.
			if (cpmaxwaitforlock > 0) {
				pelbero.ti.g.v0((long)cpmaxwaitforlock);
			}
			else {
				pelbero.ti.g.v0(20000);
			}
						
			// The caches are created only after a successful start. Until then f(), resetRegion()
			// and removeRegion() would meet null maps.
			primaryCache = new Hashtable();
			secondaryCache = new Hashtable();
						
			// Callbacks are registered last, after the caches exist.
			scanner.h(this);
			scanner.i(this);			
			
		} 
		catch (Exception e) {
			
			// On failure the scope and header fields keep the values of any earlier start.
			scanner = null;
			lastError = CUtil.exceptionToString(e);
			return -1;
		}
		
		// These are assigned only when start succeeds, so a failed start returns -1 with the
		// earlier values untouched.
		scope = cpscope;
		filterName = fldnameforfilter;
		this.fallbackScope = fallbackScope;
		
		headerScanner = hdrscanner;
		headerUuid = hduuid;
		headerMajor = hdmajor;
		headerMinor = hdminor;
		headerAddress = hdaddress;
		headerDistance = hddistance;
		headerRssi = hdrssi;
		headerTxPower = hdtxpwr;
		headerNearDistance = hdneardistance;
		headerComputedDistance = hdcompdistance;
		headerExtra = hdextra;		
		headerRaw = hdraw;
		
		
		return 0;
	}
	
	// register a region with the scanner through C0/A0
	int startRegion(String name, int fmt, String value1, String value2, String value3) {
		
		pelbero.ti.k id1, id2, id3;
		pelbero.ti.p pregion;
		
		if (scanner == null) {
			lastError = "Beacon scanner not initialized!";
			return -13;
		}

		// fmt 1: uuid, major and minor as numbers; otherwise uuid or hex values
		try {
			// An empty value means a wildcard (null) id. With fmt 1, major and minor are decimal
			// numbers. Otherwise a value containing '-' is read as a UUID and any other value as
			// hex, with "0x" added.
			if (fmt == 1) {

				if (value1.length() > 0)
					id1 = pelbero.ti.k.f(UUID.fromString(value1));
				else
					id1 = null;
				if (value2.length() > 0)
					id2 = pelbero.ti.k.c(CUtil.StringToInt(value2));
				else
					id2 = null;
				if (value3.length() > 0)
					id3 = pelbero.ti.k.c(CUtil.StringToInt(value3));
				else
					id3 = null;
			}
			else {
				if (value1.length() > 0)
					if (value1.contains("-"))
						id1 = pelbero.ti.k.f(UUID.fromString(value1));
					else
						id1 = pelbero.ti.k.h("0x" + value1);
				else {
					id1 = null;
				}
				if (value2.length() > 0)
					if (value2.contains("-"))
						id2 = pelbero.ti.k.f(UUID.fromString(value2));
					else
						id2 = pelbero.ti.k.h("0x" + value2);
				else {
					id2 = null;
				}
				if (value3.length() > 0)
					if (value3.contains("-"))
						id3 = pelbero.ti.k.f(UUID.fromString(value3));
					else
						id3 = pelbero.ti.k.h("0x" + value3);
				else {
					id3 = null;
				}
			}
			
			pregion = new pelbero.ti.p(name, id1, id2, id3);
			
			// drop a previous registration of the region, if any
			try {
				// Failures here are ignored so that a region not yet registered can still be
				// added.
				scanner.C0(pregion);
			}
			catch (Exception e) {
				
			}
			scanner.A0(pregion);
		} 
		catch (Exception e) {
			
			lastError = CUtil.exceptionToString(e);
			return -1;
		}
		
		return 0;
	}

	// register a region with the scanner through D0/B0, with empty sighting caches
	int resetRegion(String name, int fmt, String value1, String value2, String value3) {

		pelbero.ti.k id1, id2, id3;
		pelbero.ti.p pregion;
		if (scanner == null) {
			lastError = "Beacon scanner not initialized!";
			return -13;
		}

		// fmt 1: uuid, major and minor as numbers; otherwise uuid or hex values
		try {
			// Same id rules as in startRegion().
			if (fmt == 1) {

				if (value1.length() > 0)
					id1 = pelbero.ti.k.f(UUID.fromString(value1));
				else
					id1 = null;
				if (value2.length() > 0)
					id2 = pelbero.ti.k.c(CUtil.StringToInt(value2));
				else
					id2 = null;
				if (value3.length() > 0)
					id3 = pelbero.ti.k.c(CUtil.StringToInt(value3));
				else
					id3 = null;
			}
			else {
				if (value1.length() > 0)
					if (value1.contains("-"))
						id1 = pelbero.ti.k.f(UUID.fromString(value1));
					else
						id1 = pelbero.ti.k.h("0x" + value1);
				else {
					id1 = null;
				}
				if (value2.length() > 0)
					if (value2.contains("-"))
						id2 = pelbero.ti.k.f(UUID.fromString(value2));
					else
						id2 = pelbero.ti.k.h("0x" + value2);
				else {
					id2 = null;
				}
				if (value3.length() > 0)
					if (value3.contains("-"))
						id3 = pelbero.ti.k.f(UUID.fromString(value3));
					else
						id3 = pelbero.ti.k.h("0x" + value3);
				else {
					id3 = null;
				}
			}
			
			pregion = new pelbero.ti.p(name, id1, id2, id3);
			
			// drop a previous registration of the region, if any
			try {
				// Failures here are ignored so that a region not yet registered can still be
				// added.
				scanner.D0(pregion);
			}
			catch (Exception e) {
				
			}
			
			// Both caches restart empty, so earlier pairings for this region name are forgotten.
			primaryCache.put(name, new Hashtable());
			secondaryCache.put(name, new Hashtable());
			
			scanner.B0(pregion);
		} 
		catch (Exception e) {
			
			lastError = CUtil.exceptionToString(e);
			return -1;
		}
		
		return 0;
	}
	
	// unregister a region from C0, or all regions when name is empty
	int stopRegion(String name) {
		
		pelbero.ti.p pregion;
		if (scanner == null) {
			lastError = "Beacon scanner not initialized!";
			return -13;
		}
		
		try {
			// An empty name removes every region returned by L(). Otherwise only the name is given
			// and the ids are left null.
			if (name.length() == 0) {
				for (Object item : scanner.L()) {
		            scanner.C0((pelbero.ti.p)item);
		        }

			}
			else {

				// Only the region name is set here, the three ids are null.
				pregion = new pelbero.ti.p(name,null, null, null);
				scanner.C0(pregion);
				
			}
		}
		catch (Exception e) {
			lastError = CUtil.exceptionToString(e);
			return -1;
		}
		return 0;
	}
	
	// unregister a region from D0 and drop its caches, or all regions when name is empty
	int removeRegion(String name) {
		
		pelbero.ti.p pregion;
		if (scanner == null) {
			lastError = "Beacon scanner not initialized!";
			return -13;
		}
		
		try {
			// An empty name removes every region returned by O(), together with its caches.
			if (name.length() == 0) {
				for (Object item : scanner.O()) {
		        	pelbero.ti.p pregion_1 = (pelbero.ti.p)item;
		            scanner.D0(pregion_1);
		            // The caches are keyed by region name, which is the same key f() uses through
		            // e().
		            primaryCache.remove(pregion_1.e());
		            secondaryCache.remove(pregion_1.e());
		        }

			}
			else {

				pregion = new pelbero.ti.p(name,null, null, null);
				
				scanner.D0(pregion);
				primaryCache.remove(name);
				secondaryCache.remove(name);
				
			}
		}
		catch (Exception e) {
			lastError = CUtil.exceptionToString(e);
			return -1;
		}
		return 0;
	}

	// stop and release the scanner
	int release() {
		
		if (scanner != null) {
			try {
				// Even when stopping throws, the reference is dropped, so a later start begins
				// from scratch.
				scanner.e0();
				scanner.f0();
				scanner.F0(this);
			}
			catch (Exception e) {
				lastError = CUtil.exceptionToString(e);
				scanner = null;
				return -1;
			}
			scanner = null;
		}
		
		return 0;
	}
	
}
