/*
 * Returns a fixed, fully qualified class name, typed as Object.
 */
package screenshot;

public class ColorScreenshotLookup {

    public static Object getClassName() {
        return "com.color.screenshot.ColorScreenshotManager";
    }

}
