/*
 * Abstract Android control panel that sits over a video player: a subclass inflates its layout and
 * hands widgets back through the bind hooks, and every constructor wires listeners only to the
 * widgets that come back non-null. Clicks, seek-bar drags and key events drive the IVideoView and,
 * for some buttons, the IExtraFunction. A Handler loop with FADE_OUT and SHOW_PROGRESS messages
 * refreshes the progress views about once a second while the panel is shown and playing, and hides
 * the panel after a timeout. show and hide hand the animation to the subclass, and isShowing
 * changes only when the subclass calls back.
 */
package com.rallerel.common.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallerel.common.utils.Loger;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public abstract class PlayerControlPanel extends FrameLayout implements IControlPanel {
    public static interface OnHidedListener { // 当控制控制器被隐藏时的事件监听
        public abstract void onHided();
    }

    public static interface OnShowedListener { // 当控制控制器被显示时的事件监听
        public abstract void onShowed();
    }

    /**
     * Message code that makes the handler call hide(); queued with a delay by sendShowMessage.
     */
    protected static final int FADE_OUT = 1;
    /**
     * Message code that makes the handler refresh the progress views and, while showing, playing
     * and not dragging, queue itself again.
     */
    private static final int SHOW_PROGRESS = 2;
    protected boolean isRight = true;
    /**
     * Starts true, so show() does nothing until a hide() has completed through its
     * OnHidedListener.
     */
    private boolean isShowing = true;
    private boolean useAnimation = true;
    private static final String TAG = "PlayerControlPanel";
    /**
     * Milliseconds the panel stays visible after an interaction before FADE_OUT hides it.
     */
    private int defaultTimeout = 6000;
    private AudioManager mAudioManager;
    /**
     * Music stream volume saved when the volume icon mutes, written back when it unmutes.
     */
    private int mVolume;
    /**
     * Tracks mute state for the volume icon and volume bar; flipped only on transitions between
     * zero and non-zero volume.
     */
    private boolean isOpenVolume = true;
    private IExtraFunction mExtraControl;
    private IVideoView mPlayerControl;
    // 各个控制按钮
    private TextView tvName, tvDuration, tvCurrentPosition, tvBatteryLife;
    private IControlPanel.OnVideoProgressChangeListener mOnVideoProgressChangeListener;

    // 进度条
    private SeekBar sbProgress, sbVolume;
    // 视图容器
    private View changePlayerView, fullScreenView, toDLNAView, stretchScreenView;
    private ImageView ivPlayPause, ivVolumeIcon;

    /**
     * Reused buffer for stringForTime; mFormatter appends into it, so it is cleared before each
     * format.
     */
    private StringBuilder formatBuilder;
    private Formatter mFormatter;
    private Context mContext;
    /**
     * True while the user drags the progress bar or addProgress says so; setProgress then leaves
     * the views alone and the refresh loop stops rescheduling.
     */
    private boolean mDragging;

    public PlayerControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    public PlayerControlPanel(Context context) {
        super(context);
        initController(context);
    }

    /**
     * The player and extra control are assigned after initController, so the listeners wired there
     * read these fields only when they fire, not during construction.
     */
    public PlayerControlPanel(Context context, IVideoView playerControl, IExtraFunction extraControl) {
        super(context);
        initController(context);
        mPlayerControl = playerControl;
        mExtraControl = extraControl;
    }

    @Override
    public void setFunction(IVideoView baseControl, IExtraFunction extraControl) {
        this.mPlayerControl = baseControl;
        this.mExtraControl = extraControl;
    }

    public void setFunction(IVideoView baseControl) {
        this.mPlayerControl = baseControl;
    }

    /**
     * Runs from every constructor, before the subclass constructor body, so inflateControlPanel
     * and the bind hooks cannot rely on fields the subclass sets in its own initializers. The
     * audio manager is fetched before processLogic because the volume bar setup reads it.
     */
    private void initController(Context context) {
        mContext = context;
        View v = inflateControlPanel(context);
        addView(v);
        formatBuilder = new StringBuilder();
        mFormatter = new Formatter(formatBuilder, Locale.getDefault());
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        processLogic();
    }

    /**
     * Optional bind hooks return null by default; processLogic skips any widget left null.
     */
    public TextView bindVideoNameTextView() {
        return null;
    }

    public View bindToDLNAView() {
        return null;
    }

    public TextView bindBatteryLifeTextView() {
        return null;
    }

    public View bindChangePlayerView() {
        return null;
    }

    public ImageView bindVolumeIcon() {
        return null;
    }

    public SeekBar bindVolumeSeekBar() {
        return null;
    }

    public View bindFullScreenView() {
        return null;
    }

    public View bindStretchScreenView() {
        return null;
    }

    /**
     * Collects every bound widget, then attaches listeners. Click listeners extend
     * MOnClickListener, so calling super.onClick restarts the hide timer after the action.
     */
    private void processLogic() {
        tvName = bindVideoNameTextView();
        toDLNAView = bindToDLNAView();
        tvBatteryLife = bindBatteryLifeTextView();
        sbProgress = bindSeekBar();
        tvDuration = bindDurationTextView();
        tvCurrentPosition = bindCurrentPositionTextView();
        changePlayerView = bindChangePlayerView();
        ivPlayPause = bindPlayPauseImageView();
        ivVolumeIcon = bindVolumeIcon();
        sbVolume = bindVolumeSeekBar();
        fullScreenView = bindFullScreenView();
        stretchScreenView = bindStretchScreenView();

        if (changePlayerView != null) {
            // Only restarts the hide timer; onChangePlayerIconClicked is not called from here.
            changePlayerView.setOnClickListener(new MOnClickListener() {

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }
            });
        }
        if (ivPlayPause != null) {
            ivPlayPause.setOnClickListener(new MOnClickListener() {
                @Override
                public void onClick(View view) {
                    doPausePlay();
                    super.onClick(view);
                }
            });
        }
        if (toDLNAView != null) {
            toDLNAView.setOnClickListener(new MOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs mExtraControl set by a constructor or setFunction whenever a DLNA view
                    // is bound.
                    mExtraControl.sendToDLNA();
                    super.onClick(v);
                }
            });
        }
        if (fullScreenView != null) {
            fullScreenView.setOnClickListener(new MOnClickListener() {
                @Override
                public void onClick(View view) {
                    mExtraControl.setFullScreen();
                    super.onClick(view);
                }
            });
        }
        if (stretchScreenView != null) {
            stretchScreenView.setOnClickListener(new MOnClickListener() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);

                }
            });
        }
        if (sbProgress != null) {
            sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // A one-hour timeout keeps the panel up during the drag. The SHOW_PROGRESS
                    // queued by sendShowMessage is removed right after, so the refresh cannot move
                    // the thumb under the finger.
                    sendShowMessage(3600000);
                    mDragging = true;
                    handler.removeMessages(SHOW_PROGRESS);
                    if (mOnVideoProgressChangeListener != null) {
                        mOnVideoProgressChangeListener.onStartDrag();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mDragging = false;
                    long duration = mPlayerControl.getDuration();
                    // Maps the thumb to milliseconds in long arithmetic: progress 500 of max 1000
                    // on a 120000 ms video seeks to 60000.
                    long newposition = seekBar.getProgress() * duration / seekBar.getMax();
                    mPlayerControl.seekTo((int) newposition);
                    setProgress();
                    if (ivPlayPause != null) {
                        // Passes the negation of the current playing state, the same convention
                        // show() uses.
                        onPlayPauseIconClicking(mPlayerControl.isPlaying() ? false : true);
                    }
                    updatePausePlayIcon();
                    // Restores the normal hide timeout; the SHOW_PROGRESS sent next restarts the
                    // refresh loop that the drag stopped.
                    sendShowMessage(defaultTimeout);

                    handler.sendEmptyMessage(SHOW_PROGRESS);
                    if (mOnVideoProgressChangeListener != null) {
                        mOnVideoProgressChangeListener.onStopDrag();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                    // Only user drags update the texts here; programmatic progress changes from
                    // setProgress arrive with fromuser false and are ignored.
                    if (fromuser) {
                        long duration = mPlayerControl.getDuration();
                        long newposition = progress * duration / seekBar.getMax();
                        if (tvCurrentPosition != null) {
                            tvCurrentPosition.setText(stringForTime((int) newposition));
                        }
                        if (tvDuration != null) {
                            tvDuration.setText(stringForTime((int) duration));
                        }
                        if (mOnVideoProgressChangeListener != null) {
                            mOnVideoProgressChangeListener.onDragging(progress);
                        }
                    }
                }
            });

        }
        if (sbVolume != null) {
            // The bar's max is the stream's max volume, so each progress step is one volume index.
            sbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendShowMessage(defaultTimeout);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    sendShowMessage(3600000);

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBar.setProgress(progress);
                    // Flag 0 changes the volume without showing the system volume UI.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    // onVolumeIconClicked fires only when the volume crosses between zero and
                    // non-zero, not on every step.
                    if (progress != 0 && !isOpenVolume) {
                        isOpenVolume = true;
                        onVolumeIconClicked(isOpenVolume);
                    } else if (progress == 0 && isOpenVolume) {
                        isOpenVolume = false;
                        onVolumeIconClicked(isOpenVolume);
                    }
                }
            });
            // Starts the volume bar at the current music volume.
            sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        if (ivVolumeIcon != null) {
            ivVolumeIcon.setOnClickListener(new MOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the mute state from before this click; the toggle happens below.
                    onVolumeIconClicked(isOpenVolume);
                    if (isOpenVolume) {
                        // Mute saves the current volume and sets 0; unmute restores the saved
                        // value and shows the system volume UI.
                        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        isOpenVolume = false;
                    } else {
                        // 将音量设为刚关闭音量的值
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume,
                                AudioManager.FLAG_SHOW_UI);
                        isOpenVolume = true;
                    }
                    super.onClick(v);
                }
            });
        }

    }

    /**
     * 全屏按钮事件回调
     * 
     * @param isFullScreen 是否已经是铺满全屏
     */
    @Override
    public void onFullScreenIconClicked(boolean isFullScreen) {
    }

    /**
     * 暂停按钮的事件回调
     * 
     * @param isPlaying 是否正在播放
     */
    protected void onPlayPauseIconClicked(boolean isPlaying) {
    }

    /**
     * 点击暂停按钮，即将发生暂停，或播放事件时，会调用此方法，目的为了让UI显示尽快的和实际效果结合
     * 
     * @param isPlaying
     */
    protected void onPlayPauseIconClicking(boolean isPlaying) {

    }

    /**
     * 铺满按钮事件回调
     * 
     * @param isStretchScreen
     */
    protected void onStretchScreenIconClicked(boolean isStretchScreen) {
    }

    /**
     * 声音按钮事件回调
     * 
     * @param isOpenVolume 声音开关状态
     */
    protected void onVolumeIconClicked(boolean isOpenVolume) {
    }

    /**
     * 切换播放器按钮事件回调
     * 
     * @param isSystemPlayer
     */
    protected void onChangePlayerIconClicked(boolean isSystemPlayer) {
    }

    /**
     * 设置显示和隐藏时是否使用动画
     */
    public void enableAnimation(boolean useAnimation) {
        // Passed to showControlPanel and hideControlPanel on every later show or hide.
        this.useAnimation = useAnimation;
    }

    /**
     * 显示，显示之后会触发超时机制，即在之后（时长是{@link #defaultTimeout}）
     */
    public void show() {
        show(defaultTimeout);
    }

    public void setControlPanelShowDefaultTimeout(int timeout) {
        this.defaultTimeout = timeout;
    }

    /**
     * 显示，显示之后会触发超时机制，即在之后（时长是timeout）
     * 
     * @param timeout 超时时间，显示之后，等待timeout毫秒中之后即隐藏，如果取值为0，则不会隐藏
     */
    public void show(final int timeout) {
        // Acts only when hidden. Progress and icon are refreshed before the animation starts,
        // while isShowing and the timeout are set only when the subclass reports the panel as
        // shown.
        if (!isShowing) {
            setProgress();
            if (ivPlayPause != null) {
                onPlayPauseIconClicking(!mPlayerControl.isPlaying());
            }
            updatePausePlayIcon();
            showControlPanel(useAnimation, new OnShowedListener() {
                @Override
                public void onShowed() {
                    sendShowMessage(timeout);
                    isShowing = true;
                }
            });
        }
    }

    /**
     * 显示时的动画，子类必须实现这个方法
     * 
     * @param useAnimation 是否使用动画
     * @param showedListener 显示之后需要触发这个监听器，如果没有动画效果，动画显示也需要触发这个
     */
    protected abstract void showControlPanel(boolean useAnimation, OnShowedListener showedListener);

    /**
     * 隐藏
     */
    public void hide() {
        // isShowing stays true until the subclass calls onHided, so a second hide during the
        // animation starts another hideControlPanel.
        if (isShowing) {
            hideControlPanel(useAnimation, new OnHidedListener() {

                @Override
                public void onHided() {
                    // Stops the periodic refresh once hidden; show() restarts it through
                    // sendShowMessage.
                    handler.removeMessages(SHOW_PROGRESS);
                    isShowing = false;
                }
            });
        }
    }

    /**
     * 隐藏时的动画，子类必须实现这个方法
     * 
     * @param useAnimation 是否使用动画
     * @param hidedListener 隐藏之后需要触发这个监听器，如果没有动画效果，也需要触发这个
     */
    protected abstract void hideControlPanel(boolean useAnimation, OnHidedListener hidedListener);

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 使界面<br>
     * 在timeout毫秒后消失，timeout为0时不消失
     */
    public void sendShowMessage(int timeout) {
        // Always queues an immediate refresh. A non-zero timeout replaces any pending FADE_OUT;
        // with 0 no new FADE_OUT is queued, and one already queued by an earlier call stays.
        Loger.d(TAG, "send show message");
        handler.sendEmptyMessage(SHOW_PROGRESS); // 更新一下进度条UI
        Message msg = handler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void sendShowMessage() {
        sendShowMessage(this.defaultTimeout);
    }

    /**
     * Reports the playing state after an action, while preUpdatePausePlayIcon reports it before
     * the action so the icon can change early.
     */
    private void updatePausePlayIcon() {
        if (ivPlayPause != null) {
            onPlayPauseIconClicked(mPlayerControl.isPlaying());
        }
    }

    private void preUpdatePausePlayIcon() {
        if (ivPlayPause != null) {
            onPlayPauseIconClicking(mPlayerControl.isPlaying());
        }
    }

    /**
     * Toggles between pause and start from the current state, with icon callbacks before and after
     * the toggle.
     */
    private void doPausePlay() {
        preUpdatePausePlayIcon();
        if (mPlayerControl.isPlaying()) {
            mPlayerControl.pause();
        } else {
            mPlayerControl.start();
        }
        updatePausePlayIcon();
    }

    /**
     * Created during field initialization, before initController runs, and tied to the Looper of
     * the thread that builds the panel.
     */
    private Handler handler = new InternalHandler(this);

    /**
     * Holds the panel weakly so delayed messages do not keep a detached panel alive; messages
     * arriving after collection are dropped.
     */
    private static class InternalHandler extends Handler {
        WeakReference<PlayerControlPanel> wrObj;

        public InternalHandler(PlayerControlPanel controller) {
            wrObj = new WeakReference<PlayerControlPanel>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (wrObj == null || wrObj.get() == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    wrObj.get().hide();
                    break;
                case SHOW_PROGRESS:
                    // Delays the next refresh to the next whole second of playback: at position
                    // 3250 ms the delay is 750 ms. The loop ends when dragging, hidden or paused,
                    // and sendShowMessage starts it again.
                    pos = wrObj.get().setProgress();
                    if (!wrObj.get().mDragging && wrObj.get().isShowing
                            && wrObj.get().mPlayerControl.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Returns the position in ms, or 0 without touching any view while dragging. It also resyncs
     * the volume bar with the system volume.
     */
    private int setProgress() {
        int position;
        if (mDragging) {
            position = 0;
        } else {
            if (sbVolume != null) {
                sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            position = mPlayerControl.getCurrentPosition();
            int duration = mPlayerControl.getDuration();
            if (sbProgress != null) {
                // Skipped when the duration is 0 or unknown. The long cast keeps max times
                // position from overflowing int: max 1000 at 30000 ms of 120000 gives 250.
                if (duration > 0) {
                    long pos = (long) sbProgress.getMax() * position / duration;
                    sbProgress.setProgress((int) pos);
                }
                // The buffering value is scaled as a percentage of the bar: 40 with max 1000 gives
                // 400.
                int percent = mPlayerControl.getTotalBuffering();
                sbProgress.setSecondaryProgress(Long.valueOf((long) percent
                        * sbProgress.getMax() / 100L).intValue());
            }

            if (tvCurrentPosition != null) {
                tvCurrentPosition.setText(stringForTime(position));
            }
            if (tvDuration != null) {
                tvDuration.setText(stringForTime(duration));
            }
        }
        return position;
    }

    /**
     * 增加进度
     * 
     * @param percentage 百分比
     * @param dragging 是否正在拖动
     */
    @Override
    public void addProgress(float percentage, boolean dragging) {
        // Shifts the bar by a fraction of its max without seeking: max 1000, progress 200,
        // percentage 0.05 gives 250. A negative result becomes 1.
        mDragging = dragging;
        if (sbProgress != null) {
            int newProgress = sbProgress.getProgress() + (int) (sbProgress.getMax() * percentage);
            if (newProgress < 0) {
                newProgress = 1;
            }

            sbProgress.setProgress(newProgress);
            long duration = mPlayerControl.getDuration();
            // Reads progress back after setting it, so the value the SeekBar clamped is the one
            // converted to time.
            long newposition = (long) sbProgress.getProgress() * duration / sbProgress.getMax();
            if (tvCurrentPosition != null) {
                tvCurrentPosition.setText(stringForTime((int) newposition));
            }
        }
    }

    @Override
    public float getProgressPercent() {
        float percent = 0;
        if (sbProgress != null) {
            Integer process = sbProgress.getProgress();
            percent = process
                    .floatValue() / sbProgress.getMax();
        }

        return percent;
    }

    /**
     * Formats ms as H:MM:SS from one hour up, otherwise MM:SS: 3725000 gives "1:02:05", 65000
     * gives "01:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to formatBuilder, so it must be emptied before each call.
        formatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : mFormatter.format("%02d:%02d",
                minutes, seconds).toString();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPausePlay();
            sendShowMessage(defaultTimeout);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayerControl.isPlaying()) {
                preUpdatePausePlayIcon();
                mPlayerControl.pause();

                updatePausePlayIcon();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            result = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Consumes BACK and MENU to hide the panel; they do not reach super.
            hide();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Jumps back 5 s on key down. show() does nothing when already visible, so this
                // branch does not restart the hide timer then, unlike fast forward.
                int pos = -5000;
                pos = mPlayerControl.getCurrentPosition() + pos;
                mPlayerControl.seekTo(pos);
                setProgress();
                show(defaultTimeout);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Jumps 15 s forward on key down and restarts the hide timer.
                int pos = 15000;
                pos = mPlayerControl.getCurrentPosition() + pos;
                mPlayerControl.seekTo(pos);
                setProgress();
                sendShowMessage(defaultTimeout);
            }
        } else {
            // Any other key restarts the hide timer before normal dispatch.
            sendShowMessage(defaultTimeout);
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * 一般播放器中的操作会使用的监听器，用于增强按钮的原本功能
     */
    public class MOnClickListener implements OnClickListener {
        /**
         * Base click behaviour: restart the hide timer. Overrides call super.onClick to keep the
         * panel visible after a button press.
         */
        @Override
        public void onClick(View v) {
            sendShowMessage(defaultTimeout);
        }
    }

    @Override
    public void setVideoName(String videoName) {
        // A null name or an unbound name view leaves the text unchanged.
        try {
            if (videoName != null && tvName != null) {
                tvName.setText(videoName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBatteryLevel(int level) {
        // Shows the level followed by a percent sign, so 85 shows "85%".
        if (tvBatteryLife != null)
            tvBatteryLife.setText(new StringBuilder().append(level).append("%").toString());
    }

    /**
     * Required bind hooks; each result is null-checked before use, so they may still return null.
     */
    public abstract TextView bindDurationTextView();

    public abstract TextView bindCurrentPositionTextView();

    public abstract ImageView bindPlayPauseImageView();

    public abstract SeekBar bindSeekBar();

    @Override
    public void setOnVideoProgressChangeListener(OnVideoProgressChangeListener l) {
        // Notified on drag start, on each user-driven progress change with the raw bar progress,
        // and on drag end.
        this.mOnVideoProgressChangeListener = l;
    }

    /**
     * Called once from the constructor; the returned view becomes the panel's child before the
     * bind hooks run.
     */
    public abstract View inflateControlPanel(Context context);
}
