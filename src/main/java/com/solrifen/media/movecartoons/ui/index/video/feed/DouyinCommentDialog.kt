/*
 * Shows a video's comments in a bottom sheet that opens fully expanded at 80% of screen height.
 * newInstance puts the video id and comment count into the arguments. onViewCreated reads them to
 * set the title and to place a CommentFragment in the child container. onStart sizes and expands
 * the sheet, and onDismiss tells a parent DouyinFeedFragment that the popup has closed.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ab.jtaapm.jd.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrifen.media.movecartoons.ui.comics.CommentFragment

class DouyinCommentDialog : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_COMMENT_COUNT = "comment_count"
        private const val KEY_VIDEO_ID = "video_id"

        /**
         * The values go into arguments so they are restored when the fragment is re-created; a
         * null count leads to the plain title.
         */
        fun newInstance(videoId: String, commentCount: String?): DouyinCommentDialog {
            return DouyinCommentDialog().apply {
                arguments = bundleOf(
                    KEY_VIDEO_ID to videoId,
                    KEY_COMMENT_COUNT to commentCount
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_douyin_comment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 通知父页面弹窗已关闭
        val feed = parentFragment as? DouyinFeedFragment ?: return
        // Posting defers onPopupClosed until after the current dismissal work; if the parent's
        // view is null, nothing runs.
        feed.view?.post {
            feed.onPopupClosed()
        }
    }

    override fun onStart() {
        super.onStart()
        // 软键盘弹出时不调整窗口
        dialog?.window?.setSoftInputMode(
            android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        // The sheet view exists only once the dialog is shown, so sizing happens here; if it is
        // not found, sizing is skipped.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        val params = sheet.layoutParams
        // For example, a 2000 px tall screen gives a 1600 px sheet.
        params.height = (resources.displayMetrics.heightPixels * 0.8f).toInt()
        sheet.layoutParams = params
        with(BottomSheetBehavior.from(sheet)) {
            // With collapsing skipped, dragging down dismisses the sheet instead of stopping at a
            // peek height.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val commentCount = arguments?.getString(KEY_COMMENT_COUNT)
        // For example, "128" gives "128条评论", while a null or blank count gives "评论".
        view.findViewById<TextView>(R.id.tv_comment_title).text =
            commentCount?.takeIf { it.isNotBlank() }?.let { "${it}条评论" } ?: "评论"

        // After re-creation the child manager restores the existing CommentFragment, so adding
        // another would duplicate it.
        if (childFragmentManager.findFragmentById(R.id.douyin_comment_container) != null) {
            return
        }

        val videoId = arguments?.getString(KEY_VIDEO_ID).orEmpty()
        childFragmentManager.beginTransaction()
            .replace(
                R.id.douyin_comment_container,
                CommentFragment.newInstance(videoId, "movie")
            )
            .commit()
    }
}
