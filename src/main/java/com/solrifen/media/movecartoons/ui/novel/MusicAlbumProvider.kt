/*
 * Fetches the CircleImageView music_album from the fragment's view on each call without caching;
 * throws NullPointerException if the view is gone or the id is absent.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.image.CircleImageView

class MusicAlbumProvider(private val fragment: PlayModeFragment) :
    () -> CircleImageView {
    override fun invoke() = fragment.view!!.findViewById<CircleImageView>(R.id.music_album)!!
}
