/*
 * A floating recording control sits in its own overlay window, shown through WindowManager. It
 * switches between a full-width expanded bar and a small collapsed card by scaling the big card
 * and resizing the window. Every button click goes to the current RecordStatus, and setStatus
 * stores that status and hands UI drawing to it. Elapsed time lives in mStartRecordingTime and
 * mRecordedTime, while a weak-reference handler redraws the duration once a second. startRecord
 * moves the window to the top, starts ScreenProjection with settings from ScreenRecordPrefs, and
 * returns to IdleStatus when projection stops.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.home.HomeActivity
import com.brivanix.kuaiya.web.ui.screenRecord.ScreenRecordActivity
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.status.IdleStatus
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.status.RecordStatus
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.status.RecordingStatus
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.status.StartingStatus
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitViewManager
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordPrefs
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.ProjectionConfig
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy
import com.brivanix.kuaiya.ws.component.view.fab.Fab

import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.ws.base.time.TimeUtil
import lib.base.core.common.kit.system.PackageHelper
import app.base.lib.common.util.os.handler.WeakRefHandler
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import app.feature.storage.StoragePathManager
import lib.common.support.module.feature.stats.EventTracker
import lib.common.base.core.logic.drawable.DrawableLoader

/**
 * The view must be attached with WindowManager.LayoutParams, because every position and size
 * change here casts layoutParams to that type and pushes it through updateViewLayout.
 */
