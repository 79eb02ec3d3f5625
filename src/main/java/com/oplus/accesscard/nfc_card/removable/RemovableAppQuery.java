/*
 * Reads a package's version code from the removable-app content provider that getRemovableUri
 * picks for the SDK level. It fetches the version_code and version_name columns for rows whose
 * package_name matches, and returns the version code of the last row read. It returns 0 when the
 * cursor is null or empty or when anything throws. Callers treat a result above 0 as "present".
 */
package com.oplus.accesscard.nfc_card.removable;

import android.content.Context;
import android.database.Cursor;

import com.oplus.accesscard.nfc_card.utils.LogUtil;

/**
 * RemovableAppProvider
 */
public class RemovableAppQuery {
    public static final String TAG = "RemovableAppProvider";
    /** 包名 */
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    /** 版本号 */
    public static final String COLUMN_VERSION_CODE = "version_code";
    /** 版本名称 */
    public static final String COLUMN_VERSION_NAME = "version_name";
    /** 主 apk 存放路径 */
    public static final String COLUMN_CODE_PATH = "code_path";
    public static final String COLUMN_BASE_CODE_PATH = "base_code_path";
    /** 语言 */
    public static final String COLUMN_LOCALE = "locale";
    /** Label */
    public static final String COLUMN_LABEL = "label";
    /** icon 地址 */
    public static final String COLUMN_ICON = "icon";
    /** 文件大小 */
    public static final String COLUMN_FILE_SIZE = "file_size";
    /** 包名查询 */
    public static final String SELECTION_PACKAGE_NAME = "(" + COLUMN_PACKAGE_NAME + " = ?)";
    /** projection */
    public static final String[] PROJECTION = new String[]{COLUMN_VERSION_CODE, COLUMN_VERSION_NAME};

    /**
     * 根据包名查询钱包版本号
     *
     * @param packageName 包名
     * @return 版本号
     */
    public long queryAppVersion(Context context, String packageName) {
        LogUtil.Companion.logDebug(TAG, "queryAppInfo()");
        long code = 0;
        String[] selectionArgs = new String[]{packageName};
        // Throwable is caught here, so a missing column or a provider error becomes a logged
        // message and not a crash.
        try {
            Cursor cursor = context.getContentResolver().query(RemovableAppConstants.getRemovableUri()
                    , PROJECTION, SELECTION_PACKAGE_NAME, selectionArgs, null);
            if (cursor != null) {
                try {
                    // If several rows match, each overwrites code, so the last row wins.
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws when the provider lacks the column, and the
                        // catch below then keeps whatever code already holds.
                        code = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_VERSION_CODE));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VERSION_NAME));
                        LogUtil.Companion.logDebug(TAG, "packageName = " + packageName + "\n"
                                + "versionCode = " + code + "\n"
                                + "versionName = " + name);
                    }
                } finally {
                    // The finally block closes the cursor even when reading a column throws.
                    cursor.close();
                }
            }
        } catch (Throwable exception) {
            LogUtil.Companion.logInfo(TAG, exception.getLocalizedMessage());
        }
        return code;
    }

}
