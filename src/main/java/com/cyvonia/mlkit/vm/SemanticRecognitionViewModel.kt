/*
 * Runs AI analysis of a cover image and reports the result to the UI. aiImageAnalysis uploads the
 * file and, on a worker thread, picks a dominant color from the same image. Both results are
 * combined into one LiveData that is observed forever. A successful upload goes through
 * onAnalysisResult to startPolling, which asks for the result at a fixed interval up to a capped
 * count and posts a success or fallback outcome to outcomeLiveData; upload failures go to
 * stateLiveData. The forever observer and the polling job are shared state that runAndClearRemoval
 * and cancelAll release.
 */
package com.cyvonia.mlkit.vm

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import account.session.ServiceLocator
import app.storage.SharedPrefsHelper
import app.util5.toIntOrDefault
import app.util5.toLongOrDefault
import app.util6.AppContextProvider
import util.ColorPicker
import app.util6.Logger
import app.util6.VirtualProgressHelper
import app.util6.toJsonString
import com.cyvonia.api.core.Resource
import com.cyvonia.api.dto.AIImageResultDto
import com.cyvonia.api.dto.AIMediaDto
import com.cyvonia.api.dto.AIResultDto
import com.cyvonia.baseui.base.BaseViewModel
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.network.core.CommOsNetworkError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.CancellationException

class SemanticRecognitionViewModel : BaseViewModel() {
    companion object {
        const val logTag = "SemanticRecognitionViewModel"
        /**
         * These keys are read from shared preferences as text and parsed by the loaders below, so
         * a missing or non-numeric value falls back to the loader's default.
         */
        const val retryMaxCountKey = "ai_image_analysis_retry_max_count_0311"
        const val pollingIntervalKey = "ai_image_result_polling_interval_0312"
        const val pollingMaxCountKey = "ai_image_result_polling_max_count_0312"
        const val progressConfigKey = "ai_image_virtual_progress_config_0313"

        // Debug-only mock override for the progress config
        const val debugProgressConfigKey = "debug_mock_virtual_progress_config"
        /**
         * ViewModel-internal error codes, posted through stateLiveData in the same
         * CommOsNetworkError type that carries server codes.
         */
        const val errorCodeFileMissing = "-1001"
        const val errorCodeRetryExhausted = "-1002"

        /**
         * The default 3 is given both to the preference lookup and to toIntOrDefault, so a missing
         * value and an unparsable value both yield 3.
         */
        private fun loadRetryMaxCount(): Int {
            val context = AppContextProvider.instance.context
            val retryMaxCountText = SharedPrefsHelper.instance.getStringWithDefault(
                context,
                retryMaxCountKey,
                "3",
            )
            val retryMaxCount = retryMaxCountText.toIntOrDefault(3)
            Logger.debug(logTag, "retryMaxCount: $retryMaxCount")
            return retryMaxCount
        }

        /**
         * The value is in milliseconds because startPolling passes it straight to delay; the
         * default is 3000.
         */
        private fun loadPollingInterval(): Long {
            val context = AppContextProvider.instance.context
            val pollingIntervalText = SharedPrefsHelper.instance.getStringWithDefault(
                context,
                pollingIntervalKey,
                "3000",
            )
            val pollingInterval = pollingIntervalText.toLongOrDefault(3000)
            Logger.debug(logTag, "pollingInterval: $pollingInterval")
            return pollingInterval
        }

        /**
         * Caps the number of result requests in one polling loop; the default is 3.
         */
        private fun loadPollingMaxCount(): Int {
            val context = AppContextProvider.instance.context
            val pollingMaxCountText = SharedPrefsHelper.instance.getStringWithDefault(
                context,
                pollingMaxCountKey,
                "3",
            )
            val pollingMaxCount = pollingMaxCountText.toIntOrDefault(3)
            Logger.debug(logTag, "pollingMaxCount: $pollingMaxCount")
            return pollingMaxCount
        }

        private fun loadProgressConfig(viewModel: SemanticRecognitionViewModel): VirtualProgressHelper.ProgressConfig {
            val context = AppContextProvider.instance.context
            val sharedPrefs = SharedPrefsHelper.instance
            val debugConfigText = sharedPrefs.getStringWithDefault(
                context,
                debugProgressConfigKey,
                "",
            )
            val configText = if (!debugConfigText.isNullOrBlank()) {
                Logger.debug(
                    logTag,
                    "progressConfig use mock: $debugConfigText",
                )
                debugConfigText
            } else {
                sharedPrefs.getStringWithDefault(
                    context,
                    progressConfigKey,
                    "",
                )
            }
            Logger.debug(logTag, "progressConfig: $configText")
            if (configText.isNullOrBlank()) {
                return VirtualProgressHelper.ProgressConfig()
            }

            // Any exception raised while parsing or logging is logged, and a default
            // ProgressConfig is returned instead.
            return runCatching {
                val nums = configText.split("@@")
                Logger.debug(logTag, "parse virtual progress config: "
                    + nums.toJsonString())
                val visibleDelay = nums.getOrNull(0)?.toLongOrNull() ?: 15_000L
                val interval = nums.getOrNull(1)?.toLongOrNull() ?: 7_000L
                val startThreshold = nums.getOrNull(2)?.toIntOrNull() ?: 0
                val step = nums.getOrNull(3)?.toIntOrNull() ?: 80
                val targetProgress = nums.getOrNull(4)?.toIntOrNull() ?: 95
                val holdTime = nums.getOrNull(5)?.toLongOrNull() ?: 50L
                val config = VirtualProgressHelper.ProgressConfig(
                    totalDuration = visibleDelay,
                    phase1Duration = interval,
                    phase1StartProgress = startThreshold,
                    phase1EndProgress = step,
                    phase2EndProgress = targetProgress,
                    updateIntervalMs = holdTime)
                Logger.debug(logTag, "parse virtual progress config: "
                    + config.toJsonString())
                config
            }.onFailure {
                Logger.error(logTag, "parse virtual progress config failed", it)
            }.getOrElse {
                VirtualProgressHelper.ProgressConfig()
            }
        }
    }

