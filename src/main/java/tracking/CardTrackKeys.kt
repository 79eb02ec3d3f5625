/*
 * String constants used as parameter keys and as page or module names for card tracking events.
 */
package tracking

/**
 * Track参数键值常量
 */
object CardTrackKeys {
    // 基础追踪参数
    const val moduleTypeKey = "moduleType"
    const val buttonTypeKey = "buttonType"
    const val idTypeKey = "idType"
    const val displayNameKey = "displayName"
    const val triggerPageKey = "triggerPage"
    const val showNameKey = "showName"
    /**
     * The value is all lowercase though the name is camel case; receivers match the exact string,
     * and pageTypeKey works the same way.
     */
    const val exitTypeKey = "exittype"
    const val cardNameKey = "cardName"
    const val accessCardDesignKey = "accessCardDesign"
    const val pageIdKey = "pageId"
    const val pageTypeKey = "pagetype"
    
    // 门禁卡相关页面
    const val addAccessCardKey = "addAccessCard"
    const val accessCardDetailsKey = "accessCardDetails"
    const val cardAddedSuccessfullyKey = "cardAddedSuccessfully"
    /**
     * The value carries a popup prefix that the constant name omits.
     */
    const val accessCardDeletionConfirmKey = "popupaccessCardDeletionConfirm"
    
    // 卡片设置相关页面
    const val setCardInformationKey = "setCardInformation"
    const val selectCardDesignPageKey = "selectCardDesignPage"
    const val editCardNamePageKey = "editCardNamePage"
    
    // NFC启用指南
    const val popupNfcEnableGuideKeyA = "popupNfcEnableGuide"
    const val popupNfcEnableGuideKeyB = "popupNfcEnableGuide"
    const val popupNfcEnableGuideKeyC = "popupNfcEnableGuide"
    
    const val cardAddedGuidePageKey = "cardAddedGuidePage"
}
