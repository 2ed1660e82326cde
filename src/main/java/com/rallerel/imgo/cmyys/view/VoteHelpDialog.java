/*
 * Shows a full-screen dialog with a star's vote total and the current user's contribution. It
 * ranks that contribution against a fixed percentage table and offers share buttons plus a link to
 * a rules page. The caller hands over a VoteData through setVoteData before show. onCreate
 * inflates the layout and wires the buttons to onClick, then show sizes the window and fills the
 * views from that data. A share click stores the vote id in WebViewActivity's static fields before
 * sharing, the rules click opens WebViewActivity instead, and every click ends by closing the
 * dialog.
 */
package com.rallerel.imgo.cmyys.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.share.QQShareListener;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.ShareUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.interaction.VoteData;

/**
 * Acts as its own click listener, so every button in the layout is routed through one switch on
 * the view id.
 */
public class VoteHelpDialog extends AlertDialog implements View.OnClickListener{
    private ImageView votehelpdialogClose;
    private CircleImageView votedialogCelebrityAvatar;  //头像
    private TextView votedialogVotesNum;    //票数
    private TextView votedialogUserVotesNumTxt; //用户票数
    private ImageView votehelpdialogWeixinshare;    //微信分享
    private ImageView votehelpdialogFriendshare;    //朋友圈分享
    private ImageView votehelpdialogQqshare;    //QQ分享
    private ImageView votehelpdialogZqqshare;//QQ空间分享
    private ImageView votehelpdialogWeiboshare; //微博分享
    private TextView votehelpdialog_rule;   //规则

    /**
     * Holds the data drawn by setData and whose id the share buttons send. It stays null until
     * setVoteData is called.
     */
    private VoteData voteData;  //投票信息

    private Context mContext;
    /**
     * Kept with its Activity type because ShareUtil and QQShareListener are handed an Activity
     * rather than a plain Context.
     */
    private Activity activity;
    public VoteHelpDialog(Activity context) {
        // The full_screen_dialog style, together with the sizing in show, makes the dialog cover
        // the screen below the status bar.
        super(context, R.style.full_screen_dialog);
        mContext= context;
        activity = context;
    }

    /**
     * Call this before show: setData reads this object while showing, and the share clicks read
     * its id.
     */
    public void setVoteData(VoteData voteData){
        this.voteData = voteData;
    }

    public VoteData getVoteData(){
        return voteData;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.votehelpdialog);

