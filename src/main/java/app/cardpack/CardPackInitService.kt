/*
 * Registers with DRouter as the card pack's MediaSource, giving a fixed source id and retry count;
 * release only writes a debug log.
 */
package app.cardpack

import app.source.MediaSource
import app.util6.Logger
import com.didi.drouter.annotation.Service

/**
 * 卡包初始化服务
 */
@Service(function = [MediaSource::class])
class CardPackInitService : MediaSource {
    private val TAG = "CardPackInitService"
    override fun getSourceId(): String {
        return "mod_cardPack"
    }

    override fun getRetryCount(): Int {
        return 80
    }

    override fun release() {
        Logger.debug(TAG, "init")
    }
}
