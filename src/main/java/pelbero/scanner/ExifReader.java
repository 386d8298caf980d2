/*
 * Static helper that builds an ExifInterface from a stream; any IOException from the constructor
 * propagates to the caller.
 */
package pelbero.scanner;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifReader {

    static public ExifInterface readExif(InputStream stream) throws IOException {
        return (new ExifInterface(stream));
    }

}
