package app.util6

/**
 * Listeners are plain callbacks with no arguments and no result.
 */
interface ListenerRegistry {

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    fun addListener(listener: () -> Unit)

}
