package requestbody;

import com.nearme.network.cache.HttpConstants;

import java.nio.charset.StandardCharsets;

/**
 * A JSON text body encrypted with the request's AES key (and public key), as
 * network.encrypt.EncryptedRequestBody does for protostuff bodies.
 */
public class EncryptedRequestBody extends network.encrypt.EncryptedRequestBody {

    /** With no key given the text goes as it is, as network.encrypt.EncryptedRequestBody(byte[]) sends its bytes. */
    public EncryptedRequestBody(String content) {
        super(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }

    public EncryptedRequestBody(String content, String encryptKey, String publicKey) {
        super(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        encryptBody("", encryptKey, publicKey);
    }

    @Override
    public String getType() {
        return HttpConstants.CONTENT_TYPE_JSON;
    }
}
