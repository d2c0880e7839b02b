/*
 * Plays novel chapter audio as a bound and started Android service, linking one shared media
 * player to a media session, a foreground media-style notification, LiveData for screens and
 * EventBus events. Commands come from the media session callback, from notification buttons routed
 * to onStartCommand, from local broadcasts on "MUSIC_SERVICE_ACTION" and from EventMusic events,
 * and they end in startPlayback, pausePlayback, a seek or a chapter change. A chapter change runs
 * playNextChapter or playPreviousChapter, then loadChapter's HTTP request, then prepareSource,
 * then startPlayback once prepared. While playing, a coroutine loop reads the player position each
 * second and republishes it, and onEvent turns that into media session state. onCreate must run
 * before anything else, since it sets up the session, the notification builder and the receiver
 * the other methods use.
 */
package com.solrifen.media.movecartoons.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.session.MediaButtonReceiver
import com.orhanobut.logger.Logger
import app.net.HttpApi
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.event.EventMusic
import com.solrifen.media.movecartoons.bean.response.ChapterInfoBean
import com.solrifen.media.movecartoons.bean.response.InfoBean
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapter
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.ui.novel.AudioPlayerActivity
import com.solrifen.media.movecartoons.ui.novel.MediaPlayerSingleton
import com.solrifen.media.movecartoons.ui.novel.MediaSessionManager
import java.io.IOException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 音频的播放服务
 */
class AudioPlayerService: Service(){

    /**
     * lastProgress sits in the companion, so it is shared by every instance of the service and
     * keeps its value after one is destroyed; only the "progress" broadcast writes it.
     */
    companion object {
        /**
         * Position in milliseconds used when a "progress" broadcast carries no usable value and as
         * the starting value of positionLiveData.
         */
        const val DEFAULT_POSITION = 0
        var lastProgress = 0L // 记录上次播放位置
    }

    /** 通知栏的Manager */
    private lateinit var mNotificationManager: NotificationManager
    /** 通知栏的操作栏的封装类 */
    private lateinit var mNotificationBuilder: NotificationCompat.Builder
    /** 音频会话,管理MediaStyle的通知、媒体按钮事件 */
    private lateinit var mediaSession: MediaSessionCompat
    /** 通知栏实例 */
    private lateinit var mNotification: Notification
    /** 是否暂停播放 */
    var isPaused: Boolean = false
    /** 章节id  */
    var chapterId: String? = null
    // 是否正在准备 以区分暂停状态
    var isPreparing: Boolean = false
    // 是否正在拖动进度条
    var isSeeking: Boolean = false
    // 睡眠模式 剩余时间倒计时
    var sleepTimer: CountDownTimer? = null
    /** 获取章节信息的工作 */
    var loadChapterJob: Job? = null
    /** 服务任务管理器 */
    private val serviceJob = SupervisorJob()
    /** 专用于服务的协程作用域 */

    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    /** 循环刷新播放进度的任务 */
    var playbackJob: Job? = null

    /**
     * The player comes from MediaPlayerSingleton, but onDestroy resets and releases it, so a later
     * instance of this service gets whatever getInstance returns at that point.
     */
    var mediaPlayer = MediaPlayerSingleton.getInstance()

    /** 章节信息 */
    val chapterInfoLiveData: MutableLiveData<ChapterInfoBean> by lazy { MutableLiveData<ChapterInfoBean>() }

    /** 小说详情 */
    val novelDetailLiveData: MutableLiveData<NovelDetailInfoBean> by lazy { MutableLiveData<NovelDetailInfoBean>() }

    /** 章节详情 */
    val novelChapterLiveData: MutableLiveData<NovelChapterInfoBean> by lazy { MutableLiveData<NovelChapterInfoBean>() }

    /** 是否正在播放 */
    var isPlayingLiveData = MutableLiveData(false)

    /** 播放状态 */
    val playStateLiveData = MutableLiveData<String>("2")

    /** 播放模式 */
    var playMode = 1

    /** 语速档位："0".."4" 为 x0.5、x1.0、x1.2、x1.5、x2.0 */
    val speedIndexLiveData = MutableLiveData("1")

