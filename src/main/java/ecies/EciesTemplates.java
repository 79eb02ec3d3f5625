/*
 * Builds key templates for ECIES hybrid encryption. Three fixed P-256/SHA-256 templates are
 * created when the class loads; they differ in point format, output prefix and DEM template.
 * createKeyTemplate wraps the parameters from createEciesParams in a key format message,
 * serializes it, and stores it as the template value under the type URL reported by an
 * EciesKeyManager. createEciesParams splits the settings into KEM parameters (curve, hash, salt)
 * and DEM parameters (the nested AEAD key template), with the point format beside them.
 */
package ecies;

import protos.DemParamsProto;
import protos.EciesKeyFormatProto;
import protos.EciesParamsProto;
import protos.KemParamsProto;
import protos.KeyTemplateProto;

import com.google.crypto.tink.proto.EcPointFormat;
import com.google.crypto.tink.proto.EllipticCurveType;
import com.google.crypto.tink.proto.HashType;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

/**
 * Key templates for ECIES hybrid encryption.
 */
@Deprecated
public final class EciesTemplates {
  /**
   * Zero-length salt passed to every built-in template; its bytes are copied into the KEM params
   * when each template is built.
   */
  public static final byte[] emptySalt = new byte[0];

  /** NIST P-256, SHA-256, uncompressed points, TINK output prefix. */
  public static final KeyTemplateProto eciesTinkTemplate =
      createKeyTemplate(
          EllipticCurveType.NIST_P256,
          HashType.SHA256,
          EcPointFormat.UNCOMPRESSED,
          aead.AeadTemplates.DEFAULT_TEMPLATE,
          OutputPrefixType.TINK,
          emptySalt);

  /** NIST P-256, SHA-256, compressed points, RAW output prefix. */
  public static final KeyTemplateProto eciesRawTemplate =
      createKeyTemplate(
          EllipticCurveType.NIST_P256,
          HashType.SHA256,
          EcPointFormat.COMPRESSED,
          aead.AeadTemplates.DEFAULT_TEMPLATE,
          OutputPrefixType.RAW,
          emptySalt);

  /** Same as {@link #eciesTinkTemplate} but with the alternative DEM template. */
  public static final KeyTemplateProto eciesTinkAltTemplate =
      createKeyTemplate(
          EllipticCurveType.NIST_P256,
          HashType.SHA256,
          EcPointFormat.UNCOMPRESSED,
          aead.AeadTemplates.ALT_TEMPLATE,
          OutputPrefixType.TINK,
          emptySalt);

  /**
   * A new EciesKeyManager is created on each call just to read its key type URL for the template.
   */
  public static KeyTemplateProto createKeyTemplate(
      final EllipticCurveType curve,
      final HashType hash,
      final EcPointFormat ecPointFormat,
      final KeyTemplateProto demKeyTemplate,
      final OutputPrefixType outputPrefixType,
      final byte[] salt) {
    final com.google.crypto.tink.shaded.protobuf.a_2 key =
        EciesKeyFormatProto.newBuilder()
            .setParams(
                createEciesParams(
                    curve, hash, ecPointFormat, demKeyTemplate, salt))
            .build();
    // The serialized key format becomes the opaque template value, while the output prefix type is
    // set on the template itself rather than inside the params.
    return KeyTemplateProto.newBuilder()
        .setTypeUrl(new EciesKeyManager()
        .getKeyType())
        .setOutputPrefixType(outputPrefixType)
        .setValue(key.toByteString())
        .build();
  }

  /**
   * Keeps the KEM and DEM settings in separate sub-messages, with the point format at the top
   * level beside them.
   */
  public static EciesParamsProto createEciesParams(
      final EllipticCurveType curve,
      final HashType hash,
      final EcPointFormat ecPointFormat,
      final KeyTemplateProto demKeyTemplate,
      final byte[] salt) {
    // ByteString.copyFrom copies the salt, so later changes to the caller's array do not reach the
    // params; a null salt fails here, so pass an empty array for no salt.
    final KemParamsProto eciesHkdfKemParams =
        KemParamsProto.newBuilder()
            .setCurveType(curve)
            .setHashType(hash)
            .setSalt(ByteString.copyFrom(salt))
            .build();
    final DemParamsProto eciesAeadDemParams =
        DemParamsProto.newBuilder()
            .setDemTemplate(demKeyTemplate)
            .build();
    return EciesParamsProto.newBuilder()
        .setKemParams(eciesHkdfKemParams)
        .setDemParams(eciesAeadDemParams)
        .setEcPointFormat(ecPointFormat)
        .build();
  }
}
