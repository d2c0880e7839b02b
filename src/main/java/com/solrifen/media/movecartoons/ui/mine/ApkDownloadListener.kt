/*
 * Mirrors an APK download in a ProgressDialog: progress sets its percentage, success closes it and
 * hands the saved file to the fragment for installing, and failure closes it with a retry toast.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import shared.media.core.base.util.ToastUtils
import shared.extra.base.download.FileDownloader
import com.solrifen.media.movecartoons.MyApp
import me.jessyan.progressmanager.body.ProgressInfo
import java.io.File

/**
 * 下载apk进度回调监听类
 */
class ApkDownloadListener(private val dialog: ProgressDialog, private val fragment: MineFragment) : FileDownloader.OnDownloadListener {

    override fun onDownloading(progressInfo: ProgressInfo?) {
        progressInfo?.apply{
            dialog.progress = this.percent
        }
    }

    override fun onDownloadSuccess() {
        // The install path is new.apk in the app's external "apk" files directory; the !! throws
        // if that directory is unavailable.
        dialog.dismiss()
        // 打开安装界面
        fragment.requestInstall(MyApp.instance.getExternalFilesDir("apk")!!.absolutePath +
                File.separator + "new.apk")
    }

    override fun onDownloadSuccessData(data: String) {
        dialog.dismiss()
    }

    override fun onDownloadFailed() {
        // Posted to the main looper so dismissing and toasting run on the UI thread.
        Handler(Looper.getMainLooper()).post {
            dialog.dismiss()
            ToastUtils.showToast("下载失败，请重试")
        }
    }

}
