package app.albedor

import com.ab.jtaapm.jd.R
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.solrifen.media.movecartoons.MyApp

/** The app's door to the analytics SDK. */
object AnalyticsReporter {
    const val SDK_VERSION = "1.0.0"

    /** Starts the SDK for the app (MyApp calls it at start). No remote config is bundled. */
    fun start() {
        val app = MyApp.instance
        val version = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        AnalyticsSdk.getInstance().init(
            app, app.getString(R.string.analytics_app_id), null,
            version, SDK_VERSION, MyApp.userInfo?.user_id, true
        )
    }
}
