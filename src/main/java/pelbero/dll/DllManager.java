/*
 * Loads, calls and frees native libraries for script commands, keeping loaded handles in one
 * static map keyed by an integer instance id that every caller shares. loadDll evaluates the id,
 * takes a fresh one from a counter when it is zero, frees any library already under that id and
 * stores the new handle. callFunction either uses a stored handle or loads the library just for
 * that call and frees it afterwards. unloadDll and unloadAll free stored handles, and each command
 * records its failure or success in the error state of the passed variables.
 */
package pelbero.dll;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.RequestData;
import com.milerel.kclientlibv60.NativeDll;
import com.milerel.kclientlibv60.TempVars;
import com.milerel.kclientlibv60.TokenReader;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.Action;
import pelbero.scanner.StringHolder;

public abstract class DllManager {
    /**
     * Supplies ids when a script passes 0; incrementAndGet makes the first one 1001.
     */
    private static AtomicInteger nextId = new AtomicInteger(1000);
    // Native library handles keyed by instance id
    private static ConcurrentHashMap handles = new ConcurrentHashMap();

    /**
     * Each pass takes whatever key comes first and unloads it with errors ignored, which always
     * removes that entry, so the loop ends once the map is empty; an exception ends it early and
     * silently, leaving the remaining entries stored.
     */
    public static void unloadAll() {
        try {
            while (!handles.isEmpty()) {
                Iterator it2 = handles.keySet().iterator();
                if (it2.hasNext()) {
                    Integer key = (Integer) it2.next();
                    unloadHandle(key, true);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the native error text, or an empty string when freeing worked or no handle is stored
     * under id. With ignoreErrors the entry is dropped even after a failed free; without it a
     * failed free keeps the entry, so the id can be unloaded again.
     */
    private static String unloadHandle(Integer id, boolean ignoreErrors) {
        String errorMessage = "";
        Long handle = findHandle(id);
        if (handle != null && !NativeDll.FreeLibrary(handle.longValue())) {
            errorMessage = NativeDll.GetLastError();
        }
        if (ignoreErrors || errorMessage.isEmpty()) {
            handles.remove(id);
        }
        return errorMessage;
    }

    private static Long findHandle(Integer id) {
        return (Long) handles.get(id);
    }

    public static void loadDll(final CMyFormDlg dlg, RequestData ir, final TempVars vars) {
        TokenReader tr = new TokenReader(dlg.parseContext, ir, vars);
        int id = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("DLL(", tr.peekToken(), ")"), vars));
        String fileName = CUtil.toForwardSlashes(tr.nextEscapedToken());
        // An id that evaluates to 0 asks for a fresh id from nextId.
        if (id == 0) {
            id = nextId.incrementAndGet();
        }
        // Frees whatever is already stored under this id, with errors ignored, so loading under a
        // used id replaces the earlier library instead of leaving it stored.
        unloadHandle(Integer.valueOf(id), true);
        long libHandle = NativeDll.LoadLibrary(fileName);
        // LoadLibrary gives 0 on failure; the id is then left with no entry, because the earlier
        // one was already removed.
        if (libHandle == 0) {
            CDadosCarregados.setErrorState(vars, -801, "Error Loading DLL!\r\n" + NativeDll.GetLastError(), "1.799", ir.type);
        } else {
            storeHandle(Integer.valueOf(id), Long.valueOf(libHandle));
            CDadosCarregados.clearErrorState(vars);
        }
    }

    public static void callFunction(final CMyFormDlg dlg, RequestData ir, final TempVars vars) {
        TokenReader tr = new TokenReader(dlg.parseContext, ir, vars);
        String id = tr.peekToken();
        final String fileName = tr.nextEscapedToken();
        final String funcName = tr.nextEscapedToken();
        // Read only to move past this token; the value is dropped.
        tr.nextInt();
        final int isMainThread = tr.nextInt();
        final int suspendUI = tr.nextInt();
        final String useAttribute = tr.nextRawMarked();
        final TokenReader params = tr.nextAltCursor();
        tr.nextInt();
        final int destReturnType = tr.nextInt();
        Long libHandle = null;
        String dllPath = CUtil.toForwardSlashes(fileName);
        // An empty id token means no stored instance is used; a non-empty id must name a stored
        // handle, or the command fails before anything is loaded or run.
        if (!id.equals("")) {
            int internalId = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("DLL(", id, ")"), vars));
            libHandle = findHandle(Integer.valueOf(internalId));
            if (libHandle == null) {
                CDadosCarregados.setErrorState(vars, -6, "DLL instance not found!\r\nID: " + CUtil.intToString(internalId), "1.802", ir.type);
                return;
            }
        }
        // Without an instance id the library is loaded only for this call
        boolean needsRelease = false;
        // needsRelease pairs this LoadLibrary with the FreeLibrary that follows the native call.
        if (libHandle == null) {
            libHandle = Long.valueOf(NativeDll.LoadLibrary(dllPath));
            if (libHandle.longValue() == 0) {
                CDadosCarregados.setErrorState(vars, -801, "Error Loading DLL!\r\n" + NativeDll.GetLastError(), "1.804", ir.type);
                return;
            }
            needsRelease = true;
        }
        final StringHolder result = new StringHolder("");
        final long hDll = libHandle.longValue();
        // The result leaves the anonymous Action through a StringHolder, because locals captured
        // by the inner class must be final.
        CUtil.runOnHandler(true, dlg.handler, new Action() {
            @Override
            public void run() {
                result.value = NativeDll.DllRun(dlg, vars, hDll, funcName, params.text, destReturnType, isMainThread, suspendUI, useAttribute);
            }
        });
        boolean error = false;
        // A library loaded for this call is freed whether or not the function worked; a failed
        // free sets an error and stops the clear below.
        if (needsRelease && !NativeDll.FreeLibrary(libHandle.longValue())) {
            error = true;
            CDadosCarregados.setErrorState(vars, -802, "Error Unlading DLL!\r\n" + NativeDll.GetLastError(), "1.801", ir.type);
        }
        // The native result is checked by its prefix: "0:" carries its own message after two
        // characters, so "0:bad" reports "bad"; any other text starting with "0" takes
        // GetLastError; anything else is success. A function error here overwrites an unload error
        // set just above.
        if (result.value.startsWith("0:")) {
            CDadosCarregados.setErrorState(vars, -804, "Error loading function from dll!\r\n" + CUtil.substringFrom(result.value, 2), "1.805", ir.type);
        } else if (result.value.startsWith("0")) {
            CDadosCarregados.setErrorState(vars, -804, "Error loading function from dll!\r\n" + NativeDll.GetLastError(), "1.806", ir.type);
        } else if (!error) {
            CDadosCarregados.clearErrorState(vars);
        }
    }

    /**
     * Unlike loadDll, an unknown id is an error here. Freeing runs with ignoreErrors false, so a
     * failed free keeps the handle stored.
     */
    public static void unloadDll(CMyFormDlg dlg, RequestData ir, TempVars vars) {
        TokenReader tr = new TokenReader(dlg.parseContext, ir, vars);
        int id = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("DLL(", tr.peekToken(), ")"), vars));
        if (findHandle(Integer.valueOf(id)) == null) {
            CDadosCarregados.setErrorState(vars, -6, "DLL instance not found!\r\nID: " + CUtil.intToString(id), "1.800", ir.type);
            return;
        }
        String error = unloadHandle(Integer.valueOf(id), false);
        if (!error.isEmpty()) {
            CDadosCarregados.setErrorState(vars, -802, "Error Unloading DLL!\r\n" + error, "1.801", ir.type);
        } else {
            CDadosCarregados.clearErrorState(vars);
        }
    }

    /**
     * Replaces any handle already under id; loadDll frees the old one first.
     */
    private static void storeHandle(Integer id, Long dll) {
        handles.put(id, dll);
    }
}
