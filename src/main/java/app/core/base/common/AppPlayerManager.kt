package app.core.base.common

import android.content.Context
import android.net.Uri
import android.os.Message
import com.shuyu.gsyvideoplayer.cache.ICacheManager
import com.shuyu.gsyvideoplayer.model.GSYModel
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.BasePlayerManager
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

/** The app's player kernel for GSY's video manager: an exo player for the model's address. */
class AppPlayerManager : BasePlayerManager() {
    private var mediaPlayer: IjkExo2MediaPlayer? = null

    override fun getMediaPlayer(): IMediaPlayer? = mediaPlayer

    override fun initVideoPlayer(context: Context, msg: Message, optionModelList: List<VideoOptionModel>?, cacheManager: ICacheManager?) {
        val model = msg.obj as GSYModel
        mediaPlayer = IjkExo2MediaPlayer(context).apply {
            setLooping(model.isLooping)
            setDataSource(context, Uri.parse(model.url), model.mapHeadData)
            if (model.speed != 1f && model.speed > 0) setSpeed(model.speed, 1f)
        }
        initSuccess(model)
    }

    override fun setSpeed(speed: Float, soundTouch: Boolean) {
        mediaPlayer?.setSpeed(speed, 1f)
    }

    override fun start() {
        mediaPlayer?.start()
    }

    override fun stop() {
        mediaPlayer?.stop()
    }

    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun seekTo(time: Long) {
        mediaPlayer?.seekTo(time)
    }

    override fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    override fun getCurrentPosition(): Long = mediaPlayer?.currentPosition ?: 0

    override fun getDuration(): Long = mediaPlayer?.duration ?: 0

    override fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
