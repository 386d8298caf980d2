/*
 * Holds a parse result: the magic expected at the stream start, the format version read while
 * parsing, the top-level nodes and the image-wide properties.
 */
package pelbero.firmware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbero.verify.Stage;

class FirmwareImage {
    public final List nodes = new ArrayList();
    final Map properties = new HashMap();
    public final String magic;
    int version = 0;
    public final Stage verifier;

    public FirmwareImage(String magic, Stage verifier) {
        this.magic = magic;
        this.verifier = verifier;
    }
}
