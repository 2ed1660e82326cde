/*
 * Builds Android view animations (translate, alpha, scale, rotate) with one pattern: a full
 * factory creates the animation, sets its duration, optional interpolator and fill-enabled flag,
 * and wraps an optional BaseAnimCallBack in an AnimationListener. Short overloads delegate to a
 * full one with DEFALT_DURATION (200 ms) and DEFALT_INTERPOLATOR; the translate ones pass
 * fillEnabled false, the scale and rotate ones true, and the alpha factory sets no interpolator at
 * all. The static interpolators are shared, mutable public fields, so reassigning one changes the
 * default for later calls. startLoadingRotate instead starts an endless spinner on a view
 * directly.
 */
package com.rallerel.imgo.cmyys.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 *
 */
public class AnimationUtil {

    /*常用动画执行时间*/
    public static int DEFALT_DURATION = 200;

    /**
     * Concrete base with empty hooks, so a caller overrides only the events it cares about; every
     * factory also accepts null and then skips the callbacks.
     */
    public static class BaseAnimCallBack {
        /**
         * Called when the animation starts, from the listener every factory installs.
         */
        public void animationStart() {
        }

        /**
         * Called on each repeat; the factories never set a repeat count, so it fires only if the
         * caller sets one.
         */
        public void animationRepeat() {
        }

        /**
         * Called when the animation ends, after its duration for the non-repeating animations
         * built here.
         */
        public void animationEnd() {
        }
    }

    /**
     * Single interpolator instances shared by all animations built here; none is final, so
     * replacing one affects every later factory call that reads it.
     */
    public static Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * The default used by every short overload; ACCELERATEDECELERATE_INTERPOLATOR below is a
     * separate instance of the same type, so reassigning one leaves the other unchanged.
     */
    public static Interpolator DEFALT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    public static Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Anticipate first moves slightly backwards before heading to the end value;
     * anticipate-overshoot also passes the end and comes back.
     */
    public static Interpolator ANTICIPATE_INTERPOLATOR = new AnticipateInterpolator();
    public static Interpolator ANTICIPATEOVERSHOOT_INTERPOLATOR = new AnticipateOvershootInterpolator();
    /**
     * Bounce makes the value rebound a few times before settling at the end value.
     */
    public static Interpolator BOUNCE_INTERPOLATOR = new BounceInterpolator();
    public static Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Overshoot passes the end value and then settles back onto it.
     */
    public static Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    public static Interpolator ACCELERATEDECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * 获取移动动画
     * @param fromXDelta 开始X坐标偏移量(从自身从开始)。
     * @param toXDelta 结束X坐标偏移量
     * @param fromYDelta 开始Y坐标偏移量
     * @param toYDelta 结束Y坐标偏移量
     * @param durationMillis 动画时间(毫秒)
     * @param interpolator 插值器
     * @param fillEnabled 是否固定播放完的效果
     */
    public static TranslateAnimation getTranslateAnimation(
            float fromXDelta,
            float toXDelta,
            float fromYDelta,
            float toYDelta,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // Deltas are in pixels from the view's own position, e.g. (0, 0, 0, 100) slides it 100 px
        // down.
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // Duration in milliseconds; the short overloads pass DEFALT_DURATION, read at call time,
        // so changing that field changes later defaults.
        anim.setDuration(durationMillis);
        // A null interpolator is skipped, leaving the animation's own default in place.
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        // setFillEnabled only lets the animation honour its fillBefore and fillAfter flags;
        // fillAfter is not set by these factories.
        anim.setFillEnabled(fillEnabled);
        // Each event is forwarded only when a callback was given, so callBack may be null.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        // The caller still has to start it, e.g. with view.startAnimation(anim).
        return anim;
    }

