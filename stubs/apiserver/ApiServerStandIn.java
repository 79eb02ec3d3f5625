// Stand-in for the app's API servers (they can't be had): a small HTTP server on 127.0.0.1 that
// tests and the start runner start. It answers, in the format the app's network layer reads and
// writes, from the state it holds:
//   POST configx/v1/net          protostuff ConfigRequestBody -> ConfigResponse (the held config groups)
//   POST gslb/parse/v1/domain    protostuff DomainRequest     -> DomainResult (the held domain -> address table)
//   POST os-api/card/pack/{add,page-card-query,update,delete}: the card store, in the os-api protocol: the body is
//        a protostuff request DTO, encrypted when the app sends its key in X-Key (AES-GCM under the key that
//        header carries, the key's bytes as nonce, as the app's cipher does); the reply is the request's typed
//        response envelope (success, data, errorResp), encrypted the same way
//   POST os-api/card/pack/check: a new card may be opened while the stored cards stay under the held limit
//   POST os-api/card/pack/analysis-card: a boarding pass's barcode text (IATA BCBP) -> its fields, or the stored card
//        of that sub type with the same content
//   A request carrying a wrap token (wtkn) the server expired is refused with WRAP_TOKEN_EXPIRED, one carrying a
//   revoked verify ticket (x-a-ticket) with VERIFY_TICKET_EXPIRED; one whose body
//   does not match its X-Body-Digest (base64 SHA-256 of the body as sent) is refused (400).
//   POST os-api/page/major/front, os-api/page/card/front: the held topic list of the home feed / the card pack (CardRspDto)
//   POST os-api/card/pack/query-card-detail: the stored cards matching the request; query-type-config: the held card
//        types, the held limit and the number of stored cards (refused while no card types are held)
//   POST os-api/user/wrap/agreement/{get,sign}, os-api/user/trusted/device, os-plat-api/wrap-user/authentication:
//        the held wrap agreement (signing the current version agrees to it), the held trusted-device flag, and a
//        new wrap token for each OAuth code not used before
//   POST wallet-card/ai/image/analysis: a picture for AI card recognition (octet stream, encrypted under the key in
//        "smat") -> a new media and analysis id (JSON envelope); os-api wallet-card/ai/image/result: the held state
//        and result of each analysis handed out
//   GET  os-api/config/version: the held app versions per channel
//   POST os-api/abtest/group-info: the held experiment group (group id, style) of the asked experiment; none held:
//        success with no data
//   GET  cfg/v1/vers: the held config versions (the network config's "v1-net" = the configx/v1/net version; the
//        JS-API config's " js-api-v2" = its version, once one is held)
//   GET  configx/epoch-sample/v3: the held stats sample config, as JSON in the common envelope
//   POST configx/v1/app-js-api/v2/pull: the held JS-API config (page domains and the JS methods each may call), as
//        JSON in the common envelope; none held: not successful
//   POST ziyan/regid/report-oversea: a push register id (protostuff RegisterIdReqDto, encrypted the same way) is kept
//   Every protostuff reply carries the held gate version (header fgv) once one is set.
//   Each os-api endpoint is one answer function (request DTO -> data, null or an ErrorResponse), served by os().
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
import java.util.Set;
import java.util.function.Supplier;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import com.google.gson.Gson;
import com.pririvan.bean.DomainInfo;
import com.pririvan.bean.DomainIpInfo;
import com.pririvan.bean.DomainRequest;
import com.pririvan.bean.DomainResult;
import com.pririvan.jsbridge.greenlist.JSConfigRspDto;
import com.pririvan.report.dto.AppReportDto;
import com.pririvan.report.example.ExampleResponseV3;
import com.cyvonia.home.data.dto.AIImageResultListRspDto;
import com.cyvonia.home.data.dto.AIImageResultListRspDtoPbResult_AIImageResultRequest;
import com.cyvonia.home.data.dto.AIImageResultReqDto;
import com.cyvonia.home.data.dto.AddCardReqDto;
import com.cyvonia.home.data.dto.AppUpgradeInfoDto;
import com.cyvonia.home.data.dto.AppUpgradeRspDto;
import com.cyvonia.home.data.dto.AppUpgradeRspDtoPbResult_AppUpgradeRequest;
import com.cyvonia.home.data.dto.AddCardRspDto;
import com.cyvonia.home.data.dto.AddCardRspDtoPbResult_AddCardRequest;
import com.cyvonia.home.data.dto.CardDetailDto;
import com.cyvonia.home.data.dto.CardDetailReqDto;
import com.cyvonia.home.data.dto.CardDetailRspDto;
import com.cyvonia.home.data.dto.CardDetailRspDtoPbResult_GetCardDetailRequest;
import com.cyvonia.home.data.dto.CardInfoDto;
import com.cyvonia.home.data.dto.CardTypeGroupDto;
import com.cyvonia.home.data.dto.CheckBoardingCardReqDto;
import com.cyvonia.home.data.dto.CheckBoardingCardRspDto;
import com.cyvonia.home.data.dto.CheckBoardingCardRspDtoPbResult_CheckBoardingCardRequest;
import com.cyvonia.home.data.dto.CustomCardAnalysisReqDto;
import com.cyvonia.home.data.dto.CustomCardAnalysisRspDto;
import com.cyvonia.home.data.dto.CustomCardAnalysisRspDtoPbResult_CustomCardAnalysisRequest;
import com.cyvonia.home.data.dto.CardTypeRspDto;
import com.cyvonia.home.data.dto.CardTypeRspDtoPbResult_GetCardTypeRequest;
import com.cyvonia.home.data.dto.DeleteCardReqDto;
import com.cyvonia.home.data.dto.ModelResultRspDto;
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
import com.cyvonia.home.data.dto.ABTestGroupInfoReqDto;
import com.cyvonia.home.data.dto.ABTestGroupInfoRspDto;
import com.cyvonia.home.data.dto.ABTestGroupInfoRspDtoPbResult_ABTestGroupInfoRequest;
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
import com.cyvonia.network.config.CfgCodeRsp;
import com.cyvonia.network.config.CfgCodeRspPbResult_CfgCodeRequest;
import com.cyvonia.network.config.CfgCodeVo;
import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;
import com.cyvonia.network.response.OsNetStringResponse;
import com.cyvonia.taldalor.net.dto.RegisterIdReqDto;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.config.ConfigManager;
import app.jsbridge.JsBridgeStorageImpl;
import model.ConfigRequestBody;
import model.ConfigResponse;

