/*
 * A mutable bag of back-navigation flags, a URL, a back-stack index, a page id and two button
 * texts, with no logic beyond storage and toString. Every field is public. Every field except
 * pageId also has a getter and setter; pageId has neither. Each constructor sets only the values
 * it takes, and the rest keep their field defaults.
 */
package app.webview;

public class JSBackControlParams {
    public String url;
    public boolean interceptBackKey;
    public boolean interceptBack;
    public int backStackIndex;
    public boolean onBackRefresh;
    public boolean returnToWalletIndex;
    /**
     * Defaults to true, so a no-argument instance allows going back until told otherwise.
     */
    public boolean canGoBack = true;
    public String nextText, backText;
    public int pageId;

    public String getUrl() {
        return this.url;
    }

    public int getBackStackIndex() {
        return this.backStackIndex;
    }

    public String getNextText() {
        return this.nextText;
    }

    public String getBackText() {
        return this.backText;
    }


    public boolean getCanGoBack() {
        return this.canGoBack;
    }

    public boolean getInterceptBack() {
        return this.interceptBack;
    }

    public boolean getInterceptBackKey() {
        return this.interceptBackKey;
    }

    public boolean getSuppressBackKey() {
        return this.suppressBackKey;
    }

    public boolean getOnBackRefresh() {
        return this.onBackRefresh;
    }

    public boolean getOnlyForegroundLoad() {
        return this.onlyForegroundLoad;
    }

    public boolean getReturnToWalletIndex() {
        return this.returnToWalletIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    public void setInterceptBackKey(boolean interceptBackKey) {
        this.interceptBackKey = interceptBackKey;
    }

    public void setBackStackIndex(int index) {
        this.backStackIndex = index;
    }

    public void setSuppressBackKey(boolean mSuppressBackKey) {
        this.suppressBackKey = mSuppressBackKey;
    }

    public void setNextText(String title) {
        this.nextText = title;
    }

    public void setOnBackRefresh(boolean onBackRefresh) {
        this.onBackRefresh = onBackRefresh;
    }

    public void setOnlyForegroundLoad(boolean onlyForegroundLoad) {
        this.onlyForegroundLoad = onlyForegroundLoad;
    }

    public void setReturnToWalletIndex(boolean returnToWalletIndex) {
        this.returnToWalletIndex = returnToWalletIndex;
    }

    public void setBackText(String title) {
        this.backText = title;
    }

    /**
     * Field initializers run before any constructor body wherever they sit in the class. So
     * onlyForegroundLoad starts true and suppressBackKey false unless a constructor or setter
     * changes them.
     */
    public boolean onlyForegroundLoad = true;

    public boolean suppressBackKey = false;

    @Override
    public String toString() {
        // Lists only the six boolean flags; url, both texts, backStackIndex, pageId and
        // suppressBackKey are left out.
        return "JSBackControlParams{interceptBackKey=" + this.interceptBackKey + ", interceptBack=" + this.interceptBack + ", onBackRefresh=" + this.onBackRefresh + ", returnToWalletIndex=" + this.returnToWalletIndex + ", canGoBack=" + this.canGoBack + ", onlyForegroundLoad=" + this.onlyForegroundLoad + '}';
    }

    /**
     * Leaves suppressBackKey false, url null, and backStackIndex and pageId at 0.
     */
    public JSBackControlParams(boolean interceptBackKey, boolean interceptBack, boolean onBackRefresh, boolean returnToWalletIndex, boolean canGoBack, boolean onlyForegroundLoad, String backText, String nextText) {
        this.interceptBackKey = interceptBackKey;
        this.interceptBack = interceptBack;
        this.onBackRefresh = onBackRefresh;
        this.returnToWalletIndex = returnToWalletIndex;
        this.canGoBack = canGoBack;
        this.onlyForegroundLoad = onlyForegroundLoad;
        this.backText = backText;
        this.nextText = nextText;
    }

    /**
     * Same as the eight-argument form, plus suppressBackKey.
     */
    public JSBackControlParams(boolean interceptBackKey, boolean interceptBack, boolean onBackRefresh, boolean returnToWalletIndex, boolean canGoBack, boolean onlyForegroundLoad, String backText, String nextText, boolean mSuppressBackKey) {
        this.interceptBackKey = interceptBackKey;
        this.interceptBack = interceptBack;
        this.onBackRefresh = onBackRefresh;
        this.returnToWalletIndex = returnToWalletIndex;
        this.canGoBack = canGoBack;
        this.onlyForegroundLoad = onlyForegroundLoad;
        this.backText = backText;
        this.nextText = nextText;
        this.suppressBackKey = mSuppressBackKey;
    }

    /**
     * Leaves onlyForegroundLoad true, suppressBackKey false, both texts null and url null.
     */
    public JSBackControlParams(boolean interceptBackKey, boolean interceptBack, boolean onBackRefresh, boolean returnToWalletIndex, boolean canGoBack) {
        this.interceptBackKey = interceptBackKey;
        this.interceptBack = interceptBack;
        this.onBackRefresh = onBackRefresh;
        this.returnToWalletIndex = returnToWalletIndex;
        this.canGoBack = canGoBack;
    }

    /**
     * All fields keep their declared defaults: canGoBack and onlyForegroundLoad true, the other
     * flags false, strings null and ints 0.
     */
    public JSBackControlParams() {
    }
}
