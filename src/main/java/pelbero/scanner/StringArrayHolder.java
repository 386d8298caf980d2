/*
 * Boxes a string array in a public, reassignable field; the constructor stores the passed array
 * itself, not a copy.
 */
package pelbero.scanner;

public class StringArrayHolder {

    public String[] values;

    public StringArrayHolder(String[] string) {
        values = string;
    }

}
