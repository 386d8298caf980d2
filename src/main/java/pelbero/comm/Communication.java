/*
 * Splits the byte stream from a communicator channel into frames and queues them for
 * request/response exchanges. Incoming chunks reach onDataReceived and go to bufferReceived. It
 * appends them to a growing buffer and asks the subclass's findFrame where frames lie. Each frame
 * that this object's handleFrame or a registered CommListener accepts is appended to
 * receivedCommands. sendData writes to the channel and blocks on a semaphore until onDataSent or
 * onSendFailed releases it; then a ReceiveTask polls the queue every 20 ms until a frame passes
 * the FrameFilter or the time runs out. Connection and send events are forwarded to the registered
 * listeners.
 */
package pelbero.comm;

import com.honeywell.rfidservice.utils.ByteUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.honeywell.rfidservice.readers.communicators.Communicator;
import com.honeywell.rfidservice.readers.communicators.CommunicatorChannel;
import rfid.reader.FrameInfo;
import core.listener.CommListener;
import com.honeywell.rfidservice.rfid.OnTagReadListener;
import rfid.log.Logger;
import rfid.reader.ReaderException;

/**
 * Subclasses supply findFrame and findFrameInList, which decide where frames start and end in
 * received bytes.
 */
public abstract class Communication extends ReaderBase implements CommListener {
   private final Communicator communicator;
   private CommunicatorChannel channel;
   /**
    * Holds bytes not yet split into frames. Only the first bufferLength bytes are valid. It is
    * null before the first chunk and after a buffer that was exactly one frame was queued whole.
    */
   byte[] buffer = null;
   int bufferLength = 0;
   /**
    * Counts consecutive chunks for which the buffer was more than twice the size needed; at 2 the
    * buffer is reallocated to exact size.
    */
   private int resizeCounter = 0;
   /**
    * Nothing here changes it from true, so onDataReceived goes through bufferReceived.
    */
   private boolean useBuffer = true;
   /**
    * Held across a whole send and its response wait in sendAndReceiveSync, so two exchanges cannot
    * interleave.
    */
   private final Object receiveLock = new Object();
   /**
    * Frames as byte arrays, oldest first; reads and writes synchronize on the list itself.
    */
   final List receivedCommands = new ArrayList();
   /**
    * Written by the send callbacks before they release resultSignal, and read by sendData only
    * after acquiring it.
    */
   private boolean sendSuccess = false;
   /**
    * Starts with no permits, so sendData blocks until a send callback adds one.
    */
   private final Semaphore resultSignal = new Semaphore(0, true);
   private final List<CommListener> listeners = new ArrayList<>();
   private final List<OnTagReadListener> errorListeners = new ArrayList<>();
   /**
    * Static debug-logging switches shared by every instance and by ReceiveTask.
    */
   static boolean verbose = false;
   static boolean debugEnabled = false;

   /**
    * The channel is taken once here; attachToChannel later registers this object as its listener.
    */
   protected Communication(Communicator communicator) {
      this.communicator = communicator;
      this.channel = communicator.getChannel();
   }

   /**
    * Offers a whole, already delimited command to one listener; used by handleCommand.
    */
   private static boolean notifyListenerBytes(byte[] b, CommListener listener) {
      return listener.handleFrame(b, 0, b.length);
   }

   @Override
   public void onDataSent(byte[] commandBytes) {
      // The flag is set before the release so that sendData, woken by the release, reads the new
      // value.
      this.sendSuccess = true;
      this.resultSignal.release();
      synchronized(this.listeners) {
         for(CommListener c : this.listeners) {
            c.onDataSent(commandBytes);
         }
      }
   }

   @Override
   public void onSendFailed(byte[] commandBytes, String driverInfo) {
      // Same ordering as onDataSent: the flag first, then the release that wakes sendData.
      this.sendSuccess = false;
      this.resultSignal.release();
      synchronized(this.listeners) {
         for(CommListener c : this.listeners) {
            c.onSendFailed(commandBytes, driverInfo);
         }
      }
   }

