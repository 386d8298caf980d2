package com.milerel.kclientlibv60;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native library behind NativeDll (the script commands' "DLL" loader, whose .so
 * is not in the tree). It loads real shared libraries of this machine through JNA and calls their
 * C functions, with the members DllManager calls.
 */
public class NativeDll
{
	private static final AtomicLong nextHandle = new AtomicLong(0);
	private static final ConcurrentHashMap<Long, NativeLibrary> libraries = new ConcurrentHashMap<>();
	private static volatile String lastError = "";

	/** Returns a handle, or 0 when the library can't be loaded (GetLastError tells why). */
	public static long LoadLibrary(String fileName)
	{
		try
		{
			NativeLibrary library = NativeLibrary.getInstance(fileName);
			long handle = nextHandle.incrementAndGet();
			libraries.put(handle, library);
			lastError = "";
			return handle;
		}
		catch (Throwable e)
		{
			lastError = String.valueOf(e.getMessage());
			return 0;
		}
	}

	public static boolean FreeLibrary(long handle)
	{
		NativeLibrary library = libraries.remove(handle);
		if (library == null)
		{
			lastError = "Invalid library handle!";
			return false;
		}
		lastError = "";
		return true;
	}

	public static String GetLastError()
	{
		return lastError;
	}

	/**
	 * Calls funcName of the library with the parameters (items of params split by the alternate
	 * list delimiter, each an expression: numeric ones are passed as C long, the others as C
	 * strings). returnType 1 takes a C string result, 2 a C long, other values none; the result
	 * goes to the target. Returns "1", or "0:message" when the function is not exported.
	 */
	public static String DllRun(CMyFormDlg dlg, TempVars vars, long handle, String funcName, String params, int returnType,
		int isMainThread, int suspendUI, String target)
	{
		NativeLibrary library = libraries.get(handle);
		if (library == null)
		{
			lastError = "Invalid library handle!";
			return "0";
		}
		Function function;
		try
		{
			function = library.getFunction(funcName);
		}
		catch (UnsatisfiedLinkError e)
		{
			return "0:" + e.getMessage();
		}
		ActionContext evaluator = new ActionContext(dlg);
		ArrayList<Object> args = new ArrayList<>();
		if (params != null && params.length() > 0)
			for (String item : params.split(java.util.regex.Pattern.quote(CDadosCarregados.altDelimiter), -1))
			{
				if (evaluator.isNumericExpression(item, vars, 1))
					args.add(Long.valueOf(CUtil.StringToLong(evaluator.evaluateNumeric(item, vars, 1, 2, null, 0, null, 0))));
				else
					args.add(evaluator.evaluateString(item, vars, 1, 1, null, true, false, "", null, 0, null, 0));
			}
		try
		{
			if (returnType == 1)
			{
				String s = (String) function.invoke(String.class, args.toArray());
				if (target != null && !target.equals(""))
					dlg.SetTarget(target, s == null ? "" : s, true, false, vars);
			}
			else if (returnType == 2)
			{
				Long n = (Long) function.invoke(Long.class, args.toArray());
				if (target != null && !target.equals(""))
					dlg.SetTarget(target, String.valueOf(n), false, false, vars);
			}
			else
				function.invoke(Void.class, args.toArray());
		}
		catch (Throwable e)
		{
			lastError = String.valueOf(e.getMessage());
			return "0";
		}
		lastError = "";
		return "1";
	}
}
