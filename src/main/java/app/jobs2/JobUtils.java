/*
 * Converts job descriptions to and from the key-value forms the platform carries:
 * PersistableBundle for JobScheduler and Data for WorkManager. Both forms store the job name under
 * TAG_KEY and the work class name under WORK_KEY, with extras beside them. The restore methods
 * read these back, strip the two keys, and rebuild the JobContext by class name through
 * JobInstantiator. createWork and newWork build directly from a class instead. Missing input at
 * any step yields null.
 */
package app.jobs2;

import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import androidx.work.Data;

import app.jobs.JobContext;
import app.jobs.JobSpec;

import java.util.HashMap;
import java.util.Map;

public class JobUtils {

    /**
     * Reserved keys for the job name and the work class name. Extras share the same key space with
     * them.
     */
    public static final String TAG_KEY = "KEY_JOB_TAG";
    public static final String WORK_KEY = "KEY_JOB_WORK";

    public static <T extends JobContext> T createWork(Context context, JobSpec<T> jobSpec) {
        if (context == null || jobSpec == null) {
            return null;
        }
        // Builds straight from the spec's class. A null extras bundle gives an empty parameter
        // map.
        return JobUtils.newWork(context, jobSpec.getServiceClass(), jobSpec.getJobName(), JobUtils.toMap(jobSpec.getExtras()));
    }

    public static <T extends JobContext> T restoreWork(Context context, PersistableBundle bundle) {
        if (context == null || bundle == null) {
            return null;
        }

        String jobName = bundle.getString(TAG_KEY, null);
        String jobWorkName = bundle.getString(WORK_KEY);
        if (jobName == null || jobWorkName == null) {
            return null;
        }

        // toMap returns a new map, so removing the reserved keys leaves the bundle unchanged and
        // the work receives only the extras.
        Map<String, Object> params = toMap(bundle);
        params.remove(TAG_KEY);
        params.remove(WORK_KEY);

        return newWorkByName(context, jobWorkName, jobName, params);
    }

    public static <T extends JobContext> T restoreWorkFromData(Context context, Data data) {
        if (context == null || data == null) {
            return null;
        }

        String jobName = data.getString(TAG_KEY);
        String jobWorkName = data.getString(WORK_KEY);
        if (jobName == null || jobWorkName == null) {
            return null;
        }

        // Copied into a HashMap so the reserved keys can be removed before the rest is passed on
        // as params. The Data itself is not changed.
        Map<String, Object> params = new HashMap<>(data.getKeyValueMap());
        params.remove(TAG_KEY);
        params.remove(WORK_KEY);

        return newWorkByName(context, jobWorkName, jobName, params);
    }

    public static <T extends JobContext> T newWork(Context context, Class<T> workClass, String jobName, Map<String, Object> params) {
        if (context == null || workClass == null) {
            return null;
        }
        // A null from the instantiator, such as for a class without a public Context constructor,
        // is returned as null.
        T instance = JobInstantiator.instantiate(context, workClass);
        if (instance != null) {
            instance.setTag(jobName);
            instance.addParams(params);
        }
        return instance;
    }

    public static <T extends JobContext> T newWorkByName(Context context, String workClass, String jobName, Map<String, Object> params) {
        if (context == null || workClass == null) {
            return null;
        }
        // Same as newWork, but the class is loaded from the name stored under WORK_KEY.
        T instance = JobInstantiator.instantiateByName(context, workClass);
        if (instance != null) {
            instance.setTag(jobName);
            instance.addParams(params);
        }
        return instance;
    }

    /**
     * Extras are added after the reserved keys, so an extra named KEY_JOB_TAG or KEY_JOB_WORK
     * replaces them.
     */
    public static PersistableBundle buildBundle(String jobName, Class<?> jobWorkName, PersistableBundle params) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString(TAG_KEY, jobName);
        bundle.putString(WORK_KEY, jobWorkName.getName());
        bundle.putAll(params);
        return bundle;
    }

    public static Data buildData(String jobName, Class<?> jobWorkName , PersistableBundle params, ComponentName remoteWorkerService, boolean setRemoteWork) {
        Data.Builder builder = new Data.Builder();
        // 如果是使用RemoteWorker
        if (setRemoteWork && remoteWorkerService != null) {
            // These are the key strings WorkManager's RemoteListenableWorker reads to pick the
            // package and service class that run the work in another process.
            String ARGUMENT_PACKAGE_NAME = "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME";
            builder.put(ARGUMENT_PACKAGE_NAME, remoteWorkerService.getPackageName());
            String ARGUMENT_CLASS_NAME = "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME";
            builder.put(ARGUMENT_CLASS_NAME, remoteWorkerService.getClassName());
        }
        builder.put(TAG_KEY, jobName);
        builder.put(WORK_KEY, jobWorkName.getName());
        // Data accepts only primitive, String and array values, so an extra of another type, such
        // as a nested bundle, makes this throw.
        builder.putAll(toMap(params));
        return builder.build();
    }

    /**
     * Never returns null: a null bundle gives an empty map.
     */
    public static Map<String, Object> toMap(PersistableBundle bundle) {
        Map<String, Object> params = new HashMap<>();
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                params.put(k, bundle.get(k));
            }
        }
        return params;
    }
}
