/*
 * Shows a bottom sheet listing line names from its arguments, marks the selected index, and on tap
 * asks the parent DouyinFeedFragment to switch the stored feed position to the tapped line before
 * dismissing. newInstance packs position, lines and selected into arguments and onViewCreated
 * reads them back, so a dialog built without newInstance shows an empty sheet.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** 线路选择底部弹窗：点击后让父 Feed 切到对应线路。 */
class DouyinLineDialog : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_POSITION = "position"
        private const val KEY_LINES = "lines"
        private const val KEY_SELECTED = "selected"

        fun newInstance(position: Int, lines: ArrayList<String>, selected: Int): DouyinLineDialog =
            DouyinLineDialog().apply {
                arguments = bundleOf(KEY_POSITION to position, KEY_LINES to lines, KEY_SELECTED to selected)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_douyin_line, container, false)

    override fun onStart() {
        super.onStart()
        // If the sheet container is not found, the default behavior is kept.
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheet)
        // Skipping the collapsed state makes the sheet open fully and hide in one drag instead of
        // stopping half way.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: return
        val selected = args.getInt(KEY_SELECTED)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_lines)

        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_douyin_line, (args.getStringArrayList(KEY_LINES) ?: emptyList()).toMutableList()
        ) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tv_line, item)
                // Rows are matched by adapter index, so with selected = 1 only the second row is
                // marked.
                holder.getView<View>(R.id.tv_line).isSelected = holder.bindingAdapterPosition == selected
            }
        }
        // The tapped index is used directly as the line index; if the parent is not a
        // DouyinFeedFragment nothing switches, but the dialog still closes.
        adapter.setOnItemClickListener { _, _, position ->
            (parentFragment as? DouyinFeedFragment)
                ?.switchToLine(args.getInt(KEY_POSITION), position)
            dismiss()
        }
        recyclerView.adapter = adapter
    }
}
