/*
 * Invite click handler that pauses playback when the player is playing and then starts
 * InviteActivity; unlike the chapter-list handler, the pause comes before the launch.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.TextView
import com.solrifen.media.movecartoons.ui.share.InviteActivity
import kotlin.jvm.internal.Lambda

class PlayModeInviteClick(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(1), Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        if (viewModel.service.mediaPlayer.isPlaying()) {
            viewModel.pausePlaybackVM(fragment.requireContext(), PlayModeInvitePaused(fragment));
        }
        InviteActivity.start(fragment.requireContext());
    }
}
