/*
 * Supplies side-menu entries to an AdapterView, showing each SideMenu name in a recycled text row
 * that turns bold while focused. setMenuData swaps the list and redraws, and selectItem records a
 * position and redraws.
 */
package com.garvolia.activity.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolia.R;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
    private LayoutInflater  layoutInflater;
    private TextView title;
    private int selected_pos;

    Context context;
    private List<SideMenu> datas;

    public MenuListAdapter(Context _context, List<SideMenu> _datas) {
        layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = _context;
        this.datas  = _datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so the text view is looked up and its focus listener set again on each
     * call; bold or normal then follows the focus of whichever entry the row shows. The title
     * field holds only the last row bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_category_list, parent, false);
        }
        title =  convertView.findViewById(R.id.categry_list_txt);
        title.setText(datas.get(position).getName());
        title.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ((TextView) v).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) v).setTypeface(null, Typeface.NORMAL);
            }
        });
        return convertView;
    }
    public void selectItem(int pos) {
        this.selected_pos = pos;
        notifyDataSetChanged();
    }

    /**
     * The caller's list is kept as given and the whole list redrawn.
     */
    public void setMenuData(List<SideMenu>  sideMenuList) {
        this.datas  = sideMenuList;
        notifyDataSetChanged();
    }
}
