/*
 * Single shared no-op callback that accepts any value, including null.
 */
package app.albedor

object IgnoreResultLambda : ((Any?) -> Unit) {
    override fun invoke(result: Any?) {
    }
}
