package options;

/**
 * Crop settings of com.jalrovik.photo.ImagePicker: aspect ratio and output size of the crop step.
 */
public class CropConfig {
    private final boolean cropEnabled;
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    public CropConfig(boolean cropEnabled, int aspectX, int aspectY, int outputX, int outputY) {
        this.cropEnabled = cropEnabled;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }
}
