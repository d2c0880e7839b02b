package com.solrifen.media.movecartoons.bean.response

import com.solrifen.media.movecartoons.bean.CommentListBean

/**
 * 互动消息列表条目。
 */
data class InteractMessageBean(
    var id: String = "",
    var channel: String = "",
    var sub_type: String = "",
    var is_read: String = "y",
    var created_at: String = "",
    var label: String = "",
    var actor_id: String = "",
    var actor_name: String = "",
    var actor_avatar: String = "",
    var actor_count: String = "1",
    var object_type: String = "",
    var object_id: String = "",
    var object_title: String = "",
    var work_title: String = "",
    var target_type: String = "comment",
    var comment_id: String = "",
    var root_comment_id: String = "",
    var page: String = "1",
    var page_size: String = "15",
    var reply_page: String = "0",
    var sort: String = "latest",
    var deleted: String = "n",
    var target_status: String = "",
    var snippet: String = "",
    var target_image: String = "",
    var images: List<CommentListBean.CommentImageBean>? = emptyList()
)
