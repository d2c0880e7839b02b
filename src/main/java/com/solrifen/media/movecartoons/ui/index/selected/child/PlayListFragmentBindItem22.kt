package com.solrifen.media.movecartoons.ui.index.selected.child

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

//关注
fun PlayListFragment.bindItem22(holder: BaseViewHolder,item:VideoDetailBean) {
    // State is read from the adapter's item at the holder position, then inverted into is_follow
    // as "y" or "n".
    val isFollow=adapter.getItem(holder.adapterPosition).hasFollow
    //切换关注状态
    holder.setGone(R.id.iv_userFollow,!isFollow)
    item.is_follow=if(!isFollow) "y" else "n"
}
