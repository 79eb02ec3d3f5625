/*
 * Schedules, cancels and tracks jobs described by JobSpec through WorkManager. A job goes to the
 * multi-process RemoteWorkManager when it names a component and that manager can be loaded;
 * otherwise it goes to the local WorkManager. Each job's name serves as both its unique-work name
 * and its tag, so cancelling by name reaches whatever was enqueued under it. Requests are built by
 * buildOneTimeRequest or buildPeriodicRequest and enqueued by scheduleImmediate or schedule, and
 * local requests are then watched on the main thread until they finish. Failures are caught and
 * passed to log, which also reports non-debug messages through ComponentManager.
 */
package app.jobs2;

import app.util2.AppUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.multiprocess.RemoteWorkManager;

import app.component2.ComponentManager;
import app.jobs.JobIdGenerator;
import app.jobs.JobSpec;

import app.util6.Logger;

import com.oplus.accesscard.nfc_card.utils.ThreadUtilsKt;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WorkJobManager implements JobController {
    public static final String TAG = "WorkJobManager";
    /**
     * Tag for failure messages; when log is called with debug false, reportLog uses it as the map
     * key.
     */
    public static final String ERROR_TAG = "WorkJobManagerError";
    /**
     * Assigned in the constructor; stays null if WorkManager.getInstance throws there.
     */
    public WorkManager workManager;
    /**
     * Filled lazily by getRemoteManager; other methods read this field directly only after
     * getRemoteManager has returned non-null.
     */
    public RemoteWorkManager remoteWorkManager;
    /**
     * Shared sink that every local observer created in observeUntilFinished forwards to; it only
     * logs finished states, with debug true, so nothing is reported.
     */
    public Observer<WorkInfo> workInfoObserver;

    public static final String PERIODIC_JOB_CLASS_NAME = "com.nearme.scheduler.inner.RemoteWorkPeriodJob";
    public static final String JOB_CLASS_NAME = "com.nearme.scheduler.inner.RemoteWorkJob";
    /**
     * 定时任务
     */
    public static final String PERIODIC_WORKER_CLASS_NAME = PeriodicWorker.class.getName();
    /**
     * 常规任务
     */
    public static final String WORKER_CLASS_NAME = JobWorker.class.getName();

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which the JVM
     * does once and thread-safely on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final WorkJobManager INSTANCE = new WorkJobManager();

        public static WorkJobManager getInstance() {
            return INSTANCE;
        }
    }

    public static WorkJobManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Binds the local WorkManager to the application context; any Throwable is logged and reported
     * instead of being thrown.
     */
    public WorkJobManager() {
        try {
            workManager = WorkManager.getInstance(AppUtils.getAppContext());
            workInfoObserver = new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    // Only terminal states (SUCCEEDED, FAILED, CANCELLED) are logged; ENQUEUED,
                    // RUNNING and BLOCKED updates are ignored.
                    if (workInfo != null && workInfo.getState().isFinished()) {
                        log(TAG,
                                String.format("WorkJob finish: state = %s, workId = %s, workTags = %s",
                                        workInfo.getState().name(), workInfo.getId(), workInfo.getTags()), true);
                    }
                }
            };
        } catch (Throwable e) {
            log(ERROR_TAG, "WorkJobScheduler instance error, msg: " + e.getMessage(), false);
        }
    }

    /**
     * Always writes through Logger.info; debug true stops there, while debug false also forwards
     * the message to reportLog, e.g. log(ERROR_TAG, "x", false) logs x and reports a map
     * {ERROR_TAG: x}.
     */
    public static void log(String tag, String msg, boolean debug) {
        Logger.info(tag, msg);
        if (debug) {
            return;
        }
        reportLog(tag, msg);
    }

    /**
     * Wraps the message in a one-entry map keyed by the tag and hands it to
     * ComponentManager.check; an Exception from reporting is logged as an error and swallowed so
     * it never reaches the scheduling code.
     */
    public static void reportLog(String key, String content) {
        try {
            Map<String, String> logMap = new HashMap<>();
            logMap.put(key, content);
            ComponentManager.getInstance(AppUtils.getAppContext()).check("100111", "t115000", false, logMap);
        } catch ( Exception e) {
            Logger.error(ERROR_TAG, e.getMessage());
        }
    }

    @Override
    public void cancel(JobSpec job) {
        // A null job is ignored.
        if (null == job) {
            return;
        }

        // Cancels by tag, matching the job-name tag both request builders add; a job with a
        // component name falls back to the local manager when the remote one cannot be loaded.
        if (null != job.getComponentName() && getRemoteManager() != null) {
            remoteWorkManager.cancelAllWorkByTag(job.getJobName());
        } else {

            workManager.cancelAllWorkByTag(job.getJobName());
        }
    }

    @Override
    public void cancelAll() {
        // Local work is always cleared; remote work only when the multi-process manager can be
        // loaded.
        workManager.cancelAllWork();
        if (getRemoteManager() != null) {
            remoteWorkManager.cancelAllWork();
        }
    }

    @Override
    public void schedule(JobSpec job, boolean periodic) {
        // Pre-set so the error message still has a label if job is null and getJobName throws.
        String jobTag = "unknown";
        try {
            jobTag = job.getJobName();
            // Remote only when the job names a component and RemoteWorkManager loads; the
            // getRemoteManager call also fills the remoteWorkManager field used below.
            boolean isMultiProcess = null != job.getComponentName() && getRemoteManager() != null;
            log(TAG, String.format("enqueuePeriod start JobTag = %s, isMultiProcess = %s", jobTag, isMultiProcess), true);
            PeriodicWorkRequest request = buildPeriodicRequest(job, isMultiProcess);
            // Only a KEEP existing-work policy maps to periodic KEEP; any other value, e.g.
            // APPEND, becomes REPLACE, so an earlier periodic job with the same name is swapped
            // for this request.
            ExistingPeriodicWorkPolicy policy = ExistingWorkPolicy.KEEP == job.getExistingWorkPolicy()
                    ? ExistingPeriodicWorkPolicy.KEEP : ExistingPeriodicWorkPolicy.REPLACE;

            if (isMultiProcess) {
                remoteWorkManager.enqueueUniquePeriodicWork(jobTag, policy, request);
            } else {
                workManager.enqueueUniquePeriodicWork(jobTag, policy, request);
                // LiveData.observeForever must be called on the main thread, so observation is
                // posted there; remote requests are not observed.
                ThreadUtilsKt.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 监听workInfo
                        observeUntilFinished(request.getId());
                    }
                });

            }

        } catch (Throwable e) {
            log(ERROR_TAG, jobTag + " enqueuePeriod error: " + e.getMessage(), false);
        }
    }

    @Override
    public void scheduleImmediate(JobSpec job) {
        String jobTag = "unknown";
        try {
            jobTag = job.getJobName();
            boolean isMultiProcess = null != job.getComponentName() && getRemoteManager() != null;
            log(TAG, String.format("enqueue start JobTag = %s, isMultiProcess = %s", jobTag, isMultiProcess), true);
            OneTimeWorkRequest request = buildOneTimeRequest(job, isMultiProcess);

            if (isMultiProcess) {
                // The unique work name is the job name, so the job's own existing-work policy
                // decides what happens to an earlier request with that name.
                remoteWorkManager.beginUniqueWork(job.getJobName(), job.getExistingWorkPolicy(), request).enqueue();
            } else {
                workManager.beginUniqueWork(jobTag, job.getExistingWorkPolicy(), request).enqueue();
                ThreadUtilsKt.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 监听workInfo
                        observeUntilFinished(request.getId());
                    }
                });
            }
        } catch (Throwable e) {
            log(ERROR_TAG, jobTag + " enqueue error: " + e.getMessage(), false);
        }
    }

    /**
     * Watches one local request by id, forwarding each update to workInfoObserver and detaching
     * itself once the work is finished, so the forever-observer does not stay registered; must run
     * on the main thread.
     */
    private void observeUntilFinished(UUID id) {
        final LiveData<WorkInfo> liveData = workManager.getWorkInfoByIdLiveData(id);
        liveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                workInfoObserver.onChanged(workInfo);
                if (workInfo != null && workInfo.getState().isFinished()) {
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * 取消未执行的Job，除了指定ID的Job
     *
     * @param exceptIdList 指定ID的Job
     */
    @Override
    @Deprecated
    public void cancelPendingExcept(List<Integer> exceptIdList) {
        try {

            // A null or empty list cancels every local request tagged with the PeriodicWorker
            // class name, a tag WorkRequest.Builder adds automatically for requests built with
            // that worker class.
            if (exceptIdList != null && !exceptIdList.isEmpty()) {
                // Limited to local requests that are ENQUEUED or RUNNING and carry the
                // PeriodicWorker class-name tag; remote periodic requests use another worker class
                // and do not match.
                WorkQuery build = WorkQuery.Builder
                        .fromTags(Collections.singletonList(PERIODIC_WORKER_CLASS_NAME))
                        .addStates(Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
                        .build();

                // get() blocks the calling thread until WorkManager answers the query.
                List<WorkInfo> workInfos = workManager.getWorkInfos(build).get();
                if (workInfos.isEmpty()) {
                    Logger.debug(TAG, "Query PendingJob List is Empty");
                    return;
                }

                Set<UUID> pendingWorkIds = new HashSet<>();
                for (WorkInfo workInfo : workInfos) {
                    Logger.debug(TAG, "Query PendingJobId: " + workInfo.getId() + ", " + workInfo.getTags());
                    pendingWorkIds.add(workInfo.getId());
                    // An id is exempt if any work tag equals its string form, matching the hash
                    // tag buildPeriodicRequest adds; e.g. exceptIdList [42] with works tagged "42"
                    // and "7" keeps the first and cancels only the second.
                    for (Integer exceptId : exceptIdList) {
                        // 存在白名单，就把白名单从pendingWorkIds掉
                        if (!workInfo.getTags().isEmpty() && workInfo.getTags().contains(String.valueOf(exceptId))) {
                            pendingWorkIds.remove(workInfo.getId());
                        }
                    }
                }

                for (UUID uuid : pendingWorkIds) {
                    Logger.debug(TAG, "Cancel PendingJobId: " + uuid);
                    workManager.cancelWorkById(uuid);
                }

            } else {
                workManager.cancelAllWorkByTag(PERIODIC_WORKER_CLASS_NAME);
            }


        } catch (Throwable e) {
            log(ERROR_TAG, "cancelAllPendingJob error: " + e.getMessage(), false);
        }

    }

    @Override
    public void scheduleAll(List<JobSpec> jobs) {
        // Each job is enqueued as one-time work in list order; a failure in one is logged inside
        // scheduleImmediate and does not stop the rest.
        for (JobSpec job : jobs) {
            scheduleImmediate(job);
        }
    }


    /**
     * Cancels each given tag on the local manager and, when it loads, the remote one; null or
     * empty input does nothing.
     */
    public void cancelAllByTags(String... tags) {
        if (null != tags && tags.length > 0) {
            boolean isMultiProcess = getRemoteManager() != null;
            for (String tag : tags) {
                workManager.cancelAllWorkByTag(tag);
                if (isMultiProcess) {
                    remoteWorkManager.cancelAllWorkByTag(tag);
                }
            }
        }
    }

    /**
     * Initial delay is intervalMillis clamped to at least 2000 ms (500 gives 2000, 10000 stays
     * 10000), and the linear backoff is deadlineMillis clamped to at least 300000 ms; remote jobs
     * run in RemoteJobWorker, local ones in JobWorker, under the job's own constraints.
     */
    public final OneTimeWorkRequest buildOneTimeRequest(JobSpec<?> job, boolean isMultiProcess) {
        long interval = Math.max(job.getIntervalMillis(), 2000L);
        long backOffDelay = Math.max(job.getDeadlineMillis(), 300000L);

        Data data = JobUtils.buildData(job.getJobName(), job.getServiceClass(), job.getExtras(), job.getComponentName(), isMultiProcess);

        Class<? extends ListenableWorker> workerClass = isMultiProcess ? RemoteJobWorker.class : JobWorker.class;
        return new OneTimeWorkRequest.Builder(workerClass)
                .setConstraints(job.getConstraints())
                .setInitialDelay(interval, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, backOffDelay, TimeUnit.MILLISECONDS)
                .addTag(job.getJobName())
                .setInputData(data)
                .build();
    }

    /**
     * Repeat interval is the job's deadlineMillis, intervalMillis (at least 2000 ms) becomes the
     * initial delay and initialDelay (at least 300000 ms) the linear backoff; e.g. intervalMillis
     * 0 and initialDelay 60000 give a 2000 ms start delay and a 300000 ms backoff.
     */
    public final PeriodicWorkRequest buildPeriodicRequest(JobSpec job, boolean isMultiProcess) {

        // Charging and idle are set as not required; the job's own constraints are not applied to
        // periodic requests.
        Constraints constraints = new Constraints.Builder().setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build();

        long interval = Math.max(job.getIntervalMillis(), 2000L);
        long backOffDelay = Math.max(job.getInitialDelay(), 300000L);

        Data data = JobUtils.buildData(job.getJobName(), job.getServiceClass(), job.getExtras(), job.getComponentName(), isMultiProcess);

        Class<? extends ListenableWorker> workerClass = isMultiProcess ? DefaultRemoteJobWorker.class : PeriodicWorker.class;

        // Besides the job-name tag, adds the string of JobIdGenerator.safeHashCode of the name,
        // which cancelPendingExcept compares against its exception ids.
        return new PeriodicWorkRequest.Builder(workerClass, job.getDeadlineMillis(),
                TimeUnit.MILLISECONDS).setConstraints(constraints)
                .setInitialDelay(interval, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, backOffDelay, TimeUnit.MILLISECONDS)
                .addTag(job.getJobName())
                .addTag(String.valueOf(JobIdGenerator.safeHashCode(job.getJobName())))
                .setInputData(data).build();
    }

    /**
     * Lazily creates RemoteWorkManager, synchronized so concurrent callers share one instance.
     * Class.forName first probes for the multi-process library; if that throws, the message is
     * only logged locally and null is returned, so callers use the local manager. The probe runs
     * again on the next call while the field stays null.
     */
    @Nullable
    public final synchronized RemoteWorkManager getRemoteManager() {
        try {
            if (remoteWorkManager == null) {
                Class.forName("androidx.work.multiprocess.RemoteWorkManagerImpl");
                remoteWorkManager = RemoteWorkManager.getInstance(AppUtils.getAppContext());
            }
        } catch (Exception e) {
            log(ERROR_TAG, "WorkJobScheduler not support androidx work multiprocess", true);
        }
        return remoteWorkManager;
    }
}
