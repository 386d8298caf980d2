package pelbero.scanner;

/**
 * Single no-argument callback, used to pass code to CUtil.runOnHandler.
 */
public interface Action {

    public void run();

}