public final class ApiServerStandIn {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 1;
    /** os-api failure codes: the wrap token is no longer valid; the card limit is reached; the card text is not recognised. */
    public static final String WRAP_TOKEN_EXPIRED = "0101102101";
    public static final String VERIFY_TICKET_EXPIRED = "0100012017";
    public static final String CARD_LIMIT_REACHED = "0102012014";
    public static final String CARD_NOT_RECOGNISED = "0102012016";

    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Map<String, String> domains = new LinkedHashMap<>();
    private volatile Long gateVersion;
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
    private JSConfigRspDto jsApiConfig;
    /** OAuth code -> the wrap token issued for it. */
    private final Map<String, String> wrapTokens = new LinkedHashMap<>();
    /** AI card recognition: analysis id -> media id of each picture uploaded; the card sub type of each upload. */
    private final Map<String, String> aiAnalyses = new LinkedHashMap<>();
    private final List<String> aiUploads = new ArrayList<>();
    /** The state and result every analysis answers with (null: "PENDING", no result). */
    private String aiStatus;
    private String aiResult;
    private final Set<String> expiredWrapTokens = new java.util.HashSet<>();
    private final Set<String> expiredVerifyTickets = new java.util.HashSet<>();
    /** The app versions offered per channel (os-api/config/version); null: none. */
    private List<AppUpgradeInfoDto> versionInfo;
    /** The headers of the last os-api request to each path. */
    private final Map<String, Map<String, String>> lastHeaders = new LinkedHashMap<>();
    /** Experiment id -> the group the user is in (os-api/abtest/group-info). */
    private final Map<String, ABTestGroupInfoRspDto> experimentGroups = new LinkedHashMap<>();
    /** An os-api answer that succeeds with no data. */
    private static final Object NO_DATA = new Object();
    private HttpServer server;

