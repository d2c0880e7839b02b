/*
 * Tracks at most one playback-start attempt and turns player and request events into a single
 * report through ContentStartReport.send. begin opens or resumes an Attempt, and onPrepared marks
 * it prepared. succeed, failNoUrl, failPlayer or failRequest then close it through finish, which
 * clears it before sending, so later events for the same attempt do nothing. Events carry a
 * position and act only when it matches the stored attempt. begin for other content and abandon
 * both drop the attempt without a report.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import b.a.a.a.u.z.a
import b.a.a.a.u.z.b_2
import b.a.a.a.u.z.d_2
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

/**
 * 跟踪每次起播尝试，并在收口时上报一次结果。
 */
class ContentStartTracker {
    /** 当前正在播的一次起播尝试 */
    private var attempt: Attempt? = null

    /**
     * 开始一次起播尝试：同一位置同一内容时沿用当前尝试，否则开始新尝试
     */
    fun begin(position: Int, contentId: String?) {
        // A null contentId leaves any existing attempt untouched.
        contentId ?: return
        if (!resume(position, contentId)) {
            // A new Attempt gets a fresh id and replaces the old one, which is discarded
            // unreported.
            attempt = Attempt(position = position, contentId = contentId)
        }
    }

    /**
     * 没有可用地址：资源阶段失败
     */
    fun failNoUrl(position: Int, chapterId: String?) {
        finish(position, chapterId, ContentStartReport.RESULT_ERROR, ContentStartReport.STAGE_RESOURCE, ContentStartReport.REASON_RESOURCE_ERROR)
    }

    /** 播放器已 prepared：只标记当前位置的尝试 */
    fun onPrepared(position: Int) {
        val attempt = this.attempt
        // A prepared event for any other position is ignored.
        if (attempt != null && attempt.position == position) {
            attempt.prepared = true
        }
    }

    /**
     * 播放器报错：按错误码归到资源/播放器阶段；解码错误在 prepared 后归到首帧阶段
     */
    fun failPlayer(position: Int, chapterId: String?, kernelError: Int) {
        // Only -9005 depends on state: before prepared it maps to player, after prepared to
        // first_frame. Any unlisted code maps to player with init_error.
        val (stage, reason) = when (kernelError) {
            -9001 -> ContentStartReport.STAGE_RESOURCE to ContentStartReport.REASON_NETWORK_TIMEOUT
            -9002 -> ContentStartReport.STAGE_RESOURCE to ContentStartReport.REASON_NETWORK_ERROR
            -9003 -> ContentStartReport.STAGE_RESOURCE to ContentStartReport.REASON_RESOURCE_ERROR
            -9005 -> {
                val prepared = attempt?.takeIf { it.position == position }?.prepared == true
                (if (prepared) ContentStartReport.STAGE_FIRST_FRAME else ContentStartReport.STAGE_PLAYER) to ContentStartReport.REASON_DECODE_ERROR
            }
            else -> ContentStartReport.STAGE_PLAYER to ContentStartReport.REASON_INIT_ERROR
        }
        finish(position, chapterId, ContentStartReport.RESULT_ERROR, stage, reason)
    }

    /** 首帧出来了：仅在 prepared 之后才算起播成功 */
    fun succeed(position: Int, chapterId: String?) {
        val prepared = attempt?.takeIf { it.position == position }?.prepared == true
        // A first frame before prepared, a position mismatch, or a repeat call after finish sends
        // nothing.
        if (!prepared) {
            return
        }
        finish(position, chapterId, ContentStartReport.RESULT_SUCCESS, ContentStartReport.STAGE_FIRST_FRAME, null)
    }

    /**
     * 请求超时/失败：资源阶段失败
     */
    fun failRequest(position: Int, chapterId: String?, error: Exception?) {
        if (error is CancellationException) {// 协程取消不是失败，不上报
            return
        }
        // reason 映射：超时→network_timeout；连接类错误/IO 异常→network_error；
        // 业务失败及其它→resource_error
        val reason = generateSequence<Throwable>(error) { it.cause }.let { chain ->
            when {
                error == null -> ContentStartReport.REASON_RESOURCE_ERROR
                chain.any { it is SocketTimeoutException } -> ContentStartReport.REASON_NETWORK_TIMEOUT
                error is b_2 || error is d_2 -> ContentStartReport.REASON_NETWORK_ERROR
                error is a -> ContentStartReport.REASON_RESOURCE_ERROR
                chain.any { it is IOException } -> ContentStartReport.REASON_NETWORK_ERROR
                else -> ContentStartReport.REASON_RESOURCE_ERROR
            }
        }
        finish(position, chapterId, ContentStartReport.RESULT_ERROR, ContentStartReport.STAGE_RESOURCE, reason)
    }

    /** 放弃当前尝试，不上报 */
    fun abandon() {
        // Any later event for the dropped attempt finds nothing to finish.
        attempt = null
    }


    /** 切换线路：同一内容沿用当前尝试并重置 prepared */
    fun onLineSwitched(position: Int, contentId: String?) {
        contentId ?: return
        // The result is ignored. A different position or content leaves the current attempt
        // unchanged.
        resume(position, contentId)
    }

    /**
     * 位置和内容都相同时沿用当前尝试并重置 prepared，返回是否沿用
     */
    private fun resume(position: Int, contentId: String): Boolean {
        val attempt = attempt?.takeIf { it.position == position && it.contentId == contentId } ?: return false
        // Resetting prepared makes succeed wait for the new source's prepared event.
        attempt.prepared = false
        return true
    }

    /** 收口并上报：只处理当前位置的尝试，每次尝试只上报一次 */
    private fun finish(position: Int, chapterId: String?, result: String, stage: String, reason: String?) {
        // Clearing before send guarantees a single report, even if another terminal event arrives
        // for the same position.
        val attempt = attempt?.takeIf { it.position == position } ?: return
        this.attempt = null
        ContentStartReport.send(
            contentId = attempt.contentId,
            chapterId = chapterId,
            attemptId = attempt.id,
            result = result,
            stage = stage,
            reason = reason,
        )
    }

    /** 一次起播尝试 */
    class Attempt(
        val position: Int,
        val contentId: String,
    ) {
        /** attempt_id */
        val id: String = ContentStartReport.newAttemptId()
        /** 播放器是否已 prepared */
        var prepared = false
    }
}
