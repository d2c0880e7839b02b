/*
 * Shows one novel chapter as text. The title is the novel's name. bindEvent asks
 * "novel/chapterDetail" for the chapter id passed to start. On success it fills the chapter name
 * and content; on failure it puts the error's a_4 text into the content view instead of showing
 * the usual error toast.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.net.HttpApi
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The text reader: the novel's name as its title, and the chapter it is given ("novel/chapterDetail"), or why the server refused it. */
class NovelChapterViewActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_novel_chapter_view

    /**
     * The cast throws if the activity was started without a NovelDetailInfoBean under EXTRA_NOVEL,
     * which start always supplies.
     */
    override fun getTopBarTitle() = (intent.getSerializableExtra(EXTRA_NOVEL) as NovelDetailInfoBean).name

    override fun bindEvent() {
        val content = findViewById<TextView>(R.id.tv_chapter_content)
        HttpApi.request("novel/chapterDetail", NovelChapterInfoBean::class.java, mapOf("id" to intent.getStringExtra(EXTRA_CHAPTER_ID)), { detail ->
            findViewById<TextView>(R.id.tv_chapter_name).text = detail?.chapter?.name
            // A null reply sets both views to null text, which leaves them empty.
            content.text = detail?.chapter?.content
        }, { error -> content.text = error.a_4 }, showErrorToast = false)
    }

    companion object {
        const val EXTRA_CHAPTER_ID = "chapterId"
        const val EXTRA_NOVEL = "novelDetailInfoBean"

        fun start(context: Context, chapterId: String?, novel: NovelDetailInfoBean) = context.startActivity(
            Intent(context, NovelChapterViewActivity::class.java).putExtra(EXTRA_CHAPTER_ID, chapterId).putExtra(EXTRA_NOVEL, novel)
        )
    }
}
