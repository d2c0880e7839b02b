/*
 * Runs the audio novel player screen. onViewCreated starts and binds AudioPlayerService. When the
 * connection puts the service into the view model, initViews wires every control to it, observes
 * its position, duration, chapter and playing LiveData, and plays the chapter from the intent or
 * the service's current one. playChapter chains loadChapter, prepareSource and
 * PlayModeChapterPrepared, which starts playback and the turntable. Chapter completion pauses the
 * turntable and reports a COMPLETE analytics event.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ab.jtaapm.jd.R
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.drarelia.analyticssdk.entity.GenericEvent
import com.drarelia.analyticssdk.enums.ReadBehaviorEnum
import com.solrifen.media.movecartoons.bean.event.EventMusic
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.service.AudioPlayerService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.media.core.base.util.ToastUtils

/**
 * The audio novel's player: binds [AudioPlayerService], plays the chapter it was opened on and
 * follows the service's position, chapter and state; its buttons play and pause, go a chapter back
 * or on, skip fifteen seconds, set a sleep timer or a speed, and open the chapter list.
 */
class PlayModeFragment : Fragment(R.layout.fragment_play_mode) {
    /**
     * Scoped to this fragment, so the service reference lives as long as the fragment, not the
     * activity.
     */
    val viewModel by lazy { ViewModelProvider(this)[AudioPlayerViewModel::class.java] }
    /**
     * Read from the host activity's intent on first use; the cast throws if
     * AudioPlayerActivity.start was not used.
     */
    val mNovelDetailInfoBean by lazy {
        requireActivity().intent.getSerializableExtra(AudioPlayerActivity.EXTRA_NOVEL) as NovelDetailInfoBean
    }

    /**
     * Each provider finds its widget in the current view and throws if there is no view yet. After
     * the first access the result is cached, so none of these may be touched before onViewCreated.
     */
    val iv_titleLeftIcon by lazy(IvTitleLeftIconProvider(this))
    val tv_titleRight by lazy(TvTitleRightProvider(this))
    val tv_voicenovel_name by lazy(TvVoicenovelNameProvider(this))
    val tv_novelchapter_name by lazy(TvNovelchapterNameProvider(this))
    val music_album by lazy(MusicAlbumProvider(this))
    val music_cover by lazy(MusicCoverProvider(this))
    val music_pointer by lazy(MusicPointerProvider(this))
    val music_turntable by lazy(MusicTurntableProvider(this))
    val overlay_view by lazy(OverlayViewProvider(this))
    val circle_view by lazy(CircleViewProvider(this))
    val progress_bar by lazy(ProgressBarProvider(this))
    val tv_voicenovel_time_cur by lazy(TvVoicenovelTimeCurProvider(this))
    val tv_voicenovel_time_end by lazy(TvVoicenovelTimeEndProvider(this))
    val loading_progress_bar by lazy(LoadingProgressBarProvider(this))
    val iv_voicenovel_play_last by lazy(IvVoicenovelPlayLastProvider(this))
    val iv_voicenovel_play_next by lazy(IvVoicenovelPlayNextProvider(this))
    val btn_play_pause by lazy(BtnPlayPauseProvider(this))
    val itv_voicenovel_back_fifiteen by lazy(ItvVoicenovelBackFifiteenProvider(this))
    val itv_voicenovel_fast_fifiteen by lazy(ItvVoicenovelFastFifiteenProvider(this))
    val itv_voicenovel_chapter_list by lazy(ItvVoicenovelChapterListProvider(this))
    val itv_voicenovel_read_speed by lazy(ItvVoicenovelReadSpeedProvider(this))
    val itv_voicenovel_timer by lazy(ItvVoicenovelTimerProvider(this))

