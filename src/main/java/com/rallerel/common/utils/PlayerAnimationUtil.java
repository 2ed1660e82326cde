package com.rallerel.common.utils;

import com.rallerel.imgo.cmyys.util.AnimationUtil;

/**
 * 播放器使用的动画工具，即应用的AnimationUtil（getAlphaAnimation、BaseAnimCallBack等）。
 */
public class PlayerAnimationUtil extends AnimationUtil {
}
