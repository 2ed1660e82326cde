/*
 * Lists the purchase entries of one record, showing each entry's order time and buy count. Each
 * row's check button posts that row's order id to the lucky-number endpoint. A single handler
 * shared by all rows parses the reply and either shows a toast when no number exists or opens a
 * dialog listing the comma-separated numbers. The adapter's context must be an Activity for that
 * dialog.
 */
package com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB_InfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public List<RecordBean> addInfo;
    private Context mContext;

    public DB_InfoAdapter(Context context, List<RecordBean> addInfo) {
        inflater = LayoutInflater.from(context);
        this.addInfo = addInfo;
        mContext = context;
    }

    @Override
    public int getCount() {
        return addInfo != null ? addInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's current section converted to a long.
        return Long.valueOf(addInfo.get(position).getCurrentSection());
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Inti inti;
        if (view == null) {
            inti = new Inti();
            view = inflater.inflate(R.layout.item_db_info, null);
            inti.time = (TextView) view.findViewById(R.id.time);
            inti.number = (TextView) view.findViewById(R.id.number);
            inti.check_number = (TextView) view.findViewById(R.id.check_number);
            view.setTag(inti);
        } else {
            inti = (Inti) view.getTag();
        }
        RecordBean addInfoBean = addInfo.get(position);
        if (!StringUtil.isEmpty(addInfoBean.getOrderCreateStr())) {
            inti.time.setText(addInfoBean.getOrderCreateStr());
        } else {
            // The text is cleared explicitly so a recycled row does not keep the previous entry's
            // time.
            inti.time.setText("");
        }
        inti.number.setText(addInfoBean.getBuyCount() + "");

        inti.check_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply arrives asynchronously in the shared handler with request code 0; the
                // parameters come from getMap for this row's position.
                VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemLuckyNo_queryShopItemLuckyNoInfoByOrderId.do", getMap(position), handler, 0);
            }
        });
        return view;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the adapter, and it is
     * there that handleMessage shows toasts and dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                Log.v("msg.obj.toString()", "" + msg.obj.toString());
                MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                if (baseDto != null) {
                    // Null or empty data means there is no number yet, so only a toast is shown.
                    if (baseDto.getData() == null || baseDto.getData().equals("")) {
                        ToastUtil.show(mContext, "暂时没有最新号码");
                    } else {
                        String[] phone = null;
						try {
							// Splits on commas, for example "10001,10002" becomes two entries for
							// the dialog.
							phone = baseDto.getData().split(",");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If the split threw, the whole data string is shown as the single entry.
						if(phone == null){
							phone = new String[1];
							phone[0] = baseDto.getData();
						}

                        // The cast requires mContext to be an Activity.
                        LayoutUtil.showShopNumDialog((Activity) mContext, phone);
                    }
                }

            } else {
                // A null message or a null body falls back to ToastUtil's default message.
                ToastUtil.show(mContext);
            }
        }
    };

    /**
     * 用于查询幸运号码的请求参数
     */
    private Map<String, String> getMap(int posstion) {
        // Holds the single orderId parameter for the row at the given position.
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", addInfo.get(posstion).getOrderId()); //请求的查询参数
        return map;
    }

    class Inti {
        TextView time, number, check_number;
    }
}