    /** Starts on a free loopback port; returns the base URL, with its trailing slash. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/configx/v1/net", this::handleConfig);
        server.createContext("/gslb/parse/v1/domain", this::handleDomain);
        os("/os-api/card/pack/add", AddCardReqDto.class, AddCardRspDtoPbResult_AddCardRequest::new, this::cardAdd);
        os("/os-api/card/pack/page-card-query", QueryHistoryCardReqDto.class, QueryHistoryCardRspDtoPbResult_QueryHistoryCardRequest::new, this::cardQuery);
        os("/os-api/card/pack/update", UpdateCardReqDto.class, UpdateCardRspDtoPbResult_UpdateCardRequest::new, this::cardUpdate);
        os("/os-api/card/pack/delete", DeleteCardReqDto.class, DeleteCardRspDtoPbResult_DeleteCardRequest::new, this::cardDelete);
        os("/os-api/card/pack/check", CheckBoardingCardReqDto.class, CheckBoardingCardRspDtoPbResult_CheckBoardingCardRequest::new, this::cardCheck);
        os("/os-api/card/pack/analysis-card", CustomCardAnalysisReqDto.class, CustomCardAnalysisRspDtoPbResult_CustomCardAnalysisRequest::new, this::cardAnalysis);
        os("/os-api/page/major/front", EmptyDto.class, CardRspDtoPbResult_GetCardRequest::new, body -> page(frontTopics));
        os("/os-api/page/card/front", EmptyDto.class, CardRspDtoPbResult_GetCardRequest::new, body -> page(cardPackTopics));
        os("/os-api/card/pack/query-card-detail", CardDetailReqDto.class, CardDetailRspDtoPbResult_GetCardDetailRequest::new, this::cardDetail);
        os("/os-api/card/pack/query-type-config", EmptyDto.class, CardTypeRspDtoPbResult_GetCardTypeRequest::new, body -> cardTypes());
        os("/os-api/user/wrap/agreement/get", EmptyDto.class, AgreementGetRspPbResult_AgreementGetRequest::new, body -> agreement());
        os("/os-api/user/wrap/agreement/sign", AgreementSignReq.class, AgreementSignRspPbResult_AgreementSignRequest::new, this::agreementSign);
        os("/os-api/user/trusted/device", EmptyDto.class, TrustedDeviceRspPbResult_TrustedDeviceRequest::new, body -> trustedDevice());
        os("/os-plat-api/wrap-user/authentication", AuthenticationReq.class, AuthenticationRspPbResult_AuthenticationRequest::new, this::authentication);
        os("/ziyan/regid/report-oversea", RegisterIdReqDto.class, OsNetStringResponse::new, this::registerId);
        server.createContext("/wallet-card/ai/image/analysis", this::handleAiUpload);
        os("/wallet-card/ai/image/result", AIImageResultReqDto.class, AIImageResultListRspDtoPbResult_AIImageResultRequest::new, this::aiResults);
        os("/os-api/config/version", EmptyDto.class, AppUpgradeRspDtoPbResult_AppUpgradeRequest::new, body -> new AppUpgradeRspDto(versionInfo));
        os("/os-api/abtest/group-info", ABTestGroupInfoReqDto.class, ABTestGroupInfoRspDtoPbResult_ABTestGroupInfoRequest::new,
                body -> experimentGroups.containsKey(body.getExpId()) ? experimentGroups.get(body.getExpId()) : NO_DATA);
        os("/cfg/v1/vers", EmptyDto.class, CfgCodeRspPbResult_CfgCodeRequest::new, body -> configVersions());
        server.createContext("/configx/epoch-sample/v3", this::handleSampleConfig);
        server.createContext("/configx/v1/app-js-api/v2/pull", this::handleJsApiConfig);
        server.createContext("/epoch/batch/v2", this::handleStatEvent);
        server.createContext("/epoch/v1/file", this::handleStatFile);
        server.start();
        return baseUrl();
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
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

    /** Stamps this gate version (header fgv) on every protostuff reply from now on. */
    public void setGateVersion(long version) {
        gateVersion = version;
    }

