/*
 * Plain nullable fields filled by deserialization, plus one check of the VIP flag.
 */
package com.solrifen.media.movecartoons.bean.response

/** The user as the API's "user/info" returns it. */
class UserInfoBean {
    var id: String? = null
    var user_id: String? = null
    var nickname: String? = null
    var img: String? = null
    var sex: String? = null
    var balance: String? = null
    var integral: String? = null
    var is_vip: String? = null
    var site_url: String? = null

    /**
     * Only the exact string "y" counts; null, "Y" or "n" give false.
     */
    fun isVipUser(): Boolean = is_vip == "y"
}
