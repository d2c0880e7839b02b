/*
 * Returns the activity's signInfo cycle on each call, or null while signInfo is null.
 */
package com.solrifen.media.movecartoons.ui.welfare

class MilestoneCycleProvider(
    private val activity: NewWelfareTaskActivity,
) : () -> String? {
    override fun invoke(): String? = activity.signInfo?.cycle
}
