package imageloader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The web module's image service, registered in service.ServiceLocator under "IMAGELOADER".
 */
public interface ImageLoader {
    void loadImageInto(Activity activity, String imageUrl, ImageView targetView);

    void loadImageWithListener(Activity activity, String imageUrl, ImageLoadCallback listener);
}
