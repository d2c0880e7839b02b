/*
 * Calls onRecovered each time the connection returns after having been lost. register seeds the
 * lost flag from the current network state, then registers a callback for internet-capable
 * networks. unregister removes it. Both are guarded by the registered flag, so repeated calls do
 * nothing.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * 监听网络恢复：从"断网"切到"已连上"时回调一次。
 *
 * 仅在真正从断网恢复（监听期间看到过 onLost，再到 onAvailable）时触发。
 * onRecovered 在监听线程触发，调用方需自行切回主线程处理 UI/播放器。
 */
class NetworkRecoveryWatcher(
    private val onRecovered: () -> Unit,
) {
    /**
     * Written by register on the caller's thread and by the callback on another thread.
     */
    @Volatile
    private var lost = false

    private var registered = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // An onAvailable with no preceding loss, such as the first one after registering
            // online, is ignored.
            if (!lost) return
            lost = false
            onRecovered()
        }

        override fun onLost(network: Network) {
            lost = true
        }
    }

    private val Context.connectivityManager: ConnectivityManager?
        get() = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun register(context: Context) {
        if (registered) return
        val connectivityManager = context.connectivityManager ?: return
        // 初始状态：当前未联网则记为 lost，这样再次连上算"恢复"
        val active = connectivityManager.activeNetworkInfo
        // A null active network counts as lost.
        lost = active?.isConnected != true
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        try {
            connectivityManager.registerNetworkCallback(request, callback)
            // Set only on success, so a failed register can be retried.
            registered = true
        } catch (_: RuntimeException) {
            // 注册失败时忽略
        }
    }

    fun unregister(context: Context) {
        if (!registered) return
        try {
            context.connectivityManager?.unregisterNetworkCallback(callback)
        } catch (_: RuntimeException) {
            // 注销失败时忽略
        }
        // Cleared even if unregistering threw, so the next register starts over.
        registered = false
    }
}
