package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The text reader, as far as this build has it: the novel's name as its title, for the chapter it is given. */
class NovelChapterViewActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = (intent.getSerializableExtra(EXTRA_NOVEL) as NovelDetailInfoBean).name

    companion object {
        const val EXTRA_CHAPTER_ID = "chapterId"
        const val EXTRA_NOVEL = "novelDetailInfoBean"

        fun start(context: Context, chapterId: String?, novel: NovelDetailInfoBean) = context.startActivity(
            Intent(context, NovelChapterViewActivity::class.java).putExtra(EXTRA_CHAPTER_ID, chapterId).putExtra(EXTRA_NOVEL, novel)
        )
    }
}
