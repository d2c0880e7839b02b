/*
 * Stores non-null user info via MyApp.updateUserInfo, then runs the optional callback; null skips
 * only the update.
 */
package app.albedor

import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean

class UserInfoCallback(
    private val callback: (() -> Unit)?
) : ((UserInfoBean?) -> Unit) {
    override fun invoke(userInfo: UserInfoBean?) {
        userInfo?.let { MyApp.updateUserInfo(it) }
        callback?.invoke()
    }
}
