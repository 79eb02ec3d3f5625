package requestbody;

import com.nearme.network.exception.AesCipherException;
import com.nearme.network.internal.NetRequestBody;

import app.network5.ClientConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file sent as the request body, read when the request is written; with a key, encrypted by the
 * app's encryptor (ClientConfig) under that key and client key, as the encrypted requests are.
 */
public class FileRequestBody implements NetRequestBody {
    private final String type;
    private final File file;
    private final String encryptKey;
    private final String publicKey;

    public FileRequestBody(String type, File file) {
        this(type, file, null, null);
    }

    public FileRequestBody(String type, File file, String encryptKey, String publicKey) {
        this.type = type;
        this.file = file;
        this.encryptKey = encryptKey;
        this.publicKey = publicKey;
    }

    @Override
    public byte[] getContent() {
        try {
            byte[] content = Files.readAllBytes(file.toPath());
            if (encryptKey == null) {
                return content;
            }
            return ClientConfig.getEncryptor().encrypt(content, new ClientConfig.CacheKey(encryptKey, publicKey));
        } catch (IOException | AesCipherException e) {
            return new byte[0];
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getLength() {
        return encryptKey == null ? file.length() : getContent().length;
    }
}
