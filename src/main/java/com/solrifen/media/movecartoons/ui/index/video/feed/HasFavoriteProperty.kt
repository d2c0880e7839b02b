/*
 * Property reference to VideoDetailBean.has_favorite, the favorite flag that is paired with
 * favoriteProperty.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

internal val hasFavoriteProperty = VideoDetailBean::has_favorite
