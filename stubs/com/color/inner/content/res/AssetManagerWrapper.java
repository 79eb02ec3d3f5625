// Stand-in for the OEM system SDK's AssetManagerWrapper (OEM system library, not served): the platform AssetManager's own (hidden) constructor and addAssetPath.
package com.color.inner.content.res;

import android.content.res.AssetManager;

public class AssetManagerWrapper {
    protected AssetManagerWrapper() {
    }

    public static AssetManager createAssetManager() {
        return new AssetManager();
    }

    public static int addAssetPath(AssetManager target, String path) {
        return target.addAssetPath(path);
    }
}
