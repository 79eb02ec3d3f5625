package com.pririvan.shell;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

import java.util.Map;

import javax.inject.Inject;

/**
 * Each test starts the app as a new process would (a Robolectric plugin, listed in
 * META-INF/services; Robolectric keeps one JVM, and so the app's static objects, for all tests):
 * <ul>
 * <li>the event bus starts with no channels, so observers of an earlier test's screens get
 * nothing of this test's events, and SharedPrefsHelper's cache of opened preferences holds only its one file of
 * the running application (RUNNING_APP_PREFS);</li>
 * <li>the manifest's content providers (NFCInitProvider, androidx.startup, ML Kit's) are created
 * before Application.onCreate, as Android does. Robolectric 4.18 has this step but leaves it off.
 * Only in the first test: they set up JVM-wide singletons (CardDbManager, MlKitContext,
 * WorkManager) that refuse a second setup.</li>
 * <li>the JVM-wide network engine holds none of the request interceptors an earlier start added
 * (each start adds its own), and androidx FileProvider has no roots of an earlier test's folders.</li>
 * <li>the app is in the background, as a process is before its first page: ProcessLifecycleOwner (one for the
 * JVM, attached to the first test's application, so it follows that test's pages only) is back at CREATED
 * with none of the observers earlier starts added, and ForegroundTaskQueue holds none of their tasks.</li>
 * <li>the web module is not set up yet (WebManager.initialize runs once a process): this start's "biz_webview"
 * step sets it up again and registers the web config service ("CONFIG_URL") once it is done. An earlier
 * start's step may have run on its worker after its test had ended, with no application left to read, and
 * stopped half-way (JS method table incomplete) for every later test.</li>
 * <li>no TEE device (ElnoLinTeeAgent) and no signing client (CloudSignHelper) is set up yet: this start's
 * ElnoLin step sets them up, and ApiServerHost.awaitStart waits for it.</li>
 * <li>the stats pipeline (StatManager, one for the JVM) has no upload channels yet: each channel keeps its own
 * thread, queue and data file under the files of the test that made it, so an earlier test's queued events
 * would go out with this test's uploads. This start's events make their own channels.</li>
 * <li>PermissionUtils has no earlier request to debounce a new one against (its window is on the test's clock).</li>
 * <li>DeviceInfoUtil has not read the device's ANDROID_ID yet (it keeps the first one it reads for the process;
 * each test's device may have another).</li>
 * <li>consent has not started anything yet (CtaDelayStartManager.ctaPassed, set once a process): this start's
 * consent runs the post-consent setup (runAfterCtaInit) as a new process's does, and an earlier start's
 * held-back tasks are gone with it. Steps with a once-a-process flag of their own (RemoteConfigStore,
 * AnalyticsManager) keep it.</li>
 * </ul>
 */
public class ProcessStart implements TestEnvironmentLifecyclePlugin {
    /**
     * The preferences file SharedPrefsHelper opens (id ""), of the application running at each call: an earlier
     * test's work still running on its threads after this setup, before this test's application is attached,
     * would otherwise cache its own application's file (its consent given, say) for this test's start.
     */
    private static final android.content.SharedPreferences RUNNING_APP_PREFS = (android.content.SharedPreferences)
            java.lang.reflect.Proxy.newProxyInstance(android.content.SharedPreferences.class.getClassLoader(),
                    new Class<?>[] {android.content.SharedPreferences.class}, (proxy, method, args) -> {
                        try {
                            return method.invoke(prefs.PrefsStore.getInstance().getSharedPreferences(
                                    app.util6.AppContextProvider.INSTANCE.getContext(), ""), args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
    private final Injector injector;
    private boolean started;

    @Inject
    public ProcessStart(Injector injector) {
        this.injector = injector;
    }

    @Override
    public void onSetupApplicationState() {
        try {
            java.lang.reflect.Field channels = eventbus.EventBus.class.getDeclaredField("channels");
            channels.setAccessible(true);
            ((Map<?, ?>) channels.get(null)).clear();
            app.storage.SharedPrefsHelper.INSTANCE.getPrefsCache().clear();
            app.storage.SharedPrefsHelper.INSTANCE.getPrefsCache().put("", RUNNING_APP_PREFS);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            app.component2.ComponentManager components = app.component2.ComponentManager.instance;
            if (components != null && components.components.get("netengine") instanceof app.network2.NetEngine engine
                    && engine.engine.getHttpEngine() instanceof com.nearme.network.engine.impl.OkHttpEngine http) {
                http.listeners.removeIf(l -> l instanceof network.request.HeaderInterceptor
                        || l instanceof network.request.UrlRewriter);
            }
            if (started) {
                backToCreated((androidx.lifecycle.ProcessLifecycleOwner) androidx.lifecycle.ProcessLifecycleOwner.get());
            }
            app.webview2.WebManager.getInstance().initialized = false;
            service.ServiceLocator.getInstance().register("CONFIG_URL", null);
            app.elnolin.ElnoLinTeeAgent.devices = null;
            com.jalrovik.network.cloudSign.CloudSignHelper.clientMap = null;
            for (app.stat.StatChannel channel : statcore.StatManager.INSTANCE.channels.values()) {
                if (channel instanceof app.stat.StatUploader uploader && uploader.looper != null) {
                    uploader.looper.quitSafely();
                }
            }
            statcore.StatManager.INSTANCE.channels.clear();
            java.lang.reflect.Field androidId = app.util6.DeviceInfoUtil.class.getDeclaredField("androidId");
            androidId.setAccessible(true);
            androidId.set(null, null);
            com.pririvan.shell.mgr.CtaDelayStartManager.setCtaPassed(false);
            com.pririvan.shell.mgr.CtaDelayStartManager.Companion.getPendingTasks().clear();
            java.lang.reflect.Field asked = permission2.PermissionUtils.class.getDeclaredField("pendingPermissions");
            asked.setAccessible(true);
            asked.set(permission2.PermissionUtils.getInstance(), null);
            app.util6.ForegroundTaskQueue.INSTANCE.setBackground();
            java.lang.reflect.Field tasks = app.util6.ForegroundTaskQueue.class.getDeclaredField("pendingTasks");
            tasks.setAccessible(true);
            ((java.util.List<?>) tasks.get(app.util6.ForegroundTaskQueue.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ((AndroidTestEnvironment) injector.getInstance(TestEnvironment.class)).setInstallContentProviders(!started);
        started = true;
    }

    /** The owner's state right after it was attached: a new registry at CREATED, no page started or resumed. */
    private static void backToCreated(androidx.lifecycle.ProcessLifecycleOwner owner) throws ReflectiveOperationException {
        androidx.lifecycle.LifecycleRegistry registry = new androidx.lifecycle.LifecycleRegistry(owner);
        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_CREATE);
        set(owner, "registry", registry);
        set(owner, "startedCounter", 0);
        set(owner, "resumedCounter", 0);
        set(owner, "pauseSent", true);
        set(owner, "stopSent", true);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