    /** 定时关闭的分钟数 */
    val sleepMinutesLiveData = MutableLiveData<String>("0")

    /** 睡眠模式剩余时间(文本) */
    var sleepCountdownText = ""

    /**
     * 媒体会话回调
     */
    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        // Does not pause directly; the posted "pause" event reaches onEvent, which pauses the
        // player and pushes the paused state, and only then is the notification button redrawn
        // with the title left as it is.
        override fun onPause() {
            EventBus.getDefault().post(EventMusic("pause"))
            updateNotification(false)
        }

        // Playback starts through onEvent's "play" branch, which does nothing while isPaused is
        // true.
        override fun onPlay() {
            EventBus.getDefault().post(EventMusic("play"))
            updateNotification(false)
        }

        // The session gives a Long position; it is narrowed to Int because MediaPlayer.seekTo
        // takes milliseconds as Int.
        override fun onSeekTo(pos: Long) {
            seekToPlayback(pos.toInt())
        }

        /** 播放下一章节 */
        override fun onSkipToNext() {
            // Chains the chapter switch: pick the next entry, fetch its details into
            // novelChapterLiveData, prepare its URL and start once the player reports prepared. A
            // missing next chapter and a locked one are both dropped without feedback here.
            playNextChapter(
                success = { next ->
                    loadChapter(next.id.toString(), {
                        novelChapterLiveData.value?.let { chapter -> prepareSource(chapter, { startPlayback() }, {}) }
                    }, {})
                },
                failure = {},
                cantPlay = {}
            )
        }

        /** 播放上一章节 */
        override fun onSkipToPrevious() {
            // Same chain for the previous chapter; playPreviousChapter reports a locked chapter
            // through failure, which is empty here.
            playPreviousChapter(
                success = { previous ->
                    loadChapter(previous.id.toString(), {
                        novelChapterLiveData.value?.let { chapter -> prepareSource(chapter, { startPlayback() }, {}) }
                    }, {})
                },
                failure = {}
            )
        }

