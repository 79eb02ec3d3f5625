/*
 * Creates JobContext instances by reflection, from either a class or a class name, through a
 * public constructor taking one Context. Any failure, such as a missing class or constructor, is
 * logged and returned as null, so callers must check for null.
 */
package app.jobs2;

import android.content.Context;

import app.jobs.JobContext;
import app.util6.Logger;

import java.lang.reflect.Constructor;

public class JobInstantiator {

    public static <T extends JobContext> T instantiate(Context context, Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            Logger.info("JobManager",e.getMessage());
        }
        return null;
    }

    public static <T extends JobContext> T instantiateByName(Context context, String clazzName) {
        try {
            // Unchecked cast: whether the named class really is a T is not verified here.
            Constructor<T> constructor = (Constructor<T>) Class.forName(clazzName).getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            Logger.info("JobManager",e.getMessage());
        }
        return null;
    }
}
