package com.solrifen.media.movecartoons.bean.response

/** The chapter in play, as the player's notification and history know it. */
class ChapterInfoBean(var info: InfoBean = InfoBean())
