/*
 * Binds TagBean items to tag rows: each shows the tag name prefixed with "#" and stores the tag id
 * as the row view's tag.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.tag.TagBean

/**
 * 标签列表适配器
 */
class PostTagsAdapter : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_tag_move_detail
) {
    override fun convert(helper: BaseViewHolder, item: TagBean) {
        helper.setText(R.id.tv_content,"#${item.name}")
        helper.itemView.tag = item.id
    }

}
