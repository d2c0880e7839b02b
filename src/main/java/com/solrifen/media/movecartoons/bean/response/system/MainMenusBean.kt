package com.solrifen.media.movecartoons.bean.response.system

import java.io.Serializable

/** A menu of the home tab: the [code] its content is fetched by. */
class MainMenusBean(var code: String = "", var isPersonalCustomize: Boolean = false) : Serializable
