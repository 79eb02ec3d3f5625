/*
 * Single entry point for scheduling jobs, forwarding each call to a JobController chosen once in
 * the constructor. WorkJobManager is used when the support_job_work_manage resource is true and
 * androidx.work.WorkManager can be loaded; otherwise app.jobs2.JobManager is used. If both choices
 * fail the delegate stays null and every schedule or cancel call does nothing. setDelegate can
 * replace the choice later.
 */
package app.jobs;

import android.content.Context;

import app.jobs2.JobController;
import app.jobs2.WorkJobManager;

import com.nearme.framework.R;
import app.util6.Logger;
import app.util2.AppUtils;

import java.util.List;

public class JobManager {

    public static final String TAG = "JobManager";

    public JobController delegate;

    /**
     * Nested holder so the singleton, and its constructor's delegate choice, is created on the
     * first getInstance call rather than when JobManager loads.
     */
    public static class InstanceHolder {
        public static final JobManager INSTANCE = new JobManager();

        public static JobManager getInstance() {
            return INSTANCE;
        }
    }

    public static JobManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public JobManager() {
        try {
            Context context = AppUtils.getAppContext();
            if (context.getResources().getBoolean(R.bool.support_job_work_manage)) {
                // Only probes that the class is present; a ClassNotFoundException is caught below
                // and leads to the JobScheduler-based fallback.
                Class.forName ("androidx.work.WorkManager");
                delegate = WorkJobManager.getInstance();
                // Returning here skips the fallback; the else path and the catch both fall through
                // to it.
                return;
            } else {
                Logger.info(TAG, "R.bool.support_job_work_manage is false, not support androidx work");
            }
        } catch (Exception e) {
            Logger.info(TAG, "JobManager no support androidx work");
        }

        try {
            delegate = app.jobs2.JobManager.getInstance();
        } catch (Exception e) {
            Logger.error(TAG, "get JobScheduler instance error, msg: " + e.getLocalizedMessage());
        }
    }

    public void cancelAll() {
        if (delegate != null) {
            delegate.cancelAll();
        }
    }

    public void cancelAllJobs() {
        // Passes null as the exclusion list; the delegate's cancelPendingExcept decides what null
        // means.
        cancelJobs(null);
    }

    @Deprecated
    public void cancelJobs(List<Integer> excludeJobIds) {
        if (delegate != null) {
            delegate.cancelPendingExcept(excludeJobIds);
        }
    }

    /**
     * Schedules each spec on its own through scheduleImmediate, whereas updateJobs hands the whole
     * list to scheduleAll in one call; null or empty lists are ignored.
     */
    public void addJobs(List<JobSpec> pendingJobs) {
        if (pendingJobs != null && !pendingJobs.isEmpty() && delegate != null) {
            for (JobSpec jobSpec : pendingJobs) {
                delegate.scheduleImmediate(jobSpec);
            }
        }
    }

    public void addJob(JobSpec jobSpec) {
        if (jobSpec != null) {
            if (delegate != null) {
                delegate.scheduleImmediate(jobSpec);
            }
        }
    }

    public void updateJobs(List<JobSpec> pendingJobs) {
        if (pendingJobs != null && !pendingJobs.isEmpty()) {
            if (delegate != null) {
                delegate.scheduleAll(pendingJobs);
            }
        }
    }

    public void runJob(JobSpec jobSpec) {
        // Always forces an update by passing true for forceUpdate.
        runJobWithOptions(jobSpec, true);
    }

    public void runJobWithOptions(JobSpec jobSpec, boolean forceUpdate) {
        if (delegate != null) {
            delegate.schedule(jobSpec, forceUpdate);
        }
    }

    public boolean isJobSchedulerBased() {
        return delegate instanceof app.jobs2.JobManager;
    }

    public void setDelegate(JobController delegate) {
        this.delegate = delegate;
    }
}
