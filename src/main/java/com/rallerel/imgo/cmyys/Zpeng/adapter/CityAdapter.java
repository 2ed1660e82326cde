/*
 * Shows a list of regions, inflating city_item for each row and writing the region's name into it.
 * Callers fill the list through the ArrayAdapter add methods and call update to redraw.
 */
package com.rallerel.imgo.cmyys.Zpeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.MyRegion;

public class CityAdapter extends ArrayAdapter<MyRegion> {
    LayoutInflater inflater;

    public CityAdapter(Context con) {
        // Resource id 0 is passed because getView inflates its own layout rather than using
        // ArrayAdapter's default one.
        super(con, 0);
        inflater = LayoutInflater.from(con);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused.
        View view = inflater.inflate(R.layout.city_item, null);
        TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setText(getItem(position).getName());
        return view;
    }

    public void update() {
        notifyDataSetChanged();
    }
}
