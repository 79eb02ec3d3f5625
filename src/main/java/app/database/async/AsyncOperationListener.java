/*
 * Callback contract invoked with a greenDAO AsyncOperation once it completes.
 */
package app.database.async;

import org.greenrobot.greendao.async.AsyncOperation;

public interface AsyncOperationListener {
    public void onOperationCompleted(AsyncOperation asyncOperation);}
