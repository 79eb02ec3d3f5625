/*
 * Collects absolute URLs of .js and .css files named in href or src attributes of an HTML string.
 * Html.fromHtml runs a tag handler that reads each opening tag's attributes by reflection into the
 * XMLReader's private fields, filters them by suffix and resolves them against the domain. The
 * closing html tag releases a latch, and the caller waits on it for up to five seconds.
 */
package webview.cache;

import android.text.Html;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xml.sax.XMLReader;

import app.util6.Logger;

public class HtmlParser {

    public static final String TAG = "HtmlParser";
    public static final String HTML_TAG = "html";

    //解析到html结束标签时释放
    public static CountDownLatch parseLatch;

    public static List<String> extractResourceUrls(String targetHtml, String domain) {
        Logger.debug(TAG, "开始执行");
        List<String> resourceUrls = new ArrayList<>();
        if (targetHtml == null || targetHtml.isEmpty()) {
            return resourceUrls;
        }
        // A fresh latch per call, stored in the shared static field that the handler counts down.
        parseLatch = new CountDownLatch(1);
        Html.fromHtml(targetHtml, null, (opening, tag, output, xmlReader) -> {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            if (opening) {
                String href = getElementAttribute(xmlReader, "href");
                String src = getElementAttribute(xmlReader, "src");
                Logger.debug(TAG, "解析结果:domain:" + domain + ",path：" + href + ",src:" + src);
                // href and src are checked separately, so a tag carrying both can add two URLs,
                // and duplicates across tags are kept.
                if (!TextUtils.isEmpty(href)
                        && isStaticResource(href)) {
                    String fullHref = resolveUrl(href, domain);
                    if (!TextUtils.isEmpty(fullHref)) {
                        resourceUrls.add(fullHref);
                    }
                }
                if (!TextUtils.isEmpty(src)
                        && isStaticResource(src)) {
                    String fullSrc = resolveUrl(src, domain);
                    if (!TextUtils.isEmpty(fullSrc)) {
                        resourceUrls.add(fullSrc);
                    }
                }
            } else {
                // Only the closing html tag releases the latch; without one, await below waits the
                // full five seconds.
                if (TextUtils.equals(HTML_TAG, tag.toLowerCase())) {
                    Logger.debug(TAG, "执行完成");
                    parseLatch.countDown();
                }
            }
        });

        try {
            // Whether the wait ends by the latch or by timeout, the list is returned as collected
            // so far.
            parseLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.error(TAG, "detectCountDownLatch await exception :" + e.getLocalizedMessage());
        }
        return resourceUrls;
    }

    /**
     * Reads a named attribute of the element being parsed by walking theNewElement, its theAtts
     * and their data and length fields. Any missing field, null link or failed cast ends in null,
     * and exceptions are logged rather than thrown.
     */
    public static String getElementAttribute(XMLReader xmlReader, String elementName) {
        try {
            Class classForName = xmlReader.getClass();
            Field theNewElement = classForName.getDeclaredField("theNewElement");
            theNewElement.setAccessible(true);
            Object theNewElementRawObj = theNewElement.get(xmlReader);
            if (theNewElementRawObj == null) {
                return null;
            }
            // 然后再通过Class类型变量调用getDeclaredField方法，并传入属性名字，返回的是一个Field属性；
            Class elementClazz = theNewElementRawObj.getClass();
            Field theAtts = elementClazz.getDeclaredField("theAtts");
            theAtts.setAccessible(true);
            Object attributesRawObj = theAtts.get(theNewElementRawObj);
            if (attributesRawObj == null) {
                return null;
            }
            Class attributesClazz = attributesRawObj.getClass();
            Field data = attributesClazz.getDeclaredField("data");
            data.setAccessible(true);
            String[] dataStrings = (String[]) data.get(attributesRawObj);
            if (dataStrings == null) {
                return null;
            }
            if (dataStrings.length == 0) {
                return null;
            }
            // 每个属性占5个元素：下标+1为名字，下标+4为值
            int realLength = 0;
            Field length = attributesClazz.getDeclaredField("length");
            length.setAccessible(true);
            Object lengthObj = length.get(attributesRawObj);
            if (lengthObj == null) {
                realLength = 0;
            } else {
                realLength = (int) lengthObj;
            }
            // With length 2, the second attribute's name is at data[6] and its value at data[9];
            // names match case-sensitively.
            for (int i = 0; i < realLength; i++) {
                String dataName = dataStrings[i * 5 + 1];
                if (elementName.equals(dataName)) {
                    return dataStrings[i * 5 + 4];
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "e.message:" + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Case-insensitive suffix test: main.JS matches, but app.js?v=1 does not.
     */
    public static boolean isStaticResource(String url) {
        // 根据URL后缀判断是否为静态资源
        return url.toLowerCase().endsWith(".js") || url.toLowerCase().endsWith(".css");
    }

    public static String resolveUrl(String relativeUrl, String baseUrl) {
        if (URLUtil.isNetworkUrl(relativeUrl)) {
            return relativeUrl;
        }
        if (relativeUrl.startsWith("//")) {
            return "https:" + relativeUrl;
        }
        return "https://" + baseUrl + (relativeUrl.startsWith("/") ? "" : "/") + relativeUrl;
    }
}
