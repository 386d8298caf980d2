/*
 * Runs a periodic locate reporter on its own HandlerThread. Callers feed readings through setRssi
 * and the reader type through setTagType. A self-rescheduling message 1 on LocateHandler copies
 * that shared state under the controller's lock and sends resultSink a TagReport whose level comes
 * from RssiLevelMapper. start builds the thread and sends the first tick, and stop clears running,
 * quits the looper and joins it. A tick reports only when a fresh reading arrived within the last
 * second, and the gap to the next tick grows with the reading's magnitude.
 */
package tag.locate;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import rfid.log.Logger;
import rfid.reader.ReaderType;
import rfid.report.TagReport;
import app.beeper.TagReportListener;

/**
 * 具体定位控制单元
 *
 */
class LocateController {

	private final TagReportListener resultSink; 
	/**
	 * These fields, and the RSSI state below, are read and written only while holding this
	 * controller's monitor.
	 */
	private HandlerThread locateThread = null; 
	private LocateHandler locateHandler = null; 
	private boolean running = false; 

	private int rssi = 0;
	private boolean rssiUpdated = false;
	private long lastRssiTime = 0;
	private ReaderType tagType = ReaderType.UNKNOWN;

	private static final String logTag = "relocated.vendor.a";
	
	LocateController(TagReportListener baseListener){
		this.resultSink = baseListener; 
	}
	
	public synchronized void start()
	{
		if(running){
			return;
		}
		running = true;
		
		// stop nulls locateThread, so a start after a stop builds a fresh thread and handler,
		// while a thread that is still alive keeps its handler.
		if(locateThread==null || !locateThread.isAlive()){ 
			locateThread = new HandlerThread("TagLocateThread");
			locateThread.start();
			// Drops ticks still queued on the previous handler before it is replaced.
			if(locateHandler != null){
				locateHandler.removeCallbacksAndMessages(null); 
			}
			
			locateHandler = new LocateHandler(locateThread.getLooper(), this);
		}
		
		// Queues the first tick; each tick reschedules itself until running is false.
		locateHandler.sendEmptyMessage(1);
	}


	public synchronized void setRssi(int rssi)
	{
		// Stored as a magnitude, so -45 and 45 both become 45; lastRssiTime records when the
		// reading arrived.
		this.rssi = Math.abs(rssi);
		this.rssiUpdated = true;
		this.lastRssiTime = System.currentTimeMillis();
	}

	/**
	 * 设置标签类型
	 * @param tagType
	 */
	public synchronized void setTagType(ReaderType tagType)
	{
		this.tagType = tagType;
	}
	
	public void stop()
	{
		HandlerThread thread;
		synchronized(this){
			if(!running){
				return;
			}
			running = false;
			
			thread = locateThread;
			if(thread!=null){
				thread.interrupt();
				thread.quit();
				locateHandler.removeCallbacksAndMessages(null); 
				locateThread = null;
			}
		}
		
		// Joined outside the lock because handleMessage synchronizes on this controller, so
		// waiting while holding it would stall the looper thread and the join with it.
		if(thread!=null){
			try {
				thread.join(); 
			} catch (InterruptedException e) {

				Logger.info(logTag, e.getMessage());
			}
		}
	}
	/**
	 * 定位处理器
	 *
	 */
	private static class LocateHandler extends Handler{


		/**
		 * Weak, so queued ticks do not keep the controller alive; once it is collected, each tick
		 * returns without rescheduling and the loop ends.
		 */
		private final WeakReference ownerRef;
	    
		LocateHandler(Looper looper,LocateController myLocator){
			super(looper);
			this.ownerRef = new WeakReference<LocateController>(myLocator);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
        	if( msg==null ){

        		return;
        	}
        	
			LocateController myLocator = (LocateController) ownerRef.get();

        	if( myLocator==null ){

        		return;
        	}
        	
        	if(1 != msg.what){

        		return;
        	}

        	// Clears any other queued tick so that only one chain of ticks runs.
        	this.removeMessages(1);
        	
    		int rssi_abs = 0;
			long lastRssiTime = 0;
    		boolean rssiUpdated = false;
			ReaderType tagType = ReaderType.UNKNOWN;

    		synchronized(myLocator){
    			if (!myLocator.running){
    				this.removeMessages(1); 
    				return;
    			}
    			
    			rssi_abs = myLocator.rssi;
    			rssiUpdated = myLocator.rssiUpdated;
				lastRssiTime = myLocator.lastRssiTime;
				tagType = myLocator.tagType;
				
				// Cleared under the lock so that each reading is reported at most once.
				myLocator.rssiUpdated = false; 
    		}

    		// lastRssiTime starts at 0, so this skips until a first reading arrives; both skip
    		// paths poll again in 50 ms.
    		if((System.currentTimeMillis() - lastRssiTime) >= 1000){

    			sendEmptyMessageDelayed(1, 50); 
    			return;
    		}
	        if(!rssiUpdated){ 
	        	sendEmptyMessageDelayed(1, 50); 
	        	return;
	        }
    		
    		// 上报信号强度级别 (1~5, 1 级最强)
    		myLocator.resultSink.onTagReport(new TagReport.Builder().setFound(true).setLevel(RssiLevelMapper.toSignalLevel(rssi_abs, tagType)).setMaxLevel(5).setFinished(false).build());
    	       
    		// 信号越弱，下一次上报间隔越长
    		int next_delay = 50; 
    		// For example, a magnitude of 40 gives (40-27)*15 = 195 ms and 60 gives 495 ms, while
    		// 30 or below stays at 50 ms.
    		if (rssi_abs<=30){ 
    			next_delay = 50;
    		}else{

    			int temp = rssi_abs-27; 
    			next_delay = temp*15; 
    		}
    		this.sendEmptyMessageDelayed(1,next_delay);
		}
	}
}