    /**
     * The UI receives either the finished result with the picked background color, or a fallback.
     * The fallback type is "1" when polling runs out of attempts and "2" when the server reports
     * FAILED.
     */
    sealed class AnalysisOutcome(val aiMedia: AIMediaDto) {
        class SuccessOutcome(
            aiMedia: AIMediaDto,
            val result: AIResultDto,
            val bgColor: String) : AnalysisOutcome(aiMedia)

        class FallbackOutcome(
            aiMedia: AIMediaDto,
            val fallbackType: String) : AnalysisOutcome(aiMedia)
    }

    // Errors of the analysis, posted for the UI
    val stateLiveData = MutableLiveData<CommOsNetworkError>()

    // Outcome of the analysis, posted for the UI
    val outcomeLiveData = MutableLiveData<AnalysisOutcome>()

    // Cover bitmap
    var coverBitmap: Bitmap? = null

    // Cover file path
    var coverFilePath: String? = null

    // Card sub type
    var cardSubType = ""

    // AI media
    var aiMedia: AIMediaDto? = null

    // Background color
    var bgColor: String? = null

    // Analysis attempt count
    private var analysisAttemptCount = 0

    /**
     * Lazy delegates read preferences once per ViewModel, on first access, so later preference
     * changes are not seen by this instance.
     */
    private val retryMaxCountLazy: Int by lazy {
        loadRetryMaxCount()
    }
    private val pollingIntervalLazy: Long by lazy {
        loadPollingInterval()
    }
    private val pollingMaxCountLazy: Int by lazy {
        loadPollingMaxCount()
    }
    private val progressConfigLazy: VirtualProgressHelper.ProgressConfig by lazy {
        loadProgressConfig(this)
    }

    /**
     * Only one polling loop runs at a time, because startPolling cancels this job before launching
     * a new one.
     */
    private var pollingJob: Job? = null
    /**
     * Holds the detach step for the observer currently attached with observeForever, so the next
     * analysis or cancelAll can remove it.
     */
    private var removeObserverAction: (() -> Unit)? = null

    val retryMaxCount: Int
        get() = retryMaxCountLazy

    val pollingInterval: Long
        get() = pollingIntervalLazy

    val pollingMaxCount: Int
        get() = pollingMaxCountLazy

    val progressConfig: VirtualProgressHelper.ProgressConfig
        get() = progressConfigLazy

    /**
     * Uses the public coverFilePath and cardSubType properties, which aiImageAnalysis never
     * assigns itself, so callers must set them before rerunning.
     */
    fun rerunAnalysis() {
        aiImageAnalysis(coverFilePath, cardSubType)
    }

