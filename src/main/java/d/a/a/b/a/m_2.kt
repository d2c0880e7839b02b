package d.a.a.b.a

import android.content.Context
import android.telephony.TelephonyManager
import app.support.library.AppContext
import org.json.JSONObject
import shared.media.core.base.util.ToastUtils

/** The app's shared static helpers. */
object m_2 {
    /** The application context. */
    @JvmStatic
    fun S(): Context = AppContext.context

    /** [dp] in px on this screen. */
    @JvmStatic
    fun L(dp: Float): Int = ToastUtils.dpToPx(null, dp.toDouble())

    /** The factor string of an event's fields: "key=value" pairs sorted by key, joined by "&". */
    @JvmStatic
    fun Q(fields: JSONObject): String =
        fields.keys().asSequence().sorted().joinToString("&") { "$it=${fields.opt(it)}" }

    /** The factor string of a map of fields, as [Q] makes it. */
    @JvmStatic
    fun P(fields: Map<String, Any?>): String =
        fields.keys.sorted().joinToString("&") { "$it=${fields[it]}" }

    /** The mobile carrier's name, "" when there is none. */
    @JvmStatic
    fun W(context: Context?): String =
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName.orEmpty()

    /** The cellular generation as "cellular_2g" … "cellular_5g", "cellular" when unknown. */
    @JvmStatic
    fun y0(context: Context?): String {
        val telephony = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val type = try {
            telephony?.dataNetworkType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN
        } catch (e: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> "cellular_2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "cellular_3g"
            TelephonyManager.NETWORK_TYPE_LTE -> "cellular_4g"
            TelephonyManager.NETWORK_TYPE_NR -> "cellular_5g"
            else -> "cellular"
        }
    }
}
