package options;

/**
 * Compression settings of com.jalrovik.photo.ImagePicker: format 0 JPEG, 1 PNG, 2 WEBP; quality 0-100.
 */
public class CompressOptions {
    private int format;
    private int quality = 100;

    public int getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }
}
