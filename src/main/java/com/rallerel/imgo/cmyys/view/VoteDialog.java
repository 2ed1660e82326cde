/*
 * Shows a full-screen dialog, anchored to the bottom of the screen, where the user picks how many
 * votes to give a star and sends them to a server. It also shows the star's vote totals and the
 * user's own share. A caller sets the VoteData and then calls show, which sizes the window and
 * fills the views from that data, so setVoteData must come first. Tapping one of the four amount
 * buttons only changes voteNum and which button is highlighted. The help button passes voteNum to
 * vote, which shows a loading image, posts with Volley and shows a toast with the result. The rule
 * link opens a web page and closes the dialog.
 */
package com.rallerel.imgo.cmyys.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.BaseDto;
import com.rallerel.imgo.cmyys.vo.interaction.VoteData;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so every clickable view wired in initView goes through the
 * single onClick switch keyed by view id.
 */
public class VoteDialog  extends AlertDialog implements View.OnClickListener{

    /**上下文**/
    Context mContext;
    /**投票数据的实体**/
    private VoteData voteData;
    /**关闭控件**/
    private ImageView votedialogClose;
    private ImageView votedialogCelebrityAvatarBg;
    private CircleImageView votedialogCelebrityAvatar;
    private CircleImageView votedialogUserAvatar;
    private ImageView votedialogUserDesignationBg;
    private TextView votedialogUserDesignation;
    private ImageView votedialogUserCrown;
    private TextView votedialogVotesNumTxt;
    private TextView votedialogVotesNum;
    private TextView votedialogUserVotesNumTxt;
    private TextView votedialogVotesDay;
    private TextView votedialogVotesEmpirical;
    private LinearLayout votedialogVotesData;
    private TextView votedialogVotes10;
    private TextView votedialogVotes20;
    private TextView votedialogVotes30;
    private TextView votedialogVotes50;
    private LinearLayout votedialogVotesOnceNum;
    private TextView votedialogVoteAchieveHelp;
    private TextView votedialogPrompt;
    private TextView votedialogRule;
    /**
     * Its drawable is cast to AnimationDrawable in showLoding, so the layout must give this view
     * an animation drawable or that cast throws ClassCastException.
     */
    private ImageView votedialog_loadingIv;
    /**投票数默认为10**/
    private int voteNum =10;

    public VoteDialog(Context context) {
        // The full_screen_dialog style is applied here, and show then overrides width, height and
        // gravity on top of it.
        super(context, R.style.full_screen_dialog);
        mContext = context;
    }

    public void setVoteData(VoteData voteData) {
        // Only stores the reference; the views are filled from it in show through setData, so a
        // change made after show appears only when show runs again.
        this.voteData = voteData;
    }

    public VoteData getVoteData() {
        return voteData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On the first show this runs inside super.show, so the views exist before setData reads
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.votedialog);

