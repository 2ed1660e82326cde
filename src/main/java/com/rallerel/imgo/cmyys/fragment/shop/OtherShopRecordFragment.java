/*
 * Lists the user's winning records, 10 at a time. VolleyUtil.PostRequest delivers each response to
 * handler, tagged ALL_SNATCH for the first load or PULL for a load when the list is scrolled to
 * the bottom. setMap writes the current offset into the parameters and then advances position, so
 * position always holds the offset of the next page. isPull becomes false once a page comes back
 * short or empty, and no more loads are sent after that. An empty first result hides the list and
 * shows a layout whose button returns to the welcome screen.
 */
package com.rallerel.imgo.cmyys.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.DBListView;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.activity.WelcomeActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.adapter.shop.OtherShopRecordAdapter;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获奖记录fragment
 *
 */
public class OtherShopRecordFragment extends BaseFragment {
	private DBListView all_db_listview;	
	private LinearLayout db_no_record_layout;	
	private Button db_button;
	
	/**
	 * The row offset the next request will send: 0 before the first call, 10 after it, and so on.
	 */
	private int position=0; 
	private OtherShopRecordAdapter record_adater;
	
	/**
	 * Message codes that tell handler whether a response is the first load or a scroll-triggered
	 * load.
	 */
	private static final int ALL_SNATCH=0,PULL=1;
	/**
	 * Gates the scroll callback; once it is false, reaching the bottom sends no request.
	 */
	private boolean isPull=true;
	private List<RecordBean> addInfo;
	
	//设置参数
    private static final String USER_ID = "userId";
    private static final String START = "pageStart";
    private static final String END = "pageSize";
    private static final int NUMBER =10;
    
    /**
     * One map is reused by every request; setMap clears and refills it each time.
     */
    private Map<String, String> map=new HashMap<String, String>();
    
    private LoadingProgressDialog my_dialog;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_other_shop_record, null);
		my_dialog=LoadingProgressDialog.getInstance(getActivity());
		init(view);
		listviewScor();
		return view;
	}
    
    private void init(View view){
    	all_db_listview=(DBListView)view.findViewById(R.id.other_shop_record_listview);
		
		db_no_record_layout=(LinearLayout)view.findViewById(R.id.db_no_record_layout);
		
		db_button=(Button) view.findViewById(R.id.db_button);
		db_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent homeIntent = new Intent(
						getActivity(), WelcomeActivity.class);
				// Starts the welcome activity and clears the activities above it in the task.
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(homeIntent);
			}
		});
		
		// The first page is requested during init, before listviewScor attaches the click and
		// scroll listeners.
		getContent();
    }
    
    Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A message without a response undoes the offset advance made by setMap, for example
			// 20 back to 10, so the next scroll retries the same page. The loading dialog is
			// closed on every path.
			if (msg == null||msg.obj==null) {
				if (msg != null) {
					position -= NUMBER;
				}
				my_dialog.dismiss();
				return;
			}
			String content = msg.obj.toString();
			Log.v("这是所有的信息", msg.obj.toString());
			switch (msg.what) {
			case ALL_SNATCH:
				if (content != null) {
					MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
					if (baseDto.getSuccess()) {
						// An empty data string shows the raw response as a toast and stops there.
						if (StringUtil.isEmpty(baseDto.getData())) {
							ToastUtil.show(getActivity(), content);
							my_dialog.dismiss();
							return ;
						}
						addInfo = JSON.parseArray(baseDto.getData(),RecordBean.class);
						if (addInfo != null&& addInfo.size() >0) {
							// Fewer than NUMBER records means this was the last page.
							if (addInfo.size()<NUMBER) {
								isPull=false;//记录是小于10条
							}
							// The first load always builds a new adapter over addInfo.
							record_adater=new OtherShopRecordAdapter(getActivity(), addInfo);
							all_db_listview.setAdapter(record_adater);
						} else {
							isPull=false;//记录是0条
							// With zero records the list is hidden and the empty-record layout is
							// shown.
							all_db_listview.setVisibility(View.GONE);
							db_no_record_layout.setVisibility(View.VISIBLE);
						}
					} else {
						ToastUtil.show(getActivity(), content);
					}
					my_dialog.dismiss();	
				}
				break;
			case PULL:
				MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
				if (baseDto.getSuccess()) {
					if (StringUtil.isEmpty(baseDto.getData())) {
						ToastUtil.show(getActivity(), content);
						my_dialog.dismiss();
						return ;
					}
					List<RecordBean> da = JSON.parseArray(baseDto.getData(),RecordBean.class);
					if (da != null&& da.size() >0) {
						if (da.size()<NUMBER) {//当获取的数据小于10条记录数就被拉到底
							isPull=false;
						}
						// If the first load produced no adapter, this page becomes the whole list.
						// Otherwise the rows are appended to addInfo, which is assigned back into
						// the adapter's addInfo field before it is refreshed.
						if (record_adater == null) {
							addInfo = da;
							record_adater=new OtherShopRecordAdapter(getActivity(), addInfo);
							all_db_listview.setAdapter(record_adater);
						} else {
							for (RecordBean data : da) {
								addInfo.add(data);
							}
							record_adater.addInfo=addInfo;
							record_adater.notifyDataSetChanged();
						}
					}else{
						isPull=false;//没有记录数
					}
				} else {
					ToastUtil.show(getActivity(), content);
				}
				my_dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/*
	 * 获取数据
	 */
	private void getContent() {
		// The first page is tagged ALL_SNATCH, so handler builds the list from scratch.
		VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryAllWinningRecordByUserId.do?", setMap(), handler, ALL_SNATCH);
	}
	
	private Map<String, String> setMap() {
		// The map is returned with the current offset, and position is then moved forward. For
		// example, the first call sends "0" and leaves position at 10.
		map.clear();
		map.put(USER_ID, RememberUserIdService.getLocalUserId());
		map.put(START, position + "");
		map.put(END, NUMBER + "");
		position += NUMBER;
		return map;
	}
	
	private void listviewScor() {
		all_db_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转商品的详细信息界面
				Intent goodsInfoIntent=new Intent();
				Bundle bundle=new Bundle();
				// The row id, not the list position, is passed as "rediredt_url1". The position
				// parameter here shadows the field of the same name.
				bundle.putString("rediredt_url1", id+"");
				bundle.putString("from", "ShopFragment");
				goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				goodsInfoIntent.putExtras(bundle);
				goodsInfoIntent.setClass(getActivity(), ItemDetailsActivity.class);
				startActivity(goodsInfoIntent);
			}

		});
		all_db_listview.setListScroll(new DBListView.ListScroll() {
			@Override
			public void listScroll() {
				// The dialog shown here is dismissed by handler when the PULL response arrives.
				if (isPull) {
					my_dialog.show();
					VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryAllWinningRecordByUserId.do?", setMap(), handler, PULL);
				} 
			}
		});
	}
}