        /** 停止播放 */
        override fun onStop() {
            // Pausing first saves the play history while the player still holds its position; the
            // session is then marked STOPPED at 0 and deactivated, and stopSelf leads to
            // onDestroy, which releases the player.
            pausePlayback()
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f)
                    .build()
            )
            mediaSession.isActive = false
            stopSelf() // 停止后关闭服务
        }
    }

    /**
     * 播放状态及进度的广播
     */
    private val broadcastReceiver = object : BroadcastReceiver(){

        override fun onReceive(context: Context?, intent: Intent?) {
            // when(true) takes the first branch whose condition is true, so with several extras
            // "play" wins over "stop" and "stop" over "progress"; with a null intent each hasExtra
            // call yields null, which is not true, so the empty else runs.
            when (true) {
                // 播放
                intent?.hasExtra("play") -> {
                    // Besides setting the flag, this starts the once-a-second position loop if
                    // none is running.
                    setPlaying(true)
                    chapterInfoLiveData.value?.let {
                        updateMetadata(it.info)
                    }
                    // true also rewrites the notification title and text from the loaded chapter
                    // and novel.
                    updateNotification(true)
                }
                // 停止
                intent?.hasExtra("stop") -> {
                    setPlaying(false)
                    updateNotification(false)
                    // Sends STATE_PAUSED right away instead of waiting for the next "pos" event.
                    pushPausedState()
                }
                // 音频进度
                intent?.hasExtra("progress") -> {
                    // The !! cannot fail here, because this branch is reached only when hasExtra
                    // returned true on a non-null intent.
                    val pos = intent!!.getIntExtra("progress", DEFAULT_POSITION)
                    lastProgress = pos.toLong()
                    // The reported state follows isPlayingLiveData rather than asking the player,
                    // so it matches what the notification button shows.
                    val state = if (isPlayingLiveData.value == true){
                        PlaybackStateCompat.STATE_PLAYING
                    } else {
                        PlaybackStateCompat.STATE_PAUSED
                    }
                    mediaSession.setPlaybackState(
                        PlaybackStateCompat.Builder()
                            .setState(
                                state,
                                lastProgress,  // 当前播放位置
                                1.0f
                            )
                            .setActions(
                                PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                                        PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_STOP or
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                            )
                            .build()
                    )
                }
                else -> {

                }
            }
        }

    }

    // 加载章节详情
    fun loadChapter(
        chapterId: String,
        onLoaded: () -> Unit,
        onFailed: () -> Unit,
        isLoading: Boolean = true
    ) = loadChapterDetail(chapterId, onLoaded, onFailed, isLoading)


    /** What a bound client gets: the service itself. */
    inner class LocalBinder: Binder() {
        // Hands the outer service to the client, which then calls its methods and observes its
        // LiveData directly; this works only for clients in the same process.
        val service: AudioPlayerService get() = this@AudioPlayerService
    }

    /**
     * 绑定到当前 Service
     */
    override fun onBind(intent: Intent): IBinder {
        // Returns a new binder on each bind; each one points at the same service.
        return LocalBinder()
    }

    /**
     * 启动服务
     * @Note 这里初始化媒体会话以及通知栏的信息
     */
    override fun onCreate() {
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        super.onCreate()
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 设置媒体会话回调
        mediaSession = MediaSessionManager.getMediaSession(this)
        // These flags let the session receive media buttons and transport controls, which the
        // callback below turns into EventBus events and chapter switches.
        mediaSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                    or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
        )
        mediaSession.setCallback(mediaSessionCallback)
        mediaSession.isActive = true
        // 初始化通知栏图标和标题
        // 1. 如果是播放中，则显示暂停图标，如果已暂停，则显示播放图标
        val playPauseIcon = if (isPlayingLiveData.value == true) R.drawable.ic_pause else R.drawable.ic_play
        // On a fresh service isPlayingLiveData still holds its initial false, so the play icon and
        // the "播放" label are chosen; updateNotification swaps the button later.
        val PauseAction = if (isPlayingLiveData.value == true) "暂停" else "播放"
        // 2. 点击通知跳转到播放页
        val intent = Intent(this, AudioPlayerActivity::class.java).apply {
            action = "notification"
        }
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its extras.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)
        // 3. 通知栏大图
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.music_cover_white)
        // 4. 应用的名称
        val name = packageManager.getApplicationLabel(applicationInfo).toString()
        // 5. 创建对应的渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel exists only from Android O on, and the builder below uses the same "BCY"
            // id; IMPORTANCE_LOW keeps the notification silent.
            val channel = NotificationChannel("BCY", name, NotificationManager.IMPORTANCE_LOW)
            channel.description = "BCY控制栏"
            channel.enableLights(false) //不闪灯
            channel.enableVibration(false) //不震动
            mNotificationManager.createNotificationChannel(channel)
        }
        // The order of addAction calls sets the indexes: 0 back, 1 previous, 2 play/pause, 3 next,
        // 4 forward, 5 close. updateNotification overwrites index 2 and the compact view shows
        // indexes 1 and 0, so inserting an action shifts both.
        mNotificationBuilder = NotificationCompat.Builder(this, "BCY").apply {
            //通知小图标
            setSmallIcon(R.mipmap.ic_launcher)
            //通知大图标
            setLargeIcon(bitmap)
            //通知创建的时间
            setWhen(System.currentTimeMillis())
            setVisibility(Notification.VISIBILITY_PUBLIC)
            //点击通知跳转
            setContentIntent(pendingIntent)
            // 标题
            setContentTitle("读取中..")
            // 后退
            addAction(R.drawable.play_bar_play_back_light, "倒退", getPendingIntent("com.player.notify.back"))
            // 上一首
            addAction(R.drawable.ic_skip_previous,"上一首", getPendingIntent("com.player.notify.prev"))
            // 播放/暂停
            addAction(playPauseIcon,PauseAction, getPendingIntent("com.player.notify.play_state"))
            // 下一首
            addAction(R.drawable.ic_skip_next,"下一首", getPendingIntent("com.player.notify.next"))
            // 快进
            addAction(R.drawable.play_bar_play_forward_light, "前进", getPendingIntent("com.player.notify.forward"))
            // 关闭通知栏
            addAction(R.drawable.ic_clear, "关闭", getPendingIntent("com.player.notify.close"))
            // 通知被移除时发送停止
            setDeleteIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    this@AudioPlayerService,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
        }
        // 6. 设置媒体样式
        val style = androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession.sessionToken).setShowActionsInCompactView(1,0)
        // setShowActionsInCompactView(1,0) shows "上一首" and "倒退" when the notification is
        // collapsed.
        mNotificationBuilder.setStyle(style)
        // The notification is built here but not posted; it first appears when updateNotification
        // calls startForeground.
        mNotification = mNotificationBuilder.build()
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter().apply {
                // LocalBroadcastManager delivers only in-process broadcasts, such as those sent by
                // broadcastPlay and broadcastStop.
                addAction("MUSIC_SERVICE_ACTION")
            }
        )
    }


    /**
     * Service销毁
     */
    override fun onDestroy() {
        // The position loop is cancelled before the player is released so it does not read
        // currentPosition from a released player; cancelling serviceJob then stops every other
        // coroutine started in serviceScope.
        playbackJob?.cancel()
        playbackJob = null
        cancelSleepTimer()
        serviceJob.cancel()
        mediaPlayer.reset()
        mediaPlayer.release()
        // The callback is detached before release so no further transport command reaches this
        // destroyed service.
        mediaSession.setCallback(null)
        mediaSession.isActive = false
        mediaSession.release()
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        // A pending chapter request is cancelled so its success callback does not write LiveData
        // or call onLoaded after teardown.
        if (loadChapterJob?.isActive == true){
            loadChapterJob?.cancel()
        }

        super.onDestroy()
    }


    /**
     * 处理播放事件，同步播放进度
     */
    @Subscribe
    fun onEvent(event: EventMusic){
        // Event types handled here are "pos", "pause", "play" and "replay"; this class also posts
        // "progressMax", "harmony" and "cantPlay", which this method does not handle.
        when{
            event.type.equals("pos") -> {
                // When event.pos is null the let yields null and null is passed as the playback
                // state.
                mediaSession.setPlaybackState(
                    event.pos?.let {
                        // The state follows isPlayingLiveData, so the event
                        // syncPositionFromPlayer posts after pausing reports STATE_PAUSED.
                        PlaybackStateCompat.Builder()
                            .setState(if (isPlayingLiveData.value == true) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED, it.toLong(), 1.0f)
                            .setActions(
                                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                                        PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY_PAUSE
                            )
                            .build()
                    }
                )
            }
            event.type.equals("pause") -> {
                // isPaused is set to true only by the sleep timer's onFinish; in that case the
                // player is already paused, so only the session state is refreshed.
                if (!isPaused){
                    pausePlayback() // 先立刻暂停控制台
                }
                pushPausedState()
            }
            event.type.equals("play") -> {
                // After the sleep timer fired, "play" is ignored until startPlayback or a new
                // chapter load clears isPaused.
                if (!isPaused) {
                    setPlaying(true)
                    chapterInfoLiveData.value?.let {
                        updateMetadata(it.info)
                    }
                    updateNotification(true)
                    startPlayback()
                }
            }
            // Both branches call startPlayback, which clears isPaused, so "replay" resumes even
            // after the sleep timer stopped playback.
            event.type.equals("replay") -> {
                if (isPaused) {
                    startPlayback()
                } else {
                    startPlayback()
                }
            }
        }
    }

    /**
     * Notification buttons reach this method because getPendingIntent targets this service
     * explicitly, with the button's string as the intent action.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { intentNotNull ->
            when(intentNotNull.action){
                "com.player.notify.play_state" -> {
                    // Toggling goes through EventBus so that onEvent's isPaused rules apply, just
                    // as for media session commands.
                    if (isPlayingLiveData.value == true) {
                        EventBus.getDefault().post(EventMusic("pause"))
                    } else {
                        EventBus.getDefault().post(EventMusic("play"))
                    }
                    // With EventBus's default delivery on the posting thread, onEvent has already
                    // changed isPlayingLiveData, so the redrawn button shows the new state.
                    if (!isPaused) {
                        updateNotification(false)
                    }
                }
                "com.player.notify.back" -> {
                    // 后退15秒
                    seekBy(-15 * 1000)
                }
                "com.player.notify.prev" -> {
                    playPreviousChapter(
                        success = { previous ->
                            loadChapter(previous.id.toString(), {
                                novelChapterLiveData.value?.let { chapter -> prepareSource(chapter, { startPlayback() }, {}) }
                            }, {})
                        },
                        failure = {}
                    )
                }
                "com.player.notify.close" -> {
                    // Ends the service; onDestroy releases the player and the session.
                    stopSelf()
                }
                "com.player.notify.next" -> {
                    // A locked next chapter is passed to cantPlay, which does nothing here.
                    playNextChapter(
                        success = { next ->
                            loadChapter(next.id.toString(), {
                                novelChapterLiveData.value?.let { chapter -> prepareSource(chapter, { startPlayback() }, {}) }
                            }, {})
                        },
                        failure = {},
                        cantPlay = {}
                    )
                }
                "com.player.notify.forward" -> {
                    // seekBy works in milliseconds, so 15 * 1000 moves 15 seconds forward.
                    seekBy(15 * 1000)
                }
            }
        }
        // With START_NOT_STICKY the system does not recreate the service on its own if it is
        // killed.
        return START_NOT_STICKY
    }

    // 获取按钮操作回调
    fun getPendingIntent(str: String): PendingIntent {
        // The action string becomes the intent's action, which keeps the PendingIntents distinct
        // even though they all use request code 0.
        val intent = Intent(str)
        intent.component = ComponentName(this, AudioPlayerService::class.java)
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    // 向前向后播放若干毫秒
    fun seekBy(seconds :Int){
        // Adds the offset in milliseconds to the current position: at 40,000 ms an argument of
        // 15,000 seeks to 55,000 ms.
        val newPosition = mediaPlayer.currentPosition + seconds
        mediaPlayer.seekTo(newPosition)
    }

    /**
     * 调整播放进度，并更新播放进度
     */
    fun seekToPlayback(position: Int) {
        // Updates positionLiveData and posts "pos" right away, so the screen and the session show
        // the new position without waiting for the next poll.
        mediaPlayer.seekTo(position)
        positionLiveData.value = position
        EventBus.getDefault().post(EventMusic("pos", position))
    }


    // 暂停播放
    fun pausePlayback() {
        // History is saved only when the player was actually playing, so repeated pause calls do
        // not send repeated requests.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            savePlayHistory()
        }
        setPlaying(false)
    }



    /**
    * 播放
    */
    fun startPlayback() {
        // The guard avoids calling start on a player that is already running; isPaused is cleared
        // either way so later "play" events are honored.
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.start()
        }
        isPaused = false
        setPlaying(true)
    }

    // 设置定时关闭的分钟数
    fun setSleepMinutes(value: String) {
        // Only stores the choice; onPlaybackComplete reads it, and a value of "1" stops playback
        // at the end of the current chapter.
        sleepMinutesLiveData.value = value
    }

    // 开启定时关闭
    fun startSleepTimer(minutes: Long) {
        cancelSleepTimer() // 先取消之前的计时器

        // Minutes to milliseconds: 30 minutes gives 1,800,000 ms, with a tick every 1000 ms.
        val millisInFuture = minutes * 60 * 1000
        val countDown = 1000L // 每秒更新一次

        sleepTimer = object : CountDownTimer(millisInFuture, countDown) {
            override fun onTick(millisUntilFinished: Long) {
                // Formats the remaining time as minutes and seconds: 125,400 ms gives 125 s, which
                // is "02:05".
                val seconds = millisUntilFinished / 1000
                sleepCountdownText = String.format("%02d:%02d", seconds / 60, seconds % 60)

            }

            override fun onFinish() {
                // 计时器结束，执行暂停操作
                if (mediaPlayer.isPlaying) {
                    // Calls the player directly rather than pausePlayback, so no play history
                    // request is sent here; if nothing is playing when time runs out, isPaused
                    // stays unchanged.
                    mediaPlayer.pause()
                    setPlaying(false)
                    // stopped by the timer: a play from the notification stays ignored until playback restarts or a new chapter loads
                    isPaused = true
                }
            }
        }
        sleepTimer?.start()
    }

    // 设置播放状态，并启动/停止进度刷新
    fun setPlaying(playing: Boolean){
        // The isActive check keeps at most one polling loop alive. The loop runs on the Main
        // dispatcher, so LiveData values are set on the main thread.
        isPlayingLiveData.value = playing
        if (playing){
            if (playbackJob?.isActive != true) {
                playbackJob = serviceScope.launch {
                    while (isActive) {
                        syncPositionFromPlayer()
                        delay(1000)
                    }
                }
            }
        } else {
            // One last sync after stopping the loop leaves the screen and the session on the exact
            // paused position.
            playbackJob?.cancel() //取消播放进度循环 Job
            playbackJob = null
            syncPositionFromPlayer() // 同步一次当前进度
        }
    }

    /**
    * 通知播放
    */
    fun broadcastPlay(context: Context, play: () -> Unit) {
        // Starts the player first; the "play" broadcast then makes the receiver update metadata
        // and rewrite the notification title, and the caller's callback runs last.
        startPlayback()

        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("MUSIC_SERVICE_ACTION").apply {
            putExtra("play", "")
        })
        play()
    }

    /**
    * 通知暂停
    */
    fun broadcastStop(context: Context,pause: () -> Unit) {
        // Pauses the player (saving history if it was playing); the "stop" broadcast makes the
        // receiver redraw the button and push STATE_PAUSED, and the callback runs last.
        pausePlayback()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("MUSIC_SERVICE_ACTION").apply {
            putExtra("stop", "")
        })
        pause()
    }

    fun cancelSleepTimer() {
        // Safe to call with no timer; clearing the field lets startSleepTimer and onDestroy cancel
        // without checks.
        sleepTimer?.cancel()
        sleepTimer = null
    }

    /**
     * 更新播放总时间
     */
    fun updateDuration(duration: Int) {
        // Resets the position and formats the duration: 185,000 ms gives 185 s, which is "03:05";
        // then it posts the new maximum and a starting position of 0.
        positionLiveData.value = 0
        durationTextLiveData.value  = String.format("%02d:%02d", (duration / 1000) / 60, (duration / 1000) % 60)
        EventBus.getDefault().post(EventMusic("progressMax", duration))
        //默认为0
        EventBus.getDefault().post(EventMusic("pos", 0))
    }

    /**
     * 同步播放进度
     * 主动拉取当前播放位置
     */
    fun syncPositionFromPlayer() {
        // currentPosition throws IllegalStateException in invalid player states, so any failure
        // just skips this update.
        val pos = runCatching { mediaPlayer.currentPosition }.getOrNull() ?: return
        positionLiveData.value = pos
        EventBus.getDefault().post(EventMusic("pos", pos))
    }

    /**
     * 立即推送当前暂停状态
     */
    fun pushPausedState() {
        // Reads the position from the player instead of lastProgress, so the paused state carries
        // the exact stop point.
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(
                    PlaybackStateCompat.STATE_PAUSED,
                    mediaPlayer.currentPosition.toLong(),
                    1.0f
                )
                .setActions(823)
                .build()
        )
    }

    /**
     * 更新媒体会话的元数据
     */
    fun updateMetadata(info: InfoBean) {
        // The duration comes from the player, so it is meaningful only after preparation; the
        // artist line joins user_name and the chapter sort number, e.g. sort 3 gives "第3章".
        val builder = MediaMetadataCompat.Builder()
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, info.name.toString())
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "${info.user_name} 第${info.sort}章")
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, info.chapter_name)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, info.user_name)
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.duration.toLong())
        builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1L)
        mediaSession.setMetadata(builder.build())
    }

    /**
     * 刷新通知栏，isChange 为 true 时同时更新标题和内容
     */
    @SuppressLint("RestrictedApi")
    fun updateNotification(isChange: Boolean) {
        // Without isChange only the play/pause button is redrawn and the current title and text
        // stay.
        if (isChange) {
            mNotificationBuilder.setContentTitle(novelChapterLiveData.value?.chapter?.name.toString())
            mNotificationBuilder.setContentText(
                "${novelDetailLiveData.value?.name}  ${novelChapterLiveData.value?.chapter?.name}"
            )
        }
        // 替换播放/暂停按钮
        if (isPlayingLiveData.value == true) {
            // Index 2 is the play/pause action added in onCreate; mActions is a restricted builder
            // field, hence the SuppressLint. The replacement action has an empty title.
            mNotificationBuilder.mActions[2] =
                NotificationCompat.Action(R.drawable.ic_pause, "", getPendingIntent("com.player.notify.play_state"))
        } else {
            mNotificationBuilder.mActions[2] =
                NotificationCompat.Action(R.drawable.ic_play, "", getPendingIntent("com.player.notify.play_state"))
        }
        mNotification = mNotificationBuilder.build()
        // Each call rebuilds the notification and (re)enters the foreground with the same id, so
        // the status bar shows one entry that is updated in place.
        startForeground(74565, mNotification)
        mNotificationManager.notify(74565, mNotification)
    }


    /**
     * 播放下一章
     */
    fun playNextChapter(success: (NovelChapter) -> Unit,failure: () -> Unit,cantPlay: (NovelChapter) -> Unit) {
        // The current chapter id is chapterId, or else the loaded chapter's id. If it is not in
        // the list, indexOfFirst returns -1 and the first chapter is chosen; in a 5-chapter list,
        // position 4 gives 5, which is past the last index, so failure runs.
        val size = novelDetailLiveData.value?.chapter?.size ?: 0
        if (size != 0 && novelDetailLiveData.value?.chapter != null){
            val chapterList = novelDetailLiveData.value!!.chapter
            //获取当前章节Id
            var id = chapterId ?: novelChapterLiveData.value?.chapter?.id

            //获取当前播放的位置
            val position = chapterList.indexOfFirst { it.id == id }
            //获取下一个位置
            val nextPosition = if (position+1 <= chapterList.size-1) position+1 else -1
            //跳转下一章节
            if (nextPosition >= 0){
                // A chapter is playable only when can_view equals "y"; playStateLiveData is set to
                // "2" before success runs, and a locked chapter goes to cantPlay.
                chapterList[nextPosition]?.let { chapter ->
                    if (chapter.can_view.equals("y")){
                        //可播放状态
                        playStateLiveData.value = "2"
                        success( chapter)
                    } else {
                        cantPlay(chapter)
                    }
                }

            } else {
                failure()
            }
        } else {
            failure()
        }
    }

    /**
     * 播放上一章
     */
    fun playPreviousChapter(success: (NovelChapter) -> Unit,failure: () -> Unit) {
        // Unlike the next-chapter search, a current id missing from the list gives -2 here and so
        // failure, as does the first chapter; a locked previous chapter also goes to failure.
        val size = novelDetailLiveData.value?.chapter?.size ?: 0
        if (size != 0 && novelDetailLiveData.value?.chapter != null){
            val chapterList = novelDetailLiveData.value!!.chapter

            //获取当前章节Id
            var id = chapterId ?: novelChapterLiveData.value?.chapter?.id
            //获取当前播放的位置
            val position = chapterList.indexOfFirst { it.id == id }
            //获取上一个位置
            val nextPosition = if (position-1 >= 0) position-1 else -1
            //跳转上一个章节
            if (nextPosition >= 0){
                chapterList[nextPosition]?.let { chapter ->
                    if (chapter.can_view.equals("y")){
                        //可播放状态
                        playStateLiveData.value = "2"
                        success(chapter)
                    } else {
                        failure()
                    }
                }
            } else {
                failure()
            }
        } else {
            failure()
        }
    }

    /**
     * 添加播放记录
     */
    fun savePlayHistory(){
        //播放进度,播放进度单位秒
        val time = (max(mediaPlayer.currentPosition / 1000,1)).toString()
        // time is in whole seconds with a floor of 1: 900 ms gives 0, raised to "1", and 65,400 ms
        // gives "65". Without chapter info no request is sent.
        chapterInfoLiveData.value?.let { value ->
            HttpApi.request(
                "book/play",
                String::class.java,
                hashMapOf("id" to value.info.id.toString(), "time" to time),
                {
                    Logger.d("添加历史成功:${mediaPlayer.currentPosition}")
                },
                { }
            )
        }
    }

    /**
     * 准备音频资源
     */
    fun prepareSource(item: NovelChapterInfoBean, onPreparedListener: () -> Unit, onCompletionListener: () -> Unit) {
        // Empty content shows a toast and leaves the player as it is, so the previous source stays
        // loaded.
        if (item.chapter.content ==""){
            ToastUtils.showToast("无效音源请确认1")
        }else {
            try {
                // reset puts the player back in its idle state, which setDataSource needs whatever
                // was playing before.
                mediaPlayer.reset()
                if (item.chapter.content.isNotEmpty())
                    mediaPlayer.setDataSource(item.chapter.content)
                mediaPlayer.prepareAsync()
                // Once prepared, updateDuration resets the position and publishes the length
                // before the caller's callback, usually startPlayback, runs.
                mediaPlayer.setOnPreparedListener { player ->
                    updateDuration(player.duration)
                    onPreparedListener()
                }
                mediaPlayer.setOnCompletionListener { onPlaybackComplete(onCompletionListener) }
                //播放错误监听
                mediaPlayer.setOnErrorListener { _, _, _ -> ToastUtils.showToast("无效音源请确认1"); true }
            } catch (e: IOException) {
                e.printStackTrace()
                ToastUtils.showToast("无效音源请确认1")
            }
        }
    }

    // 播放完成后自动加载下一章（选了播完本集则停下）
    fun onPlaybackComplete(onCompletionListener: () -> Unit){
        // Stops the position loop, resets the position, posts "harmony" and runs the caller's
        // callback before deciding whether to move on.
        setPlaying(false)
        positionLiveData.value = 0
        EventBus.getDefault().post(EventMusic("harmony"))
        onCompletionListener()
        if (sleepMinutesLiveData.value == "1") return // 播完本集：停在本章末
        // Advances automatically with isLoading false passed to the request; a locked next chapter
        // is posted as a "cantPlay" event carrying that chapter.
        playNextChapter(
            success = { next ->
                loadChapter(next.id.toString(), {
                    novelChapterLiveData.value?.let { chapter -> prepareSource(chapter, { startPlayback() }, {}) }
                }, {}, false)
            },
            failure = {},
            cantPlay = { item ->
                EventBus.getDefault().post(EventMusic("cantPlay", null, item))
            }
        )
    }

    /**
     * 加载章节详情数据
     */
    fun loadChapterDetail(chapterId: String,onLoaded: () -> Unit,onFailed: () -> Unit,isLoading: Boolean) {
        // The request job is kept so onDestroy can cancel it. On success with a body, the new
        // chapter replaces the old one, isPaused is cleared and onLoaded runs; a null body calls
        // neither onLoaded nor onFailed.
        val api = "novel/chapterDetail"
        val params = hashMapOf("id" to chapterId)
        loadChapterJob = HttpApi.request(
            api,
            NovelChapterInfoBean::class.java,
            params,
            {
                if (it != null) {
                    novelChapterLiveData.value = it
                    // the chapter in play, for the next and previous chapters, the history and the notification
                    this.chapterId = it.chapter.id
                    isPaused = false
                    chapterInfoLiveData.value = ChapterInfoBean(it.info)
                    onLoaded()
                }
            },
            { onFailed() },
            isLoading)

    }

    /**
     * 总时长(文本)
     */
    val durationTextLiveData = MutableLiveData<String>()

    val subtitleLiveData = MutableLiveData<String>()

    /**
     * 当前的播放位置
     */
    val positionLiveData = MutableLiveData(DEFAULT_POSITION)

}
