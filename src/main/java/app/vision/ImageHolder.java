package app.vision;

import android.media.Image;

/**
 * Wraps an {@link Image} and exposes its planes.
 */
public final class ImageHolder {

    public final Image image;

    public ImageHolder(Image image) {
        this.image = image;
    }

    public final Image getImage() {
        return image;
    }

    /**
     * Asks the wrapped image on every call; a null image throws NullPointerException here.
     */
    public final Image.Plane[] getPlanes() {
        return image.getPlanes();
    }
}