   /**
    * Returns true even when the channel is already null, as after release.
    */
   @Override
   public boolean detachFromChannel() {
      CommunicatorChannel current = this.channel;
      if (current != null) {
         current.removeListener(this);
      }

      return true;
   }

   @Override
   public void stopChannelReading() {
      // Needs a live channel; release sets it to null.
      this.channel.stopReading();
   }

   @Override
   public void startChannelReading() throws ReaderException {
      this.channel.startReading();
   }

   @Override
   public boolean attachToChannel() {
      CommunicatorChannel current = this.channel;
      if (current != null) {
         current.addListener(this);
      }

      return true;
   }

   @Override
   public void onConnected() {
      synchronized(this.listeners) {
         for(CommListener c : this.listeners) {
            c.onConnected();
         }
      }
   }

   @Override
   public void onDisconnected() {
      synchronized(this.listeners) {
         for(CommListener c : this.listeners) {
            c.onDisconnected();
         }
      }
   }

   @Override
   public void onConnectionLost() {
      synchronized(this.listeners) {
         for(CommListener c : this.listeners) {
            c.onConnectionLost();
         }
      }
   }

   @Override
   public void onDataReceived(byte[] buffer, int read) {
      // Only the first read bytes of buffer are valid. When buffering is off, the chunk is copied
      // and queued as one command without any framing.
      if (this.useBuffer) {
         this.bufferReceived(buffer, read);
      } else {
         byte[] data = new byte[read];
         System.arraycopy(buffer, 0, data, 0, read);
         synchronized(this.receivedCommands) {
            if (verbose) {
               Logger.debug("DefaultCommunication", "ADD: " + this.receivedCommands);
            }

            this.receivedCommands.add(data);
         }
      }
   }

   /**
    * Null is ignored. Duplicates are kept, so a listener added twice is notified twice.
    */
   @Override
   public void addListener(CommListener listener) {
      if (listener != null) {
         synchronized(this.listeners) {
            this.listeners.add(listener);
         }
      }
   }

   @Override
   public void addErrorListener(OnTagReadListener listener) {
      if (listener != null) {
         synchronized(this.errorListeners) {
            this.errorListeners.add(listener);
         }
      }
   }

   /**
    * Returns the live list itself, not a copy.
    */
   public List getErrorListeners() {
      return this.errorListeners;
   }

   @Override
   public void removeListener(CommListener listener) {
      // Removes only the first occurrence of a listener added more than once.
      if (listener != null) {
         synchronized(this.listeners) {
            this.listeners.remove(listener);
         }
      }
   }

   /**
    * Default path: keeps frames already queued and allows up to three attempts.
    */
   protected byte[] sendAndReceive(byte[] command, long timeOut, FrameFilter checker) throws ReaderException {
      return this.sendAndReceiveRetry(command, timeOut, checker, false, true);
   }

   /**
    * Synchronized, so only one write waits for its callback at a time. The flag is reset first so
    * that an earlier success is not read. Throws if the wait is interrupted or the channel reports
    * failure.
    */
   protected synchronized void sendData(byte[] command) throws ReaderException {
      this.sendSuccess = false;
      this.channel.write(command);

      try {
         this.resultSignal.acquire();
      } catch (InterruptedException e) {
         Logger.error(e);
         throw new ReaderException("Failed to wait for sending result");
      }

      if (!this.sendSuccess) {
         throw new ReaderException("Data not send");
      }
   }

   /**
    * Waits within timeOut ms, counted from entry, for a queued frame that checker accepts. The
    * command is used only for matching. Returns null if nothing matched in time, and throws
    * ReaderException if the deadline passes before polling starts.
    */
   protected byte[] sendAndReceiveWithTimeout(byte[] command, long timeOut, FrameFilter checker, boolean clearBuffer) throws ReaderException {
      long curTS = System.currentTimeMillis();
      Communication.Timeout timeout = new Communication.Timeout(curTS, timeOut, "Communication timeout");
      this.channel.setBlocking(true);
      timeout.checkTimeout();
      if (clearBuffer) {
         this.clearReceived();
      }

      timeout.checkTimeout();
      ReceiveTask exe = new ReceiveTask(this, data -> checkResponse(checker, command, data));
      // Budget left after setup: for example, timeOut 500 with 30 ms already spent leaves 470 ms
      // of polling.
      long remaining = timeOut - (System.currentTimeMillis() - curTS);
      timeout.checkTimeout();
      exe.waitFor(remaining);
      exe.shutdown();
      this.channel.setBlocking(false);
      return exe.getResult();
   }

