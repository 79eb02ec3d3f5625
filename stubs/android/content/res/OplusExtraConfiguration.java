// Stand-in for the OEM framework's OplusExtraConfiguration (OEM system class, not in the public framework): the OEM extra fields of a configuration.
package android.content.res;

public class OplusExtraConfiguration {
    public int mFlipFont;
    public int mThemeChanged;
    public int mAccessibleChanged;
    public long mThemeChangedFlags;
    public long mUxIconConfig;
}
