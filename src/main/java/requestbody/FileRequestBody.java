package requestbody;

import com.nearme.network.internal.NetRequestBody;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file sent as the request body, read when the request is written.
 */
public class FileRequestBody implements NetRequestBody {
    private final String type;
    private final File file;

    public FileRequestBody(String type, File file) {
        this.type = type;
        this.file = file;
    }

    @Override
    public byte[] getContent() {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getLength() {
        return file.length();
    }
}
