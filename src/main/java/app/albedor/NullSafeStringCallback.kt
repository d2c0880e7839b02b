/*
 * Wraps a String callback so null arrives as an empty string.
 */
package app.albedor

class NullSafeStringCallback(
    private val callback: (String) -> Unit
) : ((String?) -> Unit) {
    override fun invoke(value: String?) {
        callback(value ?: "")
    }
}
