/*
 * Public entry for tag locating. It forwards the locate option and reader registration calls to
 * one TagLocateListener, which it builds from the given report and event listeners and keeps for
 * its lifetime.
 */
package tag.locate;

import com.honeywell.rfidservice.EventListener;
import com.honeywell.rfidservice.TagLocateOption;
import com.honeywell.rfidservice.rfid.RfidReader;

import app.beeper.TagReportListener;

/**
 * 标签定位控制包装器
 */
public class TagLocateWrapper {

	private final TagLocateListener controller;
	
	public TagLocateWrapper(TagReportListener reportListener, EventListener eventListener){

		controller = new TagLocateListener(reportListener, eventListener);
	}
	
	public TagLocateOption getLocateOption()
	{
		return controller.getLocateOption();
	}
	
	public void setLocateOption(TagLocateOption tagLocateOption)
	{
		controller.setLocateOption(tagLocateOption);
	}
	
	public void setReaderListening(RfidReader targetReader, boolean isStartListening)
	{
		controller.setReaderListening(targetReader, isStartListening);
	}
}
