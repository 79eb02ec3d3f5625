package app.image.file;

import resource.ValueResource;

import java.io.File;

/**
 * Adds nothing to ValueResource; the File goes straight to it.
 */
public class FileFetcher extends ValueResource<File> {

    public FileFetcher(File resource) {
        super(resource);
    }
}
