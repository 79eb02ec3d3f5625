/*
 * Receives job starts from the Android JobScheduler and moves each one to a background thread,
 * where the job's saved work is rebuilt from its extras and run. onStartJob posts a message
 * carrying the JobParameters to a lazily created JobHandler. The handler executes the work and
 * calls jobFinished, and onDestroy stops that thread's looper.
 */
package com.nearme.scheduler.inner;

import app.util6.Logger;

import app.util2.AppUtils;

import app.jobs.JobContext;

import app.jobs2.JobUtils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Runs scheduled jobs on a background handler thread.
 */
public class CommonJobService extends JobService {
    public static final String TAG = "JobService";
    public JobHandler handler;
    public String instanceId;

    /**
     * Creates the handler thread on first use, and its messages then run one at a time.
     */
    public final Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("JobService_thread");
            handlerThread.start();
            handler = new JobHandler(handlerThread.getLooper());
        }
        return handler;
    }

    public String getInstanceId() {
        if (instanceId == null) {
            // Joins the process name, the class simple name and the hex hash code with @, to tell
            // instances apart in logs.
            instanceId = AppUtils.getProcessName(AppUtils.getAppContext()) + "@" + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        }
        return instanceId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, getInstanceId() + " onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, getInstanceId() + " onDestroy");
        if (handler != null) {
            // quitSafely lets messages already due finish but drops ones posted later.
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.debug(TAG, getInstanceId() + " onStartJob");

        Message msg = getHandler().obtainMessage();
        msg.what = params.getJobId();
        msg.obj = params;
        msg.sendToTarget();
        // Returning true tells the system the job keeps running after this returns; it ends when
        // handleMessage calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.debug(TAG, getInstanceId() + " onStopJob");
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }


    public class JobHandler extends Handler {
        public JobHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final int sysJobId = msg.what;
            final JobParameters params = (JobParameters) msg.obj;
            Logger.info(TAG, String.format("%s handleMessage doWork sysJobId = %s", getInstanceId(), sysJobId));
            JobContext jobWork = JobUtils.restoreWork(AppUtils.getAppContext(), params.getExtras());
            if (jobWork != null) {
                jobWork.setGroup(String.valueOf(sysJobId));
                jobWork.execute();
            } else {
                Logger.info(TAG, getInstanceId() + " handleMessage error: jobWork newInstance failed");
            }
            // Reached after a failed restore too, so that job is still released; false means no
            // reschedule.
            jobFinished(params, false);
        }
    }

}
