/*
 * Property reference to VideoDetailBean.favorite, which is paired with hasFavoriteProperty when
 * other feeds are synced.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

internal val favoriteProperty = VideoDetailBean::favorite
