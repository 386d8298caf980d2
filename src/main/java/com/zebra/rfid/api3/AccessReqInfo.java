/*
 * Fixed-size table of per-operation access records, filled with an empty AccessInfo in each slot
 * so getAt never returns null for an index in range. set fills a slot from an access name, its
 * parameters and a data string.
 */
package com.zebra.rfid.api3;

public class AccessReqInfo {
    private final int _count;
    private AccessInfo[] _accessDict;

    public AccessReqInfo(int count){
        _accessDict= new AccessInfo[count];
        _count = count;
        for (int i =0; i<count; i++){
            _accessDict[i] = new AccessInfo();
        }
    }

    public AccessInfo getAt(int index){
        return _accessDict[index];
    }
    public int getCount(){
        return _count;
    }
    /**
     * The memory bank comes from the read params when access contains read, otherwise from the
     * write params when it contains write, and that params object must not be null. Other names,
     * including lock, leave memBank as it was.
     */
    public  void set(int index, String access, AccessOperationParams accessOperationParams, String data){
        if(access.contains("read")){
            _accessDict[index].memBank = accessOperationParams.m_ReadAccessParams.getMemoryBank().toString();

        }else if(access.contains("write")){
            _accessDict[index].memBank = accessOperationParams.m_WriteAccessParams.getMemoryBank().toString();

        }else if(access.contains("lock")){

        }
        _accessDict[index].access=access;
        _accessDict[index].data = data;

        _accessDict[index].accessOperationParams = accessOperationParams;
    }
    public class AccessInfo {
        public String memBank;
        public String access;
        public String data;
        public AccessOperationParams accessOperationParams;
    }
}
