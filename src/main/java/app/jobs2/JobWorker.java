/*
 * WorkManager worker that rebuilds a JobContext from its input Data through JobUtils and runs it
 * synchronously on the worker thread, with the work id as its group. It reports success after
 * running, and also when the work could not be rebuilt. Any throwable gives retry, and failure
 * comes once the attempt limit is passed. With the resource flag on, it also ends its process 30
 * seconds after construction.
 */
package app.jobs2;

import app.jobs.JobContext;
import app.process.ProcessExit;
import app.util2.AppUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;
import com.jalrovik.common.worker.BackgroundExecutor;
import com.nearme.framework.R;
@DoNotProGuard
public class JobWorker extends Worker {

    /**
     * getRunAttemptCount starts at 0 and the check is strictly greater, so the work runs on counts
     * 0 to 3, four tries in all. Count 4 fails without running.
     */
    public static final int MAX_RUN_ATTEMPTS = 3;

    public String description;

    public JobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        // 配置开启时, 延迟结束当前进程
        if(context.getResources().getBoolean(R.bool.support_job_work_kill_self)){
            // The exit is timed 30,000 ms from construction, whether or not doWork has finished by
            // then.
            BackgroundExecutor.scheduleIoDelayed(() -> {
                WorkJobManager.log("WorkJobManager", "WorkJob post process exit, isMainProcess: " + AppUtils.isMainProcess(context), true);
                ProcessExit.exit(context);
            }, 30000L );
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        String jobName = "unknown";
        try {
            if(getRunAttemptCount() > MAX_RUN_ATTEMPTS){
                return Result.failure();
            }
            if(getInputData() != null && getInputData().getString(JobUtils.TAG_KEY) != null){
                jobName = getInputData().getString(JobUtils.TAG_KEY);
            }
            WorkJobManager.log("WorkJobManager",String.format("%s %s jobWorkId = %s, doWork start: %s",getDescription(), jobName, getId(), getInputData()),true);
            JobContext work =JobUtils.restoreWorkFromData(AppUtils.getAppContext(), getInputData());
            if (work != null) {
                // The WorkManager id of this run becomes the work's group.
                work.setGroup(getId().toString());
                work.execute();
            } else {
                WorkJobManager.log("WorkJobManager", String.format("%s %s jobWorkId = %s, doWork newInstance error",getDescription(), jobName, getId()), false);
            }
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            // A null message, or the text "null", logs the stack trace instead of the message.
            if(errorMsg == null || TextUtils.equals(errorMsg,"null")){
                logStackTrace(jobName,e);
            }else {
                WorkJobManager.log("WorkJobManager", String.format("%s %s jobWorkId = %s, doWork errorRetry: %s",getDescription(), jobName, getId(), errorMsg), false);
            }
            // Any throwable from the work asks WorkManager to run it again. The rising attempt
            // count eventually turns this into failure.
            return Result.retry();
        }

        return Result.success();
    }

    public String getDescription() {
        if(description == null) {
            // Built once and cached. The hex hash code tells worker instances in the same process
            // apart.
            description = AppUtils.getProcessName(AppUtils.getAppContext()) + "@" + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        }
        return description;
    }

    public void logStackTrace(String jobName, Throwable e){
        try {
            StringBuilder stackTrace = new StringBuilder();
            // Frames are joined with a tab-at prefix and no line breaks, so the whole trace fits
            // in one log entry.
            for(StackTraceElement element : e.getStackTrace()){
                stackTrace.append("\tat ").append(element);
            }
            WorkJobManager.log("WorkJobManager", String.format("%s %s jobWorkId = %s, doWork errorRetry: %s", getDescription(), jobName, getId(), stackTrace.toString()), false);
        }catch (Exception exception){
            // If building the trace itself fails, only that exception's message is logged.
            WorkJobManager.log("WorkJobManager", exception.getMessage(), true);
        }
    }

}
