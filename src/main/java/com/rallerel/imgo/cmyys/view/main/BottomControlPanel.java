/*
 * A three-button bottom navigation bar. After inflation it collects the shop, interaction and my
 * buttons. initBottomPanel gives each button its normal icon and label and makes the panel the
 * click listener of every child. A click resets all buttons through initBottomPanel, marks the
 * pressed one checked and reports position 1, 2 or 3 to the registered BottomPanelCallback.
 * defaultBtnChecked marks a button from a fragment class name without firing the callback.
 * initBottomPanel must run before clicks can arrive, since it is what attaches the listeners.
 */
package com.rallerel.imgo.cmyys.view.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.fragment.main.InteractionFragment;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部控制面板
 */
public class BottomControlPanel extends LinearLayout implements View.OnClickListener {
	private ImageText shopBtn = null;
	private ImageText interactionBtn = null;
	private ImageText myBtn = null;
	private Context mContext;

	private int DEFALUT_BACKGROUND_COLOR = Color.rgb(252, 252, 252);
	private BottomPanelCallback mBottomCallback = null;
	
	/**
	 * Holds the buttons in layout order; onSizeChanged reads it by child position, so it must line
	 * up with the panel's children.
	 */
	private List<ImageText> viewList = new ArrayList<ImageText>();

	public BottomControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Children exist only once inflation is done, so the button lookups happen here rather
		// than in the constructor.
		shopBtn = (ImageText) this.findViewById(R.id.bottom_panel_layout_btn_shop);
		interactionBtn = (ImageText) this.findViewById(R.id.bottom_panel_layout_btn_interaction);
		myBtn = (ImageText) this.findViewById(R.id.bottom_panel_layout_btn_my);
		this.setBackgroundColor(DEFALUT_BACKGROUND_COLOR);
		
		viewList.add(shopBtn);
		viewList.add(interactionBtn);
		viewList.add(myBtn);
	}

	/**
	 * 初始化
	 */
	public void initBottomPanel() {
		if (null != shopBtn) {
			shopBtn.setImage(R.drawable.shop_normal);
			shopBtn.setText("福利");
		}
		if (null != interactionBtn) {
			interactionBtn.setImage(R.drawable.interaction_normal);
			interactionBtn.setText("互动");
		}
		if (null != myBtn) {
			myBtn.setImage(R.drawable.my_normal);
			myBtn.setText("我的");
		}
		// Listeners go onto every direct child, not only the three fields, so each child view
		// reports its clicks to onClick.
		setBtnListener();
		
	}

	private void setBtnListener() {
		int num = this.getChildCount();
		for (int i = 0; i < num; i++) {
			View v = getChildAt(i);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	/**
	 * 设置底部控制面板的回调
	 * 
	 * @param bottomCallback
	 */
	public void setBottomCallback(BottomPanelCallback bottomCallback) {
		mBottomCallback = bottomCallback;
	}

	// 底部面板点击回调函数
	public interface BottomPanelCallback {
		/**
		 * 底部控制面板点击回调函数
		 * 
		 * @param pos
		 *            点击的按钮的索引
		 */
		void onBottomPanelClick(int pos);
	}

	@Override
	public void onClick(View v) {
		// Stays -1 when the id matches none of the buttons, and that -1 is still passed to the
		// callback.
		int index = -1;
		switch (v.getId()) {
		case R.id.bottom_panel_layout_btn_shop:
			// Resetting all buttons to their normal image first leaves only the pressed one
			// checked.
			initBottomPanel();
			index = 1;
			shopBtn.setChecked(1);
			break;
		case R.id.bottom_panel_layout_btn_interaction:
			initBottomPanel();
			index = 2;
			interactionBtn.setChecked(2);
			break;
		case R.id.bottom_panel_layout_btn_my:
			// Position 3 is reported even when isMeLogin is false; only the reset and the checked
			// state depend on the login check.
			index = 3;
			if(RememberUserIdService.isMeLogin()){
				initBottomPanel();
				myBtn.setChecked(3);
			}
			
			break;
		default:
			break;
		}
		if (null != mBottomCallback) {
			mBottomCallback.onBottomPanelClick(index);
		}
	}

	/**
	 * Matches tag against fully qualified fragment class names, e.g. ShopFragment's name checks
	 * the shop button; any other tag changes nothing, and no callback fires either way.
	 */
	public void defaultBtnChecked(String tag) {
		if (InteractionFragment.class.getName().equals(tag)) {
			if(interactionBtn != null){interactionBtn.setChecked(2);}

		} else if (ShopFragment.class.getName().equals(tag)) {
			if(shopBtn!= null){shopBtn.setChecked(1);}

		} else if (MyFragment.class.getName().equals(tag)) {
			if(myBtn!=null){myBtn.setChecked(3);}

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 根据父的宽度动态设置每个按钮的权重，使按钮平分宽度
		int n = this.getChildCount();
		// An empty panel has nothing to size.
		if(n == 0){
			return;
		}
		for (int i = 0; i < n; i++) {
			
			LinearLayout.LayoutParams params = (LayoutParams) viewList.get(i).getLayoutParams();
			// Each button gets weight w/n, e.g. 1080 px over 3 children gives 360 each, and equal
			// weights split the width evenly; children are counted with getChildCount but read
			// from viewList.
			params.weight = (w/n);
			viewList.get(i).setLayoutParams(params);
		}

	}
}
