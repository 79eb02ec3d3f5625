/*
 * Analytics forwards events to a swappable StatManager delegate, and every call is silently
 * dropped while that delegate is null. The page helpers build an event ID by prefixing the page
 * ID, then stamp category and type keys before forwarding to the delegate's trackEvent. Those
 * helpers change a caller-supplied HashMap in place. trackEventWithCategory instead works on a
 * copy.
 */
package app.analytics2

object Analytics : StatManager {
    
    /**
     * Starts null, so events sent before setStatManager is given a non-null manager are lost.
     */
    private var statManager: StatManager? = null
    
    const val KEY_CATEGORY = "category"
    const val KEY_TYPE = "type"
    
    const val TYPE_PAGEVIEW = "pageview"
    const val TYPE_CLICK = "click"
    const val TYPE_OTHER = "other"
    
    const val PREFIX_BACKGROUND_VIEW = "backgroundView_"
    const val PREFIX_PAGE_VIEW = "pageView_"
    const val PREFIX_PAGE_CLICK = "pageClick_"
    const val PREFIX_PAGE_EXIT = "pageExit_"
    
    const val CATEGORY_PAGE = "902000"
    const val CATEGORY_OTHER = "901000"
    const val DEFAULT_CATEGORY = "100111"
    
    override fun trackEvent(eventId: String, info: Map<String, String>?) {
        statManager?.trackEvent(eventId, info)
    }
    
    /**
     * The caller's map is never modified. Any category it already holds is overwritten with
     * DEFAULT_CATEGORY, and the result goes to the delegate's trackEvent rather than its
     * trackEventWithCategory.
     */
    override fun trackEventWithCategory(eventId: String, info: Map<String, String>?) {
        val copiedMap = HashMap<String, String>()
        if (info != null) {
            copiedMap.putAll(info)
        }
        copiedMap[KEY_CATEGORY] = DEFAULT_CATEGORY
        statManager?.trackEvent(eventId, copiedMap)
    }
    
    fun getDefaultCategory(): String = DEFAULT_CATEGORY
    
    /**
     * For example, pageId "home" yields event "backgroundView_home" with category "902000" and
     * type "pageview". Existing category or type entries in info are replaced.
     */
    fun trackBackgroundView(pageId: String, info: HashMap<String, String>?) {
        val eventId = PREFIX_BACKGROUND_VIEW + pageId
        val map = info ?: HashMap<String, String>()
        map[KEY_CATEGORY] = CATEGORY_PAGE
        map[KEY_TYPE] = TYPE_PAGEVIEW
        statManager?.trackEvent(eventId, map)
    }
    
    fun trackPageClick(pageId: String, info: HashMap<String, String>?) {
        val eventId = PREFIX_PAGE_CLICK + pageId
        val map = info ?: HashMap<String, String>()
        map[KEY_CATEGORY] = CATEGORY_PAGE
        map[KEY_TYPE] = TYPE_CLICK
        statManager?.trackEvent(eventId, map)
    }
    
    /**
     * Unlike the other helpers, the event ID is pageId unchanged and no type key is set.
     */
    fun trackPage(pageId: String, info: HashMap<String, String>?) {
        val map = info ?: HashMap<String, String>()
        map[KEY_CATEGORY] = CATEGORY_PAGE
        statManager?.trackEvent(pageId, map)
    }
    
    fun trackPageExit(pageId: String, info: HashMap<String, String>?) {
        // For example, pageId "cart" becomes "pageExit_cart" with type "other".
        trackOtherEvent(PREFIX_PAGE_EXIT + pageId, info)
    }
    
    fun trackOtherEvent(eventId: String, info: HashMap<String, String>?) {
        val map = info ?: HashMap<String, String>()
        map[KEY_CATEGORY] = CATEGORY_PAGE
        map[KEY_TYPE] = TYPE_OTHER
        statManager?.trackEvent(eventId, map)
    }
    
    fun trackPageView(pageId: String, info: HashMap<String, String>?) {
        val eventId = PREFIX_PAGE_VIEW + pageId
        val map = info ?: HashMap<String, String>()
        map[KEY_CATEGORY] = CATEGORY_PAGE
        map[KEY_TYPE] = TYPE_PAGEVIEW
        statManager?.trackEvent(eventId, map)
    }
    
    /**
     * Passing null detaches the delegate and turns every track call into a no-op.
     */
    fun setStatManager(manager: StatManager?) {
        statManager = manager
    }
}
