/*
 * Copies firmware bytes into a new file at a given path, taking either a byte range read from a
 * content Uri or the bytes held by a ByteSource. Both overloads first delete any file already at
 * that path and write through a 4096-byte buffer. They close their streams on the way out and
 * report the outcome as a boolean, logging or printing I/O failures instead of throwing them.
 */
package com.honeywell.rfidservice.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import pelbero.firmware.ByteSource;
import rfid.log.Logger;

public class FotaUtil
{
  /**
   * Skips offset bytes of the Uri's stream and copies the next fileSize bytes. Returns false if
   * the stream cannot be opened, the skip falls short, or an I/O error occurs.
   */
  public static boolean saveFirmwareToNewFile(Context context, Uri uri, String saveFilename, int offset, int fileSize) {
    File newFile = new File(saveFilename);
    if (newFile.exists()) {
      Logger.debug("FotaUtil", "Delete exist file: " + saveFilename);
      newFile.delete();
      newFile = new File(saveFilename);
    } 
    try {
      ContentResolver contentResolver = context.getContentResolver();
      InputStream inputStream = contentResolver.openInputStream(uri);
      if (inputStream != null) {
        try {
          FileOutputStream outputStream = new FileOutputStream(newFile);
          try {
            // InputStream.skip may move fewer bytes than asked, and a short skip is treated as
            // failure rather than retried.
            if (offset == inputStream.skip(offset)) {
              byte[] buffer = new byte[4096];
              // The read size shrinks to the bytes still wanted, so nothing past fileSize is
              // written; a fileSize of 5000 reads 4096 and then 904. A fileSize of 0 skips the
              // loop and leaves an empty file with a true result.
              int bufferSize = Math.min(fileSize, 4096);
              int readBytes;
              while (fileSize > 0 && (
                readBytes = inputStream.read(buffer, 0, bufferSize)) != -1) {
                outputStream.write(buffer, 0, readBytes);
                fileSize -= readBytes;
                bufferSize = Math.min(fileSize, 4096);
              } 
              outputStream.close();

              inputStream.close();
              return true;
            } 
            Logger.info("FotaUtil", "Failed to skip " + offset + " bytes");
            outputStream.close();

          }
          catch (Throwable exception2) {

            // Closes the output before rethrowing and keeps any close failure as a suppressed
            // exception. The outer handler then closes the input the same way.
            try {
              outputStream.close();
            } catch (Throwable exception) {
              exception2.addSuppressed(exception);
            } 
            throw exception2;
          } 
          inputStream.close();
        }
        catch (Throwable exception) {
          try {
            inputStream.close();
          } catch (Throwable exception2) {
            exception.addSuppressed(exception2);
          }
          throw exception;
        } 
      } else {
        Logger.info("FotaUtil", "Failed to open input stream");
      } 
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (IOException ioException) {
      ioException.printStackTrace();
    } 


    return false;
  }

  /**
   * Writes the first position() bytes of byteSource to the file. Returns false if the source runs
   * dry before that count or holds no data.
   */
  public static boolean saveFirmwareToNewFile(ByteSource byteSource, String saveFileName) {
    File newFile = new File(saveFileName);
    if (newFile.exists()) {
      Logger.debug("FotaUtil", "Delete exist file: " + saveFileName);
      newFile.delete();
      newFile = new File(saveFileName);
    } 

    final int fileSize = byteSource.position();
    byte[] buffer = new byte[4096];
    // Each request is capped at the bytes still missing, so a position of 6000 gives reads of 4096
    // and then 1904.
    int bufferSize = Math.min(fileSize, buffer.length);
    try {
      int totalRead = 0;
      OutputStream outputStream = Files.newOutputStream(newFile.toPath());
      try {
        // The loop also ends when the source reports nothing available or readInto returns 0 or
        // less, which leaves totalRead short.
        while (totalRead < fileSize && byteSource
          .available() > 0) {
          int readBytes = byteSource.readInto(buffer, bufferSize);
          if (readBytes > 0) {
            outputStream.write(buffer, 0, readBytes);
            totalRead += readBytes;
            bufferSize = Math.min(fileSize - totalRead, buffer.length);
          } else {
            break;
          }
        } 
        if (totalRead < fileSize || fileSize == 0) {
          Logger.info("FotaUtil", "Save firmware incomplete!");
          outputStream.close();
          return false;
        } 
        outputStream.close();
        return true;
      } catch (Throwable exception) {
        try {
          outputStream.close();
        } catch (Throwable exception2) {
          exception.addSuppressed(exception2);
        } 
        throw exception;
      } 
    } catch (IOException e) {
      Logger.info("FotaUtil", "Failed to save firmware for reason: " + e.getMessage());
      return false;
    } 
  }
}