   /**
    * Sends under receiveLock and polls for the first queued frame that checker accepts. The lock
    * is held through the wait, so no other caller can send before this response is taken. Frames
    * already queued are examined too, since the queue is not cleared here.
    */
   protected byte[] sendAndReceiveSync(byte[] command, long timeOut, FrameFilter checker) throws ReaderException {
      long startReceiveTS = System.currentTimeMillis();
      Communication.Timeout timeout = new Communication.Timeout(startReceiveTS, timeOut, "Communication timeout");
      this.channel.setBlocking(true);
      timeout.checkTimeout();
      ReceiveTask exe = null;
      synchronized(this.receiveLock) {
         timeout.checkTimeout();
         this.sendData(command);
         long curTS = System.currentTimeMillis();
         timeout.checkTimeout();
         exe = new ReceiveTask(this, data -> checkFilter(checker, command, data));
         // Counted up to just after the send returned: timeOut 1000 with a 120 ms send wait leaves
         // 880 ms.
         long remaining = timeOut - (curTS - startReceiveTS);
         timeout.checkTimeout();
         exe.waitFor(remaining);
      }

      // A null result means no accepted frame arrived in time.
      exe.shutdown();
      this.channel.setBlocking(false);
      return exe.getResult();
   }

   protected byte[] sendAndReceiveRetry(byte[] command, long timeOut, FrameFilter checker, boolean clearBuffer, boolean retryEnable) throws ReaderException {
      // The queue is emptied once before all attempts, not between them.
      if (clearBuffer) {
         this.clearReceived();
      }

      if (retryEnable) {
         // Up to three attempts; an empty response counts as a failed attempt
         for(int remaining = 3; remaining-- > 0; ) {
            // Any ReaderException from an attempt, including a timeout, is logged, and the next
            // attempt gets the full timeOut again; after three failures one exception is thrown.
            try {
               byte[] result = this.sendAndReceiveSync(command, timeOut, checker);
               if (result != null && result.length > 0) {
                  return result;
               }
            } catch (ReaderException e) {
               Logger.error(e);
            }
         }

         throw new ReaderException("Failure of receiving data after retries");
      } else {
         return this.sendAndReceiveSync(command, timeOut, checker);
      }
   }

   private static boolean checkFilter(FrameFilter checker, byte[] sendCmd, byte[] recvCmd) {
      // A null checker accepts any frame.
      return checker != null ? checker.matches(sendCmd, recvCmd) : true;
   }

   private static boolean checkResponse(FrameFilter checker, byte[] sendCmd, byte[] recvCmd) {
      // Same rule as checkFilter; used by sendAndReceiveWithTimeout.
      return checker != null ? checker.matches(sendCmd, recvCmd) : true;
   }

   @Override
   public void handleCommand(byte[] command) {
      // Handles a command that arrives already delimited. The array is queued as given, not
      // copied, if this object or any listener accepts it.
      boolean handled = this.handleFrame(command, 0, command.length);
      if (debugEnabled) {
         Logger.debug("DefaultCommunication", "Listener " + this + " handle the command, result " + handled);
      }

      // anyListener runs first, so every listener sees the command even when this object already
      // handled it.
      if (this.anyListener(listener -> notifyListenerBytes(command, listener)) || handled) {
         synchronized(this.receivedCommands) {
            if (verbose) {
               Logger.debug("DefaultCommunication", "ADD: " + this.receivedCommands);
            }

            this.receivedCommands.add(command);
         }

         if (debugEnabled) {
            Logger.debug("DefaultCommunication", "Debug: cache " + command.length + " bytes of command");
         }
      }
   }

