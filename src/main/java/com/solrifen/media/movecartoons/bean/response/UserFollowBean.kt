package com.solrifen.media.movecartoons.bean.response

/**
 * 关注状态
 */
data class UserFollowBean(
    var status:String?,
    var data:Boolean=false,
    var time:String?
    )
