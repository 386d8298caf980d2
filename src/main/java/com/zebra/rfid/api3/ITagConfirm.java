/*
 * Defines tag confirmation operations. DUMMY does nothing, reports that it is not performing, and
 * returns null from getMaskedTags, so callers given DUMMY must handle a null array.
 */
package com.zebra.rfid.api3;

 public interface ITagConfirm {
     TagData[] getMaskedTags(TagData[] tags);
     void stop();
     void perform(String tagId);
     void perform(String tagID,String searchType);


     boolean isTagConfirmPerforming();

    ITagConfirm DUMMY = new ITagConfirm() {
        @Override
        public void stop(){
        }

        @Override
        public void perform(String tagID) {

        }
        @Override
        public void perform(String tagID,String searchType) {

        }

        @Override
        public TagData[] getMaskedTags(TagData[] tags) {
            return null;
        }

        @Override
        public boolean isTagConfirmPerforming() {
            return false;
        }

    };
}
