/*
 * Turns FullPlayerView into a live-stream player that adds a line-picker popup, an optional hidden
 * progress bar, three overlay masks (offline, VIP, trial bar), and a clock in the current-time
 * text that shows either live elapsed time or a trial countdown. Callers supply lines with
 * setLines, masks with the show methods and a trial length with setTrialCountdown, and a tapped
 * line reports its URL through the listener. When a fullscreen or small-window copy is made, that
 * copy receives the progress flag, lines, clock state and masks. While the fullscreen copy exists,
 * this instance's timers stop, and mask changes and URL switches are forwarded to the copy.
 * backToNormal reads the clock back, restarts the local timer and plays any URL switched
 * meanwhile. Both clocks tick on main-looper handlers once a second and only advance while the
 * state is playing.
 */
package com.solrifen.media.movecartoons.view.video;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.ab.jtaapm.jd.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solrifen.media.movecartoons.ui.dialog.CommonPopupWindow;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import d.a.a.b.a.m_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 直播播放器，继承 FullPlayerView，叠加线路选择功能。
 * 调用 setLines() 传入线路列表即可。
 */
public class LivePlayerView extends FullPlayerView {

    // ===== 外部回调接口 =====
    public interface OnLineChangeListener {
        /**
         * Receives the URL of the line the user tapped; switching playback is left to the
         * listener.
         */
        void onLineChange(String url);
    }

    private CommonPopupWindow lineWindow;
    private TextView lineView;
    private LineAdapter lineAdapter;
    /**
     * Holds the caller's list as given, or a new empty list for null; the adapter gets its own
     * copy, and this reference is what gets passed on to fullscreen and small-window copies.
     */
    private List<Line> currentLines = new ArrayList<>();
    private OnLineChangeListener lineChangeListener;

    // ===== 隐藏进度条 + 显示时间文本 =====
    private boolean hideLiveProgress = false;
    /**
     * Looked up in init: the total time and the divider get hidden in live mode, while the
     * current-time view carries the live or trial clock text.
     */
    private View totalTimeView;
    private View currentTimeView;
    private View timeDividerView;

    /**
     * 是否隐藏进度条（直播流不需要拖动进度）
     */
    public void setLiveProgressHidden(boolean hidden) {
        this.hideLiveProgress = hidden;
        applyLiveProgressVisibility();
    }

    /**
     * Hiding is one-way: when the flag is false this returns at once, so passing false does not
     * bring back views that were already hidden.
     */
    private void applyLiveProgressVisibility() {
        if (!hideLiveProgress) return;
        if (mProgressBar != null)
            mProgressBar.setVisibility(GONE);
        if (mBottomProgressBar != null)
            mBottomProgressBar.setVisibility(GONE);
        if (totalTimeView != null)
            totalTimeView.setVisibility(GONE);
        if (timeDividerView != null)
            timeDividerView.setVisibility(GONE);
    }

    // ===== 遮罩视图 =====
    private View offlineMask;
    /**
     * Mask views may be null when the layout lacks them, so every use checks for null first.
     */
    private TextView offlineMsgView;

    private View vipMask;
    private TextView vipTipsView;
    private TextView vipBtnView;

    private View trialBar;
    private TextView trialTipsView;

    // 保存遮罩回调，横竖屏切换时需要复用
    private OnClickListener vipBuyClickListener;
    /**
     * Kept so copyMaskVisibility can bind the same click handlers on another instance.
     */
    private OnClickListener trialBuyClickListener;

    // ===== 全屏时持有全屏播放器引用 =====
    private LivePlayerView fullscreenPlayer;

    // ===== 全屏时切换的 URL 暂存，退出全屏后应用 =====
    private String pendingUrl;
    /**
     * Set by switchToUrl only while a fullscreen copy exists; backToNormal plays this URL on the
     * inline player and clears both fields.
     */
    private String pendingTitle;

    // ===== 返回按钮 =====
    private OnLiveBackClickListener liveBackClickListener;

    /**
     * A non-null listener replaces the click handler on the layout's back view.
     */
    public interface OnLiveBackClickListener {
        void onLiveBackClick();
    }

    public void setOnLiveBackClickListener(OnLiveBackClickListener listener) {
        this.liveBackClickListener = listener;
        applyLiveBackClickListener();
    }

