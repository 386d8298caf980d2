/*
 * Parses the whole file once into a flat map. Each key is the section and key joined by a newline
 * and upper-cased, so getValue is a single lookup and values keep their case.
 */
package com.milerel.kclientlibv60;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads an ini file (<filesDir>/KClient.ini): "[Section]" lines open a section, "Key=Value" lines
 * set a value in it; ';' or '#' start a comment line. Section and key names ignore case.
 */
public class KClientIni
{
	HashMap<String, String> values = new HashMap<>();

	/**
	 * Returns false when the file can't be read (it then holds no values).
	 */
	public boolean load(String path)
	{
		// Clearing first means a failed load leaves nothing from an earlier file.
		values.clear();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)))
		{
			String section = "";
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]"))
				{
					// Keys that come before any section line fall under the empty section name.
					section = line.substring(1, line.length() - 1).trim();
					continue;
				}
				int eq = line.indexOf('=');
				// eq > 0 skips lines without '=' and lines that start with it. A repeated key
				// overwrites the earlier value. For example, "[Net]" followed by "Host = a" stores
				// "NET\nHOST" mapped to "a".
				if (eq > 0)
					values.put((section + "\n" + line.substring(0, eq).trim()).toUpperCase(), line.substring(eq + 1).trim());
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public String getValue(String section, String key, String defaultValue)
	{
		// Builds the same upper-cased key as load, so callers may use any case.
		String value = values.get((section + "\n" + key).toUpperCase());
		return value == null ? defaultValue : value;
	}
}
