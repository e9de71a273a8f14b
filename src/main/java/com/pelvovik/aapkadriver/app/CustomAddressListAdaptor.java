/*
 * Adapts a list of FavAddress items to list_row views, showing each item's title and description
 * in two text fields. The caller's list reference is kept, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.pelvovik.aapkadriver.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovik.appkadriver.function.FavAddress;

import in.pelvovik.aapkadriver.R;

import java.util.List;

public class CustomAddressListAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<FavAddress> FavItems;

    public CustomAddressListAdaptor(Activity activity, List<FavAddress> FavItems) {
        this.activity = activity;
        this.FavItems = FavItems;
    }

    @Override
    public int getCount() {
        return  FavItems.size();
    }

    @Override
    public Object getItem(int location) {
        return FavItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the address itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The inflater is fetched on first use; recycled rows reuse convertView, and only new ones
        // are inflated.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);
        TextView shortadd = (TextView) convertView.findViewById(R.id.txtShortName);
        TextView fulladd = (TextView) convertView.findViewById(R.id.txtFullAddress);
        // getting Fav data for the row
        FavAddress m =  FavItems.get(position);
        // title

        shortadd.setText(m.getTitle());
        fulladd.setText(m.getDescription());

        return convertView;
    }

}
