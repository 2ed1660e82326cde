/*
 * Lets a user write a title and text, pick at least three images, and publish a show-order post in
 * two server steps. Chosen paths live in ShareIndentActivity.drr, a static list also used by the
 * preview fragment, and the grid is refreshed after it changes. The last grid cell opens the
 * picker, and the other cells switch the activity to the preview. startShare checks the text
 * fields and posts the title and text. The Handler then uploads every file in drr under the
 * returned id and, if the upload succeeds, calls a confirmation endpoint with that id. Success
 * sets WebViewActivity.isRefresh and finishes the activity; each failure closes the progress
 * dialog and shows a toast.
 */
package com.rallerel.imgo.cmyys.Zpeng.fargment.shareIndent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.MyEditText;
import com.rallerel.imgo.cmyys.Zpeng.activity.ShareIndentActivity;
import com.rallerel.imgo.cmyys.Zpeng.adapter.shareIndent.GridAdapter;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.UploadUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.BaseDto;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareIndentFragment extends BaseFragment{

    /**
     * Host activity, used to switch to the preview fragment and hand it the tapped index.
     */
    private ShareIndentActivity shareIndentA;//获得图片集

    private MyEditText Sharetitle;//标题
    private MyEditText ShareContent;//内容

    private GridView noScrollgridview;//九宫格布局
    private GridAdapter adapter;//九宫格适配器

    private static final int REQUEST_CODE = 52432;//选择图片的返回code

    /**
     * Values matched as msg.what in hander; the SUBMITIMAGE case does nothing.
     */
    private static final int SUBMITCONTENT = 1;//上传主体内容
    private static final int SUBMITIMAGE = 2;//上传图片

    private LoadingProgressDialog dialog;//上传进度


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_share_indent, null);
            shareIndentA = (ShareIndentActivity)getActivity();
            inti(view);
            setGridViwe();
        return view;
    }

    //初始化每个组件
    private void inti(View view) {
        noScrollgridview = (GridView)view.findViewById(R.id.noScrollgridview);
        Sharetitle = (MyEditText)view.findViewById(R.id.Sharetitle);
        ShareContent = (MyEditText)view.findViewById(R.id.Sharecontent);

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell acts as the add button. With 4 cells, tapping index 3 opens the
                // picker, and indexes 0 to 2 open the preview at that index.
                if (position+1 == adapter.getCount()) {
                    single();
                } else {
                    shareIndentA.setShowFragment("show",false);//切换fragment
                    shareIndentA.setTitle("图片浏览");
                    shareIndentA.transmitPosstion(position);//跳转浏览页数
                    shareIndentA.setShowConfirm(false);//发布按钮消失
                }
            }
        });
    }

    /**
     * Glide-backed loader given to the picker for drawing thumbnails.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * 打开相册
     * 选择获取图片路径LIST
     */
    public void single() {
        // The picker allows multiple selection, a camera entry and a square crop to 200 by 200.
        // maxNum is 9 minus the paths already in drr, so with 4 chosen the picker allows 5 more.
        ImgSelConfig config = new ImgSelConfig.Builder(getContext(), loader)
                .multiSelect(true)
                .rememberSelected(false)
                .btnText("确定")
                .btnBgColor(Color.parseColor("#3F51B5"))
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.drawable.abc_ic_ab_back_mtrl_am_alpha)
                .title("选择你要晒单的图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .allImagesText("所有图片")
                .needCrop(true)
                .cropSize(1, 1, 200, 200)
                .needCamera(true)
                .maxNum(9-ShareIndentActivity.drr.size())
                .build();
        // 跳转到选择图片界面
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }

    /**
     * The adapter is created once; later calls ask the same adapter to update.
     */
    private void setGridViwe() {
        if (adapter == null) {
            adapter = new GridAdapter(getActivity());
            noScrollgridview.setAdapter(adapter);
        } else {
            adapter.update();
        }
    }

    @Override
    public void onBindData() {
        setGridViwe();
    }


    /**
     * A new map is built per call. itemId and orderId come from the launching intent's extras, and
     * the title and text are trimmed.
     */
    private Map<String,String> setMap(){
        Map<String,String> map = new HashMap();
        map.put("itemId",getActivity().getIntent().getStringExtra("itemId"));
        map.put("orderId",getActivity().getIntent().getStringExtra("orderId"));
        map.put("showTitle",Sharetitle.getText().toString().trim());
        map.put("detail",ShareContent.getText().toString().trim());
        map.put("userId", RememberUserIdService.getLocalUserId());
        return map;
    }

    private void showDialog() {
        // The dialog is built once and reused. It is not cancelable, so only the key listener
        // below reacts to Back.
        if (dialog == null) {
            dialog = new LoadingProgressDialog(getActivity(), "上传中...",R.drawable.frame);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                    // Only a Back key release is handled; other keys pass through. Handling it
                    // marks WebViewActivity for refresh and closes the activity, even while the
                    // upload is still running.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                   WebViewActivity.isRefresh = true;
                    getActivity().finish();
                    return true;
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns paths under "result". They are appended to drr, so picks from several
        // visits add up.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            if(pathList != null ){
                ShareIndentActivity.drr.addAll(pathList);
                setGridViwe();
            }
        }
    }



    /**
     * 开始上传所有数据
     */
    public void startShare(){
        // Title and content must each pass isTrue2 and isTrue4, with 10 for the title and 200 for
        // the content. The && chain stops at the first failing check.
        if(Sharetitle.isTrue2("请按照规范填写") &&Sharetitle.isTrue4("请按照规范填写",10) &&
                ShareContent.isTrue2("请按照规范填写") && ShareContent.isTrue4("请按照规范填写",200)){
            // With only 2 images nothing is sent, and a toast asks for three.
            if(ShareIndentActivity.drr.size() < 3){
                ToastUtil.show(getActivity(),"请最少选择三张图片!");
            }else{
                // The dialog is shown after the request is queued; the answer comes back to hander
                // as SUBMITCONTENT.
                VolleyUtil.PostRequest("http://activity.example/commonM/CommonUserInfo_insertShowOrderTitleAndContent.do", setMap(), hander, SUBMITCONTENT);
                //SUBMITCONTENT主体内容提交成功
                showDialog();
            }
        }

    }

    /**
     * A message with no obj only closes the dialog.
     */
    Handler hander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
          if(msg != null && msg.obj != null){
              switch (msg.what){
                  case SUBMITCONTENT:
                      MyBaseDto mybaseDto = JSON.parseObject(msg.obj.toString(),MyBaseDto.class);
                      if(mybaseDto != null && mybaseDto.getSuccess()){

                          // The data of a successful reply is used as the post id for both the
                          // upload and the confirmation call.
                          final String id = mybaseDto.getData();
                          List<File> listFile = new ArrayList<>();
                          // i runs from 1 to size, so index i-1 covers each path in drr in order.
                          for (int i = 1; i < ShareIndentActivity.drr.size() + 1; i++) {
                              String url = ShareIndentActivity.drr.get(i - 1);
                              listFile.add(new File(url));
                          }

                          // All files go to the upload service with "showOrder", "img" and the id.
                          // Any result string other than "fail" counts as a successful upload.
                          UploadUtil.uploadFile(getActivity(), listFile, "http://activity.example/uploadService", "showOrder", "img", id, new UploadUtil.UploadFileResults() {
                              @Override
                              public void onResults(String object) {
                                  Log.d("图片上传结果！", object);
                                  if (!"fail".equals(object)) {
                                      // The confirmation call carries the id in its query string.
                                      VolleyUtil.get("http://activity.example/shop/ShopOrderShowInfo_updateByIsDeleted.do?showId=" + id, new Response.Listener<String>() {
                                          @Override
                                          public void onResponse(String response) {
                                              if (!StringUtil.isEmpty(response)) {
                                                  BaseDto baseDto = JSON.parseObject(response, BaseDto.class);
                                                  // getActivity is null-checked before finish because
                                                  // it returns null once the fragment is detached.
                                                  if(baseDto != null && baseDto.success) {

                                                      ToastUtil.show(getActivity(), "晒单成功!");

                                                      WebViewActivity.isRefresh = true;

                                                      closeDialog();
                                                      if (getActivity() != null) {
                                                          getActivity().finish();
                                                      }
                                                  }else{
                                                      closeDialog();

                                                      // A failure reply with non-empty data shows that
                                                      // text; otherwise a generic retry message is shown.
                                                      if(baseDto != null && baseDto.data != null && !StringUtil.isEmpty(baseDto.data.toString())){
                                                          ToastUtil.show(shareIndentA, baseDto.data.toString());
                                                      }else {
                                                          ToastUtil.show(getActivity(), "晒单失败，请重试!");
                                                      }
                                                  }
                                              } else {
                                                  closeDialog();
                                                  ToastUtil.show(getActivity(), "晒单失败，请重试!");
                                              }
                                          }
                                      }, new Response.ErrorListener() {
                                          @Override
                                          public void onErrorResponse(VolleyError error) {
                                              ToastUtil.show(getActivity(), "网络访问失败，请重试!");
                                              closeDialog();
                                          }
                                      });
                                  } else {
                                      ToastUtil.show(getActivity(), "图片上传失败，请重试!");
                                      closeDialog();
                                  }
                              }
                          });

                     }else{
                          // Step one failed: no upload is started.
                          closeDialog();
                          if(mybaseDto != null && !StringUtil.isEmpty(mybaseDto.getData())) {
                              ToastUtil.show(getActivity(), mybaseDto.getData());//返回服务器通知
                          }else{
                              ToastUtil.show(getActivity(), "晒单失败!");
                          }
                      }
                      break;

                  case SUBMITIMAGE:

                      break;

              }


          }else{
               closeDialog();
          }

        }
    };

}