class ControlView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created on first access to value, so no handler exists until a duration update or reset
     * first needs one.
     */
    private val mUpdateDurationHandler: Lazy<UpdateDurationHandler> = lazy {
        UpdateDurationHandler(this)
    }
    private val mWindowManager by lazy {
        PackageHelper.getWindowManager(context)
    }
    /**
     * Lazy because SMALL_WIDTH is declared further down, and an eager initializer would read it as
     * 0. Example at density 3 on a 1080 px screen: 258 / (1080 - 18) ≈ 0.243. The value is
     * computed once and then kept.
     */
    private val mScaleX: Float by
            lazy { SMALL_WIDTH.toFloat() / getNormalWidthPx().toFloat() }
    /**
     * Both heights come from dp values (26 and 54), so the ratio is about 0.48 at any density,
     * apart from pixel rounding.
     */
    private val mScaleY: Float by
            lazy { SMALL_HEIGHT.toFloat() / expandedHeight.toFloat() }
    private val SCALE_DURATION = 250L
    private val SMALL_WIDTH = ScreenUtil.dpToPx(86)
    private val SMALL_HEIGHT = ScreenUtil.dpToPx(26)
    /**
     * Padding is applied on all four sides, so the window size is the content size plus 2 *
     * mPadding; checkParams and collapse both add it.
     */
    private val mPadding = ScreenUtil.dpToPx(3)
    /**
     * mDownX/mDownY hold where the gesture began, for the touch-slop test on release.
     * mLastX/mLastY hold the previous move point, for per-event deltas.
     */
    private var mDownX: Float = 0f
    private var mDownY: Float = 0f
    private var mHasSwipe = false

    private lateinit var mStatus: RecordStatus
    /**
     * Start of the current recording segment. It is 0 while idle.
     */
    private var mStartRecordingTime: Long = 0L
    /**
     * Total length of earlier segments that ended with a pause. Shown time = now -
     * mStartRecordingTime + mRecordedTime.
     */
    private var mRecordedTime: Long = 0
    private var mLastY: Float = 0f
    /**
     * Flipped at the start of expand/collapse, not when the animation ends, so drag bounds use the
     * target size during the animation.
     */
    private var mIsCollapsed = false
    private var mLastX: Float = 0f

    /**
     * Runs after all property initializers above, so mPadding and the sizes are ready when init
     * uses them.
     */
    init {
        init(context)
    }

    /**
     * Slides the window from its current y to 0 over 300 ms. onEnd runs only when the animation ends,
     * not when it is cancelled.
     */
    private fun animToTop(onEnd : ()->Unit) {
        val animator =
                ValueAnimator.ofInt((layoutParams as WindowManager.LayoutParams).y,
                        0).setDuration(300)
        // An overlay window moves only when new params reach the window manager, so each frame
        // writes y and calls updateViewLayout.
        animator.addUpdateListener {
            val layoutParams = layoutParams as WindowManager.LayoutParams
            layoutParams.y = it.animatedValue as Int
            mWindowManager?.updateViewLayout(
                    this@ControlView,
                    layoutParams
            )
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }


    // Keeps the floating window inside the visible screen area
    private fun checkParams(layoutParams: WindowManager.LayoutParams) {
        // The right bound subtracts the whole window width including both paddings. Example:
        // screen 1080, collapsed window 258 + 2*9 = 276, so x is held to at most 804.
        var x = layoutParams.x
        if (x < 0) {
            x = 0
        } else {
            val w = (mPadding * 2 + getCurrentWidth())
            val lw = ScreenUtil.getInstance().width - w
            if (x > lw) {
                x = lw
            }
        }
        layoutParams.x = x
        var y = layoutParams.y
        if (y < 0) {
            y = 0
        } else {
            // The bottom bound also leaves out the navigation bar height, so the window cannot be
            // dragged under it.
            val lh = ScreenUtil.getInstance().height - ScreenUtil
                    .getNavigationBarHeight() - (mPadding * 2 + getCurrentHeight())
            if (y > lh) {
                y = lh
            }
        }
        layoutParams.y = y

    }

    /**
     * Widens the window to full width first, so the big card has room, then scales the card from
     * the collapsed ratio back to 1. The inner content appears and x snaps to 0 only when the
     * animation ends.
     */
    internal fun expand() {
        val smallLayout = findViewById<CardView>(R.id.layout_small)
        smallLayout.visibility = View.INVISIBLE
        findViewById<CardView>(R.id.layout_big).visibility = View.VISIBLE
        val lp = getLayoutParams() as WindowManager.LayoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mWindowManager.updateViewLayout(
                this,
                lp
        )


        // Pivot is not set here, so after a collapse (which sets pivot 0,0) the card grows out
        // from its top-left corner.
        val animatorX = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.layout_big), "scaleX", mScaleX, 1f)
        val animatorY = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.layout_big), "scaleY", mScaleY, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.duration = SCALE_DURATION
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ConstraintLayout>(R.id.layout_big_inner).visibility = View.VISIBLE
                val layoutParams = layoutParams as WindowManager.LayoutParams
                // The expanded window is MATCH_PARENT wide, so a leftover x from dragging the
                // collapsed card would push it off screen.
                layoutParams.x = 0
                mWindowManager.updateViewLayout(
                        this@ControlView,
                        layoutParams
                )
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
        mIsCollapsed = false
        EventTracker.onEvent("sreenrecord_control_expand")
    }


    private fun getBlinkViewAnimation(): AlphaAnimation {
        // Fades from full to half opacity over 600 ms and reverses forever. Only clearAnimation in
        // setIdleUI stops it.
        val alphaAnimation = AlphaAnimation(1f, 0.5f)
        alphaAnimation.duration = 600
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.repeatCount = Animation.INFINITE
        return alphaAnimation
    }

    /**
     * These current-size helpers feed checkParams, so drag limits follow whichever form
     * mIsCollapsed names.
     */
    private fun getCurrentHeight(): Int {
        return if (mIsCollapsed) {
            SMALL_HEIGHT
        } else {
            expandedHeight
        }
    }

    private fun getCurrentWidth(): Int {
        return if (mIsCollapsed) {
            SMALL_WIDTH
        } else {
            getNormalWidthPx()
        }
    }

    /**
     * Screen width minus 6 dp, which is the 3 dp padding on each side, so the padded window fills
     * the screen.
     */
    private fun getNormalWidthPx() = ScreenUtil.getInstance().width - ScreenUtil.dpToPx(6)

    /**
     * The view may be drawn from a non-Activity context, so FLAG_ACTIVITY_NEW_TASK is needed for
     * startActivity to work.
     */
    internal fun gotoActivity() {
        gotoScreenRecordActivity()
    }

    private fun gotoHomeActivity() {
        val intent = Intent(context, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun gotoScreenRecordActivity() {
        val intent = Intent(context, ScreenRecordActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private fun init(context: Context) {
        // Inflates the layout into this FrameLayout. Every findViewById in this class depends on
        // the ids it contains.
        View.inflate(context, 2131427493, this)
        setBackgroundColor(ResourceUtil.getColor(2131034523))
        setPadding(mPadding, mPadding, mPadding, mPadding)


        // Clicks are forwarded to mStatus, so one button acts according to the current state.
        findViewById<ImageView>(R.id.imageview_left).setOnClickListener {
            mStatus.onLeftClick(this@ControlView)
        }




        findViewById<Fab>(R.id.fab_setting).setIcon(DrawableLoader.getTintedDrawable(2131165583, 2131034527))
        findViewById<Fab>(R.id.fab_setting).setOnClickListener {
            mStatus.onSettingClick(this@ControlView)
        }
        findViewById<Fab>(R.id.fab_paint).setIcon(DrawableLoader.getTintedDrawable(2131165549, 2131034527))
        findViewById<Fab>(R.id.fab_paint).setOnClickListener {
            mStatus.onPaintClick(this@ControlView)
        }
        findViewById<Fab>(R.id.fab_potrait).setIcon(DrawableLoader.getTintedDrawable(2131165574, 2131034527))
        findViewById<Fab>(R.id.fab_potrait).setOnClickListener {
            mStatus.onPotraitClick(this@ControlView)
        }
        findViewById<Fab>(R.id.fab_pause).setOnClickListener {
            mStatus.onPauseClick(this@ControlView)
        }
        findViewById<Fab>(R.id.fab_record).setOnClickListener {
            mStatus.onRecordClick(this@ControlView)
        }



        findViewById<ImageView>(R.id.imageview_expand).setImageDrawable(DrawableLoader.getTintedDrawable(2131165543, 2131034527))
        // Setting a status last makes sure the lateinit mStatus is set before any click or
        // updateUI can reach it.
        setStatus(IdleStatus())
    }

    // Refreshes the duration text every second while recording
    private class UpdateDurationHandler(controlView: ControlView) :
            WeakRefHandler<ControlView>(controlView) {
        /**
         * get() returns null once the ControlView is gone, which ends the loop. Otherwise each
         * handled message queues the next one 1000 ms later, until removeMessages in setIdleUI or
         * setPauseUI breaks the chain.
         */
        override fun handleMessage(msg: Message?) {
            get()?.apply {
                if (msg?.what == updateMessage) {
                    updateDuration()
                    sendEmptyMessageDelayed(updateMessage, 1000)
                }
            }
        }

        val updateMessage = 0
    }

    /**
     * Example: 5000 ms recorded before a pause, resumed at t=100000, shows 8000 ms at t=103000.
     * The small label copies the big one so both always match.
     */
    private fun updateDuration() {
        findViewById<TextView>(R.id.textview_duration).text =
                TimeUtil.formatDuration(System.currentTimeMillis() - mStartRecordingTime + mRecordedTime)
        findViewById<TextView>(R.id.textview_duration_small).text =
                findViewById<TextView>(R.id.textview_duration).text
    }

    internal fun updateUI() {
        mStatus.updateUI(this)
    }

    /**
     * Hides the inner content at once, then scales the big card down around its top-left corner to
     * the small size. Only after that does it swap to the small card and shrink the window to the
     * small size plus padding.
     */
    fun collapse() {
        findViewById<ConstraintLayout>(R.id.layout_big_inner).visibility = View.INVISIBLE
        findViewById<CardView>(R.id.layout_big).pivotX = 0f
        findViewById<CardView>(R.id.layout_big).pivotY = 0f
        val animatorX = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.layout_big), "scaleX", 1f, mScaleX)
        val animatorY = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.layout_big), "scaleY", 1f, mScaleY)
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.duration = SCALE_DURATION
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<CardView>(R.id.layout_small).visibility = View.VISIBLE
                findViewById<CardView>(R.id.layout_big).visibility = View.INVISIBLE
                val lp = layoutParams as WindowManager.LayoutParams
                lp.width = SMALL_WIDTH + mPadding*2
                lp.height = SMALL_HEIGHT + mPadding*2
                mWindowManager.updateViewLayout(
                        this@ControlView,
                        lp
                )

            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
        mIsCollapsed = true
    }

    /**
     * Uses raw screen coordinates because the window itself moves during the drag, which would
     * shift view-relative coordinates. While expanded, only vertical dragging changes the
     * position.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            val positionX = this.rawX
            val positionY: Float = this.rawY
            when (this.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastX = positionX
                    mLastY = positionY
                    mDownX = positionX
                    mDownY = positionY
                    mHasSwipe = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Any move event counts as a swipe, even jitter, so the slop check on release
                    // is what keeps a small wobble working as a tap.
                    mHasSwipe = true
                    val dx = positionX - mLastX
                    val dy = positionY - mLastY
                    val layoutParams = layoutParams as WindowManager.LayoutParams
                    if (mIsCollapsed) {
                        layoutParams.x += dx.toInt()
                    }
                    layoutParams.y += dy.toInt()
                    checkParams(layoutParams)
                    mWindowManager?.updateViewLayout(
                            this@ControlView,
                            layoutParams
                    )
                    mLastX = positionX
                    mLastY = positionY
                }
                // A release only expands from the collapsed state. Example: slop 24 px, finger
                // moved 10 px in x and 5 px in y, so the tap expands the window.
                MotionEvent.ACTION_UP -> {
                    if (mIsCollapsed) {
                        if (!mHasSwipe) {
                            expand()
                        } else {
                            val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                            if (Math.abs(positionX - mDownX) < touchSlop && Math.abs(positionY - mDownY) < touchSlop
                            ) {
                                expand()
                            }
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setCountDownUI() {
        setIdleUI()
    }

    /**
     * Clears all timing state and stops the refresh loop, so the next recording counts from zero.
     * Setting is shown while paint and pause are hidden.
     */
    fun setIdleUI() {
        mRecordedTime = 0
        findViewById<CardView>(R.id.layout_big).setCardBackgroundColor(
                ResourceUtil.getColor(2131034177)
        )
        findViewById<CardView>(R.id.layout_small).setCardBackgroundColor(
                ResourceUtil.getColor(2131034177)
        )
        findViewById<ImageView>(R.id.imageview_left).setImageDrawable(DrawableLoader.getTintedDrawable(2131165556, 2131034527))
        findViewById<ImageView>(R.id.imageview_left).setBackgroundResource(2131165287)
        findViewById<View>(R.id.view_line).setBackgroundColor(
                ResourceUtil.getColor(2131034161)
        )
        findViewById<ImageView>(R.id.view_blink).clearAnimation()
        findViewById<ImageView>(R.id.view_blink_small).clearAnimation()
        mStartRecordingTime = 0
        findViewById<TextView>(R.id.textview_duration).text =
                TimeUtil.formatDuration(0)
        findViewById<TextView>(R.id.textview_duration_small).text =
                TimeUtil.formatDuration(0)
        // Reading value creates the handler if this is its first use.
        mUpdateDurationHandler.value.removeMessages(mUpdateDurationHandler.value.updateMessage)

        findViewById<Fab>(R.id.fab_setting).visibility = View.VISIBLE
        findViewById<Fab>(R.id.fab_paint).visibility = View.GONE
        findViewById<Fab>(R.id.fab_pause).visibility = View.GONE
        updatePotraitFabBg()
        findViewById<Fab>(R.id.fab_record).setIcon(2131165368)
        findViewById<Fab>(R.id.fab_record).setIconPaddingDp(9.5f)
    }

    /**
     * Adds the segment that just ended to mRecordedTime. Call it once per pause, because each call
     * adds now minus mStartRecordingTime again; setRecordingUI then starts a new segment.
     */
    fun setPauseUI() {
        mRecordedTime = mRecordedTime+System.currentTimeMillis() - mStartRecordingTime
        findViewById<Fab>(R.id.fab_paint).visibility = View.GONE

        findViewById<Fab>(R.id.fab_pause).setIcon(DrawableLoader.getTintedDrawable(2131165572, 2131034177))
        mUpdateDurationHandler.value.removeMessages(mUpdateDurationHandler.value.updateMessage)
        findViewById<Fab>(R.id.fab_pause).setIconPaddingDp(8)
    }

    fun setRecordingUI() {
        findViewById<CardView>(R.id.layout_big).setCardBackgroundColor(
                ResourceUtil.getColor(2131034383)
        )
        findViewById<CardView>(R.id.layout_small).setCardBackgroundColor(
                ResourceUtil.getColor(2131034383)
        )
        findViewById<ImageView>(R.id.imageview_left).setImageDrawable(DrawableLoader.getTintedDrawable(2131165547, 2131034527))
        findViewById<ImageView>(R.id.imageview_left).setBackgroundResource(2131165291)
        findViewById<View>(R.id.view_line).setBackgroundColor(
                ResourceUtil.getColor(2131034383)
        )
        findViewById<ImageView>(R.id.view_blink_small).startAnimation(getBlinkViewAnimation())
        findViewById<ImageView>(R.id.view_blink).startAnimation(getBlinkViewAnimation())
        // A new segment starts now. sendEmptyMessage draws the first update at once, and the loop
        // continues every second after that.
        mStartRecordingTime = System.currentTimeMillis()
        mUpdateDurationHandler.value.sendEmptyMessage(mUpdateDurationHandler.value.updateMessage)
        findViewById<Fab>(R.id.fab_pause).setIcon(DrawableLoader.getTintedDrawable(2131165571, 2131034177))

        findViewById<Fab>(R.id.fab_setting).visibility = View.GONE
        findViewById<Fab>(R.id.fab_paint).visibility = View.VISIBLE
        // When pause is not supported, the pause button keeps its earlier visibility, which
        // setIdleUI leaves as GONE.
        if (RtlUtils.isPauseSupported()) {
            findViewById<Fab>(R.id.fab_pause).visibility = View.VISIBLE
        }
        updatePotraitFabBg()
        findViewById<Fab>(R.id.fab_record).setIcon(ColorDrawable(ResourceUtil.getColor(2131034173)))
        findViewById<Fab>(R.id.fab_record).setIconPaddingDp(10)
    }

    fun setStatus(status: RecordStatus) {
        mStatus = status
        updateUI()
    }

    /**
     * Sets StartingStatus, slides the window to y=0 over 300 ms, then starts projection. If the
     * status changed during the slide, the check below skips recording.
     */
    fun startRecord() {
        setStatus(StartingStatus())
        val animator =
            ValueAnimator.ofInt((layoutParams as WindowManager.LayoutParams).y,
                0).setDuration(300)
        animator.addUpdateListener {
            val layoutParams = layoutParams as WindowManager.LayoutParams
            layoutParams.y = it.animatedValue as Int
            mWindowManager?.updateViewLayout(
                this@ControlView,
                layoutParams
            )
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                BlockRunner.execute {
                    if (mStatus is StartingStatus) {
                        // Assigned directly rather than through setStatus, so the UI is not
                        // redrawn until onStart calls updateUI.
                        mStatus = RecordingStatus()
                        setRecordingPath(StoragePathManager.getInstance().screenRecordVideoPath)
                        // Audio is requested only when the preference is on and RECORD_AUDIO is
                        // already granted.
                        val needAudio =
                            ScreenRecordPrefs.isRecordAudio() && ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.RECORD_AUDIO
                            ) == PackageManager.PERMISSION_GRANTED
                        val config =
                            ProjectionConfig(
                                getRecordingPath(),
                                if (needAudio) {
                                    1
                                } else {
                                    -1
                                },
                                width = ScreenRecordPrefs.getWidth(),
                                height = ScreenRecordPrefs.getHeight(),
                                videoBitRate = ScreenRecordPrefs.getBitRate() * 1024 * 1024,
                                frameRate = ScreenRecordPrefs.getFrameRate()
                            )
                        val projection: ScreenProjection =
                            ScreenProjection
                        projection.startRecording(
                                ActivityTracker.getHomeActivity(),
                            object : RecordStrategy.StateListener {
                                // Once recording starts, the home activity is moved back and the
                                // UI is redrawn for RecordingStatus.
                                override fun onStart() {
                                    ClipboardUtils.moveToBack(ActivityTracker.getHomeActivity())
                                    updateUI()
                                }

                                // Clears the shared path and expands a collapsed window. It then
                                // returns to IdleStatus, opens ScreenRecordActivity and reports
                                // the file change.
                                override fun onStop() {
                                    setRecordingPath("")
                                    if (mIsCollapsed) {
                                        expand()
                                    }
                                    setStatus(IdleStatus())
                                    gotoActivity()
                                    SendFileChangeReport.notifyFileChanged()
                                }
                            }, config
                        )
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }


    /**
     * Picks the portrait button background from the status group and whether PotraitViewManager is
     * showing. Any other status leaves the background unchanged.
     */
    fun updatePotraitFabBg() {
        if (mStatus is IdleStatus || mStatus is StartingStatus) {
            findViewById<Fab>(R.id.fab_potrait).setIconBg(
                    if (PotraitViewManager.isShowing()) {
                        2131165376
                    } else {
                        2131165375
                    }
            )
        } else if (mStatus is RecordingStatus) {
            findViewById<Fab>(R.id.fab_potrait).setIconBg(
                    if (PotraitViewManager.isShowing()) {
                        2131165384
                    } else {
                        2131165383
                    }
            )
        }
    }

    companion object {
        /**
         * Kept in the companion object, so every instance shares one path. It is set when
         * recording starts and cleared in onStop.
         */
        private var mRecordingPath = ""
        fun getRecordingPath(): String {
            return mRecordingPath
        }

        fun setRecordingPath(mRecordingPath: String) {
            this.mRecordingPath = mRecordingPath
        }

        /**
         * Recomputed on each access and used both for scaling and for the bottom drag bound.
         */
        public val expandedHeight get() = ScreenUtil.dpToPx(54)
    }

}
