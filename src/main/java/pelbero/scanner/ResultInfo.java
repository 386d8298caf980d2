package pelbero.scanner;

/**
 * Mutable result record, defaulting to error code 0, empty strings and index -1.
 */
public class ResultInfo {
    public int errorCode = 0;
    public String message = "", data = "";
    public int index = -1;
}
