/*
 * Chooses a toolbar icon drawable for a route path. routeGroups lists the paths under each icon,
 * pathIcons inverts that into path-to-icon pairs on first use, and findIconForPath matches a path
 * against those pairs, falling back to a placeholder icon.
 */
package zenralix

import com.cyvonia.basewallet.R

/**
 * 工具栏图标路由管理器
 */
object ToolbarIconRouter {
    /**
     * 定义路由组：工具栏图标 -> 路由路径集合
     */
    @get:JvmName("routeGroupsValue")
    private val routeGroups by lazy {
        mapOf(
            // 添加卡片
            R.drawable.ic_menu_add to setOf(
                "/card/add",
            ),
            // 个人信息
            R.drawable.ic_menu_profile to setOf(
                "/profile/page"
            ),
            // 主页
            R.drawable.ic_toolbar_manage to setOf(
                "/main/page"
            ),
        )
    }
    // 路径到图标映射的缓存
    @get:JvmName("pathIconsValue")
    private val pathIcons by lazy { buildPathIcons() }

    // 构建路径到图标的映射
    private fun buildPathIcons(): Map<String, Int> = 
        getRouteGroups().flatMap { (icon, paths) ->
            paths.map { path -> path to icon }
        }.toMap()

    /**
     * 获取路由组配置
     * @return 路由组映射：工具栏图标 -> 支持的路由路径集合
     */
    fun getRouteGroups(): Map<Int, Set<String>> = routeGroups

    /**
     * 获取路径到图标映射
     * @return 路径图标映射：路由路径 -> 工具栏图标
     */
    fun getPathIcons(): Map<String, Int> {
        return pathIcons
    }

    /**
     * 查找路由对应的图标（支持模糊匹配）
     * @return 对应图标；未找到返回默认占位符
     */
    fun findIconForPath(dp: String?):Int {
        // Matching is by substring in map insertion order, so the first contained pattern wins:
        // "/card/add?from=home" yields ic_menu_add, while null, "" or "/other" yield the
        // placeholder.
        return dp?.let { path ->
            pathIcons.entries.find { (pattern, _) ->
                path.contains(pattern)
            }?.value
        } ?: R.drawable.ic_def_toolbar_placeholder
    }
}
