/*
 * Static helpers. join builds delimited text through a caller's Converter, normalize case-folds
 * with the root locale, and compare orders strings that may be null.
 */
package app.text;

import java.util.Locale;

/**
 * Small string helpers for the firmware version comparison.
 */
public final class StringTools {
    /** Turns one element into its text for {@link #join}. */
    public interface Converter {
        String convert(Object item);
    }

    private StringTools() {
    }

    /**
     * The separator goes only between elements, so one item gives its text alone and an empty
     * array gives "". Each item, null included, is passed to the converter unchanged.
     */
    public static String join(Object[] items, String separator, Converter converter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(converter.convert(items[i]));
        }
        return sb.toString();
    }

    /** Case-folds a text so that letters compare without regard to case; null gives "". */
    public static String normalize(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** Lexical comparison; null sorts before any text. */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            // Both null give 0, a null first gives -1 and a null second gives 1.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
