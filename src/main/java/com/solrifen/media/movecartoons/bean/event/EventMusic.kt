package com.solrifen.media.movecartoons.bean.event

import com.solrifen.media.movecartoons.bean.response.novel.NovelChapter

/** The audio player's news: play, pause, a position ([pos], ms), a chapter that can't be played. */
class EventMusic(val type: String, val pos: Int? = null, val chapter: NovelChapter? = null)
