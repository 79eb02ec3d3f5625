/*
 * Static pass-throughs that register a binder under a name and look one up, delegating each call
 * to ServiceManagerWrapper.
 */
package app.compat;

import android.os.IBinder;

import com.color.inner.os.ServiceManagerWrapper;

public class ServiceManagerCompat {

    public static void addService(String name, IBinder service){
        ServiceManagerWrapper.addService(name,service);
    }

    public static Object getService(String name){
        return ServiceManagerWrapper.getService(name);
    }
}
