package com.solrifen.media.movecartoons.core

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ab.jtaapm.jd.R

/**
 * The app's activity base: shows [getLayoutId], then sets up the status bar and the screen's
 * events. A layout with the top bar's views gets the title, the back button and the right icon.
 */
abstract class MyThemeActivity<T> : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun bindEvent() = Unit

    open fun initStatusBar() = Unit

    open fun getTopBarTitle(): String = ""

    open fun getRightIconRes(): Int = 0

    open fun clickRightIcon() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        findViewById<TextView>(R.id.tv_top_bar_title)?.text = getTopBarTitle()
        findViewById<View>(R.id.iv_top_bar_back)?.setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_titleRightIcon)?.let { icon ->
            if (getRightIconRes() != 0) {
                icon.setImageResource(getRightIconRes())
                icon.visibility = View.VISIBLE
                icon.setOnClickListener { clickRightIcon() }
            }
        }
        initStatusBar()
        bindEvent()
    }
}
