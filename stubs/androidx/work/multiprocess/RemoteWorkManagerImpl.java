// Stand-in for androidx.work:work-multiprocess's RemoteWorkManagerImpl (the registry here does not
// serve that artifact): the remote side of RemoteWorkManager, which callers look up by name to
// learn that multi-process work is available. Here that side is RemoteWorkManagerClient, in this
// process.
package androidx.work.multiprocess;

public class RemoteWorkManagerImpl {
    private RemoteWorkManagerImpl() {
    }
}
