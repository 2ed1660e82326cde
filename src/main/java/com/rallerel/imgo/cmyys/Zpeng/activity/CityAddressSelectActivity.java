/*
 * Runs a three-step province, city and district picker shown as a dimmed window slightly smaller
 * than the screen, and returns the chosen names to the caller. CityUtils is given the handler
 * `hand`, and each level's region list arrives on it as the message object, which refills the
 * shared `regions` list and the adapter. A list tap records the choice in `city`, moves `current`
 * to the next level and asks CityUtils for that level's children. A tap on a tab header jumps back
 * to a level only if the levels above it are already chosen. Once all three tab labels hold real
 * names, `getContent` returns them with result code 100 and finishes.
 */
package com.rallerel.imgo.cmyys.Zpeng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.adapter.CityAdapter;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.City;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.MyRegion;
import com.rallerel.imgo.cmyys.Zpeng.sql.CityUtils;
import com.rallerel.imgo.cmyys.util.ToastUtil;

import java.util.ArrayList;

public class CityAddressSelectActivity extends Activity implements View.OnClickListener{

    public static final String TAG = "cityselectFragment";
    /**
     * Accumulates the chosen province, city and district names and codes. `onClick` reads its
     * codes to decide which tabs may be opened.
     */
    private City city;//记录地址
    private ArrayList<City> toCitys;//存入省市区三级的城市
    /**
     * Tab headers in the order province, city, district, filled in `viewInit` from the matching
     * entries of `ids`. Their text doubles as the completion check in `getContent`.
     */
    private TextView[] tvs = new TextView[3];
    private int[] ids = new int[]{R.id.rb_province,R.id.rb_city,R.id.rb_district};
    /**
     * Indexes into `tvs` and `ids`, also used as the values of `current`.
     */
    private static int PROVINCE = 0,CITY=1,DISTRICT=2;
    /**
     * `current` is the level whose list is shown and `last` is the tab currently highlighted. Both
     * start at 0, so the province tab is highlighted first.
     */
    int current,last;
    private LinearLayout ll_add;//存放联动城市三级地址
    private CityUtils util;//联动省市区的工具类
    /**
     * Always the list last delivered to the handler, so a list position maps straight to a region
     * here.
     */
    private ArrayList<MyRegion> regions;//当前级别的地址集合
    private ListView lv_city;//纵向的三级地址
    private CityAdapter adapter;//纵向三级地址的adapter用于填充纵向的listview

    @SuppressLint("HandlerLeak")
    Handler hand = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1://联动省
                    regions = (ArrayList<MyRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;
                case 2://联动市
                    regions = (ArrayList<MyRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;
                case 3://联动区
                    regions = (ArrayList<MyRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_city_select_view);
        setWidthAndHight();//设置透明度，宽窄，高低
        viewInit();
    }

    /**
     * 设置透明度，宽窄，高低
     */
    private void setWidthAndHight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.width = (int) (width - 200);
        p.height = (int) (height - 200);

        getWindow().setAttributes(p);
    }

