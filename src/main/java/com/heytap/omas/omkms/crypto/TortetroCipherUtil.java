/*
 * Encrypts business data into a signed JSON pack (header, payload and signature) and decrypts such
 * packs, choosing one of two key paths from a key type string. The session path uses the JCE AES
 * cipher with a DEK; wrapped copies of the DEK and the MK travel in the header nonce. The "WB"
 * path hands app key, app secret and KmsConfig values to the WbkitAndr native routines.
 * encryptBusinessData and decryptBusinessData are the entry points and dispatch to the private
 * path methods, which share checkAlgorithm, checkPadding and the GCM helpers that split or rejoin
 * the 16-byte tag. The class keeps no mutable state, and callers reach one shared instance through
 * getDefault.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each call builds its own Cipher and SecureRandom, and nothing is stored between calls; the only
 * fields are constant strings.
 */
public class TortetroCipherUtil implements CipherUtil2 {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String logTag = "HigherApiCipherUtilWithNonProvider";

    /**
     * Key type string that selects the session-key path. It is matched against Header.getKeyType
     * on decrypt and UserInitInfo.getKeyType on encrypt, case-sensitively, so any other spelling
     * falls to the default branch.
     */
    private static final String sessionKeyType = "SessionKey";

    /**
     * Key type string that selects the WbkitAndr path, matched the same way as sessionKeyType.
     */
    private static final String wbKeyType = "WB";

    /**
     * check padding, only NoPadding is supported
     */
    private int checkPadding(String paddingMode) throws NoSuchPaddingException {
        // Maps the only accepted mode, "NoPadding", to 0, the int that the WbkitAndr routines take
        // as their padding argument. Any other string throws, including one that differs only in
        // case. A null mode makes the string switch throw NullPointerException.
        switch (paddingMode) {
            case "NoPadding":
                return 0;
            default:
                throw new NoSuchPaddingException("Padding mode error," +
                        "secKitClient not support mode:" + paddingMode);
        }
    }

    /**
     * Parses the pack JSON and runs PackChecker.check on the pack, user info and KEK provider
     * before any header or payload field is used for decryption. It then decrypts the payload on
     * the path named by the header key type. Returns null when the local KEK is missing or the key
     * type is unknown; malformed JSON surfaces as AuthenticationException rather than
     * JsonSyntaxException.
     */
    @Override
    public byte[] decryptBusinessData(Context context, String packJsonString, UserInitInfo userInitInfo, KekProvider kekProvider) throws
            NoSuchPaddingException, NoSuchAlgorithmException, AuthenticationException {
        // Only the WB path uses the context, but it is required up front; a null context throws,
        // unlike the other null inputs of the encrypt helpers, which return null.
        if (context == null) {
            throw new IllegalArgumentException("businessDataDecrypt: context cannot be null.");
        }
        if (TextUtils.isEmpty(packJsonString)) {
            Logger.error(logTag, "businessDataDecrypt: packJsonString cannot be nul.");
            throw new IllegalArgumentException("businessDataDecrypt: packJsonString cannot be null or empty.");
        }
        if (userInitInfo == null) {
            Logger.error(logTag, "businessDataDecrypt: userInitInfo must cannot be null.");
            throw new IllegalArgumentException("businessDataDecrypt: userInitInfo cannot be null.");
        }
        try {
            Pack pack = JsonUtil2.fromJson(packJsonString, Pack.class);
            // Validation happens here, before the key type is read, so a pack must get past this
            // call before any key is fetched or cipher built.
            PackChecker.check(pack, userInitInfo, kekProvider);
            Header header = pack.getHeader();
            CMSEncryptedData envelopedData = pack.getPayload();
            // Stays null when the key type matches neither case, so that case returns null after
            // only an error log.
            byte[] result = null;
            switch (header.getKeyType()) {
                case sessionKeyType:
                    Logger.info(logTag, "businessDataDecrypt: KeyType:" + header.getKeyType());
                    // The header nonce is itself a JSON string; it carries the KEK-wrapped DEK
                    // that encryptWithSessionKey placed there.
                    NonceClass nonce = JsonUtil2.fromJson(header.getNonce(), NonceClass.class);
                    final byte[] kek = kekProvider.getKek();
                    // An absent or empty KEK returns null rather than throwing, so by the return
                    // value alone a caller cannot tell this apart from an unknown key type or a
                    // failed decryption.
                    if (kek == null || kek.length == 0) {
                        Logger.error(logTag, "businessDataDecrypt: fatal error,cannot found local " +
                                "kek,always should not take place.");
                        return null;
                    }
                    // Two steps: decryptCmsSessionKey unwraps the DEK with the KEK using AES-GCM,
                    // then decryptWithSessionKey decrypts the payload with that DEK. A failed
                    // unwrap yields null, which decryptWithSessionKey treats as an empty key and
                    // answers with null.
                    result = decryptWithSessionKey(envelopedData, decryptCmsSessionKey(nonce.getEncryptedDek(), kek));
                    break;
                case wbKeyType:
                    Logger.info(logTag, "businessDataDecrypt: KeyType:" + header.getKeyType());
                    // WB payloads need no KEK; the key material comes from the ClientParams held
                    // in userInitInfo.
                    result = decryptWb(context, envelopedData, userInitInfo.getClientParams());
                    break;
                default:
                    Logger.error(logTag, "businessDataEncrypt: Unexpected keyType value: "
                            + header.getKeyType());
            }
            return result;
        } catch (JsonSyntaxException e) {
            Logger.error(logTag, "businessDataDecrypt: " + e);
            throw new AuthenticationException("cipherText invalid.");
        }
    }

