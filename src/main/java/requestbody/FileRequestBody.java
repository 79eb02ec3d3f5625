package requestbody;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * A file sent as the request body; with a key, encrypted under that key and client key as the
 * encrypted requests are (network.encrypt.EncryptedRequestBody).
 */
public class FileRequestBody extends network.encrypt.EncryptedRequestBody {
    private final String type;

    public FileRequestBody(String type, File file) {
        super(read(file));
        this.type = type;
    }

    public FileRequestBody(String type, File file, String encryptKey, String publicKey) {
        this(type, file);
        encryptBody("", encryptKey, publicKey);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getType() {
        return type;
    }
}
