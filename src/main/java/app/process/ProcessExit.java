package app.process;

import android.content.Context;
import android.os.Process;

/**
 * Ends the app's own process (a job worker does this after its work when the app's
 * support_job_work_kill_self switch is on).
 */
public final class ProcessExit {
    private ProcessExit() {
    }

    public static void exit(Context context) {
        Process.killProcess(Process.myPid());
    }
}
