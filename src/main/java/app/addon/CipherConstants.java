/*
 * Two cipher name constants, a default one and a cloud GCM one.
 */
package app.addon;

public class CipherConstants {

    public static final String DEFAULT_CIPHER = "DEFAULT";
    public static final String CLOUD_GCM_CIPHER_NAME = "CLOUD_GCM_CIPHER";
}
