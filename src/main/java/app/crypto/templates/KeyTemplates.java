/*
 * Builds three fixed registry configs, each by merging several key-family configs and giving the
 * result a config name. It also registers every key family with one call. Each template is a
 * static field that is built once, when the class is initialised. The templates differ only in
 * which families they merge and whether they use fixed or current versions.
 */
package app.crypto.templates;

import secondary.SecondaryKeyConfig;

import ecies.EciesConfig;

import auxiliary.AuxiliaryKeyConfig;

import registry.KeyRegistryConfig;

import primary.PrimaryKeyConfig;

import supplementary.SupplementaryKeyConfig;

import java.security.GeneralSecurityException;

@Deprecated
public final class KeyTemplates {
  /**
   * Merges only two families; the secondary and supplementary configs are added from the 1.1.0 set
   * onward.
   */
  @Deprecated public static final KeyRegistryConfig TEMPLATE_V1_0_0 =
      KeyRegistryConfig.newBuilder()
          .merge(EciesConfig.V1_0_0)
          .merge(PrimaryKeyConfig.V1_0_0)
          .setConfigName("TINK_1_0_0")
          .build();
  @Deprecated public static final KeyRegistryConfig TEMPLATE_V1_1_0 =
      KeyRegistryConfig.newBuilder()
          .merge(EciesConfig.V1_1_0)
          .merge(PrimaryKeyConfig.V1_1_0)
          .merge(SecondaryKeyConfig.V1_1_0)
          .merge(SupplementaryKeyConfig.V1_1_0)
          .setConfigName("TINK_1_1_0")
          .build();
  /**
   * Uses each family's CURRENT config rather than a fixed version, so its content follows whatever
   * those classes expose.
   */
  @Deprecated public static final KeyRegistryConfig TEMPLATE_V1 =
      KeyRegistryConfig.newBuilder()
          .merge(EciesConfig.CURRENT)
          .merge(PrimaryKeyConfig.CURRENT)
          .merge(SecondaryKeyConfig.CURRENT)
          .merge(SupplementaryKeyConfig.CURRENT)
          .setConfigName("TINK")
          .build();

  /** Deprecated alias of {@link #registerAllTemplates()}. */
  @Deprecated
  @SuppressWarnings("deprecation")
  public static void registerDeprecatedTemplates() throws GeneralSecurityException {
    registerAllTemplates();
  }

  /**
   * Registers five families, including AuxiliaryKeyConfig, which none of the templates merges. The
   * calls run in sequence, so if one throws, the families after it stay unregistered.
   */
  public static void registerAllTemplates() throws GeneralSecurityException {
    SecondaryKeyConfig.register();
    EciesConfig.register();
    AuxiliaryKeyConfig.register();
    PrimaryKeyConfig.register();
    SupplementaryKeyConfig.register();
  }
}
