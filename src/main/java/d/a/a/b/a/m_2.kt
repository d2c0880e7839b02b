package d.a.a.b.a

import android.content.Context
import app.support.library.AppContext
import org.json.JSONObject

/** The app's shared static helpers. */
object m_2 {
    /** The application context. */
    @JvmStatic
    fun S(): Context = AppContext.context

    /** The factor string of an event's fields: "key=value" pairs sorted by key, joined by "&". */
    @JvmStatic
    fun Q(fields: JSONObject): String =
        fields.keys().asSequence().sorted().joinToString("&") { "$it=${fields.opt(it)}" }

    /** The factor string of a map of fields, as [Q] makes it. */
    @JvmStatic
    fun P(fields: Map<String, Any?>): String =
        fields.keys.sorted().joinToString("&") { "$it=${fields[it]}" }
}
