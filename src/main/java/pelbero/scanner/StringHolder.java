/*
 * Boxes one string in a public, reassignable field that the constructor sets.
 */
package pelbero.scanner;

public class StringHolder {
    public String value;

    public StringHolder(String string) {
        value = string;
    }

}
