/*
 * Wraps the activity's milestone claim as a plain function that callers can invoke with a
 * milestone.
 */
package com.solrifen.media.movecartoons.ui.welfare

import com.solrifen.media.movecartoons.bean.response.Sign30Bean

class MilestoneClaimHandler(
    private val activity: NewWelfareTaskActivity,
) : (Sign30Bean.Milestone) -> Unit {
    override fun invoke(milestone: Sign30Bean.Milestone) = activity.claimMilestone(milestone)
}
