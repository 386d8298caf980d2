package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class SyncClient
{
        public static String cipherKey = "";

        public StringHolder statusMessage = new StringHolder("");
        String serverError = "";

        public ServerLink channel = null;

        private final Object waitLock = new Object();
        private Thread keepAliveThread = null;

        SyncManager listener;
        SyncConfig settings;
        String downloadDir;
        String uploadDir;
        String sessionId;
        boolean encrypted;
        boolean demoMode;
        volatile boolean stopRequested;
        volatile boolean keepAliveRunning;

        public SyncClient(SyncManager listener, SyncConfig settings, String download_dir, String upload_dir, int platformTable, boolean encrypted, String device_id)
        {
                this.listener = listener;
                this.settings = settings;
                this.downloadDir = download_dir;
                this.uploadDir = upload_dir;
                this.sessionId = device_id;
                this.encrypted = encrypted;

                if(settings.dbVersion.equals("DEMO"))
                        demoMode = true;
                else
                        demoMode = false;

                stopRequested = true;
                keepAliveRunning = false;

                if(this.downloadDir.endsWith("/"))
                        this.downloadDir = CUtil.leftChars(this.downloadDir, this.downloadDir.length()-1);

                if(this.uploadDir.endsWith("/"))
                        this.uploadDir = CUtil.leftChars(this.uploadDir, this.uploadDir.length()-1);

                channel = new ServerLink(settings, device_id, listener, statusMessage);
        }

        int receiveFile(String function, String filename, int filesize, String dir)
        {
            new File(dir).mkdir();
            String separator = String.valueOf('\b');
            FileOutputStream f1;

            if(!isInsideDirectory(dir, filename) || !isInsideDirectory(dir, CUtil.leftChars(filename, filename.length() - 4)))
            {
                channel.sendMessageEncoded("97", "Error opening file! Invalid file name: " + filename, 1);
                return -1;
            }

            try
            {
                f1 = new FileOutputStream(CUtil.toForwardSlashes(dir + "\\" + filename));
            }
            catch(Exception e)
            {
                channel.sendMessageEncoded("97", "Error opening file! " + CUtil.exceptionToString(e), 1);
                return -1;
            }
            setProgress(0);

            int i = 0;
            int data_received = 0;

            while(channel.readRecord())
            {
                if(channel.getResponseCode().equals("05"))	//transmission completed
                {
                    try
                    {
                        f1.close();
                    }
                    catch(Exception e)
                    {}

                    if(i == CUtil.StringToInt(channel.getResponseText(false)))
                    {
                        startKeepAlive();
                        String filename2 = CUtil.leftChars(filename, filename.length() - 4);
                        String result = CUtil.unzipFile(2, CUtil.withTrailingSeparator(dir, false) + filename, CUtil.withTrailingSeparator(dir, false) + filename2);
                        if(result.equals(""))
                        {
                            new File(CUtil.withTrailingSeparator(dir, false) + filename).delete();
                            stopKeepAlive();

                            try
                            {
                                f1 = new FileOutputStream(CUtil.withTrailingSeparator(dir, false) + filename2 + ".FUN");
                            }
                            catch(Exception e)
                            {
                                channel.sendMessageEncoded("06", "NOTOK" + separator + "Error opening function file! " + CUtil.exceptionToString(e), 1);
                                setProgress(-1);
                                return 1;
                            }

                            boolean ok;

                            try
                            {
                                f1.write(CUtil.toByteArray(function));
                                ok = true;
                            }
                            catch(Exception e)
                            {
                                try {f1.close();} catch(Exception e1) {}
                                result = CUtil.exceptionToString(e);
                                ok = false;
                            }

                            try
                            {
                                f1.close();
                            }
                            catch(Exception e){}

                            if(!ok)
                            {
                                channel.sendMessageEncoded("06", "NOTOK" + separator + "Error writing to function file! " + result, 1);
                                setProgress(-1);
                                return 1;
                            }

                            channel.sendMessage("06", "OK");
                            setProgress(-1);
                            return 0;
                        }
                        else
                        {
                            stopKeepAlive();
                            channel.sendMessageEncoded("06", "NOTOK" + separator + "Error uncompressing file! " + result, 1);
                            setProgress(-1);
                            return 1;
                        }
                    }
                    else
                    {
                        channel.sendMessageEncoded("06", "NOTOK" + separator + "Did not receive correct number of data packets!", 1);
                        setProgress(-1);
                        return 1;
                    }
                }
                else if(channel.getResponseCode().equals("04"))	//data packet received
                {
                    i++;

                    try
                    {
                        f1.write(channel.getBuffer(), 0, channel.getDataLength());
                    }
                    catch(Exception e)
                    {
                        try {f1.close();} catch(Exception e1) {}
                        channel.sendMessageEncoded("97", "Error writing to file! " + CUtil.exceptionToString(e), 1);
                        setProgress(-1);
                        return -1;
                    }

                    data_received += channel.getDataLength();
                }
                else if(channel.getResponseCode().equals("97"))	//error message
                {
                    try
                    {
                        f1.close();
                    }
                    catch(Exception e)
                    {}
                    setProgress(-1);
                    return -1;
                }
                setProgress((int)(((long)data_received * 100L) / (long)filesize));
            }

            setProgress(-1);

            try
            {
                f1.close();
            }
            catch(Exception e)
            {}

            return -1;
        }

        private static boolean isInsideDirectory(String dir, String name)
        {
            try
            {
                String base = new File(CUtil.toForwardSlashes(dir)).getCanonicalPath();
                String target = new File(CUtil.toForwardSlashes(dir + "\\" + name)).getCanonicalPath();
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            }
            catch(Exception e)
            {
                return false;
            }
        }

        int receiveModules()
        {
            setStatus(1, getMessage(45), false);
            setStatus(2, getMessage(46), false);

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            if(!channel.readRecord())
            {
                setStatus(2, "", false);
                setStatus(1, getMessage(29), true);
                if(wl!=null)
                    wl.release();
                return 18;
            }

            while(true)
            {
                setStatus(1, getMessage(28), false);
                setStatus(2, "", false);

                if(channel.getResponseCode().equals("07"))
                {
                    setStatus(1, getMessage(30), false);
                    if(wl!=null)
                        wl.release();
                    return 0;
                }

                if(!channel.getResponseCode().equals("03"))
                    break;

                String text = channel.getResponseText(true);
                String type = CUtil.leftChars(text, 1);
                String size_s = CUtil.intToString(CUtil.StringToInt(CUtil.midChars(text, 1, 10)));
                String filename = CUtil.substringFrom(text, 11);

                setStatus(2, CUtil.leftChars(filename, filename.length() - 4), false);

                int result = receiveFile(type, filename, CUtil.StringToInt(size_s), CUtil.toForwardSlashes(downloadDir + "\\Temp"));	//receive zipped module
                if(result != 0)
                {
                    if(result == 1)
                    {
                        if(!channel.readRecord())
                        {
                            setStatus(2, "", false);
                            setStatus(1, getMessage(29), true);
                            if(wl!=null)
                                wl.release();
                            return 18;
                        }
                        if(channel.getResponseCode().equals("03"))
                            continue;
                    }

                    setStatus(2, "", false);
                    setStatus(1, getMessage(31), true);
                    if(wl!=null)
                        wl.release();
                    return 18;
                }

                setStatus(2, "", false);

                if(!channel.readRecord())
                {
                    setStatus(2, "", false);
                    setStatus(1, getMessage(29), true);
                    if(wl!=null)
                        wl.release();
                    return 18;
                }
            }

            setStatus(2, "", false);
            setStatus(1, getMessage(31), true);
            if(wl!=null)
                wl.release();
            return 18;
        }

        int uploadFiles(String fileList, String remotePath, int mode, boolean deleteAfterSend)
        {
            int connectResult = channel.connect4();
            if(connectResult != 0)
                return connectResult;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            int result = sendFileList(fileList, remotePath, mode, deleteAfterSend);
            if(result != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();
                return result;
            }

            result = endCommunication();
            if(result != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();
                return result;
            }

            finishSession();
            if(wl!=null)
                wl.release();
            return 0;
        }

        int synchronize(int contents)
        {
            int result = applyDownloads("Temp", "");
            if(result != 0)
                return result;

            result = channel.connect4();
            if(result != 0)
                return result;

            result = uploadDirectory(contents);
            if(result != 0)
            {
                finishSession();
                return result;
            }

            result = receiveModules();
            if(result != 0)
            {
                finishSession();
                return result;
            }

            result = endCommunication();
            if(result != 0)
            {
                finishSession();
                return result;
            }

            finishSession();
            return applyDownloads("Temp", "");
        }

        boolean startKeepAlive()
        {
            final SyncClient self = this;

            stopRequested = false;
            keepAliveRunning = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    keepAliveLoop(self);
                }
            });
            keepAliveThread = thread;

            thread.start();

            try
            {
                thread.setPriority(thread.getPriority()+1);
            }
            catch(IllegalArgumentException e){}

            return true;
        }

        void setStatus(int whichLabel, String msg, boolean setR)
        {
                if(listener!=null)
                        listener.setProgressMessage(whichLabel, msg);

                if(setR)
                        statusMessage.value = msg;
        }

        boolean stopKeepAlive()
        {
            stopRequested = true;
            synchronized (waitLock)
            {
                waitLock.notifyAll();
            }

            Thread thread = keepAliveThread;
            if (thread != null)
            {
                try
                {
                    thread.join(Math.max(1, settings.timeout * 4000 / 3));
                }
                catch (InterruptedException e) {}
            }

            return (!keepAliveRunning);
        }

        int queryStatus(String recordNumber, String targetTable, String fieldList, IntHolder contents)
        {
                 int connectResult = channel.connect4();
                 if(connectResult != 0)
                         return connectResult;

                 PowerManager.WakeLock wl = null;

                 if(listener!=null)
                 {
                     try
                     {
                         PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                         if(pm!=null)
                         {
                             wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                             wl.acquire();
                         }
                     }
                     catch (Exception ex){}
                 }

                 String separator = String.valueOf('\b');
                 int resultCode = 1;

                 if(!channel.sendMessage("55", recordNumber + separator + targetTable + separator + CUtil.encodeString(fieldList, cipherKey, true)))
                 {
                         finishSession();
                         if(wl!=null)
                             wl.release();
                         return 21;
                 }

                 if(!channel.readRecord())
                 {
                         if(wl!=null)
                             wl.release();
                         return 22;
                 }

                 if(!channel.getResponseCode().equals("56"))
                 {
                         if(wl!=null)
                             wl.release();
                         return 23;
                 }

                 String complete_text = channel.getResponseText(true);

                 if(complete_text.startsWith("NOTOK"))
                 {
                         statusMessage.value = CUtil.substringFrom(complete_text, 5);
                         contents.value = 0;
                 }
                 else
                 {
                         contents.value = CUtil.StringToInt(CUtil.substringFrom(complete_text, 2));
                         resultCode = 0;
                 }

                 int endResult = endCommunication();
                 if(endResult != 0)
                 {
                         finishSession();
                         if(wl!=null)
                             wl.release();
                         return endResult;
                 }

                 finishSession();
                 if(wl!=null)
                     wl.release();
                 return resultCode;
        }

        void finishSession()
        {
                stopKeepAlive();
                channel.disconnect();
        }

        int endCommunication()
        {
                 //assume connection established
                 if(listener!=null)
                         CUtil.acquireWakeLockPulse(listener.context);

                 if(!channel.sendMessage("98", ""))
                 {
                         setStatus(2, getMessage(32), true);
                         return 19;
                 }

                 if(!channel.readRecord())
                 {
                         setStatus(2, getMessage(33), true);
                         channel.sendMessageEncoded("97", "Error receiving end of communication confirmation from server!", 1);
                         return 20;
                 }

                 if(!channel.getResponseCode().equals("98"))
                 {
                         setStatus(2, getMessage(33), true);
                         channel.sendMessageEncoded("97", "Invalid end of communication confirmation received from server!", 1);
                         return 20;
                 }

                 setStatus(1, getMessage(34), false);
                 setStatus(2, "", false);

                 CUtil.sleepMillis(500);   //wait for server to update

                 return 0;
        }

        boolean sendFile(String send_module_mode, String function, String filename, String dir_path, int loop, String psd, int ts, String filename2)
        {
			 FileInputStream f1;

			 try
			 {
				 f1 = new FileInputStream(dir_path + "/" + filename);
			 }
			 catch(Exception e)
			 {
				 new File(dir_path + "/" + filename).delete();
				 return false;
			 }

			 int filesize = (int)CUtil.getFileLength(dir_path + "/" + filename);
			 if(send_module_mode.equals("03"))
			 {
                 if (!channel.sendMessageEncoded(send_module_mode, function + CUtil.formatIntPadded(filesize, 10) + filename, 1))
				 {
					channel.sendMessageEncoded("97", "Error sending data to server!", 1);
					try
					{
						f1.close();
					}
					catch(Exception e){}

					new File(dir_path + "/" + filename).delete();

					return(false);
				 }
			 }
			 else if(send_module_mode.equals("22"))
			 {
                 if (!channel.sendMessageEncoded(send_module_mode, CUtil.formatIntPadded(ts, 10) + CUtil.formatIntPadded(filesize, 10) + filename2, 1))
                 {
                     channel.sendMessageEncoded("97", "Error sending data to server!", 1);
                     try {
                         f1.close();
                     } catch (Exception e) {
                     }

                     new File(dir_path + "/" + filename).delete();

                     return (false);
                 }
             }
             else
			 {
                 if (!channel.sendMessageEncoded(send_module_mode, function + CUtil.formatIntPadded(filesize, 10) + psd, 1))
				 {
					channel.sendMessageEncoded("97", "Error sending data to server!", 1);
					try
					{
						f1.close();
					}
					catch(Exception e){}

					new File(dir_path + "/" + filename).delete();

					return(false);
				 }
			 }

			 setProgress(0);
			 byte[] the_buffer = new byte[1000];
			 int data_sent = 0;
			 int packet_num = 0;
			 int last_packet_size;

			 try
			 {
				 last_packet_size = f1.read(the_buffer, 0, 1000);
			 }
			 catch(Exception e)
			 {
                 channel.sendMessageEncoded("97", "Error reading file! " + CUtil.exceptionToString(e), 1);
                 try {
                     f1.close();
                 } catch (Exception e1) {
                 }
                 new File(dir_path + "/" + filename).delete();

                 return (false);
			 }

			 while(last_packet_size>0)	//send it
			 {
                 if(!channel.sendRecord("04", the_buffer, last_packet_size, settings.retries))
                 {
                	channel.sendMessageEncoded("97", "Error sending data to server!", 1);
					try
					{
						f1.close();
					}
					catch(Exception e){}

					new File(dir_path + "/" + filename).delete();
					setProgress(-1);

					return(false);
				 }

                data_sent += last_packet_size;
                setProgress((int)(((long)data_sent * 100L) / (long)filesize));

				packet_num++;

                try
                {
                    last_packet_size = f1.read(the_buffer, 0, 1000);
                }
                catch(Exception e)
                {
                    channel.sendMessageEncoded("97", "Error reading file! " + CUtil.exceptionToString(e), 1);
                    try {
                        f1.close();
                    } catch (Exception e1) {
                    }
                    new File(dir_path + "/" + filename).delete();

                    return (false);
                }

				CUtil.sleepMillis(settings.timeWait*10);
			 }

			 try
			 {
				 f1.close();
			 }
			 catch(Exception e) {}

			 if(!channel.sendMessage("05", CUtil.intToString(packet_num)))
			 {
                 channel.sendMessageEncoded("97", "Error sending data to server!", 1);
				 new File(dir_path + "/" + filename).delete();
				 setProgress(-1);

				 return(false);
			 }

			 if(!channel.readRecord())
			 {
                 channel.sendMessageEncoded("97", "Error receiving answer from server!", 1);
				 new File(dir_path + "/" + filename).delete();
				 setProgress(-1);

				 return false;
			 }
			 else if(channel.getResponseCode().equals("37"))
			 {
				 serverError = channel.getResponseText(false);
                 channel.sendMessageEncoded("97", "Server replied with an error!", 1);
				 new File(dir_path + "/" + filename).delete();
				 setProgress(-1);

				 return false;
			 }
			 else if(channel.getResponseCode().equals("06"))
			 {
				 if(channel.getResponseText(false).equals("OK"))
				 {
					 new File(dir_path + "/" + filename).delete();
					 setProgress(-1);

					 return true;
				 }

				 if(loop>0)	//retry
				   {
					setProgress(-1);
					return sendFile(send_module_mode, function, filename, dir_path, loop - 1, psd, ts, filename2);
				   }

				channel.sendMessageEncoded("97", "Server replied with an error!", 1);

				new File(dir_path + "/" + filename).delete();
				setProgress(-1);

				return false;
			 }

			 channel.sendMessageEncoded("97", "Error receiving confirmation from server!", 1);
			 new File(dir_path + "/" + filename).delete();
			 setProgress(-1);

			 return false;
        }

        int sendFileList(String fileList, String remotePath, int mode, boolean deleteAfterSend)
        {
            new File(CUtil.toForwardSlashes(uploadDir + "\\Temp")).mkdirs();

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            // the list holds one file path per line
            String filename = CUtil.getDelimitedField(fileList, 0, '\r');
            int i = 0;
            while(!filename.equals(""))
            {
                int pos = filename.lastIndexOf('/');
                String source_dir;
                if(pos < 0)
                {
                    source_dir = uploadDir + "/";
                }
                else
                {
                    pos++;
                    String name = CUtil.substringFrom(filename, pos);
                    source_dir = CUtil.leftChars(filename, pos);
                    filename = name;
                }

                String target;
                if(remotePath.equals(""))
                    target = filename;
                else if(remotePath.endsWith("\\"))
                    target = remotePath + filename;
                else
                    target = remotePath;

                setStatus(1, getMessage(23), false);
                setStatus(2, filename, false);

                String function = mode == 1 ? "R" : mode == 2 ? "A" : "C";

                startKeepAlive();
                String result = CUtil.archiveFile(2, source_dir + filename, uploadDir + "\\Temp\\" + filename + ".LZM");
                if(!result.equals(""))
                {
                    stopKeepAlive();
                    channel.sendMessageEncoded("97", "Error compressing file! " + result, 1);
                    setStatus(2, getMessage(26) + filename + "\r\n" + result, true);
                    if(wl!=null)
                        wl.release();
                    return 16;
                }

                stopKeepAlive();
                if(!sendFile("35", function, filename + ".LZM", CUtil.toForwardSlashes(uploadDir + "\\Temp"), settings.retries, target + ".ZIP", 0, ""))
                {
                    setStatus(2, getMessage(27) + filename + "\r\n" + serverError, true);
                    if(wl!=null)
                        wl.release();
                    return 17;
                }

                if(deleteAfterSend)
                    new File(source_dir + filename).delete();

                i++;
                filename = CUtil.getDelimitedField(fileList, i, '\r');
            }

            setStatus(1, "", false);
            setStatus(2, "", false);
            if(wl!=null)
                wl.release();
            return 0;
        }

        int uploadFile(String upload_filename, String fileName, int loop)
        {
			File file_file = new File(CUtil.toForwardSlashes(uploadDir + "\\Temp\\"));
			file_file.mkdirs();
			file_file.mkdir();

			String source = CUtil.toForwardSlashes(fileName);
			File infile = new File(source);
			String filename = infile.getName();
			infile.getParent();

			setStatus(1, getMessage(23), false);
			setStatus(2, filename, false);

			startKeepAlive();

            String result = CUtil.archiveFile(2, source, CUtil.toForwardSlashes(uploadDir + "\\Temp\\" + filename + ".LZM"));
            if(!result.equals(""))
             {
              stopKeepAlive();
              channel.sendMessageEncoded("97", "Error compressing file! " + result, 1);
              setStatus(2, getMessage(26) + CUtil.toForwardSlashes(filename) + "\r\n" + result, true);
              return 16;
             }

			stopKeepAlive();
            if(!sendFile("22", "C", filename + ".LZM", CUtil.toForwardSlashes(uploadDir + "\\Temp"), settings.retries, "", loop, upload_filename))
			{
				setStatus(2, getMessage(27) + source + "\r\n" + serverError, true);
				return 17;
			}

			setStatus(1, "", false);
			setStatus(2, "", false);

			return 0;
        }

        int uploadDirectory(int contents)
        {
                 //assume connection established
                new File(CUtil.toForwardSlashes(uploadDir + "\\Temp")).mkdir();

                PowerManager.WakeLock wl = null;

                if(listener!=null)
                {
                    try
                    {
                        PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                        if(pm!=null)
                        {
                            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                            wl.acquire();
                        }
                    }
                    catch (Exception ex){}
                }

                while(true)
                  {
                    setStatus(1, getMessage(23), false);

                    String fn;
                    if(contents == -1)
                        fn = "";
                    else
                        fn = findFirstMatch(CUtil.toForwardSlashes(uploadDir), "*.*");

                    if(fn.equals(""))
                     {
                      setStatus(1, getMessage(24), false);
                      setStatus(2, "", false);

                      if(!channel.sendMessage("07", CUtil.LongToString(contents)))
                      {
                          setStatus(2, getMessage(25), true);
                          if(wl!=null)
                              wl.release();
                          return 15;
                      }

                        if(wl!=null)
                            wl.release();
                        return 0;
                     }

                    setStatus(2, fn, false);

                    String upper_fn = fn.trim().toUpperCase();
                    String mode = "A";
                    if(!upper_fn.equals("TRF_B_A.TXT") && !CUtil.rightChars(upper_fn, 3).equalsIgnoreCase("KDF"))
                        mode = "R";

                    startKeepAlive();
                    String s = CUtil.archiveFile(2, uploadDir + "\\" + fn, uploadDir + "\\Temp\\" + fn + ".LZM");
                    if(!s.equals(""))
                     {
                      stopKeepAlive();
                      channel.sendMessageEncoded("97", "Error compressing file! " + s, 1);
                      setStatus(2, getMessage(26) + CUtil.toForwardSlashes(fn) + "\r\n" + s, true);
                      if(wl!=null)
                          wl.release();
                      return 16;
                     }

                    stopKeepAlive();
                    if(!sendFile("03", mode, fn + ".LZM", CUtil.toForwardSlashes(uploadDir + "\\Temp"), settings.retries, "", 0, ""))
                    {
                        setStatus(2, getMessage(27) + CUtil.toForwardSlashes(fn), true);
                        if(wl!=null)
                            wl.release();
                        return 17;
                    }

                    new File(CUtil.toForwardSlashes(uploadDir + "\\" + fn)).delete();   //delete file after sending

                    setStatus(2, "", false);
                    setStatus(2, "", false);
                  }
        }

        void keepAliveLoop(SyncClient self)
        {
            int sleepMillis = Math.max(1, self.settings.timeout * 1000 / 4);

            while(true)
            {
                synchronized(self.waitLock)
                {
                    try
                    {
                        self.waitLock.wait(sleepMillis);
                    }
                    catch(InterruptedException e){}
                }

                if(self.stopRequested)
                    break;

                if(!self.sendKeepAlive())
                {
                    self.finishSession();
                    break;
                }
            }
            self.keepAliveRunning = false;
        }

        public int downloadFiles(String fileList, String parameter_path, int platformTable, boolean wildcards)
        {
                int result = channel.connect4();

                if(result != 0)
                    return result;

                PowerManager.WakeLock wl = null;

				if(listener!=null)
                {
                    try
                    {
                        PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                        if(pm!=null)
                        {
                            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                            wl.acquire();
                        }
                    }
                    catch (Exception ex){}
                }

                setStatus(1, getMessage(28), false);

                String code = wildcards ? "D" : "N";

                if(!channel.sendMessageEncoded("36", code + fileList, 1))
                {
                         setStatus(2, "", false);
                         setStatus(1, getMessage(29), true);
                         finishSession();
                         if(wl!=null)
                             wl.release();

                         return 18;
                 }

                 if(!channel.readRecord())
                 {
                         setStatus(2, "", false);
                         setStatus(1, getMessage(29), true);
                         finishSession();
                         if(wl!=null)
                             wl.release();

                         return 18;
                 }

                 if(channel.getResponseCode().equals("37"))
                 {
                         setStatus(2, "", false);
                         setStatus(1, getMessage(29) + "\r\n" + channel.getResponseText(false), true);
                         finishSession();
                         if(wl!=null)
                             wl.release();

                         return 18;
                 }

                 //receiving data
                 int field_qty = CUtil.countChar(fileList, '\r') + 1;

                 while(channel.getResponseCode().equals("03"))
                    {
					String text = channel.getResponseText(true);
					CUtil.leftChars(text, 1);
					String size_s = CUtil.intToString(CUtil.StringToInt(CUtil.midChars(text, 1, 10)));
					String filename = CUtil.substringFrom(text, 11);

                     setStatus(2, CUtil.leftChars(filename, filename.length() - 4), false);

                     CUtil.deleteDirectory(CUtil.toForwardSlashes(downloadDir + "\\TempR"), true);
                     int receive_result = receiveFile(platformTable == 1 ? "R" : platformTable == 2 ? "A" : "C", filename, CUtil.StringToInt(size_s), downloadDir + "/TempR"); //receive zipped module

                     if(receive_result != 0)
                      {
                       if(receive_result == 1)
                        {
                         if(!channel.readRecord())
                          {
                           setStatus(2, "", false);
                           setStatus(1, getMessage(29), true);
                           finishSession();
                           if(wl!=null)
                               wl.release();

                           return 18;
                          }
                         if(channel.getResponseCode().equals("03"))
                          continue;
                        }

                       setStatus(2, "", false);
                       setStatus(1, getMessage(31), true);
                       finishSession();
                       if(wl!=null)
                           wl.release();

                       return 21;
                      }

                    setStatus(1, getMessage(30), false);

                     //apply downloads
                    int d = parameter_path.lastIndexOf('/');
                    String final_dir;
                    if(parameter_path.equals(""))
                        final_dir = "";
                    else if(d < 0)
                        final_dir = downloadDir + "/" + parameter_path;
                    else if(d == parameter_path.length() - 1)
                        final_dir = parameter_path + CUtil.leftChars(filename, filename.length() - 4);
                    else
                        final_dir = parameter_path;

                     int result2 = applyDownloads("TempR", final_dir);
                     if(result2 != 0)
                     {
                         finishSession();
                         if(wl!=null)
                             wl.release();

                         return(result2);
                     }

                     field_qty = field_qty - 1;
					 if(field_qty > 0)
					  {
						 if(!channel.readRecord())
						   {
							setStatus(2, "", false);
							setStatus(1, getMessage(29), true);
							finishSession();
                            if(wl!=null)
                                wl.release();

							return 18;
						   }
						 if(channel.getResponseCode().equals("37"))
						   {
							setStatus(2, "", false);
							setStatus(1, getMessage(29) + "\r\n" + channel.getResponseText(false), true);
							finishSession();
                            if(wl!=null)
                                wl.release();

							return 18;
						   }
						 continue;
					  }

					 result = endCommunication();
					 if (result != 0)
					 {
						finishSession();
						if(wl!=null)
							wl.release();

						return result;
					 }
					 finishSession();

					 if(wl!=null)
						 wl.release();

					 return 0;
				 }

				 setStatus(2, "", false);
				 setStatus(1, getMessage(31), true);
				 finishSession();
				 if(wl!=null)
					 wl.release();

				 return 18;
        }

        String readFile(String fileName)
        {
                byte [] the_buffer = new byte [1024];
                int last_data_read;
                FileInputStream in = null;
                String result = "";

                 try
                 {
                         in = new FileInputStream(fileName);
                         last_data_read = in.read(the_buffer);
                         while(last_data_read > 0)
                          {
                           result = result + CUtil.bytesToLatinString(the_buffer, last_data_read);
                           last_data_read = in.read(the_buffer);
                          }

                        in.close();
                 }
                 catch(Exception e){if(in!=null){try{in.close();}catch(Exception e2){}} return "";}

                 return (result);
        }

        int queryValue(String query, StringHolder value)
        {
            int result = channel.connect4();
            if(result != 0)
                    return result;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            String separator = String.valueOf('\b');

            if(!channel.sendMessage("60", "1" + separator + query))
            {
                finishSession();
                if(wl!=null)
                    wl.release();
                return 21;
            }

            if(!channel.readRecord())
            {
                if(wl!=null)
                    wl.release();
                return 22;
            }

            if(!channel.getResponseCode().equals("61"))
            {
                if(wl!=null)
                    wl.release();
                return 23;
            }

            String response = channel.getResponseText(true);
            if(response.startsWith("NOTOK"))
            {
                endCommunication();
                finishSession();
                statusMessage.value = CUtil.substringFrom(response, 6);
                if(wl!=null)
                    wl.release();
                return -1;
            }

            value.value = CUtil.getDelimitedField(response, 1, '\b');

            int endResult = endCommunication();
            if (endResult != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();

                return endResult;
            }
            finishSession();

            if(wl!=null)
                wl.release();

            return 0;
        }

        String getMessage(int messageNumber)
        {
                if(messageNumber <= 55 && messageNumber >= 0)
                        return CDadosCarregados.statusMessages[messageNumber];

                return "";
        }

        String findFirstMatch(String dir_path, String filter)
        {
                 //Given filter string, find the first filename that matches filter
                 //return: (filename) or "" if no match found
                 File[] filenames = new File(dir_path).listFiles();
                 String regex = filter.replace("?", ".?");
                 regex = regex.replace("*", ".*?");

                 if(filenames != null)
                 {
                     for (int i = 0; i<filenames.length; i++)
                     {
                         if(filenames[i].getName().equals("."))
                             continue;
                         if(filenames[i].getName().equals(".."))
                             continue;
                         if (!filenames[i].isFile())
                             continue;

                         if (filenames[i].getName().matches(regex))
                             return filenames[i].getName();
                     }
                 }

                 return "";
        }

        int getServerDateTime(StringHolder date, StringHolder time)
        {
                int result = channel.connect4();
                if(result != 0)
                        return result;

                PowerManager.WakeLock wl = null;

                if(listener!=null)
                {
                    try
                    {
                        PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                        if(pm!=null)
                        {
                            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                            wl.acquire();
                        }
                    }
                    catch (Exception ex){}
                }

                if(!channel.sendMessage("30", "DATETIME"))
                {
                        finishSession();
                        if(wl!=null)
                            wl.release();

                        return 21;
                }

                if(!channel.readRecord())
                {
                        setStatus(2, getMessage(40), true);
                        if(wl!=null)
                            wl.release();

                        return 22;
                }

                if(!channel.getResponseCode().equals("31"))
                {
                        setStatus(2, getMessage(42), true);
                        if(wl!=null)
                            wl.release();

                        return 23;
                }

                String complete_text = channel.getResponseText(true);

                result = endCommunication();
                if (result != 0)
                {
                    finishSession();
                    if(wl!=null)
                        wl.release();

                    return result;
                }
                finishSession();

                date.value = CUtil.leftChars(complete_text, 8);
                time.value = CUtil.substringFrom(complete_text, 8);
                if(wl!=null)
                    wl.release();

                return 0;
        }

        int getServerInfo(StringHolder serverName, StringHolder serverVersion, StringHolder engineVersion, IntHolder platform)
        {
                 int result = channel.connect4();
                 if(result != 0)
                         return result;

                 PowerManager.WakeLock wl = null;

                 if(listener!=null)
                 {
                     try
                     {
                         PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                         if(pm!=null)
                         {
                             wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                             wl.acquire();
                         }
                     }
                     catch (Exception ex){}
                 }

                 if(!channel.sendMessage("30", "GET SERVER INFO"))
                 {
                         finishSession();
                         if(wl!=null)
                             wl.release();

                         return 21;
                 }

                 if(!channel.readRecord())
                 {
                         setStatus(2, getMessage(40), true);
                         if(wl!=null)
                             wl.release();

                         return 22;
                 }

                 if(!channel.getResponseCode().equals("31"))
                 {
                         setStatus(2, getMessage(42), true);
                         if(wl!=null)
                             wl.release();

                         return 23;
                 }

                 String complete_text = channel.getResponseText(true);

                result = endCommunication();
                if (result != 0)
                {
                    finishSession();
                    if(wl!=null)
                        wl.release();

                    return result;
                }
                finishSession();

                // reply: name, platform, version and engine version, separated by '\b'
                int pos = complete_text.indexOf('\b');
                if(pos < 0)
                {
                    if(wl!=null)
                        wl.release();

                    return 24;
                }
                String server_name = CUtil.leftChars(complete_text, pos);
                String rest = CUtil.substringFrom(complete_text, pos + 1);

                pos = rest.indexOf('\b');
                if(pos < 0)
                {
                    if(wl!=null)
                        wl.release();

                    return 24;
                }
                String the_platform = CUtil.leftChars(rest, pos);
                rest = CUtil.substringFrom(rest, pos + 1);

                pos = rest.indexOf('\b');
                if(pos < 0)
                {
                    if(wl!=null)
                        wl.release();

                    return 24;
                }
                String server_version = CUtil.leftChars(rest, pos);
                String engine_version = CUtil.substringFrom(rest, pos + 1);

                pos = engine_version.indexOf('\b');
                if(pos >= 0)
                {
                    String first = CUtil.leftChars(engine_version, pos);
                    CUtil.substringFrom(engine_version, pos + 1);
                    engine_version = first;
                }

                serverName.value = server_name;
                serverVersion.value = server_version;
                engineVersion.value = engine_version;
                platform.value = CUtil.StringToInt(the_platform);

                if(wl!=null)
                    wl.release();

                return 0;
        }

        int submitData(String targetTable, String recordId, int operation, String fieldList, String parameter, String packetData, String function, String clobFllistname, int data_type, boolean encrypt, int file_number, boolean create_if_necessary, StringHolder field_list, StringHolder data, IntHolder record_added, StringHolder record_added_key)
        {
			int connectResult = channel.connect4();
            if(connectResult != 0)
                    return connectResult;

			PowerManager.WakeLock wl = null;

			if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            String clob_text = (data_type == 4 && clobFllistname.length() > 0) ? Base64.encodeToString(CUtil.toByteArray(clobFllistname), Base64.NO_WRAP) : clobFllistname;

            String separator = String.valueOf('\b');
            byte[] send_packet = CUtil.toLatin1Bytes(targetTable + separator + recordId
                  + separator + CUtil.intToString(operation)
                  + separator + fieldList
                  + separator + CUtil.encodeString(parameter, cipherKey, true)
                  + separator + packetData
                  + separator + function
                  + separator + clob_text
                  + separator + CUtil.intToString(data_type)
                  + separator + CUtil.booleanToFlag(encrypt)
                  + separator + CUtil.intToString(file_number)
                  + separator + CUtil.booleanToFlag(create_if_necessary));

             if(!channel.sendRecord("51", send_packet, send_packet.length, settings.retries))
             {
                     finishSession();
                     if(wl!=null)
                         wl.release();

                     return 21;
             }

             if(!channel.readRecord())
             {
                     setStatus(2, getMessage(40), true);
                     if(wl!=null)
                         wl.release();

                     return 22;
             }

             if(!channel.getResponseCode().equals("52"))
             {
                     setStatus(2, getMessage(42), true);
                     if(wl!=null)
                         wl.release();

                     return 23;
             }

             String complete_text = channel.getResponseText(true);

             if(CUtil.leftChars(complete_text, 5).equals("NOTOK"))
             {
                    endCommunication();

                    finishSession();

                    statusMessage.value = CUtil.substringFrom(complete_text, 5);

                    int result_code = CUtil.StringToInt(CUtil.substringBefore(statusMessage.value, separator));

                    statusMessage.value = CUtil.substringAfterChar(statusMessage.value, separator);

                    if(wl!=null)
                        wl.release();

                    return result_code;
             }

             setStatus(2, getMessage(44), true);
             int data_length = CUtil.StringToInt(CUtil.substringFrom(complete_text, 2));    //get expected data size

             //receive returned data
             field_list.value = "";

             if(!channel.readRecord())
             {
                     setStatus(2, getMessage(40), true);
                     if(wl!=null)
                         wl.release();

                     return 22;
             }

             setProgress(0);

             int data_received = 0;

             while(channel.getResponseCode().equals("14"))
             {
                     field_list.value = field_list.value + channel.getResponseText(data_type != 4);
                     data_received = data_received + channel.getDataLength();

                     setProgress((int)(((long)data_received * 100L) / (long)data_length));

                     if(!channel.readRecord())
                     {
                             setStatus(2, getMessage(40), true);
                             setProgress(-1);
                             if(wl!=null)
                                 wl.release();

                             return 22;
                     }
             }

             setProgress(-1);

             if(!channel.getResponseCode().equals("17"))
             {
                     setStatus(2, getMessage(42), true);
                     if(wl!=null)
                         wl.release();

                     return 23;
             }

             String h_r = channel.getResponseText(true);

             if(h_r.equals(""))
             {
                     record_added.value = 200;
                     record_added_key.value = "";
                     data.value = "";
             }
             else
             {
                     record_added.value = CUtil.StringToInt(CUtil.getDelimitedField(h_r, 0, '\b'));
                     record_added_key.value = CUtil.getDelimitedField(h_r, 1, '\b');
                     data.value = CUtil.getDelimitedField(h_r, 2, '\b');
             }

             setStatus(2, getMessage(41), true);

             if(data_received != data_length)
             {
                     setStatus(2, getMessage(40), true);
                     if(wl!=null)
                         wl.release();

                     return 22;
             }

             int endResult = endCommunication();
             if (endResult != 0)
             {
                finishSession();

                if(wl!=null)
                    wl.release();

                return endResult;
             }
             finishSession();
             if(wl!=null)
                 wl.release();

             return 0;
        }

        int queryAccount(String account, String subAccount, String primaryProductId, String secondaryProductId, IntHolder account_in_use)
        {
            int result = channel.connect4();
            if(result != 0)
                    return result;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            String separator = String.valueOf('\b');

            if(!channel.sendMessage("60", "5" + separator + CUtil.encodeString(account, cipherKey, true) + separator + subAccount + separator + settings.platform + separator + primaryProductId + separator + secondaryProductId))
            {
                finishSession();
                if(wl!=null)
                    wl.release();
                return 21;
            }

            if(!channel.readRecord())
            {
                if(wl!=null)
                    wl.release();
                return 22;
            }

            if(!channel.getResponseCode().equals("61"))
            {
                if(wl!=null)
                    wl.release();
                return 23;
            }

            if(channel.getResponseText(true).startsWith("NOTOK"))
                account_in_use.value = 0;
            else
                account_in_use.value = 1;

            int endResult = endCommunication();
            if (endResult != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();

                return endResult;
            }
            finishSession();

            if(wl!=null)
                wl.release();

            return 0;
        }

        int queryEntries(String scannerField, StringHolder record_field_name, IntHolder found_values)
        {
            int result = channel.connect4();
            if(result != 0)
                    return result;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            String separator = String.valueOf('\b');

            if(!channel.sendMessage("60", "2" + separator + CUtil.encodeString(scannerField, cipherKey, true)))
            {
                finishSession();
                if(wl!=null)
                    wl.release();
                return 21;
            }

            if(!channel.readRecord())
            {
                if(wl!=null)
                    wl.release();
                return 22;
            }

            if(!channel.getResponseCode().equals("61"))
            {
                if(wl!=null)
                    wl.release();
                return 23;
            }

            String response = channel.getResponseText(true);
            if(response.startsWith("NOTOK"))
            {
                endCommunication();
                finishSession();
                statusMessage.value = CUtil.substringFrom(response, 6);

                if(wl!=null)
                    wl.release();

                return -1;
            }

            record_field_name.value = CUtil.getDelimitedField(response, 1, '\b');
            if(record_field_name.value.equals(""))
                found_values.value = 0;
            else
                found_values.value = CUtil.countChar(record_field_name.value, '\u0002') + 1;

            int endResult = endCommunication();
            if (endResult != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();

                return endResult;
            }
            finishSession();

            if(wl!=null)
                wl.release();

            return 0;
        }

        int getRecordFields(String account, String subAccount, StringHolder field1, StringHolder field2, StringHolder field11, StringHolder field12, StringHolder field13, StringHolder field14, StringHolder field15, StringHolder field21, StringHolder field22, StringHolder field23, StringHolder field24, StringHolder field25, StringHolder field31, StringHolder field32, StringHolder field33, StringHolder field34, StringHolder field35)
        {
            int result = channel.connect4();
            if(result != 0)
                    return result;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            String separator = String.valueOf('\b');

            if(!channel.sendMessage("60", "3" + separator + CUtil.encodeString(account, cipherKey, true) + separator + subAccount))
            {
                finishSession();
                if(wl!=null)
                    wl.release();
                return 21;
            }

            if(!channel.readRecord())
            {
                if(wl!=null)
                    wl.release();
                return 22;
            }

            if(!channel.getResponseCode().equals("61"))
            {
                if(wl!=null)
                    wl.release();
                return 23;
            }

            String response = channel.getResponseText(true);
            if(response.startsWith("NOTOK"))
            {
                endCommunication();
                finishSession();
                statusMessage.value = CUtil.substringFrom(response, 6);

                if(wl!=null)
                    wl.release();

                return -1;
            }

            // items are separated by '\u0002', each item is "code\u0003value"
            String account_data = CUtil.getDelimitedField(response, 1, '\b');
            String p = CUtil.getDelimitedField(account_data, 0, '\u0002');
            int i = 0;
            while(!p.equals(""))
            {
                int code = CUtil.StringToInt(CUtil.getDelimitedField(p, 0, '\u0003'));
                String tmp = CUtil.getDelimitedField(p, 1, '\u0003');

                switch(code)
                {
                    case 1:
                        field1.value = tmp;
                        break;
                    case 2:
                        field2.value = tmp;
                        break;
                    case 11:
                        field11.value = tmp;
                        break;
                    case 12:
                        field12.value = tmp;
                        break;
                    case 13:
                        field13.value = tmp;
                        break;
                    case 14:
                        field14.value = tmp;
                        break;
                    case 15:
                        field15.value = tmp;
                        break;
                    case 21:
                        field21.value = tmp;
                        break;
                    case 22:
                        field22.value = tmp;
                        break;
                    case 23:
                        field23.value = tmp;
                        break;
                    case 24:
                        field24.value = tmp;
                        break;
                    case 25:
                        field25.value = tmp;
                        break;
                    case 31:
                        field31.value = tmp;
                        break;
                    case 32:
                        field32.value = tmp;
                        break;
                    case 33:
                        field33.value = tmp;
                        break;
                    case 34:
                        field34.value = tmp;
                        break;
                    case 35:
                        field35.value = tmp;
                        break;
                    default:
                        break;
                }
                i++;
                p = CUtil.getDelimitedField(account_data, i, '\u0002');
            }

            int endResult = endCommunication();
            if (endResult != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();

                return endResult;
            }
            finishSession();

            if(wl!=null)
                wl.release();

            return 0;
        }

        int updateRecord(String account, String subAccount, boolean send1, String value1, boolean send2, String value2, boolean send11, String value11, boolean send12, String value12, boolean send13, String value13, boolean send14, String value14, boolean send15, String value15, boolean send21, String value21, boolean send22, String value22, boolean send23, String value23, boolean send24, String value24, boolean send25, String value25, boolean send31, String value31, boolean send32, String value32, boolean send33, String value33, boolean send34, String value34, boolean send35, String value35)
        {
            int result = channel.connect4();
			if(result != 0)
					 return result;

			PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            String separator = String.valueOf('\b');
            String itemSeparator = String.valueOf('\u0002');
            String valueSeparator = String.valueOf('\u0003');

			String s = "";

            if(send1)
                s = itemSeparator + "1" + valueSeparator + value1;

            if(send2)
				s = s + itemSeparator + "2" + valueSeparator + value2;

            if(send11)
				s = s + itemSeparator + "11" + valueSeparator + value11;

            if(send12)
				s = s + itemSeparator + "12" + valueSeparator + value12;

            if(send13)
				s = s + itemSeparator + "13" + valueSeparator + value13;

            if(send14)
				s = s + itemSeparator + "14" + valueSeparator + value14;

            if(send15)
				s = s + itemSeparator + "15" + valueSeparator + value15;

            if(send21)
				s = s + itemSeparator + "21" + valueSeparator + value21;

            if(send22)
				s = s + itemSeparator + "22" + valueSeparator + value22;

            if(send23)
				s = s + itemSeparator + "23" + valueSeparator + value23;

            if(send24)
				s = s + itemSeparator + "24" + valueSeparator + value24;

            if(send25)
				s = s + itemSeparator + "25" + valueSeparator + value25;

            if(send31)
				s = s + itemSeparator + "31" + valueSeparator + value31;

            if(send32)
				s = s + itemSeparator + "32" + valueSeparator + value32;

            if(send33)
				s = s + itemSeparator + "33" + valueSeparator + value33;

            if(send34)
				s = s + itemSeparator + "34" + valueSeparator + value34;

            // drop the leading item separator
			s = CUtil.substringFrom(send35 ? s + itemSeparator + "35" + valueSeparator + value35 : s, 1);

            if(!channel.sendMessage("60", "4" + separator + CUtil.encodeString(account, cipherKey, true) + separator + subAccount + separator + s))
			{
				finishSession();
                if(wl!=null)
                    wl.release();
				return 21;
			}

			if(!channel.readRecord())
            {
                if(wl!=null)
                    wl.release();
                return 22;
            }

            if(!channel.getResponseCode().equals("61"))
            {
                if(wl!=null)
                    wl.release();
                return 23;
            }

            String response = channel.getResponseText(true);
			if(response.startsWith("NOTOK"))
			{
				endCommunication();
				finishSession();
				statusMessage.value = CUtil.substringFrom(response, 6);

                if(wl!=null)
                    wl.release();

                return -1;
			}

			int endResult = endCommunication();
			if (endResult != 0)
			{
				finishSession();
                if(wl!=null)
                    wl.release();

				return endResult;
			}
			finishSession();

            if(wl!=null)
                wl.release();

			return 0;
        }

        boolean sendKeepAlive()
        {
                 return channel.sendMessageEncoded("96", "", 1);
        }

        int getRemoteFileInfo(String filename, boolean wildcards, StringHolder info, IntHolder qtd)
        {
            int result = channel.connect4();
            if (result != 0)
                return result;

            PowerManager.WakeLock wl = null;

            if (listener != null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if (pm != null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            setStatus(1, getMessage(28), false);

            String code = wildcards ? "S" : "N";

            if (!channel.sendMessageEncoded("38", code + filename, 1))
            {
                setStatus(2, "", false);
                setStatus(1, getMessage(38), true);
                finishSession();
                if (wl != null)
                    wl.release();

                return 18;
            }

            if (!channel.readRecord())
            {
                setStatus(2, "", false);
                setStatus(1, getMessage(40), true);
                finishSession();
                if (wl != null)
                    wl.release();

                return 19;
            }

            if (channel.getResponseCode().equals("39"))
            {
                info.value = channel.getResponseText(true);
                if (info.value.equals(""))
                    qtd.value = 0;
                else
                    qtd.value = CUtil.countChar(info.value, '*') + 1;

                result = endCommunication();
                if (result != 0)
                {
                    finishSession();
                    if (wl != null)
                        wl.release();

                    return result;
                }
                finishSession();
                if (wl != null)
                    wl.release();

                return 0;
            }
            else if (channel.getResponseCode().equals("37"))
            {
                setStatus(2, "", false);
                setStatus(1, getMessage(29) + "\r\n" + channel.getResponseText(true), true);
                finishSession();
                if (wl != null)
                    wl.release();

                return 20;
            }
            else
            {
                setStatus(2, "", false);
                setStatus(1, getMessage(42), true);
                finishSession();
                if (wl != null)
                    wl.release();

                return 21;
            }
        }

        int ping(BooleanValue valid)
        {
                if(channel.connect4() != 0)
                {
                        valid.flag = false;
                        return 0;
                }

                PowerManager.WakeLock wl = null;

                if(listener!=null)
                {
                    try
                    {
                        PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                        if(pm!=null)
                        {
                            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                            wl.acquire();
                        }
                    }
                    catch (Exception ex){}
                }

                if(!channel.sendMessage("30", "PING"))
                {
                        finishSession();
                        valid.flag = false;
                        if(wl!=null)
                            wl.release();

                        return 0;
                }

                if(!channel.readRecord())
                {
                        finishSession();
                        valid.flag = false;
                        if(wl!=null)
                            wl.release();

                        return 0;
                }

                valid.flag = false;

                if(channel.getResponseCode().equals("31") && channel.getResponseText(true).equals("PING REPLY"))
                        valid.flag = true;

                endCommunication();
                finishSession();
                if(wl!=null)
                    wl.release();
                return 0;
        }

        int uploadAndConfirm(String upload_filename, String fileName, int loop)
        {
            int connectResult = channel.connect4();
            if(connectResult != 0)
                return connectResult;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        wl.acquire();
                    }
                }
                catch (Exception ex){}
            }

            int result = uploadFile(upload_filename, fileName, loop);
            if(result != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();

                return(result);
            }

            if(!channel.readRecord())
            {
                setStatus(2, getMessage(40), true);
                if(wl!=null)
                    wl.release();

                return 18;
            }

            if(!channel.getResponseCode().equals("23"))
            {
                setStatus(2, getMessage(42), true);
                if(wl!=null)
                    wl.release();

                return 19;
            }

            String complete_text = channel.getResponseText(true);
            if(!CUtil.leftChars(complete_text, 1).equals("1"))
            {
                setStatus(2, CUtil.substringFrom(complete_text, 1), true);
                if(wl!=null)
                    wl.release();

                return 20;
            }

            int endResult = endCommunication();
            if (endResult != 0)
            {
                finishSession();
                if(wl!=null)
                    wl.release();

                return endResult;
            }
            finishSession();

            if(wl!=null)
                wl.release();

            return 0;
        }

		int applyDownloads(String temp_dir_name, String parameter_final_dir)
		{
			FileInputStream f1;
			FileOutputStream f2out;
			int data;

            PowerManager.WakeLock wl = null;

            if(listener!=null)
            {
                try
                {
                    PowerManager pm = (PowerManager) listener.context.getSystemService(Context.POWER_SERVICE);

                    if(pm!=null)
                    {
                        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                        try
                        {
                            wl.acquire();
                        }
                        catch (Exception ex){}
                    }
                }
                catch (Exception ex){}
            }

			byte[] data_buffer = new byte[1000];

			String tempdir = CUtil.toForwardSlashes(downloadDir + "\\" + temp_dir_name + "\\");

			setStatus(1, getMessage(35), false);

			String filename = findFirstMatch(tempdir, "*.FUN");
			String s = readFile(tempdir + filename);
			while (!s.equals(""))
			  {
			   setStatus(2, CUtil.leftChars(filename, filename.length() - 4), false);

			   String final_dir = parameter_final_dir;
			   if(parameter_final_dir.equals(""))
			    final_dir = downloadDir + "/" + CUtil.leftChars(filename, filename.length() - 4);

			   String source = tempdir + CUtil.leftChars(filename, filename.length() - 4);

			   if(s.equals("A"))
			   {
				boolean target_exists = CUtil.fileExists(final_dir);
				if(!target_exists)
				{
					s = "R";
				}
				else
				{
					try
					{
						f2out = new FileOutputStream(final_dir, true);
					}
					catch(Exception e)
					{
					   statusMessage.value = "Error opening target file!\r\n" + e.getMessage();
                       if(wl!=null)
                           wl.release();
                       return 21;
					}

					try
					{
						f1 = new FileInputStream(source);
					}
					catch(Exception e)
					{
                        try {f2out.close();} catch(Exception e2) {}
                        statusMessage.value = "Error opening temporary source file!\r\n" + e.getMessage();
                        if(wl!=null)
                            wl.release();
                        return 21;
                    }

					try
					{
						data = f1.read(data_buffer, 0, 2);
					}
					catch(Exception e)
					{
                        try {f2out.close();} catch(Exception e2) {}
                        try {f1.close();} catch(Exception e2) {}
						statusMessage.value = "Error reading temporary source file!\r\n" + e.getMessage();
                        if(wl!=null)
                            wl.release();
                        return 21;
                    }

					while (data > 0)
					{
						// a UTF-16 byte order mark is not appended to an existing file
						if(target_exists && data == 2 && CUtil.byteToUnsignedChar(data_buffer[0]) == '\u00ff' && CUtil.byteToUnsignedChar(data_buffer[1]) == '\u00fe')
						{
							try
							{
								data = f1.read(data_buffer, 0, 1000);
							}
							catch(Exception e)
							{
	                            try {f2out.close();} catch(Exception e2) {}
	                            try {f1.close();} catch(Exception e2) {}
								statusMessage.value = "Error reading temporary source file!\r\n" + e.getMessage();
	                            if(wl!=null)
	                                wl.release();
	                            return 21;
	                        }
						}
						else
						{
							try
							{
								f2out.write(data_buffer, 0, data);
							}
							catch(Exception e)
							{
	                            try {f2out.close();} catch(Exception e2) {}
	                            try {f1.close();} catch(Exception e2) {}
								statusMessage.value = "Error writing to target file!\r\n" + e.getMessage();
	                            if(wl!=null)
	                                wl.release();
	                            return 21;
	                        }

							try
							{
								data = f1.read(data_buffer, 0, 1000);
							}
							catch(Exception e)
							{
	                            try {f2out.close();} catch(Exception e2) {}
	                            try {f1.close();} catch(Exception e2) {}
								statusMessage.value = "Error reading temporary source file!\r\n" + e.getMessage();
	                            if(wl!=null)
	                                wl.release();
	                            return 21;
	                        }
						}
                    }

					try {f2out.close();} catch(Exception e2) {}
					try {f1.close();} catch(Exception e2) {}

					new File(tempdir + filename).delete();
					new File(source).delete();
				}
			   }

			   if(s.equals("R"))
			   {
					new File(final_dir).delete();

					if(!new File(source).renameTo(new File(final_dir)))
					{
                        StringHolder error = new StringHolder("");
                        boolean result;

                        if(Build.VERSION.SDK_INT < 26)
                        {
                            boolean copied = CUtil.copyFile(source, final_dir, false, error, null);
                            result = !copied;
                            if(copied && !new File(source).delete())
                            {
                                error.value = "Error deleting source file!\r\nTarget file was created.";
                                result = true;
                            }
                        }
                        else
                        {
                            try {
                                Files.move(Paths.get(source), Paths.get(final_dir), StandardCopyOption.REPLACE_EXISTING);
                                result = false;
                            }
                            catch(Exception ex)
                            {
                                error.value = CUtil.exceptionToString(ex);
                                result = true;
                            }
                        }

                        if(result)
						{
							statusMessage.value = "Error renaming temporary file to target file!\r\n" + error.value;
                            if(wl!=null)
                                wl.release();
                            return 21;
                        }
                    }

					if(!new File(tempdir + filename).delete())
					{
						CUtil.sleepMillis(1000);
						if(!new File(tempdir + filename).delete())
						{
							statusMessage.value = "Error deleting temporary file!";
                            if(wl!=null)
                                wl.release();
                            return 22;
                        }
                    }
			   }

			   if(s.equals("C"))
				{
					String base_name, ext;
					int p = final_dir.lastIndexOf('.');

					if(p < 0)
					  {
					   base_name = final_dir;
					   ext = "";
					  }
					else
					  {
					   base_name = CUtil.leftChars(final_dir, p);
					   ext = CUtil.substringFrom(final_dir, p + 1);
					  }

					// find a free name by appending _1, _2, ...
					boolean file_ok = CUtil.fileExists(final_dir);

					int i2 = 0;
					while(file_ok)
					 {
						i2++;
						file_ok = CUtil.fileExists(base_name + "_" + CUtil.intToString(i2) + "." + ext);
					 }

					if(i2 > 0)
						final_dir = base_name + "_" + CUtil.intToString(i2) + "." + ext;

					if(!new File(source).renameTo(new File(final_dir)))
                    {
                        StringHolder error = new StringHolder("");
                        boolean result;

                        if(Build.VERSION.SDK_INT < 26)
                        {
                            boolean copied = CUtil.copyFile(source, final_dir, false, error, null);
                            result = !copied;
                            if(copied && !new File(source).delete())
                            {
                                error.value = "Error deleting source file!\r\nTarget file was created.";
                                result = true;
                            }
                        }
                        else
                        {
                            try
                            {
                                Files.move(Paths.get(source), Paths.get(final_dir), StandardCopyOption.REPLACE_EXISTING);
                                result = false;
                            }
                            catch(Exception ex)
                            {
                                error.value = CUtil.exceptionToString(ex);
                                result = true;
                            }
                        }

                        if(result)
						{
							statusMessage.value = "Error renaming temporary file to target file!";
                            if(wl!=null)
                                wl.release();
                            return 21;
                        }
                    }

					if(!new File(tempdir + filename).delete())
					{
						CUtil.sleepMillis(1000);
						if(!new File(tempdir + filename).delete())
						{
							statusMessage.value = "Error deleting temporary file!";
                            if(wl!=null)
                                wl.release();
                            return 22;
                        }
                    }
				}
				filename = findFirstMatch(tempdir, "*.FUN");
				s = readFile(tempdir + filename);
			  }

            setStatus(2, "", false);

            if(wl!=null)
                wl.release();

            return 0;
		}

        void setProgress(int progress)
        {
                if(listener!=null)
                        listener.setProgress(progress);
        }
}
