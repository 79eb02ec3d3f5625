package webpage;

/**
 * Load state of the third-party page shown over the main page (PageController's
 * getMainStateFromOverlay): its state code and URL.
 */
public class PageState {
    public final int state;
    public final String url;

    public PageState(int state, String url) {
        this.state = state;
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
