// Stand-in for androidx.work:work-multiprocess's RemoteWorkerService (the registry here does not
// serve that artifact): remote workers run in the app's own process (RemoteListenableWorker), so
// the service offers no binder.
package androidx.work.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteWorkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
