/*
 * Turns business data into a signed JSON pack and back again, taking one of two key paths chosen
 * by a key type string. On the session-key path, the platform Cipher encrypts under the session
 * dek; the dek and mk are wrapped under the kek and carried in the header nonce. On the WB path,
 * WbkitAndr native calls do the encryption and each call is reported to WbKeyManager. Either way,
 * encryption validates the algorithm and padding, builds a CMSEncryptedData payload from a random
 * iv (plus a random aad and a split-off tag for GCM), builds a header, signs header plus payload,
 * and serializes the pack. Decryption parses the pack, runs PackChecker, and dispatches on the
 * header's key type; the session path first unwraps the dek with the kek through decryptCms. One
 * shared instance is handed out through InstanceHolder.
 */
package com.heytap.omas.omkms.crypto;

import verify.PackChecker;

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
import com.heytap.omas.proto.Omkms3.CMSEncryptedData;
import com.heytap.omas.proto.Omkms3.CMSSignedData;
import com.heytap.omas.proto.Omkms3.Header;
import com.heytap.omas.proto.Omkms3.NonceClass;
import com.heytap.omas.proto.Omkms3.Pack;
import com.heytap.omas.proto.Omkms3.ServiceSessionInfo;
import com.heytap.omas.wb.WbkitAndr;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher implement for session key and WB modes.
 */
public class LowerApiCipherUtil implements CipherUtil2 {

    /** Defines key type for session key mode. */
    private static final String KEY_TYPE_SESSION_KEY = "SessionKey";

    /** Defines key type for wb mode. */
    private static final String KEY_TYPE_WB = "WB";

    /**
     * Single log tag shared by every method in the class, whatever the method's own message prefix
     * says.
     */
    private static final String TAG = "LowerApiCipherUtilWithNonProvider";

    /**
     * Maps a padding name to the integer the WbkitAndr calls take; only "NoPadding" is accepted
     * (as 0) and any other name throws. A null name makes the string switch throw
     * NullPointerException instead, because switching on a null String does so in Java.
     */
    private int checkPadding(String paddingMode) throws NoSuchPaddingException {
        switch (paddingMode) {
            case "NoPadding":
                return 0;
            default:
                throw new NoSuchPaddingException(
                        "Padding mode error,secKitClient not support mode:" + paddingMode);
        }
    }

