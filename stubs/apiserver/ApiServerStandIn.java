// Stand-in for the app's API servers (they can't be had): a small HTTP server on 127.0.0.1 that
// tests and the start runner start. It answers, in the format the app's network layer reads and
// writes, from the state it holds:
//   POST configx/v1/net          protostuff ConfigRequestBody -> ConfigResponse (the held config groups)
//   POST gslb/parse/v1/domain    protostuff DomainRequest     -> DomainResult (the held domain -> address table)
//   POST os-api/card/pack/{add,page-card-query,update,delete}: the card store, in the os-api protocol: the body is
//        a protostuff request DTO, encrypted when the app sends its key in X-Key (AES-GCM under the key that
//        header carries, the key's bytes as nonce, as the app's cipher does); the reply is the request's typed
//        response envelope (success, data, errorResp), encrypted the same way
//   POST os-api/page/major/front, os-api/page/card/front: the held topic list of the home feed / the card pack (CardRspDto)
//   POST os-api/card/pack/query-card-detail: the stored cards matching the request; query-type-config: the held card
//        types, the held limit and the number of stored cards (refused while no card types are held)
//   POST os-api/user/wrap/agreement/{get,sign}, os-api/user/trusted/device, os-plat-api/wrap-user/authentication:
//        the held wrap agreement (signing the current version agrees to it), the held trusted-device flag, and a
//        new wrap token for each OAuth code not used before
//   GET  configx/epoch-sample/v3: the held stats sample config, as JSON in the common envelope
//   POST ziyan/regid/report-oversea: a push register id (protostuff RegisterIdReqDto, encrypted the same way) is kept
//   POST <stats host>/epoch/batch/v2  protostuff AppReportDto (one stat event)    -> 200, the event is kept
//   POST <stats host>/epoch/v1/file   a channel's data file (one JSON report a line) -> 200, its events are kept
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

import com.google.gson.Gson;
import com.pririvan.bean.DomainInfo;
import com.pririvan.bean.DomainIpInfo;
import com.pririvan.bean.DomainRequest;
import com.pririvan.bean.DomainResult;
import com.pririvan.report.dto.AppReportDto;
import com.pririvan.report.example.ExampleResponseV3;
import com.cyvonia.home.data.dto.AddCardReqDto;
import com.cyvonia.home.data.dto.AddCardRspDto;
import com.cyvonia.home.data.dto.AddCardRspDtoPbResult_AddCardRequest;
import com.cyvonia.home.data.dto.CardDetailDto;
import com.cyvonia.home.data.dto.CardDetailReqDto;
import com.cyvonia.home.data.dto.CardDetailRspDto;
import com.cyvonia.home.data.dto.CardDetailRspDtoPbResult_GetCardDetailRequest;
import com.cyvonia.home.data.dto.CardInfoDto;
import com.cyvonia.home.data.dto.CardTypeGroupDto;
import com.cyvonia.home.data.dto.CardTypeRspDto;
import com.cyvonia.home.data.dto.CardTypeRspDtoPbResult_GetCardTypeRequest;
import com.cyvonia.home.data.dto.DeleteCardReqDto;
import com.cyvonia.home.data.dto.DeleteCardRspDto;
import com.cyvonia.home.data.dto.DeleteCardRspDtoPbResult_DeleteCardRequest;
import com.cyvonia.home.data.dto.QueryHistoryCardPageResDto;
import com.cyvonia.home.data.dto.QueryHistoryCardReqDto;
import com.cyvonia.home.data.dto.QueryHistoryCardRspDto;
import com.cyvonia.home.data.dto.QueryHistoryCardRspDtoPbResult_QueryHistoryCardRequest;
import com.cyvonia.home.data.dto.UpdateCardReqDto;
import com.cyvonia.home.data.dto.UpdateCardRspDto;
import com.cyvonia.home.data.dto.UpdateCardRspDtoPbResult_UpdateCardRequest;
import com.cyvonia.baseui.card.data.dto.CardRspDto;
import com.cyvonia.baseui.card.data.dto.CardRspDtoPbResult_GetCardRequest;
import com.cyvonia.baseui.card.data.dto.TopicRspDto;
import com.cyvonia.myaccount.data.dto.req.AgreementSignReq;
import com.cyvonia.myaccount.data.dto.req.AuthenticationReq;
import com.cyvonia.myaccount.data.dto.rsp.AgreementGetRsp;
import com.cyvonia.myaccount.data.dto.rsp.AgreementGetRspPbResult_AgreementGetRequest;
import com.cyvonia.myaccount.data.dto.rsp.AgreementSignRsp;
import com.cyvonia.myaccount.data.dto.rsp.AgreementSignRspPbResult_AgreementSignRequest;
import com.cyvonia.myaccount.data.dto.rsp.AuthenticationRsp;
import com.cyvonia.myaccount.data.dto.rsp.AuthenticationRspPbResult_AuthenticationRequest;
import com.cyvonia.myaccount.data.dto.rsp.TrustedDeviceRsp;
import com.cyvonia.myaccount.data.dto.rsp.TrustedDeviceRspPbResult_TrustedDeviceRequest;
import com.cyvonia.api.dto.EmptyDto;
import com.cyvonia.network.response.ErrorResponse;
import com.cyvonia.network.response.OsNetStringResponse;
import com.cyvonia.taldalor.net.dto.RegisterIdReqDto;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import model.ConfigRequestBody;
import model.ConfigResponse;

