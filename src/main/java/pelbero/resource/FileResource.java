/*
 * Adds nothing to FileBackedResource; the given File is passed straight to its constructor.
 */
package pelbero.resource;

import java.io.File;

import app.baseresource.FileBackedResource;

/**
 * An implementation of {@link Resource} that wraps a {@link File}.
 */
public class FileResource extends FileBackedResource {
    public FileResource(File file) {
        super(file);
    }
}