    /**
     * Called from both the setter and init, so the handler is bound whichever runs last; nothing
     * happens while the listener or the back view is null.
     */
    private void applyLiveBackClickListener() {
        View backBtn = findViewById(R.id.back);
        if (backBtn != null && liveBackClickListener != null) {
            backBtn.setOnClickListener(v -> {
                if (liveBackClickListener != null) {
                    liveBackClickListener.onLiveBackClick();
                }
            });
        }
    }

    public LivePlayerView(Context context) {
        super(context);
    }

    public LivePlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_video_player;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The line label stays hidden until setLines supplies a non-empty list and a listener;
        // tapping the label opens the popup.
        lineView = findViewById(R.id.tv_line_video);
        currentTimeView = findViewById(R.id.current);//当前播放时间
        totalTimeView = findViewById(R.id.total);//总时间
        timeDividerView = findViewById(R.id.time_divider);//时间分隔符
        if (lineView != null) {
            lineView.setVisibility(GONE);
            lineView.setOnClickListener(v -> showLineDialog());
        }

        // 绑定遮罩View引用
        offlineMask = findViewById(R.id.ll_player_offline_mask);
        offlineMsgView = findViewById(R.id.tv_player_offline_msg);
        vipMask = findViewById(R.id.ll_player_vip_mask);
        vipTipsView = findViewById(R.id.tv_player_vip_tips);
        vipBtnView = findViewById(R.id.tv_player_vip_btn);
        trialBar = findViewById(R.id.ll_player_trial_bar);
        trialTipsView = findViewById(R.id.tv_player_trial_tips);

        applyLiveBackClickListener();

