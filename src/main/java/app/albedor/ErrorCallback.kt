/*
 * Exception handler that drops the exception and runs the optional callback.
 */
package app.albedor

class ErrorCallback(
    private val callback: (() -> Unit)?
) : ((Exception) -> Unit) {
    override fun invoke(ignored: Exception) {
        callback?.invoke()
    }
}
