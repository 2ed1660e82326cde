/*
 * Builds its whole layout in code: one FrameLayout with the id my_share_order_record_container,
 * into which the record-list fragment is added.
 */
package com.rallerel.imgo.cmyys.activity.my;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseFragmentActivity;

/**
 * 晒单记录: the page that shows the logged-in user's share-order records, which the fragment
 * fragment.shop.MyShareOrderRecordActivity lists.
 */
public class MyShareOrderRecordActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.my_share_order_record_container);
		setContentView(container);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it into the container with the same id, so adding it again would stack a second
		// copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.my_share_order_record_container, new com.rallerel.imgo.cmyys.fragment.shop.MyShareOrderRecordActivity())
					.commit();
		}
	}
}
