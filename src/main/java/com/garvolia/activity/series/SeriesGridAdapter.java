/*
 * Shows series posters in a RecyclerView grid, sizes every cell from the screen width, and reports
 * focus and clicks through a three-argument callback: the model, its position, and 0 for focus or
 * 1 for a click. The adapter works on its own copy of the list. A null entry is a loading
 * placeholder: setLoading appends one, and setLoaded strips them before insertData appends the
 * next page. The loading flag is shared by the scroll listener and these methods, so only one page
 * request is made at a time until the caller delivers data.
 */
package com.garvolia.activity.series;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.models.SeriesModel;
import com.garvolia.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MovieListViewHolder> {
    Context context;
    List<SeriesModel> list;
    /**
     * True while a page request or placeholder is pending; the scroll listener asks for nothing
     * while it is set, and only setLoaded clears it.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Position of the last focused cell; binding that position again requests focus, so focus
     * returns to the same cell after a refresh.
     */
    private int selected_id = 0;
    private int width = 0;
    private int height = 0;
    Function3<SeriesModel,Integer, Integer, Unit> clickeListenerFunction;

    public SeriesGridAdapter(List<SeriesModel> list, Context context, RecyclerView recyclerView,Function3<SeriesModel,Integer, Integer, Unit> clickeListenerFunction) {
        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        // Copying the list lets later addAll and remove calls leave the caller's list untouched.
        this.list = new ArrayList<>(list);
        lastItemViewDetector(recyclerView);
    }

    public List<SeriesModel> getList() {
        return list;
    }

    public MovieListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
    }

    @SuppressLint({"SetTextI18n", "NewApi", "ResourceType"})
    @Override
    public void onBindViewHolder(MovieListViewHolder holder, final int position) {
        final SeriesModel model = list.get(position);
        // Null entries are loading placeholders, so their row keeps whatever the recycled view
        // already showed.
        if (model == null) {
            return;
        }

        if (model.getStream_icon() != null && !model.getStream_icon().equals("")) {
            Glide.with(context).load(model.getStream_icon())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(holder.movie_image);
        } else {
            Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);
        }
        if (model.isIs_favorite()) {
            holder.img_star.setVisibility(View.VISIBLE);
        } else {
            holder.img_star.setVisibility(View.GONE);
        }
        holder.movie_title.setText(model.getName());
        holder.itemView.setLongClickable(true);
        // A focused cell is drawn at full scale with a dark title and reported with action code 0;
        // a cell that loses focus shrinks to 95% and gets a white title.
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if (b) {
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                clickeListenerFunction.invoke(model,position,0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Cell width is five columns across 70% of the screen, less 70dp. For example, with a
        // 1920px screen and 70dp equal to 70px: (1344 − 70) / 5 = 254.8 → 254 wide, and 254 × 1.35
        // = 342.9 → 342 tall.
        width = (int) ((FlixApp.SCREEN_WIDTH * 7f / 10f - Utils.dp2px(context, 70)) / 5f);
        height = (int) (width * 1.35);
        ViewGroup.LayoutParams layoutParams = holder.main_lay.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            // The view has no layout params yet, so new ones are built with the computed size.
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        holder.main_lay.setLayoutParams(layoutParams);

        // A click reports the same model and position with action code 1.
        holder.itemView.setOnClickListener(view->{
            clickeListenerFunction.invoke(model,position,1);
        });

        if (position == selected_id) {
            holder.itemView.requestFocus();
        }
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setLoaded() {
        loading = false;
        // Removes each null placeholder and notifies the grid of every removal, so the rows stay
        // in step with the list.
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void insertData(List<SeriesModel> models, boolean is_load_mode) {
        setLoaded();
        // Read after the placeholders are gone and before the new models are appended, so it is
        // the index of the first inserted model.
        int positionStart = getItemCount();
        int itemCount = models.size();
        setChannels(models, is_load_mode);
        if (is_load_mode) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    private void setChannels(List<SeriesModel> channels, boolean is_load_mode) {
        // Load mode appends a page to the current list; any other mode replaces the list with a
        // copy of the given one.
        if (is_load_mode) {
            List<SeriesModel> models = new ArrayList<>(channels);
            this.list.addAll(models);
        } else {
            // In non-load mode a copy of the caller's list replaces the adapter's.
            list = new ArrayList<>(channels);
        }
        notifyDataSetChanged();
    }

    public void setLoading() {
        // Adds a trailing null placeholder only when items already exist, and marks loading so the
        // scroll listener stays quiet.
        if (getItemCount() != 0) {
            this.list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {

        // Paging is wired up only for a GridLayoutManager; with any other manager,
        // onLoadMoreListener is never called.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    layoutManager.findLastVisibleItemPosition();
                    // The end of the grid counts as reached when the first visible position plus
                    // the number of attached children meets or passes the item count.
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    // pages hold 50 items; a partial page means there is nothing more to load
                    if (!loading && getItemCount() % Constants.LOAD_MORE == 0 && (visibleItemCount + firstPos >= getItemCount())) {
                        if (onLoadMoreListener != null) {
                            loading = true;
                            // The next page index is the number of full pages already held; with
                            // 100 items and a page size of 50, page_index is 2.
                            int page_index = getItemCount() / Constants.LOAD_MORE;
                            onLoadMoreListener.onLoadMore(page_index);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the zero-based index of the page to fetch; the receiver should pass the results to
     * insertData in load mode.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page_index);
    }

    /**
     * Caches the poster, title, favorite star and sizing container from item_vod, so views are not
     * looked up again on each bind.
     */
    class MovieListViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView movie_image;
        private TextView movie_title;
        private ImageView img_star;
        private ConstraintLayout main_lay;


        MovieListViewHolder(View itemView) {
            super(itemView);
            main_lay=itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
        }
    }
}
