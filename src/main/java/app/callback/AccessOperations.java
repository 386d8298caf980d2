package app.callback;

/**
 * checkCapacity takes a byte count; getCapacity returns an int.
 */
public interface AccessOperations {
    boolean checkCapacity(int bytes);
    int getCapacity();
}