    // Handles the result of aiImageAnalysis
    private fun onAnalysisResult(startMs: Long, pair: Pair<Resource<AIMediaDto>, String>) {
        // pair.second is the color string from loadColorFromFile; it is stored in bgColor even
        // when the upload failed.
        val netRet = pair.first
        bgColor = pair.second
        Logger.debug(logTag,
            "aiImageAnalysis: it.isSuccess=${netRet.isSuccess}, value=${netRet.data}")
        // aiMedia is overwritten on every result, and becomes null when the response carries no
        // data.
        aiMedia = netRet.data
        if (netRet.isSuccess && null != aiMedia) {
            val endMs = System.currentTimeMillis()
            Logger.debug(logTag, "aiImageAnalysis end1: ${endMs - startMs}ms")
            // Start polling
            startPolling(aiMedia, pair.second)
        } else {
            val endMs = System.currentTimeMillis()
            Logger.debug(logTag, "aiImageAnalysis end2: ${endMs - startMs}ms")
            // On failure, the attempt whose count equals retryMaxCount is reported as
            // errorCodeRetryExhausted unless the server code is 0102012023, which is passed
            // through unchanged. Other attempts pass the server code and message on, with null
            // replaced by "". For example, with retryMaxCount 3, the third failed upload posts
            // "-1002".
            Logger.debug(logTag, "aiImageAnalysis: code=${netRet.errorCode}, errorMsg=${netRet.errorMsg}")
            // Reached the maximum number of retries, convert to ViewModel-internal error code and notify UI
            stateLiveData.postValue(
                if (analysisAttemptCount == retryMaxCount &&
                    netRet.errorCode != "0102012023"
                ) {
                    // Error reason: retry count exhausted
                    CommOsNetworkError(errorCodeRetryExhausted, "")
                } else {
                    CommOsNetworkError(netRet.errorCode ?: "", netRet.errorMsg ?: "")
                })
        }
    }

    /**
     * The returned LiveData receives exactly one posted string: "" at once for a blank path, or
     * the picked color once the worker thread finishes. postValue is used because the value may
     * arrive from that worker thread.
     */
    private fun loadColorFromFile(filePath: String?): LiveData<String> {
        val liveData = MutableLiveData<String>()
        if (!filePath.isNullOrBlank()) {
            // Load the picture off the main thread
            ThreadExecutor.getWorkerExecutor().execute {
                pickColorFromDrawable(filePath, liveData)
            }
        } else {
            liveData.postValue("")
        }
        return liveData
    }

    // polling aiImageResult
    fun startPolling(aiMedia: AIMediaDto?, bgColor: String) {
        // Nothing is launched, and no outcome is posted, when aiMedia or its analysisId is null.
        val startMs = System.currentTimeMillis()
        Logger.debug(logTag, "startPolling startMs: $startMs")
        // Start polling
        if (aiMedia != null) {
            val analysisId = aiMedia.analysisId
            if (analysisId != null) {
                pollingJob?.cancel()
                pollingJob = viewModelScope.launch {
                    val request = AIImageResultDto(listOf(analysisId))
                    var attempt = 0
                    // Copied into a local so the loop bound stays fixed for the whole polling run.
                    val pollingMaxCount = pollingMaxCount
                    while (attempt < pollingMaxCount) {
                        // The delay comes before each request, so the first request goes out one
                        // interval after the start. With the defaults of 3000 ms and 3 attempts,
                        // the fallback is posted after at least 9000 ms of waiting.
                        delay(pollingInterval)
                        Logger.debug(logTag, "polling aiImageResult: attempt=${attempt + 1}" +
                            "/${pollingMaxCount}")
                        // The service returns a LiveData; asFlow().first() suspends until its
                        // first value arrives, which turns each request into a single suspending
                        // call.
                        val resultOrException = runCatching {
                            ServiceLocator.aiImageService.fetchAiImageResult(request)
                                .asFlow().first()
                        }
                        if (resultOrException.isSuccess) {
                            val netRet = resultOrException.getOrThrow()
                            val count = attempt + 1
                            val endMs = System.currentTimeMillis()
                            Logger.debug(logTag, "startPolling end($count): ${endMs - startMs}ms")
                            if (netRet.isSuccess) {
                                val aiResultList = netRet.data
                                // The response can carry several results, so only the one whose
                                // analysisId matches this upload is used.
                                val aiResult = aiResultList?.resultList?.firstOrNull {
                                    it.analysisId == analysisId
                                }
                                Logger.debug(logTag, "polling aiImageResult: "
                                    + "aiResult=${aiResult?.toJsonString()}")
                                // Only SUCCESS and FAILED end the loop. Any other status, or no
                                // matching result, counts as one attempt and polling continues.
                                if (aiResult?.status == "SUCCESS") {
                                    outcomeLiveData.postValue(
                                        AnalysisOutcome.SuccessOutcome(aiMedia, aiResult, bgColor))
                                    return@launch
                                } else if (aiResult?.status == "FAILED") {
                                    outcomeLiveData.postValue(AnalysisOutcome.FallbackOutcome(aiMedia, "2"))
                                    return@launch
                                }
                                Logger.debug(logTag, "polling aiImageResult: "
                                    + "continue next polling")
                            } else {
                                Logger.debug(logTag, "polling aiImageResult: "
                                    + "continue next polling")
                                Logger.verbose(logTag, "polling aiImageResult errorCode: "
                                    + "${netRet.errorCode}, errorMsg: ${netRet.errorMsg}")
                            }
                        } else {
                            // exceptionOrNull is non-null here because the call failed.
                            val ex = resultOrException.exceptionOrNull()!!
                            // Cancellation is rethrown so that cancel() from startPolling or
                            // cancelAll stops the loop instead of being counted as one failed
                            // attempt.
                            if (ex is CancellationException)
                                throw ex
                            Logger.debug(logTag, "polling aiImageResult: continue next polling")
                            Logger.error(logTag, "polling aiImageResult error", ex)
                        }
                        attempt++
                    }
                    Logger.debug(logTag, "polling aiImageResult: No results obtained after "
                        + "${pollingMaxCount} attempts")
                    // Reached only when every attempt ended without SUCCESS or FAILED.
                    outcomeLiveData.postValue(AnalysisOutcome.FallbackOutcome(aiMedia, "1"))
                }
            }
        }
    }