public final class ApiServerStandIn {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 1;

    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Map<String, String> domains = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final List<AppReportDto> statEvents = new ArrayList<>();
    /** The card store: card id -> the card's fields, in the order added. */
    private final Map<String, Map<String, Object>> cards = new LinkedHashMap<>();
    private int nextCardId = 1;
    private final List<String> registerIds = new ArrayList<>();
    private int configVersion;
    private final List<TopicRspDto> frontTopics = new ArrayList<>();
    private final List<TopicRspDto> cardPackTopics = new ArrayList<>();
    private List<CardTypeGroupDto> cardTypes;
    private int cardLimit;
    /** The wrap agreement: its current version, title and content, and the version the user agreed to. */
    private String agreementVersion;
    private String agreementTitle;
    private String agreementContent;
    private String agreedVersion;
    private boolean trustedDevice;
    private ExampleResponseV3 sampleConfig;
    /** OAuth code -> the wrap token issued for it. */
    private final Map<String, String> wrapTokens = new LinkedHashMap<>();
    private HttpServer server;

    /** Starts on a free loopback port; returns the base URL, with its trailing slash. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/configx/v1/net", this::handleConfig);
        server.createContext("/gslb/parse/v1/domain", this::handleDomain);
        server.createContext("/os-api/card/pack/add", this::handleCardAdd);
        server.createContext("/os-api/card/pack/page-card-query", this::handleCardQuery);
        server.createContext("/os-api/card/pack/update", this::handleCardUpdate);
        server.createContext("/os-api/card/pack/delete", this::handleCardDelete);
        server.createContext("/os-api/page/major/front", exchange -> handlePage(exchange, frontTopics));
        server.createContext("/os-api/page/card/front", exchange -> handlePage(exchange, cardPackTopics));
        server.createContext("/os-api/card/pack/query-card-detail", this::handleCardDetail);
        server.createContext("/os-api/card/pack/query-type-config", this::handleCardTypes);
        server.createContext("/os-api/user/wrap/agreement/get", this::handleAgreementGet);
        server.createContext("/os-api/user/wrap/agreement/sign", this::handleAgreementSign);
        server.createContext("/os-api/user/trusted/device", this::handleTrustedDevice);
        server.createContext("/os-plat-api/wrap-user/authentication", this::handleAuthentication);
        server.createContext("/configx/epoch-sample/v3", this::handleSampleConfig);
        server.createContext("/ziyan/regid/report-oversea", this::handleRegisterId);
        server.createContext("/epoch/batch/v2", this::handleStatEvent);
        server.createContext("/epoch/v1/file", this::handleStatFile);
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

    /** The ids of the stored cards, in the order added. */
    public synchronized List<String> cardIds() {
        return new ArrayList<>(cards.keySet());
    }

