/*
 * Drives a UART link on its own HandlerThread. The public methods post numbered messages to
 * SerialHandler: 1 opens the port, 2 closes it, 20 writes, and 41 and 42 switch the poll speed.
 * All port I/O then runs on that thread, and the results are reported to listeners. Reading is a
 * poll that reschedules itself: message 40 reads the waiting bytes, then posts itself again at
 * once if data came, otherwise after the poll delay. The constructor starts the thread, but
 * nothing is read or written until startReading opens the port. release stops the thread, closes
 * everything and drops the listeners.
 */
package pelbero.serial;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.honeywell.rfidservice.readers.ports.RfidUartPort;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.Collections;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import core.listener.CommListener;
import rfid.log.Logger;
import rfid.reader.ReaderException;

public class SerialCommunicator extends com.honeywell.rfidservice.readers.communicators.AbstractCommunicator {

	private final static String TAG = "SerialCommunicator";

	/**
	 * Opens the device by path and baud rate and returns a descriptor, or null on failure; it also
	 * closes that descriptor.
	 */
	private RfidUartPort uartPort = new RfidUartPort();
	private HandlerThread commThread = null;
	private SerialHandler handler = null;
	private final List<WriteRequest> pendingList = new ArrayList<>();
	/**
	 * A synchronized view of pendingList. write adds requests on the caller's thread, and the
	 * handler thread removes each one as it handles it, so whatever is left when the thread stops
	 * is failed in failPendingWrites.
	 */
	final List<WriteRequest> sendQueue = Collections.synchronizedList(pendingList);

	private final String devicePath;
	private final int baudRate;
	/**
	 * These are set by openPort on the handler thread and are null while the port is closed. The
	 * read and write steps treat a null stream as closed.
	 */
	protected FileDescriptor fileDescriptor = null;
	protected FileInputStream inputStream = null;
	protected FileOutputStream outputStream = null;

	/**
	 * The port is not opened here; only the thread and handler are created.
	 */
	protected SerialCommunicator(String devicePath, int baudRate) {
		super();
		this.devicePath = devicePath;
		this.baudRate = baudRate;
		startThread();
	}

	/**
	 * Only requests with expectResult trigger listener callbacks, but every queued request is
	 * marked SENT_FAILURE. The requests stay in the queue until stopThread clears it.
	 */
	private void failPendingWrites() {

		for(WriteRequest request : sendQueue) {
			if (request.expectResult) for(CommListener listener : (List<CommListener>) listeners) {
				listener.onSendFailed(request.data, "Sending thread is about to quit");
			}
			request.status = SendStatus.SENT_FAILURE;
		}

	}

	private void startThread() {
		commThread = new HandlerThread("DefaultCommThread");
		commThread.start();
		// getLooper waits until the new thread has a looper, so handleMessage always runs on
		// commThread.
		handler = new SerialHandler(commThread.getLooper(), this);
	}

	/**
	 * switch the read polling between fast and normal
	 */
	@Override public void setBlocking(boolean isOn) throws ReaderException {
		if (handler != null) {
			if (isOn) {
				// Message 41 sets a 10 ms poll delay and 42 sets 50 ms. Either one also triggers
				// an immediate read.
				handler.sendWhat(41);
			} else {
				handler.sendWhat(42);
			}
		} else {
			throw new ReaderException("Main handler is lost! already released?");
		}
	}

	/**
	 * close all streams and the serial port
	 */
	@Override
	public void stopReading() {
		// The close runs on the handler thread after any messages already queued, so writes posted
		// earlier still go out first.
		if (handler != null) handler.sendWhat(2);
		else Logger.warn(TAG, "Main handler is lost! already released?");
	}

	/**
	 * open serial port
	 */
	@Override
	public void startReading() {
		// A missing handler means release already ran, so listeners are told the connection is
		// lost instead.
		if (handler != null) handler.sendWhat(1);
		else for(CommListener listener : (List<CommListener>) listeners) listener.onConnectionLost();
	}