    /**
     * 获取移动动画
     * @param fromXDelta 开始X坐标偏移量(从自身从开始)。
     * @param toXDelta 结束X坐标偏移量
     * @param fromYDelta 开始Y坐标偏移量
     * @param toYDelta 结束Y坐标偏移量
     */
    public static TranslateAnimation getTranslateAnimation(
            float fromXDelta,
            float toXDelta,
            float fromYDelta,
            float toYDelta,
            final BaseAnimCallBack callBack) {
        // Example: getTranslateAnimation(0, 0, 0, 100, cb) yields a 200 ms accelerate-decelerate
        // slide with fillEnabled false.
        return getTranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                false,
                callBack);
    }

    /**
     * 获取移动动画
     * @param fromXDelta 开始X坐标偏移量(从自身从开始)。
     * @param toXDelta 结束X坐标偏移量
     * @param fromYDelta 开始Y坐标偏移量
     * @param toYDelta 结束Y坐标偏移量
     * @param durationMillis 动画时间(毫秒)
     */
    public static TranslateAnimation getTranslateAnimation(
            float fromXDelta,
            float toXDelta,
            float fromYDelta,
            float toYDelta,
            long durationMillis,
            final BaseAnimCallBack callBack) {
        // Same defaults as the short overload except for the caller's duration.
        return getTranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta,
                durationMillis,
                DEFALT_INTERPOLATOR,
                false,
                callBack);
    }

    /**
     * 获取渐变动画
     * @param fromAlpha 开始透明度(0.0f~1.0f)
     * @param toAlpha 结束透明度
     * @param durationMillis 动画时长(毫秒)
     */
    public static AlphaAnimation getAlphaAnimation(
            float fromAlpha,
            float toAlpha,
            long durationMillis,
            final BaseAnimCallBack callBack) {
        // Alpha runs from fromAlpha to toAlpha, 0 fully transparent and 1 opaque.
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        // Unlike translate, scale and rotate, the fade keeps the animation's own default
        // interpolator and fill settings.
        anim.setDuration(durationMillis);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取渐变动画
     * @param fromAlpha 开始透明度(0.0f~1.0f)
     * @param toAlpha 结束透明度
     */
    public static AlphaAnimation getAlphaAnimation(
            float fromAlpha,
            float toAlpha,
            final BaseAnimCallBack callBack) {
        // e.g. getAlphaAnimation(0f, 1f, cb) fades the view in over 200 ms.
        return getAlphaAnimation(fromAlpha, toAlpha, DEFALT_DURATION, callBack);
    }

    /**
     * 获取缩放动画
     */
    public static ScaleAnimation getScaleAnimation(
            float fromX,
            float toX,
            float fromY,
            float toY,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // Scale factors are relative to the view's size, 1 meaning unchanged; this constructor
        // pivots at the view's top-left corner (0, 0).
        ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY);
        anim.setDuration(durationMillis);
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        anim.setFillEnabled(fillEnabled);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取缩放动画
     */
    public static ScaleAnimation getScaleAnimation(
            float fromX,
            float toX,
            float fromY,
            float toY,
            final BaseAnimCallBack callBack) {
        // Unlike the translate shortcuts, the scale and rotate shortcuts pass fillEnabled true.
        return getScaleAnimation(fromX, toX, fromY, toY,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                true,
                callBack);
    }

    /**
     * Pivot overload where pivotX and pivotY are absolute pixel coordinates measured from the
     * view's left and top edges.
     */
    public static ScaleAnimation getScaleAnimation(
            float fromX,
            float toX,
            float fromY,
            float toY,
            float pivotX,
            float pivotY,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // Apart from the pixel pivot, this matches the top-left-pivot factory.
        ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
        anim.setDuration(durationMillis);
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        anim.setFillEnabled(fillEnabled);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取缩放动画
     */
    public static ScaleAnimation getScaleAnimation(
            float fromX,
            float toX,
            float fromY,
            float toY,
            float pivotX,
            float pivotY,
            final BaseAnimCallBack callBack) {
        // e.g. pivot (50, 50) on a 100 px square scales around its centre.
        return getScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                true,
                callBack);
    }

    /**
     * 获取缩放动画
     */
    public static ScaleAnimation getScaleAnimation(
            float fromX,
            float toX,
            float fromY,
            float toY,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // Pivot types choose how each value is read: with Animation.RELATIVE_TO_SELF, 0.5f is the
        // view's centre; with ABSOLUTE it is pixels.
        ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        anim.setDuration(durationMillis);
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        anim.setFillEnabled(fillEnabled);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取缩放动画
     */
    public static ScaleAnimation getScaleAnimation(
            float fromX,
            float toX,
            float fromY,
            float toY,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue,
            final BaseAnimCallBack callBack) {
        // Example: (0f, 1f, 0f, 1f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f, cb) grows the
        // view from its centre over 200 ms.
        return getScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                true,
                callBack);
    }

    /**
     * 获取旋转动画
     */
    public static RotateAnimation getRotateAnimation(
            float fromDegrees,
            float toDegrees,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // Degrees increase clockwise; this constructor rotates about the view's top-left corner.
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees);
        // Duration, interpolator, fill flag and listener are set exactly as in the translate
        // factory.
        anim.setDuration(durationMillis);
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        anim.setFillEnabled(fillEnabled);
        // As everywhere here, a null callback silently disables all three events.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取旋转动画
     */
    public static RotateAnimation getRotateAnimation(
            float fromDegrees,
            float toDegrees,
            final BaseAnimCallBack callBack) {
        // Short form with 200 ms, the default interpolator and fillEnabled true.
        return getRotateAnimation(fromDegrees, toDegrees,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                true,
                callBack);
    }

    /**
     * Rotates about an absolute pixel pivot, measured from the view's left and top edges.
     */
    public static RotateAnimation getRotateAnimation(
            float fromDegrees,
            float toDegrees,
            float pivotX,
            float pivotY,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // e.g. pivotX = width / 2 and pivotY = height / 2 spin the view about its centre.
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        anim.setDuration(durationMillis);
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        anim.setFillEnabled(fillEnabled);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取旋转动画
     */
    public static RotateAnimation getRotateAnimation(
            float fromDegrees,
            float toDegrees,
            float pivotX,
            float pivotY,
            final BaseAnimCallBack callBack) {
        // Defaults as in the other rotate shortcuts.
        return getRotateAnimation(fromDegrees, toDegrees, pivotX, pivotY,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                true,
                callBack);
    }

    /**
     * 获取旋转动画
     */
    public static RotateAnimation getRotateAnimation(
            float fromDegrees,
            float toDegrees,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue,
            long durationMillis,
            Interpolator interpolator,
            boolean fillEnabled,
            final BaseAnimCallBack callBack) {
        // Pivot values are interpreted by their types, as in the matching scale factory.
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        anim.setDuration(durationMillis);
        if (interpolator != null)
            anim.setInterpolator(interpolator);
        anim.setFillEnabled(fillEnabled);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callBack != null)
                    callBack.animationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callBack != null)
                    callBack.animationRepeat();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null)
                    callBack.animationEnd();
            }
        });
        return anim;
    }

    /**
     * 获取旋转动画
     */
    public static RotateAnimation getRotateAnimation(
            float fromDegrees,
            float toDegrees,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue,
            final BaseAnimCallBack callBack) {
        // e.g. (0, 180, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f, cb) turns the view half a
        // turn about its centre in 200 ms.
        return getRotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue,
                DEFALT_DURATION,
                DEFALT_INTERPOLATOR,
                true,
                callBack);
    }

    /**
     * 启动转圈动画加载提示
     */
    public static void startLoadingRotate(View rotateView) {
        // One full clockwise turn about the view's centre, since both pivots are RELATIVE_TO_SELF
        // at 0.5f.
        Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 1200 ms per full turn, i.e. 300 degrees per second.
        anim.setDuration(1200);
        anim.setFillEnabled(true);
        // Restarts from 0 degrees after each turn and repeats without end, so the spinner keeps
        // going until the view's animation is cleared or replaced.
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        // The linear interpolator keeps the spin speed constant; the default one would slow at the
        // end of each turn and make the spinner stutter.
        anim.setInterpolator(LINEAR_INTERPOLATOR);
        // No callback is attached, so no event is reported back.
        rotateView.startAnimation(anim);
    }
}
