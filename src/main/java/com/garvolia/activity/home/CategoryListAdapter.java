/*
 * Backs the side category list. setStatus swaps in the categories of another section and clears
 * the highlight, and selectItem moves the highlight. getView draws each name and sets the
 * activated state on the selected row only.
 */
package com.garvolia.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolia.R;
import com.garvolia.models.CategoryModel;

import java.util.List;

/**
 * The categories of one section (status 0 live, 1 movies, 2 series) in the side list; M3U names
 * show the part after "!@#%".
 */
public class CategoryListAdapter extends BaseAdapter {
    private final Context context;
    private List<CategoryModel> categories;
    private int status;
    /**
     * -1 means no row is highlighted, since it never matches a position.
     */
    private int selected = -1;

    public CategoryListAdapter(Context context, List<CategoryModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setStatus(int status, List<CategoryModel> categories) {
        this.status = status;
        this.categories = categories;
        // Cleared because an index from the previous section would point at an unrelated category.
        selected = -1;
        notifyDataSetChanged();
    }

    public int getStatus() {
        return status;
    }

    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false);
        }
        // For "Group!@#%News" the row shows "News"; a name without the separator is shown whole.
        String name = categories.get(position).getName();
        ((TextView) convertView.findViewById(R.id.categry_list_txt)).setText(name.contains("!@#%") ? name.split("!@#%")[1] : name);
        // Set on every bind so a recycled row does not keep an old highlight.
        convertView.setActivated(position == selected);
        return convertView;
    }
}