    /** Sets the topic list the home feed answers with. */
    public synchronized void setFrontTopics(List<TopicRspDto> topics) {
        frontTopics.clear();
        frontTopics.addAll(topics);
    }

    /** Sets the topic list the card pack answers with. */
    public synchronized void setCardPackTopics(List<TopicRspDto> topics) {
        cardPackTopics.clear();
        cardPackTopics.addAll(topics);
    }

    /** Sets the card types offered and the most cards a user may hold. */
    public synchronized void setCardTypes(List<CardTypeGroupDto> groups, int limit) {
        cardTypes = new ArrayList<>(groups);
        cardLimit = limit;
    }

    /** Stores a card as card/pack/add does; returns its id. */
    public synchronized String addCard(String typeName, String subTypeName, String detail) {
        String id = String.valueOf(nextCardId++);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardId", id);
        card.put("typeName", typeName);
        card.put("subTypeName", subTypeName);
        card.put("detail", detail);
        card.put("addTime", System.currentTimeMillis());
        card.put("status", "ON");
        cards.put(id, card);
        return id;
    }

    /** Publishes a version of the wrap agreement; the user has to agree to it again. */
    public synchronized void putAgreement(String version, String title, String content) {
        agreementVersion = version;
        agreementTitle = title;
        agreementContent = content;
    }

    public synchronized void setTrustedDevice(boolean trusted) {
        trustedDevice = trusted;
    }

    /** The wrap tokens issued so far, in order. */
    public synchronized List<String> wrapTokens() {
        return new ArrayList<>(wrapTokens.values());
    }

    /** Sets the stats sample config the app fetches. */
    public synchronized void putSampleConfig(ExampleResponseV3 config) {
        sampleConfig = config;
    }

    private void handleSampleConfig(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            reply.put("success", sampleConfig != null);
            reply.put("data", sampleConfig);
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (key != null) {
            bytes = gcm(Cipher.ENCRYPT_MODE, key, bytes);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handlePage(HttpExchange exchange, List<TopicRspDto> topics) throws IOException {
        byte[] key = requestKey(exchange);
        EmptyDto body = readOs(exchange, key, EmptyDto.class);
        CardRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                data = new CardRspDto();
                data.setTopicList(new ArrayList<>(topics));
            }
        }
        writeOs(exchange, key, new CardRspDtoPbResult_GetCardRequest(), data);
    }

