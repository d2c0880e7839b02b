/*
 * Maps stream cards to anchor beans and packs them into modules, plus helpers that pick the first
 * usable value.
 */
package com.solrifen.media.movecartoons.bean.response

/**
 * Skips null and blank values; yields an empty string if none remains.
 */
internal fun firstNotBlank(vararg values: String?): String =
    values.firstOrNull { !it.isNullOrBlank() } ?: ""

internal fun <T> firstNotEmpty(vararg values: List<T>?): List<T> =
    values.firstOrNull { !it.isNullOrEmpty() } ?: emptyList()

fun StreamCardBean.toRealLiveAnchorBean(): RealLiveAnchorBean {
    return RealLiveAnchorBean(
        id = realId(),
        name = displayName(),
        img = coverUrl(),
        is_live = isLive(),
        status_text = status_text,
        viewers = viewerCount(),
        country = country
    )
}

fun List<StreamCardBean>.toRealLiveModules(moduleType: String = "2x2"): List<RealLiveModuleBean> {
    if (isEmpty()) return emptyList()
    // Each module shows up to four anchors
    return chunked(4).map { chunk ->
        RealLiveModuleBean(
            moduleType,
            "",
            chunk.map { it.toRealLiveAnchorBean() }
        )
    }
}