    /**
     * Preconditions are checked in order: a null context throws, an empty pack string logs and
     * throws, a null userInitInfo logs and throws. Only after these does any parsing or key lookup
     * happen.
     */
    @Override
    public byte[] decryptBusinessData(Context context, String packString, UserInitInfo userInitInfo,
            KekProvider kekProvider) throws NoSuchPaddingException,
            NoSuchAlgorithmException, AuthenticationException {
        if (context == null) {
            throw new IllegalArgumentException("businessDataDecrypt: context cannot be null.");
        } else if (TextUtils.isEmpty(packString)) {
            Logger.error(TAG, "businessDataDecrypt: packJsonString cannot be nul.");
            throw new IllegalArgumentException(
                    "businessDataDecrypt: packJsonString cannot be null or empty.");
        } else if (userInitInfo == null) {
            Logger.error(TAG, "businessDataDecrypt: userInitInfo must cannot be null.");
            throw new IllegalArgumentException(
                    "businessDataDecrypt: userInitInfo cannot be null.");
        }

        try {
            // The whole pack string is parsed as JSON here; malformed input raises
            // JsonSyntaxException, which the catch below turns into AuthenticationException.
            Pack pack = JsonUtil2.fromJson(packString, Pack.class);
            // The parsed pack, the user info and the kek provider go through PackChecker before
            // the header's key type is read or any key is fetched.
            PackChecker.check(pack, userInitInfo, kekProvider);
            Header header = pack.getHeader();
            CMSEncryptedData cmsEncryptedData = pack.getPayload();
            // The key type is read from the received pack's header, not from userInitInfo as on
            // the encrypt side, so the sender's choice of path decides how the payload is
            // decrypted.
            switch (header.getKeyType()) {
                case KEY_TYPE_SESSION_KEY: {
                    Logger.debug(TAG, "businessDataDecrypt: KeyType:" + header.getKeyType());
                    // The kek is needed only to unwrap the dek carried in the header nonce. A
                    // missing or empty kek yields null instead of an exception.
                    byte[] kek = kekProvider.getKek();
                    if (null == kek || kek.length == 0) {
                        Logger.error(TAG, "businessDataDecrypt: fatal error,cannot found local kek,always should not take place.");
                        return null;
                    }
                    // The header's nonce field is itself JSON of a NonceClass, the form
                    // encryptWithSession builds, holding the dek wrapped by encryptCms under this
                    // kek.
                    NonceClass nonce = JsonUtil2.fromJson(header.getNonce(),
                            NonceClass.class);
                    CMSEncryptedData enDekCipher = nonce.getEncryptedDek();
                    // decryptCms returns null on any failure, tag mismatch included;
                    // decryptWithSessionKey then sees a null key and also returns null, so a wrong
                    // kek surfaces as a null result.
                    byte[] dek = decryptCms(enDekCipher, kek);
                    return decryptWithSessionKey(cmsEncryptedData, dek);
                }
                case KEY_TYPE_WB: {
                    Logger.debug(TAG, "businessDataDecrypt: KeyType:" + header.getKeyType());
                    // The WB path needs no kek: the native library holds the key, which is
                    // selected by the client params' WB id, key id and version.
                    return decryptWb(context, cmsEncryptedData, userInitInfo.getClientParams());
                }
                default: {
                    // An unrecognized key type logs and returns null instead of throwing.
                    Logger.error(TAG, "businessDataEncrypt: Unexpected keyType value: " + header.getKeyType());
                    return null;
                }
            }
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "businessDataDecrypt: " +e);
            // Any JSON error, whether in the pack or in the nested nonce, is reported to callers
            // the same way as an invalid ciphertext.
            throw new AuthenticationException("cipherText invalid.");
        }
    }

    /**
     * Encrypts with the session key and wraps the result in a signed pack.
     */
    private String encryptWithSession(Context context, byte[] plainContent, String algorithm,
            String paddingMode, UserInitInfo userInitInfo, KekProvider kekProvider)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Set by exactly one of the four algorithm branches below. checkAlgorithm rejects every
        // other name before the switch is reached.
        CMSEncryptedData cmsEncryptedData = null;
        // Unlike the other arguments, a null context throws; null plaintext or user info only logs
        // and returns null. Empty plaintext is allowed.
        if (context == null) {
            throw new IllegalArgumentException("wbEncrypt: context cannot be null.");
        } else if (plainContent == null) {
            Logger.error(TAG, "wbEncrypt: plainText cannot be null or empty.");
            return null;
        } else if (userInitInfo == null) {
            Logger.error(TAG, "wbEncrypt: userInitInfo must cannot be null.");
            return null;
        }

        try {
            // The raw dek and mk are base64-decoded from the service session info and each wrapped
            // under the kek with AES-GCM. The wrapped copies travel in the header nonce so that a
            // holder of the kek can recover the dek, as decryptBusinessData does.
            byte[] kek = kekProvider.getKek();
            CMSEncryptedData cmsEnDek = encryptCms(Base64.decode(
                    userInitInfo.getServiceSessionInfo().getDek(), Base64.NO_WRAP), kek);
            CMSEncryptedData cmsENMk = encryptCms(Base64.decode(
                    userInitInfo.getServiceSessionInfo().getMk(), Base64.NO_WRAP), kek);
            // encryptCms returns null when the kek is null, has a length AES cannot use, or the
            // cipher fails, so any of these ends the call with null.
            if (cmsEnDek == null || cmsENMk == null) {
                Logger.error(TAG, "sessionEncrypt: commProtoCmsEncrypt return null,slways shopuld not take place.");
                return null;
            }
            // The wrapped dek and mk are stored as JSON strings inside the nonce, which is JSON
            // again before it goes into the header; the receiver must parse both levels.
            String enDekStr = JsonUtil2.toJson(cmsEnDek, CMSEncryptedData.class);
            String enMkStr = JsonUtil2.toJson(cmsENMk, CMSEncryptedData.class);
            NonceClass nonceClass = NonceClass.newBuilder().setEncryptedDekString(enDekStr)
                    .setEncryptedMkString(enMkStr).build();
            String nonceStr = JsonUtil2.toJson(nonceClass, NonceClass.class);

            // The KMS config supplies only the device id and app name for the account string
            // logged below.
            KmsConfig kmsConfig = userInitInfo.getClientParams().getKmsConfig();
            ServiceSessionInfo enServiceSessionInfo =
                    userInitInfo.getServiceSessionInfo();
            if (enServiceSessionInfo == null) {
                Logger.error(TAG, "sessionEncrypt: enServiceSessionInfo is null, should not take place  always.");
                return null;
            }

            // Algorithm and padding are validated only after the keys are wrapped. Their
            // exceptions are the library's own types, which are not in this method's catch list,
            // so they reach the caller instead of becoming null.
            checkAlgorithm(algorithm);
            int paddingInt = checkPadding(paddingMode);

            // The 12-byte iv is used only by the GCM branch; the stream-mode branches draw their
            // own 16-byte ivs. The 16-byte aad is filled only for GCM.
            byte[] iv = new byte[12];
            byte[] aad = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            // Built as deviceId-appName from the KMS config and used only in the debug log.
            String account = new String(kmsConfig.getDeviceId()) + "-" +
                    new String(kmsConfig.getAppName());
            Logger.debug(TAG, "sessionEncrypt: account=" + account);

            Cipher cipher;
            // The padding label written into the GCM payload; the stream-mode payloads always
            // record "NoPadding".
            String padding = "NoPadding";

            Logger.debug(TAG, "sessionEncrypt: algorithm=" + algorithm);

            // Each stream-mode branch encrypts with the base64-decoded session dek and a fresh
            // random 16-byte iv, one AES block. CTR, CFB and OFB need no padding here, so the
            // ciphertext has the plaintext's length.
            switch (algorithm) {
                case "AES-256-CTR":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(TAG, "sessionEncrypt: paddingMode error,CTR not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-CTR only support NoPadding.");
                    }
                    cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    byte[] iv1 = new byte[16];
                    random.nextBytes(iv1);
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(
                            enServiceSessionInfo.getDek(), Base64.NO_WRAP),
                            "AES"),
                            new IvParameterSpec(iv1));
                    byte[] cipherText1 = cipher.doFinal(plainContent);
                    // The payload holds the base64 ciphertext, the algorithm name, the padding
                    // label and the iv read back from the cipher. These modes carry no aad or tag.
                    cmsEncryptedData = CMSEncryptedData.newBuilder().setEncryptedData(Base64.encodeToString(cipherText1, Base64.NO_WRAP)).setAlg(algorithm).setPadding("NoPadding").setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).build();
                    break;
                case "AES-256-CFB":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(TAG, "sessionEncrypt: paddingMode error,CFB not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-CFB only support NoPadding.");
                    }
                    cipher = Cipher.getInstance("AES/CFB/NoPadding");
                    byte[] iv2 = new byte[16];
                    random.nextBytes(iv2);
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(
                            enServiceSessionInfo.getDek(), Base64.NO_WRAP),
                            "AES"),
                            new IvParameterSpec(iv2));
                    byte[] cipherText2 = cipher.doFinal(plainContent);
                    cmsEncryptedData = CMSEncryptedData.newBuilder().setEncryptedData(Base64.encodeToString(cipherText2, Base64.NO_WRAP)).setAlg(algorithm).setPadding("NoPadding").setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).build();
                    break;
                case "AES-256-OFB":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(TAG, "sessionEncrypt: paddingMode error,OFB not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-OFB only support NoPadding.");
                    }
                    cipher = Cipher.getInstance("AES/OFB/NoPadding");
                    byte[] iv3 = new byte[16];
                    random.nextBytes(iv3);
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(
                            enServiceSessionInfo.getDek(), Base64.NO_WRAP),
                            "AES"),
                            new IvParameterSpec(iv3));
                    byte[] cipherText3 = cipher.doFinal(plainContent);
                    cmsEncryptedData = CMSEncryptedData.newBuilder().setEncryptedData(Base64.encodeToString(cipherText3, Base64.NO_WRAP)).setAlg(algorithm).setPadding("NoPadding").setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).build();
                    break;
                case "AES-256-GCM":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(TAG, "sessionEncrypt: paddingMode error,GCM not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-GCM only support NoPadding.");
                    }
                    if (0 == paddingInt) {
                        cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    } else {
                        cipher = Cipher.getInstance("AES/GCM/PKCS5Padding");
                        padding = "PKCS7Padding";
                    }
                    // The iv is refilled with fresh random bytes just before the cipher is
                    // initialized, so the value actually used is this one, which is read back
                    // through cipher.getIV().
                    random.nextBytes(iv);
                    byte[] keyold = Base64.decode(enServiceSessionInfo.getDek(),
                            Base64.NO_WRAP);
                    SecretKeySpec secretKey = new SecretKeySpec(keyold,
                            "AES");
                    // A 128-bit tag means the JCE GCM doFinal output is the ciphertext followed by
                    // a 16-byte tag.
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey,
                            gcmParameterSpec(128, iv));
                    // The random 16-byte aad must be fed in before doFinal, and it is stored in
                    // the payload so the decryptor can feed the same bytes; different aad fails
                    // the tag check.
                    random.nextBytes(aad);
                    cipher.updateAAD(aad);
                    byte[] cipherText = cipher.doFinal(plainContent);

                    // The tag is split off and stored apart from the ciphertext. For a 20-byte
                    // plaintext doFinal returns 36 bytes: bytes 0 to 19 become encryptedData and
                    // bytes 20 to 35 become tag. The decrypt side joins them again before doFinal.
                    int datalen = cipherText.length - 16;
                    byte[] cipherText2new = new byte[datalen];
                    byte[] tag = new byte[16];
                    System.arraycopy(cipherText, 0, cipherText2new, 0, datalen);
                    System.arraycopy(cipherText, datalen, tag, 0, 16);
                    cmsEncryptedData = CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(cipherText2new, Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding(padding)
                            .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                            .setTag(Base64.encodeToString(tag, Base64.NO_WRAP))
                            .setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).build();
                    break;
                default:
                    break;
            }
            Logger.debug(TAG, "sessionEncrypt: algorithm:" + algorithm + ",paddingMode:" +
                    paddingMode);

            // The session header carries the session ticket and the nonce string, so the wrapped
            // dek and mk travel with every pack.
            Omkms3.Header header = NetApiHelper.genSessionHeader(context,
                    userInitInfo.getClientParams(), enServiceSessionInfo.getTicket(), nonceStr);
            // The exact JSON strings produced here are what get signed and embedded in the pack.
            // Serializing header or payload again in any other way would change the signed bytes.
            String headerStr = JsonUtil2.toJson(header, Header.class);
            String cmsEncryptedDataStr = JsonUtil2.toJson(cmsEncryptedData, CMSEncryptedData.class);
            // The signature covers the header and payload bytes and is keyed by the raw mk.
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            CMSSignedData cmsSignedData = SignatureUtil.sign(headerStr.getBytes(), cmsEncryptedDataStr.getBytes(),
                            Base64.decode(enServiceSessionInfo.getMk(), Base64.NO_WRAP));
            String cmsSignedDataStr = JsonUtil2.toJson(cmsSignedData, CMSSignedData.class);

            // The pack nests JSON strings for header, payload and signature, and is then
            // serialized once more as the method's result.
            Pack pack = Pack.newBuilder().setHeader(headerStr).setPayload(cmsEncryptedDataStr)
                    .setSignature(cmsSignedDataStr).build();
            return JsonUtil2.toJson(pack, Pack.class);
        } catch (java.security.NoSuchAlgorithmException | InvalidKeyException |
                InvalidAlgorithmParameterException | javax.crypto.NoSuchPaddingException |
                BadPaddingException | IllegalBlockSizeException | JsonSyntaxException |
                ProviderException e) {
            // JCE and JSON failures during encryption or packing become a null return; only the
            // library's own algorithm and padding exceptions propagate.
            Logger.error(TAG, "sessionEncrypt: " + e);
            return null;
        }
    }

    /**
     * Nulls are rejected before dispatch, because the key type is read from userInitInfo; a null
     * context is checked later inside each path. A null key type would make the string switch
     * throw NullPointerException.
     */
    @Override
    public String encryptBusinessData(Context context, byte[] plainText, String algorithm,
            String paddingMode,
            UserInitInfo userInitInfo, @NonNull KekProvider kekProvider)
            throws NoSuchPaddingException, NoSuchAlgorithmException {
        if (null == plainText || null == userInitInfo) {
            Logger.error(TAG, "businessDataEncrypt: parameters invalid.");
            return null;
        }
        switch (userInitInfo.getKeyType()) {
            case KEY_TYPE_SESSION_KEY: {
                Logger.debug(TAG, "businessDataEncrypt: KeyType:" + userInitInfo.getKeyType());
                // The session path also needs the kek provider, to wrap the dek and mk into the
                // header nonce.
                return encryptWithSession(context, plainText, algorithm, paddingMode, userInitInfo,
                        kekProvider);
            }
            case KEY_TYPE_WB: {
                Logger.debug(TAG, "businessDataEncrypt: KeyType:" + userInitInfo.getKeyType());
                // The WB path uses only the client params, which select the native key.
                return encryptWb(context, plainText, algorithm, paddingMode,
                        userInitInfo.getClientParams());
            }
            default: {
                Logger.error(TAG, "businessDataEncrypt: Unexpected keyType value: "
                        + userInitInfo.getKeyType());
                return null;
            }
        }
    }

    /**
     * To check algorithm.
     *
     * @param algorithm algorithm.
     * @throws NoSuchAlgorithmException As the name implies.
     */
    private void checkAlgorithm(String algorithm) throws NoSuchAlgorithmException {
        // Exactly four algorithm names pass, compared case-sensitively. Null or empty input throws
        // before the comparison, so "aes-256-gcm" or "AES-128-GCM" is rejected with
        // NoSuchAlgorithmException.
        boolean support = true;
        if (TextUtils.isEmpty(algorithm)) {
            throw new NoSuchAlgorithmException("algorithm cannot be null or empty.");
        }

        if (!"AES-256-CFB".equals(algorithm)
                && !"AES-256-OFB".equals(algorithm)
                && !"AES-256-CTR".equals(algorithm)
                && !"AES-256-GCM".equals(algorithm)) {
            support = false;
        }

        if (!support) {
            throw new NoSuchAlgorithmException("Algorithm error,secKitClient not support alg:" + algorithm);
        }

        Logger.debug(TAG, "checkAlgorithm: support this algorithm:" + algorithm);
    }

    /**
     * decrypt with session key.
     *
     * @param cmsEncryptedData cms encrypted data.
     * @param serviceSessionInfo session key.
     * @return decrypted data.
     * @throws NoSuchAlgorithmException As the name implies.
     * @throws NoSuchPaddingException As the name implies.
     * @throws AuthenticationException As the name implies.
     */
    private byte[] decryptWithSessionKey(CMSEncryptedData cmsEncryptedData, byte[] serviceSessionInfo)
    throws NoSuchAlgorithmException, NoSuchPaddingException, AuthenticationException {
        // A missing payload or an empty key returns null before any validation runs. This is the
        // case decryptBusinessData reaches when decryptCms fails.
        try {
            if (cmsEncryptedData == null) {
                Logger.error(TAG, "sessionKeyDecrypt: cmsEncryptedData cannot be null.");
                return null;
            } else if (null == serviceSessionInfo || serviceSessionInfo.length == 0) {
                Logger.error(TAG, "sessionKeyDecrypt: serviceSessionInfo cannot be null.");
                return null;
            }

            byte[] plainText;
            String algorithm = cmsEncryptedData.getAlg();
            // Validation failures throw the library's own exception types, which this method's
            // catch does not intercept, so they reach the caller.
            checkAlgorithm(cmsEncryptedData.getAlg());

            // The payload must record "NoPadding"; any other label throws NoSuchPaddingException.
            checkPadding(cmsEncryptedData.getPadding());
            // An empty iv or empty ciphertext is treated as a forged or corrupt payload and
            // reported as AuthenticationException, not as a null result.
            if (TextUtils.isEmpty(cmsEncryptedData.getIv())) {
                Logger.error(TAG, "sessionKeyDecrypt: fail,iv cannot be null or empty.");
                throw new AuthenticationException("cipher text invalid,iv cannot be null or empty.");
            }
            if (TextUtils.isEmpty(cmsEncryptedData.getEncryptedData())) {
                Logger.error(TAG, "sessionKeyDecrypt: fail,encrypted content cannot be null or empty.");
                throw new AuthenticationException("cipher text invalid,encrypted content cannot be null or empty.");
            }

            Cipher cipher;
            Logger.debug(TAG, "sessionKeyDecrypt: algorithm:" + algorithm + ",paddingMode:" + cmsEncryptedData.getPadding());
            // The stream modes decrypt with the payload's own iv; the key bytes are the unwrapped
            // dek passed in.
            switch (algorithm) {
                case "AES-256-CTR": {
                    String transformation;
                    // The label "PKCS7Padding" maps to the JCE transformation name "PKCS5Padding",
                    // which is the name JCE uses for AES block padding; any other label gives
                    // NoPadding.
                    if ("PKCS7Padding"
                            .equals(cmsEncryptedData.getPadding())) {
                        transformation = "AES/CTR/PKCS5Padding";
                    } else {
                        transformation = "AES/CTR/NoPadding";
                    }
                    Logger.debug(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation);
                    cipher.init(Cipher.DECRYPT_MODE,
                            new SecretKeySpec(serviceSessionInfo, "AES"),
                            new IvParameterSpec(Base64.decode(cmsEncryptedData.getIv(),
                                    Base64.NO_WRAP)));
                    plainText = cipher
                            .doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(),
                                    Base64.NO_WRAP));
                    break;
                }
                case "AES-256-CFB": {
                    String transformation;
                    if ("PKCS7Padding"
                            .equals(cmsEncryptedData.getPadding())) {
                        transformation = "AES/CFB/PKCS5Padding";
                    } else {
                        transformation = "AES/CFB/NoPadding";
                    }
                    Logger.debug(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation);
                    cipher.init(Cipher.DECRYPT_MODE,
                            new SecretKeySpec(serviceSessionInfo, "AES"),
                            new IvParameterSpec(Base64.decode(cmsEncryptedData.getIv(),
                                    Base64.NO_WRAP)));
                    plainText = cipher
                            .doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(),
                                    Base64.NO_WRAP));
                    break;
                }
                case "AES-256-OFB": {
                    String transformation;
                    if ("PKCS7Padding"
                            .equals(cmsEncryptedData.getPadding())) {
                        transformation = "AES/OFB/PKCS5Padding";
                    } else {
                        transformation = "AES/OFB/NoPadding";
                    }
                    Logger.debug(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation);
                    cipher.init(Cipher.DECRYPT_MODE,
                            new SecretKeySpec(serviceSessionInfo, "AES"),
                            new IvParameterSpec(Base64.decode(cmsEncryptedData.getIv(),
                                    Base64.NO_WRAP)));
                    plainText = cipher
                            .doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(),
                                    Base64.NO_WRAP));
                    break;
                }
                case "AES-256-GCM": {
                    // GCM always uses NoPadding here, and the padding label is not consulted.
                    String transformation = "AES/GCM/NoPadding";
                    Logger.debug(TAG, "sessionKeyDecrypt: transformation=" + transformation);
                    cipher = Cipher.getInstance(transformation);
                    byte[] ivtmp = Base64.decode(cmsEncryptedData.getIv(),
                            Base64.NO_WRAP);
                    byte[] encryptedDataTmp;

                    // The tag is required because the encrypt side stores it apart from the
                    // ciphertext, and GCM cannot verify without it.
                    if (cmsEncryptedData.getTag() == null ||
                            cmsEncryptedData.getTag().length() == 0) {
                        throw new AuthenticationException("cipher text invalid,tag cannot be bull or empty.");
                    }

                    SecretKeySpec secretKey = new SecretKeySpec(serviceSessionInfo,
                            "AES");

                    byte[] cipherText = Base64.decode(cmsEncryptedData.getEncryptedData(),
                            Base64.NO_WRAP);
                    // Ciphertext and tag are joined back in the order JCE GCM expects, undoing the
                    // split made at encryption.
                    encryptedDataTmp = ByteUtils.concat(cipherText,
                            Base64.decode(cmsEncryptedData.getTag(), Base64.NO_WRAP));

                    cipher.init(Cipher.DECRYPT_MODE, secretKey,
                            gcmParameterSpec(128, ivtmp));

                    // The aad is fed only when present. A payload that was encrypted with aad but
                    // arrives without it fails the tag check, and AEADBadTagException, a
                    // BadPaddingException subclass, is caught below.
                    if (!TextUtils.isEmpty(cmsEncryptedData.getAad())) {
                        cipher.updateAAD(Base64.decode(cmsEncryptedData.getAad(),
                                Base64.NO_WRAP));
                    }

                    // doFinal checks the tag before returning plaintext, so tampered ciphertext,
                    // iv, aad or a wrong key all fail here.
                    plainText = cipher.doFinal(encryptedDataTmp);
                    break;
                }
                default: {
                    throw new NoSuchAlgorithmException("Osec Cipher not support this algorithm:" + algorithm);
                }
            }

            if (null == plainText) {
                Logger.error(TAG, "sessionKeyDecrypt: fail.");
                return null;
            }
            return plainText;
        } catch (java.security.NoSuchAlgorithmException | BadPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                javax.crypto.NoSuchPaddingException | ProviderException e) {
            // Every JCE failure, tag mismatch included, becomes null, so callers cannot tell a
            // wrong key from altered data.
            Logger.error(TAG, "sessionKeyDecrypt: Cipher exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Wraps small secrets such as the dek and mk under the given key with AES-GCM. A key whose
     * length AES cannot use throws InvalidKeyException inside the try, which becomes null. The alg
     * label is always "AES-256-GCM", whatever the key length.
     */
    @Override
    public CMSEncryptedData encryptCms(byte[] plain, byte[] KEK) {
        if (KEK == null || plain == null) {
            Logger.error(TAG, "commProtoCmsEncrypt: Parameters invalid.");
            return null;
        }

        try {
            // A fresh 12-byte iv and 16-byte aad are drawn for each call and stored base64 in the
            // result, so the same plaintext wraps differently every time.
            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            SecretKeySpec secretKey = new SecretKeySpec(KEK, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,
                    gcmParameterSpec(128, iv));

            byte[] aad = new byte[16];
            random.nextBytes(aad);
            cipher.updateAAD(aad);
            byte[] ct = cipher.doFinal(plain);

            // Same split as the session GCM path: the last 16 bytes of doFinal's output are the
            // tag. A 32-byte dek gives 48 bytes, stored as 32 ciphertext bytes plus a 16-byte tag.
            int datalen = ct.length - 16;
            byte[] cipherText = new byte[datalen];
            byte[] tag = new byte[16];
            System.arraycopy(ct, 0, cipherText, 0, datalen);
            System.arraycopy(ct, datalen, tag, 0, 16);

            CMSEncryptedData cmsEncryptedData = CMSEncryptedData.newBuilder()
                    .setEncryptedData(Base64.encodeToString(cipherText, Base64.NO_WRAP))
                    .setAlg("AES-256-GCM")
                    .setPadding("NoPadding")
                    .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                    .setTag(Base64.encodeToString(tag, Base64.NO_WRAP))
                    .setIv(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).build();
            return cmsEncryptedData;
        } catch (Exception e) {
            // Any failure is logged and returns null; encryptWithSession checks for that null.
            Logger.error(TAG, "commProtoCmsEncrypt: " + e);
        }
        return null;
    }

    @Override
    @Nullable
    public byte[] decryptCms(CMSEncryptedData cmsEncryptedData, byte[] secKey) {
        if (cmsEncryptedData == null) {
            Logger.error(TAG, "commProtoCmsSessionKeyDecrypt: cmsEncryptedData cannot be null.");
            return null;
        } else if (null == secKey || secKey.length == 0) {
            Logger.error(TAG, "commProtoCmsSessionKeyDecrypt: " +
                    "secretKey cannot be null or empty.");
            return null;
        }

        try {
            byte[] cipherText = Base64.decode(cmsEncryptedData.getEncryptedData(),
                    Base64.NO_WRAP);
            byte[] baseWbMk = Base64.decode(cmsEncryptedData.getTag(), Base64.NO_WRAP);
            // The decoded tag goes after the ciphertext, since JCE GCM expects a single buffer
            // with the tag at the end.
            byte[] baseWbEnceMk = ByteUtils.concat(cipherText, baseWbMk);

            SecretKeySpec secretKeySpec = new SecretKeySpec(secKey,
                    "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
                    gcmParameterSpec(128,
                            Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));

            // The aad is applied only when it is non-empty. encryptCms always writes one, so a
            // payload missing it fails verification.
            if (null != cmsEncryptedData.getAad() && 0 != cmsEncryptedData.getAad().length()) {
                cipher.updateAAD(Base64.decode(cmsEncryptedData.getAad().getBytes(),
                        Base64.NO_WRAP));
            }
            // A tag mismatch throws AEADBadTagException here, which the broad catch turns into
            // null.
            byte[] plain = cipher.doFinal(baseWbEnceMk);
            return plain;
        } catch (Exception e) {
            // Every exception is caught and returns null, including a null or malformed field that
            // fails base64 decoding.
            Logger.error(TAG, "commProtoCmsSessionKeyDecrypt: " + e);
        }
        return null;
    }

    @Override
    @Nullable
    public byte[] decryptWbCms(Context context, ClientParams initParamData,
            CMSEncryptedData cmsEncryptedData) {
        if (context == null) {
            throw new IllegalArgumentException("commProtoCmsWbDecrypt: context cannot be null.");
        }

        if (cmsEncryptedData == null) {
            Logger.error(TAG, "commProtoCmsWbDecrypt: cmsEncryptedData must cannot be null.");
            return null;
        } else if (null == initParamData) {
            Logger.error(TAG, "commProtoCmsWbDecrypt: initParamData must cannot be null.");
            return null;
        }

        try {
            byte[] cipherText = Base64.decode(cmsEncryptedData.getEncryptedData(),
                    Base64.NO_WRAP);
            byte[] baseWbMk = Base64.decode(cmsEncryptedData.getTag().getBytes(),
                    Base64.NO_WRAP);
            // The tag is appended to the ciphertext because the native GCM decrypt takes the
            // joined buffer, just as JCE does.
            byte[] baseWbEnceMk = ByteUtils.concat(cipherText, baseWbMk);

            byte[] plain = WbkitAndr.WBkit_AES_GCM_decrypt(initParamData.getAppId(),
                    initParamData.getAppKey(), Base64.decode(cmsEncryptedData.getIv().getBytes(),
                            Base64.NO_WRAP), baseWbEnceMk,
                    Base64.decode(cmsEncryptedData.getAad().getBytes(), Base64.NO_WRAP),
                    initParamData.getKmsConfig().getWbId(), initParamData.getKmsConfig().getWbKeyId(),
                    initParamData.getKmsConfig().getWbVersion());
            // The decrypt is recorded with WbKeyManager as soon as the native call returns, before
            // its result is checked, so failed attempts are counted too.
            WbKeyManager.getInstance().recordDecrypt(context, initParamData.getKmsConfig());
            // Both null and empty output count as failure, so a legitimately empty plaintext also
            // returns null.
            if (null != plain && plain.length != 0) {
                return plain;
            }

            Logger.error(TAG, "commProtoCmsWbDecrypt: WBkit_AES_GCM_decrypt fail.");
            return null;
        } catch (Exception e) {
            Logger.error(TAG, "commProtoCmsWbDecrypt: Exception:" + e);
        }
        return null;
    }

    @Override
    public CMSEncryptedData encryptWbCms(Context context, byte[] plainText,
            ClientParams initParamData) {
        if (context == null) {
            throw new IllegalArgumentException("commProtoCmsWbEncrypt: context cannot be null.");
        }

        if (null == plainText || null == initParamData) {
            Logger.error(TAG, "commProtoCmsWbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        // A random 12-byte iv and 16-byte aad are drawn for each call; both are stored in the
        // payload because decryption must supply the same values.
        try {
            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            byte[] aad = new byte[16];
            random.nextBytes(aad);

            byte[] wBEnceMessageMk = WbkitAndr.WBkit_AES_GCM_encrypt(initParamData.getAppId(),
                    initParamData.getAppKey(), iv, plainText, aad, initParamData.getKmsConfig().getWbId(),
                    initParamData.getKmsConfig().getWbKeyId(), initParamData.getKmsConfig().getWbVersion()
            );
            // The encrypt is recorded before the output is checked, so native failures are counted
            // as well.
            WbKeyManager.getInstance().recordEncrypt(context, initParamData.getKmsConfig());
            if (null == wBEnceMessageMk) {
                Logger.error(TAG, "commProtoCmsWbEncrypt: WBkit_AES_GCM_encrypt fail.");
                return null;
            }

            // The native output is read as ciphertext followed by a 16-byte tag. A 32-byte input
            // giving 48 bytes splits into baseWbEnceMk of 32 bytes and baseWbMk of 16 bytes.
            int datalen = wBEnceMessageMk.length - 16;
            byte[] baseWbMk = new byte[16];
            System.arraycopy(wBEnceMessageMk, datalen, baseWbMk, 0, 16);
            byte[] baseWbEnceMk = new byte[datalen];
            System.arraycopy(wBEnceMessageMk, 0, baseWbEnceMk, 0, datalen);

            CMSEncryptedData cmsEncryptedData = CMSEncryptedData.newBuilder()
                    .setEncryptedData(Base64.encodeToString(baseWbEnceMk, Base64.NO_WRAP))
                    .setAlg("AES-256-GCM")
                    .setPadding("NoPadding")
                    .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                    .setTag(Base64.encodeToString(baseWbMk, Base64.NO_WRAP))
                    .setIv(Base64.encodeToString(iv, Base64.NO_WRAP)).build();
            // The whole payload, including iv, aad and tag, is written to the debug log.
            Logger.debug(TAG, "commProtoCmsWbEncrypt: " + cmsEncryptedData.toString());
            return cmsEncryptedData;
        } catch (Exception e) {
            Logger.error(TAG, "commProtoCmsWbEncrypt: " + e);
        }
        return null;
    }

    /**
     * Gets the initialization on demand holder instance of {@link CipherUtil2}.
     *
     * @return {@link CipherUtil2} implement of cipher.
     */
    public static final CipherUtil2 getInstance() {
        // Every caller shares the same instance, which holds no per-call state; each call creates
        // its own Cipher and SecureRandom.
        return InstanceHolder.getInstance();
    }

    /**
     * holder of {@link CipherUtil2}.
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded; JVM class initialization runs once and is
         * thread-safe, so no locking is needed.
         */
        private static final CipherUtil2 INSTANCE = new LowerApiCipherUtil();

        private InstanceHolder() {
        }

        public static CipherUtil2 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns a GCM AlgorithmParameterSpec over the whole iv.
     *
     * @param tLen the tag length in bits.
     * @param iv the initialization vector.
     * @return the corresponding {@code AlgorithmParameterSpec}.
     */
    private static AlgorithmParameterSpec gcmParameterSpec(int tLen, byte[] iv) {
        // The whole iv becomes the GCM nonce, so a 12-byte iv gives a 12-byte nonce and a 16-byte
        // iv a 16-byte one.
        return gcmParameterSpecRange(tLen, iv, 0, iv.length);
    }

    private static AlgorithmParameterSpec gcmParameterSpecRange(int tLen,
            byte[] src, int offset, int lenth) {
        // tLen is in bits; 128 here matches the 16-byte tags split off and rejoined throughout
        // this class.
        return new GCMParameterSpec(tLen, src, offset, lenth);
    }

    /**
     * Get decrypted .
     * @param context The context.
     * @param cmsEncryptedData The data need decrypted.
     * @param clientParams Client params.
     * @return The data decrypted.
     * @throws NoSuchAlgorithmException As the name implies.
     * @throws NoSuchPaddingException As the name implies.
     * @throws AuthenticationException As the name implies.
     */
    private byte[] decryptWb(Context context, CMSEncryptedData cmsEncryptedData,
            ClientParams clientParams) throws NoSuchAlgorithmException,
            NoSuchPaddingException, AuthenticationException {
        // Mirrors decryptWithSessionKey's checks, but a null context throws while a missing
        // payload or client params returns null.
        if (context == null) {
            throw new IllegalArgumentException("wbDecrypt: context cannot be null.");
        }

        if (cmsEncryptedData == null) {
            Logger.error(TAG, "wbDecrypt: cmsEncryptedData cannot be null or empty.");
            return null;
        } else if (clientParams == null) {
            Logger.error(TAG, "wbDecrypt: userInitInfo must cannot be null.");
            return null;
        }
        // The whole payload is logged before validation.
        Logger.debug(TAG, "wbDecrypt: " + cmsEncryptedData.toString());

        byte[] plain = null;
        String alg = cmsEncryptedData.getAlg();
        // Algorithm, padding, iv and ciphertext are checked in the same order and with the same
        // exceptions as the session-key path.
        checkAlgorithm(cmsEncryptedData.getAlg());

        // The padding integer, always the value for NoPadding after checkPadding, is passed to the
        // native CFB, CTR and OFB decrypt calls.
        int paddingInt = checkPadding(cmsEncryptedData.getPadding());
        if (TextUtils.isEmpty(cmsEncryptedData.getIv())) {
            Logger.error(TAG, "sessionKeyDecrypt: fail,iv cannot be null or empty.");
            throw new AuthenticationException("cipher text invalid,iv cannot be null or empty.");
        }
        if (TextUtils.isEmpty(cmsEncryptedData.getEncryptedData())) {
            Logger.error(TAG, "sessionKeyDecrypt: fail,encrypted content cannot be null or empty.");
            throw new AuthenticationException("cipher text invalid,encrypted content cannot be null or empty.");
        }

        Logger.debug(TAG, "wbDecrypt: algorithm:" + alg + ",paddingMode:" + cmsEncryptedData.getPadding());
        // Each branch base64-decodes the iv and ciphertext and calls the matching native decrypt
        // with the key selection from the KMS config.
        switch (alg) {
            case "AES-256-CFB": {
                plain = WbkitAndr.WBkit_AES_CFB_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP),
                        Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP),
                        paddingInt,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion()
                );

                // Native failure returns null without recording a decrypt; recordDecrypt runs only
                // on success here, unlike decryptWbCms, which records first.
                if (plain == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-CFB decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().recordDecrypt(context, clientParams.getKmsConfig());
                return plain;
            }
            case "AES-256-CTR": {
                plain = WbkitAndr.WBkit_AES_CTR_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP),
                        Base64.decode(cmsEncryptedData.getEncryptedData(),
                                Base64.NO_WRAP),
                        paddingInt,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion()
                );

                if (plain == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-CTR decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().recordDecrypt(context, clientParams.getKmsConfig());
                return plain;
            }
            case "AES-256-OFB": {
                plain = WbkitAndr.WBkit_AES_OFB_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP),
                        Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP),
                        paddingInt,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion()
                );
                if (plain == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-OFB decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().recordDecrypt(context, clientParams.getKmsConfig());
                return plain;
            }
            case "AES-256-GCM": {
                // Here GCM requires both aad and tag, whereas the session-key GCM path accepts a
                // missing aad.
                if (TextUtils.isEmpty(cmsEncryptedData.getAad())) {
                    throw new AuthenticationException("cipher text invalid,aad cannot be bull or empty.");
                }
                if (TextUtils.isEmpty(cmsEncryptedData.getTag())) {
                    throw new AuthenticationException("cipher text invalid,tag cannot be bull or empty.");
                }
                byte[] temp = null;
                byte[] tag = Base64.decode(cmsEncryptedData.getTag(),
                        Base64.NO_WRAP);
                byte[] cipherText = Base64.decode(cmsEncryptedData.getEncryptedData(),
                        Base64.NO_WRAP);

                // When a tag decodes, the native call gets ciphertext plus tag joined, as the
                // encrypt side split them. Otherwise it gets the ciphertext alone.
                if (null != tag) {
                    temp = new byte[cipherText.length + tag.length];
                    System.arraycopy(cipherText, 0, temp, 0, cipherText.length);
                    System.arraycopy(tag, 0, temp, cipherText.length, tag.length);
                } else {
                    temp = Base64.decode(cmsEncryptedData.getEncryptedData(),
                            Base64.NO_WRAP);
                }
                plain = WbkitAndr.WBkit_AES_GCM_decrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        Base64.decode(cmsEncryptedData.getIv(),
                                Base64.NO_WRAP), temp,
                        Base64.decode(cmsEncryptedData.getAad(),
                                Base64.NO_WRAP),
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                if (plain == null) {
                    Logger.error(TAG, "wbDecrypt: AES-256-GCM decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().recordDecrypt(context, clientParams.getKmsConfig());
                return plain;
            }
            default: {
                // Only reached for a name checkAlgorithm accepted but no branch handles.
                throw new NoSuchAlgorithmException("SecKitClient Not support this algorithm:"
                        + alg);
            }
        }
    }

    /**
     * Get wb encrypt.
     * @param context The context.
     * @param plainText The data need to be wbEncrypted.
     * @param algorithm Algorithm.
     * @param paddingMode Padding mode.
     * @param clientParams Client params.
     * @return String.
     * @throws NoSuchAlgorithmException As the name implies.
     * @throws NoSuchPaddingException As the name implies.
     */
    private String encryptWb(Context context, byte[] plainText, String algorithm,
            String paddingMode, ClientParams clientParams)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        String wbCipher = null;
        Omkms3.CMSEncryptedData cmsEncryptData = null;
        // Sixteen random bytes serve as the iv for every native mode, GCM included, and are stored
        // base64 in the payload.
        byte[] iv = new byte[16];

        if (context == null) {
            throw new IllegalArgumentException("wbEncrypt: context cannot be null.");
        } else if (plainText == null) {
            Logger.error(TAG, "wbEncrypt: plainText cannot be null or empty.");
            return null;
        } else if (clientParams == null) {
            Logger.error(TAG, "wbEncrypt: initParamData must cannot be null.");
            return null;
        }

        // Unsupported algorithm or padding throws before any random bytes are drawn or native
        // calls made.
        checkAlgorithm(algorithm);
        int  paddingInt = checkPadding(paddingMode);

        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);

        // The deviceId-appName string is only logged.
        String account = new String(clientParams.getKmsConfig().getDeviceId()) + "-" +
                new String(clientParams.getKmsConfig().getAppName());
        Logger.debug(TAG, "wbEncrypt: account=" + account);
        Logger.debug(TAG, "wbEncrypt: alg=" + algorithm + ",paddingMode=" + paddingMode);

        byte[] cipherText = null;
        // Each stream branch treats null or empty native output as failure and returns null. The
        // payload records the caller's padding label, which checkPadding has limited to
        // "NoPadding".
        switch (algorithm) {
            case "AES-256-CFB": {
                cipherText = WbkitAndr.WBkit_AES_CFB_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv,
                        plainText,
                        paddingInt,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());

                if (cipherText == null || cipherText.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_CFB_encrypt fail" +
                            ".alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }

                cmsEncryptData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(cipherText,
                                Base64.NO_WRAP))
                        .build();
                break;
            }
            case "AES-256-CTR": {
                cipherText = WbkitAndr.WBkit_AES_CTR_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv,
                        plainText,
                        paddingInt,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());

                if (cipherText == null || cipherText.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_CTR_encrypt fail" +
                            ".alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }
                cmsEncryptData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(cipherText,
                                Base64.NO_WRAP))
                        .build();
                break;
            }
            case "AES-256-OFB": {
                cipherText = WbkitAndr.WBkit_AES_OFB_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv,
                        plainText,
                        paddingInt,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());
                if (cipherText == null || cipherText.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_OFB_encrypt fail" +
                            ".alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }
                cmsEncryptData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(cipherText,
                                Base64.NO_WRAP))
                        .build();
                break;
            }
            case "AES-256-GCM": {
                // GCM alone gets a random 16-byte aad, which the decryptor must supply again, so
                // it is stored in the payload.
                byte[] aad = new byte[16];
                random.nextBytes(aad);

                cipherText = WbkitAndr.WBkit_AES_GCM_encrypt(
                        clientParams.getAppId(),
                        clientParams.getAppKey(),
                        iv,
                        plainText,
                        aad,
                        clientParams.getKmsConfig().getWbId(),
                        clientParams.getKmsConfig().getWbKeyId(),
                        clientParams.getKmsConfig().getWbVersion());

                if (cipherText == null || cipherText.length == 0) {
                    Logger.error(TAG, "wbEncrypt:  WBkit_AES_GCM_encrypt fail" +
                            ".alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }

                // The last 16 bytes of the native output are the tag and the rest is ciphertext. A
                // 10-byte plaintext gives 26 bytes, split into 10 and 16.
                byte[] tag = new byte[16];
                System.arraycopy(cipherText, cipherText.length - 16, tag,
                        0, 16);
                byte[] cipherTextTmp = new byte[cipherText.length - 16];
                System.arraycopy(cipherText, 0, cipherTextTmp, 0,
                        cipherText.length - 16);

                cmsEncryptData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setTag(Base64.encodeToString(tag, Base64.NO_WRAP))
                        .setAad(Base64.encodeToString(aad, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(cipherTextTmp,
                                Base64.NO_WRAP))
                        .build();
                break;
            }
            default: {
                throw new NoSuchAlgorithmException("Not support this algorithm:" + algorithm);
            }
        }

        // Reached only after a branch succeeds, since each failure returns earlier, so only
        // successful encryptions are recorded.
        WbKeyManager.getInstance().recordEncrypt(context, clientParams.getKmsConfig());
        if (null == cmsEncryptData) {
            Logger.error(TAG, "wbEncrypt: cmsEncryptData == null,should not take place always.");
            return null;
        }

        // The WB header carries a timestamp from AppInfoManager instead of a ticket and nonce,
        // since no session keys need to travel.
        Header header = NetApiHelper.genWbHeader(clientParams,
                AppInfoManager.getInstance().getTimestamp(context));
        String headerString = JsonUtil2.toJson(header, Header.class);
        String cmsEncryptedDataStr = JsonUtil2.toJson(cmsEncryptData, CMSEncryptedData.class);

        // The signature covers the header JSON bytes followed directly by the payload JSON bytes,
        // computed from the client params rather than an mk.
        CMSSignedData cmsSignedData = SignatureUtil.sign(clientParams,
                ByteUtils.concat(headerString.getBytes(), cmsEncryptedDataStr.getBytes()));
        String cmsSingnedDataStr = JsonUtil2.toJson(cmsSignedData, CMSSignedData.class);

        // The pack has the same three-string shape as on the session path, so decryptBusinessData
        // can tell the two apart only by the header's key type.
        Pack pack = Pack.newBuilder().setHeader(headerString)
                .setPayload(cmsEncryptedDataStr).setSignature(cmsSingnedDataStr).build();
        wbCipher = JsonUtil2.toJson(pack, Pack.class);
        return wbCipher;
    }
}