    /**
     * Created on the first startAnimator and reused, so a pause and resume continues from the
     * current angle instead of restarting at 0°.
     */
    private var turning: ObjectAnimator? = null
    /**
     * Records whether bindService succeeded, so onDestroyView unbinds only a binding that exists.
     */
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast works only because the service hands out its in-process LocalBinder.
            viewModel.service = (binder as AudioPlayerService.LocalBinder).service
            bound = true
            // The connection can complete when no view exists, and initViews touches views, so it
            // runs only when a view is present.
            if (view != null) initViews()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bound = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val intent = Intent(context, AudioPlayerService::class.java)
        // The started state keeps the service alive after this fragment unbinds; a binding alone
        // with BIND_AUTO_CREATE would let it stop once unbound.
        context.startService(intent)
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // Receives EventMusic for the seek bar's maximum. The matching unregister in onDestroyView
        // prevents a second register on a new view, which EventBus rejects.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // Stops the endless rotation so it no longer runs on the turntable view being torn down.
        turning?.cancel()
        if (bound) requireContext().unbindService(connection)
        bound = false
        super.onDestroyView()
    }

    private fun initViews() {
        val service = viewModel.service
        // Publishes the novel to the service so other parts of the player can read it.
        service.novelDetailLiveData.value = mNovelDetailInfoBean
        tv_voicenovel_name.text = mNovelDetailInfoBean.name
        ToastUtils.imageLoader(this).load(mNovelDetailInfoBean.img).centerCrop().into(music_album)
        iv_titleLeftIcon.setOnClickListener { PlayModeBackClick(viewModel, this)(iv_titleLeftIcon) }
        tv_titleRight.setOnClickListener { PlayModeInviteClick(viewModel, this)(tv_titleRight) }
        // The toggle follows the player's real state, not the button's selected flag, so the two
        // cannot get out of step.
        btn_play_pause.setOnClickListener {
            if (service.mediaPlayer.isPlaying) viewModel.pausePlaybackVM(requireContext()) { stopAnimator() }
            else viewModel.startPlaybackVM(requireContext()) { startAnimator() }
        }
        iv_voicenovel_play_last.setOnClickListener {
            // The first callback receives a chapter whose id is then loaded; the other callbacks
            // only show toasts.
            service.playPreviousChapter({ playChapter(it.id) }, { ToastUtils.showToast("已经是第一章了") })
        }
        iv_voicenovel_play_next.setOnClickListener {
            service.playNextChapter({ playChapter(it.id) }, { ToastUtils.showToast("已经是最后一章了") },
                { ToastUtils.showToast("下一章需要解锁") })
        }
        itv_voicenovel_chapter_list.setOnClickListener { PlayModeChapterListClick(this)(itv_voicenovel_chapter_list) }
        // A step of 15_000 each way is the fifteen-second skip.
        itv_voicenovel_back_fifiteen.setOnClickListener { service.seekBy(-15_000) }
        itv_voicenovel_fast_fifiteen.setOnClickListener { service.seekBy(15_000) }
        // Labels and actions pair by position. For example, picking "30分钟" at index 3 runs
        // PlayModeSleep30Minutes.
        itv_voicenovel_timer.setOnClickListener {
            choose(
                arrayOf("不开启", "播完本集", "15分钟", "30分钟", "60分钟"),
                PlayModeSleepOff(viewModel), PlayModeSleepAtChapterEnd(viewModel),
                PlayModeSleep15Minutes(viewModel), PlayModeSleep30Minutes(viewModel),
                PlayModeSleep60Minutes(viewModel)
            )
        }
        // The same positional pairing applies here: index 2, "x1.2", runs PlayModeSpeed12.
        itv_voicenovel_read_speed.setOnClickListener {
            choose(
                arrayOf("x0.5", "x1.0", "x1.2", "x1.5", "x2.0"),
                PlayModeSpeed05(viewModel, this), PlayModeSpeed10(viewModel, this),
                PlayModeSpeed12(viewModel, this), PlayModeSpeed15(viewModel, this),
                PlayModeSpeed20(viewModel, this)
            )
        }
        // While the user drags, isSeeking keeps the position observer from moving the thumb, and
        // the seek is sent only on release.
        progress_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                service.isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                service.isSeeking = false
                service.seekToPlayback(seekBar.progress)
            }
        })
        service.positionLiveData.observe(viewLifecycleOwner) { position ->
            if (!service.isSeeking) progress_bar.progress = position
            // Position is in milliseconds. For example, 125000 gives 125000/60000 = 2 and
            // 125000/1000 % 60 = 5, so the label reads "02:05". Minutes never wrap, so 65 minutes
            // shows as "65:…".
            tv_voicenovel_time_cur.text = String.format("%02d:%02d", position / 60_000, position / 1000 % 60)
        }
        service.durationTextLiveData.observe(viewLifecycleOwner) { tv_voicenovel_time_end.text = it }
        service.novelChapterLiveData.observe(viewLifecycleOwner) { tv_novelchapter_name.text = it.chapter.name }
        service.isPlayingLiveData.observe(viewLifecycleOwner) { btn_play_pause.isSelected = it }
        // The intent's chapter id wins; otherwise the service's current chapter is used. If both
        // are null, playChapter returns without doing anything.
        playChapter(requireActivity().intent.getStringExtra(AudioPlayerActivity.EXTRA_CHAPTER_ID) ?: service.chapterId)
    }

    /** Loads the chapter [id] and plays it once its audio is prepared. */
    private fun playChapter(id: String?) {
        if (id == null) return
        loading_progress_bar.visibility = View.VISIBLE
        viewModel.service.loadChapter(id, {
            // The chapter comes from what the service published during loading; if nothing was
            // published, nothing is prepared.
            val chapter = viewModel.service.novelChapterLiveData.value ?: return@loadChapter
            viewModel.service.prepareSource(chapter, {
                loading_progress_bar.visibility = View.GONE
                // Runs on prepare; it starts playback, stores the chapter id, clears isPaused and
                // resets the speed to index "2".
                PlayModeChapterPrepared(this, viewModel, chapter)()
            }, PlayModeChapterComplete(this, chapter))
        }, { loading_progress_bar.visibility = View.GONE })
    }

    /** A list of options, each running its action when picked. */
    private fun choose(labels: Array<String>, vararg actions: () -> Unit) {
        // which is the picked row's index, so labels and actions must have the same length or a
        // pick can run past the actions.
        AlertDialog.Builder(requireContext()).setItems(labels) { _, which -> actions[which]() }.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: EventMusic) {
        // Only "progressMax" events matter here; a null pos sets the maximum to 0.
        if (event.type == "progressMax") progress_bar.max = event.pos ?: 0
    }

    fun startAnimator() {
        // One full turn every 12 seconds, repeating forever until paused or cancelled.
        val animator = turning ?: ObjectAnimator.ofFloat(music_turntable, View.ROTATION, 0f, 360f).apply {
            duration = 12_000
            repeatCount = ValueAnimator.INFINITE
            turning = this
        }
        // A paused animator resumes and an unstarted one starts; a running one is left alone, so
        // repeated calls never jump back to 0°.
        if (animator.isPaused) animator.resume() else if (!animator.isStarted) animator.start()
    }

    fun stopAnimator() {
        // Pausing rather than cancelling keeps the angle for the next resume; if no animator
        // exists yet, nothing happens.
        turning?.pause()
    }

    /** Reports what the listener did with [chapter] (finished it, say) to the analytics SDK. */
    fun trackAudioNovelEvent(chapter: NovelChapterInfoBean, behavior: ReadBehaviorEnum) {
        // Sends one "audio_novel_read" event with the novel id, the chapter id and the behaviour's
        // key.
        AnalyticsSdk.getInstance().track(
            GenericEvent(
                "audio_novel_read",
                mapOf("novel_id" to mNovelDetailInfoBean.id, "chapter_id" to chapter.chapter.id, "behavior" to behavior.key)
            )
        )
    }
}
