package com.milerel.kclientlibv60;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Stand-in for the native library behind NativeDll (the script commands' "DLL" loader, whose .so
 * is not in the tree). It loads real shared libraries of this machine through JNA and calls their
 * C functions, with the members DllManager and LibraryTable call. The form and the run's variables
 * come in as the objects DllManager passes (CMyFormDlg, TempVars); they are reached through the
 * form's public members, as the native side reached them through JNI.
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

	/**
	 * The handle is only forgotten. The JNA NativeLibrary is not disposed, so the shared library
	 * stays loaded in the process.
	 */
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
	 * list delimiter, each an expression of the form's language: numeric ones are passed as C long,
	 * the others as C strings). returnType 1 takes a C string result, 2 a C long, other values none;
	 * the result goes to the target. Returns "1", or "0:message" when the function is not exported.
	 */
	public static String DllRun(Object dlg, Object vars, long handle, String funcName, String params, int returnType,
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
		try
		{
			Class<?> tempVars = Class.forName("com.milerel.kclientlibv60.TempVars");
			Object evaluator = dlg.getClass().getField("parseContext").get(dlg);
			Method isNumeric = method(evaluator.getClass(), "isNumericExpression", String.class, tempVars, int.class);
			Method number = method(dlg.getClass(), "CalculaExpressaoNum", String.class, tempVars);
			Method text = method(dlg.getClass(), "CalculaExpressaoStr", String.class, tempVars);
			Method setTarget = method(dlg.getClass(), "SetTarget", String.class, String.class, boolean.class, boolean.class, tempVars);
			String delimiter = (String) Class.forName("com.milerel.kclientlibv60.CDadosCarregados").getField("altDelimiter").get(null);

			ArrayList<Object> args = new ArrayList<>();
			if (params != null && params.length() > 0)
				for (String item : params.split(Pattern.quote(delimiter), -1))
				{
					if ((Boolean) isNumeric.invoke(evaluator, item, vars, 1))
						args.add(Long.valueOf(new BigDecimal((String) number.invoke(dlg, item, vars)).longValue()));
					else
						args.add(text.invoke(dlg, item, vars));
				}

			boolean hasTarget = target != null && !target.equals("");
			if (returnType == 1)
			{
				String s = (String) function.invoke(String.class, args.toArray());
				if (hasTarget)
					setTarget.invoke(dlg, target, s == null ? "" : s, true, false, vars);
			}
			else if (returnType == 2)
			{
				Long n = (Long) function.invoke(Long.class, args.toArray());
				if (hasTarget)
					setTarget.invoke(dlg, target, String.valueOf(n), false, false, vars);
			}
			else
				function.invoke(Void.class, args.toArray());
		}
		catch (Throwable e)
		{
			lastError = String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
			return "0";
		}
		lastError = "";
		return "1";
	}

	/** A public or package method of the class or its superclasses, made callable. */
	private static Method method(Class<?> type, String name, Class<?>... parameters) throws NoSuchMethodException
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Method m = c.getDeclaredMethod(name, parameters);
				m.setAccessible(true);
				return m;
			}
			catch (NoSuchMethodException e)
			{
			}
		}
		throw new NoSuchMethodException(name);
	}
}