        // Runs after the lookups above so that the hide flag reaches the time views that were just
        // found.
        applyLiveProgressVisibility();
    }

    /**
     * 初始化线路选择数据。在设置播放地址之前或之后均可调用。
     *
     * @param lines      线路列表
     * @param listener   当用户选择新线路时触发的回调，参数为新线路的URL
     */
    public void setLines(List<Line> lines, OnLineChangeListener listener) {
        // Clearing lineWindow makes the next showLineDialog build a new popup for the new adapter.
        // The label shows only with a non-empty list and a non-null listener, and it starts on the
        // first line's name, e.g. lines [A, B] show A.
        this.lineChangeListener = listener;
        this.currentLines = lines == null ? new ArrayList<>() : lines;
        this.lineAdapter = new LineAdapter(new ArrayList<>(this.currentLines));
        // 每次数据变更需重建弹窗缓存
        this.lineWindow = null;

        if (lineView == null) return;
        boolean show = !currentLines.isEmpty() && listener != null;
        lineView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            lineView.setText(currentLines.get(0).getName());
        }
    }

    /**
     * Builds the popup lazily and reuses it until setLines clears it. The y offset moves the popup
     * up by the label height plus the popup height, e.g. 40 + 200 gives -240, so it opens above
     * the label instead of below it.
     */
    private void showLineDialog() {
        if (lineView == null || lineAdapter == null) return;
        if (lineWindow == null) {
            lineWindow = new CommonPopupWindow.Builder(getContext())
                    .setView(R.layout.popup_line)
                    .setWidthAndHeight(m_2.L(100f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(this)
                    .builder();
        }
        lineWindow.showAsDropDown(lineView, 0, -(lineView.getMeasuredHeight() + lineWindow.getHeight()));
    }

    /**
     * Only the popup_line layout is handled here; any other layout id goes to the parent. A tapped
     * row is marked selected, renames the label, reports its URL and closes the popup, and a null
     * item is ignored.
     */
    @Override
    public void getChildView(@Nullable View view, int layoutId) {
        if (layoutId != R.layout.popup_line) {
            super.getChildView(view, layoutId);
            return;
        }
        RecyclerView rv = view.findViewById(R.id.rvLine);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (lineAdapter == null) return;
        lineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Line item = (Line) adapter.getItem(position);
                if (null == item) return;
                lineAdapter.setSelected(position);
                if (lineView != null) lineView.setText(item.getName());
                if (lineChangeListener != null) {
                    lineChangeListener.onLineChange(item.getUrl());
                }
                if (lineWindow != null) lineWindow.dismiss();
            }
        });
        rv.setAdapter(lineAdapter);
    }

    // ===== 遮罩管理 =====

    public void hideAllPlayerMasks() {
        // Also clears the fullscreen copy's masks, so each show method starts from a blank state
        // on both instances.
        if (offlineMask != null) offlineMask.setVisibility(GONE);
        if (vipMask != null) vipMask.setVisibility(GONE);
        if (trialBar != null) trialBar.setVisibility(GONE);
        if (fullscreenPlayer != null) fullscreenPlayer.hideAllPlayerMasks();
    }

    /**
     * Each show method hides the other masks first, so at most one of offline, VIP and trial is
     * visible, and then mirrors the result onto the fullscreen copy if one exists.
     */
    public void showPlayerVipMask(CharSequence vipText, OnClickListener buyClickListener) {
        this.vipBuyClickListener = buyClickListener;
        hideAllPlayerMasks();
        if (vipMask != null) vipMask.setVisibility(VISIBLE);
        if (vipTipsView != null) vipTipsView.setText(vipText);
        if (vipBtnView != null) vipBtnView.setOnClickListener(buyClickListener);
        syncMaskToFullscreen();
    }

    public void showPlayerOfflineMask(CharSequence offlineText) {
        hideAllPlayerMasks();
        if (offlineMask != null) offlineMask.setVisibility(VISIBLE);
        if (offlineMsgView != null) offlineMsgView.setText(offlineText);
        syncMaskToFullscreen();
    }

    /**
     * Unlike the VIP mask, the buy listener is attached to the tips text rather than to a button.
     */
    public void showPlayerTrialBar(CharSequence trialText, OnClickListener buyClickListener) {
        this.trialBuyClickListener = buyClickListener;
        hideAllPlayerMasks();
        if (trialBar != null) trialBar.setVisibility(VISIBLE);
        if (trialTipsView != null) {
            trialTipsView.setText(trialText);
            trialTipsView.setOnClickListener(buyClickListener);
        }
        syncMaskToFullscreen();
    }

    /**
     * 将遮罩状态同步到全屏播放器。
     * 全屏播放器创建时只复制了一次状态，之后变更的遮罩需要在此同步。
     */
    private void syncMaskToFullscreen() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.copyMaskVisibility(this);
        }
    }

    /**
     * Copies each mask's visibility, and its text only when that mask ends up visible; the VIP and
     * trial click listeners are copied whether or not their mask shows. A mask that is null on
     * either side is skipped.
     */
    private void copyMaskVisibility(LivePlayerView source) {
        if (offlineMask != null && source.offlineMask != null) {
            offlineMask.setVisibility(source.offlineMask.getVisibility());
            if (offlineMsgView != null && source.offlineMsgView != null) {
                if (offlineMask.getVisibility() == VISIBLE) {
                    offlineMsgView.setText(source.offlineMsgView.getText());
                }
            }
        }
        if (vipMask != null && source.vipMask != null) {
            vipMask.setVisibility(source.vipMask.getVisibility());
            if (vipTipsView != null && source.vipTipsView != null) {
                if (vipMask.getVisibility() == VISIBLE) {
                    vipTipsView.setText(source.vipTipsView.getText());
                }
            }
            vipBuyClickListener = source.vipBuyClickListener;
            if (vipBtnView != null) {
                vipBtnView.setOnClickListener(vipBuyClickListener);
            }
        }
        if (trialBar != null && source.trialBar != null) {
            trialBar.setVisibility(source.trialBar.getVisibility());
            if (trialTipsView != null && source.trialTipsView != null) {
                if (trialBar.getVisibility() == VISIBLE) {
                    trialTipsView.setText(source.trialTipsView.getText());
                }
            }
            trialBuyClickListener = source.trialBuyClickListener;
            if (trialTipsView != null) {
                trialTipsView.setOnClickListener(trialBuyClickListener);
            }
        }
    }

    // ===== 生命周期 =====

    @Override
    public void backToNormal() {
        // 记录全屏退出时是否处于试用模式
        if (fullscreenPlayer != null && fullscreenPlayer.isTrialMode) {
            // The fullscreen copy kept ticking while this instance's timers were stopped, so its
            // values are the current ones.
            this.isTrialMode = true;
            this.countdownRemaining = fullscreenPlayer.countdownRemaining;
        } else if (fullscreenPlayer != null) {
            // 直播模式：同步计时器
            this.isTrialMode = false;
            this.liveElapsedSeconds = fullscreenPlayer.liveElapsedSeconds;
        }

        // Runs only after the clock values have been read from the copy; clearing fullscreenPlayer
        // afterwards ends mask syncing and URL forwarding.
        super.backToNormal();
        fullscreenPlayer = null;

        // 用退出全屏前保存的计时值恢复显示
        if (isTrialMode) {
            // 恢复试用倒计时显示
            updateCurrentTimeText(formatCountdown(countdownRemaining));
            // Restarted here because startWindowFullscreen stopped both timers on this instance.
            startCountdown();
        } else {
            // 恢复直播模式计时显示
            updateCurrentTimeText(formatCountdown(liveElapsedSeconds));
            startLiveElapsedTimer();
        }

        // The fields are cleared before setUp so that a URL switched during fullscreen is applied
        // once, with the same 200 ms start delay as switchToUrl.
        if (pendingUrl != null) {
            String url = pendingUrl;
            String title = pendingTitle;
            pendingUrl = null;
            pendingTitle = null;
            setUp(url, false, null, null, title);
            postDelayed(this::startPlayLogic, 200);
        }
    }

    /**
     * 切换播放地址。如果已进入全屏播放器则同步到全屏实例，退出全屏后再应用到当前实例。
     */
    public void switchToUrl(String url, String title) {
        // While fullscreen, the copy plays the new URL now and this instance keeps it pending for
        // backToNormal; otherwise this instance plays it directly, starting 200 ms after setUp.
        if (fullscreenPlayer != null) {
            fullscreenPlayer.setUp(url, false, null, null, title);
            fullscreenPlayer.postDelayed(fullscreenPlayer::startPlayLogic, 200);
            pendingUrl = url;
            pendingTitle = title;
        } else {
            setUp(url, false, null, null, title);
            postDelayed(this::startPlayLogic, 200);
        }
    }

    public boolean isFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * The small-window copy gets the progress flag, the lines and the clock, which also brings the
     * masks, but not the back listener.
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer result = super.showSmallVideo(size, actionBar, statusBar);
        if (result instanceof LivePlayerView) {
            LivePlayerView small = (LivePlayerView) result;
            small.setLiveProgressHidden(hideLiveProgress);
            small.setLines(currentLines, lineChangeListener);
            small.copyPlaybackClockFrom(this);
        }
        return result;
    }

    /**
     * After state is copied to the fullscreen copy, both local timers stop so that only the copy's
     * clock advances until backToNormal reads it back.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer result = super.startWindowFullscreen(context, actionBar, statusBar);
        if (result instanceof LivePlayerView) {
            LivePlayerView full = (LivePlayerView) result;
            full.setLiveProgressHidden(hideLiveProgress);
            full.setLines(currentLines, lineChangeListener);
            full.setOnLiveBackClickListener(liveBackClickListener);
            full.copyPlaybackClockFrom(this);
            fullscreenPlayer = full;
            stopCountdown();
            stopLiveElapsedTimer();
        }
        return result;
    }

    /**
     * Adds live state on top of the parent's parameter copy when both sides are LivePlayerView;
     * other player types get only the parent copy.
     */
    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (from instanceof LivePlayerView && to instanceof LivePlayerView) {
            LivePlayerView src = (LivePlayerView) from;
            LivePlayerView dst = (LivePlayerView) to;
            dst.setLiveProgressHidden(src.hideLiveProgress);
            dst.setLines(src.currentLines, src.lineChangeListener);
            dst.setOnLiveBackClickListener(src.liveBackClickListener);
            dst.copyPlaybackClockFrom(src);
        }
    }

    // ===== 试用倒计时 =====
    public interface OnTrialExpiredListener {
        void onTrialExpired();
    }
    /**
     * True only while a positive trial length is active; it decides which clock the current-time
     * text shows and which timer may run.
     */
    private boolean isTrialMode = false;
    private int trialDurationSeconds = 0;
    /**
     * Seconds left in the trial; the tick clamps it so it never goes below 0.
     */
    private int countdownRemaining = 0;
    /**
     * Created lazily on the main looper and then reused; countdownRunnable is non-null only while
     * a countdown is scheduled.
     */
    private Handler countdownHandler;
    private Runnable countdownRunnable;
    private OnTrialExpiredListener trialExpiredListener;

    /**
     * 启动试用倒计时模式。倒计时启动后当前播放时间显示为剩余试用时间，每秒减一。
     * 时长不大于 0 时退出试用模式，恢复直播计时。
     *
     * @param durationSeconds 试用时长（秒）
     */
    public void setTrialCountdown(int durationSeconds) {
        // A duration of 0 or less switches back to the live clock, which resumes from its current
        // value rather than from zero.
        this.trialDurationSeconds = durationSeconds;
        this.isTrialMode = durationSeconds > 0;
        if (isTrialMode) {
            stopLiveElapsedTimer();
            countdownRemaining = durationSeconds;
            updateCurrentTimeText(formatCountdown(durationSeconds));
            startCountdown();
        } else {
            stopCountdown();
            updateCurrentTimeText(formatCountdown(liveElapsedSeconds));
            startLiveElapsedTimer();
        }
    }

    /**
     * 设置试用到期回调
     */
    public void setOnTrialExpiredListener(OnTrialExpiredListener listener) {
        this.trialExpiredListener = listener;
    }

    /**
     * Cancels any earlier tick first, so repeated calls never schedule two countdowns; the first
     * tick runs at once through post and then every 1000 ms.
     */
    private void startCountdown() {
        stopCountdown();
        if (countdownHandler == null) {
            countdownHandler = new Handler(Looper.getMainLooper());
        }
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Ends the loop without rescheduling once trial mode has been turned off.
                if (!isTrialMode) return;
                // 仅在播放状态时才减一
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    // Counts down only while playing. From 2, one tick gives 1 and the next gives
                    // 0, which shows 0:00, stops the timer, pauses playback and calls the expiry
                    // listener once.
                    countdownRemaining--;
                    if (countdownRemaining <= 0) {
                        countdownRemaining = 0;
                        updateCurrentTimeText(formatCountdown(countdownRemaining));
                        stopCountdown();
                        // 到期暂停播放
                        getGSYVideoManager().pause();
                        if (trialExpiredListener != null) {
                            trialExpiredListener.onTrialExpired();
                        }
                        return;
                    }
                }
                updateCurrentTimeText(formatCountdown(countdownRemaining));
                countdownHandler.postDelayed(this, 1000);
            }
        };
        countdownRunnable = tick;
        countdownHandler.post(countdownRunnable);
    }

    /**
     * Does nothing when no countdown is scheduled; clearing the reference marks the countdown as
     * stopped for later checks.
     */
    private void stopCountdown() {
        if (countdownRunnable != null && countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        }
    }

    private Handler liveElapsedHandler;
    private Runnable liveElapsedRunnable;
    /**
     * Seconds of playing time in live mode; the value is carried between instances and kept
     * through trial mode, which only pauses it.
     */
    private int liveElapsedSeconds = 0;

    private void startLiveElapsedTimer() {
        // Returns early in trial mode or when a tick is already scheduled, so repeated calls from
        // setProgressAndTime never stack a second timer.
        if (isTrialMode || liveElapsedRunnable != null) return;
        if (liveElapsedHandler == null) {
            liveElapsedHandler = new Handler(Looper.getMainLooper());
        }
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // A switch into trial mode ends this loop on its next tick even if
                // stopLiveElapsedTimer was not called.
                if (isTrialMode) {
                    stopLiveElapsedTimer();
                    return;
                }
                // Only playing time counts; e.g. 10 seconds of pause leave the value unchanged
                // while the text is still redrawn each second.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    liveElapsedSeconds++;
                }
                updateCurrentTimeText(formatCountdown(liveElapsedSeconds));
                liveElapsedHandler.postDelayed(this, 1000);
            }
        };
        liveElapsedRunnable = tick;
        liveElapsedHandler.post(liveElapsedRunnable);
    }

    private void stopLiveElapsedTimer() {
        if (liveElapsedRunnable != null && liveElapsedHandler != null) {
            liveElapsedHandler.removeCallbacks(liveElapsedRunnable);
            liveElapsedRunnable = null;
        }
    }

    /**
     * 父类更新进度时会改写当前时间文本，此处改回试用倒计时或直播计时。
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        // The parent writes the real playback position into the current-time view, so it is
        // overwritten right after with the trial countdown or, when progress is hidden, with the
        // live clock.
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        if (isTrialMode && currentTimeView instanceof TextView) {
            updateCurrentTimeText(formatCountdown(countdownRemaining));
        } else if (hideLiveProgress) {
            // 直播模式：恢复计时时间，防止被父类重置到 actual position
            startLiveElapsedTimer();
            updateCurrentTimeText(formatCountdown(liveElapsedSeconds));
        }
    }

    /**
     * Writes only when the current-time view is a TextView; otherwise clock updates are dropped.
     */
    private void updateCurrentTimeText(String text) {
        if (currentTimeView instanceof TextView) {
            ((TextView) currentTimeView).setText(text);
        }
    }

    /**
     * 将已累计的直播计时状态克隆到新的播放器实例。
     * 仅克隆 liveElapsedSeconds。
     */
    private void copyLiveElapsedFrom(LivePlayerView source) {
        // Forces live mode on the target: any countdown stops and the elapsed count continues from
        // the source's value.
        stopCountdown();
        isTrialMode = false;
        liveElapsedSeconds = source.liveElapsedSeconds;
        updateCurrentTimeText(formatCountdown(liveElapsedSeconds));
        startLiveElapsedTimer();
    }

    /**
     * 按来源播放器的模式复制试用倒计时或直播计时状态。
     */
    private void copyPlaybackClockFrom(LivePlayerView source) {
        // Both branches copy the masks; the trial branch does so inside copyTrialCountdownFrom.
        if (source.isTrialMode) {
            copyTrialCountdownFrom(source);
        } else {
            copyLiveElapsedFrom(source);
            copyMaskVisibility(source);
        }
    }

    /**
     * 将试用倒计时状态克隆到新的播放器实例。
     */
    private void copyTrialCountdownFrom(LivePlayerView source) {
        // The expiry listener moves along with the remaining seconds, so the copy pauses and
        // notifies on its own when it reaches 0.
        if (!source.isTrialMode) return;
        stopLiveElapsedTimer();
        isTrialMode = true;
        trialDurationSeconds = source.trialDurationSeconds;
        countdownRemaining = source.countdownRemaining;
        trialExpiredListener = source.trialExpiredListener;
        updateCurrentTimeText(formatCountdown(countdownRemaining));
        copyMaskVisibility(source);
        startCountdown();
    }

    /**
     * Minutes are not folded into hours: 125 gives 2:05 and 3725 gives 62:05.
     */
    private static String formatCountdown(int totalSeconds) {
        int m = totalSeconds / 60;
        int s = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%d:%02d", m, s);
    }

    /**
     * Every visibility change routed through here is followed by the live hide, so showing
     * controls cannot bring the progress bar or total time back while hiding is on.
     */
    @Override
    public void setViewShowState(View view, int visibility) {
        super.setViewShowState(view, visibility);
        // 控件显示状态变化后重新隐藏直播进度条
        applyLiveProgressVisibility();
    }

    @Override
    public void onDetachedFromWindow() {
        // Both timers post to the main looper and reference this view, so they are cancelled
        // before detaching to stop ticks on a view that is gone.
        stopCountdown();
        stopLiveElapsedTimer();
        super.onDetachedFromWindow();
    }

    /**
     * 重置直播计时。
     * 保持当前时间继续计时，不归零。
     */
    public void resetLiveElapsedTime() {
        // Only a clock at 0 with no scheduled tick is redrawn from 0:00 and started outside trial
        // mode. Otherwise the count is kept, the timer starts if it is idle and not in trial mode,
        // and the current value is shown, e.g. 45 stays 0:45.
        if (liveElapsedSeconds <= 0 && liveElapsedRunnable == null) {
            liveElapsedSeconds = 0;
            updateCurrentTimeText(formatCountdown(0));
            if (!isTrialMode) {
                startLiveElapsedTimer();
            }
        } else {
            startLiveElapsedTimer();
            updateCurrentTimeText(formatCountdown(liveElapsedSeconds));
        }
    }
}
