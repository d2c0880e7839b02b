/*
 * Specializes the shared long-list fragment for one listing. It requests with canvas set to long,
 * skips auto refresh, drops side padding and spaces items by 12 and 10 dp converted to pixels.
 */
package com.solrifen.media.movecartoons.ui.movie.fragment

import androidx.recyclerview.widget.RecyclerView
import shared.media.core.base.util.ToastUtils
import com.solrifen.media.movecartoons.ui.search.child.CommonLongListFragment
import com.solrifen.media.movecartoons.view.decoration.ItemDecorationV

/**
 * @describe 长漫
 */
class FlavorFragment : CommonLongListFragment() {

    companion object {
        fun newInstance() = FlavorFragment()
    }

    override fun autoRefresh() = false

    // 添加item间距
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return ItemDecorationV(ToastUtils.dpToPx(requireContext(), 12.0), ToastUtils.dpToPx(requireContext(), 10.0))
    }

    override fun getRightPadding() = 0

    override fun getLeftPadding() = 0

    override fun getRequestBody(): HashMap<String, String> {
        return hashMapOf("canvas" to "long")
    }

    /**
     * A tag equal to the current tag_id parameter is ignored, so picking the same tag again does
     * not reload.
     */
    override fun updateTags(tags: String?) {
        // 禁止重复刷新同一个标签
        if (tags != getRequestRoomParameter()["tag_id"]) {
            super.updateTags(tags)
        }
    }
}
