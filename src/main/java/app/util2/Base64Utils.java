/*
 * Converts between text and Android Base64 with Base64.DEFAULT, returning an empty string instead
 * of throwing for empty, null or malformed input.
 */
package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /**
     * Base64解码
     * @param param 待解码的文本
     * @return
     */
    public static String decodeBase64(String param) {
        String base64Str = "";
        try{
            if(param.equals("")) {
                return base64Str;
            }
            // Malformed input makes Base64.decode throw IllegalArgumentException, and null input
            // fails at equals; both end in the catch and return empty. The decoded bytes are read
            // as UTF-8.
            byte[] decoded = Base64.decode(param, Base64.DEFAULT);
            base64Str = new String(decoded, StandardCharsets.UTF_8);
        }catch(Exception e){
            base64Str = "";
        }

        return base64Str;
    }

    /**
     * Base64编码
     * @param param 待编码的文本
     * @return
     */
    public static String encodeBase64(String param) {
        try{
            if(param.equals("")) {
                return "";
            }
            String base64Str = "";
            // getBytes uses the platform charset, which is UTF-8 on Android. DEFAULT wraps the
            // output at 76 characters and ends it with a newline.
            byte[] encoded = Base64.encode(param.getBytes(), Base64.DEFAULT);
            base64Str = new String(encoded, StandardCharsets.UTF_8);
            return base64Str;
        }catch(Exception e){
            return "";
        }
    }
}
