/*
 * Fills the shared JsBridgeMaps tables at startup. init stores the context, registers the
 * hand-written method table, and then calls loadClasses. loadClasses takes the generated class
 * names from one of three sources: names added through addClassName, a fresh dex scan when the
 * package version changed, or the set cached in preferences. Each name is instantiated
 * reflectively, and its register call fills either the method table or the two id tables. init
 * must set the context before loadClasses or buildClassMap run, because both read preferences and
 * version data through it.
 */
package com.jalrovik.jsbridge;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util6.Logger;
import scanner.DexClassScanner;
import app.mime.PackageVersionUtils;
import jsbridge.handlers.JsMethodRegistry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class JsBridgeInitializer {
    public static final String BIND_METHOD_ID_PREFIX = "BindMethodId";
    public static final String BIND_METHOD_PREFIX = "BindMethod";
    public static final String CLASS_SEPARATOR = "$$";
    public static final String INIT_FAIL_MESSAGE = "init fail!";
    public static final String TAG_INSTALL = "JSInstallInit";
    public static final String TAG_JS_BRIDGE = "JSBridge";
    public static final String TEMPLATE_PACKAGE = "com.js.bridge.template.";
    public static volatile JsBridgeInitializer instance = null;
    /**
     * loaded and classNames are static and shared by every caller; loaded is true only between an
     * addClassName call and the next loadClasses.
     */
    public static boolean loaded = false;
    public static Set<String> classNames = null;
    public static int version = 1;
    public Context context;

    public static JsBridgeInitializer getInstance() {
        if (instance == null) {
            synchronized (JsBridgeInitializer.class) {
                if (instance == null) {
                    instance = new JsBridgeInitializer();
                }
            }
        }
        return instance;
    }

    public static void resetLoaded() {
        loaded = false;
    }

    /**
     * Queues a class name for the next loadClasses, which then uses the current classNames as they
     * stand and skips both the scan and the cache.
     */
    public static void addClassName(String className) {
        loaded = true;
        if (classNames == null) {
            classNames = new HashSet();
        }
        classNames.add(className);
    }

    public void init(Context context) {
        this.context = context;
        // The app's own method table is written by hand, not generated into the template package,
        // so the scan below does not find it.
        new JsMethodRegistry().register(JsBridgeMaps.methodInfoMap);
        loadClasses();
    }

    public final void loadClasses() {
        long currentTimeMillis = System.currentTimeMillis();
        Logger.info(TAG_INSTALL, "jsApi load: start");
        // The flag is reset so the next call goes back to the version check; classNames is
        // non-null here because addClassName created it.
        if (loaded) {
            resetLoaded();
            Logger.info(TAG_INSTALL, " jsApi load from plugin, sets = " + Arrays.toString(classNames.toArray()));
        } else if (PackageVersionUtils.hasVersionChanged(this.context)) {
            Logger.info(TAG_INSTALL, "Run with debug mode or new install, rebuild jsbridge map.");
            buildClassMap();
            // If the scan threw before assigning and no earlier set exists, classNames is still
            // null, so an empty set keeps the size log and the loop below from failing.
            if (classNames == null) {
                classNames = new HashSet();
            }
        } else {
            Logger.info(TAG_INSTALL, "Load jsbridge map from cache.");
            // Copied into a new HashSet because Android forbids modifying the set returned by
            // getStringSet, and addClassName may later add to classNames. A missing key yields an
            // empty set.
            classNames = new HashSet(this.context.getSharedPreferences("SP_JSBRIDGE_CACHE", Context.MODE_PRIVATE).getStringSet("JSBRIDGE_MAP", new HashSet()));
        }
        Logger.info(TAG_INSTALL, "Find jsbridge map finished, map size = " + classNames.size() + ", cost " + (System.currentTimeMillis() - currentTimeMillis) + " ms.");
        for (String className : classNames) {
            // The BindMethodId test must come first: a name like
            // com.js.bridge.template.JSBridge$$BindMethodId_x also starts with the BindMethod
            // prefix and would otherwise be cast to MethodInfoRegistrar.
            if (className.startsWith("com.js.bridge.template.JSBridge$$BindMethodId")) {
                // Each generated class needs a public no-argument constructor. The five caught
                // exceptions are logged and the loop moves on to the next name; any other
                // exception leaves loadClasses.
                try {
                    ((MethodIdRegistrar) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0])).register(JsBridgeMaps.idToNameMap, JsBridgeMaps.nameToValueMap);
                } catch (IllegalAccessException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (InstantiationException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (InvocationTargetException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (NoSuchMethodException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (ClassNotFoundException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                }
            } else if (className.startsWith("com.js.bridge.template.JSBridge$$BindMethod")) {
                try {
                    ((MethodInfoRegistrar) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0])).register(JsBridgeMaps.methodInfoMap);
                } catch (IllegalAccessException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (InstantiationException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (InvocationTargetException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (NoSuchMethodException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                } catch (ClassNotFoundException e) {
                    Logger.error(TAG_INSTALL, "init fail!" + e.getLocalizedMessage());
                }
            } else {
                // Names matching neither prefix are logged at debug level and skipped.
                Logger.debug(TAG_INSTALL, "loadInfo: className not match. " + className);
            }
        }
        // The id tables are emptied once every registrar has run, so their entries exist only
        // while the loop above runs; the method table keeps its entries.
        JsBridgeMaps.idToNameMap.clear();
        JsBridgeMaps.nameToValueMap.clear();
    }

    public final void buildClassMap() {
        try {
            classNames = DexClassScanner.scan(this.context, TEMPLATE_PACKAGE);
            Logger.info(TAG_INSTALL, " jsApi load from dex, sets = " + Arrays.toString(classNames.toArray()));
            // An empty scan result does not overwrite an earlier cached set.
            if (!classNames.isEmpty()) {
                this.context.getSharedPreferences("SP_JSBRIDGE_CACHE", Context.MODE_PRIVATE).edit().putStringSet("JSBRIDGE_MAP", classNames).apply();
            }
            // Saved only when the scan did not throw; a failed scan leaves the stored version as
            // it was.
            PackageVersionUtils.saveVersion(this.context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.error(TAG_INSTALL, INIT_FAIL_MESSAGE);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.error(TAG_INSTALL, INIT_FAIL_MESSAGE);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG_INSTALL, INIT_FAIL_MESSAGE);
        }
    }
}
