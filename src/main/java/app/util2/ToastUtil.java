/*
 * Shows toast messages on a private background HandlerThread rather than on the caller's thread.
 * Every show method ends in enqueueToast, which drops pending requests, reuses one lazily created
 * Toast under a lock and shows it after a short delay. Rapid calls therefore collapse into the
 * latest message. While the keyguard is locked, the toast's window flags are replaced through
 * reflection with a set that includes FLAG_SHOW_WHEN_LOCKED.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;
import android.widget.Toast;

import app.util6.KeyguardHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtil {
    public Context context;
    public Handler handler = null;
    public HandlerThread thread;

    public Toast toast = null;
    public Toast customToast = null;
    /**
     * Empty array used only as the monitor guarding toast setup in enqueueToast.
     */
    public byte[] lock;
    /**
     * Builds instances for getInstance; create makes a new ToastUtil for the given context.
     */
    public static Factory<ToastUtil, Context> factory = new Factory<ToastUtil, Context>() {
        @Override
        public ToastUtil create(Context context) {
            return new ToastUtil(context);
        }
    };
    public static ToastUtil instance;

    @SuppressLint("ShowToast")
    public ToastUtil(Context context) {
        lock = new byte[0];
        // The thread is started before getLooper, which returns null for a thread not yet running;
        // the Handler then runs all toast work on it, and Toast needs that Looper.
        thread = new HandlerThread("ToastUtil");
        // A null context falls back to AppUtils.getAppContext(); otherwise only the application
        // context is kept, so a passed Activity is not retained.
        if(context==null){
            this.context= AppUtils.getAppContext();
        }else{
            this.context=context.getApplicationContext();
        }
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Creates each toast once; later calls reuse them, so only text and duration change between
     * messages.
     */
    public final void initToasts(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        if (customToast == null) {
            customToast = new Toast(context);
        }
    }

    public static ToastUtil getInstance(Context context) {
        return factory.get(context);
    }

    public void releaseInstance() {
        instance = null;
    }

    public final void cancelToast(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public void showLongResource(int rid){
        showResource(rid,Toast.LENGTH_LONG);
    }
    public void showShortResource(int rid){
        showToast(context,context.getString(rid),Toast.LENGTH_SHORT);
    }

    public void showLong(String text){
        showText(text,Toast.LENGTH_LONG);
    }
    public void showShort(String text){
        showText(text,Toast.LENGTH_SHORT);
    }
    public void showResource(int rid, int time) {
        showToast(context, context.getString(rid), time);
    }

    public void showText(String text, int time) {
        showToast(context,text,time);
    }

    public void showToast(Context context,  String content, int duration) {
        enqueueToast(content,duration);
    }
    public final boolean canShow(){
        return true;
    }

    public void enqueueToast( final String text,final int duration) {
        // Clearing the queue discards an earlier request and its pending delayed show, so only the
        // newest text appears.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Toasts are created here, on the handler thread, with the application
                    // context.
                    initToasts(AppUtils.getAppContext());
                    // Both toasts are cancelled before the text changes, so a visible message is
                    // replaced rather than queued behind.
                    cancelToast(customToast);
                    cancelToast(toast);
                    toast.setText(text);
                    toast.setDuration(duration);
                    setNonFocusable(toast);
                }
                // The show runs 50 ms later, outside the lock; an enqueueToast within that window
                // removes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                }, 50);
            }
        });
    }

    // Toast#getWindowParams is hidden, so it is reached by reflection
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        Class<? extends Toast> toastClass = toast.getClass();
        try {
            Method method = toastClass.getDeclaredMethod("getWindowParams");
            method.setAccessible(true);
            Object windowParams = method.invoke(toast);
            return (WindowManager.LayoutParams) windowParams;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and yields null, which setNonFocusable treats as
        // nothing to change.
        return null;
    }

    public final void setNonFocusable(Toast toast) {
        boolean keyguardLocked = KeyguardHelper.isKeyguardLocked(AppUtils.getAppContext());
        // Flags change only while KeyguardHelper reports the keyguard locked.
        if (keyguardLocked) {
            WindowManager.LayoutParams windowParams = getWindowParams(toast);
            if (windowParams != null) {
                int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                // The assignment replaces all existing flags instead of adding to them;
                // FLAG_NOT_TOUCHABLE stops the toast from taking touches.
                windowParams.flags = flags;
            }
        }
    }


}
