package com.mellerix.scansettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the profile provider of the terminal vendor's ScanSettings app (authority
 * com.mellerix.scansettings.provider, table profiles_public), another app of the terminal. It keeps
 * the profiles written to it (columns name, current_profile, barcode_scanner_settings: the
 * serialized settings map) and answers queries whose selection is "column=value" (or none).
 */
public class ScanSettingsProvider extends ContentProvider {
    private final List<ContentValues> profiles = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean matches(ContentValues row, String selection) {
        if (selection == null) {
            return true;
        }
        String[] term = selection.split("=", 2);
        return term.length == 2 && term[1].trim().equals(row.getAsString(term[0].trim()));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : profiles) {
            if (matches(row, selection)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        profiles.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(profiles.size()));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int before = profiles.size();
        profiles.removeIf(row -> matches(row, selection));
        return before - profiles.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = 0;
        for (ContentValues row : profiles) {
            if (matches(row, selection)) {
                row.putAll(values);
                count++;
            }
        }
        return count;
    }
}
