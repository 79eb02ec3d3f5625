package app.session;

import app.storage.SharedPrefsHelper;

import android.content.Context;

import java.util.UUID;

/**
 * Manage {sessionId, exitTime} pair:
 *  • SessionId : a UUID persisted via SharedPrefsHelper
 *  • ExitTime  : last time the app went into the background
 *
 * Gated by a 30 s timeout. When the user returns within that window,
 * the prior sessionId is reused. Otherwise a new sessionId is generated.
 */
public class SessionManager {

    public static class SessionManagerHolder {
        public static final SessionManager instance = new SessionManager();

        public static SessionManager getInstance() {
            return instance;
        }
    }

    public static SessionManager getInstance() {
        return SessionManagerHolder.getInstance();
    }

    /** If the gap between two back/resume is shorter than this, keep the same id. */
    public static final long SESSION_TIMEOUT_MS = 30_000;

    public static final String KEY_SESSION_ID      = "AppSessionId";
    public static final String KEY_EXIT_TIME       = "AppExitTime";

    public String sessionId = null;
    public long   exitTime  = 0L;

    public SessionManager() {
        // singleton
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /**
     * Current sessionId. Stays stable as long as the user keeps returning
     * within {@link #SESSION_TIMEOUT_MS}.
     */
    public String getSessionId(Context ctx) {
        // The first call either restores the persisted id or creates a new one, depending on the
        // exit-time window.
        if (sessionId == null) {
            refreshSession(ctx);
        }
        return sessionId;
    }

    /**
     * Called when the app returns to the foreground.
     * Decides whether to keep the previous session or start a new one,
     * based on the gap since the last exitTime.
     */
    public void refreshSession(Context ctx) {
        if (isWithinSessionTimeout(ctx)) {
            // within window — reuse prior sessionId
            sessionId = readSessionId(ctx);
        } else {
            // outside window — regenerate
            startNewSession(ctx);
        }
    }

    /**
     * Called when the app goes back to the background (last started
     * activity has stopped). Records the exit time.
     */
    public void markExit(Context ctx) {
        // Keep the in-memory copy too, so the next timeout check skips the store read.
        exitTime = System.currentTimeMillis();
        saveExitTime(ctx, exitTime);
    }

    /** Forcibly start a brand-new session. */
    public void startNewSession(Context ctx) {
        sessionId = generateSessionId();
        // Persist the id so that a return within the window reads the same id back, even after a
        // process restart.
        saveSessionId(ctx, sessionId);
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    public final boolean isWithinSessionTimeout(Context ctx) {
        // Zero means nothing is held in memory, so load the persisted value. If nothing was ever
        // persisted it stays zero, the gap becomes the full current epoch time, and a new session
        // starts.
        if (exitTime == 0L) {
            exitTime = readExitTime(ctx);
        }
        long gap = System.currentTimeMillis() - exitTime;
        // An exit at 100_000 ms gives a gap of 20_000 at 120_000, so the session is reused. At
        // 131_000 the gap is 31_000, so a new one starts. A zero or negative gap, such as a clock
        // moved back, also starts a new session.
        return gap > 0 && gap < SESSION_TIMEOUT_MS;
    }

    public final String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    // ------------------------------------------------------------------
    // Persistence (via SharedPrefsHelper)
    // ------------------------------------------------------------------

    public final String readSessionId(Context ctx) {
        return SharedPrefsHelper.INSTANCE.getStringWithDefault(ctx, KEY_SESSION_ID, "");
    }

    public final long readExitTime(Context ctx) {
        return SharedPrefsHelper.INSTANCE.getLongWithDefault(ctx, KEY_EXIT_TIME, 0L);
    }

    public final void saveSessionId(Context ctx, String id) {
        SharedPrefsHelper.INSTANCE.putString(ctx, KEY_SESSION_ID, id);
    }

    public final void saveExitTime(Context ctx, long timeMs) {
        SharedPrefsHelper.INSTANCE.putLong(ctx, KEY_EXIT_TIME, timeMs);
    }
}
