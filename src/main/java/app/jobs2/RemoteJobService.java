/*
 * RemoteWorkerService subclass that hosts remote WorkManager workers unchanged.
 */
package app.jobs2;

import androidx.work.multiprocess.RemoteWorkerService;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

@DoNotProGuard
public class RemoteJobService extends RemoteWorkerService {
}
