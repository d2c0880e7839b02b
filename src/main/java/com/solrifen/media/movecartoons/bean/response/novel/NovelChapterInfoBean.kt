package com.solrifen.media.movecartoons.bean.response.novel

import com.solrifen.media.movecartoons.bean.response.InfoBean

/** A chapter's detail (`novel/chapterDetail`): the chapter, whose content is its audio's address, and its [info]. */
class NovelChapterInfoBean {
    var chapter = NovelChapter()
    var info = InfoBean()
}
