/*
 * Runs the same restore-and-execute path as JobWorker, but as a remote worker. BaseRemoteJobWorker
 * calls this doWork on its background executor in the process that hosts the remote service and
 * passes the result back through a future. doWork catches every throwable itself, so the outcome
 * is always success, retry or failure and never a failed future. With the resource flag on, the
 * hosting process is ended after a fixed delay.
 */
package app.jobs2;

import app.jobs.JobContext;
import app.process.ProcessExit;
import app.util2.AppUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;
import com.jalrovik.common.worker.BackgroundExecutor;
import com.nearme.framework.R;
@DoNotProGuard
public class RemoteJobWorker extends BaseRemoteJobWorker {

    /**
     * Attempt counts start at 0 and the check is strictly greater, so counts 0 to 3 run the work.
     * Count 4 returns failure without running.
     */
    public static final int MAX_RETRY_ATTEMPTS = 3;
    /**
     * Milliseconds from construction until the optional process exit.
     */
    public static final int KILL_DELAY_MS = 30000;

    public String description;

    public RemoteJobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        // 配置开启时, 延迟结束当前进程
        if(context.getResources().getBoolean(R.bool.support_job_work_kill_self)){
            // Scheduled from the constructor, so the exit does not wait for doWork, which runs
            // separately on the base class's executor.
            BackgroundExecutor.scheduleIoDelayed(() -> {
                WorkJobManager.log("WorkJobManager", "RemoteWorkJob post process exit, isMainProcess: " + AppUtils.isMainProcess(context), true);
                ProcessExit.exit(context);
            }, KILL_DELAY_MS);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        String jobName = "unknown";
        try {
            if(getRunAttemptCount() > MAX_RETRY_ATTEMPTS){
                return Result.failure();
            }

            if(getInputData() != null && getInputData().getString(JobUtils.TAG_KEY) != null){
                jobName = getInputData().getString(JobUtils.TAG_KEY);
            }

            WorkJobManager.log("WorkJobManager",String.format("%s %s jobWorkId = %s, doWork start: %s",getDescription(), jobName, getId(), getInputData()),true);

            JobContext work =JobUtils.restoreWorkFromData(AppUtils.getAppContext(), getInputData());

            if (work != null) {
                // The work id of this run becomes the work's group.
                work.setGroup(getId().toString());
                work.execute();
            } else {
                WorkJobManager.log("WorkJobManager", String.format("%s %s jobWorkId = %s, doWork newInstance error",getDescription(), jobName, getId()), false);
            }
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            // A null message, or one equal to the text "null", logs the stack. Other messages take
            // the other branch.
            if(errorMsg == null || TextUtils.equals(errorMsg,"null")){
                logStackTrace(jobName,e);
            }else {
                WorkJobManager.log("WorkJobManager", String.format("%s %s jobWorkId = %s, doWork errorRetry: %s",getDescription(), jobName, getId(), errorMsg), false);
            }
            // Every throwable becomes retry, so the exception path in BaseRemoteJobWorker's future
            // is not used by this class.
            return Result.retry();
        }

        return Result.success();
    }

    public String getDescription() {
        if(description == null) {
            // Computed on first use and cached. The hex hash code tells instances in one process
            // apart.
            description = AppUtils.getProcessName(AppUtils.getAppContext()) + "@" + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        }
        return description;
    }

    public void logStackTrace(String jobName, Throwable e){
        try {
            StringBuilder stackTrace = new StringBuilder();
            // Frames are concatenated with a tab-at prefix and no line breaks, giving one log
            // entry per trace.
            for(StackTraceElement element : e.getStackTrace()){
                stackTrace.append("\tat ").append(element);
            }
            WorkJobManager.log("WorkJobManager", String.format("%s %s jobWorkId = %s, doWork errorRetry: %s", getDescription(),jobName, getId(), stackTrace.toString()), false);
        }catch (Exception exception){
            // If building the trace fails, only that exception's message is logged.
            WorkJobManager.log("WorkJobManager", exception.getMessage(), true);
        }
    }

}
