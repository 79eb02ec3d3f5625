/*
 * Treats text as an HTML error page when it contains both "<html" and "</html>"; the content must
 * not be null.
 */
package app.web;

public class HtmlErrorChecker {

    public static final String HTML_ERROR = "htmlError";
    public static final String SIGN_FAILED = "signFailed";

    public static boolean isHtmlError(String content) {
        return content.contains("<html") && content.contains("</html>");
    }
}