   /**
    * Tests every listener without stopping at the first true, so all of them see the frame.
    * Returns whether at least one accepted it.
    */
   private boolean anyListener(ListenerPredicate func) {
      synchronized(this.listeners) {
         boolean handled = false;

         for(CommListener li : this.listeners) {
            if (func.test(li)) {
               handled = true;
            }

            if (debugEnabled) {
               Logger.debug("DefaultCommunication", "Listener " + li + " handle the command, result " + handled);
            }
         }

         return handled;
      }
   }

   /**
    * Offers a slice of the shared buffer. Its contents are shifted afterwards, so the array is
    * only valid during the call.
    */
   private boolean matchFrame(FrameResult fr, CommListener li) {
      return li.handleFrame(this.buffer, fr.offset, fr.length);
   }

   /**
    * Locates a frame in data from offset for length bytes. A null result drops the whole buffer.
    * found false with offset at most 0 means wait for more bytes. found false with offset above 0
    * marks that many leading bytes as junk. found true gives the frame's offset and length.
    */
   protected abstract FrameResult findFrame(byte[] data, int offset, int length);

   /**
    * Same search over list-held data; parseResponse maps its result to FrameInfo.
    */
   protected abstract FrameResult findFrameInList(List data, int offset);

   /**
    * Offers the whole buffered content as one frame.
    */
   private boolean notifyBuffered(CommListener listener) {
      return listener.handleFrame(this.buffer, 0, this.bufferLength);
   }

