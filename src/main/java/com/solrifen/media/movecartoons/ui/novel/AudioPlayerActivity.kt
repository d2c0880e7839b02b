/*
 * Opens the audio player screen. start puts the chapter id and the serializable novel into the
 * intent, and onCreate hosts PlayModeFragment, which reads both values back from this activity's
 * intent.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean

/** The audio novel player: hosts [PlayModeFragment] for the novel and chapter it is given. */
class AudioPlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_audio_player)
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so replacing it here would rebuild the player.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.audio_player_content, PlayModeFragment()).commit()
        }
    }

    companion object {
        /**
         * PlayModeFragment reads this key and EXTRA_NOVEL below, so renaming either breaks the
         * hand-over.
         */
        const val EXTRA_CHAPTER_ID = "chapterId"
        const val EXTRA_NOVEL = "novelDetailInfoBean"

        fun start(context: Context, chapterId: String?, novel: NovelDetailInfoBean) = context.startActivity(
            Intent(context, AudioPlayerActivity::class.java).putExtra(EXTRA_CHAPTER_ID, chapterId).putExtra(EXTRA_NOVEL, novel)
        )
    }
}
