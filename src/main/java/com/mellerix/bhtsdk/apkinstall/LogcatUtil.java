/*
 * Writes messages to Android Logcat under one fixed tag, prefixing each with the calling class's
 * simple name and method name taken from the current thread's stack trace. An integer level is
 * mapped to a LogcatLevel constant, which picks Log.d, Log.i, Log.w or Log.e.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.util.Log;

/**
 * LogcatUtilクラスです。
 *
 */
class LogcatUtil
{
	private static final String	LOGCAT_TAG				= "BHTSDK_ApkInstall";

	/**
	 * Logcatに出力するログのレベルです。
	 *
	 */
	public enum LogcatLevel
	{
		DEBUG(0x01),
		INFO(0x02),
		WARNING(0x03),
		ERROR(0x04);

		private final int	id;

		/**
		 * LogcatLevelクラスのコンストラクタです。
		 *
		 * @param id
		 *            レベルのID
		 */
		private LogcatLevel(int id)
		{
			this.id = id;
		}

		/**
		 * レベルIDからLogcatLevel型に変換します。
		 *
		 * @param id
		 *            レベルID
		 * @return LogcatLevel型のレベル
		 */
		public static LogcatLevel getType(int id)
		{
			for (LogcatLevel type : LogcatLevel.values())
			{
				if (type.getInt() == id)
				{
					return type;
				}
			}
			// No constant matches ids outside 1 to 4, for example 0 or 5.
			return null;
		}

		/**
		 * レベルIDに設定された値を取得します。
		 *
		 * @return レベルID
		 */
		public int getInt()
		{
			return this.id;
		}
	}

	/**
	 * 任意の形式のメッセージを指定レベルでLogcatに出力します。
	 *
	 * @param level
	 *            ログレベル
	 * @param message
	 *            出力するログ
	 */
	public static void writeLogcat(int level, String message)
	{
		try
		{
			StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			// Frame 3 is used as the caller of writeLogcat; for example, com.a.Foo calling from
			// run with "x" gives "Foo:run:x".
			String output = elements[3].getClassName().substring(elements[3].getClassName().lastIndexOf(".") + 1) + ":" + elements[3].getMethodName() + ":" + message;

			// An unknown level makes getType return null, so the switch throws
			// NullPointerException, and the catch then logs the message at error level.
			switch (LogcatLevel.getType(level))
			{
				case DEBUG:
					Log.d(LOGCAT_TAG, output);
					break;
				case INFO:
					Log.i(LOGCAT_TAG, output);
					break;
				case WARNING:
					Log.w(LOGCAT_TAG, output);
					break;
				case ERROR:
					Log.e(LOGCAT_TAG, output);
					break;
				default:
					break;
			}
		} catch (Exception exception)
		{
			Log.e(LOGCAT_TAG, message + " (" + exception.getClass().getName() + ":" + exception.getMessage() + ")");
		}
	}
}
