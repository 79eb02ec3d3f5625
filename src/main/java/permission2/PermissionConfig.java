/*
 * A mutable settings holder that PermissionUtils reads. The enabled flag and tipInfo together turn
 * on the tip screen, requester runs before each system prompt, and callback handles permissions
 * that can no longer be prompted. Builder collects the four values and copies them into a new
 * instance through the setters on build, so any value left unset stays false or null. The built
 * object stays mutable, and PermissionUtils.setCallback and setRequester change it in place.
 */
package permission2;

import permissionui.RequestHandler;
import permissionui.TipInfoProvider;

public class PermissionConfig {
    private boolean enabled;
    private PermissionRequester requester;
    private TipInfoProvider tipInfo;
    private RequestHandler callback;

    public TipInfoProvider getTipInfo() {
        return tipInfo;
    }

    public PermissionRequester getRequester() {
        return requester;
    }

    public RequestHandler getCallback() {
        return callback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTipInfo(TipInfoProvider tipInfo) {
        this.tipInfo = tipInfo;
    }

    public void setRequester(PermissionRequester requester) {
        this.requester = requester;
    }

    public void setCallback(RequestHandler callback) {
        this.callback = callback;
    }

    /**
     * Each build call returns a new config, so one builder can produce several independent
     * instances.
     */
    public static class Builder {
        private boolean enabled;
        private PermissionRequester requester;
        private TipInfoProvider tipInfo;
        private RequestHandler callback;

        public PermissionConfig build() {
            PermissionConfig config = new PermissionConfig();
            config.setEnabled(enabled);
            config.setTipInfo(tipInfo);
            config.setRequester(requester);
            config.setCallback(callback);
            return config;
        }

        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withTipInfo(TipInfoProvider tipInfo) {
            this.tipInfo = tipInfo;
            return this;
        }

        public Builder withRequester(PermissionRequester requester) {
            this.requester = requester;
            return this;
        }

        public Builder withCallback(RequestHandler callback) {
            this.callback = callback;
            return this;
        }
    }
}
