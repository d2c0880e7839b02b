/*
 * Text view whose selected state, label and text colour all follow one follow flag, switching
 * between a followed and an unfollowed look.
 */
package com.solrifen.media.movecartoons.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ab.jtaapm.jd.R

class FollowTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Holds no state of its own, so callers must call this again whenever the follow status
     * changes.
     */
    fun setFollowStatus(hasFollow: Boolean) {
        isSelected  = hasFollow
        text = if (hasFollow) "已关注" else "+关注"
        setTextColor(ContextCompat.getColor(context, if (hasFollow) R.color.black40 else R.color.black))
    }
}
