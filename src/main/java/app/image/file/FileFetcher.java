package app.image.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Adds nothing to SimpleResource; the File goes straight to it.
 */
public class FileFetcher extends SimpleResource<File> {

    public FileFetcher(File resource) {
        super(resource);
    }
}