    /** The paths asked so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The headers (names in any case) of the last os-api request to this path, or null. */
    public synchronized Map<String, String> headersOf(String path) {
        return lastHeaders.get(path);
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

    /** Sets a stored card's safe level ("lock", "forcedLock": the app asks for the screen lock first). */
    public synchronized void setCardSafeLevel(String cardId, String safeLevel) {
        cards.get(cardId).put("safeLevel", safeLevel);
    }

    /** Sets a stored card's status ("ON", "EXPIRED" for an archived card, ...). */
    public synchronized void setCardStatus(String cardId, String status) {
        cards.get(cardId).put("status", status);
    }

    /** Sets the app versions offered (os-api/config/version); null: none. */
    public synchronized void setVersionInfo(List<AppUpgradeInfoDto> list) {
        versionInfo = list == null ? null : new ArrayList<>(list);
    }

    /** Publishes a version of the wrap agreement; the user has to agree to it again. */
    public synchronized void putAgreement(String version, String title, String content) {
        agreementVersion = version;
        agreementTitle = title;
        agreementContent = content;
    }

    /** Puts the user in this group of the experiment, with the style its detail names. */
    public synchronized void setExperimentGroup(String expId, String groupId, String style) {
        experimentGroups.put(expId, new ABTestGroupInfoRspDto(groupId,
                new com.google.gson.Gson().toJson(java.util.Collections.singletonMap("style", style))));
    }

    public synchronized void setTrustedDevice(boolean trusted) {
        trustedDevice = trusted;
    }

    /** The wrap tokens issued so far, in order. */
    public synchronized List<String> wrapTokens() {
        return new ArrayList<>(wrapTokens.values());
    }

    /** Expires every wrap token issued so far: requests that carry one (wtkn) are refused with WRAP_TOKEN_EXPIRED. */
    public synchronized void expireWrapTokens() {
        expiredWrapTokens.addAll(wrapTokens.values());
    }

    /** The account side revoked this identity-verification ticket: requests carrying it (x-a-ticket) are refused with VERIFY_TICKET_EXPIRED. */
    public synchronized void expireVerifyTicket(String ticket) {
        expiredVerifyTickets.add(ticket);
    }

    /** Sets the stats sample config the app fetches. */
    public synchronized void putSampleConfig(ExampleResponseV3 config) {
        sampleConfig = config;
    }

    private void handleSampleConfig(HttpExchange exchange) throws IOException {
        writeHeld(exchange, () -> sampleConfig);
    }

    /** Answers the JSON envelope with what the stand-in holds (success false while it holds nothing). */
    private void writeHeld(HttpExchange exchange, Supplier<Object> held) throws IOException {
        byte[] key = requestKey(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            Object data = held.get();
            reply.put("success", data != null);
            reply.put("data", data);
        }
        writeJson(exchange, key, reply);
    }

    /** Sets the JS-API config the app pulls; its version is the one the config versions name. */
    public synchronized void putJsApiConfig(JSConfigRspDto config) {
        jsApiConfig = config;
    }

    private void handleJsApiConfig(HttpExchange exchange) throws IOException {
        writeHeld(exchange, () -> jsApiConfig);
    }

    /** Sets the state ("SUCCESS", "FAILED", ...) and result JSON that every AI analysis answers with. */
    public synchronized void setAiImageResult(String status, String resultJson) {
        aiStatus = status;
        aiResult = resultJson;
    }

    /** The card sub type of each AI picture upload received, in order. */
    public synchronized List<String> aiUploads() {
        return new ArrayList<>(aiUploads);
    }

    /**
     * A picture for AI card recognition (octet stream, encrypted under the key in "smat" as the
     * os-api bodies are): a new media and analysis id, in the common JSON envelope.
     */
    private void handleAiUpload(HttpExchange exchange) throws IOException {
        String smat = exchange.getRequestHeaders().getFirst("smat");
        byte[] key = isEmpty(smat) ? null : java.util.Base64.getDecoder().decode(smat);
        byte[] picture = body(exchange);
        if (key != null && picture.length > 0) {
            picture = gcm(Cipher.DECRYPT_MODE, key, picture);
        }
        String subType = null;
        String query = exchange.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("cardSubType=")) {
                subType = param.substring("cardSubType=".length());
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath());
            reply.put("success", picture != null && picture.length > 0);
            if (picture == null || picture.length == 0) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", "400");
                error.put("msg", "no picture");
                reply.put("error", error);
            } else {
                aiUploads.add(subType);
                int n = aiAnalyses.size() + 1;
                aiAnalyses.put("analysis-" + n, "media-" + n);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("mediaId", "media-" + n);
                data.put("analysisId", "analysis-" + n);
                data.put("subType", subType);
                reply.put("data", data);
            }
        }
        writeJson(exchange, key, reply);
    }

    private static void writeJson(HttpExchange exchange, byte[] key, Map<String, Object> reply) throws IOException {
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

    /** Each analysis id handed out by an upload answers with the held state; unknown ids have no entry. */
    private AIImageResultListRspDto aiResults(AIImageResultReqDto body) {
        List<ModelResultRspDto> results = new ArrayList<>();
        for (String analysisId : body.getMediaIdList() == null ? new ArrayList<String>() : body.getMediaIdList()) {
            String mediaId = aiAnalyses.get(analysisId);
            if (mediaId != null) {
                results.add(new ModelResultRspDto(analysisId, mediaId, aiStatus == null ? "PENDING" : aiStatus, null, null, null,
                        aiStatus == null ? null : aiResult, null, null));
            }
        }
        return new AIImageResultListRspDto(results);
    }

    /** The answer of one os-api endpoint to its request DTO: the reply's data, null (refused, 400) or an ErrorResponse (refused with its code). */
    private interface OsAnswer<Q> {
        Object answer(Q body);
    }

    /**
     * Serves an os-api endpoint: the request DTO is read (decrypted with the X-Key key), the answer
     * computed under the server's lock and sent back in the request's typed envelope. A request
     * carrying a wrap token this server expired (wtkn) or a revoked verify ticket (x-a-ticket) is
     * refused with WRAP_TOKEN_EXPIRED / VERIFY_TICKET_EXPIRED.
     */
    private <Q> void os(String path, Class<Q> type, Supplier<BaseOsNetResponse<?>> envelope, OsAnswer<Q> answer) {
        server.createContext(path, exchange -> {
            byte[] key = requestKey(exchange);
            byte[] bytes = body(exchange);
            Q body = intact(exchange, bytes) ? readOs(bytes, key, type) : null;
            String wrapToken = exchange.getRequestHeaders().getFirst("wtkn");
            String verifyTicket = exchange.getRequestHeaders().getFirst("x-a-ticket");
            Object data;
            synchronized (this) {
                log.add(exchange.getRequestURI().getPath());
                Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
                lastHeaders.put(exchange.getRequestURI().getPath(), headers);
                if (wrapToken != null && expiredWrapTokens.contains(wrapToken)) {
                    data = new ErrorResponse(WRAP_TOKEN_EXPIRED, "wrap token expired");
                } else if (verifyTicket != null && expiredVerifyTickets.contains(verifyTicket)) {
                    data = new ErrorResponse(VERIFY_TICKET_EXPIRED, "verify ticket expired");
                } else {
                    data = body == null ? null : answer.answer(body);
                }
            }
            writeOs(exchange, key, envelope.get(), data);
        });
    }

    private CardRspDto page(List<TopicRspDto> topics) {
        CardRspDto data = new CardRspDto();
        data.setTopicList(new ArrayList<>(topics));
        return data;
    }

    private CardDetailRspDto cardDetail(CardDetailReqDto body) {
        List<CardDetailDto> details = new ArrayList<>();
        for (Map<String, Object> card : cards.values()) {
            if (matches(body.getCardId(), card.get("cardId")) && matches(body.getSubTypeName(), card.get("subTypeName"))
                    && matches(body.getStatus(), card.get("status"))) {
                CardDetailDto detail = new CardDetailDto();
                set(detail, "card", cardInfo(card));
                details.add(detail);
            }
        }
        CardDetailRspDto data = new CardDetailRspDto();
        set(data, "cardDetail", details);
        return data;
    }

    private CardTypeRspDto cardTypes() {
        if (cardTypes == null) {
            return null;
        }
        CardTypeRspDto data = new CardTypeRspDto();
        set(data, "cardTypeList", new ArrayList<>(cardTypes));
        set(data, "totalLimitCount", cardLimit);
        set(data, "totalUserCount", cards.size());
        return data;
    }

    private AgreementGetRsp agreement() {
        if (agreementVersion == null) {
            return null;
        }
        AgreementGetRsp data = new AgreementGetRsp();
        data.setPop(!agreementVersion.equals(agreedVersion));
        data.setAgreedVersion(agreedVersion);
        data.setCurrentVersion(agreementVersion);
        data.setTitle(agreementTitle);
        data.setContent(agreementContent);
        return data;
    }

    private AgreementSignRsp agreementSign(AgreementSignReq body) {
        boolean current = agreementVersion != null && agreementVersion.equals(body.getCurrentVersion());
        if (current) {
            agreedVersion = agreementVersion;
        }
        AgreementSignRsp data = new AgreementSignRsp();
        data.setResult(current);
        return data;
    }

    private TrustedDeviceRsp trustedDevice() {
        TrustedDeviceRsp data = new TrustedDeviceRsp();
        data.setResult(trustedDevice);
        return data;
    }

    private AuthenticationRsp authentication(AuthenticationReq body) {
        if (isEmpty(body.getCode()) || wrapTokens.containsKey(body.getCode())) {
            return null;
        }
        String token = java.util.UUID.randomUUID().toString();
        wrapTokens.put(body.getCode(), token);
        AuthenticationRsp data = new AuthenticationRsp();
        data.setWrapToken(token);
        return data;
    }

    private AddCardRspDto cardAdd(AddCardReqDto body) {
        if (isEmpty(field(body, "subTypeName"))) {
            return null;
        }
        String id = addCard((String) field(body, "typeName"), (String) field(body, "subTypeName"), (String) field(body, "detail"));
        AddCardRspDto data = new AddCardRspDto();
        set(data, "cardId", id);
        set(data, "card", cardInfo(cards.get(id)));
        return data;
    }

    private QueryHistoryCardRspDto cardQuery(QueryHistoryCardReqDto body) {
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
        QueryHistoryCardRspDto data = new QueryHistoryCardRspDto();
        set(data, "cardDetail", new ArrayList<>(matching.subList(from, to)));
        set(data, "pageInfo", page);
        return data;
    }

    private UpdateCardRspDto cardUpdate(UpdateCardReqDto body) {
        Map<String, Object> card = cards.get(String.valueOf(field(body, "cardID")));
        if (card != null) {
            card.put("detail", field(body, "detail"));
        }
        UpdateCardRspDto data = new UpdateCardRspDto();
        set(data, "result", card != null);
        return data;
    }

    private DeleteCardRspDto cardDelete(DeleteCardReqDto body) {
        DeleteCardRspDto data = new DeleteCardRspDto();
        set(data, "result", cards.remove(String.valueOf(field(body, "cardId"))) != null);
        return data;
    }

    /** A new card may be opened while the stored cards stay under the held limit (none held: no limit). */
    private Object cardCheck(CheckBoardingCardReqDto body) {
        if (cardTypes != null && cards.size() >= cardLimit) {
            return new ErrorResponse(CARD_LIMIT_REACHED, "card limit reached");
        }
        return new CheckBoardingCardRspDto(true);
    }

    /**
     * A boarding pass's barcode text (IATA BCBP, "M1..."): a stored card of that sub type with the
     * same content is named (a duplicate); otherwise its fields are read from the text.
     */
    private Object cardAnalysis(CustomCardAnalysisReqDto body) {
        String content = body.getContent();
        if (content == null || !content.startsWith("M1") || content.length() < 52) {
            return new ErrorResponse(CARD_NOT_RECOGNISED, "not a boarding pass");
        }
        Gson gson = new Gson();
        CustomCardAnalysisRspDto data = new CustomCardAnalysisRspDto();
        for (Map<String, Object> card : cards.values()) {
            String detail = (String) card.get("detail");
            if (matches(body.getSubTypeName(), card.get("subTypeName")) && detail != null && detail.trim().startsWith("{")
                    && content.equals(gson.fromJson(detail, Map.class).get("content"))) {
                data.setCardId((String) card.get("cardId"));
                data.setAlreadyDetail(detail);
                return data;
            }
        }
        Map<String, Object> pass = new LinkedHashMap<>();
        pass.put("passengerName", content.substring(2, 22).trim());
        pass.put("departurePoint", content.substring(30, 33).trim());
        pass.put("destination", content.substring(33, 36).trim());
        pass.put("airlineName", content.substring(36, 39).trim());
        pass.put("flightNumber", content.substring(39, 44).trim());
        pass.put("julianDate", content.substring(44, 47).trim());
        pass.put("seatNumber", content.substring(48, 52).trim());
        pass.put("content", content);
        data.setDetail(gson.toJson(pass));
        return data;
    }

    /** The push register ids reported so far, in order. */
    public synchronized List<String> registerIds() {
        return new ArrayList<>(registerIds);
    }

    private String registerId(RegisterIdReqDto body) {
        if (isEmpty(body.getRegId())) {
            return null;
        }
        registerIds.add(body.getRegId());
        return body.getRegId();
    }

    /** The held config versions: the network config's ("v1-net") moves on with every change; the JS-API config's is its own. */
    private CfgCodeRsp configVersions() {
        List<CfgCodeVo> list = new ArrayList<>();
        list.add(new CfgCodeVo(ConfigManager.NET_VERSION_KEY, String.valueOf(configVersion)));
        if (jsApiConfig != null) {
            list.add(new CfgCodeVo(JsBridgeStorageImpl.VERSION_KEY, jsApiConfig.getVersion()));
        }
        return new CfgCodeRsp(list);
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
    private static <T> T readOs(byte[] bytes, byte[] key, Class<T> type) {
        if (key != null && bytes.length > 0) {
            bytes = gcm(Cipher.DECRYPT_MODE, key, bytes);
        }
        return bytes == null ? null : decode(bytes, type);
    }

    /** A body sent with a digest (X-Body-Digest: base64 SHA-256 of the body as sent) must match it. */
    private static boolean intact(HttpExchange exchange, byte[] bytes) {
        String digest = exchange.getRequestHeaders().getFirst("X-Body-Digest");
        try {
            return isEmpty(digest) || digest.equals(java.util.Base64.getEncoder().encodeToString(
                    java.security.MessageDigest.getInstance("SHA-256").digest(bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The typed envelope: success with data, or a failure with the ErrorResponse given, or code 400 when data is null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void writeOs(HttpExchange exchange, byte[] key, BaseOsNetResponse envelope, Object data) throws IOException {
        boolean success = data != null && !(data instanceof ErrorResponse);
        envelope.setSuccess(success);
        if (success) {
            envelope.setData(data == NO_DATA ? null : data);
        } else {
            envelope.setErrorResp(data instanceof ErrorResponse ? (ErrorResponse) data : new ErrorResponse("400", "bad request"));
        }
        byte[] bytes = encode(envelope);
        if (key != null) {
            bytes = gcm(Cipher.ENCRYPT_MODE, key, bytes);
        }
        protostuffHeaders(exchange);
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

    /** The protostuff replies' headers: their content type, and the held gate version once one is set. */
    private void protostuffHeaders(HttpExchange exchange) {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protostuff; charset=UTF-8");
        if (gateVersion != null) {
            exchange.getResponseHeaders().set("fgv", String.valueOf(gateVersion));
        }
    }

    private <T> void write(HttpExchange exchange, T message) throws IOException {
        byte[] bytes = encode(message);
        protostuffHeaders(exchange);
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
