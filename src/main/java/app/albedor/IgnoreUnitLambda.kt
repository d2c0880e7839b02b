/*
 * Shared no-op handler for any argument, behaving like IgnoreResultLambda.
 */
package app.albedor

object IgnoreUnitLambda : ((Any?) -> Unit) {
    override fun invoke(ignored: Any?) {
    }
}
