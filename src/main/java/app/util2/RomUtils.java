/*
 * Identifies the device's ROM family by comparing Build.BRAND, the ro.product.brand.sub property
 * and a system feature against values from ConfigProps. getRomBrand, isKnownRom and isUnknownRom
 * combine these checks. Two pieces of static state are shared: romBrand, which getRomBrand fills,
 * and brandCache, which holds the fetched sub-brand so that isBrandCheck fetches again only until
 * a fetch succeeds.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class RomUtils {
    public static final int FLAG_FALSE = 0;
    public static final int FLAG_TRUE = 1;
    public static int cachedCode = -1;
    public static int cachedCodeSecond = -1;
    public static int cachedCodeThird = -1;
    public static BrandCache brandCache = new BrandCache();
    /**
     * Volatile, so a value one thread writes is visible to other threads.
     */
    public static volatile String romBrand = null;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRomBrand(Context context) {
        // The brand is recomputed while romBrand is still empty, so if every check fails and
        // Build.BRAND is empty, the lookup repeats on each call. The feature check wins over the
        // sub-brand check, which wins over the getPropA match.
        if (TextUtils.isEmpty(romBrand)) {
            if (hasBrandFeature(context)) {
                romBrand = ConfigProps.getPropB();
            } else if (isBrandCheck()) {
                romBrand = ConfigProps.getPropC();
            } else if (isColorOs()) {
                romBrand = ConfigProps.getPropA();
            } else {
                romBrand = getBrand();
            }
        }
        return romBrand;
    }

    // Reads "ro.product.brand.sub" and caches the result
    public static String getBrandSub() {
        try {
            BrandCache.setBrandSub(brandCache, RequestDispatcher.fetch("ro.product.brand.sub", ""));
            BrandCache.setFlag(brandCache, true);
        } catch (Exception e) {
            // On failure the flag is cleared, so the next isBrandCheck fetches again. An empty
            // string is returned.
            BrandCache.setBrandSub(brandCache, "");
            BrandCache.setFlag(brandCache, false);
            e.printStackTrace();
        }
        return BrandCache.getBrandSub(brandCache);
    }

    public static boolean isColorOs() {
        String brand = getBrand();
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(ConfigProps.getPropA());
    }

    @Deprecated
    public static boolean isBrandByFeature(Context context) {
        return hasBrandFeature(context);
    }

    public static boolean hasBrandFeature(Context context) {
        String brand = getBrand();
        // A Build.BRAND match answers without using the package manager. Throwable is caught, so a
        // null context or a package manager failure gives false.
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(ConfigProps.getPropB())) {
            return true;
        }
        try {
            return context.getPackageManager().hasSystemFeature(ConfigProps.getPropD());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isKnownRom(Context context) {
        if (!isColorOs() && !isBrandCheck() && !hasBrandFeature(context)) {
            return false;
        }
        return true;
    }

    /** The known ROMs colour the status bar themselves, so the app leaves its default colour. */
    public static boolean isImmersiveRom(Context context) {
        return isKnownRom(context);
    }

    public static boolean isUnknownRom(Context context) {
        // Exact negation of isKnownRom, built from the same three checks.
        return !isColorOs() && !isBrandCheck() && !hasBrandFeature(context);
    }

    public static boolean isBrandCheck() {
        String brand;
        // Uses the cached sub-brand once a fetch has succeeded. Otherwise it fetches, which also
        // fills the cache.
        if (BrandCache.isFlag(brandCache)) {
            brand = BrandCache.getBrandSub(brandCache);
        } else {
            brand = getBrandSub();
        }
        // A case-insensitive match against getPropC on either the sub-brand property or
        // Build.BRAND counts.
        if (TextUtils.isEmpty(brand) || !brand.equalsIgnoreCase(ConfigProps.getPropC())) {
            return !TextUtils.isEmpty(getBrand()) && getBrand().equalsIgnoreCase(ConfigProps.getPropC());
        }
        return true;
    }

    /**
     * Mutable holder reached through static accessors. flag is true only after a successful fetch,
     * and each setter returns the value it stores.
     */
    public static class BrandCache {
        public boolean flag;
        public String brandSub;

        public BrandCache() {
            this.flag = false;
            this.brandSub = "";
        }

        public static boolean isFlag(BrandCache brandCache) {
            return brandCache.flag;
        }

        public static boolean setFlag(BrandCache brandCache, boolean flag) {
            brandCache.flag = flag;
            return flag;
        }

        public static String getBrandSub(BrandCache brandCache) {
            return brandCache.brandSub;
        }

        public static String setBrandSub(BrandCache brandCache, String brandSub) {
            brandCache.brandSub = brandSub;
            return brandSub;
        }
    }
}
