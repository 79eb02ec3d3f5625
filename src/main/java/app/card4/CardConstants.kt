package app.card4

/**
 * The add-type and id-type constants reuse the same digit strings. A value like "1" only has
 * meaning next to its own key, ARGS_CARD_ADD_TYPE or ARGS_CARD_ID_TYPE.
 */
object CardConstants {
  /**
   * 卡包校验类型 - 默认状态
   * Card package validation type - Default state
   */
  const val CARD_ADD_TYPE_EMPTY = ""

  /**
   * 卡包校验来源
   * Card package validation source
   */
  const val CARD_ADD_TYPE_2 = "2"

  /**
   * 卡包校验来源 - 学校证件
   * Card package validation source - School certificates
   */
  const val CARD_ADD_TYPE_1 = "1"

  /**
   * 卡包校验来源 - sdk
   */
  private const val CARD_ADD_TYPE_3 = "3"

  /**
   * 卡包校验来源 - OutSdk
   */
  const val CARD_ADD_TYPE_4 = "4"

  /**
   * 卡包校验来源 - OutSdk
   */
  const val CARD_ADD_TYPE_5 = "5"

  /**
   * 实验组参数
   */
  private const val KEY_EXPERIMENT_GROUP = "experimentGroup_0311"

  /**
   * 卡/券类型 - 券
   * Card/Voucher Type - Voucher
   */
  private const val CARD_ID_TYPE_0 = "0"

  /**
   * 卡/券类型 - 卡
   * Card/Voucher Type - Card
   */
  private const val CARD_ID_TYPE_1 = "1"

  /**
   * 卡/券类型 - 校园卡
   * Card/Voucher Type - Campus card
   */
  const val CARD_ID_TYPE_4 = "4"

  /**
   * 卡包编码
   * Card package code
   */
  private const val ARGS_CARD_ID_TYPE = "args_card_id_type"

  /**
   * 卡包校验类型
   * Card package validation type
   */
  private const val ARGS_CARD_ADD_TYPE = "args_card_add_type"
}
