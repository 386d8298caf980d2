/*
 * Maps int ids to ThreadLock objects so request tokens can enter, test and leave critical sections
 * shared across threads. Each public call takes the text inside a CRIT_SEC( ) token, runs it
 * through dlg.CalculaExpressaoNum, converts the result to the id, and gets or lazily creates the
 * section through getSection. ownerFlag picks the thread that the lock is acquired, tested or
 * released for: the calling thread or the dialog handler's Looper thread. Outcomes are reported
 * through the error state in tv. Sections stay in the map after exit until drainAll removes them.
 */
package pelbero.critsec;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.RequestData;
import com.milerel.kclientlibv60.TempVars;
import com.milerel.kclientlibv60.TokenReader;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.ThreadLock;

public abstract class CriticalSections {
	/**
	 * Guards the get-or-create step in getSection, so two threads asking for the same new id end
	 * up sharing one ThreadLock.
	 */
	static final Object lock = new Object();
	private static AtomicInteger nextId = new AtomicInteger(1000);
	private static ConcurrentHashMap sections = new ConcurrentHashMap();

	/**
	 * Closes whichever key the iterator yields first and repeats until the map is empty.
	 * force=true removes each entry even when closing it reported an error.
	 */
	public static void drainAll() {
		try {
			while(!sections.isEmpty()) {
				Iterator it = sections.keySet().iterator();
				if(it.hasNext()) closeSection((Integer)it.next(), true);
			}//end while
		} catch(Exception e) {
			//funcao sem sinal de retorno ignora qualquer excessao ocorrida
		}//end catch
	}//end drainAll

	/**
	 * Looks the section up, creating it if it is absent, and returns the exception text, or an
	 * empty string when no exception occurred. The entry is removed only when forced or when there
	 * was no error.
	 */
	private static String closeSection(Integer id, boolean force) {
		String error = "";
		try {
			getSection(id);
		} catch(Exception e) {
			error = CUtil.exceptionToString(e);
		}//end catch
		if(force || error.isEmpty()) {
			sections.remove(id);
		}
		return error;
	}//end closeSection

	private static ThreadLock getSection(Integer id) {
		ThreadLock ts = null;
		synchronized(lock) {
			ts = (ThreadLock)sections.get(id);
			if(ts == null) {
				ts = new ThreadLock();
				putSection(id, ts);
			}//end if
		}
		return ts;
	}

	public static void enter(CMyFormDlg dlg, RequestData it, TempVars tv, 
		boolean ownerFlag) {

		TokenReader tk = new TokenReader(dlg.parseContext, it, tv);
		String nativeRawToken = tk.peekToken();
		String token = nativeRawToken;
		token = CUtil.extractEnclosed("CRIT_SEC(", token, ")");
		token = dlg.CalculaExpressaoNum(token, tv);
		int critSecId = CUtil.StringToInt(token);
		
		// The following token is read as the acquire timeout, converted to a long.
		token = tk.nextDecodedToken();
		long timeout = CUtil.StringToLong(token);
		
		ThreadLock ts = getSection(critSecId);
		if(ts == null) {
			CDadosCarregados.setErrorState(tv, -6,
				"Error creating critical section!",
				"1.882", it.type);
		} else {
			// With ownerFlag set, the lock is taken for the current thread; otherwise it is taken
			// for the dialog handler's Looper thread. The codes 1.883 and 1.1741 show which of the
			// two paths failed.
			if(ownerFlag) {
				if(!ts.acquire(
					Thread.currentThread(), timeout)) 
				{
					CDadosCarregados.setErrorState(tv, -1,
					"Error entering critical section or timeout expired!",
					"1.883", it.type);
				} 
				else CDadosCarregados.clearErrorState(tv);
			} else {
				if(!ts.acquire(
					dlg.handler.getLooper().getThread(), timeout)) 
				{
					CDadosCarregados.setErrorState(tv, -1,
					"Error entering critical section or timeout expired!",
					"1.1741", it.type);
				} 
				else CDadosCarregados.clearErrorState(tv);
			}
		}
	}//end enter

	public static void setTargetIfOwner(CMyFormDlg dlg, RequestData it,
		TempVars tv, boolean ownerFlag) {

		TokenReader tk = new TokenReader(dlg.parseContext, it, tv);
		String nativeRawToken = tk.peekToken();
		String token = nativeRawToken;
		token = CUtil.extractEnclosed("CRIT_SEC(", token, ")");
		token = dlg.CalculaExpressaoNum(token, tv);
		int critSecId = CUtil.StringToInt(token);
		
		// The next raw token names the target that receives the busy test result.
		String target = tk.nextRawMarked();
		
		ThreadLock ts = getSection(critSecId);
		if(ts == null) {
			CDadosCarregados.setErrorState(tv, -6,
				"Error creating critical section!",
				"1.886", it.type);
		} else {
			// The target is set to 1 when the section is busy for the chosen thread, and to 0
			// otherwise.
			boolean test = ownerFlag ? 
				ts.isBusyFor(Thread.currentThread()) :
				ts.isBusyFor(dlg.handler.getLooper().getThread());

			dlg.SetTarget(target, test ? "1" : "0", true, false, tv);
			
			CDadosCarregados.clearErrorState(tv);
		}
	}//end setTargetIfOwner

	public static void exit(CMyFormDlg dlg, RequestData it, TempVars tv, 
		boolean ownerFlag) {

		TokenReader tk = new TokenReader(dlg.parseContext, it, tv);
		String nativeRawToken = tk.peekToken();
		String token = nativeRawToken;
		token = CUtil.extractEnclosed("CRIT_SEC(", token, ")");
		token = dlg.CalculaExpressaoNum(token, tv);
		int critSecId = CUtil.StringToInt(token);
		

		ThreadLock ts = getSection(critSecId);
		if(ts == null) {
			CDadosCarregados.setErrorState(tv, -6,
				"Error creating critical section!",
				"1.884", it.type);
		} else {
			// The release uses the same thread choice as enter. The section itself stays in the
			// map and the error state is cleared.
			if(ownerFlag) ts.release(Thread.currentThread());
			else ts.release(dlg.handler.getLooper().getThread());
			
			CDadosCarregados.clearErrorState(tv);
		} 
	}//end exit

	private static void putSection(Integer id, ThreadLock ts) {
		sections.put(id, ts);
	}

}//end CriticalSections
