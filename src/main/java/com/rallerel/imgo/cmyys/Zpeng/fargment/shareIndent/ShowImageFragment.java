/*
 * Shows one chosen image full-size and lets the user delete it or go back to the publish form.
 * getPosstion receives the index, stores it and shows that entry of ShareIndentActivity.bmp.
 * Delete removes the index from both bmp and drr and decrements max. Every button switches the
 * activity back to the "share" fragment with the title and confirm button restored, and only
 * delete passes true to setShowFragment.
 */
package com.rallerel.imgo.cmyys.Zpeng.fargment.shareIndent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.ShareIndentActivity;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;

public class ShowImageFragment extends BaseFragment{
    ImageView image;//上方滚动imageview
    private Button photo_bt_exit;//返回按钮
    private Button photo_bt_del;//删除按钮
    private Button photo_bt_enter;//确定按钮
    /**
     * Index into bmp and drr of the image on screen; it stays 0 until getPosstion is called.
     */
    private int posstion;//选中当页面

    private ShareIndentActivity shareIndentA;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_iamge, null);
        shareIndentA = (ShareIndentActivity)getActivity();
        getmyView(view);
        return view;
    }




    /**
     * 获得选择栏目
     */
    private void setCotent( int posstion) {
        // The index is stored even when it is -1 or the view is not built yet, and delete uses it.
        // The image is set only when the index is not -1 and the ImageView exists.
        this.posstion = posstion;
       if(posstion != -1 && image != null)
        image.setImageBitmap(ShareIndentActivity.bmp.get(posstion));
    }

    private void getmyView(View view){
        image = (ImageView) view.findViewById(R.id.image);
        photo_bt_exit = (Button) view.findViewById(R.id.photo_bt_exit);
        photo_bt_del = (Button) view.findViewById(R.id.photo_bt_del);
        photo_bt_enter = (Button) view.findViewById(R.id.photo_bt_enter);

        photo_bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(int) removes by index, so both lists lose the entry at posstion and stay
                // matched. For example, 4 images with posstion 1 leaves 3 in each.
                ShareIndentActivity.bmp.remove(posstion);
                ShareIndentActivity.drr.remove(posstion);
                ShareIndentActivity.max--;
                // Passes true here, while exit and confirm pass false.
                shareIndentA.setShowFragment("share",true);
                shareIndentA.setTitle("发布");
                shareIndentA.setShowConfirm(true);
            }
        });

        // Exit and confirm behave the same: they return to the form without changing anything.
        photo_bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIndentA.setShowFragment("share",false);
                shareIndentA.setTitle("发布");
                shareIndentA.setShowConfirm(true);
            }
        });

        photo_bt_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareIndentA.setShowFragment("share",false);
                shareIndentA.setTitle("发布");
                shareIndentA.setShowConfirm(true);
            }
        });

    }

    public void getPosstion(int posstion) {
      setCotent(posstion);
    }


}
