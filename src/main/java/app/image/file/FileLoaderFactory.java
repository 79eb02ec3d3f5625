package app.image.file;

import decoder.AppConfig;
import decoder.ValueTranscoder;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * Passes the File model through unchanged, wrapping it as its own resource.
 */
public class FileLoaderFactory implements ValueTranscoder<File, File> {

    @Override
    public Resource<File> buildLoadData(@NonNull File model, int width, int height, @NonNull AppConfig options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull AppConfig options) {
        // Accepts every File, whatever the options or whether it exists.
        return true;
    }
}
