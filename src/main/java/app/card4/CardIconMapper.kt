/*
 * Resolves a drawable resource id for a route string. A lazily built table of icon-to-routes sets
 * is inverted, also lazily, into a route-to-icon map, and every lookup scans that map.
 */
package app.card4

import com.cyvonia.basewallet.R

/**
 * 路由图标映射器
 * Route icon mapper
 */
object CardIconMapper {

  /**
   * 基础路由图标
   * Base route icons
   */
  private fun createBaseRouteIcons(): Map<Int, Set<String>> {
    return mapOf(
      R.drawable.ic_menu_add to setOf(
        "/card/add"
      ),
      R.drawable.ic_menu_profile to setOf(
        "/profile/page"
      )
    )
  }

  private fun buildRouteIcons(): Map<String, Int> {
    // If one route is listed under two icons, toMap keeps the icon that comes last.
    val expandedRouteIcons = getBaseRouteIcons().flatMap { (icon, routes) ->
      routes.map { route -> route to icon }
    }.toMap()
    return expandedRouteIcons
  }

  /**
   * 展开后的路由图标映射
   * Expanded route icon mapping
   */
  private val expandedRouteIcons: Map<String, Int> by lazy {
    buildRouteIcons()
  }

  /**
   * 基础路由图标
   * Base route icons
   */
  private val routeIconLookup: Map<Int, Set<String>> by lazy {
    createBaseRouteIcons()
  }

  fun getRouteIconMap(): Map<String, Int> {
    return expandedRouteIcons
  }

  fun findIconForRoute(route: String?): Int {
    // Matching is by substring, so "/card/add?x=1" returns the add icon; a null route or no match
    // returns the placeholder drawable.
    return route?.let { targetRoute ->
      getRouteIconMap().entries.firstOrNull { (path, _) ->
        targetRoute.contains(path)
      }?.value
    } ?: R.drawable.ic_def_toolbar_placeholder
  }

  /**
   * 获取基础路由图标
   * Get base route icons
   */
  fun getBaseRouteIcons(): Map<Int, Set<String>> {
    return routeIconLookup
  }
}
