/*
 * Turns any File model into a FileResource without reading the file: every File is accepted, and
 * width, height and options are ignored. accepts and decode cast the model to File, so a model of
 * another type throws ClassCastException.
 */
package pelbero.resource;

import java.io.File;

import app.engine.Resource;
import app.load.Options;
import app.load.ResourceDecoder;

public class FileResourceDecoder implements ResourceDecoder {
    @Override
    public boolean accepts(Object model, Options options) {
        return isSupported((File) model, options);
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        return decodeFile((File) model, width, height, options);
    }

    public boolean isSupported(File resource, Options options) {
        return true;
    }

    public Resource decodeFile(File resource, int width, int height, Options options) {
        return new FileResource(resource);
    }
}