        // initView must follow setContentView, because findViewById returns views only after the
        // layout has been inflated.
        initView();
    }

    /**初始化View**/
    private void initView(){
        // Each cast must match the view's type in the votedialog layout; a mismatch throws
        // ClassCastException the first time the dialog is shown.
        votedialogClose = (ImageView) findViewById(R.id.votedialog_close);
        votedialogCelebrityAvatarBg = (ImageView) findViewById(R.id.votedialog_celebrity_avatar_bg);
        votedialogCelebrityAvatar = (CircleImageView) findViewById(R.id.votedialog_celebrity_avatar);
        votedialogUserAvatar = (CircleImageView) findViewById(R.id.votedialog_user_avatar);
        votedialogUserDesignationBg = (ImageView) findViewById(R.id.votedialog_user_designation_bg);
        votedialogUserDesignation = (TextView) findViewById(R.id.votedialog_user_designation);
        votedialogUserCrown = (ImageView) findViewById(R.id.votedialog_user_crown);
        votedialogVotesNumTxt = (TextView) findViewById(R.id.votedialog_votesNum_txt);
        votedialogVotesNum = (TextView) findViewById(R.id.votedialog_votesNum);
        votedialogUserVotesNumTxt = (TextView) findViewById(R.id.votedialog_user_votesNum_txt);
        votedialogVotesDay = (TextView) findViewById(R.id.votedialog_votes_day);
        votedialogVotesEmpirical = (TextView) findViewById(R.id.votedialog_votes_empirical);
        votedialogVotesData = (LinearLayout) findViewById(R.id.votedialog_votes_data);
        votedialogVotes10 = (TextView) findViewById(R.id.votedialog_votes10);
        votedialogVotes20 = (TextView) findViewById(R.id.votedialog_votes20);
        votedialogVotes30 = (TextView) findViewById(R.id.votedialog_votes30);
        votedialogVotes50 = (TextView) findViewById(R.id.votedialog_votes50);
        votedialogVotesOnceNum = (LinearLayout) findViewById(R.id.votedialog_votes_onceNum);
        votedialogVoteAchieveHelp = (TextView) findViewById(R.id.votedialog_vote_achieve_help);
        votedialogPrompt = (TextView) findViewById(R.id.votedialog_prompt);
        votedialogRule = (TextView) findViewById(R.id.votedialog_rule);
        votedialog_loadingIv = (ImageView) findViewById(R.id.votedialog_loadingIv);

        // Only these seven views react to taps; the others only display values.
        votedialogClose.setOnClickListener(this);
        votedialogVotes10.setOnClickListener(this);
        votedialogVotes20.setOnClickListener(this);
        votedialogVotes30.setOnClickListener(this);
        votedialogVotes50.setOnClickListener(this);
        votedialogVoteAchieveHelp.setOnClickListener(this);
        votedialogRule.setOnClickListener(this);
    }

    /**给view赋值**/
    private void setData(){
        // When no data has been set, the whole method is skipped and the views keep the layout's
        // default text.
        if(voteData!=null){
            // Each field is applied only when it is non-empty, so a blank value leaves whatever
            // the view last showed instead of clearing it.
            if(!StringUtil.isEmpty(voteData.getPersonImgUrlMin())){
                votedialogUserAvatar.setImageUrl(voteData.getPersonImgUrlMin());
            }
            if(!StringUtil.isEmpty(voteData.getHeadUrl())){

                votedialogCelebrityAvatar.setImageUrl(voteData.getHeadUrl());
            }
            if(!StringUtil.isEmpty(voteData.getVoteCount())){
                votedialogVotesNum.setText(voteData.getVoteCount());
            }
            if(!StringUtil.isEmpty(voteData.getContinueVoteDay())){
                votedialogVotesDay.setText(voteData.getContinueVoteDay());
            }
            if(!StringUtil.isEmpty(voteData.getExpressCount())){
                votedialogVotesEmpirical.setText(voteData.getExpressCount());
            }
            if(!StringUtil.isEmpty(voteData.getTitleFans())){
                votedialogUserDesignation.setText(voteData.getTitleFans());
            }
            // A missing contribution count is written back into voteData as "0", so the sentence
            // below reads 0 votes and 0%; other text that is not a number makes Integer.parseInt
            // throw NumberFormatException.
            if(StringUtil.isEmpty(voteData.getOther1())){
                voteData.setOther1("0");
            }
            // Combines the user's raw count with its bucket from UserCountPercent_count; for
            // example, other1 "120" gives 120 votes and "30%".
            votedialogUserVotesNumTxt.setText("其中你贡献了"+voteData.getOther1()+"票，打败了全球"+UserCountPercent_count(Integer.parseInt(voteData.getOther1()))+"的粉丝");

        }
    }
    //获取百分比排名
    private String  UserCountPercent_count(int nowUserCount1){

        // Maps the count to a fixed percentage bucket, with each range including its upper bound.
        // Zero and negatives give "0%", 1 to 9 give "5%", 75 falls in 51..100 and gives "20%", 300
        // gives "60%", 301 gives "70%", and 1001 and above give "99%".
        String UserCountPercent1;
        if(nowUserCount1<=0){
            UserCountPercent1="0%";
        }else if (nowUserCount1<10){
            UserCountPercent1="5%";
        }
        else if(nowUserCount1>=10&&nowUserCount1<=50){
            UserCountPercent1="10%";
        }else if (nowUserCount1>50&&nowUserCount1<=100){
            UserCountPercent1="20%";
        }else if (nowUserCount1>100&&nowUserCount1<=150){
            UserCountPercent1="30%";
        }else if (nowUserCount1>150&&nowUserCount1<=200){
            UserCountPercent1="40%";
        }else if (nowUserCount1>200&&nowUserCount1<=250){
            UserCountPercent1="50%";
        }else if (nowUserCount1>250&&nowUserCount1<=300){
            UserCountPercent1="60%";
        }else if (nowUserCount1>300&&nowUserCount1<=500){
            UserCountPercent1="70%";
        }else if (nowUserCount1>500&&nowUserCount1<=600){
            UserCountPercent1="80%";
        }else if (nowUserCount1>600&&nowUserCount1<=700){
            UserCountPercent1="90%";
        }else if (nowUserCount1>700&&nowUserCount1<=800){
            UserCountPercent1="95%";
        }else if (nowUserCount1>800&&nowUserCount1<=900){
            UserCountPercent1="96%";
        }else if (nowUserCount1>900&&nowUserCount1<=1000){
            UserCountPercent1="98%";
        }else {
            UserCountPercent1="99%";
        }


        return UserCountPercent1;
    }

    @Override
    public void show() {
        // super.show must come first: it creates the window and, on the first display, runs
        // onCreate, so the window attributes and views exist before they are changed below.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width   = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the screen height minus the status bar. For example, a 1920 px screen with a
        // 60 px status bar gives 1860, and BOTTOM gravity then makes the dialog fill the screen up
        // to the status bar.
        lp.height  = getContext().getResources().getDisplayMetrics().heightPixels;
        int statusHeight = LayoutUtil.getStatusHeight(getContext());
        lp.height -= statusHeight;
        // Clearing the decor view's padding lets the content reach the screen edges, so the
        // MATCH_PARENT width is not shrunk by the theme's window padding.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);

        // Runs on every show, so when the dialog is reused with new VoteData, the views are
        // refreshed from it.
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.votedialog_close:
                dismiss();
                break;
            // Each amount case sets voteNum and repaints all four buttons so that exactly one has
            // the gold background and darker text. Adding an amount means updating every case.
            case R.id.votedialog_votes10:
                voteNum =10;
                votedialogVotes10.setBackgroundResource(R.drawable.design_gold_point);
                votedialogVotes10.setTextColor(Color.parseColor("#512a01"));
                votedialogVotes20.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes20.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes30.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes30.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes50.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes50.setTextColor(Color.parseColor("#3b2812"));
                break;
            case R.id.votedialog_votes20:
                voteNum =20;
                votedialogVotes10.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes10.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes20.setBackgroundResource(R.drawable.design_gold_point);
                votedialogVotes20.setTextColor(Color.parseColor("#512a01"));
                votedialogVotes30.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes30.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes50.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes50.setTextColor(Color.parseColor("#3b2812"));
                break;
            case R.id.votedialog_votes30:
                voteNum =30;
                votedialogVotes10.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes10.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes20.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes20.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes30.setBackgroundResource(R.drawable.design_gold_point);
                votedialogVotes30.setTextColor(Color.parseColor("#512a01"));
                votedialogVotes50.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes50.setTextColor(Color.parseColor("#3b2812"));
                break;
            case R.id.votedialog_votes50:
                voteNum =50;
                votedialogVotes10.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes10.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes20.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes20.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes30.setBackgroundResource(R.drawable.design_graygold_point);
                votedialogVotes30.setTextColor(Color.parseColor("#3b2812"));
                votedialogVotes50.setBackgroundResource(R.drawable.design_gold_point);
                votedialogVotes50.setTextColor(Color.parseColor("#512a01"));
                break;
            case R.id.votedialog_vote_achieve_help:
                // Votes with the amount picked last. That is 10 if no amount button was tapped,
                // and a reused dialog keeps its earlier choice.
                vote();
                break;
            case R.id.votedialog_rule:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The key string must match the one the receiving activity reads from its extras,
                // so it keeps this exact spelling.
                bundle.putString("rediredt_url1",
                        "http://activity.example/webM/newWeb/benRank/benRule.html");
                intent.putExtras(bundle);
                intent.setClass(getContext(), WebViewActivity.class);
                getContext().startActivity(intent);
                // Closes the dialog once the web page has been launched, so it is not still
                // showing when the user comes back.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**投票**/
    private void vote(){
        Map<String,String> params = new HashMap<>();
        // The user id comes from RememberUserIdService at the moment of the tap, not from
        // VoteData.
        params.put("userId", RememberUserIdService.getLocalUserId());
        params.put("voteNum",String.valueOf(voteNum));
        // voteNum is sent twice, as voteNum and as doudou, with the same value.
        params.put("doudou",String.valueOf(voteNum));
        // starId comes from voteData, so setVoteData must have supplied data before the user can
        // reach this button.
        params.put("starId",String.valueOf(voteData.getId()));
        // The loading image is shown before the request starts, and both callbacks below hide it
        // as their first step.
        showLoding();
        VolleyUtil.post("http://activity.example/gameWebM/GameStarVote_adduserVotetoStar.do", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        // On any server reply, the dialog closes before the result is checked, so
                        // a failed vote also dismisses it.
                        closeLoding();
                        dismiss();
                        if(!StringUtil.isEmpty(s)) {
                            BaseDto baseDto = JSON.parseObject(s, BaseDto.class);
                            // The data text is shown only when the reply is non-empty, parses,
                            // reports success and has non-null data; every other case falls
                            // through to the fixed failure message.
                            if(baseDto!=null&&baseDto.getSuccess()) {
                                if(baseDto.getData()!=null){
                                    ToastUtil.show(getContext(),baseDto.data.toString());
                                    return;
                                }
                            }
                        }
                        ToastUtil.show(getContext(),"助力失败!");
                    }
                }
                , new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or HTTP error the dialog stays open, so the user can tap
                        // again with the same amount; ToastUtil shows its default message.
                        closeLoding();
                        ToastUtil.show(getContext());
                    }

                });
    }

    /**显示等待框**/
    private void showLoding(){
        AnimationDrawable mAnimation = (AnimationDrawable) votedialog_loadingIv.getDrawable();
        // The animation is started before the view becomes visible, so it is already running when
        // it is first drawn.
        mAnimation.start();
        votedialog_loadingIv.setVisibility(View.VISIBLE);
    }

    /**关闭等待框**/
    private void closeLoding(){
        // Only hides the view; the animation started in showLoding is not stopped here.
        votedialog_loadingIv.setVisibility(View.GONE);
    }
}
