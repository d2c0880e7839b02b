/*
 * Shows a novel's page. bindEvent requests "novel/detail" for the id given to start. If a result
 * arrives while the activity is still alive, it sets the name, loads the cover center-cropped, and
 * reveals the chapters entry, which opens the full chapter list for that novel.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.HttpApi
import base.media.kit.common.util.onClick
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import shared.media.core.base.util.ToastUtils

/** A novel's page: its name and cover from "novel/detail", and the entry to its chapter list. */
class NovelDetailActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_novel_detail

    override fun getTopBarTitle() = "小说详情"

    override fun bindEvent() {
        HttpApi.request("novel/detail", NovelDetailInfoBean::class.java, mapOf("id" to intent.getStringExtra(EXTRA_ID)), { novel ->
            if (novel == null || isDestroyed) return@request
            findViewById<TextView>(R.id.tv_novel_name).text = novel.name
            ToastUtils.imageLoader(this).load(novel.img).centerCrop().into(findViewById<ImageView>(R.id.iv_novel_cover))
            // The chapters entry is shown only here, once a novel object exists, because its click
            // needs that object to open the list.
            findViewById<View>(R.id.tv_novel_chapters).apply { visibility = View.VISIBLE }
                .onClick { NovelTableContentAllActivity.start(this, novel) }
        })
    }

    companion object {
        const val EXTRA_ID = "id"

        fun start(context: Context, id: String) =
            context.startActivity(Intent(context, NovelDetailActivity::class.java).putExtra(EXTRA_ID, id))
    }
}
