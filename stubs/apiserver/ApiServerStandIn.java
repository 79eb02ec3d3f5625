// Stand-in for the app's API servers (they can't be had): a small HTTP server on 127.0.0.1 that
// tests and the start runner start. It answers, in the format the app's network layer reads and
// writes, from the state it holds:
//   POST configx/v1/net          protostuff ConfigRequestBody -> ConfigResponse (the held config groups)
//   POST gslb/parse/v1/domain    protostuff DomainRequest     -> DomainResult (the held domain -> address table)
// The app is pointed at it through its host setting (common.AppInfo.setServerConfig / the
// "app.server.url" system property), never through an address the code names.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import com.pririvan.bean.DomainInfo;
import com.pririvan.bean.DomainIpInfo;
import com.pririvan.bean.DomainRequest;
import com.pririvan.bean.DomainResult;

import model.ConfigRequestBody;
import model.ConfigResponse;

public final class ApiServerStandIn {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 1;

    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Map<String, String> domains = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private int configVersion;
    private HttpServer server;

    /** Starts on a free loopback port; returns the base URL, with its trailing slash. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/configx/v1/net", this::handleConfig);
        server.createContext("/gslb/parse/v1/domain", this::handleDomain);
        server.start();
        return baseUrl();
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Changes one config group; the config version moves on with every change. */
    public synchronized void putConfig(String group, String value) {
        configs.put(group, value);
        configVersion++;
    }

    /** Makes the gslb answer carry this domain at this address (served on this server's port). */
    public synchronized void putDomain(String domain, String ip) {
        domains.put(domain, ip);
    }

    /** The paths asked so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        ConfigRequestBody body = read(exchange, ConfigRequestBody.class);
        ConfigResponse reply = new ConfigResponse();
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body == null || isEmpty(field(body, "appId"))) {
                reply.setCode(CODE_BAD_REQUEST);
            } else {
                reply.setCode(CODE_OK);
                reply.setVersion(String.valueOf(configVersion));
                reply.setConfigs(new LinkedHashMap<>(configs));
            }
        }
        write(exchange, reply);
    }

    private void handleDomain(HttpExchange exchange) throws IOException {
        DomainRequest body = read(exchange, DomainRequest.class);
        DomainResult reply = new DomainResult();
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body == null || isEmpty(field(body, "appid"))) {
                set(reply, "code", CODE_BAD_REQUEST);
            } else {
                List<DomainInfo> infos = new ArrayList<>();
                for (Map.Entry<String, String> entry : domains.entrySet()) {
                    DomainIpInfo ip = new DomainIpInfo();
                    set(ip, "ip", entry.getValue());
                    set(ip, "port", server.getAddress().getPort());
                    set(ip, "protocol", 1);
                    set(ip, "timeout", 10);
                    DomainInfo info = new DomainInfo();
                    set(info, "domain", entry.getKey());
                    List<DomainIpInfo> ips = new ArrayList<>();
                    ips.add(ip);
                    set(info, "ipList", ips);
                    infos.add(info);
                }
                set(reply, "code", CODE_OK);
                set(reply, "dnsInfoList", infos);
            }
        }
        write(exchange, reply);
    }

    private static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    private static <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        try {
            Schema<T> schema = RuntimeSchema.getSchema(type);
            T message = schema.newMessage();
            ProtostuffIOUtil.mergeFrom(bytes, message, schema);
            return message;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void write(HttpExchange exchange, T message) throws IOException {
        Schema<T> schema = RuntimeSchema.getSchema((Class<T>) message.getClass());
        byte[] bytes = ProtostuffIOUtil.toByteArray(message, schema, LinkedBuffer.allocate(512));
        exchange.getResponseHeaders().set("Content-Type", "application/x-protostuff; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // The wire beans hold private fields with only the accessors the app uses; the server reads
    // and fills the other side.
    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
