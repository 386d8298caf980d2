/*
 * Helpers for local file housekeeping and for turning Android content Uris into filesystem paths.
 * Path resolution goes through getFilePath, which on API levels below 30 picks a strategy by Uri
 * authority and scheme. The lookups that need a content provider all funnel into getColumn, which
 * reads one column of the first matching row. The other methods stand alone: they create or
 * recursively delete files, copy a stream into a file, or feed a file to an OnFileReadEachPart
 * callback in fixed-size chunks. Most failures are printed or logged rather than thrown.
 */
package com.honeywell.rfidservice.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rfid.log.Logger;

public class FileUtil {
    public static void createDir(String dirPath) {
        try {
            File file = new File(dirPath);
            // An existing path is left alone. A path with no parent makes getParentFile() null,
            // and the resulting exception is caught and printed.
            if (file.exists()) {
                return;
            }
            file.getParentFile().mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return;
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDir(File dir) {
        // Children are removed depth-first before the directory itself, because File.delete does
        // not remove a non-empty directory.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i]);
            }
            dir.delete();
            return;
        }
        if (dir.exists()) {
            dir.delete();
        }
    }

    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    /**
     * Queries uri with a one-column projection and returns that column of the first row. Null
     * comes back when the query yields no cursor, has no rows, or throws, and the cursor is closed
     * in every case.
     */
    public static String getColumn(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getColumn(context, uri, "_data", selection, selectionArgs);
    }

    public static String getDisplayNameColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getColumn(context, uri, "_display_name", selection, selectionArgs);
    }

    private static String getDataPath(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    private static String resolveDocumentPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:rest. For example, primary:Download/fw.bin gives str
            // primary and fileName Download/fw.bin, while an id with no colon leaves fileName
            // null.
            String[] fileColumns = DocumentsContract.getDocumentId(uri).split(":");
            String str;
            String fileName;
            if (fileColumns.length > 1) {
                str = fileColumns[0];
                fileName = fileColumns[1];
            } else {
                if (fileColumns.length <= 0) {
                    return null;
                }
                str = fileColumns[0];
                fileName = null;
            }
            if (isExternalStorageDocument(uri)) {
                // An id with nothing after the colon names the root of the volume.
                String rest = fileName == null ? "" : "/" + fileName;
                if ("primary".equalsIgnoreCase(str)) {
                    return Environment.getExternalStorageDirectory() + rest;
                }
                // Strips the eight-character primary_ prefix, so primary_1234-ABCD becomes
                // /storage/1234-ABCD.
                if (str.contains("primary_")) {
                    return "/storage/" + str.substring(8) + rest;
                }
                // Any other volume id becomes the directory under /storage, so 1234-ABCD:Music
                // gives /storage/1234-ABCD/Music.
                return "/storage/" + str + rest;
            } else if (isDownloadsDocument(uri)) {
                // Ids of the form raw:... carry the path itself after the colon, and it is
                // returned unchanged.
                if ("raw".equals(str)) {
                    return fileName;
                }
                if (fileName == null) {
                    return null;
                }
                // On API 29 the part after the colon is treated as a row _id in the MediaStore
                // Downloads collection, and that row's _data path is read.
                if (Build.VERSION.SDK_INT == 29) {
                    return getDataColumn(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, "_id=?", new String[]{fileName});
                }
                if (Build.VERSION.SDK_INT <= 28) {
                    // On API 28 and below the path is built from the public Downloads directory
                    // plus the document's display name, read from the document Uri itself.
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getDisplayNameColumn(context, uri, null, null);
                }
                return null;
            } else if (!isMediaDocument(uri)) {
                return null;
            } else {
                Uri contentUri;
                // The type before the colon selects the MediaStore collection, and the part after
                // it is looked up as that collection's _id.
                if ("image".equals(str)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(str)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(str)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{fileColumns[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri that is not a document Uri is asked for its _data column
            // directly.
            return getDataPath(context, uri);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }
    }

    public static String getFilePath(Context context, Uri uri) {
        // On API 30 and above no path is resolved and the result is always null.
        return Build.VERSION.SDK_INT >= 30 ? null : resolveDocumentPath(context, uri);
    }

    public static String getFilenameFromUri(Context context, Uri uri) {
        return getDisplayNameColumn(context, uri, null, null);
    }

    /**
     * Copies fin into destFile in 8192-byte chunks, creating or truncating the file. Both streams
     * are closed once read reports end of stream, so the caller's input stream ends up consumed
     * and closed.
     */
    public static void inputStreamToFile(InputStream fin, File destFile) throws IOException {
        OutputStream fout = new FileOutputStream(destFile);
        int bytesReads = 0;
        byte[] buf = new byte[8192];
        while (true) {
            bytesReads = fin.read(buf, 0, 8192);
            if (bytesReads != -1) {
                fout.write(buf, 0, bytesReads);
            } else {
                fout.close();
                fin.close();
                return;
            }
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the file in chunks of size bytes and passes each chunk to callback with its index, the
     * cumulative byte count including that chunk, and the file length. Returns true only when the
     * whole file was consumed. A null path, a non-positive size, a missing file, a read error, or
     * a callback returning false all give false. An empty file gives true with no calls.
     */
    public static boolean readForEachPart(String pathName, int size, OnFileReadEachPart callback) {
        if (pathName == null || size <= 0) {
            return false;
        }
        InputStream inputStream;
        int i = 0;
        long remainSize = 0;
        try {
            File file = new File(pathName);
            inputStream = new FileInputStream(file);
            remainSize = file.length();
            long totalSize = remainSize;
            while (remainSize > 0) {
                byte[] buffer = new byte[size];
                try {
                    int readSize = inputStream.read(buffer, 0, size);
                    if (readSize <= 0) {
                        break;
                    }
                    // A short read is copied into an exactly sized array. For example, a 10-byte
                    // file read with size 4 yields chunks of 4, 4 and 2 bytes, with cumulative
                    // counts 4, 8 and 10.
                    if (readSize != size) {
                        byte[] tmpBuffer = new byte[readSize];
                        System.arraycopy(buffer, 0, tmpBuffer, 0, readSize);
                        buffer = tmpBuffer;
                    }
                    if (callback != null) {
                        if (!callback.onEachPartRead(i, buffer, (totalSize - remainSize) + ((long) readSize), totalSize)) {
                            break;
                        }
                    }
                    // The count drops only after the callback accepts the chunk, so stopping even
                    // at the last chunk leaves remainSize positive and the result false.
                    remainSize -= (long) readSize;
                    i++;
                } catch (IOException e) {
                    Logger.error(e);
                    break;
                }
            }
            try {
                inputStream.close();
                return remainSize <= 0;
            } catch (IOException e2) {
                Logger.error(e2);
                return remainSize <= 0;
            }
        } catch (FileNotFoundException e3) {
            Logger.error(e3);
            return false;
        }
    }

    /**
     * Uses the same depth-first removal as deleteDir. A path that does not exist is ignored.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        }
    }
}
