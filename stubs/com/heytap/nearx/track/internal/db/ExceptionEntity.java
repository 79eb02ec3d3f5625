// Stand-in for the track SDK's ExceptionEntity (com.heytap.nearx.track, closed SDK, not in the tree): one recorded
// exception handed to exception filters and trackers; no caller reads a member of it yet.
package com.heytap.nearx.track.internal.db;

public class ExceptionEntity {
}
