// Stand-in for the system account app behind the account SDK (a sign-in service, not rebuilt).
// Signed out by default; only a test or the start runner signs a user in (signIn) or expires the
// session (expireSession). Each sign-in and refresh issues a fresh random access token.
package com.platform.usercenter.account.ams;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import client.AccountClient;

public final class StandInAccountApp implements AccountClient {
    /** The code the app's callers treat as a good answer. */
    public static final int CODE_SUCCESS = -200;
    public static final int CODE_NOT_AUTHORIZED = -202;
    public static final int CODE_AUTH_PAGE_NOT_SHOWN = -2007;
    public static final int CODE_NOT_LOGGED_IN = -3001;
    public static final int CODE_SESSION_EXPIRED = 4043;

    public static final String PACKAGE_NAME = "com.platform.usercenter.standin";
    /** The stand-in account app's version; a test may lower it to an outdated one. */
    private static int versionCode = 900000;

    static final StandInAccountApp INSTANCE = new StandInAccountApp();
    static final List<ILogoutCallback> logoutCallbacks = new ArrayList<>();

    private AcAccountInfo user;
    private AcAccountToken token;
    private boolean sessionValid;
    private int env;
    private int tokenRequests;

    private StandInAccountApp() {
    }

    /** Signs a user in on the account app, as a test or the start runner decides. */
    public static synchronized void signIn(String ssoid, String userName) {
        signIn(ssoid, userName, null);
    }

    /** Signs in a user whose account belongs to the given country (service region). */
    public static synchronized void signIn(String ssoid, String userName, String country) {
        AcAccountInfo info = new AcAccountInfo();
        info.setSsoid(ssoid);
        info.setUserName(userName);
        info.setAccountName(userName);
        info.setCountry(country);
        INSTANCE.user = info;
        INSTANCE.issueToken();
    }

    /** The account app drops the session: refresh and token reads fail until the next login. */
    public static synchronized void expireSession() {
        INSTANCE.sessionValid = false;
    }

    /** The user signs out in the account app; registered logout callbacks hear of it. */
    public static void signOut() {
        List<ILogoutCallback> callbacks;
        synchronized (StandInAccountApp.class) {
            INSTANCE.user = null;
            INSTANCE.token = null;
            INSTANCE.sessionValid = false;
            callbacks = new ArrayList<>(logoutCallbacks);
        }
        for (ILogoutCallback callback : callbacks) {
            callback.onLogout();
        }
    }

    public static synchronized int versionCode() {
        return versionCode;
    }

    public static synchronized void setVersionCode(int code) {
        versionCode = code;
    }

    public static synchronized AcAccountToken currentToken() {
        return INSTANCE.token;
    }

    public static synchronized int tokenRequestCount() {
        return INSTANCE.tokenRequests;
    }

    public static synchronized boolean hasValidSession() {
        return INSTANCE.token != null && INSTANCE.sessionValid;
    }

    static synchronized boolean isSignedIn() {
        return INSTANCE.user != null;
    }

    private void issueToken() {
        String ssoid = user.getSsoid();
        token = new AcAccountToken(UUID.randomUUID().toString(), "standin", "CN", "standin-device", "cn", ssoid);
        sessionValid = true;
    }

    private synchronized AcApiResponse<AcAccountToken> tokenAnswer() {
        tokenRequests++;
        if (user == null) {
            return new AcApiResponse<>(CODE_NOT_AUTHORIZED, "not logged in");
        }
        if (!sessionValid) {
            return new AcApiResponse<>(CODE_SESSION_EXPIRED, "session expired");
        }
        return new AcApiResponse<>(CODE_SUCCESS, "success", token);
    }

    @Override
    public synchronized boolean isTokenExist() {
        return token != null;
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        return tokenAnswer();
    }

    @Override
    public void getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        callback.call(tokenAnswer());
    }

    @Override
    public void getH5Token(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        callback.call(tokenAnswer());
    }

    @Override
    public void getSdkToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        callback.call(tokenAnswer());
    }

    @Override
    public void login(Context context, boolean isShowPage, AcCallback<AcApiResponse<AcAccountToken>> callback) {
        AcApiResponse<AcAccountToken> answer;
        synchronized (this) {
            if (user != null) {
                // A signed-in account app grants the login without a page and opens a new session.
                issueToken();
                answer = new AcApiResponse<>(CODE_SUCCESS, "success", token);
            } else if (!isShowPage) {
                answer = new AcApiResponse<>(CODE_AUTH_PAGE_NOT_SHOWN, "login page needed");
            } else {
                // No login page can be shown here: the user does not sign in.
                answer = new AcApiResponse<>(CODE_NOT_AUTHORIZED, "not logged in");
            }
        }
        callback.call(answer);
    }

    @Override
    public void refreshToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        AcApiResponse<AcAccountToken> answer;
        synchronized (this) {
            if (user == null || token == null || !sessionValid) {
                answer = new AcApiResponse<>(CODE_SESSION_EXPIRED, "session expired");
            } else {
                issueToken();
                answer = new AcApiResponse<>(CODE_SUCCESS, "success", token);
            }
        }
        callback.call(answer);
    }

    @Override
    public void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback) {
        AcApiResponse<AcAccountInfo> answer;
        synchronized (this) {
            answer = user == null ? new AcApiResponse<>(CODE_NOT_LOGGED_IN, "not logged in")
                    : new AcApiResponse<>(CODE_SUCCESS, "success", user);
        }
        callback.call(answer);
    }

    @Override
    public synchronized boolean switchEnv(int env, Boolean isOpOverSea) {
        this.env = env;
        return true;
    }
}