    private void handleCardDetail(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        CardDetailReqDto body = readOs(exchange, key, CardDetailReqDto.class);
        CardDetailRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                List<CardDetailDto> details = new ArrayList<>();
                for (Map<String, Object> card : cards.values()) {
                    if (matches(body.getCardId(), card.get("cardId")) && matches(body.getSubTypeName(), card.get("subTypeName"))
                            && matches(body.getStatus(), card.get("status"))) {
                        CardDetailDto detail = new CardDetailDto();
                        set(detail, "card", cardInfo(card));
                        details.add(detail);
                    }
                }
                data = new CardDetailRspDto();
                set(data, "cardDetail", details);
            }
        }
        writeOs(exchange, key, new CardDetailRspDtoPbResult_GetCardDetailRequest(), data);
    }

    private void handleCardTypes(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        EmptyDto body = readOs(exchange, key, EmptyDto.class);
        CardTypeRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null && cardTypes != null) {
                data = new CardTypeRspDto();
                set(data, "cardTypeList", new ArrayList<>(cardTypes));
                set(data, "totalLimitCount", cardLimit);
                set(data, "totalUserCount", cards.size());
            }
        }
        writeOs(exchange, key, new CardTypeRspDtoPbResult_GetCardTypeRequest(), data);
    }

    private void handleAgreementGet(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        EmptyDto body = readOs(exchange, key, EmptyDto.class);
        AgreementGetRsp data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null && agreementVersion != null) {
                data = new AgreementGetRsp();
                data.setPop(!agreementVersion.equals(agreedVersion));
                data.setAgreedVersion(agreedVersion);
                data.setCurrentVersion(agreementVersion);
                data.setTitle(agreementTitle);
                data.setContent(agreementContent);
            }
        }
        writeOs(exchange, key, new AgreementGetRspPbResult_AgreementGetRequest(), data);
    }

    private void handleAgreementSign(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        AgreementSignReq body = readOs(exchange, key, AgreementSignReq.class);
        AgreementSignRsp data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                boolean current = agreementVersion != null && agreementVersion.equals(body.getCurrentVersion());
                if (current) {
                    agreedVersion = agreementVersion;
                }
                data = new AgreementSignRsp();
                data.setResult(current);
            }
        }
        writeOs(exchange, key, new AgreementSignRspPbResult_AgreementSignRequest(), data);
    }

    private void handleTrustedDevice(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        EmptyDto body = readOs(exchange, key, EmptyDto.class);
        TrustedDeviceRsp data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                data = new TrustedDeviceRsp();
                data.setResult(trustedDevice);
            }
        }
        writeOs(exchange, key, new TrustedDeviceRspPbResult_TrustedDeviceRequest(), data);
    }

    private void handleAuthentication(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        AuthenticationReq body = readOs(exchange, key, AuthenticationReq.class);
        AuthenticationRsp data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null && !isEmpty(body.getCode()) && !wrapTokens.containsKey(body.getCode())) {
                String token = java.util.UUID.randomUUID().toString();
                wrapTokens.put(body.getCode(), token);
                data = new AuthenticationRsp();
                data.setWrapToken(token);
            }
        }
        writeOs(exchange, key, new AuthenticationRspPbResult_AuthenticationRequest(), data);
    }

    private void handleCardAdd(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        AddCardReqDto body = readOs(exchange, key, AddCardReqDto.class);
        AddCardRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null && !isEmpty(field(body, "subTypeName"))) {
                String id = addCard((String) field(body, "typeName"), (String) field(body, "subTypeName"), (String) field(body, "detail"));
                data = new AddCardRspDto();
                set(data, "cardId", id);
                set(data, "card", cardInfo(cards.get(id)));
            }
        }
        writeOs(exchange, key, new AddCardRspDtoPbResult_AddCardRequest(), data);
    }

    private void handleCardQuery(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        QueryHistoryCardReqDto body = readOs(exchange, key, QueryHistoryCardReqDto.class);
        QueryHistoryCardRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                List<CardInfoDto> matching = new ArrayList<>();
                for (Map<String, Object> card : cards.values()) {
                    if (matches(field(body, "subTypeName"), card.get("subTypeName"))
                            && matches(field(body, "status"), card.get("status"))) {
                        matching.add(cardInfo(card));
                    }
                }
                int pageNum = Math.max(1, (Integer) field(body, "pageNum"));
                int pageSize = Math.max(1, (Integer) field(body, "pageSize"));
                int from = Math.min(matching.size(), (pageNum - 1) * pageSize);
                int to = Math.min(matching.size(), from + pageSize);
                QueryHistoryCardPageResDto page = new QueryHistoryCardPageResDto();
                set(page, "total", matching.size());
                set(page, "pageNum", pageNum);
                set(page, "pageSize", pageSize);
                set(page, "totalPages", (matching.size() + pageSize - 1) / pageSize);
                data = new QueryHistoryCardRspDto();
                set(data, "cardDetail", new ArrayList<>(matching.subList(from, to)));
                set(data, "pageInfo", page);
            }
        }
        writeOs(exchange, key, new QueryHistoryCardRspDtoPbResult_QueryHistoryCardRequest(), data);
    }

    private void handleCardUpdate(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        UpdateCardReqDto body = readOs(exchange, key, UpdateCardReqDto.class);
        UpdateCardRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                Map<String, Object> card = cards.get(String.valueOf(field(body, "cardID")));
                if (card != null) {
                    card.put("detail", field(body, "detail"));
                }
                data = new UpdateCardRspDto();
                set(data, "result", card != null);
            }
        }
        writeOs(exchange, key, new UpdateCardRspDtoPbResult_UpdateCardRequest(), data);
    }

    private void handleCardDelete(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        DeleteCardReqDto body = readOs(exchange, key, DeleteCardReqDto.class);
        DeleteCardRspDto data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null) {
                data = new DeleteCardRspDto();
                set(data, "result", cards.remove(String.valueOf(field(body, "cardId"))) != null);
            }
        }
        writeOs(exchange, key, new DeleteCardRspDtoPbResult_DeleteCardRequest(), data);
    }

    /** The push register ids reported so far, in order. */
    public synchronized List<String> registerIds() {
        return new ArrayList<>(registerIds);
    }

    private void handleRegisterId(HttpExchange exchange) throws IOException {
        byte[] key = requestKey(exchange);
        RegisterIdReqDto body = readOs(exchange, key, RegisterIdReqDto.class);
        String data = null;
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (body != null && !isEmpty(body.getRegId())) {
                registerIds.add(body.getRegId());
                data = body.getRegId();
            }
        }
        writeOs(exchange, key, new OsNetStringResponse(), data);
    }

    private static boolean matches(Object wanted, Object value) {
        return isEmpty(wanted) || wanted.equals(value);
    }

    private static CardInfoDto cardInfo(Map<String, Object> card) {
        CardInfoDto info = new CardInfoDto();
        for (Map.Entry<String, Object> entry : card.entrySet()) {
            set(info, entry.getKey(), entry.getValue());
        }
        return info;
    }

    /** The key the app sent in X-Key (base64), or null for a plain request. */
    private static byte[] requestKey(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("X-Key");
        return isEmpty(header) ? null : java.util.Base64.getDecoder().decode(header);
    }

    private static byte[] gcm(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, key));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** The os-api request body as its DTO; null when it does not decrypt or decode. */
    private static <T> T readOs(HttpExchange exchange, byte[] key, Class<T> type) throws IOException {
        byte[] bytes = body(exchange);
        if (key != null && bytes.length > 0) {
            bytes = gcm(Cipher.DECRYPT_MODE, key, bytes);
        }
        return bytes == null ? null : decode(bytes, type);
    }

    /** The typed envelope: success with data, or a failure with code 400 when data is null. */
    private static <E> void writeOs(HttpExchange exchange, byte[] key, E envelope, Object data) throws IOException {
        try {
            envelope.getClass().getDeclaredField("success");
            set(envelope, "success", data != null);
        } catch (NoSuchFieldException e) {
            set(envelope, "isSuccess", data != null);
        }
        set(envelope, "data", data);
        if (data == null) {
            set(envelope, "errorResp", new ErrorResponse("400", "bad request"));
        }
        byte[] bytes = encode(envelope);
        if (key != null) {
            bytes = gcm(Cipher.ENCRYPT_MODE, key, bytes);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-protostuff; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The stat events uploaded so far (one at a time or in data files), in order. */
    public synchronized List<AppReportDto> statEvents() {
        return new ArrayList<>(statEvents);
    }

    private void handleStatEvent(HttpExchange exchange) throws IOException {
        AppReportDto event = read(exchange, AppReportDto.class);
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            if (event != null) {
                statEvents.add(event);
            }
        }
        writeEmpty(exchange, event == null ? 400 : 200);
    }

    private void handleStatFile(HttpExchange exchange) throws IOException {
        String[] lines = new String(body(exchange), java.nio.charset.StandardCharsets.UTF_8).split("\r\n");
        Gson gson = new Gson();
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            for (String line : lines) {
                if (!line.isEmpty()) {
                    statEvents.add(gson.fromJson(line, AppReportDto.class));
                }
            }
        }
        writeEmpty(exchange, 200);
    }

    private static void writeEmpty(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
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
        return decode(body(exchange), type);
    }

    private static <T> T decode(byte[] bytes, Class<T> type) {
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
    private static <T> byte[] encode(T message) {
        Schema<T> schema = RuntimeSchema.getSchema((Class<T>) message.getClass());
        return ProtostuffIOUtil.toByteArray(message, schema, LinkedBuffer.allocate(512));
    }

    private static <T> void write(HttpExchange exchange, T message) throws IOException {
        byte[] bytes = encode(message);
        exchange.getResponseHeaders().set("Content-Type", "application/x-protostuff; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request body, unzipped when the app sent it gzip-encoded. */
    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new java.util.zip.GZIPInputStream(in);
        }
        return readAll(in);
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
