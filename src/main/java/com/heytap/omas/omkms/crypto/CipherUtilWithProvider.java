/*
 * Encrypts and decrypts business data, and wraps or unwraps AES keys, either through a named JCA
 * provider or through the WbkitAndr white-box routines. Decryption parses a JSON Pack, runs
 * PackChecker, then branches on the header key type. "WB" payloads go to decryptWb. For
 * "SessionKey" payloads, the DEK carried in the header nonce is first unwrapped with the local KEK
 * by decryptCmsWithSessionKey, and the payload is then decrypted with it by decryptSessionKey.
 * Encryption branches on the UserInitInfo key type to encryptWb or encryptSessionData, and each
 * returns a Pack JSON holding header, payload and signature strings. The only instance state is
 * the provider name fixed at construction; checkAlgorithm limits algorithms to four AES-256 modes
 * and checkPadding limits padding to "NoPadding".
 */
package com.heytap.omas.omkms.crypto;

import checker.PackChecker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.heytap.omas.omkms.data.ClientParams;
import com.heytap.omas.omkms.data.KmsConfig;
import com.heytap.omas.omkms.data.UserInitInfo;
import com.heytap.omas.omkms.exception.AuthenticationException;
import com.heytap.omas.omkms.exception.NoSuchAlgorithmException;
import com.heytap.omas.omkms.exception.NoSuchPaddingException;
import com.heytap.omas.omkms.feature.KekProvider;
import com.heytap.omas.omkms.feature.NetApiHelper;
import com.heytap.omas.omkms.manager.WbKeyManager;
import com.heytap.omas.omkms.utils.AppInfoManager;
import com.heytap.omas.omkms.utils.ByteUtils;
import com.heytap.omas.omkms.utils.JsonUtil2;
import app.util6.Logger;
import com.heytap.omas.proto.Omkms3;
import com.heytap.omas.wb.WbkitAndr;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用指定Provider进行加解密
 */
public class CipherUtilWithProvider implements CipherUtil2 {
    private static final String TAG = "CipherUtilWithProvider";
    /**
     * JCA provider name passed to every Cipher.getInstance call in this class; the constructor
     * guarantees it is neither null nor empty.
     */
    private final String provider;
    /**
     * Provider name for which CipherUtil.ensureProvider is invoked, both at construction and again
     * before each Cipher lookup.
     */
    private static final String OMAS_PROVIDER = "OMAS";

    /**
     * Key-type strings compared against Header.getKeyType when decrypting and
     * UserInitInfo.getKeyType when encrypting; any other value makes the public entry points log
     * and return null.
     */
    private static final String WB_KEY_TYPE = "WB";
    private static final String SESSION_KEY_TYPE = "SessionKey";


    /**
     * Private so that getInstance is the only way to build one; a null or empty provider fails
     * here with IllegalArgumentException instead of failing later inside Cipher.getInstance.
     */
    private CipherUtilWithProvider(String provider) {
        if (TextUtils.isEmpty(provider)) {
            throw new IllegalArgumentException("provider string cannot be null or empty.");
        }

        Logger.debug(TAG, "CipherUtilWithProvider: provider:" + provider);

        // Only the "OMAS" name triggers CipherUtil.ensureProvider; any other provider name is
        // stored as given and resolved by the JCA at each Cipher.getInstance call.
        if (OMAS_PROVIDER.equals(provider)) {
            CipherUtil.ensureProvider();
        }

        this.provider = provider;

    }


    /**
     * Maps a padding name to the integer passed to the white-box OFB/CTR/CFB routines. "NoPadding"
     * is the only accepted value and yields 0; any other name throws NoSuchPaddingException. A
     * null argument fails earlier, with NullPointerException from the string switch.
     */
    private static int checkPadding(String paddingMode) throws NoSuchPaddingException {
        switch (paddingMode) {
            case "NoPadding":
                return 0;

            default:
                throw new NoSuchPaddingException(
                        "Padding mode error,secKitClient not support mode:" + paddingMode);
        }
    }


    /**
     * Builds a new instance on every call with no caching, so the "OMAS" provider check in the
     * constructor runs each time.
     */
    public static final CipherUtilWithProvider getInstance(String provider) {
        return new CipherUtilWithProvider(provider);
    }