   /**
    * Appends a chunk, then takes frames from the head of the buffer. Null or empty chunks are
    * ignored.
    */
   public void bufferReceived(byte[] buf, int len) {
      if (buf != null && len > 0) {
         if (debugEnabled) {
            Logger.debug("DefaultCommunication", "Debug: Handle " + len + " bytes " + this);
         }

         if (this.buffer != null) {
            // Shrink the buffer only after it has been oversized twice in a row
            if (this.buffer.length > (this.bufferLength + len) * 2) {
               ++this.resizeCounter;
               if (this.resizeCounter >= 2) {
                  byte[] oldBuffer = new byte[this.bufferLength + len];
                  System.arraycopy(this.buffer, 0, oldBuffer, 0, this.bufferLength);
                  System.arraycopy(buf, 0, oldBuffer, this.bufferLength, len);
                  this.buffer = oldBuffer;
                  this.resizeCounter = 0;
                  if (debugEnabled) {
                     Logger.debug("DefaultCommunication", "Debug: Buffer size changed to " + this.buffer.length);
                  }
               } else {
                  System.arraycopy(buf, 0, this.buffer, this.bufferLength, len);
               }
            } else if (this.buffer.length - this.bufferLength >= len) {
               System.arraycopy(buf, 0, this.buffer, this.bufferLength, len);
               this.resizeCounter = 0;
            } else {
               // Too small: grow to exactly the needed size, with no spare capacity.
               byte[] oldBuffer = new byte[this.bufferLength + len];
               System.arraycopy(this.buffer, 0, oldBuffer, 0, this.bufferLength);
               System.arraycopy(buf, 0, oldBuffer, this.bufferLength, len);
               this.buffer = oldBuffer;
               this.resizeCounter = 0;
               if (debugEnabled) {
                  Logger.debug("DefaultCommunication", "Debug: Buffer size changed to " + this.buffer.length);
               }
            }

            this.bufferLength += len;
         } else {
            // First chunk, or the buffer was queued whole and nulled: take an exact-size copy.
            this.buffer = new byte[len];
            System.arraycopy(buf, 0, this.buffer, 0, len);
            this.bufferLength = len;
            this.resizeCounter = 0;
            if (debugEnabled) {
               Logger.debug("DefaultCommunication", "Debug: Buffer size changed to " + this.buffer.length);
            }
         }

         // Loops while frames follow one another at the head; each path that finds no further
         // frame returns.
         while(true) {
            FrameResult fr = this.findFrame(this.buffer, 0, this.bufferLength);
            if (fr == null) {
               // A null result discards every buffered byte.
               this.bufferLength = 0;
               if (debugEnabled) {
                  Logger.debug("DefaultCommunication", "Debug: Check received data return null");
               }

               return;
            }

            if (!fr.found) {
               // Partial frame at the head: keep the bytes and wait for the next chunk.
               if (fr.offset <= 0) {
                  if (debugEnabled) {
                     Logger.debug("DefaultCommunication", "Debug: partial command");
                  }

                  return;
               }

               // The junk covers all buffered bytes, so drop them all.
               if (this.bufferLength <= fr.offset) {
                  this.bufferLength = 0;
                  if (debugEnabled) {
                     Logger.debug("DefaultCommunication", "Debug: All data received wrong");
                  }

                  return;
               }

               // Drop the leading bytes that do not belong to a frame
               this.bufferLength -= fr.offset;
               System.arraycopy(this.buffer, fr.offset, this.buffer, 0, this.bufferLength);
               if (debugEnabled) {
                  Logger.debug("DefaultCommunication", "Debug: " + fr.offset + " bytes data received wrong");
               }

               // Returns without rescanning, so a frame now at the head is examined only when the
               // next chunk arrives.
               return;
            }

            // The frame is not the whole buffer: copy it out, then shift the rest to the head and
            // loop. For example, bufferLength 40 with a frame at offset 2 and length 30 moves 8
            // bytes to index 0.
            if (fr.offset != 0 || fr.length != this.bufferLength) {
               boolean handled = this.handleFrame(this.buffer, fr.offset, fr.length);
               if (debugEnabled) {
                  Logger.debug("DefaultCommunication", "Listener " + this + " handle the command, result " + handled);
               }

               if (this.anyListener(listener -> this.matchFrame(fr, listener)) || handled) {
                  // A copy is queued because the buffer is reused and shifted.
                  byte[] data = new byte[fr.length];
                  System.arraycopy(this.buffer, fr.offset, data, 0, fr.length);
                  synchronized(this.receivedCommands) {
                     if (verbose) {
                        Logger.debug("DefaultCommunication", "ADD: " + this.receivedCommands);
                     }

                     this.receivedCommands.add(data);
                  }

                  if (debugEnabled) {
                     Logger.debug("DefaultCommunication", "Debug: cache " + fr.length + " bytes of command");
                  }
               }

               // Junk before the frame is discarded together with it.
               this.bufferLength -= fr.offset + fr.length;
               if (this.bufferLength <= 0) {
                  return;
               }

               System.arraycopy(this.buffer, fr.offset + fr.length, this.buffer, 0, this.bufferLength);
               if (debugEnabled) {
                  Logger.debug("DefaultCommunication", "Debug: move " + this.bufferLength + " bytes from " + (fr.offset + fr.length) + " to head");
               }
            } else {
               // The frame spans exactly the whole buffer.
               boolean handled = this.handleFrame(this.buffer, 0, this.bufferLength);
               if (debugEnabled) {
                  Logger.debug("DefaultCommunication", "Listener " + this + " handle the command, result " + handled);
               }

               if (this.anyListener(listener -> this.notifyBuffered(listener)) || handled) {
                  // When the array is exactly full, it is queued itself and buffer is set to null,
                  // so the next chunk allocates a new one. Otherwise a trimmed copy is queued.
                  if (this.bufferLength == this.buffer.length) {
                     synchronized(this.receivedCommands) {
                        if (verbose) {
                           Logger.debug("DefaultCommunication", "ADD: " + this.receivedCommands);
                        }

                        this.receivedCommands.add(this.buffer);
                     }

                     if (debugEnabled) {
                        Logger.debug("DefaultCommunication", "Debug: cache all received data as command<" + this.buffer.length + ">");
                     }

                     this.buffer = null;
                  } else {
                     byte[] data = new byte[this.bufferLength];
                     System.arraycopy(this.buffer, 0, data, 0, this.bufferLength);
                     synchronized(this.receivedCommands) {
                        if (verbose) {
                           Logger.debug("DefaultCommunication", "ADD: " + this.receivedCommands);
                        }

                        this.receivedCommands.add(data);
                     }

                     if (debugEnabled) {
                        Logger.debug("DefaultCommunication", "Debug: cache all received data " + this.bufferLength + " bytes of command");
                     }
                  }
               }

               // The bytes are dropped whether or not anyone accepted the frame.
               this.bufferLength = 0;
               return;
            }
         }
      }
   }

