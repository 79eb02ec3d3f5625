/*
 * Drives a simulated progress percentage for a long task whose real progress is unknown. start
 * records a start time and posts tickTask, which recomputes the value from elapsed time through
 * computeProgress on each interval and reports changes. If total duration plus any extra delay
 * passes without beginCompletion, the tick loop stops and fires the stall callback.
 * beginCompletion, from the running or stalled state, swaps to completeTask, which eases from the
 * current value to 100 and then fires the completion callback. Builder validates timings and
 * percentages, falling back to the ProgressConfig defaults.
 */
package app.util6

import android.os.Handler
import android.os.Looper
import kotlin.math.min

/**
 * 虚拟进度条控制类
 * 用于为长时间操作提供进度反馈
 * 
 * 进度曲线设计（默认配置）：
 *   - 阶段1 (0-7秒): 0% → 80%，ease-out 减速
 *   - 阶段2 (7-15秒): 80% → 95%，匀速
 * 
 * 完成动画：从当前进度过渡到100%（每1%进度15ms，最短500ms，最长1000ms）
 */
class VirtualProgressHelper(
    private val totalDurationMs: Long,
    private val phase1DurationMs: Long,
    private val phase1StartProgress: Int,
    private val phase1EndProgress: Int,
    private val phase2EndProgress: Int,
    private val updateIntervalMs: Long
) {
    companion object {
        private const val TAG = "VirtualProgressHelper"
        
        /** 完成动画：每1%进度15ms，最小500ms，最大1000ms */
        private const val msPerPercent = 15L
        /**
         * Completion length is remaining percent times msPerPercent, clamped to this range.
         */
        private const val minStepMs = 500L
        private const val maxStepMs = 1000L
        
        /**
         * Uses every default: 0% to 80% over 7s, then on to 95% by 15s, ticking every 50ms.
         */
        fun create(): VirtualProgressHelper = Builder().build()
    }
    
    /**
     * Zero means never started, and elapsedMs then reports 0.
     */
    private var startTimeMillis: Long = 0
    private var currentProgress: Int = 0
    /**
     * phase1Active, phase1Finished and completing mark running, stalled and completing; every
     * transition in this class leaves at most one of them true, and all false means idle.
     */
    private var phase1Active: Boolean = false
    private var phase1Finished: Boolean = false
    private var completing: Boolean = false
    /**
     * Bound to the main looper, so ticks, the completion animation and the callbacks they invoke
     * run on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var onProgress: ((Int) -> Unit)? = null
    private var onCompleted: (() -> Unit)? = null
    private var onStalled: (() -> Unit)? = null
    /**
     * Added to totalDurationMs only when deciding a stall; start, a stall, completion and reset
     * all clear it, so setExtraDelay only has effect when called after start.
     */
    private var extraDelayMs: Long = 0
    
    // 完成动画状态
    private var completionStartProgress: Int = 0
    private var completionDurationMs: Long = 0
    /**
     * Zero tells completeTask to stamp the time on its first run, so completion timing counts from
     * that run rather than from beginCompletion.
     */
    private var completionStartTime: Long = 0
    
    /**
     * 获取当前进度
     */
    val progress: Int get() = currentProgress
    
    /**
     * 获取已耗时（毫秒）
     */
    val elapsedMs: Long get() = if (startTimeMillis > 0) System.currentTimeMillis() - startTimeMillis else 0
    
    /**
     * 获取阶段2时长
     */
    fun getPhase2DurationMs(): Long = totalDurationMs - phase1DurationMs
    
    /**
     * 是否正在完成动画中
     */
    val isCompleting: Boolean get() = completing
    
    /**
     * 阶段1是否激活中（正常进行时）
     */
    val isPhase1Active: Boolean get() = phase1Active
    
    /**
     * 阶段1是否已结束（卡顿时）
     */
    val isPhase1Finished: Boolean get() = phase1Finished
    
    /**
     * 设置完成回调
     */
    fun setOnCompleted(callback: () -> Unit): VirtualProgressHelper {
        onCompleted = callback
        return this
    }
    
    /**
     * 设置卡顿回调
     * 当进度已走完总时长（含额外延迟）而仍未调用 beginCompletion 时触发，意味着进度条开始卡顿
     */
    fun setOnStalled(callback: () -> Unit): VirtualProgressHelper {
        onStalled = callback
        return this
    }
    
    /**
     * 设置额外延迟时长，延后卡顿判定
     */
    fun setExtraDelay(duration: Long) {
        // Negative durations become 0.
        extraDelayMs = duration.coerceAtLeast(0)
    }
    
    /**
     * 开始虚拟进度
     * 若已在运行中，会先自动调用 reset() 停止旧的运行任务，然后再启动新的
     */
    fun start(onProgress: (Int) -> Unit) {
        // Restarting while running or completing first cancels queued tasks via reset, which also
        // clears the callbacks set through setOnCompleted and setOnStalled.
        if (phase1Active || completing) {
            reset()
        }
        
        this.onProgress = onProgress
        this.currentProgress = phase1StartProgress
        this.startTimeMillis = System.currentTimeMillis()
        this.phase1Active = true
        this.phase1Finished = false
        this.completing = false
        this.extraDelayMs = 0L
        
        Logger.debug(TAG, "totalDuration=${totalDurationMs}ms, elapsed=0ms, progress=${phase1StartProgress}%")
        // The first value is reported synchronously on the caller's thread, before any tick runs.
        this.onProgress?.invoke(phase1StartProgress)
        
        // The first tick runs on a later main-loop turn; each tick then reschedules itself.
        handler.post(tickTask)
    }
    
    /**
     * 计算完成动画时长：每1%剩余进度15ms，最小500ms，最大1000ms
     */
    fun computeCompletionDuration(currentProgress: Int): Long {
        val remaining = 100 - currentProgress
        // Example: from 60% the 40 remaining points give 600ms; from 95%, 75ms is raised to 500;
        // from 0%, 1500ms is capped at 1000.
        return (remaining * msPerPercent).coerceIn(minStepMs, maxStepMs)
    }
    
    /**
     * 定时任务，用于更新进度
     * 使用 tick 模式，每次基于经过时间实时计算进度
     */
    private val tickTask: Runnable = object : Runnable {
        override fun run() {
            // Stops the loop once the helper has left the running state.
            if (!phase1Active) return
            
            val elapsed = System.currentTimeMillis() - startTimeMillis
            // Progress comes from wall-clock elapsed time rather than a per-tick count, so late
            // ticks do not slow the bar.
            val progress = computeProgress(elapsed)
            
            // Callbacks fire only when the integer percent changes, so many ticks report nothing.
            if (progress != currentProgress) {
                currentProgress = progress
                Logger.debug(TAG, "totalDuration=${totalDurationMs}ms, elapsed=${elapsed}ms, progress=${progress}%")
                onProgress?.invoke(progress)
            }
            
            // Between totalDurationMs and this end, computeProgress already returns
            // phase2EndProgress, so the bar holds still while ticks continue.
            val effectiveEnd = totalDurationMs + extraDelayMs
            if (elapsed < effectiveEnd) {
                handler.postDelayed(this, updateIntervalMs)
            } else {
                // 已走完全程，但未收到完成动画触发信号（beginCompletion），说明进度条卡顿
                phase1Active = false
                phase1Finished = true
                extraDelayMs = 0L  // 重置延迟时间
                // Fires once; the helper stays stalled until beginCompletion or start.
                onStalled?.invoke()
            }
        }
    }
    
    /**
     * 计算当前进度（不变更内部状态）
     */
    fun computeProgress(elapsed: Long): Int {
        // Example with defaults: at 3500ms t is 0.5 and eased is 0.75, giving 60%; at 11000ms
        // phase 2 has run 4000 of 8000ms, adding 7.5 truncated to 7, for 87%; past 15000ms it
        // stays at 95%.
        return when {
            elapsed <= 0 -> phase1StartProgress
            // With a phase 1 length of zero, only elapsed <= 0 could reach here and that case is
            // taken above, so there is no division by zero.
            elapsed <= phase1DurationMs -> {
                val t = elapsed.toFloat() / phase1DurationMs
                val eased = easeOut(t)
                (phase1StartProgress + eased * (phase1EndProgress - phase1StartProgress)).toInt()
            }
            elapsed <= totalDurationMs -> {
                val phase2Progress = ((elapsed - phase1DurationMs).toFloat() / getPhase2DurationMs() * (phase2EndProgress - phase1EndProgress)).toInt()
                // min caps the sum at phase2EndProgress.
                min(phase1EndProgress + phase2Progress, phase2EndProgress)
            }
            else -> phase2EndProgress
        }
    }
    
    /**
     * ease-out 缓动函数（二次减速）
     */
    private fun easeOut(t: Float): Float = 1 - (1 - t) * (1 - t)
    
    /**
     * 重置进度条
     */
    fun reset() {
        // Returns to idle: cancels both queued tasks, drops all three callbacks and sets progress
        // to 0; startTimeMillis is left unchanged.
        phase1Active = false
        phase1Finished = false
        completing = false
        handler.removeCallbacks(tickTask)
        handler.removeCallbacks(completeTask)
        onProgress = null
        onCompleted = null
        onStalled = null
        currentProgress = 0
        extraDelayMs = 0L
    }
    
    /**
     * 完成动画任务，从当前进度以 ease-out 曲线过渡到100%
     */
    private val completeTask: Runnable = object : Runnable {
        override fun run() {
            // Ignores a run left queued after reset.
            if (!completing) return
            
            if (completionStartTime == 0L) {
                completionStartTime = System.currentTimeMillis()
            }
            
            val elapsed = System.currentTimeMillis() - completionStartTime
            // Clamped so a late final run cannot push the curve past 100.
            val t = (elapsed.toFloat() / completionDurationMs).coerceIn(0f, 1f)
            val eased = easeOut(t)
            // Example: from 60% over 600ms, at 300ms t is 0.5 and eased is 0.75, so 60 + 30 gives
            // 90%.
            val progress = (completionStartProgress + eased * (100 - completionStartProgress)).toInt()
            
            if (progress != currentProgress) {
                currentProgress = progress
                Logger.debug(TAG, "completing: totalDuration=${completionDurationMs}ms, elapsed=${elapsed}ms, progress=${progress}%")
                onProgress?.invoke(progress)
            }
            
            if (elapsed < completionDurationMs) {
                handler.postDelayed(this, updateIntervalMs)
            } else {
                completing = false
                extraDelayMs = 0L  // 重置延迟时间
                currentProgress = 100
                Logger.debug(TAG, "completing: totalDuration=${completionDurationMs}ms, elapsed=${elapsed}ms, progress=100%")
                // On the final run 100 is reported even if the eased value already reached it, and
                // only then does the completion callback fire.
                onProgress?.invoke(100)
                onCompleted?.invoke()
            }
        }
    }
    
    /**
     * 开始完成动画，在进度进行中或已卡顿时主动触发以完成进度
     */
    fun beginCompletion() {
        // Proceeds only from the running or stalled state; an idle helper or one already
        // completing ignores the call, so repeated calls start a single animation.
        if (!phase1Active && !phase1Finished || completing) return
        
        phase1Active = false
        phase1Finished = false
        completing = true
        
        // Cancels the pending tick so the two loops never both update currentProgress.
        handler.removeCallbacks(tickTask)
        
        completionStartProgress = currentProgress
        completionDurationMs = computeCompletionDuration(completionStartProgress)
        // Cleared here so completeTask stamps a fresh start time on its first run.
        completionStartTime = 0L
        
        handler.post(completeTask)
    }
    
    /**
     * 控制耗时建造器
     */
    class Builder {
        /**
         * Fields start at the ProgressConfig constants and are public vars, so they can also be
         * assigned directly, bypassing the clamping in the setters.
         */
        var totalDurationMs: Long = ProgressConfig.DEFAULT_TOTAL_DURATION_MS
        var phase1DurationMs: Long = ProgressConfig.DEFAULT_PHASE1_DURATION_MS
        var phase1StartProgress: Int = ProgressConfig.DEFAULT_PHASE1_START_PROGRESS
        var phase1EndProgress: Int = ProgressConfig.DEFAULT_PHASE1_END_PROGRESS
        var phase2EndProgress: Int = ProgressConfig.DEFAULT_PHASE2_END_PROGRESS
        var updateIntervalMs: Long = ProgressConfig.DEFAULT_UPDATE_INTERVAL_MS
        
        /**
         * 设置总时长
         */
        fun setTotalDuration(duration: Long): Builder {
            // No range check here; build catches only a phase 1 that is not shorter than the
            // total.
            totalDurationMs = duration
            return this
        }
        
        /**
         * 设置阶段1时长
         */
        fun setPhase1Duration(duration: Long): Builder {
            phase1DurationMs = duration
            return this
        }
        
        /**
         * 设置阶段1开始百分比
         */
        fun setPhase1StartProgress(progress: Int): Builder {
            // Percentages are clamped into 0..100.
            phase1StartProgress = progress.coerceIn(0, 100)
            return this
        }
        
        /**
         * 设置阶段1结束百分比
         */
        fun setPhase1EndProgress(progress: Int): Builder {
            phase1EndProgress = progress.coerceIn(0, 100)
            return this
        }
        
        /**
         * 设置阶段2结束百分比
         */
        fun setPhase2EndProgress(progress: Int): Builder {
            phase2EndProgress = progress.coerceIn(0, 100)
            return this
        }
        
        /**
         * 设置刷新间隔
         */
        fun setUpdateInterval(interval: Long): Builder {
            // Intervals below 16ms are raised to 16.
            updateIntervalMs = interval.coerceAtLeast(16)
            return this
        }
        
        /**
         * 构建控制耗时
         * 若配置不合法则回退到默认值
         */
        fun build(): VirtualProgressHelper {
            // Each check resets a pair of fields on the builder itself, so a later build reuses
            // the corrected values.
            if (phase1DurationMs >= totalDurationMs) {
                Logger.verbose(TAG, "phase1Duration($phase1DurationMs) >= totalDuration($totalDurationMs), reset to defaults")
                totalDurationMs = ProgressConfig.DEFAULT_TOTAL_DURATION_MS
                phase1DurationMs = ProgressConfig.DEFAULT_PHASE1_DURATION_MS
            }
            
            if (phase1StartProgress >= phase1EndProgress) {
                Logger.verbose(TAG, "phase1StartProgress($phase1StartProgress) >= phase1EndProgress($phase1EndProgress), reset to defaults")
                phase1StartProgress = ProgressConfig.DEFAULT_PHASE1_START_PROGRESS
                phase1EndProgress = ProgressConfig.DEFAULT_PHASE1_END_PROGRESS
            }
            
            if (phase1EndProgress >= phase2EndProgress) {
                Logger.verbose(TAG, "phase1EndProgress($phase1EndProgress) >= phase2EndProgress($phase2EndProgress), reset to defaults")
                phase1EndProgress = ProgressConfig.DEFAULT_PHASE1_END_PROGRESS
                phase2EndProgress = ProgressConfig.DEFAULT_PHASE2_END_PROGRESS
                // Example: end 90 with phase 2 end 85 becomes 80 and 95; a start of 85, valid
                // before, now meets the new end of 80 and is reset to 0.
                if (phase1StartProgress >= phase1EndProgress) phase1StartProgress = ProgressConfig.DEFAULT_PHASE1_START_PROGRESS
            }
            
            return VirtualProgressHelper(
                totalDurationMs = totalDurationMs,
                phase1DurationMs = phase1DurationMs,
                phase1StartProgress = phase1StartProgress,
                phase1EndProgress = phase1EndProgress,
                phase2EndProgress = phase2EndProgress,
                updateIntervalMs = updateIntervalMs
            )
        }
    }
    
    /**
     * 控制耗时数据类
     * 
     * @param totalDuration 总时长（毫秒），默认15秒
     * @param phase1Duration 阶段1时长（毫秒），默认7秒
     * @param phase1StartProgress 阶段1开始百分比，默认0
     * @param phase1EndProgress 阶段1结束百分比，默认80
     * @param phase2EndProgress 阶段2结束百分比，默认95
     * @param updateIntervalMs 刷新间隔（毫秒），默认50ms
     */
    data class ProgressConfig(
        val totalDuration: Long = DEFAULT_TOTAL_DURATION_MS,
        val phase1Duration: Long = DEFAULT_PHASE1_DURATION_MS,
        val phase1StartProgress: Int = DEFAULT_PHASE1_START_PROGRESS,
        val phase1EndProgress: Int = DEFAULT_PHASE1_END_PROGRESS,
        val phase2EndProgress: Int = DEFAULT_PHASE2_END_PROGRESS,
        val updateIntervalMs: Long = DEFAULT_UPDATE_INTERVAL_MS
    ) {
        companion object {
            /**
             * These are the values Builder starts from and falls back to when validation fails.
             */
            const val DEFAULT_TOTAL_DURATION_MS = 15000L
            const val DEFAULT_PHASE1_DURATION_MS = 7000L
            const val DEFAULT_PHASE1_START_PROGRESS = 0
            const val DEFAULT_PHASE1_END_PROGRESS = 80
            const val DEFAULT_PHASE2_END_PROGRESS = 95
            const val DEFAULT_UPDATE_INTERVAL_MS = 50L
        }
    }
}
