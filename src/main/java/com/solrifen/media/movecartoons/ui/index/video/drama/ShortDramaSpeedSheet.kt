/*
 * Shows a bottom sheet of fixed speed rows, highlights the one passed in through newInstance, and
 * reports a tapped row as a fragment result under REQUEST_KEY before closing. The companion's
 * speedOf and label let the host read the result bundle and format the capsule text with the same
 * keys and labels.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import base.media.kit.common.util.CommonUtils
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf


import com.ab.jtaapm.jd.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * @Description: 迷你剧倍速选择面板。选中速度通过 FragmentResult 回传给宿主，
 * 宿主负责切播放器并更新胶囊标签——面板自身不持有播放器引用。
 */
class ShortDramaSpeedSheet : BottomSheetDialogFragment() {

    companion object {
        const val REQUEST_KEY = "short_drama_speed"
        private const val KEY_SPEED = "speed"
        private const val DEFAULT_SPEED = 1.0f
        private const val SELECTED_COLOR = 0xFFFC8D2E.toInt()
        /**
         * Rows appear in this order from top to bottom. Each label is parsed with toFloat both for
         * matching and for the value sent back.
         */
        private val LABELS = arrayOf("3.0", "2.0", "1.5", "1.25", "1.0", "0.75")

        fun newInstance(selected: Float) = ShortDramaSpeedSheet().apply {
            arguments = bundleOf(KEY_SPEED to selected)
        }

        /**
         * A bundle without the key yields 1.0.
         */
        fun speedOf(result: Bundle): Float = result.getFloat(KEY_SPEED, DEFAULT_SPEED)

        /** 胶囊角标展示用：速度在列表中时取列表里的标签文案，否则直接转为字符串。 */
        fun label(speed: Float): String =
            LABELS.firstOrNull { it.toFloat() == speed } ?: speed.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.short_drama_speed_sheet, container, false)

    /** 锁定全展开，跳过折叠态。 */
    override fun onStart() {
        super.onStart()
        // If the dialog does not exist yet or its sheet view is missing, the expanded lock is
        // skipped.
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheet).apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentSpeed = arguments?.getFloat(KEY_SPEED, DEFAULT_SPEED) ?: DEFAULT_SPEED
        val container = view.findViewById<LinearLayout>(R.id.ll_short_drama_speeds)

        LABELS.forEach { labelText ->
            val speed = labelText.toFloat()
            // A currentSpeed not in LABELS, such as 1.1, leaves every row black.
            val textColor = if (speed == currentSpeed) SELECTED_COLOR else Color.BLACK
            val row = layoutInflater.inflate(R.layout.item_short_drama_speed, container, false)
            row.findViewById<TextView>(R.id.tv_speed).run {
                text = labelText
                setTextColor(textColor)
            }
            row.findViewById<TextView>(R.id.tv_speed_default).run {
                // Only the 1.0 row shows its default tag.
                visibility = if (speed == DEFAULT_SPEED) View.VISIBLE else View.GONE
                setTextColor(textColor)
            }
            CommonUtils.setOnSingleClick(row) {
                // The result is set on the manager that shows the sheet, so the listener
                // registered there under REQUEST_KEY receives the parsed speed.
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_SPEED to speed))
                dismiss()
            }
            container.addView(row)
        }
    }
}
