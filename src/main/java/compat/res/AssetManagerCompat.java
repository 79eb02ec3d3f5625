/*
 * Offers two AssetManager operations, adding an asset path and creating a new manager, and each
 * picks one implementation through a fixed chain of AndroidVersion checks where the first true
 * check wins; openNonAsset is offered only on R and later. The reflective branches get an Object
 * back from ColorAssetManagerCompat and the caller casts it. The last creation fallback calls a
 * no-argument constructor that AssetManagerHolder binds by reflection.
 */
package compat.res;

import android.content.res.AssetManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.content.res.AssetManagerWrapper;
import com.oplus.utils.reflect.MethodName;

import version.AndroidVersion;

import app.field.ReflectUtil;
import app.field.ReferenceHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * @see AssetManager
 */
public class AssetManagerCompat {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int addAssetPathCompat(final AssetManager target, String path) throws UnSupportedApiVersionException{
        // R is tested before supportsColorInner, so on R and later the direct call is used even
        // where the reflective route would also apply.
        if (AndroidVersion.isAtLeastR()) {
            return target.addAssetPath(path);
        } else if (AndroidVersion.supportsColorInner()) {
            // The Object result is unboxed through Integer, so the wrapper must return an Integer
            // here.
            return (int) addAssetPathReflect(target,path);
        } else if (AndroidVersion.isAtLeastL()) {
            return target.addAssetPath(path);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }
    @OplusCompatibleMethod
    public static Object addAssetPathReflect(final AssetManager target,String path){
        return ColorAssetManagerCompat.addAssetPath(target,path);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static AssetManager createAssetManagerCompat() throws UnSupportedApiVersionException {
        try {
            if (AndroidVersion.supportsOplusBase()) {
                return new AssetManager();
            }else if(AndroidVersion.supportsOplusInner()){
                return AssetManagerWrapper.createAssetManager();
            } else if (AndroidVersion.supportsColorInner()) {
                return (AssetManager)createAssetManagerReflect();
            } else if (AndroidVersion.isAtLeastL()) {
                // newInstance is called on the raw ReferenceHolder, so its result has to be cast
                // to AssetManager here.
                return (AssetManager) AssetManagerHolder.getAssetManagerRef().newInstance();
            } else {
                throw new UnSupportedApiVersionException("not supported before L");
            }
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }
    @OplusCompatibleMethod
    public static Object createAssetManagerReflect(){
        return ColorAssetManagerCompat.createAssetManager();
    }

    public static class AssetManagerHolder {
        @MethodName(name = "assetManagerRefConstructor", params = {})
        public static ReferenceHolder<AssetManager> assetManagerRef;

        static {
            ReflectUtil.bindClass(AssetManagerHolder.class, AssetManager.class);
        }

        public static ReferenceHolder getAssetManagerRef() {
            return assetManagerRef;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static InputStream openNonAssetCompat(AssetManager assetManager, String fileName) throws UnSupportedApiVersionException, IOException {
      if(AndroidVersion.isAtLeastR()){
          return assetManager.openNonAsset(fileName);
      }else {
          throw new UnSupportedApiVersionException("not supported before R");
      }
    }

}
