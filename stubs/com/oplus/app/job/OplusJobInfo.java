// Stand-in for the OEM job SDK's OplusJobInfo (OEM framework, not served): no OEM scene
// protection exists here, so asking for it changes nothing in the platform JobInfo.
package com.oplus.app.job;

import android.app.job.JobInfo;

public class OplusJobInfo {
    public static final int SCENE_MODE_GAME = 1;
    public static final int SCENE_MODE_VIDEO = 2;
    public static final int SCENE_MODE_VIDEO_CALL = 3;

    public static class Builder {
        private final JobInfo.Builder builder;

        public Builder(JobInfo.Builder builder) {
            this.builder = builder;
        }

        public Builder setRequiresProtectScene(boolean requires, int scene) {
            return this;
        }
    }
}