   @Override
   public FrameInfo parseResponse(List buffer) {
      // Status 2 marks a found frame, 1 a partial or junk-prefixed one; otherwise a freshly
      // constructed FrameInfo is returned. The junk case compares against bufferLength of the
      // streaming buffer, not the size of the list argument.
      FrameResult fr = this.findFrameInList(buffer, 0);
      FrameInfo frame = new FrameInfo();
      if (fr == null) {
         return frame;
      } else if (fr.found) {
         frame.offset = fr.offset;
         frame.length = fr.length;
         frame.status = 2;
         return frame;
      } else if (fr.offset <= 0) {
         frame.offset = 0;
         frame.length = fr.length;
         frame.status = 1;
         return frame;
      } else if (this.bufferLength > fr.offset) {
         frame.offset = fr.offset;
         frame.length = fr.length;
         frame.status = 1;
         return frame;
      } else {
         return frame;
      }
   }

   protected int getMaxPacketSize() {
      return this.channel.getMaxPacketSize();
   }

   /**
    * Removes and returns the oldest frame, or null when the queue is empty.
    */
   protected byte[] pollCommand() {
      synchronized(this.receivedCommands) {
         int num = this.receivedCommands.size();
         if (verbose) {
            Logger.debug("DefaultCommunication", "nrecvs: " + num);
         }

         if (num <= 0) {
            return null;
         } else {
            byte[] bytes = (byte[])this.receivedCommands.get(0);
            if (verbose) {
               Logger.debug("DefaultCommunication", "Get command: " + ByteUtils.bytes2HexStr_v3(bytes));
            }

            this.receivedCommands.remove(0);
            return bytes;
         }
      }
   }

   /**
    * Discards every queued frame; the wait methods call it when clearBuffer is set.
    */
   public void clearReceived() {
      if (verbose) {
         Logger.debug("DefaultCommunication", "clear: " + this.receivedCommands);
      }

      synchronized(this.receivedCommands) {
         this.receivedCommands.clear();
      }
   }

   /**
    * Removes up to n of the oldest frames and returns them in a new list. Clearing the subList
    * view removes them from the queue. n of 0 returns an empty list; a negative n makes subList
    * throw.
    */
   public List takeCommands(int n) {
      synchronized(this.receivedCommands) {
         if (verbose) {
            Logger.debug("DefaultCommunication", "clear: " + this.receivedCommands);
         }

         List temp;
         if (this.receivedCommands.size() > n) {
            temp = this.receivedCommands.subList(0, n);
            List cmds = new ArrayList(temp);
            temp.clear();
            return cmds;
         } else {
            temp = new ArrayList(this.receivedCommands);
            this.receivedCommands.clear();
            return temp;
         }
      }
   }

   @Override
   public void release() {
      // The channel is nulled first. Afterwards attach and detach do nothing, while the calls that
      // use the channel directly fail. Both kinds of listeners are dropped.
      this.channel = null;
      this.communicator.stop();
      this.communicator.release();
      synchronized(this.listeners) {
         this.listeners.clear();
      }

      synchronized(this.errorListeners) {
         this.errorListeners.clear();
      }
   }

   Communicator getCommunicator() {
      return this.communicator;
   }

   /**
    * Read under the queue lock; ReceiveTask uses it to bound each polling round.
    */
   protected int getAvailableCount() {
      synchronized(this.receivedCommands) {
         if (verbose) {
            Logger.debug("DefaultCommunication", "relocated.honeywell.available: " + this.receivedCommands.size() + " " + this.receivedCommands);
         }

         return this.receivedCommands.size();
      }
   }

