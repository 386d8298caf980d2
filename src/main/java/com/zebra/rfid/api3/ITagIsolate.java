/*
 * Defines tag isolation operations. DUMMY does nothing, returns null tag isolate info and reports
 * that it is not performing, yet its peekTags returns true.
 */
package com.zebra.rfid.api3;

import android.content.Context;

public interface ITagIsolate {
    void perform(Context context, String TagID);
    boolean peekTags();
    void setEventsObj(Events events);
    void stop();
    TagIsolateInfo getTagIsolateInfo();
    boolean isTagIsolatePerforming();

    ITagIsolate DUMMY = new ITagIsolate() {
        @Override
        public void perform(Context context, String TagID) {}
        @Override
        public boolean peekTags(){

            return true;
        }
        @Override
        public void setEventsObj(Events event){

        }
        public void stop(){}
        public TagIsolateInfo getTagIsolateInfo(){ return  null;}
        public boolean isTagIsolatePerforming(){ return  false;}
    };

}
