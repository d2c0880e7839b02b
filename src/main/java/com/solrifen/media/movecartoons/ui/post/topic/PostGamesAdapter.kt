/*
 * Binds GamesBean entries to item_games rows: each row shows the game name and keeps the name as
 * its view tag.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.PostDetailBean

/**
 * 游戏列表适配器
 */
class PostGamesAdapter : BaseQuickAdapter<PostDetailBean.GamesBean, BaseViewHolder>(R.layout.item_games
) {
    override fun convert(helper: BaseViewHolder, item: PostDetailBean.GamesBean) {
        // The string template turns a null name into the text "null".
        helper.setText(R.id.tv_content_gamename,"${item.name}")
        helper.itemView.tag = item.name
    }

}