   /**
    * Decides whether a received frame answers the sent command.
    */
   public interface FrameFilter {
      boolean matches(byte[] sent, byte[] received);
   }

   /**
    * Polls the host's queue on its own single-thread scheduler, at once and then every 20 ms,
    * until a frame is accepted or the time runs out. Each task owns its executor, which shutdown
    * stops. The host is held weakly, and polling ends if it has been collected.
    */
   protected static class ReceiveTask implements Runnable {
      byte[] lastResult = null;
      long timeoutMs = 0L;
      long startTime = 0L;
      ReceiveCheck receiveCheck = null;
      /**
       * Cancelling this future is how run ends the wait, which also wakes waitFor.
       */
      ScheduledFuture scheduledTask = null;
      ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
      WeakReference hostRef;

      public ReceiveTask(Communication host, ReceiveCheck rc) {
         this(host);
         if (Communication.verbose) {
            Logger.debug("DefaultCommunication", "ReceiveExecutor: " + host + " " + this + " receive check: " + this.receiveCheck);
         }

         this.receiveCheck = rc;
      }

      public ReceiveTask(Communication communicator) {
         this.hostRef = new WeakReference(communicator);
      }

      /**
       * Blocks until run cancels the schedule. get on a fixed-rate task returns only by exception,
       * so the normal end is a CancellationException, logged only when no result was found.
       */
      public void waitFor(long timeout) {
         this.timeoutMs = timeout;
         this.startTime = Calendar.getInstance().getTimeInMillis();
         this.scheduledTask = this.executor.scheduleAtFixedRate(this, 0L, 20L, TimeUnit.MILLISECONDS);

         try {
            this.scheduledTask.get();
         } catch (ExecutionException | InterruptedException e) {
            Logger.error(e);
         } catch (CancellationException e) {
            if (this.lastResult == null) {
               Logger.error(e);
            }
         }
      }

      public byte[] getResult() {
         return this.lastResult;
      }

      public void shutdown() {
         this.executor.shutdownNow();
      }

      public interface ReceiveCheck {
         boolean accept(byte[] data);
      }

      @Override
      public void run() {
         if (Communication.verbose) {
            Logger.debug("DefaultCommunication", "run()");
         }

         Communication host = (Communication)this.hostRef.get();
         // The host was collected, so stop polling.
         if (host == null) {
            this.scheduledTask.cancel(true);
            Logger.info("DefaultCommunication", "Communication lost.");
            this.scheduledTask.cancel(false);
         } else {
            int count = host.getAvailableCount();
            if (Communication.verbose) {
               Logger.debug("DefaultCommunication", "relocated.honeywell.available: " + count);
            }

            while(count > 0) {
               this.lastResult = host.pollCommand();
               count--;
               if (this.lastResult == null) {
                  break;
               }

               if (this.receiveCheck == null) {
                  // Without a check the first command is the result
                  this.scheduledTask.cancel(false);
                  continue;
               }

               if (this.receiveCheck.accept(this.lastResult)) {
                  this.scheduledTask.cancel(false);
                  break;
               }

               this.lastResult = null;
            }

            Calendar curTime = Calendar.getInstance();
            // A negative timeoutMs disables the limit; a timeout of 0 ends after the first round.
            if (this.timeoutMs >= 0L && curTime.getTimeInMillis() - this.startTime >= this.timeoutMs) {
               this.scheduledTask.cancel(false);
            }
         }
      }
   }

   /**
    * Lets anyListener apply a different offer to each listener.
    */
   private interface ListenerPredicate {
      boolean test(CommListener listener);
   }

   /**
    * Absolute deadline of start plus timeout ms. For example, start 1000 with timeout 500 throws
    * from 1500 on.
    */
   private static class Timeout {
      private final long deadline;
      private final String message;

      private Timeout(long start, long timeout, String msg) {
         this.deadline = start + timeout;
         this.message = msg;
      }

      public void checkTimeout() throws ReaderException {
         if (System.currentTimeMillis() >= this.deadline) {
            throw new ReaderException(this.message);
         }
      }
   }
}
