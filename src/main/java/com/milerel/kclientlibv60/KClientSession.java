package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class KClientSession
{
   // Key passed to CUtil.encodeString when building connection requests
   public static String cryptKey = "";

   long           lastActivityTime;
   ServerLink     connection;
   private final Object lock = new Object();

   SyncConfig connectionSettings;

   // parameters of the last openConnection call, reused by reconnect and matchesConnection
   CDadosCarregados.DataRecord dataSourceType;
   String         dataSource;
   String         serverName;
   String         databaseName;
   String         userName;
   int            portNumber;
   String         providerName;
   int            connectTimeout;
   String         extraOptions;
   boolean        useEncryption;
   boolean        readOnly;


   volatile boolean keepAliveActive;
   volatile boolean stopRequested;
   private Thread keepAliveThread = null;
   StringHolder   lastMessage;
   String         lastResponse;
   boolean        sqlInjectionCheck;
   int            rowIndex;
   boolean        endOfData;
   int            rowCount;
   String resultRows[];  //not so much a 2D array -- more like a 1D array of very wide fields


   public KClientSession()
   {
      connection = null;
      lastMessage = new StringHolder("");
      lastMessage.value = "";
      keepAliveActive = false;
      connectionSettings = null;
      stopRequested = true;
      sqlInjectionCheck = false;
   }

   /**
    * Stops the keep alive routine and closes the connection
    */
   void stopAndClose()
   {
      stopKeepAlive();
      connection.disconnect();
   }

   @Override
   protected void finalize() throws Throwable
   {
      try
      {
         if (keepAliveActive)
         {
            stopKeepAlive();
         }
      } finally
      {
         super.finalize();
      }
   }

   /**
    * Opens a link with the remote server.
    * @param settings Settings of the communication
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int initialize(SyncConfig settings, StringHolder lastMessage)
   {
      int opCode;

      lastResponse = "";
      this.lastMessage.value = "";
      connectionSettings = settings;

      // Create a connection object
      connection = new ServerLink(settings, "", null, this.lastMessage);

      opCode = connection.connect4();
      if (opCode != 0)
      {
         lastMessage.value = this.lastMessage.value;
         return opCode;
      }

      return 0;
   }

   /**
    * Sends an HDC connection request
    * @param deviceName Device name
    * @param mode First numeric argument of the request
    * @param flags Second numeric argument of the request
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int connectHdc(String deviceName, int mode, int flags, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
         "62",
         "1" +
            Space + deviceName +
            Space + CUtil.intToString(mode) +
            Space + CUtil.intToString(flags),
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC connection request!";
         return 51;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC connection request answer or timeout occurred!";
         return 52;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC connection request!";
         return 53;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (this.lastMessage.value.equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 54;
      }
   }

   /**
    * Frames a rectangular area
    * @param rect Rectangle structure with coordinates
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int frameRect(DrawRect rect, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
         "62",
         "7" +
            Space + CUtil.intToString(rect.getLeft()) +
            Space + CUtil.intToString(rect.getTop()) +
            Space + CUtil.intToString(rect.getRight()) +
            Space + CUtil.intToString(rect.getBottom()),
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC FramRect request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC FramRect request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC FramRect request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      } else { //ERROR
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Draws an ellipse, centered in a circumscribed rectangle
    * @param rect Circumscribed rectangle coordinates
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int drawEllipse(DrawRect rect, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.
         sendMessageEncoded(
         "62",
         "8" +
            Space + CUtil.intToString(rect.getLeft()) +
            Space + CUtil.intToString(rect.getTop()) +
            Space + CUtil.intToString(rect.getRight()) +
            Space + CUtil.intToString(rect.getBottom()),
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC Ellipse request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC Ellipse request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC Ellipse request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Draws a line from position 1 to position 2
    * @param x1 Left
    * @param y1 Top
    * @param x2 Right
    * @param y2 Bottom
    * @param penWidth Pen width
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int drawLine(
      int x1,
      int y1,
      int x2,
      int y2,
      int penWidth,
      StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "9" +
         Space + CUtil.intToString(x1) +
         Space + CUtil.intToString(y1) +
         Space + CUtil.intToString(x2) +
         Space + CUtil.intToString(y2) +
         Space + CUtil.intToString(penWidth),
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC DrawLine request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC DrawLine request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC DrawLine request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Prints text inside a rectangle
    * @param text Text to print
    * @param rect Rectangle with coordinates
    * @param flags Format flags
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int drawText(String text, DrawRect rect, long flags, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "11" +
         Space + text +
         Space + CUtil.intToString(rect.getLeft()) +
         Space + CUtil.intToString(rect.getTop()) +
         Space + CUtil.intToString(rect.getRight()) +
         Space + CUtil.intToString(rect.getBottom()) +
         Space + CUtil.LongToString(flags),
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC DrawText request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC DrawText request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC DrawText request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Returns the width of a generic text string in device units (pixels)
    * @param text String to measure
    * @param limit Maximum width in pixels
    * @param width Returns the width of the text strings in pixel units
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int getTextWidth(String text, int limit, IntHolder width, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "13" +
         Space + text + Space + CUtil.intToString(limit),
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC GetTextWidth request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC GetTextWidth request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC GetTextWidth request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         width.value = CUtil.StringToInt(CUtil.getDelimitedField(this.lastMessage.value, 1, '\b'));
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Returns the height of a generic text string in device units (pixels)
    * @param text String to measure
    * @param limit Maximum height in pixels
    * @param height Returns the height of the text string in pixel units
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int getTextHeight(String text, int limit, IntHolder height, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
              "62",
              "10" +
                      Space + text + Space + CUtil.intToString(limit),
              1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC GetTextHeight request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC GetTextHeight request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC GetTextHeight request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         height.value = CUtil.StringToInt(CUtil.getDelimitedField(this.lastMessage.value, 1, '\b'));
         return 0;
      }
      else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Closes a document at current page, ending a print job
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int finishDocument(StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "2",
               1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC FinishDocument request!";
         return 61;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC FinishDocument request answer or timeout occurred!";
         return 62;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC FinishDocument request!";
         return 63;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 64;
      }
   }

   /**
    * Retrieves the size of the printing device mapping in pixel units
    * @param deviceWidth Device width in pixel units
    * @param deviceHeight Device height in pixel units
    * @param xDpi Display resolution in pixels/inch on the x-axis
    * @param yDpi Display resolution in pixels/inch on the y-axis
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int getDeviceCaps(
      IntHolder deviceWidth,
      IntHolder deviceHeight,
      IntHolder xDpi,
      IntHolder yDpi, StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "3",
               1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC GetDeviceCaps request!";
         return 71;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC GetDeviceCaps request answer or timeout occurred!";
         return 72;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC GetDeviceCaps request!";
         return 73;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         deviceWidth.value = CUtil.StringToInt(CUtil.getDelimitedField(this.lastMessage.value, 1, '\b'));
         deviceHeight.value = CUtil.StringToInt(CUtil.getDelimitedField(this.lastMessage.value, 2, '\b'));
         xDpi.value = CUtil.StringToInt(CUtil.getDelimitedField(this.lastMessage.value, 3, '\b'));
         yDpi.value = CUtil.StringToInt(CUtil.getDelimitedField(this.lastMessage.value, 4, '\b'));
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 74;
      }
   }

   /**
    * Transfers a file to the printing device
    * @param fileName Local file name
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int sendImageFile(String fileName, StringHolder lastMessage)
   {
      int blockSize = 1000;
      int packetCount;
      String message;
      FileInputStream strFile;
      byte[] buffer;
      int bytesRead;

      // Keep the link alive while the file is being compressed
      startKeepAliveThread();

      // Compress the file and transfer it blockwise to the remote server;
      // the compressed copy is deleted afterwards
      message = CUtil.archiveFile(2, fileName, fileName + ".LZM");
      lastMessage.value = message;
      if (!(message).equals(""))
      {
         stopKeepAlive();
         connection.sendMessageEncoded(
            "97",
            "Error compressing file! " + message,
            1);
         //noinspection ResultOfMethodCallIgnored
         new File(fileName + ".LZM").delete();
         return 211;
      }
      else
      {
         stopKeepAlive();
      }

      // Open file to transfer
      CUtil.getFileLength(fileName + ".LZM");
      try {
         strFile = new FileInputStream(fileName + ".LZM");
      } catch (Exception ex) {
         lastMessage.value = "Error opening image file to send to server!\r\n" + ex.toString();
         //noinspection ResultOfMethodCallIgnored
         new File(fileName + ".LZM").delete();
         return 201;
      }

      // Read blocks from the file and write them on the socket
      buffer = new byte[blockSize];
      try {
         bytesRead = strFile.read(buffer, 0, blockSize);
         packetCount = 0;
         while (bytesRead > 0)
         {
            if (!connection.sendRecord("04", buffer, bytesRead, connectionSettings.retries))
            {
               connection.sendMessageEncoded("97", "Error sending data to server!", 1);
               strFile.close();
               lastMessage.value = "Error sending image file to server!";
               //noinspection ResultOfMethodCallIgnored
               new File(fileName + ".LZM").delete();
               return 204;
            }
            packetCount += 1;
            bytesRead = strFile.read(buffer, 0, blockSize);
            CUtil.sleepMillis(10 * connectionSettings.timeWait);
         }
         strFile.close();
      } catch (Exception ex) {
         lastMessage.value = "Error reading image file to send to server!\r\n" + ex.toString();
         try
         {
            strFile.close();
         }
            catch (Exception ex2)
         {
         }
         //noinspection ResultOfMethodCallIgnored
         new File(fileName + ".LZM").delete();
         return 211;
      }
      //noinspection ResultOfMethodCallIgnored
      new File(fileName + ".LZM").delete();

      // Tell remote side the number of data records sent
      if (!connection.sendMessageEncoded(
              "05",
              CUtil.intToString(packetCount),
              1))
      {
         connection.sendMessageEncoded("97", "Error sending data to server!", 1);
         lastMessage.value = "Error sending image file to server!";
         return 205;
      }

      // Get remote answer
      if (!connection.readRecord())
      {
         connection.sendMessageEncoded("97", "Error receiving answer from server!", 1);
         lastMessage.value = "Error sending image file to server!";
         return 206;
      }

      // Handle error (if any)
      if (connection.getResponseCode().equals("37"))
      {
         lastMessage.value = "Error sending image file to server!\r\n" +
                 connection.getResponseText(true);
         connection.sendMessageEncoded("97", "Server replied with an error!", 1);
         return 207;
      }

      // We must receive a confirmation from server!
      if (!connection.getResponseCode().equals("06"))
      {
         connection.sendMessageEncoded("97", "Error receiving confirmation from server!", 1);
         lastMessage.value = "Error sending image file to server!\r\n" +
                 "Didn't receive confirmation!";
         return 208;
      }

      // Cut the response text to the received data length
      String response = connection.getResponseText(true);
      int dataLen = connection.getDataLength();
      response = CUtil.leftChars(response, dataLen);

      // Check answer
      if (!response.equals("OK"))
      {
         connection.sendMessageEncoded("97", "Server replied with an error!", 1);
         lastMessage.value = "Error sending image file to server!";
         return -1;
      }

      // If we reach this point the file has been transferred
      return 0;
   }

   /**
    * Sets device font
    * @param size Size in points
    * @param bold Bold?
    * @param italic Italic?
    * @param underline Underline?
    * @param fontName Font name
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int setFont(
      double size,
      boolean bold,
      boolean italic,
      boolean underline,
      String fontName,
      StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "5" +
         Space + CUtil.DoubleToString(size, 12, 3) +
         Space + CUtil.booleanToFlag(bold) +
         Space + CUtil.booleanToFlag(italic) +
         Space + CUtil.booleanToFlag(underline) +
         Space + fontName,
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC SetFont request!";
         return 91;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC SetFont request answer or timeout occurred!";
         return 92;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC SetFont request!";
         return 93;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 94;
      }
   }

   /**
    * Selects device font
    * @param fontName Font name
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int selectFontName(String fontName, StringHolder lastMessage)
   {

      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "6" +
         Space + fontName,
         1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC SetFont request!";
         return 101;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC SetFont request answer or timeout occurred!";
         return 102;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC SetFont request!";
         return 103;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 104;
      }
   }

   /**
    * Starts a new page
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int newPage(StringHolder lastMessage)
   {
      String Space = String.valueOf('\b');

      // Send HDC command
      if (!connection.sendMessageEncoded(
               "62",
               "4",
               1))
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC NewPage request!";
         return 81;
      }

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC NewPage request answer or timeout occurred!";
         return 82;
      }

      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC NewPage request!";
         return 83;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      }
         else
      {
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 84;
      }
   }

   /**
    * Draws an image, stretching it to cover a rectangle
    * @param fileName Image name
    * @param x Left
    * @param y Top
    * @param xMax Right
    * @param yMax Bottom
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int drawImage(String fileName, int x, int y, int xMax, int yMax, StringHolder lastMessage)
   {
      int opCode = -1;
      String Space = String.valueOf('\b');
      int retries = connectionSettings.retries;

      lastMessage.value = "";

      while (retries >= 0)
      {
         // Send HDC command
         if (!connection.sendMessageEncoded(
                 "62",
                 "12" + Space + fileName +
                         Space + CUtil.LongToString(CUtil.getFileLength(fileName)) +
                         Space + CUtil.LongToString(x) +
                         Space + CUtil.LongToString(y) +
                         Space + CUtil.LongToString(xMax) +
                         Space + CUtil.LongToString(yMax),
                 1))
         {
            stopAndClose();
            lastMessage.value = "Error sending HDC DrawImage request!";
            return 101;
         }

         // Transfer the image file to the target device
         opCode = sendImageFile(fileName, lastMessage);
         retries = retries - 1;
         if (opCode < 0)
         {
            continue;
         }
            else
         if (opCode > 0)
         {
            stopAndClose();
            lastMessage.value = "Error sending HDC DrawImage request!\r\n" +
                    lastMessage.value;
            return 102;
         }
         break;
      }
      if (opCode != 0)
      {
         stopAndClose();
         lastMessage.value = "Error sending HDC DrawImage request!\r\n" +
                 lastMessage.value;
         return 103;
      }
      lastMessage.value = "";

      // Get HDC answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving HDC DrawImage request answer or timeout occurred!";
         return 104;
      }


      if (!connection.getResponseCode().equals("63"))
      {
         lastMessage.value = "Invalid answer received to HDC DrawImage request!";
         return 105;
      }

      this.lastMessage.value = connection.getResponseText(true);
      if (CUtil.getDelimitedField(this.lastMessage.value, 0, '\b').equals("OK"))
      {
         return 0;
      } else {//ERROR
         lastMessage.value = CUtil.getDelimitedField(this.lastMessage.value, 1, '\b');
         return 106;
      }
   }

   /**
    * This commands starts a transaction (begin)
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int beginTransaction()
   {
      int opCode = 0;

      if (!stopKeepAlive())
      {
         stopAndClose();
         opCode = reconnect(new StringHolder(""));
         if (opCode != 0) return opCode;
         stopKeepAlive();
      }

      // Initialize previous result
      lastResponse = "";
      lastMessage.value = "";
      rowIndex = -1;
      rowCount = -1;
      endOfData = true;

      // Attempt to send query
      if (!(connection.sendMessageEncoded("22", "", 1)))
      {
         stopAndClose();
         opCode = reconnect(new StringHolder(""));
         if (opCode != 0) return opCode;
         stopKeepAlive();
         if (!(connection.sendMessageEncoded("22", "", 1)))
         {
            stopAndClose();
            return -1;
         }
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         return -2;
      }

      // Check remote reply code
      if (!connection.getResponseCode().equals("15"))
      {
         resumeKeepAlive();
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);
      
      // Check response integrity (start)
      if (CUtil.leftChars(response, 5).equals("NOTOK"))
      {
         lastMessage.value = CUtil.substringFrom(response, 5);
         resumeKeepAlive();
         return 1;
      }

      // Check response integrity (end)
      if (!(CUtil.leftChars(response, 2).equals("OK")))
      {
         resumeKeepAlive();
         return -4;
      }

      resumeKeepAlive();
      return 0;
   }

   /**
    * This commands ends a transaction (commit)
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int commitTransaction()
   {
      // Initialize previous result
      stopKeepAlive();
      lastResponse = "";
      lastMessage.value = "";
      rowIndex = -1;
      rowCount = -1;
      endOfData = true;

      // Attempt to send query
      if (!(connection.sendMessageEncoded(
                       "23",
                       "",
              1)))
      {
         stopAndClose();
         return -1;
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         return -2;
      }

      // Check remote reply code
      if (!connection.getResponseCode().equals("15"))
      {
         resumeKeepAlive();
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);

      // Check response integrity (start)
      if (CUtil.leftChars(response, 5).equals("NOTOK"))
      {
         lastMessage.value = CUtil.substringFrom(response, 5);
         resumeKeepAlive();
         return 1;
      }

      // Check response integrity (end)
      if (!(CUtil.leftChars(response, 2).equals("OK")))
      {
         resumeKeepAlive();
         return -4;
      }

      resumeKeepAlive();
      return 0;
   }

   /**
    * This commands cancels a transaction (rollback)
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int rollbackTransaction()
   {
      // Initialize previous result
      stopKeepAlive();
      lastResponse = "";
      lastMessage.value = "";
      rowIndex = -1;
      rowCount = -1;
      endOfData = true;

      // Attempt to send query
      if (!(connection.sendMessageEncoded(
                       "24",
                       "",
              1)))
      {
         stopAndClose();
         return -1;
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         return -2;
      }

      // Check remote reply code
      if (!connection.getResponseCode().equals("15"))
      {
         resumeKeepAlive();
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);

      // Check response integrity (start)
      if (CUtil.leftChars(response, 5).equals("NOTOK"))
      {
         lastMessage.value = CUtil.substringFrom(response, 5);
         resumeKeepAlive();
         return 1;
      }

      // Check response integrity (end)
      if (!(CUtil.leftChars(response, 2).equals("OK")))
      {
         resumeKeepAlive();
         return -4;
      }

      resumeKeepAlive();
      return 0;
   }

   /**
    * This command connects to the remote server. This is the first step for remote script
    * parsing and execution.
    * @param settings Settings of the communication
    * @param dataSourceType Data source type: ODBC or OLEDB
    * @param dataSource DSN title (or Postgres connection string)
    * @param serverName Remote server name
    * @param databaseName Remote database name
    * @param userName Remote user name
    * @param portNumber Port number
    * @param providerName Provider name
    * @param connectTimeout Timeout value in seconds
    * @param extraOptions Optional connection options
    * @param useEncryption Use encryption?
    * @param readOnly Read only connection?
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int openConnection(
      SyncConfig settings,
      CDadosCarregados.DataRecord dataSourceType,
      String dataSource,
      String serverName,
      String databaseName,
      String userName,
      int portNumber,
      String providerName,
      int connectTimeout,
      String extraOptions,
      boolean useEncryption,
      boolean readOnly,
      StringHolder lastMessage)
   {
      int opCode = 0;

      lastResponse = "";
      this.lastMessage.value = "";
      connectionSettings = settings;

      // Store requested parameters locally
      this.dataSourceType = dataSourceType;
      this.dataSource = dataSource;
      this.serverName = serverName;
      this.databaseName = databaseName;
      this.userName = userName;
      this.portNumber = portNumber;
      this.providerName = providerName;
      this.connectTimeout = connectTimeout;
      this.extraOptions = extraOptions;
      this.useEncryption = useEncryption;
      this.readOnly = readOnly;

      // Create a connection object
      connection = new ServerLink(settings, "", null, this.lastMessage);

      // Open link with remote server
      opCode = connection.connect4();
      if (opCode != 0)
      {
         lastMessage.value = this.lastMessage.value;
         return opCode;
      }

      // Open connection to correct data souce
      opCode = sendConnectRequest(dataSourceType, dataSource, serverName, databaseName, userName,
              portNumber, providerName,
                      connectTimeout, extraOptions, useEncryption, readOnly);

      if (opCode != 0)
      {
         lastMessage.value = this.lastMessage.value;
         connection.connected = false;
         return opCode;
      }

      // If we reached this point the connection was opened
      connection.connected = true;
      startKeepAliveThread();
      return 0;
   }

   int sendConnectRequest(
      CDadosCarregados.DataRecord dataSourceType,
      String dataSource,
      String serverName,
      String databaseName,
      String userName,
      int portNumber,
      String providerName,
      int connectTimeout,
      String extraOptions,
      boolean useEncryption,
      boolean readOnly)
   {
      String message;

      // Converts booleans to '0' or '1'
      String textEncrypt = useEncryption ? "1" : "0";
      String textReadOnly = readOnly ? "1" : "0";

      String Space = String.valueOf('\b');


      if (dataSourceType == CDadosCarregados.DataRecord.OLEDB)
      {
         message =
            CUtil.intToString(CDadosCarregados.DataRecord.OLEDB.ordinal()) +
            Space +
            CUtil.intToString(portNumber) +
            Space +
            providerName +
            Space +
            CUtil.intToString(connectTimeout) +
            Space +
            serverName +
            Space +
            databaseName +
            Space +
            CUtil.encodeString(userName, cryptKey, true) +
            Space +
            CUtil.encodeString(extraOptions, cryptKey, true) +
            Space +
            textEncrypt +
            Space +
            textReadOnly;
      }
      else        //ODBC
      {
         message =
            CUtil.intToString(CDadosCarregados.DataRecord.ODBC.ordinal()) +
            Space +
            dataSource +
            Space +
            serverName +
            Space +
            databaseName +
            Space +
            CUtil.encodeString(userName, cryptKey, true) +
            Space +
            textEncrypt +
            Space +
            textReadOnly;
      }

      // Attempt to send query
      if (!(connection.sendMessageEncoded("19", message, 1)))
      {
         stopAndClose();
         lastMessage.value = "Error sending ODBC connection request!";
         return 51;
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         lastMessage.value = "Error receiving ODBC connection request answer or timeout occurred!";
         return 52;
      }

      // Check remote reply code
      if (!connection.getResponseCode().equals("12"))
      {
         lastMessage.value = "Invalid answer received to ODBC connection request!";
         return 53;
      }

      // Read response text
      String responseText = connection.getResponseText(true);
      if (responseText.equals("OK"))
      {
         return 0; // Request was accepted and connection was successful
      } else if (CUtil.leftChars(responseText, 5).equals("NOTOK")) {
         lastMessage.value = CUtil.substringFrom(responseText, 5);
         return 54;
      }
      else
      {
         return 55;
      }

   }

   /**
    * Checks whether the given parameters match those of the current connection
    * @return Returns true if all relevant parameters are equal
    */
   boolean matchesConnection(
      SyncConfig settings,
      CDadosCarregados.DataRecord dataSourceType,
      String dataSource,
      String serverName,
      String databaseName,
      String userName,
      int portNumber,
      String providerName,
      int connectTimeout,
      String extraOptions)
   {
      if (connectionSettings.type != settings.type) return false;
      if (this.dataSourceType != dataSourceType) return false;
      if (!this.databaseName.equals(databaseName)) return false;
      if (!this.userName.equals(userName)) return false;
      if (!this.serverName.equals(serverName)) return false;
      if (dataSourceType == CDadosCarregados.DataRecord.OLEDB)
      {
         if (this.portNumber != portNumber) return false;
         if (!this.providerName.equals(providerName)) return false;
         if (this.connectTimeout != connectTimeout) return false;
         if (!this.extraOptions.equals(extraOptions)) return false;
      }
      else if (!this.dataSource.equals(dataSource))
      {
         return false;
      }
      if (!connectionSettings.userName.equals(settings.userName)) return false;

      int commType = settings.type;
      if (commType == 1)
      {
         if (connectionSettings.port != settings.port) return false;
         if (connectionSettings.timeout != settings.timeout) return false;
         if (connectionSettings.retries != settings.retries) return false;
         if (connectionSettings.timeWait != settings.timeWait) return false;
         if (connectionSettings.flowControl != settings.flowControl) return false;
         if (!connectionSettings.telephone.equals(settings.telephone)) return false;
         if (connectionSettings.recordMode != settings.recordMode) return false;
         if (connectionSettings.compression != settings.compression) return false;
         if (!connectionSettings.nominalName.equals(settings.nominalName)) return false;
      }
      else if (commType == 2)
      {
         if (connectionSettings.port != settings.port) return false;
         if (!connectionSettings.serverName.equals(settings.serverName)) return false;
         if (connectionSettings.timeout != settings.timeout) return false;
         if (connectionSettings.retries != settings.retries) return false;
         if (connectionSettings.timeWait != settings.timeWait) return false;
         if (connectionSettings.flowControl != settings.flowControl) return false;
         if (!connectionSettings.telephone.equals(settings.telephone)) return false;
         if (connectionSettings.recordMode != settings.recordMode) return false;
         if (connectionSettings.compression != settings.compression) return false;
         if (!connectionSettings.nominalName.equals(settings.nominalName)) return false;
      }
      else
      {
         if (connectionSettings.port != settings.port) return false;
         if (!connectionSettings.serverName.equals(settings.serverName)) return false;
         if (connectionSettings.timeout != settings.timeout) return false;
         if (connectionSettings.retries != settings.retries) return false;
         if (connectionSettings.timeWait != settings.timeWait) return false;
         if (!connectionSettings.nominalName.equals(settings.nominalName)) return false;
      }
      return true;
   }

   /**
    * This sends a generic SQL query to the remote host
    * @param SQLQuery SQL query
    * @param autoConnect If true auto-connect is attempted in case of failure (except for InvalidResponse)
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int executeQuery(String SQLQuery, boolean autoConnect)
   {
      int opCode;
      String message = "";
      int counter;
      int notifyCounter;

      // Sometimes the server connection is lost without notifying
      // Consequently first send a Ping request (auto-connect)
      if (!stopKeepAlive()) // Stop watchdog timer
      {
         if (autoConnect)
         {
         	stopAndClose(); // Close old connection (if alive)
         	opCode = reconnect(new StringHolder("")); // Try reconnect
         	if (opCode != 0) return opCode; // Reconnection failed
         	stopKeepAlive(); // Re-stop watchdog timer
         }
      }

      // Initialize previous result
      lastResponse = "";
      lastMessage.value = "";
      rowIndex = -1;
      rowCount = -1;
      endOfData = true;

      // Pre-screen SQL statement for SQL Injection if enabled
      if (sqlInjectionCheck)
      {
         int locS = SQLQuery.indexOf(';');
         String strSubText = SQLQuery;
         while (locS >= 0)
         {
            message = CUtil.leftChars(strSubText, locS);
            if (CUtil.countChar(message, '\'') % 2 == 0)
            {
               lastMessage.value = "Unauthorized SQL Injection detected!";
               return 2;
            }
            strSubText = CUtil.substringFrom(strSubText, locS + 1);
            locS = strSubText.indexOf('\'');
            if (locS >= 0)
            {
               strSubText = CUtil.substringFrom(strSubText, locS + 1);
               locS = strSubText.indexOf(';');
            }
         }
      }

      // Attempt to send query
      // (try reconnect if allowed)
      if (!(connection.sendMessageEncoded("13", SQLQuery, 1)))
      {
         if (autoConnect)
         {
            stopAndClose();
            opCode = reconnect(new StringHolder(""));
            if (opCode != 0)
            {
               return opCode;
            }
            stopKeepAlive();

            if (!(connection.sendMessageEncoded(
                    "13",
                    SQLQuery,
                    1)))
            {
               stopAndClose();
               return -1;
            }
         }
         else
         {
            stopAndClose();
            return -1;
         }
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         return -2;
      }

      // Check remote reply code
      if (!(connection.getResponseCode().equals("15")))
      {
         resumeKeepAlive();
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);
      // Check response integrity (start)
      if (CUtil.leftChars(response, 5).equals("NOTOK"))
      {
         lastMessage.value = CUtil.substringFrom(response, 5);
         resumeKeepAlive();
         return 1;
      }

      // Check response integrity (end)
      if (!(CUtil.leftChars(response, 2).equals("OK")))
      {
         resumeKeepAlive();
         return -4;
      }

      // Process results
      rowCount = CUtil.StringToInt(CUtil.substringFrom(response, 2));
      endOfData = (rowCount <= 0);
      resultRows = new String[rowCount];

      // Loop creating a collection of results
      if (!connection.readRecord())
      {
         stopAndClose();
         return -5;
      }
      counter = 0;
      notifyCounter = 0;
      do {
         if (!(connection.getResponseCode().equals("14") ||
              connection.getResponseCode().equals("17")))
         {
            resumeKeepAlive();
            return -6;
         }
         if (connection.getResponseCode().equals("17"))
         {
            moveFirstRow();
            resumeKeepAlive();
            return 0;
         }
         // the first record holds the header, the next ones the rows
         if (counter < rowCount + 1)
         {
            if (counter == 0)
            {
               lastResponse = connection.getResponseText(true);
            }
            else
            {
               resultRows[counter - 1] = connection.getResponseText(true);
            }
         }
         if (++notifyCounter > 500)
         {
            notifyCounter = 0;
         }
         counter++;
      } while (connection.readRecord());
      stopAndClose();
      return -5;
   }

   /**
    * Runs a SQL command on the remote host over a new connection.
    * @param settings Settings of the communication
    * @param SQLQuery SQL command
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int runStatement(SyncConfig settings, String SQLQuery, StringHolder lastMessage)
   {
      int opCode;

      // Initialize previous result
      lastResponse = "";
      this.lastMessage.value = "";
      connectionSettings = settings;

      // Create a connection object
      connection = new ServerLink(connectionSettings, "", null, this.lastMessage);

      // Open link with remote server
      opCode = connection.connect4();
      if (opCode != 0)
      {
         return opCode;
      }

      // Attempt to send SQL command
      if (!(connection.sendMessageEncoded(
              "24",
              SQLQuery,
              1)))
      {
         stopAndClose();
         return -1;
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         return -2;
      }

      //skip the ping answers in case
      while (connection.getResponseCode().equals("96"))
      {
         if (!connection.readRecord())
         {
            stopAndClose();
            return -2;
         }
      }

      // Check remote reply code
      if (!connection.getResponseCode().equals("25"))
      {
         stopAndClose();
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);

      // Check response integrity (start)
      if (CUtil.leftChars(response, 1).equals("0"))
      {
         lastMessage.value = CUtil.substringFrom(response, 1);
         return -4;
      }

      lastMessage.value = "";
      connection.sendMessageEncoded("90", "", 1);
      CUtil.sleepMillis(500);
      stopAndClose();

      // If we reached this point the command was successfully executed
      return 0;
   }

   /**
    * This sends a script to the remote host
    * @param settings Settings of the communication
    * @param SQLQuery SQL query
    * @param lastMessage Receives the answer text of the server
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int executeScript(SyncConfig settings, String SQLQuery, StringHolder lastMessage)
   {
      int opCode;

      // Initialize previous result
      lastResponse = "";
      this.lastMessage.value = "";
      connectionSettings = settings;

      connectionSettings.dbVersion = CDadosCarregados.dbVersion;
      if (CUtil.startsWithIgnoreCase(connectionSettings.dbVersion, "M")) connectionSettings.dbVersion = "KC60";

      // Create a connection object
      connection = new ServerLink(connectionSettings, "", null, this.lastMessage);

      // Open link with remote server
      opCode = connection.connect4();
      if (opCode != 0)
      {
         return opCode;
      }

      // Attempt to send query
      if (!(connection.sendMessageEncoded(
            "26",
              SQLQuery,
            1)))
      {
         stopAndClose();
         return -1;
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         return -2;
      }

      //skip the ping answers in case
      while (connection.getResponseCode().equals("96"))
      {
         if (!connection.readRecord())
         {
            stopAndClose();
            return -2;
         }
      }

      // Check remote reply code
      if (!(connection.getResponseCode().equals("27")))
      {
         stopAndClose();
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);

      // Check response integrity (start)
      if (CUtil.leftChars(response, 1).equals("0"))
      {
         lastMessage.value = CUtil.substringFrom(response, 1);
         return -4;
      }


      lastMessage.value = CUtil.substringFrom(response, 1);
      connection.sendMessageEncoded("90", "", 1);
      CUtil.sleepMillis(500);
      stopAndClose();

      // If we reached this point the script was executed
      return 0;
   }

   /**
    * This sends a keep alive ping to the remote server. This message is also used to test
    * if the remote server is still alive.
    * @return Returns true if the ping could be sent.
    */
   boolean pingServer()
   {
      // Try sending ping message
      return connection.sendMessageEncoded("96", "", 1);
   }

   /**
    * This closes the connection to remote data base server
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int closeConnection()
   {
      // If not connected we exit immediately
      if (!connection.connected)
      {
         return 0;
      }

      // Send a stop keep alive signal
      stopKeepAlive();

      // Attempt to send a closing message to the remote core process
      if (!(connection.sendMessageEncoded(
               "16",
               "",
              1)))
      {
         stopAndClose();
         return -1;
      }

      // Attempt to send a close physical connection code
      if (!(connection.sendMessageEncoded(
                       "90",
                       "",
              1)))
      {
         stopAndClose();
         return -2;
      }
      CUtil.sleepMillis(500);

      stopAndClose();

      return 0;
   }

   /**
    * Ends the HDC session and closes the connection.
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int endSession()
   {
      if (!(connection.sendMessageEncoded(
              "62", "0",
              1)))
      {
         stopAndClose();
         return -1;
      }

      if (!(connection.sendMessageEncoded(
              "90", "",
              1)))
      {
         stopAndClose();
         return -2;
      }

      CUtil.sleepMillis(500);

      // close connection from local side
      stopAndClose();

      return 0;
   }

   /**
    * This executes a function of the RPC protocol to run a procedure stored on the server
    * @param settings Settings object
    * @param procedureName Procedure to execute
    * @param inputArgs Importing parameters separated by <X'08>
    * @param outputArgs Exporting parameters separated by <X'08>
    * @param autoCommit Autocommit after execution
    * @param lastMessage In case of an error this string receives the error message
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int executeProcedure(
      SyncConfig settings,
      String procedureName,
      String inputArgs,
      String outputArgs,
      String returnCode,
      boolean autoCommit,
      int commandTimeout,
      StringHolder lastMessage,
      android.content.Context context)
   {
      PowerManager.WakeLock wakeLock = null;
      PowerManager pm;
      int opCode;

      //Initialize local variables
      lastResponse = "";
      this.lastMessage.value = "";
      connectionSettings = settings;

      // Create a connection object
      connection = new ServerLink(connectionSettings, "", null, this.lastMessage);

      if (context != null)
      {
         pm = (PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
         if (pm != null)
         {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "ExecuteShellCommand");
            try
            {
               wakeLock.acquire();
            }
            catch (Exception ignore){}
         }
      }

      // Open link with remote server
      opCode = connection.connect4();
      if (opCode != 0)
      {
         if (wakeLock != null)
         {
            wakeLock.release();
         }
         return opCode;
      }

      String message = procedureName + "\b" + inputArgs + "\b" + outputArgs + "\b" +
              returnCode +
              "\b" + (autoCommit ? "1" : "0") + "\b" +
              CUtil.intToString(commandTimeout);
    // Attempt to send query
      if (!(connection.sendMessageEncoded(
              "28",
              message,
              1)))
      {
         stopAndClose();
         if (wakeLock != null)
         {
            wakeLock.release();
         }
         return -1;
      }

      // Get answer
      if (!connection.readRecord())
      {
         stopAndClose();
         if (wakeLock != null)
         {
            wakeLock.release();
         }
         return -2;
      }

      //skip the ping answers in case
      while (connection.getResponseCode().equals("96"))
      {
         if (!connection.readRecord())
         {
            stopAndClose();
            if (wakeLock != null)
            {
               wakeLock.release();
            }
            return -2;
         }
      }

      // Check remote reply code
      if (!connection.getResponseCode().equals("29"))
      {
         stopAndClose();
         if (wakeLock != null)
         {
            wakeLock.release();
         }
         return -3;
      }

      // Read response text
      String response = connection.getResponseText(true);

      // Check response integrity (start)
      if (!CUtil.getDelimitedField(response, 0, '\b').equals("OK"))
      {
         lastMessage.value = CUtil.getDelimitedField(response, 1, '\b');
         if (wakeLock != null)
         {
            wakeLock.release();
         }
         return -4;
      }

      lastMessage.value = CUtil.getDelimitedField(response, 1, '\b');

      // Attempt to send a closing message to the remote communications manager
      connection.sendMessageEncoded("90", "", 1);
      CUtil.sleepMillis(500);

      // close connection from local side
      stopAndClose();
      if (wakeLock != null)
      {
         wakeLock.release();
      }
      return 0;
   }

   /**
    * Executes a command on the server over a new connection.
    * @param settings Settings object
    * @param returnOutput If true the answer text is returned in lastMessage
    * @param commandTimeout Numeric argument sent as a 10 character field
    * @param command Command to execute
    * @param lastMessage In case of an error this string receives the error message
    * @param context Context used to hold a wake lock (may be null)
    * @return Returns 0 upon successful completion or other value to signal error.
    */
   int executeServiceQuery(
      SyncConfig settings,
      boolean returnOutput,
      int commandTimeout,
      String command,
      StringHolder lastMessage,
      Context context)
	{
      PowerManager.WakeLock wakeLock = null;
      PowerManager pm;
		int opCode;

		// Initialize local variables
		lastResponse = "";
      this.lastMessage.value = "";
      connectionSettings = settings;

      if (context != null)
      {
         pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
         if (pm != null)
         {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "ExecuteShellCommand");
            try
            {
               wakeLock.acquire();
            }
            catch (Exception ignore){}
         }
      }

		// Create a connection object
      connection = new ServerLink(connectionSettings, "", null, this.lastMessage);

		// Open link with remote server
		opCode = connection.connect4();
		if (opCode != 0)
		{
         if (wakeLock != null)
         {
            wakeLock.release();
         }
			return opCode;
		}

		// Build message
      String message = (returnOutput ? "1" : "0") + CUtil.formatIntPadded(commandTimeout, 10) + command;

		// Attempt to send query
		if (!(connection.sendMessageEncoded("20", message, 1)))
		{
			stopAndClose();
         if (wakeLock != null)
         {
            wakeLock.release();
         }
			return -1;
      }

		// Get answer
		if (!connection.readRecord())
		{
			stopAndClose();
         if (wakeLock != null)
         {
            wakeLock.release();
         }
			return -2;
		}

      //skip the ping answers in case
      while (connection.getResponseCode().equals("96"))
      {
         if (!connection.readRecord())
         {
            stopAndClose();
            if (wakeLock != null)
            {
               wakeLock.release();
            }
            return -2;
         }
      }

		// Check remote reply code
      if (!connection.getResponseCode().equals("21"))
		{
			stopAndClose();
         if (wakeLock != null)
         {
            wakeLock.release();
         }
			return -3;
		}

		// Check response integrity (start)
      String response = connection.getResponseText(true);
		if (CUtil.leftChars(response, 1).equals("0"))
		{
			lastMessage.value = CUtil.substringFrom(response, 1);
         if (wakeLock != null)
         {
            wakeLock.release();
         }
			return -4;
		}
		if (CUtil.leftChars(response, 1).equals("2"))
		{
			lastMessage.value = CUtil.substringFrom(response, 1);
         if (wakeLock != null)
         {
            wakeLock.release();
         }
			return -5;
		}

      if (returnOutput)
      {
         lastMessage.value = CUtil.substringFrom(response, 1);
      }

        // Attempt to send a closing message to the remote communications manager
      connection.sendMessageEncoded("90", "", 1);
        CUtil.sleepMillis(500);
		
		// close connection from local side
		stopAndClose();
      if (wakeLock != null)
      {
         wakeLock.release();
      }

		return 0;
	}


    String getLastMessage()
    {
        return lastMessage.value;
    }

    String getRowValue(int fieldIndex)
    {
        if (!(this.hasRow()))
        {
            if (fieldIndex == 0)
            {
                return "";
            }
            else
            {
                return "";
            }
        }
        return CUtil.getDelimitedField(resultRows[rowIndex], fieldIndex, '\u0005');
    }

    String getHeaderValue(int fieldIndex)
    {
        return CUtil.getDelimitedField(lastResponse, fieldIndex, '\u0005');
    }

    int getFieldCount()
    {
        int iCounts = CUtil.countChar(lastResponse, '\u0005');
        if (iCounts == 0 && lastResponse.equals(""))
        {
            return 0;
        }
        return iCounts + 1;
    }

    boolean hasRow()
    {
        return (rowIndex < 0 ? false : true);
    }

    boolean isEndOfData()
    {
        return endOfData;
    }

    int getRowCount()
    {
        return rowCount;
    }

    String[] getRows()
    {
        return resultRows;
    }

    /**
     * Move to the first row of the record set
     * @return Returns true if successful otherwise signals End Of Record set condition
     */
    boolean moveFirstRow()
    {
        if (rowCount <= 0)
        {
            rowIndex = -1;
            endOfData = true;
            return false;
        } else {
            endOfData = false;
            rowIndex = 0;
            return true;
        }
    }

    /**
     * Move to the next row of the record set
     * @return Returns true if successful otherwise signals End Of Record set condition
     */
    boolean moveNextRow()
    {
        if (rowCount <= 0)
        {
            rowIndex = -1;
            endOfData = true;
            return false;
        }

        if (rowIndex < rowCount - 1)
        {
            rowIndex++;
            endOfData = false;
            return true;
        } else {
            endOfData = true;
            return false;
        }
    }

    /**
     * Closes the current connection if needed and opens it again with the stored parameters
     * @return Returns 0 upon successful completion or other value to signal error.
     */
   int reconnect(StringHolder lastMessage)
    {
        if (isConnected())
        {
            closeConnection();
        }

        return openConnection(connectionSettings, dataSourceType, dataSource,
                serverName, databaseName, userName, portNumber, providerName,
                connectTimeout, extraOptions, useEncryption, readOnly, lastMessage);

    }

   boolean isConnected()
   {
      return connection.connected;
   }

  /**
     * Resumes the keep alive routine
     */
    boolean resumeKeepAlive()
    {
        return startKeepAliveThread();
    }

  /**
     * Stops the keep alive routine and pings the server if it has been idle longer than the timeout
     * @return true if the keep alive thread has ended, false if it is still running
     */
    boolean stopKeepAlive()
    {
        stopRequested = true;
      synchronized(this.lock){
         this.lock.notifyAll();
      }

        // wait for it to end
        if (keepAliveThread != null)
        {
            try
            {
                keepAliveThread.join
                        (
                                 Math.max(1, (int)(1000 * connectionSettings.timeout * 4/3))
                        );
            } catch (InterruptedException ignore)
            {
            }
        }

        if (!keepAliveActive)
        {
           if((CUtil.elapsedRealtimeMillis() - lastActivityTime) > (1000*connectionSettings.timeout))
           {
                pingServer();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the keep alive thread
     * @return Returns true always
     */
    boolean startKeepAliveThread()
    {
        stopRequested = false;
        keepAliveActive = true;
        lastActivityTime = CUtil.elapsedRealtimeMillis();
        final KClientSession session = this;
        keepAliveThread =
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        keepAliveLoop(session);
                    }
                });
        keepAliveThread.start();
        try
        {
            keepAliveThread.setPriority((keepAliveThread.getPriority() + 1));
        }catch (IllegalArgumentException ignore){
           //nothing to do
        }

        return true;
    }

    // Pings the server every quarter of the timeout until a stop is requested or a ping fails
    void keepAliveLoop(KClientSession session)
    {
        int delay = Math.max(
                1,
                (int)(1000*session.connectionSettings.timeout/4)
        );
        for(;;)
        {
            synchronized(session.lock){
                try
                {
                 session.lock.wait(delay);
                }
                catch (InterruptedException ignore)
                {
                  //nothing to do here
                }
            }

            if(session.stopRequested) break;

            if(!session.pingServer())
            {
                session.stopAndClose();
                break;
            }
        }
        session.keepAliveActive = false;
    }


   /** The kind of data source the session was opened on (CDadosCarregados.DataRecord ordinal). */
   int getSessionMode()
   {
      return dataSourceType == null ? 0 : dataSourceType.ordinal();
   }
}