    /**
     * session key encrypt sensitive data
     */
    private String encryptWithSessionKey(Context context, byte[] plainText, String algorithm,
                                         String paddingMode, UserInitInfo userInitInfo,
                                         KekProvider kekProvider) throws
            NoSuchAlgorithmException, NoSuchPaddingException{
        // Builds a session pack in this order: wrap the DEK and the MK under the KEK, put both
        // wrapped keys into the nonce, encrypt the plaintext with the DEK, build the header around
        // the ticket and nonce, sign the header and payload JSON with the MK, then serialize all
        // three as the pack. Unsupported algorithm or padding names throw; JCE and JSON failures
        // are logged and return null.
        if (context == null) {
            throw new IllegalArgumentException("wbEncrypt: context cannot be null.");
        }

        // Only a null plaintext is rejected. An empty array is still encrypted; under GCM the
        // output is then 16 bytes, all of it tag.
        if (plainText == null) {
            Logger.error(logTag, "wbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        if (userInitInfo == null) {
            Logger.error(logTag, "wbEncrypt: userInitInfo must cannot be null.");
            return null;
        }

        String cipherText = null;
        try {
            // Both the DEK and the MK are wrapped with the KEK by encryptCmsGcm, each under its
            // own random IV and AAD, so decryptBusinessData, given the same KEK, can recover the
            // DEK from the header.
            byte[] kek = kekProvider.getKek();
            byte[] dekBytes = Base64.decode(userInitInfo.getServiceSessionInfo().getDek(), Base64.NO_WRAP);
            CMSEncryptedData encryptedDekData = encryptCmsGcm(dekBytes, kek);
            byte[] mkBytes = Base64.decode(userInitInfo.getServiceSessionInfo().getMk(),Base64.NO_WRAP);
            CMSEncryptedData encryptedMkData = encryptCmsGcm(mkBytes, kek);
            // encryptCmsGcm reports any failure by returning null instead of throwing, for example
            // a null KEK or one whose length AES rejects, so both results must be checked before
            // they are serialized.
            if (encryptedDekData == null || encryptedMkData == null) {
                Logger.error(logTag, "sessionEncrypt: commProtoCmsEncrypt return null,slways shopuld not take place.");
                return null;
            }
            String mDekString = JsonUtil2.toJson(encryptedDekData, CMSEncryptedData.class);
            String mMkString = JsonUtil2.toJson(encryptedMkData, CMSEncryptedData.class);

            // The nonce holds both wrapped keys as JSON strings and is passed as JSON into the
            // header, so the DEK and MK leave this method only in wrapped form.
            NonceClass nonceClass = NonceClass.newBuilder()
                    .setEncryptedDekString(mDekString)
                    .setEncryptedMkString(mMkString).build();
            final String nonceJson = JsonUtil2.toJson(nonceClass, NonceClass.class);

            // kmsConfig is used in this method only to build the account string for the log line
            // below.
            KmsConfig kmsConfig = userInitInfo.getClientParams().getKmsConfig();

            final ServiceSessionInfo enServiceSessionInfo = userInitInfo.getServiceSessionInfo();
            if (enServiceSessionInfo == null) {
                Logger.error(logTag, "sessionEncrypt: enServiceSessionInfo is null, should not take place " +
                        " always.");
                return null;
            }
            CMSEncryptedData cmsEncryptedData = null;

            //check algorithm
            checkAlgorithm(algorithm);
            // Both checks must pass before any cipher is built. The switch below has a case for
            // each name that checkAlgorithm accepts, and each case either sets cmsEncryptedData or
            // throws.
            final int padding = checkPadding(paddingMode);

            // GCM uses this 12-byte IV. The CTR, CFB and OFB cases draw their own 16-byte IV, one
            // AES block.
            byte[] iv = new byte[12];
            // Sixteen random AAD bytes are used only by the GCM case and stored in the envelope so
            // that decryption can feed the same bytes back in.
            byte[] aad = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            // Joins device id and app name with a hyphen; for "d1" and "app" it gives "d1-app".
            // The value is only logged.
            String aCount = new String(kmsConfig.getDeviceId()) + "-" + new String(kmsConfig.getAppName());


            Logger.info(logTag, "sessionEncrypt: account=" + aCount);
            Logger.info(logTag, "sessionEncrypt: algorithm=" + algorithm);
            switch (algorithm) {
                case "AES-256-GCM":
                    String paddingType = "NoPadding";
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(logTag, "sessionEncrypt: paddingMode error,GCM not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-GCM only support NoPadding.");
                    }
                    Cipher gcmCipher = null;
                    if (padding == 0) {
                        gcmCipher = Cipher.getInstance("AES/GCM/NoPadding");
                    }else {
                        gcmCipher = Cipher.getInstance("AES/GCM/PKCS5Padding");
                        paddingType = "PKCS7Padding";
                    }

                    random.nextBytes(iv);
                    // The DEK decoded from the session info is the AES key, so a 32-byte DEK gives
                    // AES-256. A length AES does not accept raises InvalidKeyException, which the
                    // catch turns into null.
                    gcmCipher.init(Cipher.ENCRYPT_MODE
                            , new SecretKeySpec(Base64.decode(enServiceSessionInfo.getDek(), Base64.NO_WRAP), "AES")
                            , new GCMParameterSpec(128, iv));

                    random.nextBytes(aad);

                    // AAD must be supplied before doFinal; the JCE rejects updateAAD once data has
                    // been processed.
                    gcmCipher.updateAAD(aad);

                    // With a 128-bit tag, doFinal returns the ciphertext followed by the 16-byte
                    // tag. A 20-byte plaintext gives 36 bytes, split below into 20 bytes of
                    // ciphertext and 16 of tag. The envelope stores them apart, and
                    // decryptWithSessionKey rejoins them in the same order.
                    byte[] dofinal = gcmCipher.doFinal(plainText);
                    int lenCipherText = dofinal.length - 16;
                    byte[] encryptedBytes = new byte[lenCipherText];
                    byte[] tag = new byte[16];
                    //拷贝密文
                    System.arraycopy(dofinal, 0, encryptedBytes, 0, lenCipherText);
                    //拷贝标签值
                    System.arraycopy(dofinal, lenCipherText, tag, 0, 16);

                    // getIV returns the IV the cipher was initialised with, which is the last
                    // value drawn into iv.
                    cmsEncryptedData = CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(encryptedBytes,Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding(paddingType)
                            .setAad(Base64.encodeToString(aad,Base64.NO_WRAP))
                            .setTag(Base64.encodeToString(tag,Base64.NO_WRAP))
                            .setIv(Base64.encodeToString(gcmCipher.getIV(),Base64.NO_WRAP))
                            .build();
                    break;
                case "AES-256-CTR":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(logTag, "sessionEncrypt: paddingMode error,CTR not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-CTR only support NoPadding.");
                    }
                    // CTR with NoPadding gives ciphertext as long as the plaintext. The fresh
                    // 16-byte IV is the initial counter block; a counter block must not repeat
                    // under the same DEK.
                    Cipher ctrCipher = Cipher.getInstance("AES/CTR/NoPadding");
                    byte[] ctrIv = new byte[16];
                    random.nextBytes(ctrIv);
                    ctrCipher.init(Cipher.ENCRYPT_MODE
                            ,new SecretKeySpec(Base64.decode(enServiceSessionInfo.getDek(), Base64.NO_WRAP), "AES")
                            ,new IvParameterSpec(ctrIv));

                    byte[] ctrCipherText = ctrCipher.doFinal(plainText);
                    // Only ciphertext, algorithm, padding and IV are recorded;
                    // decryptWithSessionKey reads no tag or AAD for this mode, and the MK
                    // signature over the payload JSON covers the envelope.
                    cmsEncryptedData = CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(ctrCipherText,Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding("NoPadding")
                            .setIv(Base64.encodeToString(ctrCipher.getIV(),Base64.NO_WRAP))
                            .build();
                    break;
                case "AES-256-CFB":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(logTag, "sessionEncrypt: paddingMode error,CFB not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-CFB only support NoPadding.");
                    }
                    // Same shape as the CTR case: a fresh 16-byte IV, NoPadding, and ciphertext as
                    // long as the plaintext.
                    Cipher cfbCipher = Cipher.getInstance("AES/CFB/NoPadding");
                    byte[] cfbIv = new byte[16];
                    random.nextBytes(cfbIv);
                    cfbCipher.init(Cipher.ENCRYPT_MODE
                            ,new SecretKeySpec(Base64.decode(enServiceSessionInfo.getDek(), Base64.NO_WRAP), "AES")
                            ,new IvParameterSpec(cfbIv));

                    byte[] cfbCipherText = cfbCipher.doFinal(plainText);
                    cmsEncryptedData = CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(cfbCipherText,Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding("NoPadding")
                            .setIv(Base64.encodeToString(cfbCipher.getIV(),Base64.NO_WRAP))
                            .build();
                    break;
                case "AES-256-OFB":
                    if (!"NoPadding".equals(paddingMode)) {
                        Logger.error(logTag, "sessionEncrypt: paddingMode error,OFB not support such padding:"
                                + paddingMode);
                        throw new NoSuchPaddingException("AES-OFB only support NoPadding.");
                    }
                    // Same shape again for OFB; the stored IV and the DEK are all that decryption
                    // needs to regenerate the keystream.
                    Cipher ofbCipher = Cipher.getInstance("AES/OFB/NoPadding");
                    byte[] ofbIv = new byte[16];
                    random.nextBytes(ofbIv);
                    ofbCipher.init(Cipher.ENCRYPT_MODE
                            ,new SecretKeySpec(Base64.decode(enServiceSessionInfo.getDek(), Base64.NO_WRAP), "AES")
                            ,new IvParameterSpec(ofbIv));

                    byte[] ofbCipherText = ofbCipher.doFinal(plainText);
                    cmsEncryptedData = CMSEncryptedData.newBuilder()
                            .setEncryptedData(Base64.encodeToString(ofbCipherText,Base64.NO_WRAP))
                            .setAlg(algorithm)
                            .setPadding("NoPadding")
                            .setIv(Base64.encodeToString(ofbCipher.getIV(),Base64.NO_WRAP))
                            .build();
                    break;
            }
            Logger.info(logTag, "sessionEncrypt: algorithm:" + algorithm + ",paddingMode:" + paddingMode);

            /**
             * header
             */
            String headerJson = JsonUtil2.toJson(NetApiHelper.genSessionHeader(context, userInitInfo.getClientParams(),
                    enServiceSessionInfo.getTicket(), nonceJson), Header.class);
            /**
             * payload
             */
            String payloadJson = JsonUtil2.toJson(cmsEncryptedData, CMSEncryptedData.class);
            /**
             * signature
             */
            String signatureJson = JsonUtil2.toJson(SignatureUtil.sign(headerJson.getBytes(), payloadJson.getBytes(),
                    Base64.decode(enServiceSessionInfo.getMk(),Base64.NO_WRAP)), CMSSignedData.class);
            /**
             * pack = header + payload + signature
             */
            Pack finalPack = Pack.newBuilder()
                    .setHeader(headerJson)
                    .setPayload(payloadJson)
                    .setSignature(signatureJson)
                    .build();
            // The signature is computed over the exact header and payload JSON strings that go
            // into the pack, keyed with the MK decoded from the session info. The three strings
            // are then serialized together as the pack JSON returned to the caller.
            cipherText = JsonUtil2.toJson(finalPack, Pack.class);
        }catch (java.security.NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException |
                javax.crypto.NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException |
                JsonSyntaxException | ProviderException e) {
            // JCE errors, including a DEK that AES rejects, and JSON errors all end here as null
            // with only a log entry.
            Logger.error(logTag, "sessionEncrypt: " + e);
            return null;
        }
        return cipherText;
    }

    /**
     * Dispatches on UserInitInfo.getKeyType. Session packs need kekProvider to wrap the DEK and
     * MK; WB packs need only the ClientParams. Null data or userInitInfo and unknown key types
     * return null, a null context throws IllegalArgumentException, and unsupported algorithm or
     * padding names throw from the path methods.
     */
    @Override
    public String encryptBusinessData(Context context, byte[] data, String algorithm,
                                      String paddingMode, UserInitInfo userInitInfo,
                                      @NonNull KekProvider kekProvider) throws
            NoSuchPaddingException, NoSuchAlgorithmException {
        if (data == null || userInitInfo == null) {
            Logger.error(logTag, "businessDataEncrypt: parameters invalid.");
            return null;
        }

        String packJsonString = null;
        switch (userInitInfo.getKeyType()) {
            case sessionKeyType:
                Logger.info(logTag, "businessDataEncrypt: KeyType:" + userInitInfo.getKeyType());
                packJsonString = encryptWithSessionKey(context, data, algorithm, paddingMode, userInitInfo, kekProvider);
                break;
            case wbKeyType:
                Logger.info(logTag, "businessDataEncrypt: KeyType:" + userInitInfo.getKeyType());
                packJsonString = encryptWb(context, data, algorithm, paddingMode, userInitInfo.getClientParams());
                break;
            default:
                Logger.error(logTag, "businessDataEncrypt: Unexpected keyType value: "
                        + userInitInfo.getKeyType());
                return null;
        }
        return packJsonString;
    }

    /**
     * check algorithm support or not
     */
    private void checkAlgorithm(String algorithm) throws NoSuchAlgorithmException {
        // Accepts exactly four names, compared case-sensitively: AES-256-CFB, AES-256-OFB,
        // AES-256-CTR and AES-256-GCM. Null or empty throws before the comparison, so a null never
        // reaches the string switches in the callers.
        if (TextUtils.isEmpty(algorithm)) {
            throw new NoSuchAlgorithmException("algorithm cannot be null or empty.");
        }
        if (!"AES-256-CFB".equals(algorithm)
                && !"AES-256-OFB".equals(algorithm)
                && !"AES-256-CTR".equals(algorithm)
                && !"AES-256-GCM".equals(algorithm)) {
            throw new NoSuchAlgorithmException("Algorithm error,secKitClient not support alg:"
                    + algorithm);
        }
        Logger.info(logTag, "checkAlgorithm: support this algorithm:" + algorithm);
    }


    /**
     * decrypt use session key
     */
    private byte[] decryptWithSessionKey(CMSEncryptedData cmsEncryptedData, byte[] secretKey) throws
            NoSuchAlgorithmException, NoSuchPaddingException,AuthenticationException {
        // Reverses session encryption. The envelope names its algorithm and padding, both checked,
        // and the matching JCE transformation is built with the unwrapped DEK and the stored IV. A
        // missing IV or ciphertext throws AuthenticationException; a GCM tag mismatch and other
        // JCE errors return null.
        byte[] sourceData = null;

        try {
            if (cmsEncryptedData == null) {
                Logger.error(logTag, "sessionKeyDecrypt: cmsEncryptedData cannot be null.");
                return null;
            }
            // When called from decryptBusinessData, this is where a failed DEK unwrap arrives, and
            // the result is null.
            if (secretKey == null || secretKey.length == 0) {
                Logger.error(logTag, "sessionKeyDecrypt: serviceSessionInfo cannot be null.");
                return null;
            }

            String algorithm = cmsEncryptedData.getAlg();
            checkAlgorithm(cmsEncryptedData.getAlg());
            checkPadding(cmsEncryptedData.getPadding());

            if (TextUtils.isEmpty(cmsEncryptedData.getIv())) {
                Logger.error(logTag, "sessionKeyDecrypt: fail,iv cannot be null or empty.");
                throw new AuthenticationException("cipher text invalid,iv cannot be null or empty.");
            }
            if (TextUtils.isEmpty(cmsEncryptedData.getEncryptedData())) {
                Logger.error(logTag, "sessionKeyDecrypt: fail,encrypted content cannot be null or empty.");
                throw new AuthenticationException("cipher text invalid,encrypted content cannot be null or empty.");
            }

            Logger.info(logTag, "sessionKeyDecrypt: algorithm:" + algorithm + ",paddingMode:" + cmsEncryptedData.getPadding());
            switch (algorithm) {
                case "AES-256-GCM":
                    String transformation = "AES/GCM/NoPadding";
                    Logger.info(logTag, "sessionKeyDecrypt: transformation=" + transformation);

                    Cipher gcmCipher = Cipher.getInstance(transformation);
                    byte[] iv = Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP);

                    // GCM cannot be checked without its tag, so an empty tag is rejected as
                    // invalid cipher text before any decoding.
                    if (cmsEncryptedData.getTag() == null || cmsEncryptedData.getTag().length() == 0) {
                        throw new AuthenticationException("cipher text invalid,tag cannot be bull or empty.");
                    }

                    // Java's GCM decryption expects the tag appended to the ciphertext, so the two
                    // stored fields are rejoined in the order in which encryption split them: 20
                    // bytes of ciphertext plus 16 of tag give a 36-byte input.
                    byte[] dofinalText = ByteUtils.concat(Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP),
                            Base64.decode(cmsEncryptedData.getTag(), Base64.NO_WRAP));


                    gcmCipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(secretKey, "AES"),new GCMParameterSpec(128, iv));

                    // AAD is optional here. When it is absent the tag is checked without AAD,
                    // which succeeds only if the sender also used none.
                    if (cmsEncryptedData.getAad() == null || cmsEncryptedData.getAad().length() == 0) {
                        Logger.warn(logTag, "sessionKeyDecrypt: cmsEncryptedData not contains aad content.");
                    } else {
                        gcmCipher.updateAAD(Base64.decode(cmsEncryptedData.getAad().getBytes(),Base64.NO_WRAP));
                    }
                    // A tag mismatch throws AEADBadTagException, a kind of BadPaddingException,
                    // which the catch below maps to null.
                    sourceData = gcmCipher.doFinal(dofinalText);
                    break;
                case "AES-256-CTR":
                    // The transformation follows the stored padding name; a "PKCS7Padding" label
                    // maps to the JCE's PKCS5Padding name.
                    if ("PKCS7Padding".equals(cmsEncryptedData.getPadding())) {
                        transformation = "AES/CTR/PKCS5Padding";
                    }else {
                        transformation = "AES/CTR/NoPadding";
                    }
                    Logger.info(logTag, "sessionKeyDecrypt: transformation=" + transformation);
                    Cipher ctrCipher = Cipher.getInstance(transformation);
                    ctrCipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(secretKey, "AES"),new IvParameterSpec(Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));
                    sourceData = ctrCipher.doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP));
                    break;
                case "AES-256-CFB":
                    if ("PKCS7Padding".equals(cmsEncryptedData.getPadding())) {
                        transformation = "AES/CFB/PKCS5Padding";
                    }else {
                        transformation = "AES/CFB/NoPadding";
                    }
                    Logger.info(logTag, "sessionKeyDecrypt: transformation=" + transformation);
                    Cipher cfbCipher = Cipher.getInstance(transformation);
                    cfbCipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(secretKey, "AES"),new IvParameterSpec(Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));
                    sourceData = cfbCipher.doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP));
                    break;
                case "AES-256-OFB":
                    if ("PKCS7Padding".equals(cmsEncryptedData.getPadding())) {
                        transformation = "AES/OFB/PKCS5Padding";
                    }else {
                        transformation = "AES/OFB/NoPadding";
                    }
                    Logger.info(logTag, "sessionKeyDecrypt: transformation=" + transformation);
                    Cipher ofbCipher = Cipher.getInstance(transformation);
                    ofbCipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(secretKey, "AES"),new IvParameterSpec(Base64.decode(cmsEncryptedData.getIv(), Base64.NO_WRAP)));
                    sourceData = ofbCipher.doFinal(Base64.decode(cmsEncryptedData.getEncryptedData(), Base64.NO_WRAP));
                    break;
                default:
                    throw new NoSuchAlgorithmException("Osec Cipher not support this algorithm:" + algorithm);
            }

            if (sourceData == null) {
                Logger.error(logTag, "sessionKeyDecrypt: fail.");
                return null;
            }
        } catch (java.security.NoSuchAlgorithmException | BadPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException
                | javax.crypto.NoSuchPaddingException | ProviderException exception) {
            // JCE errors from every mode end here and become null after a log entry.
            Logger.error(logTag, "sessionKeyDecrypt: Cipher exception:" + exception.getMessage());
            return null;
        }

        return sourceData;
    }

    /**
     * Wraps data (a DEK or MK in this class) under secretKey with AES-GCM: a fresh 12-byte IV and
     * 16-byte AAD, the 128-bit tag split off the output, and every field Base64-encoded with
     * NO_WRAP. Any exception is logged and null is returned, so callers must null-check.
     */
    @Override
    public CMSEncryptedData encryptCmsGcm(byte[] data, byte[] secretKey) {
        if (data == null || secretKey == null) {
            Logger.error(logTag, "commProtoCmsEncrypt: Parameters invalid.");
            return null;
        }
        CMSEncryptedData cmsEncryptedData = null;
        try {
            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            byte[] aad = new byte[16];
            random.nextBytes(aad);

            SecretKeySpec secretKey1 = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");


            cipher.init(Cipher.ENCRYPT_MODE,secretKey1,new GCMParameterSpec(128, iv));
            cipher.updateAAD(aad);
            // The output is ciphertext plus the 16-byte tag; a 32-byte DEK gives 48 bytes, split
            // into 32 and 16.
            byte[] dofinal = cipher.doFinal(data);
            int lenCipherText = dofinal.length - 16;
            byte[] cipherText = new byte[lenCipherText];
            byte[] tag = new byte[16];
            //拷贝密文
            System.arraycopy(dofinal, 0, cipherText, 0, lenCipherText);
            //拷贝标签值
            System.arraycopy(dofinal, lenCipherText, tag, 0, 16);

            cmsEncryptedData = CMSEncryptedData.newBuilder()
                    .setEncryptedData(Base64.encodeToString(cipherText,Base64.NO_WRAP))
                    .setAlg("AES-256-GCM")
                    .setPadding("NoPadding")
                    .setAad(Base64.encodeToString(aad,Base64.NO_WRAP))
                    .setTag(Base64.encodeToString(tag,Base64.NO_WRAP))
                    .setIv(Base64.encodeToString(cipher.getIV(),Base64.NO_WRAP))
                    .build();
            Logger.info(logTag, "commProtoCmsEncrypt: " + cmsEncryptedData.toString());
        } catch (Exception e) {
            Logger.error(logTag, "commProtoCmsEncrypt: " + e);
        }
        return cmsEncryptedData;
    }

    /**
     * decrypt cms session key
     */
    @Override
    @Nullable
    public byte[] decryptCmsSessionKey(CMSEncryptedData cmsEncryptedData, byte[] secretKey) {
        // Inverse of encryptCmsGcm. It rejoins ciphertext and tag, initialises AES-GCM with the
        // stored IV and a 128-bit tag length, feeds the AAD when present, and returns the
        // plaintext key. Any failure, including a tag mismatch from a wrong KEK, is logged and
        // returns null.
        byte[] sessionKey = null;
        if (cmsEncryptedData == null) {
            Logger.error(logTag, "commProtoCmsSessionKeyDecrypt: cmsEncryptedData cannot be null.");
            return null;
        }
        if (secretKey == null || secretKey.length == 0) {
            Logger.error(logTag, "commProtoCmsSessionKeyDecrypt: secretKey cannot be null or empty.");
            return null;
        }

        try {
            final byte[] cdek = Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP);
            final byte[] tag = Base64.decode(cmsEncryptedData.getTag(),Base64.NO_WRAP);
            // Ciphertext first, tag last: the layout the JCE GCM decryptor expects.
            final byte[] encDek = ByteUtils.concat(cdek, tag);

            SecretKeySpec secretKey1 = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            final byte[] iv = Base64.decode(cmsEncryptedData.getIv(),Base64.NO_WRAP);

            cipher.init(Cipher.DECRYPT_MODE,secretKey1,new GCMParameterSpec(128, iv));

            // As in decryptWithSessionKey, missing AAD only logs a warning, and the tag is then
            // checked without AAD.
            if (cmsEncryptedData.getAad() == null || cmsEncryptedData.getAad().length() == 0) {
                Logger.warn(logTag, "commProtoCmsSessionKeyDecrypt: cmsEncryptedData not contains aad content.");
            } else {
                cipher.updateAAD(Base64.decode(cmsEncryptedData.getAad().getBytes(),Base64.NO_WRAP));
            }
            sessionKey = cipher.doFinal(encDek);
        } catch (Exception e) {
            Logger.error(logTag, "commProtoCmsSessionKeyDecrypt: " + e);
        }
        return sessionKey;
    }

    /**
     * decrypt cms wb
     */
    @Override
    @Nullable
    public byte[] decryptCmsWb(Context context, ClientParams initParamData, CMSEncryptedData cmsEncryptedData) {
        // Decrypts a GCM envelope through WbkitAndr instead of the JCE, passing app key, app
        // secret and the WB id, key id and version from KmsConfig. The alg field is not read; the
        // envelope is always treated as GCM. Any exception from decoding or the native call is
        // logged and returns null.
        if (context == null) {
            throw new IllegalArgumentException("commProtoCmsWbDecrypt: context cannot be null.");
        }
        byte[] sourceData = null;
        if (cmsEncryptedData == null) {
            Logger.error(logTag, "commProtoCmsWbDecrypt: cmsEncryptedData must cannot be null.");
            return null;
        }
        if (initParamData == null) {
            Logger.error(logTag, "commProtoCmsWbDecrypt: initParamData must cannot be null.");
            return null;
        }

        try {
            byte[] encryptedData = Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP);
            byte[] tagData = Base64.decode(cmsEncryptedData.getTag().getBytes(),Base64.NO_WRAP);
            // The tag is rejoined after the ciphertext, as in the JCE paths, before the native GCM
            // call.
            byte[] realInputData = ByteUtils.concat(encryptedData, tagData);
            sourceData = WbkitAndr.WBkit_AES_GCM_decrypt(initParamData.getAppKey(),
                    initParamData.getAppSecret(),
                    Base64.decode(cmsEncryptedData.getIv().getBytes(),Base64.NO_WRAP),
                    realInputData,
                    Base64.decode(cmsEncryptedData.getAad().getBytes(),Base64.NO_WRAP),
                    initParamData.getKmsConfig().getWbId(),
                    initParamData.getKmsConfig().getWbKeyId(),
                    initParamData.getKmsConfig().getWbVersion());
            // onDecrypted is reported right after the native call, before the result is checked,
            // so it fires for a null or empty result too.
            WbKeyManager.getInstance().onDecrypted(context, initParamData.getKmsConfig());
            if (sourceData == null || sourceData.length == 0) {
                Logger.error(logTag, "commProtoCmsWbDecrypt: WBkit_AES_GCM_decrypt fail.");
                return null;
            }
        } catch (Exception e) {
            Logger.error(logTag, "commProtoCmsWbDecrypt: Exception:" + e);
            return null;
        }
        return sourceData;
    }

    /**
     * GCM counterpart through WbkitAndr with a 12-byte IV and a 16-byte AAD. The envelope has the
     * same fields as encryptCmsGcm's, so decryptCmsWb can read it. Exceptions are logged and give
     * null.
     */
    @Override
    public CMSEncryptedData encryptCmsWb(Context context, byte[] data, ClientParams initParamData) {
        if (context == null) {
            throw new IllegalArgumentException("commProtoCmsWbEncrypt: context cannot be null.");
        }

        if (data == null || initParamData == null) {
            Logger.error(logTag, "commProtoCmsWbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        CMSEncryptedData cmsEncryptedData = null;
        try {
            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            byte[] aad = new byte[16];
            random.nextBytes(aad);

            byte[] dofinal = WbkitAndr.WBkit_AES_GCM_encrypt(initParamData.getAppKey(),
                    initParamData.getAppSecret(),
                    iv,
                    data,
                    aad,
                    initParamData.getKmsConfig().getWbId(),
                    initParamData.getKmsConfig().getWbKeyId(),
                    initParamData.getKmsConfig().getWbVersion());
            // onEncrypted is reported before the null check, so it fires even when the native call
            // returned nothing.
            WbKeyManager.getInstance().onEncrypted(context, initParamData.getKmsConfig());
            if (dofinal == null) {
                Logger.error(logTag, "commProtoCmsWbEncrypt: WBkit_AES_GCM_encrypt fail.");
                return null;
            }

            // The native output is taken to end with the 16-byte tag, as in the JCE paths. An
            // output shorter than 16 bytes makes the array size negative, and the catch returns
            // null.
            int lenCipherText = dofinal.length - 16;
            byte[] cipherText = new byte[lenCipherText];
            byte[] tag = new byte[16];
            System.arraycopy(dofinal, 0, cipherText, 0, lenCipherText);
            System.arraycopy(dofinal, lenCipherText, tag, 0, 16);

             cmsEncryptedData = CMSEncryptedData.newBuilder()
                    .setEncryptedData(Base64.encodeToString(cipherText,Base64.NO_WRAP))
                    .setAlg("AES-256-GCM")
                    .setPadding("NoPadding")
                    .setAad(Base64.encodeToString(aad,Base64.NO_WRAP))
                    .setTag(Base64.encodeToString(tag,Base64.NO_WRAP))
                    .setIv(Base64.encodeToString(iv,Base64.NO_WRAP))
                    .build();
            Logger.info(logTag, "commProtoCmsWbEncrypt: " + cmsEncryptedData.toString());

        } catch (Exception e) {
            Logger.error(logTag, "commProtoCmsWbEncrypt: " + e);
        }
        return cmsEncryptedData;
    }

    /**
     * Returns the one shared instance. The holder class is initialised, and the instance created,
     * on the first call; the JVM's class-initialisation locking ensures this happens once.
     */
    public static final CipherUtil2 getDefault() {
        return InstanceHolder.getInstance();
    }

    /**
     * Initialisation-on-demand holder: loading TortetroCipherUtil does not create INSTANCE; only
     * the first use of this class does.
     */
    public static class InstanceHolder {
        private static final CipherUtil2 INSTANCE = new TortetroCipherUtil();

        public static CipherUtil2 getInstance() {
            return INSTANCE;
        }

        private InstanceHolder() {

        }
    }

    /**
     * wb decrypt secret
     */
    private byte[] decryptWb(Context context, CMSEncryptedData cmsEncryptedData, ClientParams initParamData) throws
            NoSuchAlgorithmException, NoSuchPaddingException, AuthenticationException {
        // Decrypts a WB envelope with the WbkitAndr routine that matches its alg, passing the int
        // from checkPadding. Unlike the session path, GCM here requires both AAD and tag. Bad
        // envelope fields throw AuthenticationException, a null native result returns null, and
        // there is no catch, so other exceptions propagate.
        if (context == null) {
            throw new IllegalArgumentException("wbDecrypt: context cannot be null.");
        }
        byte[] sourceData = null;
        if (cmsEncryptedData == null) {
            Logger.error(logTag, "wbDecrypt: cmsEncryptedData cannot be null or empty.");
            return null;
        }
        if (initParamData == null) {
            Logger.error(logTag, "wbDecrypt: userInitInfo must cannot be null.");
            return null;
        }

        Logger.info(logTag, "wbDecrypt: " + cmsEncryptedData.toString());

        String algorithm = cmsEncryptedData.getAlg();
        checkAlgorithm(cmsEncryptedData.getAlg());
        // The padding int, 0 for NoPadding, is passed to the OFB, CTR and CFB native calls; GCM
        // takes none.
        final int padding = checkPadding(cmsEncryptedData.getPadding());

        if (TextUtils.isEmpty(cmsEncryptedData.getIv())) {
            Logger.error(logTag, "sessionKeyDecrypt: fail,iv cannot be null or empty.");
            throw new AuthenticationException("cipher text invalid,iv cannot be null or empty.");
        }
        if (TextUtils.isEmpty(cmsEncryptedData.getEncryptedData())) {
            Logger.error(logTag, "sessionKeyDecrypt: fail,encrypted content cannot be null or empty.");
            throw new AuthenticationException("cipher text invalid,encrypted content cannot be null or empty.");
        }

        Logger.info(logTag, "wbDecrypt: algorithm:" + algorithm + ",paddingMode:" + cmsEncryptedData.getPadding());

        switch (algorithm) {
            case "AES-256-GCM":
                if (TextUtils.isEmpty(cmsEncryptedData.getAad())) {
                    throw new AuthenticationException("cipher text invalid,aad cannot be bull or empty.");
                }
                if (TextUtils.isEmpty(cmsEncryptedData.getTag())) {
                    throw new AuthenticationException("cipher text invalid,tag cannot be bull or empty.");
                }
                final byte[] encryptedTag = Base64.decode(cmsEncryptedData.getTag(),Base64.NO_WRAP);
                final byte[] encryptedData = Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP);
                // Rejoins ciphertext and tag as the native GCM call expects; 20 bytes plus 16 give
                // a 36-byte input.
                byte[] inputData = null;
                if (encryptedTag != null) {
                    inputData = new byte[encryptedData.length + encryptedTag.length];
                    System.arraycopy(encryptedData, 0, inputData, 0, encryptedData.length);
                    System.arraycopy(encryptedTag, 0, inputData, encryptedData.length, encryptedTag.length);
                } else {
                    inputData = Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP);
                }
                sourceData = WbkitAndr.WBkit_AES_GCM_decrypt(
                        initParamData.getAppKey(),
                        initParamData.getAppSecret(),
                        Base64.decode(cmsEncryptedData.getIv(),Base64.NO_WRAP),
                        inputData,
                        Base64.decode(cmsEncryptedData.getAad(),Base64.NO_WRAP),
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (sourceData == null) {
                    Logger.error(logTag, "wbDecrypt: AES-256-GCM decrypt fail.");
                    return null;
                }
                // In every case onDecrypted is reported only after a non-null result.
                WbKeyManager.getInstance().onDecrypted(context, initParamData.getKmsConfig());
                break;
            case "AES-256-OFB":
                sourceData = WbkitAndr.WBkit_AES_OFB_decrypt(initParamData.getAppKey(),
                        initParamData.getAppSecret(),
                        Base64.decode(cmsEncryptedData.getIv(),Base64.NO_WRAP),
                        Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP),
                        padding,
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (sourceData == null) {
                    Logger.error(logTag, "wbDecrypt: AES-256-OFB decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().onDecrypted(context, initParamData.getKmsConfig());
                break;
            case "AES-256-CTR":
                sourceData = WbkitAndr.WBkit_AES_CTR_decrypt(initParamData.getAppKey(),
                        initParamData.getAppSecret(),
                        Base64.decode(cmsEncryptedData.getIv(),Base64.NO_WRAP),
                        Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP),
                        padding,
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (sourceData == null) {
                    Logger.error(logTag, "wbDecrypt: AES-256-CTR decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().onDecrypted(context, initParamData.getKmsConfig());
                break;
            case "AES-256-CFB":
                sourceData = WbkitAndr.WBkit_AES_CFB_decrypt(initParamData.getAppKey(),
                        initParamData.getAppSecret(),
                        Base64.decode(cmsEncryptedData.getIv(),Base64.NO_WRAP),
                        Base64.decode(cmsEncryptedData.getEncryptedData(),Base64.NO_WRAP),
                        padding,
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (sourceData == null) {
                    Logger.error(logTag, "wbDecrypt: AES-256-CFB decrypt fail.");
                    return null;
                }
                WbKeyManager.getInstance().onDecrypted(context, initParamData.getKmsConfig());
                break;
            default:
                throw new NoSuchAlgorithmException("SecKitClient Not support this algorithm:" +
                        algorithm);
        }

        return sourceData;
    }

    /**
     * Encrypts with the WbkitAndr routine for the chosen algorithm, then packs the result like the
     * session path. The header comes from genWbHeader with a timestamp, and the signature from
     * SignatureUtil.sign over the joined header and payload JSON with initParamData. A null or
     * empty native result returns null; unsupported names throw.
     */
    private String encryptWb(Context context, byte[] plainText, String algorithm,
                             String paddingMode, ClientParams initParamData) throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (context == null) {
            throw new IllegalArgumentException("wbEncrypt: context cannot be null.");
        }
        String cipherText = null;

        if (plainText == null) {
            Logger.error(logTag, "wbEncrypt: plainText cannot be null or empty.");
            return null;
        }

        if (initParamData == null) {
            Logger.error(logTag, "wbEncrypt: initParamData must cannot be null.");
            return null;
        }

        // One 16-byte random IV serves every mode here, GCM included. decryptWb passes the stored
        // IV back unchanged, so both sides use the same bytes.
        byte[] iv = new byte[16];
        CMSEncryptedData cmsEncryptedData = null;
        checkAlgorithm(algorithm);
        final int padding = checkPadding(paddingMode);

        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        // Device id and app name joined by a hyphen, used only in the log line below.
        String aCount = new String(initParamData.getKmsConfig().getDeviceId()) + "-" + new String(initParamData.getKmsConfig().getAppName());
        Logger.info(logTag, "wbEncrypt: account=" + aCount);
        Logger.info(logTag, "wbEncrypt: alg=" + algorithm + ",paddingMode=" + paddingMode);
        switch (algorithm) {
            case "AES-256-GCM":
                byte[] aad = new byte[16];
                random.nextBytes(aad);
                byte[] dofinal = WbkitAndr.WBkit_AES_GCM_encrypt(initParamData.getAppKey(), initParamData.getAppSecret(), iv,
                        plainText, aad, initParamData.getKmsConfig().getWbId(), initParamData.getKmsConfig().getWbKeyId(), initParamData.getKmsConfig().getWbVersion());

                if (dofinal == null || dofinal.length == 0) {
                    Logger.error(logTag, "wbEncrypt:  WBkit_AES_GCM_encrypt fail.alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }

                byte[] tag = new byte[16];
                // The last 16 bytes of the native output are the tag. For 36 bytes, bytes 20 to 35
                // become the tag and bytes 0 to 19 the ciphertext. A non-empty output under 16
                // bytes makes arraycopy throw, and the exception propagates from this method.
                System.arraycopy(dofinal, dofinal.length - 16, tag, 0, 16);

                byte[] encryptedData = new byte[dofinal.length - 16];
                System.arraycopy(dofinal, 0, encryptedData, 0, dofinal.length - 16);
                cmsEncryptedData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv,Base64.NO_WRAP))
                        .setTag(Base64.encodeToString(tag,Base64.NO_WRAP))
                        .setAad(Base64.encodeToString(aad,Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(encryptedData,Base64.NO_WRAP))
                        .build();
                break;
            case "AES-256-OFB":
                byte[] encrypted = WbkitAndr.WBkit_AES_OFB_encrypt(initParamData.getAppKey(), initParamData.getAppSecret(), iv,
                        plainText, padding,
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (encrypted == null || encrypted.length == 0) {
                    Logger.error(logTag, "wbEncrypt:  WBkit_AES_OFB_encrypt fail.alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }
                // OFB, CTR and CFB envelopes record no tag or AAD; decryptWb reads only IV and
                // ciphertext for them.
                cmsEncryptedData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(encrypted, Base64.NO_WRAP))
                        .build();
                break;
            case "AES-256-CTR":
                byte[] encrypted1 = WbkitAndr.WBkit_AES_CTR_encrypt(initParamData.getAppKey(), initParamData.getAppSecret(), iv,
                        plainText, padding,
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (encrypted1 == null || encrypted1.length == 0) {
                    Logger.error(logTag, "wbEncrypt:  WBkit_AES_CTR_encrypt fail.alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }
                cmsEncryptedData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(encrypted1, Base64.NO_WRAP))
                        .build();
                break;
            case "AES-256-CFB":
                byte[] encrypted2 = WbkitAndr.WBkit_AES_CFB_encrypt(initParamData.getAppKey(), initParamData.getAppSecret(), iv,
                        plainText, padding,
                        initParamData.getKmsConfig().getWbId(),
                        initParamData.getKmsConfig().getWbKeyId(),
                        initParamData.getKmsConfig().getWbVersion());
                if (encrypted2 == null || encrypted2.length == 0) {
                    Logger.error(logTag, "wbEncrypt:  WBkit_AES_CFB_encrypt fail.alg:" + algorithm + ",padding:" + paddingMode);
                    return null;
                }
                cmsEncryptedData = CMSEncryptedData.newBuilder()
                        .setAlg(algorithm)
                        .setIv(Base64.encodeToString(iv, Base64.NO_WRAP))
                        .setPadding(paddingMode)
                        .setEncryptedData(Base64.encodeToString(encrypted2, Base64.NO_WRAP))
                        .build();
                break;
            default:
                throw new NoSuchAlgorithmException("Not support this algorithm:" + algorithm);
        }
        // Reached only when a case produced an envelope, so here onEncrypted is reported only
        // after a successful native call.
        WbKeyManager.getInstance().onEncrypted(context, initParamData.getKmsConfig());

        if (cmsEncryptedData == null) {
            Logger.error(logTag, "wbEncrypt: cmsEncryptData == null,should not take place always.");
            return null;
        }
        // Header and payload JSON are joined, header first, into one byte array for signing; the
        // signature then travels beside them in the pack, not inside either.
        byte[][] signInput = new byte[2][];
        // The timestamp from AppInfoManager is handed to genWbHeader, so the header bytes that get
        // signed include it.
        byte[] timestamp = AppInfoManager.getInstance().getTimestamp(context);
        String headerJson = JsonUtil2.toJson(NetApiHelper.genWbHeader(initParamData, timestamp), Header.class);
        /**
         * payload
         */
        String payloadJson = JsonUtil2.toJson(cmsEncryptedData, CMSEncryptedData.class);
        signInput[0] = headerJson.getBytes();
        signInput[1] = payloadJson.getBytes();
        /**
         * signature
         */
        String signatureJson = JsonUtil2.toJson(SignatureUtil.sign(initParamData, ByteUtils.concat(signInput)), CMSSignedData.class);
        /**
         * pack = header + payload + signature
         */
        Pack finalPack = Pack.newBuilder()
                .setHeader(headerJson)
                .setPayload(payloadJson)
                .setSignature(signatureJson)
                .build();
        // The pack JSON is the method's result; it carries the header, payload and signature
        // strings exactly as they were signed.
        cipherText = JsonUtil2.toJson(finalPack, Pack.class);
        return cipherText;
    }

}
