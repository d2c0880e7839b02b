package com.solrifen.media.movecartoons.bean.response

/** The unread counts left after a message is read ("message/interactRead"). */
class InteractReadBean {
    var comment: Int = 0
    var like: Int = 0
}
