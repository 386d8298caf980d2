package vendor.connection;

/** The mode a reader link is put in (its "comm/mode" property). */
public enum WorkMode {
    Update(1);

    private final int value;

    WorkMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