	/**
	 * release all resources
	 */
	@Override
	public void release() {
		// The thread is stopped and joined first, so no handler step can touch the streams while
		// they are closed here.
		stopThread();
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			Logger.error(e);
		} finally {
			outputStream = null;
		}
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			Logger.error(e);
		} finally {
			inputStream = null;
		}
		if (fileDescriptor != null) {
			uartPort.close(fileDescriptor);
			fileDescriptor = null;
		}
		failPendingWrites();
		// After this, no callbacks reach the old listeners.
		listeners.clear();
	}

	private void stopThread() {
		if (commThread != null) {
			// The handler is killed before the looper quits, so queued reads and writes are
			// discarded rather than run. join waits for any message already being handled.
			commThread.interrupt();
			if (handler != null) {
				handler.quit();
				handler = null;
			}
			commThread.quit();
			try {
				commThread.join();
			} catch (InterruptedException e) {
				Logger.error(e);
			}
			commThread = null;
		}
		failPendingWrites();
		sendQueue.clear();
	}

	/**
	 * asynchronously write serial data
	 */
	@Override
	public void write(byte[] data) throws ReaderException {
		if (handler != null) {
			final WriteRequest request = new WriteRequest(data);
			Message message = Message.obtain();
			message.what = 20;
			message.obj = request;
			// The request is queued before it is posted, so failPendingWrites can still find it if
			// the thread stops before handling it.
			sendQueue.add(request);
			if (!handler.post(message)) throw new ReaderException("Failed to async send message");
		} else {
			throw new ReaderException("Main handler is lost! already released?");
		}
	}

	private enum SendStatus {
		/**
		 * NOT_SEND: the WriteRequest has not been written yet.
		 * SENT_SUCCESS: after write into the UART, if nothing wrong.
		 * SENT_FAILURE: after a failed write, or when still pending as the sending thread quits
		 */
		NOT_SEND, SENT_SUCCESS, SENT_FAILURE
	}

	/**
	 * One queued write. expectResult false suppresses every listener callback for it; the
	 * one-argument constructor sets it to true, so every request made by write reports back.
	 */
	private static class WriteRequest {
		public byte[] data;

		public final boolean expectResult;

		/**
		 * Written on the handler thread, or by failPendingWrites when the thread stops.
		 */
		public volatile SendStatus status = SendStatus.NOT_SEND;

		WriteRequest(byte[] input, boolean result) {
			data = input;
			expectResult = result;
		}

		WriteRequest(byte[] input) {
			this(input, true);
		}
	}

	private static class SerialHandler extends Handler {

		/**
		 * Held weakly so the handler does not keep the communicator alive. Every step fetches it
		 * and does nothing once it has been collected.
		 */
		private final WeakReference owner;
		/**
		 * Senders take the read lock and quit takes the write lock, so once dead is set, no
		 * message can be added after removeCallbacksAndMessages has emptied the queue.
		 */
		private final ReadWriteLock lock = new ReentrantReadWriteLock();
		private final Lock readLock = lock.readLock();
		private final Lock writeLock = lock.writeLock();
		private boolean dead = false;
		/**
		 * Milliseconds to wait before checking again when no bytes are waiting.
		 */
		private long pollDelay = 50;
		/**
		 * Each read refills this same array, and listeners get it along with the byte count, so
		 * the next read overwrites what they were given.
		 */
		private final byte[] readBuffer = new byte[1024]; 

		SerialHandler(Looper looper, SerialCommunicator communicator) {
			super(looper);
			owner = new WeakReference(communicator);
		}

		private void openPort() {
			SerialCommunicator master = SerialCommunicator.class.cast(owner.get());
			if (master == null) return;

			boolean forceClean = false;
			// The port is opened only when no descriptor exists; if it is already open, the
			// current streams are kept.
			if (master.fileDescriptor == null) {
				forceClean = true;
				master.fileDescriptor = master.uartPort.open(master.devicePath, master.baudRate, 0);
			}

			if (master.fileDescriptor == null) {
				for(CommListener listener : (List<CommListener>) master.listeners) listener.onConnectionLost();
				return;
			}

			// With a freshly opened descriptor, any leftover streams are closed and nulled so that
			// new ones get built over the new descriptor.
			if (forceClean) {
				try {
					if (master.outputStream != null) {
						master.outputStream.close();
					}
				} catch (IOException e) {
					Logger.error(e);
				} finally {
					master.outputStream = null;
				}
				try {
					if (master.inputStream != null) {
						master.inputStream.close();
					}
				} catch (IOException e) {
					Logger.error(e);
				} finally {
					master.inputStream = null;
				}
			}

			if (master.outputStream == null) master.outputStream = new FileOutputStream(master.fileDescriptor);
			if (master.inputStream == null) master.inputStream = new FileInputStream(master.fileDescriptor);

			// Listeners get onConnected on every open message, even when the port was already
			// open.
			for(CommListener listener : (List<CommListener>) master.listeners) listener.onConnected();
		}

		private void setPollDelay(long pollDelay) {
			this.pollDelay = pollDelay;
			// Any pending poll is dropped first so only one poll chain runs. The immediate read
			// below then schedules the next poll.
			removeMessages(40);
			readAvailable();
		}

		private void writeRequest(WriteRequest command) {
			SerialCommunicator master = SerialCommunicator.class.cast(owner.get());
			if (master == null || command == null) return;
			// Taken off the queue before the attempt, so a later stop will not fail a request that
			// was already handled.
			master.sendQueue.remove(command);

			if (master.outputStream == null || command.data == null) {
				if (command.expectResult) {
					for(CommListener listener : (List<CommListener>) master.listeners) {
						listener.onSendFailed(command.data, "Output Stream is closed or the sending data is null");
					}
				}
				command.status = SendStatus.SENT_FAILURE;
				return;
			}

			try {
				// An empty array writes nothing yet still counts as SENT_SUCCESS and fires
				// onDataSent.
				if (command.data.length > 0) {
					master.outputStream.write(command.data);
					Logger.debug(TAG, "Write " + ByteUtils.bytes2HexStr_v3(command.data, " "));
				}
				if (command.expectResult) for(CommListener listener : (List<CommListener>) master.listeners) listener.onDataSent(command.data);
				command.status = SendStatus.SENT_SUCCESS;
			} catch (IOException e) {
				Logger.error(TAG, e);
				if (command.expectResult) {
					for(CommListener listener : (List<CommListener>) master.listeners) {
						listener.onSendFailed(command.data, e.getMessage());
					}
				}
				command.status = SendStatus.SENT_FAILURE;
			}
		}

		private void closeStreams() {
			SerialCommunicator master = SerialCommunicator.class.cast(owner.get());
			if (master == null) return;
			try {
				if (master.outputStream != null) {
					master.outputStream.close();
				}
			} catch (IOException e) {
				Logger.error(e);
			} finally {
				master.outputStream = null;
			}
			try {
				if (master.inputStream != null) {
					master.inputStream.close();
				}
			} catch (IOException e) {
				Logger.error(e);
			} finally {
				master.inputStream = null;
			}
			if (master.fileDescriptor != null) {
				master.uartPort.close(master.fileDescriptor);
				// With inputStream now null, the next poll returns without rescheduling, which
				// ends the read loop.
				master.fileDescriptor = null;
			}
		}

		private void readAvailable() {
			SerialCommunicator master = SerialCommunicator.class.cast(owner.get());
			if (master == null || master.inputStream == null) return;
			try {
				// For example, 7 waiting bytes are read into readBuffer, passed on with count 7,
				// and the next poll is posted at once; with none waiting, the next poll comes
				// after pollDelay, such as 50 ms.
				if (master.inputStream.available() > 0) {
					int count = master.inputStream.read(readBuffer);
					Logger.hexDump(TAG, "Read ", readBuffer, 0, count, null);
					for(CommListener listener : (List<CommListener>) master.listeners) listener.onDataReceived(readBuffer, count);
					sendWhat(40);
				} else {
					sendWhatDelayed(40, pollDelay);
				}
			} catch (IOException e) {
				Logger.error(e);
				// No new poll is scheduled here, so the read loop stops until an open or
				// poll-delay message restarts it.
				for(CommListener listener : (List<CommListener>) master.listeners) listener.onConnectionLost();
			}
		}

		/**
		 * Returns false when the handler is dead or the message could not be queued.
		 */
		boolean sendWhat(int what) {
			boolean result = false;
			readLock.lock();
			if (!dead) {
				result = sendEmptyMessage(what);
			} else {
				Logger.warn(TAG, "sending message to a Handler on a dead thread");
			}
			readLock.unlock();
			return result;
		}

		boolean sendWhatDelayed(int what, long time) {
			boolean result = false;
			readLock.lock();
			if (!dead) {
				result = sendEmptyMessageDelayed(what, time);
			} else {
				Logger.warn(TAG, "sending message to a Handler on a dead thread");
			}
			readLock.unlock();
			return result;
		}
		boolean post(Message message) {
			boolean result = false;
			readLock.lock();
			if (!dead) {
				result = sendMessage(message);
			} else {
				Logger.warn(TAG, "sending message to a Handler on a dead thread");
			}
			readLock.unlock();
			return result;
		}

		@Override public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case 40:
					readAvailable();
					break;
				case 1:
					// Falling into case 42 also starts the read loop, through setPollDelay calling
					// readAvailable.
					openPort();
					/* falls through: opening also resets the normal poll delay */
				case 42:
					setPollDelay(50);
					break;
				case 41:
					setPollDelay(10);
					break;
				case 2:
					closeStreams();
					break;
				case 20:
					writeRequest(WriteRequest.class.cast(message.obj));
					break;
				default:
					break;
			}
		}

		void quit() {
			writeLock.lock();
			// Taking the write lock waits for any send in progress to finish. Passing null below
			// removes every message and callback.
			dead = true;
			writeLock.unlock();
			removeCallbacksAndMessages(null);
		}
	}

	public static class Builder {

		private String path = "/dev/ttyMSM1";
		private int baudRate = 115200;

		/**
		 * A missing file fails both checks, so a path that does not exist is rejected as well.
		 */
		public static boolean isPathUsable(String path) {
			if (path == null) return false;
			File file = new File(path);
			return file.canRead() && file.canWrite();
		}

		public Builder setBaudRate(int baudRate) {
			this.baudRate = baudRate;
			return this;
		}

		public SerialCommunicator build() {
			return new SerialCommunicator(path, baudRate);
		}

		public Builder setPath(String path) throws ReaderException {
			// Only the path is checked; setBaudRate accepts any value.
			if (!isPathUsable(path)) throw new ReaderException("Uart path " + path + "'s permissions denied");
			this.path = path;
			return this;
		}
	}
}
