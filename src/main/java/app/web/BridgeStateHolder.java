/*
 * Keeps one process-wide JsHandlerRegistry in a static field with a getter and setter, alongside
 * two public key string constants. getHandlerRegistry returns null until setHandlerRegistry is
 * called, and each set replaces the previous registry.
 */
package app.web;

public class BridgeStateHolder {

    public static JsHandlerRegistry handlerRegistry;

    public static JsHandlerRegistry getHandlerRegistry() {
        return handlerRegistry;
    }

    public static void setHandlerRegistry(JsHandlerRegistry newRegistry) {
        handlerRegistry = newRegistry;
    }

    /**
     * Built from concatenated literals, most of which end in "\n", so the stored value contains
     * line breaks between its chunks.
     */
    public static final String publicKeyPrimary
            = "MIIBIjANBgkqhkiG9w0BAQEF"
            + "AAOCAQ8AMIIBCgKCAQEAz0k5kD081fgLPsQalJq+rFVA1QMHkQPx\n"
            + "BAUQmgGx5tJ76tcCFpo92dUzhrlGv6AO8n7irZcTgv3FJcYex/xl/sfk4p/R8TwDHq\n"
            + "3oc8aAaNH1Bxj5EeIQPDo1CQj0ZHlIsWwFagnvT1JiIgnhtzvAUYAoL/zeKfBAMz/M\n"
            + "uVu/e8Y7TmuAcUXYqjctQHUvsyj5hl/mPnukWMKj1ZHZeL/A7+CSvDN0SY1uHWmG0T\n"
            + "p1RZs6p+SJjGVofMst1jTkn7FwUFCfUzotF5+hkuTvBWLep+xRc6rvVpHYkASN7Ft6\n"
            + "Z4tc00m+jsHtkQknxJRMZsi+gQXJJhzJ83ny3DX9G5F3fQIDAQAB";


    /**
     * Assembled the same way as publicKeyPrimary, from the same first literal, with a line break
     * after each middle chunk.
     */
    public static final String publicKeySecondary
            = "MIIBIjANBgkqhkiG9w0BAQEF"
            + "AAOCAQ8AMIIBCgKCAQEAv3GjIX3JtrS8amWhiFO/Zqzzhw9L8usE+\n"
            + "Pa9UiWVhq+nyR0KzzLSidHRDv8K2uK0513uNtGVv1JpblwOlB2BnUZMv78YMgKpXC9o\n"
            + "0ZFw2jnB1CUP93RkSs3ADCb/ZXGg5HMCSdVcDc8txX//z5ZIBoiKhwMeFG/+XskIyk4\n"
            + "KootQhcfm/FQwZy+Yr9/Fwqm2i6gh3wYCuyLZttkza9hKn1HtAN8G1sSRa7wyVG0F02\n"
            + "ANbu4AXIngOx1DF/XEW0bu+VmGv5NcsrrOBqmAABg185AasTo6koQobQBIVxKpJRE8N\n"
            + "j2P8xTtM0MZPsSKunfoyfFOW3OQWs97VYIxEo19fQIDAQAB";

}
