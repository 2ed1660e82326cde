/*
 * Shows another user's personal center: a header with that user's avatar, nickname and ID above a
 * tab strip over four record pages, each built for the user ID passed in the launching intent.
 * onCreate binds the views, shows a blocking loading dialog, builds the fragment list and then
 * wires it into the ViewPager and tab strip. The header stays empty and the dialog stays up until
 * setUserData is called with the user's info, which fills the header and closes the dialog.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseFragmentActivity;
import com.rallerel.imgo.cmyys.adapter.shop.OtherPersonalCenterTabsAdapter;
import com.rallerel.imgo.cmyys.fragment.shop.InteractionRecordFragment;
import com.rallerel.imgo.cmyys.fragment.shop.LuckyRecordFragment;
import com.rallerel.imgo.cmyys.fragment.shop.ShareOrderRecordFragment;
import com.rallerel.imgo.cmyys.fragment.shop.ShopOtherPersonalCenterFragment;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.view.PagerSlidingTabStrip;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人的个人中心
 */
public class ShopPersonalCenterActivity extends BaseFragmentActivity implements View.OnClickListener{

    public static final String TAG = "ShopPersonalCenterActivity";

    // 标题的相关设置
    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;

    private FragmentManager fragmentManager;

    private SmartImageView imageView;
    private TextView userNameTv;
    private TextView userIdTv;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private List<Fragment> list;

    private LuckyRecordFragment luckyRecordFragment;

    private Context context;

    private Intent intent;

    /**
     * ID of the user whose center is shown; getStringExtra replaces this with null when the
     * launching intent has no "readUserId" extra.
     */
    private String readUserId = "";

    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_personal_center);
        context = this;
        fragmentManager = getSupportFragmentManager();
        intent = getIntent();
        if(intent!=null){
            readUserId = intent.getStringExtra("readUserId");
        }
        // Order matters: init binds the views, and initViewPager must run before initTabs, because
        // initTabs hands the list it builds to the pager adapter.
        init();
        showDialog();
        initViewPager();
        initTabs();
    }

    /**
     * 显示加载进度条
     */
    private void showDialog(){
        // The dialog is built once and reused on later calls; it cannot be cancelled by touch or
        // by the default back handling.
        if(dialog==null) {
            dialog = new LoadingProgressDialog(this, "努力加载中..", R.drawable.frame);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isFinish = false;
                    // Only the first back-key event counts; repeats from a held key are ignored.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        // 加载时按返回键关闭对话框并退出页面
                        if (dialog != null && ((Dialog) dialog).isShowing()) {
                            // While loading, back closes the whole page rather than just the
                            // dialog, and flags the item details page to refresh; returning true
                            // consumes the key.
                            ItemDetailsActivity.isRefresh = true;
                            finish();
                            if (dialog != null) {
                                ((Dialog) dialog).dismiss();
                            }
                            isFinish = true;
                        }
                    }
                    return isFinish;
                }
            });
        }
        dialog.show();
    }

    /**
     * 关闭加载进度条
     */
    private void closeDialog(){
        // Delegates to the base class, passing this page's dialog and class.
        super.closeDialog(dialog, getClass());
    }

    /**
     * 设置用户信息
     */
    public void setUserData(CommonUserInfo commonUserInfo){
        // Public entry that ends the loading state: the header is filled from the given info and
        // only then is the dialog closed.
        imageView.setImageUrl(commonUserInfo.getPersonImgUrlMin());
        userNameTv.setText(commonUserInfo.getNickName());
        userIdTv.setText("ID:"+commonUserInfo.getId());
        closeDialog();
    }

    /**
     * 初始化组件
     */
    private void init() {
        // 设置标题相关
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);

        imageView = (SmartImageView) findViewById(R.id.shop_personal_center_head_portrait);
        userNameTv = (TextView) findViewById(R.id.shop_personal_center_item_name);
        userIdTv = (TextView) findViewById(R.id.shop_personal_center_user_id);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.shop_personal_center_tabs);
        pager = (ViewPager) findViewById(R.id.shop_personal_center_pager);

        back.setVisibility(View.VISIBLE);
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // 设置标题
        title.setText("Ta的个人中心");
    }

    private void initTabs(){
        // With four pages and a limit of 3, every page stays alive alongside the current one, so
        // switching tabs does not rebuild fragments.
        pager.setOffscreenPageLimit(3);  // 设置需要预加载的Fragment个数
        pager.setAdapter(new OtherPersonalCenterTabsAdapter(getSupportFragmentManager(), list));
        tabs.setViewPager(pager);
        // 设置tab的左右间距
        tabs.setRightMargin(16);
        tabs.setLeftMargin(16);
        // 设置下滑条的颜色和高度
        tabs.setIndicatorColorResource(R.color.prize__record_column_text_color);
        // Sizes are given in dp and converted to pixels for this device through
        // DensityUtil.dip2px, e.g. 3f for the indicator height.
        tabs.setIndicatorHeight(DensityUtil.dip2px(context, 3f));
        // 设置title下边线的高度,设置为0看不见
        tabs.setUnderlineHeight(0);
        // 设置每个tab的text的样式属性
        tabs.setTextSize(DensityUtil.dip2px(context, 16f));
        tabs.setTypeface(null, Typeface.BOLD);
        tabs.setTextColorResource(R.color.home_bottom_gray);
        // 设置选中tab的text的样式属性
        tabs.setSelectedTextSize(DensityUtil.dip2px(context, 16f));
        tabs.setSelectedTextColorResource(R.color.prize__record_column_text_color);
        // 设置每个tab之间的分割线的颜色(设置为透明色就看不到了)
        tabs.setDividerColorResource(R.color.transparent);

    }

    private void initViewPager(){
        // List order is tab order; every page is created for the same user ID.
        list = new ArrayList<Fragment>();
        list.add(ShopOtherPersonalCenterFragment.getInstance(readUserId));
        list.add(InteractionRecordFragment.getInstance(readUserId));
        list.add(LuckyRecordFragment.getInstance(readUserId));
        list.add(ShareOrderRecordFragment.getInstance(readUserId));
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            // The title bar's back button behaves like the system back key.
            case R.id.title_back:
                onBackPressed();
                break;
        }
        transaction.commit();
    }

}
