/*
 * Declares two fixed message strings as public constants.
 */
package app.network3;

public class CipherMessages {
	public static final String INIT_MESSAGE = "please init first";
	public static final String CLOUD_CIPHER_MESSAGE = "elnoLin does not support 22 or less";
	

}
