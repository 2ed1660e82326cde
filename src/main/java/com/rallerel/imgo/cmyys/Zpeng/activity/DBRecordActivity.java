/*
 * Shows the welfare-record screen: three radio buttons over a ViewPager holding the all, underway
 * and announced record fragments. The pager and the buttons are kept in step in both directions:
 * swiping to a page checks its button, and checking a button scrolls to its page. CompoundButton
 * fires its listener only when the checked state actually changes, so the re-check from
 * `onPageSelected` does not bounce back. `onCreate` must run `init` before `setData` and `onItem`,
 * because both use the views it looks up. The title bar's back area leaves the screen.
 */
package com.rallerel.imgo.cmyys.Zpeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter.DB_FragmentAdapter;
import com.rallerel.imgo.cmyys.Zpeng.fargment.prize.DB_all_Fragment;
import com.rallerel.imgo.cmyys.Zpeng.fargment.prize.DB_announce_Fragment;
import com.rallerel.imgo.cmyys.Zpeng.fargment.prize.DB_underway_Fragment;
import com.rallerel.imgo.cmyys.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利记录页面
 */

public class DBRecordActivity extends BaseFragmentActivity implements View.OnClickListener{

    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;
    private TextView titleConfirm = null;
    private RadioButton DB_all,DB_underway,DB_announce;
    private ViewPager db_viewpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is expected to provide the title-bar views and the three radio buttons looked
        // up in `init`.
        setContentView(R.layout.activity_db_record);
        init();
        setData();
        onItem();
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        titleConfirm = (TextView) findViewById(R.id.title_right_confirm);
        DB_all = (RadioButton) findViewById(R.id.DB_all);
        DB_underway = (RadioButton) findViewById(R.id.DB_underway);
        DB_announce = (RadioButton) findViewById(R.id.DB_announce);
        db_viewpage = (ViewPager) findViewById(R.id.db_viewpage);
        // With three pages, a limit of 2 keeps every fragment alive from any page, so switching
        // tabs does not rebuild them.
        db_viewpage.setOffscreenPageLimit(2);//当前的左右各预加载几页
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("福利记录");
    }

    private void setData() {
        DB_all_Fragment all_fragment = new DB_all_Fragment();
        DB_underway_Fragment underway_Fragment = new DB_underway_Fragment();
        DB_announce_Fragment announce_fragment = new DB_announce_Fragment();

        // The list order fixes the page indexes 0, 1 and 2 that the page listener and the button
        // listeners both rely on.
        List<Fragment> fragments = new ArrayList<>();//先加入所有福利的fragment
        fragments.add(all_fragment);
        fragments.add(underway_Fragment);
        fragments.add(announce_fragment);

        DB_FragmentAdapter fargment = new DB_FragmentAdapter(getSupportFragmentManager(),fragments);
        db_viewpage.setAdapter(fargment);
        db_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch(i){//页卡切换
                    case 0:
                        DB_all.setChecked(true);
                        break;
                    case 1:
                        DB_underway.setChecked(true);
                        break;
                    case 2:
                        DB_announce.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * Each button scrolls the pager only when it becomes checked; the paired uncheck event of the
     * previous button is ignored by the `if(b)` test.
     */
    private void onItem() {
        DB_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    db_viewpage.setCurrentItem(0);
                }
            }
        });

        DB_underway.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    db_viewpage.setCurrentItem(1);
                }
            }
        });

        DB_announce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    db_viewpage.setCurrentItem(2);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the title-bar back area is registered with this listener, in `init`.
        switch(view.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

}
