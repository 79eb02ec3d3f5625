/*
 * Converts between the nearme network types and okhttp. toRequestBody turns a NetRequestBody into
 * an okhttp RequestBody, choosing a streamed source, a multipart form built from file parts, or
 * plain content bytes, in that order of checks. toNetworkResponse copies an okhttp Response's
 * protocol, status, headers, final URL and body stream into a NetworkResponse without reading the
 * body.
 */
package app.network;

import android.text.TextUtils;

import app.body.FilePart;
import app.body.MultipartRequestBody;
import app.body.SourceRequestBody;

import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.internal.NetworkResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkConverter {
    public static RequestBody toRequestBody(NetRequestBody body) throws IOException {
        MediaType mediaType;
        if (body == null) {
            throw new IOException("body is null");
        } else {
            // Without a type the body is declared as protostuff with UTF-8 charset.
            if (TextUtils.isEmpty(body.getType())) {
                mediaType = MediaType.parse("application/x-protostuff; charset=UTF-8");
            } else {
                mediaType = MediaType.parse(body.getType());
            }

            RequestBody requestBody;
            if (body instanceof SourceRequestBody) {
                SourceRequestBody rb = (SourceRequestBody) body;
                // The source is used only when no content is set; with content, control falls
                // through to the byte-array path below.
                if (rb.getContent() == null && rb.getSource() != null) {
                    requestBody = RequestBody.create(mediaType, rb.getSource());
                    return requestBody;
                }
            } else if (body instanceof MultipartRequestBody) {
                MultipartRequestBody xrb = (MultipartRequestBody) body;
                // Multipart is built only with no content and at least one part; otherwise the
                // byte-array path runs, which throws if content is null.
                if (xrb.getContent() == null) {
                    List<FilePart> parts = xrb.getParts();
                    if (parts != null && parts.size() != 0) {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        // Form type is set only when the declared type contains
                        // multipart/form-data; otherwise okhttp's default mixed type applies.
                        if (xrb.getType().contains("multipart/form-data")) {
                            builder.setType(MultipartBody.FORM);
                        }
                        Iterator<FilePart> iterator = parts.iterator();

                        while (iterator.hasNext()) {
                            FilePart part = iterator.next();
                            // Parts missing a file, name or content type are skipped without
                            // notice; the file's own name becomes the form filename.
                            if (part != null && part.getFile() != null && !TextUtils.isEmpty(
                                    part.getPartName()) && !TextUtils.isEmpty(part.getContentType())) {
                                RequestBody partBody = RequestBody
                                        .create(part.getFile(), MediaType.parse(part.getContentType()));
                                String partName = part.getPartName();
                                String filename = part.getFile().getName();
                                builder.addFormDataPart(partName, filename, partBody);
                            }
                        }

                        // okhttp's build throws IllegalStateException if every part was skipped,
                        // since a multipart body needs at least one part.
                        requestBody = builder.build();
                        return requestBody;
                    }
                }
            }

            if (body.getContent() == null) {
                throw new IOException("body content is null!");
            } else {
                requestBody = RequestBody.create(mediaType, body.getContent());
                return requestBody;
            }
        }
    }

    public static NetworkResponse toNetworkResponse(Response response) {
        if (response == null) {
            return null;
        } else {
            NetworkResponse netResponse = new NetworkResponse();
            netResponse.protocol = response.protocol().toString();
            // A 304 sets notModified while the raw code is still kept in statusCode.
            netResponse.notModified = response.code() == 304;
            netResponse.statusCode = response.code();
            netResponse.statusMsg = response.message();
            Headers headers = response.headers();
            // Headers go into a map by name, so for a repeated name only the last value survives;
            // with no headers no map is created.
            if (headers != null && headers.size() != 0) {
                netResponse.headers = new HashMap<>(headers.size());

                for (int i = 0; i < headers.size(); ++i) {
                    netResponse.headers.put(headers.name(i), headers.value(i));
                }
            }

            ResponseBody respBody = response.body();
            if (respBody != null) {
                // The body is wrapped, not read, so the caller consumes the stream, and closing it
                // closes the okhttp body.
                netResponse.updateInputStream(new OkHttpInputStream(respBody));
            }

            // okhttp's response request is the final one, so this is the URL after any redirects.
            netResponse.setUrl(response.request().url().toString());
            return netResponse;
        }
    }
}