    // Analyze the image inside coverFilePath
    fun aiImageAnalysis(coverFilePath: String?, cardSubType: String): Result<Unit> {
        // The returned Result only captures exceptions thrown while setting up; analysis results
        // arrive later through the LiveData fields. A blank path does nothing: no count, no post,
        // and a successful Result.
        return runCatching {
            // Start time
            val startMs = System.currentTimeMillis()
            Logger.debug(
                logTag,
                "aiImageAnalysis startMs: $startMs,"
                    + " coverFilePath: $coverFilePath}"
            )
            if (!coverFilePath.isNullOrBlank()) {
                // The counter is incremented only for a non-blank path and is never reset. It is
                // compared to retryMaxCount by equality, so only the attempt that matches the
                // maximum yields the exhausted code.
                analysisAttemptCount += 1
                val file = File(coverFilePath)
                Logger.debug(
                    logTag,
                    "aiImageAnalysis: $coverFilePath, file.exists=${file.exists()}"
                )
                if (file.exists()) {
                    val liveData = ServiceLocator.aiImageService.uploadAiMedia(file, cardSubType)
                    val colorFlow = loadColorFromFile(coverFilePath)
                    // The previous observer is removed first, so an earlier upload's result can no
                    // longer reach onAnalysisResult.
                    runAndClearRemoval()
                    // combine emits only after both sources have emitted at least once, giving a
                    // pair of the upload resource and the color string.
                    val combinedLiveData = liveData.asFlow().combine(colorFlow.asFlow()) { a, b ->
                        a to b
                    }.asLiveData()
                    val observer = Observer<Pair<Resource<AIMediaDto>, String>> { pair ->
                        onAnalysisResult(startMs, pair)
                    }
                    removeObserverAction = {
                        detachObserver(combinedLiveData, observer)
                    }
                    // observeForever is not tied to a lifecycle, so this observer stays attached
                    // until runAndClearRemoval runs.
                    combinedLiveData.observeForever(observer)
                } else if (analysisAttemptCount == retryMaxCount) {
                    // Reached the maximum number of retries, convert to ViewModel-internal error code and notify UI
                    // Error reason: retry count exhausted
                    stateLiveData.postValue(CommOsNetworkError(errorCodeRetryExhausted, ""))
                } else {
                    // Error reason: file missing or invalid path
                    stateLiveData.postValue(
                        CommOsNetworkError(errorCodeFileMissing, "")
                    )
                }
            } // if (!coverFilePath.isNullOrBlank())
        } // return runCatching
    }

    private fun <T> detachObserver(
        data: LiveData<T>,
        observer: Observer<T>,
    ) {
        data.removeObserver(observer)
    }

    /**
     * Calling this twice is harmless, because the action is cleared after it runs.
     */
    fun runAndClearRemoval() {
        removeObserverAction?.invoke()
        removeObserverAction = null
    }

    /**
     * Detaches the upload observer and stops polling, so neither LiveData receives further posts
     * from this run.
     */
    fun cancelAll() {
        runAndClearRemoval()
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * This runs on a worker thread because Glide's submit().get() blocks until the image is
     * loaded. Any exception is logged, and "" is posted in place of a color.
     */
    private fun pickColorFromDrawable(filePath: String?, liveData: MutableLiveData<String>) {
        val context = AppContextProvider.instance.context
        if (context == null) return
        var colString = ""
        try {
            val drawable = Glide.with(context)
                .load(filePath)
                .submit()
                .get()
            val color = ColorPicker.pickColorFromDrawableWithRatio(drawable)
            // For example, 0xFF336699 becomes "ff336699", which becomes "336699", giving
            // "#336699".
            colString = Integer.toHexString(color).substring(2) // Drop the alpha byte
            colString = "#$colString"
            Logger.debug(logTag, "pickColorFromDrawableWithRatio: color"
                + "=$color, colorString = $colString")
        } catch (e: Exception) {
            Logger.debug(logTag, "filePath:${filePath}")
            Logger.logThrowable(logTag, e)
        }
        liveData.postValue(colString)
    }
}
