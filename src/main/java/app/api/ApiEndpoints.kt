/*
 * Holds the relative request paths for the backend as compile-time string constants. Page,
 * card-pack, config and A/B-test paths sit under "os-api/", and media and AI image paths sit under
 * "wallet-card/". None of the paths has a leading slash.
 */
package app.api

// API路径常量
object ApiEndpoints {
    // 钱包首页
    const val majorFrontPagePath = "os-api/page/major/front"
    // 我的页面
    const val minePagePath = "os-api/page/mine"
    // 卡包：查询默认列卡类型
    const val queryTypeConfigPath = "os-api/card/pack/query-type-config"
    // 卡包：查询卡包详情
    const val queryCardDetailPath = "os-api/card/pack/query-card-detail"
    // 卡包 新增卡包
    const val addCardPackPath = "os-api/card/pack/add"
    // 卡包 删除卡包
    const val deleteCardPackPath = "os-api/card/pack/delete"
    // 卡包 更新卡包
    const val updateCardPackPath = "os-api/card/pack/update"
    // 卡包 AI识别
    const val analysisCardPath = "os-api/card/pack/analysis-card"
    // 卡包 卡包查重
    const val checkCardPackPath = "os-api/card/pack/check"
    // 卡包 加载更多可导入卡列表
    const val pageCardQueryPath = "os-api/card/pack/page-card-query"
    // OS查询钱包配置项版本号
    const val configVersionPath = "os-api/config/version"
    //批量获取资源鉴权url
    const val batchGetMediaPath = "wallet-card/media/batch-get"

    // 图片上传
    const val uploadImagePath = "wallet-card/media/image/upload"

    /**
     * Path for querying A/B-test group info, under the same "os-api/" prefix as the page and
     * card-pack paths.
     */
    const val abTestGroupInfoPath = "os-api/abtest/group-info"

    // OCR
    const val aiImageAnalysisPath = "wallet-card/ai/image/analysis"
    /**
     * Shares the "wallet-card/ai/image/" prefix with aiImageAnalysisPath, under the same OCR
     * heading.
     */
    const val aiImageResultPath = "wallet-card/ai/image/result"
}
