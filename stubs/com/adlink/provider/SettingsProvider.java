// Stand-in for the settings provider of ADLINK devices (content://com.adlink.provider.SETTINGS/item),
// a part of the device's system software. It keeps the device settings as item/value rows: a query
// selecting item='NAME' gives the item's row (column "value"), an insert of item and value sets it.
// Its store starts with the device's hardware scan key (the keycode of its trigger button).
package com.adlink.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsProvider extends ContentProvider {

	public static final String AUTHORITY = "com.adlink.provider.SETTINGS";
	private static final Pattern ITEM = Pattern.compile("item\\s*=\\s*'([^']*)'");

	private final Map<String, String> settings = new LinkedHashMap<>();

	@Override
	public boolean onCreate() {
		settings.put("_SYSTEM_Misc_HW_ScanKeycode_", String.valueOf(KeyEvent.KEYCODE_BUTTON_1));
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "item", "value" });
		Matcher m = ITEM.matcher(selection == null ? "" : selection);
		for (Map.Entry<String, String> e : settings.entrySet()) {
			if (m.matches() ? e.getKey().equals(m.group(1)) : selection == null) {
				cursor.addRow(new Object[] { e.getKey(), e.getValue() });
			}
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		settings.put(values.getAsString("item"), values.getAsString("value"));
		return uri;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