        // Must follow setContentView, since findViewById only searches the layout that has already
        // been inflated.
        initView();
    }

    private void initView(){
        votehelpdialogClose = (ImageView)findViewById(R.id.votehelpdialog_close);

        votedialogCelebrityAvatar = (CircleImageView)findViewById(R.id.votehelpdialog_celebrity_avatar);
        votedialogVotesNum = (TextView)findViewById(R.id.votehelpdialog_votesNum);
        votedialogUserVotesNumTxt = (TextView)findViewById(R.id.votehelpdialog_user_votesNum_txt);
        votehelpdialogWeixinshare = (ImageView)findViewById(R.id.votehelpdialog_weixinshare);
        votehelpdialogFriendshare = (ImageView)findViewById(R.id.votehelpdialog_friendshare);
        votehelpdialogQqshare = (ImageView)findViewById(R.id.votehelpdialog_qqshare);
        votehelpdialogZqqshare = (ImageView)findViewById(R.id.votehelpdialog_zqqshare);
        votehelpdialogWeiboshare = (ImageView)findViewById(R.id.votehelpdialog_weiboshare);
        votehelpdialog_rule = (TextView)findViewById(R.id.votehelpdialog_rule);

        votehelpdialogClose.setOnClickListener(this);
        votehelpdialogWeixinshare.setOnClickListener(this);
        votehelpdialogFriendshare.setOnClickListener(this);
        votehelpdialogQqshare.setOnClickListener(this);
        votehelpdialogZqqshare.setOnClickListener(this);
        votehelpdialogWeiboshare.setOnClickListener(this);
        votehelpdialog_rule.setOnClickListener(this);
    }

    /**
     * A blank head URL or vote count leaves whatever the layout shows by default. A blank other1
     * is replaced with "0" in the caller's own VoteData object, not in a copy.
     */
    private void setData(){
        if (voteData != null) {
            if (!StringUtil.isEmpty(voteData.getHeadUrl())) {
                votedialogCelebrityAvatar.setImageUrl(voteData.getHeadUrl());
            }
            if (!StringUtil.isEmpty(voteData.getVoteCount())) {
                votedialogVotesNum.setText(voteData.getVoteCount());
            }
            if (StringUtil.isEmpty(voteData.getOther1())) {
                voteData.setOther1("0");
            }

            // other1 has to hold a decimal integer or parseInt throws. For example, other1 "120"
            // yields a contribution of 120 votes and the bucket 30%.
            votedialogUserVotesNumTxt.setText("其中你贡献了" + voteData.getOther1() + "票，打败了全球" + UserCountPercent_count(Integer.parseInt(voteData.getOther1())) + "的粉丝");
        }
    }

    /**
     * Maps the user's vote count to a fixed percentage bucket rather than computing a real rank.
     * Zero or negative gives 0%, 1 to 9 gives 5%, 10 to 50 gives 10%, 301 to 500 gives 70%, and
     * anything above 1000 gives 99%.
     */
    private String UserCountPercent_count(int nowUserCount) {
        String UserCountPercent;
        if (nowUserCount <= 0) {
            UserCountPercent = "0%";
        } else if (nowUserCount < 10) {
            UserCountPercent = "5%";
        } else if (nowUserCount >= 10 && nowUserCount <= 50) {
            UserCountPercent = "10%";
        } else if (nowUserCount > 50 && nowUserCount <= 100) {
            UserCountPercent = "20%";
        } else if (nowUserCount > 100 && nowUserCount <= 150) {
            UserCountPercent = "30%";
        } else if (nowUserCount > 150 && nowUserCount <= 200) {
            UserCountPercent = "40%";
        } else if (nowUserCount > 200 && nowUserCount <= 250) {
            UserCountPercent = "50%";
        } else if (nowUserCount > 250 && nowUserCount <= 300) {
            UserCountPercent = "60%";
        } else if (nowUserCount > 300 && nowUserCount <= 500) {
            UserCountPercent = "70%";
        } else if (nowUserCount > 500 && nowUserCount <= 600) {
            UserCountPercent = "80%";
        } else if (nowUserCount > 600 && nowUserCount <= 700) {
            UserCountPercent = "90%";
        } else if (nowUserCount > 700 && nowUserCount <= 800) {
            UserCountPercent = "95%";
        } else if (nowUserCount > 800 && nowUserCount <= 900) {
            UserCountPercent = "96%";
        } else if (nowUserCount > 900 && nowUserCount <= 1000) {
            UserCountPercent = "98%";
        } else {
            UserCountPercent = "99%";
        }
        return UserCountPercent;
    }

    @Override
    public void show() {
        // 设置宽度全屏
        super.show();
        // super.show runs first because the first show triggers onCreate. Only after that do the
        // window attributes and the views that setData fills exist.
        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        layoutParams.gravity= Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is the screen height minus the status bar. For example, 1920 pixels with a
        // 72-pixel status bar leaves 1848, anchored to the bottom edge.
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
        layoutParams.height -=LayoutUtil.getStatusHeight(getContext());
        // Clearing the decor view padding lets the MATCH_PARENT width reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        // Runs on every show, so data set again between shows is redrawn.
        setData();
    }

    @Override
    public void onClick(View v) {
        // Each case ends with break and then falls to the dismiss after the switch, so any click
        // also closes the dialog.
        switch (v.getId()) {
            case R.id.votehelpdialog_close:     //关闭
                this.dismiss();
                break;
            case R.id.votehelpdialog_weixinshare:   //微信分享
                // These static fields are set before each share so WebViewActivity can later pick
                // up the business type and vote id. voteData must be non-null here.
                WebViewActivity.businessType = "starVote";
                WebViewActivity.businessParameter = voteData.getId()+"";
                // This call and the next pass the same link, title, text and image, and they
                // differ only in the third argument. The two calls after them repeat the pair with
                // the first argument set to false.
                ShareUtil.share(true, "http://activity.vendor.example/webM/newWeb/benRank/benRank_noTitle.html",
                        true, "为明星助力邀请函", "我正在芒果粉丝会给爱豆助力中，大家速来助阵!"
                        , activity, null, "http://activity.vendor.example/logo.png");
                break;
            case R.id.votehelpdialog_friendshare:   //朋友圈分享
                WebViewActivity.businessType = "starVote";
                WebViewActivity.businessParameter = voteData.getId()+"";
                ShareUtil.share(true, "http://activity.vendor.example/webM/newWeb/benRank/benRank_noTitle.html",
                        false, "为明星助力邀请函", "我正在芒果粉丝会给爱豆助力中，大家速来助阵!"
                        , activity, null, "http://activity.vendor.example/logo.png");
                break;
            case R.id.votehelpdialog_qqshare:   //QQ分享
                WebViewActivity.businessType = "starVote";
                WebViewActivity.businessParameter = voteData.getId()+"";
                // Only this share and the next one receive a QQShareListener; the first two pass
                // null instead.
                ShareUtil.share(false, "http://activity.vendor.example/webM/newWeb/benRank/benRank_noTitle.html",
                        true, "为明星助力邀请函", "我正在芒果粉丝会给爱豆助力中，大家速来助阵!"
                        , activity, new QQShareListener(activity), "http://activity.vendor.example/logo.png");
                break;
            case R.id.votehelpdialog_zqqshare:  //QQ空间
                WebViewActivity.businessType = "starVote";
                WebViewActivity.businessParameter = voteData.getId()+"";
                ShareUtil.share(false, "http://activity.vendor.example/webM/newWeb/benRank/benRank_noTitle.html",
                        false, "为明星助力邀请函", "我正在芒果粉丝会给爱豆助力中，大家速来助阵!"
                        , activity, new QQShareListener(activity), "http://activity.vendor.example/logo.png");
                break;
            case R.id.votehelpdialog_weiboshare:    //微博分享
                WebViewActivity.businessType = "starVote";
                WebViewActivity.businessParameter = voteData.getId()+"";

                // Goes through shareWeibo, which takes the activity, link, title, text and image
                // but no flags or listener.
                ShareUtil.shareWeibo(activity, "http://activity.vendor.example/webM/newWeb/benRank/benRank_noTitle.html"
                        , "为明星助力邀请函", "我正在芒果粉丝会给爱豆助力中，大家速来助阵!"
                        , "http://activity.vendor.example/logo.png");
                break;
            case R.id.votehelpdialog_rule:
                Intent intent=new Intent();
                Bundle bundle1=new Bundle();
                // The rules page URL travels as the extra rediredt_url1, with the key spelled
                // exactly as shown. Whatever reads it has to use that same key.
                bundle1.putString("rediredt_url1","http://activity.vendor.example/webM/newWeb/benRank/benRule.html");
                intent.putExtras(bundle1);
                intent.setClass(getContext(), WebViewActivity.class);
                getContext().startActivity(intent);
                this.dismiss();
                break;
        }
        // Placed after the switch so that every button closes the dialog, including ids that match
        // no case.
        this.dismiss();
    }

}
