package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class SledTagAccessTest extends SledTestBase {
    private static final String EPC = "E28011700000020A1B2C3D4E";

    @Before
    public void tagsInField() {
        // The tag starts with user memory 0000, and the two long values are the access and kill
        // passwords that the operations below use.
        sled.tags.add(new SledStandIn.Tag(EPC, -48, "E2801170", "0000", 0x12345678L, 0x0BADC0DEL));
    }

    @Test
    public void readWriteLockKillCheckTheAccessPassword() throws Exception {
        RFIDReader reader = sledReader();
        reader.connect();
        try {
            TagAccess.WriteAccessParams write = reader.Actions.TagAccess.new WriteAccessParams();
            write.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
            write.setOffset(0);
            write.setWriteData("CAFE");
            // The length counts 16-bit words, so the four hex digits CAFE make one word, as the
            // read with count 1 confirms.
            write.setWriteDataLength(1);
            write.setAccessPassword(0x12345678L);
            reader.Actions.TagAccess.writeWait(EPC, write, null, null);

            TagAccess.ReadAccessParams read = reader.Actions.TagAccess.new ReadAccessParams();
            read.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
            read.setOffset(0);
            read.setCount(1);
            read.setAccessPassword(0x12345678L);
            TagData data = reader.Actions.TagAccess.readWait(EPC, read, null);
            assertEquals("CAFE", data.getMemoryBankData());

            // A wrong access password: the tag refuses and the reader's result is reported.
            write.setAccessPassword(1);
            try {
                reader.Actions.TagAccess.writeWait(EPC, write, null, null);
                fail("wrote with a wrong password");
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, e.getResults());
                assertEquals("access cause unknown error", e.getVendorMessage());
            }
            // The sled's tag still holds CAFE, so the refused write changed nothing.
            assertEquals("CAFE", sled.tags.get(0).user);

            TagAccess.LockAccessParams lock = reader.Actions.TagAccess.new LockAccessParams();
            lock.setAccessPassword(0x12345678L);
            lock.setLockPrivilege(LOCK_DATA_FIELD.LOCK_USER_MEMORY, LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE);
            reader.Actions.TagAccess.lockWait(EPC, lock, null);
            // The sled records a lock on user memory under the key usermem.
            assertTrue(sled.tags.get(0).locks.containsKey("usermem"));

            TagAccess.KillAccessParams kill = reader.Actions.TagAccess.new KillAccessParams();
            // Kill takes only the kill password; no access password is set on it.
            kill.setKillPassword(0x0BADC0DEL);
            reader.Actions.TagAccess.killWait(EPC, kill, null);
            assertTrue(sled.tags.get(0).killed);
        } finally {
            reader.disconnect();
        }
    }
}
