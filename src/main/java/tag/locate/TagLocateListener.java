/*
 * Receives locate callbacks from an RfidReader and drives a LocateController. Every locate read
 * passes the raw RSSI to the optional EventListener and then into the controller. Start and stop
 * locate events start or stop the controller's reporting thread. setReaderListening attaches or
 * detaches this listener and records the reader type the controller uses for level mapping.
 */
package tag.locate;

import com.honeywell.rfidservice.EventListener;
import com.honeywell.rfidservice.TagLocateOption;
import com.honeywell.rfidservice.rfid.ReadTagListener;
import com.honeywell.rfidservice.rfid.RfidReader;

import rfid.reader.ReaderType;
import app.beeper.TagReportListener;

/**
 * 标签查找功能控制器；
 */
class TagLocateListener implements ReadTagListener{

	private TagLocateOption locateOption = new TagLocateOption.Builder().build(); 

	private final EventListener listener; 
	private final LocateController locator; 
	
	public TagLocateListener(TagReportListener reportListener, EventListener eventListener)
	{
		this.listener = eventListener; 
		this.locator = new LocateController(reportListener);
	}
	
	public TagLocateOption getLocateOption() {
		return locateOption;
	}

	public void setLocateOption(TagLocateOption tagLocateOption) {
		// A null option is replaced by a default-built one, so locateOption is never null.
		this.locateOption = tagLocateOption == null ? new TagLocateOption.Builder().build() : tagLocateOption;
	}
	
	/**
	 * 注册或移除读写器的标签监听，并记录读写器类型
	 * @param reader
	 */
	public void setReaderListening(RfidReader reader, boolean isRegisterLister)
	{
		ReaderType readerType = ReaderType.UNKNOWN;
		if(null != reader)
		{
			if(isRegisterLister)
			{
				reader.setTagReadListener(this);

				readerType = reader.isHonReader() ? ReaderType.E710 : ReaderType.SILION;
			}else{
				reader.removeTagReadListener(this);
			}
		}
		// When detaching, or when the reader is null, the type resets to UNKNOWN, which
		// RssiLevelMapper maps with the same thresholds as SILION.
		locator.setTagType(readerType);
	}


	@Override
	public void onLocateTagRead(int rssi)
	{
		
		if(listener != null){ 

			listener.onReceivedFindingTag(rssi);

		}
		
		locator.setRssi(rssi);
	}

	@Override
	public void onStartLocateTag() {

		// With the reader beeper disabled, a reporter left running from an earlier locate is
		// stopped instead.
		if(locateOption.isReaderBeeperEnable()){
			locator.start();
		}else{
			locator.stop();
		}
	}

	@Override
	public void onStopLocateTag() {

		locator.stop();
	}
}
