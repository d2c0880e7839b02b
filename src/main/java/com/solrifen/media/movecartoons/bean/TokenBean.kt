package com.solrifen.media.movecartoons.bean

/** The signed-in user's token, stored as JSON under "USER_TOKEN". */
class TokenBean(var token: String? = null)
