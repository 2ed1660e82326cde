package com.rallerel.imgo.cmyys.vo.interaction;

import com.rallerel.imgo.cmyys.vo.fans.SelectFloatItem;

/**
 * 首页的悬浮窗: the same float-window record as SelectFloatItem, under the name the interaction
 * home data uses.
 */
public class FloatWindowList extends SelectFloatItem {
}
