/*
 * Builds a GET URL by reading the request object's own instance fields through reflection and
 * appending each as a query parameter after getUrl(). Each class's list of usable fields is
 * computed once and kept in a shared static cache. generateRequestBody walks that list, passes
 * each name and value to appendParame, and tracks whether the next parameter needs '?' or '&'.
 */
package com.nearme.network.request;

import com.nearme.network.cache.CacheStrategy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GetRequest extends IRequest {
    /**
     * Shared by all subclasses and threads. Two threads may both build a class's list on first
     * use, and the later put replaces an equal list.
     */
    private static final Map<Class<? extends IRequest>, List<Field>> FIELD_CACHE = new ConcurrentHashMap<Class<? extends IRequest>, List<Field>>();

    /**
     * Only the value is URL-encoded as UTF-8, and the key is appended as given. Key q with value a
     * b appends ?q=a+b or &q=a+b.
     */
    private void appendParame(StringBuilder requestBodyBuilder, String key, String value, boolean isFirstParam) {
        if (isFirstParam) {
            requestBodyBuilder.append("?");
        } else {
            requestBodyBuilder.append("&");
        }
        String valueStr = String.valueOf(value);
        try {
            valueStr = URLEncoder.encode(valueStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This exception should never occur.
        }
        requestBodyBuilder.append(key).append("=").append(valueStr);
    }

    public CacheStrategy cacheStrategy() {
        return CacheStrategy.STANDERED;
    }

    public String generateRequestBody() {
        String url = getUrl();
        StringBuilder requestBodyBuilder = new StringBuilder();
        requestBodyBuilder.append(url);
        Class<? extends GetRequest> classType = getClass();
        List<Field> fields = FIELD_CACHE.get(classType);
        if (null == fields) {
            fields = new ArrayList<Field>();
            // getDeclaredFields returns only fields declared by the concrete subclass, so fields
            // inherited from IRequest are never sent. The JVM does not guarantee their order.
            Field[] allFields = classType.getDeclaredFields();
            for (Field field : allFields) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                    fields.add(field);
                }
            }
            FIELD_CACHE.put(classType, fields);
        }
        boolean isFirstParam = url == null || !url.contains("?");
        for (Field field : fields) {
            String fieldName = field.getName();

            // Remove not application fields.
            if (fieldName.equals("mUrl") || fieldName.equals("mCacheKey") || fieldName.equals("mCacheType") || fieldName.equals("mHeaderMap")) {
                continue;
            }

            field.setAccessible(true);
            Object fieldValue = null;
            try {
                fieldValue = field.get(this);
            } catch (IllegalAccessException e) {
                fieldValue = null;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                fieldValue = null;
                e.printStackTrace();
            }

            // 自动平铺扁平未知的 Key-Value 输入
            if (field.getType() == Map.class) {
                try {
                    Map<String, String> keyValueMap = (Map<String, String>) fieldValue;
                    String value = "";
                    for (String key : keyValueMap.keySet()) {
                        value = keyValueMap.get(key);
                        if (isFirstParam) {
                            appendParame(requestBodyBuilder, key, value, isFirstParam);
                            isFirstParam = false;
                        } else {
                            appendParame(requestBodyBuilder, key, value, isFirstParam);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else {
                if (isFirstParam) {
                    // A null field value becomes the text null here and is sent as that word.
                    appendParame(requestBodyBuilder, fieldName, String.valueOf(fieldValue), isFirstParam);
                    isFirstParam = false;
                } else {
                    appendParame(requestBodyBuilder, fieldName, String.valueOf(fieldValue), isFirstParam);
                }
            }
        }
        return requestBodyBuilder.toString();
    }
}
