/*
 * Converts a batch of event beans into an upload DTO with a "common" map and a list of per-event
 * entry maps, reading the bean fields by reflection. Field names are renamed through keyMap, and a
 * field listed in ignoredFields is never sent. For one event, every mapped String field goes into
 * a single entry. For several events, a field whose String value is the same in every event is
 * sent once in common, and the other fields are sent per event. A single shared instance is
 * reached through the holder class.
 */
package app.stat;

import app.util6.Logger;

import android.text.TextUtils;

import com.jalrovik.stat.db.EventStatisticBean;
import com.pririvan.report.dto.AppReportMultiUploadDto;

import app.config.StatConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MultiUploadUtil {
    public static final String TAG = "MultiUploadUtil";

    /**
     * Maps bean field names to upload keys; a field with no entry here is left out of the entries.
     */
    public static final Map<String, String> keyMap = new HashMap<>();
    /**
     * Built by swapping each keyMap pair; where two keys share a value, only one survives, picked
     * by HashMap iteration order.
     */
    public static final Map<String, String> reverseKeyMap = new HashMap<>();
    // 不参与上报的字段
    public final static ArrayList<String> ignoredFields = new ArrayList<>();
    /**
     * Callers use getInstance(), which returns the shared holder instance.
     */
    public MultiUploadUtil() {
    }

    public static MultiUploadUtil getInstance() {
        return InstanceHolder.instance;
    }

    public static Map<String, String> getReverseKeyMap() {
        return reverseKeyMap;
    }

    static {
        ignoredFields.add("typeid");
        ignoredFields.add("priority");
        ignoredFields.add("");

        keyMap.put("event", "");
        keyMap.put("eventid", "");
        keyMap.put("imei", "");
        keyMap.put("model", "");
        keyMap.put("carrier", "");
        keyMap.put("romver", "");
        keyMap.put("osver", "");
        keyMap.put("androidver", "");
        keyMap.put("net", "");
        keyMap.put("", "");
        keyMap.put("uuid", "");
        keyMap.put("oaid", "");
        keyMap.put("vaid", "");
        keyMap.put("aaid", "aa");
        keyMap.put("apid", "");
        keyMap.put("mac", "");
        keyMap.put("ssid", "");
        keyMap.put("bssid", "");
        keyMap.put("lng", "");
        keyMap.put("lat", "");
        keyMap.put("", "");
        keyMap.put("region", "");
        keyMap.put("chan", "");
        keyMap.put("schan", "");
        keyMap.put("ctype", "");
        keyMap.put("cver", "");
        keyMap.put("pkg", "");
        keyMap.put("appver", "");
        keyMap.put("sysid", "");
        keyMap.put("clttime", "");
        keyMap.put("uid", "");
        keyMap.put("ssoid", "");
        keyMap.put("brand", "");
        keyMap.put("dlchan", "");
        keyMap.put("traceId", "");
        keyMap.put("", "");
        keyMap.put("detail", "");

        // 交换key-value
        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
            reverseKeyMap.put(entry.getValue(), entry.getKey());
        }
    }


    /**
     * Returns a DTO whose common map and entries list are always non-null, including on empty
     * input or after a reflection error.
     */
    public final AppReportMultiUploadDto filterEvents(List<EventStatisticBean> originData) {
        Logger.info(TAG, "filterEvents");
        AppReportMultiUploadDto appEventMultiUploadDto = new AppReportMultiUploadDto();
        appEventMultiUploadDto.setCommon(new HashMap<String, String>());
        appEventMultiUploadDto.setEntries(new ArrayList<Map<String, String>>());
        if (originData == null || originData.isEmpty()) {
            Logger.debug(TAG, "filterEvents originData.isEmpty");
            return appEventMultiUploadDto;
        }
        EventStatisticBean event = originData.get(0);
        // Fields are read from the first event's class and applied to every event, so all events
        // are expected to be the same class.
        Field[] fields = event.getClass().getDeclaredFields();
        ArrayList<Field> commonFields = new ArrayList<>();
        ArrayList<Field> noCommonFields = new ArrayList<>();
        if (fields.length == 0) {
            Logger.debug(TAG, "filterEvents fields.isEmpty");
            return appEventMultiUploadDto;
        }
        Map<String, String> eachEntity;
        // One event: every non-ignored field with a keyMap entry and a String value goes into one
        // entry, empty strings included.
        if (originData.size() == 1) {
            // 单条数据
            eachEntity = new HashMap<>();
            try {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (!ignoredFields.contains(field.getName())) {
                        String keyFrom = keyMap.get(field.getName());
                        if (keyFrom != null) {
                            Object object = field.get(event);
                            // A non-String or null value is skipped.
                            if (object instanceof String) {
                                eachEntity.put(keyFrom, (String) object);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.getLocalizedMessage());
            }
            if (!eachEntity.isEmpty()) {
                appEventMultiUploadDto.getEntries().add(eachEntity);
            }

            if (StatConfig.debug) {
                Logger.debug(TAG, "filterEvents appEventMultiUploadDto size = 1,appEventMultiUploadDto" + appEventMultiUploadDto);
            }
        } else {
            // Several events: first sort each non-ignored field into common or varying, then write
            // the common values once and the varying values per event.
            try {
                String value;
                boolean isCommon;
                // 找出公共部分
                for (Field field : fields) {
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    if (!ignoredFields.contains(fieldName)) {
                        // A field is common only when every event, the first included, has the
                        // same String value; non-String values count as null, so a field null in
                        // all events is also common.
                        isCommon = true;
                        Object object = field.get(event);
                        if (object instanceof String) {
                            value = (String) object;
                        } else {
                            value = null;
                        }
                        Iterator<EventStatisticBean> iterator = originData.iterator();
                        while (iterator.hasNext()) {
                            EventStatisticBean eventStatisticBean = iterator.next();
                            field.setAccessible(true);
                            Object other = field.get(eventStatisticBean);
                            // The first mismatch settles the field as varying, and the remaining
                            // events are not checked.
                            if (!TextUtils.equals(value, other instanceof String ? (String) other : null)) {
                                isCommon = false;
                                break;
                            }
                        }
                        if (isCommon) {
                            commonFields.add(field);
                        } else {
                            noCommonFields.add(field);
                        }
                    }
                }
                // 提取公共部分
                for (Field field : commonFields) {
                    field.setAccessible(true);
                    Object object = field.get(event);
                    if (object instanceof String) {
                        value = (String) object;
                    } else {
                        value = null;
                    }
                    if (!TextUtils.isEmpty(value)) {
                        // Only non-empty common values are written, under the field's keyMap key.
                        appEventMultiUploadDto.getCommon().put(keyMap.get(field.getName()), value);
                    }
                }
                // When every field is common, entries stay empty and the batch is sent as the
                // common map alone.
                if (noCommonFields.isEmpty()) {
                    Logger.debug(TAG, "filterEvents noCommonFields");
                    if (StatConfig.debug) {
                        Logger.debug(TAG, "filterEvents appEventMultiUploadDto= " + appEventMultiUploadDto + ",size=" + originData.size());
                    }
                    return appEventMultiUploadDto;
                }
                // Example: two events with the same model and eventids "1" and "2" give common
                // holding model under its mapped key, and two entries each holding its own
                // eventid.
                for (EventStatisticBean eventStatisticBean : originData) {
                    // 非公共部分
                    eachEntity = new HashMap<>();
                    for (Field field : noCommonFields) {
                        field.setAccessible(true);
                        String keyFrom = keyMap.get(field.getName());
                        if (keyFrom != null) {
                            Object object = field.get(eventStatisticBean);
                            String v = null;
                            if (object instanceof String) {
                                v = (String) object;
                            } else {
                                v = null;
                            }
                            // Empty or non-String varying values are skipped, and an event left
                            // with an empty map is not added, so entries can be fewer than the
                            // input events.
                            if (!TextUtils.isEmpty(v)) {
                                eachEntity.put(keyFrom, v);
                            }
                        }
                    }
                    if (!eachEntity.isEmpty()) {
                        appEventMultiUploadDto.getEntries().add(eachEntity);
                    }

                }
            } catch (Exception e) {
                // Any reflection error stops filling and returns what was built so far.
                Logger.debug(TAG, "" + e);
            }
            if (StatConfig.debug) {
                Logger.debug(TAG, "appEventMultiUploadDto= " + appEventMultiUploadDto + ",size=" + originData.size() + ",commonFields=" + commonFields.size() + ",noCommonFields=" + noCommonFields.size());
            }
        }
        return appEventMultiUploadDto;
    }

    /**
     * Holder for the shared instance, created when the class is first loaded.
     */
    public static class InstanceHolder {
        public static MultiUploadUtil instance = new MultiUploadUtil();
    }
}
