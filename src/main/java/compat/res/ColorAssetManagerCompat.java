/*
 * Passes both AssetManager operations straight to AssetManagerWrapper and returns the results as
 * Object, so callers do the casting.
 */
package compat.res;

import android.content.res.AssetManager;

import com.color.inner.content.res.AssetManagerWrapper;

public class ColorAssetManagerCompat {

    public static Object addAssetPath(final AssetManager target,String path){
        return AssetManagerWrapper.addAssetPath(target,path);
    }

    public static Object createAssetManager(){
        return AssetManagerWrapper.createAssetManager();
    }
}
