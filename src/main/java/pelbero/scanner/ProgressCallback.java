package pelbero.scanner;

/**
 * Contract for reading and setting a progress value and its maximum.
 */
public interface ProgressCallback {

    int getMax();
    void setMax(int max);

    int getProgress();
    void setProgress(int progress);

}
