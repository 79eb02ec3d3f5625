/*
 * Prepares a proxy IWindowSession for the session held by WindowManagerGlobal. createHook opens a
 * session while a wrapped window manager is installed, then restores the real manager. It then
 * builds a proxy whose calls go through a g built on the session's binder. installHook writes
 * whatever object it receives into the session slot, and resetToOrigin clears both slots and
 * requests a new session.
 */
package window.ipc;

import hook.BinderHook;

import android.content.Context;
import android.view.IWindowManager;
import android.view.IWindowSession;
import android.view.WindowManagerGlobal;

import com.oplus.tingle.ipc.g;

import app.util6.Logger;

import windowglobal.BinderProxyHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WindowSessionHook extends BinderHook<IWindowSession> {

    @Override
    public Object getTargetService(Context context) {
        return context.getSystemService(Context.WINDOW_SERVICE);
    }

    public WindowSessionHook() {
        serviceName = "windowInner";
        enabled = false;
    }

    @Override
    public void resetToOrigin(Context context) {
        Logger.log(TAG, "Reset Binder To Origin.");
        BinderProxyHolder.windowManagerService.set(null, null);
        BinderProxyHolder.windowSession.set(null, null);
        WindowManagerGlobal.getWindowSession();
    }

    @Override
    public void createHook(Context context) {
        // The session is opened through a wrapped window manager, which is then put back.
        IWindowManager mWindowManagerService = WindowManagerGlobal.getWindowManagerService();
        g windowInnerServiceBinder = new g(mWindowManagerService.asBinder());
        BinderProxyHolder.windowManagerService.set(null, IWindowManager.Stub.asInterface(windowInnerServiceBinder));

        // The session is cleared before getWindowSession, and the real manager is restored only
        // afterwards, so the session is obtained while the wrapped manager is set.
        BinderProxyHolder.windowSession.set(null, null);
        originInterface = WindowManagerGlobal.getWindowSession();
        BinderProxyHolder.windowManagerService.set(null, mWindowManagerService);
        proxyBinder = new g(originInterface.asBinder());
        hookedInterface = (IWindowSession) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{IWindowSession.class},
                (proxy, method, args) -> invokeProxy(proxy, method, args));
    }

    @Override
    public void installHook(Context context, Object afterHooked) {
        BinderProxyHolder.windowSession.set(null, (IWindowSession)afterHooked);
    }

    public final Object invokeProxy(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // A fresh interface is made over proxyBinder on every call. Unwrapping
            // InvocationTargetException lets callers see the forwarded call's own exception.
            return method.invoke(IWindowSession.Stub.asInterface(proxyBinder), args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