    /**
     * Binds the tabs, creates the adapter and requests the province list. Any city already in
     * `toCitys` is drawn as a fixed-width red label in `ll_add`.
     */
    private void viewInit() {
        city = new City();
        if(toCitys == null)
        {
            toCitys = new ArrayList<City>();
        }

        for (int i = 0;i<tvs.length;i++)
        {
            tvs[i] = (TextView) findViewById(ids[i]);
            tvs[i].setOnClickListener(this);
        }

        ll_add = (LinearLayout) findViewById(R.id.ll_add);//用来填充该项目的控件
        // `hand` must already exist here, since the province request started on the next line
        // answers through it.
        util = new CityUtils(this,hand);
        util.initProvince();//初始化省的数据
        tvs[current].setBackgroundColor(0xff999999);
        lv_city = (ListView) findViewById(R.id.lv_city);
        regions = new ArrayList<MyRegion>();
        adapter = new CityAdapter(CityAddressSelectActivity.this);
        lv_city.setAdapter(adapter);

        for (int i =0;i<toCitys.size();i++)
        {
            TextView tv = new TextView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(100,ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);
            tv.setText(toCitys.get(i).getCity());
            tv.setTextColor(0xffff0000);
            ll_add.addView(tv);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list listener is attached in onStart, after `viewInit` has created `lv_city` in
        // onCreate.
        lv_city.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A province tap that differs from the stored one clears the city and district codes
            // and resets their labels to placeholders, so a stale city cannot complete the
            // selection. Choosing the same province keeps the earlier city. Either way the city
            // list for that province is loaded next.
            if(current == PROVINCE)//判断该处用户是否选完了省份，选完后获得相应的的城市集合
            {

                String newProvince = regions.get(position).getName();//选定新的省份名字
                if(!newProvince.equals(city.getProvince()))
                {
                    city.setProvince(newProvince);
                    tvs[0].setText(regions.get(position).getName());//设置省份名
                    city.setRegionId(regions.get(position).getId());
                    city.setProvinceCode(regions.get(position).getId());
                    city.setCityCode("");
                    city.setCity("");
                    city.setDistrictCode("");
                    tvs[1].setText("城市");//设置城市名
                    tvs[2].setText("县/区");//设置区县名

                }
                current = CITY;
                util.initCities(city.getProvinceCode());
            }
            else if (current == CITY)//判断该处用户是否选完了市，选完后获得相应的的区县集合
            {
                String newCity = regions.get(position).getName();
                if(!newCity.equals(city.getCity()))
                {

                    city.setCity(newCity);
                    tvs[1].setText(regions.get(position).getName());//设置城市名
                    city.setRegionId(regions.get(position).getId());
                    city.setCityCode(regions.get(position).getId());
                    city.setDistrictCode("");
                    tvs[2].setText("县/区 ");//设置区县名
                }
                util.initDistricts(city.getCityCode());
                current = DISTRICT;
            }
            else if (current == DISTRICT)
            {
                current = DISTRICT;
                city.setDistrictCode(regions.get(position).getId());//获得区的code
                city.setRegionId(regions.get(position).getId());
                city.setDistrict(regions.get(position).getName());//设置区县名
                tvs[2].setText(regions.get(position).getName());//设置区县名
                getContent();
            }
            // Moves the highlight from the previous tab to the new level. For example, a province
            // tap changes `current` from 0 to 1, whitens tab 0 and greys tab 1.
            tvs[last].setBackgroundColor(0xffffffff);
            tvs[current].setBackgroundColor(0xff888888);
            last = current;
        }
    };

    /**
     * Stops at the first tab still showing a placeholder label ("城市", "县/区" or "省"). Otherwise it
     * returns the three label texts as extras "province", "city" and "area" with result code 100
     * and closes.
     */
    private void getContent() {
        boolean result = true;
        for (TextView text:tvs) {
            String content = text.getText().toString().trim();
            if(content == null || content.equals("城市") || content.equals("县/区") || content.equals("省") )
            {
                return;
            }
        }
        if(result)
        {
            Intent intent = new Intent();
            intent.putExtra("province",tvs[0].getText().toString());
            intent.putExtra("city",tvs[1].getText().toString());
            intent.putExtra("area",tvs[2].getText().toString());
            setResult(100,intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Reopening the province tab is always allowed and reloads the province list.
        if(ids[0] == v.getId())//点击省份
        {
            current = 0;
            util.initProvince();//初始化省的数据
            tvs[last].setBackgroundColor(0xffffffff);
            tvs[current].setBackgroundColor(0xff888888);
            last = current;
        }
        else if (ids[1] == v.getId())
        {
            // The city tab needs a province code. Without one, only `current` is reset to 0 and a
            // toast is shown; the highlight stays where it was.
            if(city.getProvinceCode() != null && !city.getProvinceCode().equals(""))
            {
                util.initCities(city.getProvinceCode());
                current = 1;
                tvs[last].setBackgroundColor(0xffffffff);
                tvs[current].setBackgroundColor(0xff888888);
                last = current;
            }else//没选省份
            {
                current = 0;
                ToastUtil.show(this,"你还没有选择省级城市");
            }
        }
        else if (ids[2] == v.getId())//区
        {
            // The district tab needs both codes. When one is missing, the list falls back to the
            // nearest level that can be loaded (cities or provinces), but the highlight and `last`
            // are left unchanged.
            if(city.getProvinceCode() != null && !city.getProvinceCode().equals(""))
            {
                if(city.getCityCode() != null && !city.getCityCode().equals(""))
                {
                    current = 2;
                    util.initDistricts(city.getCityCode());
                    tvs[last].setBackgroundColor(0xffffffff);
                    tvs[current].setBackgroundColor(0xff888888);
                    last = current;
                }else//没选市
                {
                    ToastUtil.show(this,"你还没有选择市区城市");
                    current = 1;
                    util.initCities(city.getProvinceCode());
                }
            }else//没选省
            {
                ToastUtil.show(this,"你还没有选择市区城市");
                current = 0;
                util.initProvince();
            }
        }
    }
}
