/*
 * Connects to the scanner's decode manager and exposes it through calls that return integer status
 * codes: 0 on success, a negative code with text in errorMessage on failure. open() hands a
 * callback to pelbero.md.a.c and blocks up to one second until that callback has built
 * decodeManager. After that, setScannerEnabled, setSymbologies, readSymbologies and performScan
 * work on decodeManager, and close() tears it down. Decoded data arrives in b(). While performScan
 * has set scanPending, b() hands the data to the waiting thread; otherwise it forwards it to the
 * current top form. Symbology lists cross this class as client codes and are translated through
 * SymbologyMap.
 */
package com.milerel.kclientlibv60;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements pelbero.md.c so that open() can pass this instance to decodeManager.c and close() can
 * pass it to decodeManager.g.
 */
public class ScannerDriver implements pelbero.md.c {
	
	/**
	 * Null whenever no connection exists. Every operation except open and close checks it first
	 * and returns -912 when it is null.
	 */
	private pelbero.md.d decodeManager;
	private pelbero.md.k scanControl;
	/**
	 * True only when scanControl.a() returned true during open. close() then makes the matching
	 * b(true) call to balance the b(false) made in open.
	 */
	private boolean ownsControl = false;
	
	/**
	 * Holds the text of the last failure. It is never cleared on success, so read it only after a
	 * negative return.
	 */
	public String errorMessage = "";
	/**
	 * Monitor that open() waits on; the manager callback notifies it on both the success path and
	 * the failure paths.
	 */
	private final Object waitLock = new Object();
	/**
	 * Written on the callback's thread and read on the thread running open(), hence atomic. It
	 * becomes true only at the end of a successful callback.
	 */
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	
	/**
	 * Passed unchanged to processBarcode, together with dataSource, for scans that arrive while no
	 * performScan call is waiting.
	 */
	public String dataTag = "";
	public String dataSource = "";
	