    /**
     * Returns the clear bytes, or null when the key type is unknown, the local KEK is missing or a
     * cipher step fails. A null context, empty pack string or null userInitInfo throws
     * IllegalArgumentException. kekProvider is not null-checked here; it is handed to PackChecker
     * and, for session keys, read for the local KEK.
     */
    @Override
    public byte[] decryptBusinessData(Context context, String packJsonString, UserInitInfo userInitInfo,
        KekProvider kekProvider)
            throws NoSuchPaddingException, NoSuchAlgorithmException, AuthenticationException {
        if (context == null) {
            throw new IllegalArgumentException("businessDataDecrypt: context cannot be null.");
        }

        if (TextUtils.isEmpty(packJsonString)) {
            Logger.error(TAG, "businessDataDecrypt: packJsonString cannot be nul.");
            throw new IllegalArgumentException(
                    "businessDataDecrypt: packJsonString cannot be null or empty.");
        }

        if (userInitInfo == null) {
            Logger.error(TAG, "businessDataDecrypt: userInitInfo must cannot be null.");
            throw new IllegalArgumentException("businessDataDecrypt: userInitInfo cannot be null.");
        }

        // JSON syntax errors from either fromJson call, for the pack or the nested nonce, are
        // turned into AuthenticationException so callers see a bad ciphertext rather than a parser
        // error.
        try {
            Omkms3.Pack pack = JsonUtil2.fromJson(packJsonString, Omkms3.Pack.class);
            // PackChecker.check runs on the parsed pack before any key is touched, so whatever it
            // rejects never reaches a cipher.
            PackChecker.check(pack, userInitInfo, kekProvider);
            Omkms3.Header header = pack.getHeader();
            Omkms3.CMSEncryptedData cmsEncryptedData = pack.getPayload();

            // The key type comes from the pack header, so the sender decides which path is taken;
            // an unrecognised value falls through to the default branch and the method returns
            // null.
            switch (header.getKeyType()) {
                case WB_KEY_TYPE:
                    Logger.info(TAG, "businessDataDecrypt: KeyType:" + header.getKeyType());
                    return decryptWb(context, cmsEncryptedData, userInitInfo.getClientParams());

                case SESSION_KEY_TYPE:
                    Logger.info(TAG, "businessDataDecrypt: KeyType:" + header.getKeyType());
                    // The header nonce is itself a JSON-encoded NonceClass; its encrypted DEK is a
                    // CMSEncryptedData produced by encryptCmsData under the local KEK.
                    Omkms3.NonceClass nonceClass =
                            JsonUtil2.fromJson(header.getNonce(), Omkms3.NonceClass.class);

                    byte[] localKek = kekProvider.getLocalKek();

                    // A missing or empty local KEK makes the method return null rather than throw,
                    // so callers cannot tell this case from a failed decryption.
                    if (localKek == null || localKek.length == 0) {
                        Logger.error(TAG,
                                "businessDataDecrypt: fatal error,cannot found local "
                                        + "kek,always should not take place.");
                        return null;
                    }

                    // Two steps: AES-GCM unwraps the DEK with the local KEK, and that DEK then
                    // decrypts the payload. If the unwrap fails it returns null, and
                    // decryptSessionKey turns that null key into a null result.
                    byte[] originSessionKey = decryptCmsWithSessionKey(nonceClass.getEncryptedDek(), localKek);
                    return decryptSessionKey(cmsEncryptedData, originSessionKey);

                default:
                    Logger.error(TAG, "businessDataEncrypt: Unexpected keyType value: "
                            + header.getKeyType());
            }

            return null;
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "businessDataDecrypt: " + e);
            throw new AuthenticationException("cipherText invalid.");
        }
    }


    /**
     * Returns the Pack JSON string, or null on bad input or an unknown key type. Unlike
     * decryptBusinessData, a null plainText or userInitInfo is logged and answered with null
     * instead of an exception. An empty plainText array is accepted.
     */
    @Override
    public String encryptBusinessData(Context context, byte[] plainText, String alg, String padding,
        UserInitInfo userInitInfo, @NonNull KekProvider kekProvider)
            throws NoSuchPaddingException, NoSuchAlgorithmException {
        if (plainText == null || userInitInfo == null) {
            Logger.error(TAG, "businessDataEncrypt: parameters invalid.");
            return null;
        }

        // The key type is taken from the caller's UserInitInfo; the chosen branch writes its own
        // header, so the matching decrypt path can read the type back from the pack.
        switch (userInitInfo.getKeyType()) {
            case WB_KEY_TYPE:
                Logger.info(TAG, "businessDataEncrypt: KeyType:" + WB_KEY_TYPE);
                return encryptWb(context, plainText, alg, padding,
                        userInitInfo.getClientParams());

            case SESSION_KEY_TYPE:
                Logger.info(TAG, "businessDataEncrypt: KeyType:" + SESSION_KEY_TYPE);
                return encryptSessionData(context, plainText, alg, padding, userInitInfo,
                        kekProvider);

            default:
                Logger.error(TAG, "businessDataEncrypt: Unexpected keyType value: "
                        + userInitInfo.getKeyType());
        }

        return null;
    }


    /**
     * 检查加密算法是否支持
     */
    private void checkAlgorithm(String algorithm) throws NoSuchAlgorithmException {

        // Null and empty strings are rejected first, with the same exception type as an
        // unsupported name.
        if (TextUtils.isEmpty(algorithm)) {
            throw new NoSuchAlgorithmException("algorithm cannot be null or empty.");
        }

        // Matching is exact and case-sensitive; for example "aes-256-gcm" or "AES-256-CBC" both
        // throw NoSuchAlgorithmException.
        if (!"AES-256-CFB".equals(algorithm)
                && !"AES-256-OFB".equals(algorithm)
                && !"AES-256-CTR".equals(algorithm)
                && !"AES-256-GCM".equals(algorithm)) {
            throw new NoSuchAlgorithmException(
                    "Algorithm error,secKitClient not support alg:" + algorithm);
        }

        Logger.info(TAG, "checkAlgorithm: support this algorithm:" + algorithm);
    }


    /**
     * Builds a session-key Pack. DEK and MK are each wrapped with the local KEK via encryptCmsData
     * and stored as JSON in a NonceClass. The plaintext is encrypted with the DEK in the requested
     * mode, a session header carrying the ticket and nonce is generated, and header plus payload
     * are signed with the MK. Cipher and JSON failures are logged and yield null; the algorithm
     * and padding exceptions named in the throws clause reach the caller.
     */
    private String encryptSessionData(Context context, byte[] plainText, String algorithm,
        String paddingMode, UserInitInfo userInitInfo, KekProvider kekProvider)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A null context throws, while a null plainText or userInitInfo only logs and returns
        // null.
        if (context == null) {
            throw new IllegalArgumentException("wbEncrypt: context cannot be null.");
        }

        if (plainText == null) {
            Logger.error(TAG, "wbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        if (userInitInfo == null) {
            Logger.error(TAG, "wbEncrypt: userInitInfo must cannot be null.");
            return null;
        }

        try {
            // The KEK is not checked here; when it is null, encryptCmsData returns null and the
            // null check below stops the method.
            byte[] localKek = kekProvider.getLocalKek();
            // Both DEK and MK arrive as Base64 (NO_WRAP) strings in the ServiceSessionInfo and are
            // decoded to raw bytes before wrapping.
            Omkms3.CMSEncryptedData cmsEncryptedDek = encryptCmsData(
                    Base64.decode(userInitInfo.getServiceSessionInfo().getDek(),
                            Base64.NO_WRAP), localKek);
            Omkms3.CMSEncryptedData cmsEncryptedMk = encryptCmsData(Base64.decode(
                    userInitInfo.getServiceSessionInfo().getMk(), Base64.NO_WRAP), localKek);

            // Either wrap failing ends the method with null, because the header nonce needs both
            // wrapped keys.
            if (cmsEncryptedDek == null || cmsEncryptedMk == null) {
                Logger.error(TAG,
                        "sessionEncrypt: commProtoCmsEncrypt return null,slways shopuld not take place.");
                return null;
            }

            String encryptedDekString = JsonUtil2.toJson(cmsEncryptedDek, Omkms3.CMSEncryptedData.class);
            String encryptedMkString = JsonUtil2.toJson(cmsEncryptedMk, Omkms3.CMSEncryptedData.class);
            Omkms3.NonceClass nonceClass = Omkms3.NonceClass.newBuilder()
                .setEncryptedDekString(encryptedDekString)
                .setEncryptedMkString(encryptedMkString)
                .build();
            // The finished nonce is a JSON string holding two more JSON strings, which is why
            // decryptBusinessData parses the header nonce as a second, separate step.
            String nonceStr = JsonUtil2.toJson(nonceClass, Omkms3.NonceClass.class);

            ClientParams clientParams = userInitInfo.getClientParams();
            KmsConfig kmsConfig = clientParams.getKmsConfig();
            Omkms3.ServiceSessionInfo serviceSessionInfo = userInitInfo.getServiceSessionInfo();

            if (serviceSessionInfo == null) {
                Logger.error(TAG,
                        "sessionEncrypt: enServiceSessionInfo is null, should not take place  always.");
                return null;
            }

            // A 12-byte IV is the GCM nonce size passed to GCMParameterSpec, and the 16 random
            // bytes become GCM additional data; the stream modes allocate their own 16-byte IVs
            // instead.
            byte[] iv = new byte[12];
            byte[] aad = new byte[16];
            // Algorithm and padding are validated only after both keys have been wrapped, so an
            // unsupported choice still costs two GCM operations before it throws.
            checkAlgorithm(algorithm);
            int paddingModeValue = checkPadding(paddingMode);
            Omkms3.CMSEncryptedData cmsEncryptData = null;

            // This first fill of iv is overwritten in the GCM branch, which draws a fresh one
            // right before use.
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);

            // The device-id and app-name string is built only for the log line that follows and
            // goes into no encrypted or signed field.
            String account = new String(kmsConfig.getDeviceId()) + "-" + new String(
                    kmsConfig.getAppName());
            Logger.info(TAG, "sessionEncrypt: account=" + account);

            Cipher cipher;
            Omkms3.CMSEncryptedData.Builder builder;
            byte[] encryptedContext;
            // CTR/CFB/OFB 模式使用16字节IV
            byte[] modeIv;
            // This default is the padding name written into the GCM payload; the CTR, CFB and OFB
            // branches write "NoPadding" directly.
            String paddingName = "NoPadding";
            Logger.info(TAG, "sessionEncrypt: algorithm=" + algorithm);

            // Runs again before the Cipher lookups below, so the "OMAS" provider check is repeated
            // on every encryption as well as at construction.
            if (OMAS_PROVIDER.equals(provider)) {
                CipherUtil.ensureProvider();
            }

            // Dispatch needs an exact match; checkAlgorithm has already narrowed algorithm to
            // these four names, so the default branch is not reached from here.
            switch (algorithm) {
                case "AES-256-GCM":
                    // Each mode accepts only "NoPadding"; checkPadding has already thrown for
                    // anything else, so paddingModeValue is 0 here and the AES/GCM/NoPadding
                    // transformation is the one used.
                    if ("NoPadding".equals(paddingMode)) {
                        if (paddingModeValue == 0) {
                            cipher = Cipher.getInstance("AES/GCM/NoPadding", provider);
                        } else {
                            cipher = Cipher.getInstance("AES/GCM/PKCS5Padding", provider);
                            paddingName = "PKCS7Padding";
                        }

                        // Fresh random IV and AAD are drawn for every call, so encrypting the same
                        // plaintext twice gives different ciphertexts and tags.
                        secureRandom.nextBytes(iv);
                        secureRandom.nextBytes(aad);

                        // The Base64 DEK is decoded again as the AES key; its decoded length (16,
                        // 24 or 32 bytes) decides the AES key size, and any other length makes
                        // init throw InvalidKeyException, which is caught below.
                        cipher.init(Cipher.ENCRYPT_MODE,
                                new SecretKeySpec(
                                        Base64.decode(serviceSessionInfo.getDek(), Base64.NO_WRAP),
                                        "AES"), new GCMParameterSpec(128, iv));
                        cipher.updateAAD(aad);
                        // JCA GCM returns ciphertext followed by the 128-bit tag; for a 20-byte
                        // plaintext doFinal gives 36 bytes, split into 20 bytes of ciphertext and
                        // a 16-byte tag.
                        byte[] cipherWithTag = cipher.doFinal(plainText);
                        byte[] encryptedData = new byte[cipherWithTag.length - 16];
                        byte[] tag = new byte[16];
                        System.arraycopy(cipherWithTag, 0, encryptedData, 0, encryptedData.length);
                        System.arraycopy(cipherWithTag, encryptedData.length, tag, 0, tag.length);

                        // Tag and AAD are stored as separate Base64 fields; decryptSessionKey
                        // concatenates ciphertext and tag again and replays the AAD before
                        // doFinal.
                        cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(encryptedData, Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding(paddingName)
                            .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                            .setTag(Base64.encodeToString(tag, Base64.NO_WRAP))
                            .setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                            .build();

                    } else {
                        Logger.error(TAG,
                                "sessionEncrypt: paddingMode error,GCM not support such padding:"
                                        + paddingMode);
                        throw new NoSuchPaddingException("AES-GCM only support NoPadding.");
                    }
                    break;

                case "AES-256-CTR":
                    if ("NoPadding".equals(paddingMode)) {
                        cipher = Cipher.getInstance("AES/CTR/NoPadding", provider);

                        // CTR, CFB and OFB each use a 16-byte IV, one AES block, drawn fresh for
                        // that call.
                        modeIv = new byte[16];
                        secureRandom.nextBytes(modeIv);

                        cipher.init(Cipher.ENCRYPT_MODE,
                                new SecretKeySpec(
                                        Base64.decode(serviceSessionInfo.getDek(), Base64.NO_WRAP),
                                        "AES"), new IvParameterSpec(modeIv));
                        // With NoPadding in these stream modes the ciphertext is exactly as long
                        // as the plaintext, and no tag or AAD is produced.
                        encryptedContext = cipher.doFinal(plainText);

                        builder = Omkms3.CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(encryptedContext, Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding("NoPadding");
                        // cipher.getIV returns the IV the cipher was initialised with, which is
                        // modeIv here.
                        cmsEncryptData = builder.setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).build();

                    } else {
                        Logger.error(TAG,
                                "sessionEncrypt: paddingMode error,CTR not support such padding:"
                                        + paddingMode);
                        throw new NoSuchPaddingException("AES-CTR only support NoPadding.");
                    }
                    break;

                case "AES-256-CFB":
                    if ("NoPadding".equals(paddingMode)) {
                        cipher = Cipher.getInstance("AES/CFB/NoPadding", provider);

                        modeIv = new byte[16];
                        secureRandom.nextBytes(modeIv);

                        cipher.init(Cipher.ENCRYPT_MODE,
                            new SecretKeySpec(Base64.decode(serviceSessionInfo.getDek(), Base64.NO_WRAP),
                            "AES"),
                            new IvParameterSpec(modeIv));
                        encryptedContext = cipher.doFinal(plainText);

                        builder = Omkms3.CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(encryptedContext, Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding("NoPadding");
                        cmsEncryptData = builder.setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                            .build();

                    } else {
                        Logger.error(TAG,
                                "sessionEncrypt: paddingMode error,CFB not support such padding:"
                                        + paddingMode);
                        throw new NoSuchPaddingException("AES-CFB only support NoPadding.");
                    }
                    break;

                case "AES-256-OFB":
                    if ("NoPadding".equals(paddingMode)) {
                        cipher = Cipher.getInstance("AES/OFB/NoPadding", provider);

                        modeIv = new byte[16];
                        secureRandom.nextBytes(modeIv);

                        cipher.init(Cipher.ENCRYPT_MODE,
                                new SecretKeySpec(
                                        Base64.decode(serviceSessionInfo.getDek(), Base64.NO_WRAP),
                                        "AES"), new IvParameterSpec(modeIv));
                        encryptedContext = cipher.doFinal(plainText);

                        builder = Omkms3.CMSEncryptedData.newBuilder().setEncryptedData(Base64.encodeToString(encryptedContext, Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding("NoPadding");
                        cmsEncryptData =
                                builder.setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                                        .build();

                    } else {
                        Logger.error(TAG,
                                "sessionEncrypt: paddingMode error,OFB not support such padding:"
                                        + paddingMode);
                        throw new NoSuchPaddingException("AES-OFB only support NoPadding.");
                    }
                    break;

                default:
                    break;
            }

            Logger.info(TAG, "sessionEncrypt: algorithm:" + algorithm + ",paddingMode:" + paddingMode);

            // The header is generated from clientParams, the session ticket and the nonce JSON,
            // then serialised; header and payload are kept as JSON strings because the signature
            // below is computed over their bytes.
            String header = JsonUtil2.toJson(NetApiHelper.genSessionHeader(context, clientParams,
                    serviceSessionInfo.getTicket(), nonceStr), Omkms3.Header.class);
            String payload = JsonUtil2.toJson(cmsEncryptData, Omkms3.CMSEncryptedData.class);
            // The signature covers the header bytes and payload bytes, keyed with the decoded MK;
            // getBytes uses the platform default charset, so any verifier has to serialise the
            // same strings the same way.
            String signature = JsonUtil2.toJson(SignatureUtil.sign(header.getBytes(), payload.getBytes(),
                    Base64.decode(serviceSessionInfo.getMk(), Base64.NO_WRAP)), Omkms3.CMSSignedData.class);

            // The Pack nests three JSON strings (header, payload, signature) inside one outer JSON
            // object.
            return JsonUtil2.toJson(Omkms3.Pack.newBuilder().setHeader(header)
                .setPayload(payload)
                .setSignature(signature)
                .build(), Omkms3.Pack.class);
        } catch (java.security.NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException |
                 javax.crypto.NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | NoSuchProviderException
                 | JsonSyntaxException | ProviderException e) {
            // JCA failures such as a bad key length or an unknown provider, and JSON syntax
            // errors, are logged and reported as null instead of being thrown.
            Logger.error(TAG, "sessionEncrypt: " + e);
            return null;
        }
    }


    /**
     * Decrypts a payload with a raw session key in any of the four modes. It throws
     * AuthenticationException when the IV, ciphertext or, for GCM, AAD or tag are missing; it
     * returns null on a null input or any cipher failure, including a GCM tag mismatch.
     */
    private byte[] decryptSessionKey(Omkms3.CMSEncryptedData cmsEncryptedData, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException, AuthenticationException {

        try {
            if (cmsEncryptedData == null) {
                Logger.error(TAG, "sessionKeyDecrypt: cmsEncryptedData cannot be null.");
                return null;
            }

            // An empty key is treated like a null one, which covers a failed DEK unwrap in
            // decryptBusinessData.
            if (key == null || key.length == 0) {
                Logger.error(TAG, "sessionKeyDecrypt: serviceSessionInfo cannot be null.");
                return null;
            }

            String algorithm = cmsEncryptedData.getAlg();
            // Both checks run on values read from the ciphertext. Since checkPadding accepts only
            // "NoPadding", the CTR, CFB and OFB branches below always pick their NoPadding
            // transformation.
            checkAlgorithm(cmsEncryptedData.getAlg());
            checkPadding(cmsEncryptedData.getPadding());
            byte[] clearTextBytes = null;

            // Missing fields are reported as AuthenticationException, a malformed message, rather
            // than as a cipher error returning null.
            if (TextUtils.isEmpty(cmsEncryptedData.getIv())) {
                Logger.error(TAG, "sessionKeyDecrypt: fail,iv cannot be null or empty.");
                throw new AuthenticationException(
                        "cipher text invalid,iv cannot be null or empty.");
            }

            if (TextUtils.isEmpty(cmsEncryptedData.getEncryptedData())) {
                Logger.error(TAG,
                        "sessionKeyDecrypt: fail,encrypted content cannot be null or empty.");
                throw new AuthenticationException(
                        "cipher text invalid,encrypted content cannot be null or empty.");
            }

            Logger.info(TAG, "sessionKeyDecrypt: algorithm:" + algorithm + ",paddingMode:"
                    + cmsEncryptedData.getPadding());

            if (OMAS_PROVIDER.equals(provider)) {
                CipherUtil.ensureProvider();
            }

            Cipher cipher;
            String transformation;
            switch (algorithm) {
                case "AES-256-GCM":

                    // GCM always uses the NoPadding transformation, whatever padding name the
                    // payload carries.
                    transformation = "AES/GCM/NoPadding";
                    Logger.info(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation, provider);
                    byte[] iv = Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP);
                    // AAD and tag are required here for GCM, whereas decryptCmsWithSessionKey
                    // treats an empty AAD as optional.
                    if (TextUtils.isEmpty(cmsEncryptedData.getAad())) {
                        throw new AuthenticationException(
                                "cipher text invalid,aad cannot be bull or empty.");
                    }

                    if (cmsEncryptedData.getTag() == null || cmsEncryptedData.getTag().length() == 0) {
                        throw new AuthenticationException(
                                "cipher text invalid,tag cannot be bull or empty.");
                    }

                    GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                    // JCA GCM decryption expects the tag appended to the ciphertext, so the two
                    // Base64 fields are decoded and joined before doFinal.
                    byte[] ctWithTagBytes = ByteUtils.concat(
                            Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP),
                            Base64.decode(cmsEncryptedData.getTag(), Base64.NO_WRAP));
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
                    if (!TextUtils.isEmpty(cmsEncryptedData.getAad())) {
                        cipher.updateAAD(Base64.decode(cmsEncryptedData.getAad(), Base64.NO_WRAP));
                    }

                    // doFinal verifies the tag against ciphertext and AAD; a mismatch raises
                    // AEADBadTagException, a BadPaddingException, which the catch below turns into
                    // a null return.
                    clearTextBytes = cipher.doFinal(ctWithTagBytes);
                    break;

                case "AES-256-CTR":
                    transformation = "PKCS7Padding".equals(cmsEncryptedData.getPadding())
                            ? "AES/CTR/PKCS5Padding"
                            : "AES/CTR/NoPadding";
                    Logger.info(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation, provider);

                    // The stream modes need only the key and the 16-byte IV from the payload;
                    // nothing authenticates these ciphertexts, so a wrong key yields wrong bytes
                    // rather than an error.
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                            new IvParameterSpec(
                                    Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));

                    clearTextBytes = cipher.doFinal(
                           Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP));
                    break;

                case "AES-256-CFB":
                    transformation = "PKCS7Padding".equals(cmsEncryptedData.getPadding())
                            ? "AES/CFB/PKCS5Padding"
                            : "AES/CFB/NoPadding";
                    Logger.info(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation, provider);

                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                            new IvParameterSpec(
                                    Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));

                    clearTextBytes = cipher.doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP));
                    break;

                case "AES-256-OFB":

                    transformation = "PKCS7Padding".equals(cmsEncryptedData.getPadding())
                            ? "AES/OFB/PKCS5Padding"
                            : "AES/OFB/NoPadding";
                    Logger.info(TAG, "sessionKeyDecrypt: transformation=" + transformation);

                    cipher = Cipher.getInstance(transformation, provider);
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                            new IvParameterSpec(
                                    Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));

                    clearTextBytes = cipher.doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP));
                    break;
                    
                default:
                    throw new NoSuchAlgorithmException(
                            "Osec Cipher not support this algorithm:" + algorithm);
            }

            if (clearTextBytes == null) {
                Logger.error(TAG, "sessionKeyDecrypt: fail.");
                return null;
            }

            return clearTextBytes;
        } catch (java.security.NoSuchAlgorithmException | BadPaddingException |
                 InvalidKeyException | InvalidAlgorithmParameterException |
                 IllegalBlockSizeException | javax.crypto.NoSuchPaddingException |
                 NoSuchProviderException | ProviderException e) {
            // Only the exception message is logged, and the caller gets null rather than an
            // exception.
            Logger.error(TAG, "sessionKeyDecrypt: Cipher exception:" + e.getMessage());
            return null;
        }
    }


    /**
     * Wraps clearText with AES-GCM under sessionKey, using a fresh 12-byte IV, 16 random AAD bytes
     * and a 128-bit tag, and records the algorithm as "AES-256-GCM" and the padding as
     * "NoPadding". encryptSessionData uses it to wrap the DEK and MK under the local KEK. A null
     * input or any exception, such as a key that is not 16, 24 or 32 bytes, gives null.
     */
    @Override
    public Omkms3.CMSEncryptedData encryptCmsData(byte[] clearText, byte[] sessionKey) {
        if (clearText == null || sessionKey == null) {
            Logger.error(TAG, "commProtoCmsEncrypt: Parameters invalid.");
            return null;
        }

        try {
            byte[] iv = new byte[12];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);
            byte[] aad = new byte[16];
            secureRandom.nextBytes(aad);
            byte[] tagBytes;
            Omkms3.CMSEncryptedData cmsEncryptData;

            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
            SecretKeySpec secretKeySpec = new SecretKeySpec(sessionKey, "AES");

            Cipher cipher;
            byte[] encryptedContext;
            byte[] encryptedOnlyContext;

            if (OMAS_PROVIDER.equals(provider)) {
                CipherUtil.ensureProvider();
            }

            cipher = Cipher.getInstance("AES/GCM/NoPadding", provider);

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
            cipher.updateAAD(aad);
            encryptedContext = cipher.doFinal(clearText);
            // The last 16 bytes of the JCA output are the tag. An empty clearText gives 16 output
            // bytes, so encLength is 0 and encryptedData is an empty Base64 string.
            int encLength = encryptedContext.length - 16;
            encryptedOnlyContext = new byte[encLength];
            tagBytes = new byte[16];
            System.arraycopy(encryptedContext, 0, encryptedOnlyContext, 0, encLength);
            System.arraycopy(encryptedContext, encLength, tagBytes, 0, tagBytes.length);

            cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                .setEncryptedData(Base64.encodeToString(encryptedOnlyContext, Base64.NO_WRAP))
                .setAlg("AES-256-GCM")
                .setPadding("NoPadding")
                .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                .setTag(Base64.encodeToString(tagBytes, Base64.NO_WRAP))
                .setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                .build();

            // The whole structure, including Base64 IV, AAD, tag and ciphertext, is written to the
            // info log on every call.
            Logger.info(TAG, "commProtoCmsEncrypt: " + cmsEncryptData.toString());

            return cmsEncryptData;
        } catch (Exception e) {
            Logger.error(TAG, "commProtoCmsEncrypt: " + e);
            return null;
        }
    }


    /**
     * Reverses encryptCmsData: the ciphertext and tag are decoded and joined, the IV from the
     * structure builds the GCMParameterSpec, and the AAD is replayed only when present. Every
     * failure, including a tag mismatch, bad Base64 or a missing field, is caught and returned as
     * null.
     */
    @Nullable
    @Override
    public byte[] decryptCmsWithSessionKey(Omkms3.CMSEncryptedData cmsEncryptedData, byte[] secretKey) {
        if (cmsEncryptedData == null) {
            Logger.error(TAG, "commProtoCmsSessionKeyDecrypt: cmsEncryptedData cannot be null.");
            return null;
        }

        if (secretKey == null || secretKey.length == 0) {
            Logger.error(TAG, "commProtoCmsSessionKeyDecrypt: secretKey cannot be null or empty.");
            return null;
        }

        try {
            byte[] clearText;
            byte[] encryptContext = Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP);

            byte[] ctWithTagBytes = ByteUtils.concat(encryptContext, Base64.decode(cmsEncryptedData.getTag(), Base64.NO_WRAP));
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");

            Cipher cipher;

            if (OMAS_PROVIDER.equals(provider)) {
                CipherUtil.ensureProvider();
            }

            cipher = Cipher.getInstance("AES/GCM/NoPadding", provider);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
                    new GCMParameterSpec(128, Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));

            if (!TextUtils.isEmpty(cmsEncryptedData.getAad())) {
                // Decoding the AAD string's bytes gives the same result as decoding the string
                // itself, as the other methods do.
                cipher.updateAAD(Base64.decode(cmsEncryptedData.getAad().getBytes(), Base64.NO_WRAP));
            }

            clearText = cipher.doFinal(ctWithTagBytes);

            return clearText;
        } catch (Exception e) {
            Logger.error(TAG, "commProtoCmsSessionKeyDecrypt: " + e);
            return null;
        }
    }


    /**
     * Decrypts a GCM CMS structure with the white-box library, keyed by the app id and key and by
     * the white-box id, key id and version from KmsConfig. A null context throws; other missing
     * inputs, an empty result or any exception give null.
     */
    @Nullable
    @Override
    public byte[] decryptCmsWithWb(Context context, ClientParams initParamData,
        Omkms3.CMSEncryptedData cmsEncryptedData) {
        if (context == null) {
            throw new IllegalArgumentException("commProtoCmsWbDecrypt: context cannot be null.");
        }

        if (cmsEncryptedData == null) {
            Logger.error(TAG, "commProtoCmsWbDecrypt: cmsEncryptedData must cannot be null.");
            return null;
        }

        if (initParamData == null) {
            Logger.error(TAG, "commProtoCmsWbDecrypt: initParamData must cannot be null.");
            return null;
        }

        try {
            byte[] decryptedBytes;
            byte[] encryptContext = Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP);
            // Tag, IV and AAD are read without empty checks; a missing field makes a call here
            // throw, and the catch below turns that into null.
            byte[] tag = Base64.decode(cmsEncryptedData.getTag().getBytes(), Base64.NO_WRAP);

            byte[] ctWithTagBytes = ByteUtils.concat(encryptContext, tag);

            decryptedBytes = WbkitAndr.WBkit_AES_GCM_decrypt(
                    initParamData.getAppId(),
                    initParamData.getAppKey(),
                    Base64.decode(cmsEncryptedData.getIv().getBytes(), Base64.NO_WRAP),
                    ctWithTagBytes,
                    Base64.decode(cmsEncryptedData.getAad().getBytes(), Base64.NO_WRAP),
                    initParamData.getKmsConfig().getWbId(),
                    initParamData.getKmsConfig().getWbKeyId(),
                    initParamData.getKmsConfig().getWbVersion());

            // The key manager is told about the decryption before the result is checked, so it is
            // notified after failed attempts as well.
            WbKeyManager.getInstance().onDecryptDone(context, initParamData.getKmsConfig());

            // An empty result counts as failure, so an empty plaintext cannot be told apart from a
            // failed decryption.
            if (decryptedBytes == null || decryptedBytes.length == 0) {
                Logger.error(TAG, "commProtoCmsWbDecrypt: WBkit_AES_GCM_decrypt fail.");
                return null;
            }

            return decryptedBytes;
        } catch (Exception e) {
            Logger.error(TAG, "commProtoCmsWbDecrypt: Exception:" + e);
            return null;
        }
    }


    /**
     * Encrypts with the white-box GCM routine using a fresh 12-byte IV and 16 random AAD bytes,
     * then splits the result into ciphertext and a 16-byte tag. Its CMS structure has the same
     * layout as encryptCmsData's, so decryptCmsWithWb can read it back.
     */
    @Override
    public Omkms3.CMSEncryptedData encryptCmsWithWb(Context context, byte[] plainText,
        ClientParams initParamData) {
        if (context == null) {
            throw new IllegalArgumentException("commProtoCmsWbEncrypt: context cannot be null.");
        }

        if (plainText == null || initParamData == null) {
            Logger.error(TAG, "commProtoCmsWbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        try {
            Omkms3.CMSEncryptedData cmsEncryptData;
            byte[] encryptedContext;
            byte[] encryptedOnlyContext;
            byte[] tagBytes;

            byte[] iv = new byte[12];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);

            byte[] aad = new byte[16];
            secureRandom.nextBytes(aad);

            encryptedContext = WbkitAndr.WBkit_AES_GCM_encrypt(
                    initParamData.getAppId(),
                    initParamData.getAppKey(),
                    iv, plainText, aad, initParamData.getKmsConfig().getWbId(),
                    initParamData.getKmsConfig().getWbKeyId(),
                    initParamData.getKmsConfig().getWbVersion());

            // onEncryptDone runs before the null check, so it is called even when the white-box
            // call returns null.
            WbKeyManager.getInstance().onEncryptDone(context, initParamData.getKmsConfig());

            if (encryptedContext == null) {
                Logger.error(TAG, "commProtoCmsWbEncrypt: WBkit_AES_GCM_encrypt fail.");
                return null;
            }

            // The result is taken to end in a 16-byte tag; a result shorter than 16 bytes gives a
            // negative array size, whose exception is caught and turned into null.
            int encLength = encryptedContext.length - 16;
            encryptedOnlyContext = new byte[encLength];
            tagBytes = new byte[16];
            System.arraycopy(encryptedContext, 0, encryptedOnlyContext, 0, encLength);
            System.arraycopy(encryptedContext, encLength, tagBytes, 0, tagBytes.length);

            cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                .setEncryptedData(Base64.encodeToString(encryptedOnlyContext, Base64.NO_WRAP))
                .setAlg("AES-256-GCM")
                .setPadding("NoPadding")
                .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                .setTag(Base64.encodeToString(tagBytes, Base64.NO_WRAP))
                .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                .build();
            Logger.info(TAG, "commProtoCmsWbEncrypt: " + cmsEncryptData.toString());

            return cmsEncryptData;
        } catch (Exception e) {
            Logger.error(TAG, "commProtoCmsWbEncrypt: " + e);
            return null;
        }
    }


    /**
     * Decrypts a "WB" payload with the white-box routine that matches its algorithm. Missing IV or
     * ciphertext, and for GCM missing AAD or tag, raise AuthenticationException. Exceptions from
     * the white-box calls are not caught here and reach decryptBusinessData's caller.
     * onDecryptDone runs only after a non-null result.
     */
    private byte[] decryptWb(Context context, Omkms3.CMSEncryptedData cmsEncryptData,
        ClientParams clientParams) throws NoSuchAlgorithmException, NoSuchPaddingException, AuthenticationException {
        if (context == null) {
            throw new IllegalArgumentException("wbDecrypt: context cannot be null.");
        }

        if (cmsEncryptData == null) {
            Logger.error(TAG, "wbDecrypt: cmsEncryptedData cannot be null or empty.");
            return null;
        }

        if (clientParams == null) {
            Logger.error(TAG, "wbDecrypt: userInitInfo must cannot be null.");
            return null;
        }

        Logger.info(TAG, "wbDecrypt: " + cmsEncryptData.toString());

        String algorithm = cmsEncryptData.getAlg();
        checkAlgorithm(cmsEncryptData.getAlg());
        // The padding integer (always 0, since only "NoPadding" passes) is forwarded to the OFB,
        // CFB and CTR white-box routines; the GCM routine takes none.
        int paddingMode = checkPadding(cmsEncryptData.getPadding());
        byte[] decryptedBytes = null;

        if (TextUtils.isEmpty(cmsEncryptData.getIv())) {
            Logger.error(TAG, "sessionKeyDecrypt: fail,iv cannot be null or empty.");
            throw new AuthenticationException("cipher text invalid,iv cannot be null or empty.");
        }

        if (TextUtils.isEmpty(cmsEncryptData.getEncryptedData())) {
            Logger.error(TAG, "sessionKeyDecrypt: fail,encrypted content cannot be null or empty.");
            throw new AuthenticationException(
                    "cipher text invalid,encrypted content cannot be null or empty.");
        }

        Logger.info(TAG, "wbDecrypt: algorithm:" + algorithm + ",paddingMode:" + cmsEncryptData.getPadding());

        byte[] ctWithTagBytes;
        switch (algorithm) {
            case "AES-256-GCM":
                if (TextUtils.isEmpty(cmsEncryptData.getAad())) {
                    throw new AuthenticationException(
                            "cipher text invalid,aad cannot be bull or empty.");
                }

                if (TextUtils.isEmpty(cmsEncryptData.getTag())) {
                    throw new AuthenticationException(
                            "cipher text invalid,tag cannot be bull or empty.");
                }

                // The tag is appended after the ciphertext, matching the layout encryptWb splits
                // apart, because the white-box GCM decrypt takes them as one buffer.
                byte[] tag = Base64.decode(cmsEncryptData.getTag(), Base64.NO_WRAP);
                byte[] encryptContext = Base64.decode(cmsEncryptData.getEncryptedData(), Base64.NO_WRAP);
                if (tag != null) {
                    ctWithTagBytes = new byte[encryptContext.length + tag.length];
                    System.arraycopy(encryptContext, 0, ctWithTagBytes, 0, encryptContext.length);
                    System.arraycopy(tag, 0, ctWithTagBytes, encryptContext.length, tag.length);
                } else {
                    ctWithTagBytes = Base64.decode(cmsEncryptData.getEncryptedData(), Base64.NO_WRAP);
                }

                // The IV and AAD are decoded from the payload; encryptWb writes a 16-byte IV for
                // GCM, so the IV length here is whatever the payload carries.
                decryptedBytes =  WbkitAndr.WBkit_AES_GCM_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptData.getIv(), Base64.NO_WRAP),
                        ctWithTagBytes,
                        Base64.decode(cmsEncryptData.getAad(), Base64.NO_WRAP),
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                if (decryptedBytes == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-GCM decrypt fail.");
                    return null;
                }

                WbKeyManager.getInstance().onDecryptDone(context, clientParams.getKmsConfig());
                return decryptedBytes;

            // The OFB, CFB and CTR branches carry no tag or AAD; a null result returns null
            // without notifying the key manager.
            case "AES-256-OFB":
                decryptedBytes = WbkitAndr.WBkit_AES_OFB_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptData.getIv(), Base64.NO_WRAP),
                        Base64.decode(cmsEncryptData.getEncryptedData(), Base64.NO_WRAP),
                        paddingMode,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                if (decryptedBytes == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-OFB decrypt fail.");
                    return null;
                }

                WbKeyManager.getInstance().onDecryptDone(context, clientParams.getKmsConfig());
                return decryptedBytes;

            case "AES-256-CFB":
                decryptedBytes = WbkitAndr.WBkit_AES_CFB_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptData.getIv(), Base64.NO_WRAP),
                        Base64.decode(cmsEncryptData.getEncryptedData(), Base64.NO_WRAP),
                        paddingMode,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());

                if (decryptedBytes == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-CFB decrypt fail.");
                    return null;
                }

                WbKeyManager.getInstance().onDecryptDone(context, clientParams.getKmsConfig());
                return decryptedBytes;

            case "AES-256-CTR":
                decryptedBytes = WbkitAndr.WBkit_AES_CTR_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptData.getIv(), Base64.NO_WRAP),
                        Base64.decode(cmsEncryptData.getEncryptedData(), Base64.NO_WRAP),
                        paddingMode,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                if (decryptedBytes == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-CTR decrypt fail.");
                    return null;
                }

                WbKeyManager.getInstance().onDecryptDone(context, clientParams.getKmsConfig());
                return decryptedBytes;

            default:
                throw new NoSuchAlgorithmException(
                        "SecKitClient Not support this algorithm:" + algorithm);
        }
    }


    /**
     * Encrypts with the white-box routine for the chosen mode and returns a Pack JSON, or null on
     * a bad input or a failed white-box call. The header comes from genWbHeader with the app's
     * current time, and the signature is computed from clientParams over the header bytes followed
     * by the payload bytes. Unsupported algorithm or padding throws.
     */
    private String encryptWb(Context context, byte[] plainText, String algorithm, String paddingMode,
        ClientParams clientParams) throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (context == null) {
            throw new IllegalArgumentException("wbEncrypt: context cannot be null.");
        }

        if (plainText == null) {
            Logger.error(TAG, "wbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        if (clientParams == null) {
            Logger.error(TAG, "wbEncrypt: initParamData must cannot be null.");
            return null;
        }

        // One random 16-byte IV is used for every mode, GCM included, and is written into the
        // payload so decryptWb can read it back.
        byte[] iv = new byte[16];
        byte[] encryptedContext = null;
        Omkms3.CMSEncryptedData cmsEncryptData = null;
        checkAlgorithm(algorithm);
        int paddingModeValue = checkPadding(paddingMode);

        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(iv);
        byte[] aad;

        // The account string is used only for logging.
        String account = new String(clientParams.getKmsConfig().getDeviceId()) + "-" + new String(
                clientParams.getKmsConfig().getAppName());

        Logger.info(TAG, "wbEncrypt: account=" + account);

        Logger.info(TAG, "wbEncrypt: alg=" + algorithm + ",paddingMode=" + paddingMode);

        switch (algorithm) {
            case "AES-256-GCM":
                // Only GCM draws AAD; the stream-mode payloads leave the AAD and tag fields unset.
                aad = new byte[16];
                secureRandom.nextBytes(aad);

                encryptedContext = WbkitAndr.WBkit_AES_GCM_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv, plainText, aad,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());

                if (encryptedContext == null || encryptedContext.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_GCM_encrypt fail.alg:" + algorithm
                            + ",padding:" + paddingMode);
                    return null;
                }

                // The white-box GCM output ends with a 16-byte tag; for a 10-byte plaintext the
                // 26-byte result splits into 10 bytes of ciphertext and 16 bytes of tag.
                int enc_len = encryptedContext.length - 16;
                byte[] tagBytes = new byte[16];
                System.arraycopy(encryptedContext, enc_len, tagBytes, 0, tagBytes.length);
                byte[] cipherOnly = new byte[encryptedContext.length - 16];
                System.arraycopy(encryptedContext, 0, cipherOnly, 0, encryptedContext.length - 16);

                // The padding field stores the caller's padding name, which checkPadding has
                // limited to "NoPadding".
                cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                    .setAlg(algorithm)
                    .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                    .setTag(Base64.encodeToString(tagBytes, Base64.NO_WRAP))
                    .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                    .setPadding(paddingMode)
                    .setEncryptedData(Base64.encodeToString(cipherOnly, Base64.NO_WRAP))
                    .build();
                break;

            case "AES-256-OFB":
                encryptedContext = WbkitAndr.WBkit_AES_OFB_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv, plainText, paddingModeValue,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                
                // Stream-mode output is stored whole, since there is no tag to split off; an empty
                // result, which an empty plaintext would also give, is treated as failure.
                if (encryptedContext == null || encryptedContext.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_OFB_encrypt fail.alg:" + algorithm
                            + ",padding:" + paddingMode);
                    return null;
                }

                cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(
                                Base64.encodeToString(encryptedContext, Base64.NO_WRAP))
                        .build();

                break;

            case "AES-256-CTR":
                encryptedContext = WbkitAndr.WBkit_AES_CTR_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv, plainText, paddingModeValue,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                if (encryptedContext == null || encryptedContext.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_CTR_encrypt fail.alg:" + algorithm
                            + ",padding:" + paddingMode);
                    return null;
                }

                cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                    .setAlg(algorithm)
                    .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                    .setPadding(paddingMode)
                    .setEncryptedData(Base64.encodeToString(encryptedContext, Base64.NO_WRAP))
                    .build();
                break;

            case "AES-256-CFB":
                encryptedContext =
                        WbkitAndr.WBkit_AES_CFB_encrypt(
                                clientParams.getAppId(),
                                clientParams.getAppKey(),
                                iv, plainText, paddingModeValue,
                                clientParams.getKmsConfig().getWbId(),
                                clientParams.getKmsConfig().getWbKeyId(),
                                clientParams.getKmsConfig().getWbVersion());
                if (encryptedContext == null || encryptedContext.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_CFB_encrypt fail.alg:" + algorithm
                            + ",padding:" + paddingMode);
                    return null;
                }

                cmsEncryptData = Omkms3.CMSEncryptedData.newBuilder()
                    .setAlg(algorithm)
                    .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                    .setPadding(paddingMode)
                    .setEncryptedData(Base64.encodeToString(encryptedContext, Base64.NO_WRAP))
                    .build();
                break;

            default:
                throw new NoSuchAlgorithmException("Not support this algorithm:" + algorithm);
        }

        // Reached only when a branch built a payload; every white-box failure returns earlier, so
        // the key manager is notified only of successful encryptions.
        WbKeyManager.getInstance().onEncryptDone(context, clientParams.getKmsConfig());

        if (cmsEncryptData == null) {
            Logger.error(TAG, "wbEncrypt: cmsEncryptData == null,should not take place always.");
            return null;
        }

        // The header and payload bytes are joined in that order for signing, so any verifier has
        // to rebuild header-then-payload from the same JSON strings stored in the Pack.
        byte[][] headerAndPayload = new byte[2][];
        String header = JsonUtil2.toJson(
            NetApiHelper.genWbHeader(clientParams, AppInfoManager.getInstance().getTimeMillis(context)),
            Omkms3.Header.class);
        String payload = JsonUtil2.toJson(cmsEncryptData, Omkms3.CMSEncryptedData.class);
        headerAndPayload[0] = header.getBytes();
        headerAndPayload[1] = payload.getBytes();

        // Unlike encryptSessionData, which signs with the decoded MK, this signature is derived
        // from clientParams.
        String signature = JsonUtil2.toJson(SignatureUtil.sign(clientParams, ByteUtils.concat(headerAndPayload)),
            Omkms3.CMSSignedData.class);

        String bodyString = JsonUtil2.toJson(Omkms3.Pack.newBuilder().setHeader(header)
            .setPayload(payload)
            .setSignature(signature)
            .build(), Omkms3.Pack.class);

        return bodyString;
    }
}
