/*
 * Shows a cancelable, centered dialog with sign-in reward rules, drawn as styled rich text.
 * onCreateDialog inflates the layout, fills the content TextView from buildContent and wires the
 * confirm button to dismiss the dialog. onStart then sets the window width. Each appendText call
 * colors or bolds only the piece of text it adds.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R

class WelfareRulesDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_welfare_rules, null)
        return Dialog(requireContext(), R.style.dialog_center).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            view.findViewById<TextView>(R.id.tv_welfare_rules_content).text = buildContent()
            // Click listener with the helper's default delay
            CommonUtils.setOnSingleClick(view.findViewById<TextView>(R.id.btn_welfare_rules_confirm)) { dismissAllowingStateLoss() }
            window?.setDimAmount(0.58f)
        }
    }

    override fun onStart() {
        super.onStart()
        // Returns early if there is no dialog or window yet, so the width step is skipped.
        val window = dialog?.window ?: return
        // The width is 78% of the screen width, cut down to a whole number: 1080 px gives 842 px.
        val width = (resources.displayMetrics.widthPixels * 0.78f).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun buildContent() = SpannableStringBuilder().apply {
        val red = Color.rgb(255, 76, 42)
        // Only the heading is both colored and bold. Lines with no color keep the TextView's
        // default color.
        appendText("温馨提示：\n\n", Color.rgb(35, 35, 35), bold = true)
        appendText("🎁 签到奖励\n")
        appendText("普通用户：", red)
        appendText("每日领取免费奖励\n")
        appendText("VIP会员：", red)
        appendText("签到时一次领取免费奖励和VIP专属奖励\n\n")

        appendText("🔥 连续打卡有惊喜\n")
        appendText("每15个日历日为一个周期。连续奖励以页面展示为准，达标后可单独领取；断签后连续天数重新计算，已解锁奖励资格不受影响。\n\n")

        appendText("⚠ 中途升级VIP说明\n")
        appendText("签到前升级：", red); appendText("当天签到可同时领取免费奖励和VIP专属奖励。\n")
        appendText("签到后升级：", red); appendText("当天VIP奖励不补发，请次日以VIP身份签到领取。\n\n")

        appendText("补签：", red)
        appendText("仅可补签页面允许的漏签日期，次数、消耗和资格以页面提示为准。")
    }

    private fun SpannableStringBuilder.appendText(text: String, color: Int? = null, bold: Boolean = false) {
        // The start is recorded before the append, so each span covers only the new text.
        val start = length
        append(text)
        // EXCLUSIVE_EXCLUSIVE means text added later at either edge does not take on this style.
        color?.let { setSpan(ForegroundColorSpan(it), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        if (bold) setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