	// Scanning
	private boolean scanPending = false;
	/**
	 * performScan replaces scanLock and scanDone with new objects on each call. b() touches them
	 * only while scanPending is set, and both are null before the first performScan.
	 */
	private Object scanLock = null;
	private AtomicBoolean scanDone = null;
	/**
	 * Data of the last scan delivered to a waiting performScan; copied out to the caller's
	 * StringHolder.
	 */
	private String scanData = "";
	/**
	 * Holds the client symbology code (already passed through SymbologyMap.fromScannerCode) of the
	 * last solicited scan, not a status.
	 */
	private int scanStatus = 0;
	
	
	/**
	 * Linear search over the first codeCount entries only. Entries of zero or less never match, so
	 * a code of 0 always gives false. Example: codeList {65, 0, 19} with codeCount 2 finds 65 but
	 * not 19.
	 */
	private boolean containsSymbology(int code, int[] codeList, int codeCount) {
		for (int i = 0; i < codeCount; i++) {
			if (codeList[i] > 0 && codeList[i] == code) {
				return true;
			}
		}
		return false;
	}
	
	
	// Interface pelbero.md.c
	@Override
	public void b(pelbero.md.b params) {
		// While performScan is waiting, the data goes back to it instead of to the form.
		if (scanPending) {
			scanData = params.a();
			// params.b() arrives as a string, is parsed to an int scanner code and stored as a
			// client code.
			scanStatus = SymbologyMap.fromScannerCode(CUtil.StringToInt(params.b()));
			// The flag is set before taking the lock. performScan checks it before and after
			// waiting, so a result that lands before the wait starts is not lost.
			scanDone.set(true);
			synchronized (scanLock) {
				scanLock.notify();
			}
		} else {
			// Unsolicited scan: the data and the client symbology code (as a string) go straight
			// to the top form, with fixed trailing arguments false, "", "".
			CDadosCarregados.topForm.processBarcode(dataTag, params.a(), dataSource, CUtil.intToString(SymbologyMap.fromScannerCode(CUtil.StringToInt(params.b()))), false, "", "");
		}
	}
	
	
	/**
	 * Builds the list of enabled symbologies by querying each flag on decodeManager.a_4 and
	 * storing client codes. Some flags add several entries: x.c() adds those for scanner codes 1,
	 * 47 and 55, and the x.a()/x.b() entries appear only together with c, d, f or h. Example: only
	 * x.a() and x.c() true gives codes for 5, 1, 47, 55, so count is 4.
	 */
	int readSymbologies(SymbologyHolder holder, pelbero.scanner.IntHolder countHolder) {
		if (decodeManager == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		// Counting every branch, at most 57 entries can be added, so 128 slots cannot overflow.
		// Unused slots stay 0.
		final int[] symbologies = new int[128];
		int count = 0;
		
		if (decodeManager.a_4.y.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(65);
		}
		if (decodeManager.a_4.z.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(74);
		}
		if (decodeManager.a_4.A.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(63);
		}
		if (decodeManager.a_4.B.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(64);
		}
		if (decodeManager.a_4.b.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(19);
		}
		if (decodeManager.a_4.c.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(30);
		}
		if (decodeManager.a_4.d.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(31);
		}
		if (decodeManager.a_4.e.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(26);
		}
		if (decodeManager.a_4.f_3.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(23);
		}
		if (decodeManager.a_4.f_3.b()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(34);
		}
		if (decodeManager.a_4.h.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(13);
		}
		if (decodeManager.a_4.i.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(25);
		}
		if (decodeManager.a_4.j.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(40);
		}
		if (decodeManager.a_4.C.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(67);
		}
		if (decodeManager.a_4.x.a() && decodeManager.a_4.x.c()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(5);
		}
		if (decodeManager.a_4.x.a() && decodeManager.a_4.x.d()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(6);
		}
		if (decodeManager.a_4.x.a() && decodeManager.a_4.x.f()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(7);
		}
		if (decodeManager.a_4.x.a() && decodeManager.a_4.x.h()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(8);
		}
		if (decodeManager.a_4.x.b() && decodeManager.a_4.x.c()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(9);
		}
		if (decodeManager.a_4.x.b() && decodeManager.a_4.x.d()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(10);
		}
		if (decodeManager.a_4.x.b() && decodeManager.a_4.x.f()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(11);
		}
		if (decodeManager.a_4.x.b() && decodeManager.a_4.x.h()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(12);
		}
		if (decodeManager.a_4.x.c()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(1);
			symbologies[count++] = SymbologyMap.fromScannerCode(47);
			symbologies[count++] = SymbologyMap.fromScannerCode(55);
		}
		if (decodeManager.a_4.x.d()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(2);
			symbologies[count++] = SymbologyMap.fromScannerCode(48);
			symbologies[count++] = SymbologyMap.fromScannerCode(56);
		}
		if (decodeManager.a_4.x.f()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(3);
			symbologies[count++] = SymbologyMap.fromScannerCode(49);
			symbologies[count++] = SymbologyMap.fromScannerCode(57);
		}
		if (decodeManager.a_4.x.h()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(4);
			symbologies[count++] = SymbologyMap.fromScannerCode(50);
			symbologies[count++] = SymbologyMap.fromScannerCode(58);
		}
		if (decodeManager.a_4.w.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(59);
			symbologies[count++] = SymbologyMap.fromScannerCode(46);
			symbologies[count++] = SymbologyMap.fromScannerCode(54);
		}
		if (decodeManager.a_4.t.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(39);
		}
		if (decodeManager.a_4.u.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(38);
		}
		if (decodeManager.a_4.s.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(37);
		}
		if (decodeManager.a_4.K.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(80);
		}
		if (decodeManager.a_4.D.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(76);
		}
		if (decodeManager.a_4.k.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(15);
		}
		if (decodeManager.a_4.F.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(66);
		}
		if (decodeManager.a_4.l.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(17);
		}
		if (decodeManager.a_4.m.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(42);
		}
		if (decodeManager.a_4.n.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(36);
		}
		if (decodeManager.a_4.o.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(21);
		}
		if (decodeManager.a_4.p.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(33);
		}
		if (decodeManager.a_4.G.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(62);
		}
		if (decodeManager.a_4.q.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(22);
		}
		if (decodeManager.a_4.H.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(61);
		}
		if (decodeManager.a_4.r.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(41);
		}
		if (decodeManager.a_4.g.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(16);
		}
		if (decodeManager.a_4.I.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(75);
		}
		if (decodeManager.a_4.v.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(27);
		}
		if (decodeManager.a_4.J.a()) {
			symbologies[count++] = SymbologyMap.fromScannerCode(70);
		}
		
		// The holder receives the whole 128-slot array, so callers must use countHolder.value
		// rather than the array length.
		holder.symbologies = symbologies;
		countHolder.value = count;
		return 0;
	}
	
	
	/**
	 * Closes any earlier connection first, so calling open twice replaces the old one rather than
	 * leaking it.
	 */
	public int open(Context appContext) {
		close();
		
		// Reset so that a true left over from an earlier open cannot satisfy the check after the
		// wait.
		initialized.set(false);
		
		// Initialize manager
		try {
			// The b() callback of this object does the real setup on whatever thread pelbero.md.a
			// calls it from. The a() callback does nothing.
			pelbero.md.a.c(appContext, new pelbero.md.a.b() {
				@Override
				public void a() {
				}
				
				@Override
				public void b() {
					// open
					try {
						decodeManager = new pelbero.md.d();
						decodeManager.c(ScannerDriver.this);
					} catch (pelbero.md.e e) {
						// On failure decodeManager is cleared and the waiter woken, so open() does
						// not sit out the full second. initialized stays false, so open() returns
						// -908.
						errorMessage = "Error creating BarcodeReader object!\r\n" + e.a();
						decodeManager = null;
						synchronized (waitLock) {
							waitLock.notify();
						}
						return;
					} catch (Exception e) {
						errorMessage = "Error creating BarcodeReader object!\r\n" + CUtil.exceptionToString(e);
						decodeManager = null;
						synchronized (waitLock) {
							waitLock.notify();
						}
						return;
					}
					
					// scantrig
					try {
						// Any failure here is swallowed: open still succeeds with scanControl
						// absent or ownsControl false.
						scanControl = new pelbero.md.k();
						ownsControl = scanControl.a();
						if (ownsControl) {
							scanControl.b(false);
						}
					} catch (Exception ignored) {
					}
					// i(false) is the same call setScannerEnabled(false) makes, so after open the
					// manager stays in that state until setScannerEnabled(true). Failures of
					// either call are ignored.
					try { decodeManager.j(false); } catch (Exception ignored) {}
					try { decodeManager.i(false); } catch (Exception ignored) {}
					
					// Set before notifying, so the woken open() sees true.
					initialized.set(true);
					synchronized (waitLock) { waitLock.notify(); }
				}
			});
		} catch (Exception e) {
			// Reached only when pelbero.md.a.c itself throws; the callback's own failures are
			// reported through waitLock instead.
			close();
			decodeManager = null;
			scanControl = null;
			errorMessage = CUtil.exceptionToString(e);
			return -908;
		}
		
		// Wait for result
		synchronized (waitLock) {
			// If the callback already notified before this wait began, the notify is missed and
			// the wait runs the full 1000 ms, but initialized is still read afterwards, so success
			// is detected.
			try { waitLock.wait(1000); } catch (Exception ignored) {}
			if (!initialized.get()) {
				// Covers both a callback that failed and one that did not finish within the
				// second.
				close();
				decodeManager = null;
				scanControl = null;
				return -908;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * timeout is in milliseconds and goes to Object.wait. A value of 0 waits until data arrives. A
	 * negative value makes wait throw IllegalArgumentException, which is swallowed, so the call
	 * returns -903 unless data had already arrived.
	 */
	int performScan(int timeout, boolean triggerScan, pelbero.scanner.StringHolder scanData, pelbero.scanner.IntHolder scanSymbology) {
		if (decodeManager == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		boolean wasEnabled = false;
		// The value of f() is passed back to i() on every exit path below, so the state set by
		// setScannerEnabled survives the scan.
		try { wasEnabled = decodeManager.f(); } catch (pelbero.md.e ignored) {}
		
		// A triggered scan calls i(false), an untriggered one calls i(true).
		try { decodeManager.i(!triggerScan); } catch (pelbero.md.e ignored) {}
		
		// Set before triggering, so b() routes the result here and not to processBarcode.
		scanPending = true;
		scanLock = new Object();
		scanDone = new AtomicBoolean(false);
		
		if (triggerScan) {
			CUtil.sleepMillis(100);
			
			// If j(true) fails, the enabled state is restored and -903 is returned, the same code
			// as a timeout; only errorMessage tells them apart.
			try { decodeManager.j(true); } catch (Exception ignored) {
				try { decodeManager.i(wasEnabled); } catch (Exception rt) {} // restore enabled state
				scanPending = false;
				errorMessage = "Error triggering scan!";
				return -903;
			}
		}
		
		synchronized (scanLock) {
			try {
				// Skips waiting when b() already delivered, because a notify sent before the wait
				// would not wake it.
				if (!scanDone.get())
					scanLock.wait(timeout);
			} catch (Exception ignored) {
			}
			
			// The wait is not looped, so an interrupt or early wakeup without data ends here as a
			// timeout too.
			if (!scanDone.get()) { // timeout
				try { decodeManager.j(false); } catch (Exception ignored) {}
				
				try { decodeManager.i(wasEnabled); } catch (Exception ignored) {} // restore enabled state
				scanPending = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
		}
		
		// The parameter scanData shadows the field, hence the explicit this.
		scanData.value = this.scanData;
		scanSymbology.value = this.scanStatus;
		
		try { decodeManager.i(wasEnabled); } catch (Exception ignored) {} // restore enabled state
		
		// Cleared last; any later b() call goes to processBarcode.
		scanPending = false;
		return 0;
	}
	
	
	/**
	 * Passes the flag straight to decodeManager.i. A pelbero.md.e failure reports its own text via
	 * e.a(); any other exception is turned into text by CUtil.
	 */
	public int setScannerEnabled(boolean enabled) {
		if (decodeManager == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		try {
			decodeManager.i(enabled);
		} catch (pelbero.md.e e) {
			errorMessage = "Error set enabled state!\r\n" + e.a();
			return -905;
		} catch (Exception e) {
			errorMessage = "Error set enabled state!\r\n" + CUtil.exceptionToString(e);
			return -905;
		}
		
		return 0;
	}
	
	
	/**
	 * Makes the enabled flags match the given client codes. Flags whose code is missing are
	 * switched off, and only changed flags are written. With symbologyCount 0 the outer loop never
	 * runs, so nothing changes and 0 is returned.
	 */
	int setSymbologies(int[] symbologies, int symbologyCount) {
		if (decodeManager == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		// convert client codes to scanner codes in place
		for (int i = 0; i < symbologyCount; i++) {
			// Converts in place, so after the call the caller's array holds scanner codes rather
			// than client codes.
			symbologies[i] = SymbologyMap.toScannerCode(symbologies[i]);
		}
		
		// Each pass applies the same full set again. errorMessage reports symbologies[i], a
		// scanner code, for the pass in which the exception occurred.
		for (int i = 0; i < symbologyCount; i++) {
			try {
				boolean oldValue;
				boolean newValue;
				
				// Each block reads the current flag, tests membership of one scanner code, and
				// calls the setter only when the two differ.
				oldValue = decodeManager.a_4.y.a();
				newValue = containsSymbology(65, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.y.b(newValue);
				}
				
				oldValue = decodeManager.a_4.z.a();
				newValue = containsSymbology(74, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.z.b(newValue);
				}
				
				oldValue = decodeManager.a_4.A.a();
				newValue = containsSymbology(63, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.A.b(newValue);
				}
				
				oldValue = decodeManager.a_4.B.a();
				newValue = containsSymbology(64, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.B.b(newValue);
				}
				
				
				oldValue = decodeManager.a_4.b.a();
				newValue = containsSymbology(19, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.b.b(newValue);
				}
				
				oldValue = decodeManager.a_4.c.a();
				newValue = containsSymbology(30, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.c.b(newValue);
				}
				
				oldValue = decodeManager.a_4.d.a();
				newValue = containsSymbology(31, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.d.b(newValue);
				}
				
				oldValue = decodeManager.a_4.e.a();
				newValue = containsSymbology(26, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.e.b(newValue);
				}
				
				
				// f_3 carries two flags, read through a() and b() and written through c() and d().
				oldValue = decodeManager.a_4.f_3.a();
				newValue = containsSymbology(23, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.f_3.c(newValue);
				}
				
				oldValue = decodeManager.a_4.f_3.b();
				newValue = containsSymbology(34, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.f_3.d(newValue);
				}
				
				oldValue = decodeManager.a_4.h.a();
				newValue = containsSymbology(13, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.h.b(newValue);
				}
				
				oldValue = decodeManager.a_4.i.a();
				newValue = containsSymbology(25, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.i.b(newValue);
				}
				
				oldValue = decodeManager.a_4.j.a();
				newValue = containsSymbology(40, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.j.b(newValue);
				}
				
				oldValue = decodeManager.a_4.C.a();
				newValue = containsSymbology(67, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.C.b(newValue);
				}
				
				
				// Several client codes share a single enable flag, so the flag turns on if any of
				// them is requested. Both addenda switches are written by i(), so the second one
				// keeps the first one's request as well.
				oldValue = decodeManager.a_4.x.a();
				newValue = containsSymbology(5, symbologies, symbologyCount) ||
						containsSymbology(6, symbologies, symbologyCount) ||
						containsSymbology(7, symbologies, symbologyCount) ||
						containsSymbology(8, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.x.i(newValue);
				}
				
				oldValue = decodeManager.a_4.x.b();
				newValue = newValue || containsSymbology(9, symbologies, symbologyCount) ||
						containsSymbology(10, symbologies, symbologyCount) ||
						containsSymbology(11, symbologies, symbologyCount) ||
						containsSymbology(12, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.x.i(newValue);
				}
				
				// Reads c(), d() and f() of x, and writes them through j(), k() and l()
				// respectively.
				oldValue = decodeManager.a_4.x.c();
				newValue = containsSymbology(1, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.x.j(newValue);
				}
				
				oldValue = decodeManager.a_4.x.d();
				newValue = containsSymbology(2, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.x.k(newValue);
				}
				// Whatever was requested, k(true) is called whenever x.e() reads false.
				if (!decodeManager.a_4.x.e()) {
					decodeManager.a_4.x.k(true);
				}
				
				oldValue = decodeManager.a_4.x.f();
				newValue = containsSymbology(3, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.x.l(newValue);
				}
				
				boolean oldValue2 = decodeManager.a_4.x.g();
				boolean newValue2 = containsSymbology(4, symbologies, symbologyCount);
				if (oldValue2 != newValue2) {
					decodeManager.a_4.x.m(true);
				}
				
				boolean oldValue3 = decodeManager.a_4.x.h();
				boolean newValue3 = containsSymbology(4, symbologies, symbologyCount);
				if (oldValue3 != newValue3) {
					decodeManager.a_4.x.n(true);
				}
				
				
				// w is read through a() and written through c().
				oldValue = decodeManager.a_4.w.a();
				newValue = containsSymbology(59, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.w.c(newValue);
				}
				
				oldValue2 = decodeManager.a_4.w.b();
				newValue2 = containsSymbology(46, symbologies, symbologyCount);
				if (oldValue2 != newValue2) {
					decodeManager.a_4.w.d(true);
				}
				
				
				oldValue = decodeManager.a_4.t.a();
				newValue = containsSymbology(39, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.t.b(newValue);
				}
				
				oldValue = decodeManager.a_4.u.a();
				newValue = containsSymbology(38, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.u.b(newValue);
				}
				
				oldValue = decodeManager.a_4.s.a();
				newValue = containsSymbology(37, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.s.b(newValue);
				}
				
				
				oldValue = decodeManager.a_4.K.a();
				newValue = containsSymbology(80, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.K.b(newValue);
				}
				
				oldValue = decodeManager.a_4.D.a();
				newValue = containsSymbology(76, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.D.b(newValue);
				}
				
				// E gets b(true) whenever it reads false; no client code is consulted for it.
				if (!decodeManager.a_4.E.a()) {
					decodeManager.a_4.E.b(true);
				}
				
				oldValue = decodeManager.a_4.k.a();
				newValue = containsSymbology(15, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.k.b(newValue);
				}
				
				oldValue = decodeManager.a_4.F.a();
				newValue = containsSymbology(66, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.F.b(newValue);
				}
				
				oldValue = decodeManager.a_4.l.a();
				newValue = containsSymbology(17, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.l.b(newValue);
				}
				
				oldValue = decodeManager.a_4.m.a();
				newValue = containsSymbology(42, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.m.b(newValue);
				}
				
				oldValue = decodeManager.a_4.n.a();
				newValue = containsSymbology(36, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.n.b(newValue);
				}
				
				oldValue = decodeManager.a_4.o.a();
				newValue = containsSymbology(21, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.o.b(newValue);
				}
				
				oldValue = decodeManager.a_4.p.a();
				newValue = containsSymbology(33, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.p.b(newValue);
				}
				
				oldValue = decodeManager.a_4.G.a();
				newValue = containsSymbology(62, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.G.b(newValue);
				}
				
				oldValue = decodeManager.a_4.q.a();
				newValue = containsSymbology(22, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.q.b(newValue);
				}
				
				oldValue = decodeManager.a_4.H.a();
				newValue = containsSymbology(61, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.H.b(newValue);
				}
				
				oldValue = decodeManager.a_4.r.a();
				newValue = containsSymbology(41, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.r.b(newValue);
				}
				
				oldValue = decodeManager.a_4.g.a();
				newValue = containsSymbology(16, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.g.b(newValue);
				}
				
				oldValue = decodeManager.a_4.I.a();
				newValue = containsSymbology(75, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.I.b(newValue);
				}
				
				oldValue = decodeManager.a_4.v.a();
				newValue = containsSymbology(27, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.v.b(newValue);
				}
				
				oldValue = decodeManager.a_4.J.a();
				newValue = containsSymbology(70, symbologies, symbologyCount);
				if (oldValue != newValue) {
					decodeManager.a_4.J.b(newValue);
				}
				
			} catch(pelbero.md.i e) {
				// pelbero.md.i failures carry their own text via e.a(). Either failure stops the
				// loop, leaving flags handled before the failure already changed.
				errorMessage = "Error enabling symbology (" + CUtil.intToString(symbologies[i]) + ")!\r\n" + e.a();
				return -905;
			} catch(Exception e) {
				errorMessage = "Error enabling symbology (" + CUtil.intToString(symbologies[i]) + ")!\r\n" + CUtil.exceptionToString(e);
				return -905;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * On failure decodeManager is still cleared, but -911 is returned before scanControl and
	 * pelbero.md.a.d() are handled.
	 */
	public int close() {
		if (decodeManager != null) {
			try {
				// Passes this instance to g(), the same object open gave to c(), before calling
				// d() on the manager.
				decodeManager.g(this);
				decodeManager.d();
				decodeManager = null;
			} catch(Exception e) {
				errorMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionToString(e);
				decodeManager = null;
				return -911;
			}
		}
		
		// When ownsControl is false, scanControl is left referenced and untouched.
		if (scanControl != null) {
			if (ownsControl) {
				try {
					scanControl.b(true);
				} catch (Exception ignored) {
				}
				scanControl = null;
			}
		}
		
		// release manager
		try { pelbero.md.a.d(); } catch (Exception ignored) {}
		// Returns 0 also when nothing was open, so open() can call close() unconditionally.
		return 0;
	}

}
