/*
 * Binds each welfare task row: a title built from name and progress, a description, an icon, and
 * an action button. The button's text, background and enabled state follow the task's status and
 * whether this is the one task whose claim is pending. Taps on the action button are reported
 * through the adapter's child-click mechanism.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.WelfareBean

//任务界面的adapter
class WelfareTaskAdapter(layoutResId: Int) :
    BaseQuickAdapter<WelfareBean.TaskItem, BaseViewHolder>(layoutResId) {

    /** The task whose reward is being claimed: its button shows so and takes no tap. */
    private var pendingTaskId: String? = null

    /**
     * Marks at most one task as pending, and null clears it. Every row is rebound so the
     * previously pending row gets its normal text back.
     */
    fun setPendingTaskId(taskId: String?) {
        pendingTaskId = taskId
        notifyDataSetChanged()
    }

    init {
        addChildClickViewIds(R.id.tv_task_action_state)
    }

    override fun convert(holder: BaseViewHolder, item: WelfareBean.TaskItem) {
        // Blank or null parts are dropped, so name "A" with a null progress gives "A" with no
        // trailing space.
        val taskName = listOf(item.name, item.progress)
            .filter { !it.isNullOrBlank() }
            .joinToString(" ")

        holder.setText(R.id.tv_task_title, taskName)
        holder.setText(R.id.tv_task_title_hint, item.description)

        ToastUtils.with(context)
            .load(item.img.takeIf { !it.isNullOrBlank() })
            .centerCrop()
            .into(holder.getView<android.widget.ImageView>(R.id.iv_task_icon))

        val actionTextView = holder.getView<TextView>(R.id.tv_task_action_state)
        // A task with a null id never matches, even when pendingTaskId is also null.
        val pending = item.id != null && item.id == pendingTaskId
        actionTextView.text = if (pending) "领取中..." else item.status_text ?: ""
        actionTextView.isEnabled = !pending
        holder.getView<View>(R.id.view_task_divider).visibility =
            if (holder.bindingAdapterPosition == data.size - 1) View.GONE else View.VISIBLE

        actionTextView.setBackgroundResource(
            if (item.status == "2") {
                R.drawable.bg_task_action_done
            } else {
                R.drawable.bg_task_action_active
            }
        )
        actionTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
    }
}
