/*
 * Serves PairActivity's device list to a ListView. It holds the very list the activity passed in,
 * not a copy, so the count and every row always follow that list's current contents and order.
 */
package com.solnerex.bingogame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * PairActivity's list: a row shows a device's name and address, and a tap on it hands the row's
 * position to PairActivity.onItemClick.
 */
public class CustomAdapter extends BaseAdapter {

    private PairActivity activity;
    /**
     * Shared with the activity, so a position handed to onItemClick indexes the same entry the row
     * was drawn from.
     */
    private ArrayList<DeviceModel> data;

    public CustomAdapter(PairActivity activity, ArrayList<DeviceModel> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a device only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because both texts and the click listener are
        // overwritten below.
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);

        DeviceModel device = data.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());

        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap reports the position the row shows now.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onItemClick(position);
            }
        });
        return row;
    }
}
