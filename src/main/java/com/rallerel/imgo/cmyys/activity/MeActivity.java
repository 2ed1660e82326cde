/*
 * Shows one main fragment (my, shop or interaction) in the llFragments container, chosen from
 * intent extras. The type defaults to my (0). An int "fragement_type" sets it, then "to" and
 * "toTo" are checked in that order, so the last matching extra wins. For example, fragement_type=0
 * with toTo="shop" gives the shop fragment.
 */
package com.rallerel.imgo.cmyys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.fragment.main.InteractionFragment;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;

/**
 * 我的主页
 * 
 */
public class MeActivity extends BaseActivity {

	public static final int FRAGEMENT_TYPE_INTERACTION = 2;

	public static final int FRAGEMENT_TYPE_ME = 0;

	public static final int FRAGEMENT_TYPE_SHOP = 1;

	private Fragment mFragment;

	private int mFragementType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);

		mFragementType = FRAGEMENT_TYPE_ME;
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("fragement_type")) {
				// Values other than 1 or 2 end up as MyFragment in initFragment.
				mFragementType = intent.getExtras().getInt("fragement_type", 0);
			}
			if(intent.getExtras().containsKey("to")){
				String tag = intent.getExtras().getString("to", null);
				if(tag!=null){
					if(tag.equals("InteractionFragment")){
						mFragementType = FRAGEMENT_TYPE_INTERACTION;
					}else if(tag.equals("ShopFragment")){
						mFragementType = FRAGEMENT_TYPE_SHOP;
					}
				}
			}
			if(intent.getExtras().containsKey("toTo")){
				String tag = intent.getExtras().getString("toTo", null);
				if(tag!=null){
					if(tag.equals("shop")){
						mFragementType = FRAGEMENT_TYPE_SHOP;
					}
				}
			}
		}
		initFragment(mFragementType);
	}

	private void initFragment(int type) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A fragment restored into the container is reused; otherwise a new fragment of the
		// chosen type is added there.
		if (null == mFragment) {
			// After recreation the fragment manager has already re-attached the old fragment to
			// the container, so reusing it keeps a second one from being stacked on top.
			mFragment = getSupportFragmentManager().findFragmentById(R.id.llFragments);
		}
		if (null == mFragment) {
			if (type == FRAGEMENT_TYPE_INTERACTION) {
				mFragment = new InteractionFragment();
			} else if (type == FRAGEMENT_TYPE_SHOP) {
				mFragment = new ShopFragment();
			} else {
				mFragment = new MyFragment();
			}
			transaction.add(R.id.llFragments, mFragment);
		} else {
			transaction.show(mFragment);
		}
		// Runs from onCreate before any state is saved, so a plain commit is used.
		transaction.commit();
	}
}
