/*
 * Forwards three Resources operations to the com.color ResourcesWrapper; both getters return the
 * wrapper's result as Object, so callers must cast it themselves.
 */
package compat.res;

import android.content.res.Resources;

import com.color.inner.content.res.ResourcesWrapper;

public class ResourcesCompat {

    public static Object getCompatApplicationScale(Resources resource){
        return ResourcesWrapper.getCompatApplicationScale(resource);
    }

    public static Object getThemeChangedRaw(Resources resources){
        return ResourcesWrapper.getThemeChanged(resources);
    }

    public static void setIsThemeChanged(Resources resources,boolean result){
        ResourcesWrapper.setIsThemeChanged(resources,result);
    }
}
