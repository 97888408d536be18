// Stand-in for the HListView library (a horizontal ListView), which no registry serves: it lays
// out every row of its adapter in one scrolling row; a row that takes focus is the selected one,
// a click on a row reports it, and the checked row is activated.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean itemsCanFocus;
    private int checked = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * Builds a view for every adapter row and never passes a recycled view, whereas the library
     * recycles views and creates only the visible rows.
     */
    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setFocusable(true);
            item.setActivated(i == checked);
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(this, v, position, adapter.getItemId(position));
            });
            item.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && onItemSelectedListener != null) onItemSelectedListener.onItemSelected(this, v, position, adapter.getItemId(position));
            });
            row.addView(item);
        }
    }

    public void setSelection(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            View item = row.getChildAt(position);
            if (itemsCanFocus) item.requestFocus();
            post(() -> scrollTo(item.getLeft(), 0));
        }
    }

    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            smoothScrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }

    public void setItemsCanFocus(boolean itemsCanFocus) {
        this.itemsCanFocus = itemsCanFocus;
    }

    /**
     * Works without any choice mode and marks the row only by activation; in the library, as in
     * ListView, this call does nothing while the choice mode is none.
     */
    public void setItemChecked(int position, boolean value) {
        checked = value ? position : (checked == position ? -1 : checked);
        for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setActivated(i == checked);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
