/*
 * Binds episodes to poster tiles in a grid and pages more in as the user scrolls. The owning
 * screen supplies the first page and a three-argument callback, and each bound tile reports focus
 * with flag 0 and click with flag 1 through it. A scroll listener attached in the constructor asks
 * the OnLoadMoreListener for the next page once the last loaded tile is in view. The loading flag
 * blocks further requests until setLoaded clears it. insertData appends a page, while null entries
 * serve as loading placeholders that setLoaded strips.
 */
package com.garvolia.activity.series;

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
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.EpisodeModel;
import com.garvolia.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class EpisodeGridAdapter extends RecyclerView.Adapter<EpisodeGridAdapter.MovieListViewHolder> {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True while a page request or placeholder is pending; the scroll listener issues no request
     * while it is set.
     */
    private boolean loading = false;
    Context context;
    List<EpisodeModel> list;
    /**
     * Position of the last focused tile; rebinding that position requests focus again, so focus
     * comes back after the data set changes.
     */
    private int selected_id = 0;
    Function3<EpisodeModel, Integer, Integer, Unit> clickeListenerFunction;
    private int width = 0;
    private int height = 0;

    public List<EpisodeModel> getList() {
        return list;
    }

    public EpisodeGridAdapter(List<EpisodeModel> list, Context context, RecyclerView recyclerView, Function3<EpisodeModel, Integer, Integer, Unit> clickeListenerFunction) {
        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        // The page is copied so later appends never write into the caller's list.
        this.list = new ArrayList(list);
        lastItemViewDetector(recyclerView);
    }

    @Override
    public MovieListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vod, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final MovieListViewHolder holder, final int position) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        EpisodeModel vod = list.get(position);
        // Null entries are loading placeholders from setLoading and get no image, title or
        // listeners.
        if (vod == null) {
            return;
        }

        holder.movie_image.setScaleType(ImageView.ScaleType.FIT_XY);
        // M3U mode uses the stream icon; otherwise the episode info image is used when it is
        // non-empty, with the default series drawable as fallback.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            try {
                Glide.with(context).load(vod.getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(holder.movie_image);
            } catch (Exception ignored) {
                Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);
            }
        } else {
            if (vod.getEpisodeInfoModel() != null && vod.getEpisodeInfoModel().getMovie_image() != null && !vod.getEpisodeInfoModel().getMovie_image().equals("")) {
                Glide.with(context).load(vod.getEpisodeInfoModel().getMovie_image()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(holder.movie_image);
            } else {
                Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);
            }
        }

        holder.movie_title.setText(vod.getTitle());
        holder.itemView.setLongClickable(true);
        // Focused tiles show at full size with dark title text and others shrink to 95% with white
        // text; gaining focus also reports the tile to the owner with flag 0.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                clickeListenerFunction.invoke(vod, position, 0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Tile width is 70% of the screen width less 70dp, split across five columns, and height
        // is 1.35 times the width; on a 1920px screen where 70dp is 140px, width is (1344 - 140) /
        // 5 = 240 and height is 324.
        width = (int) ((FlixApp.SCREEN_WIDTH * 7.0f / 10.0f - Utils.dp2px(context, 70)) / 5.0f);
        height = (int) (width * 1.35);

        ViewGroup.LayoutParams layoutParams = holder.main_lay.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        holder.main_lay.setLayoutParams(layoutParams);

        holder.itemView.setOnClickListener(v -> {
                    clickeListenerFunction.invoke(vod, position, 1);
                }
        );

        if (position == selected_id)
            holder.itemView.requestFocus();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Clears the loading flag and removes null placeholders, notifying each removal.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * The start position is read after placeholders are removed and before the append, so the
     * inserted range begins at the old item count.
     */
    public void insertData(List<EpisodeModel> insertedData, boolean is_load_more) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = insertedData.size();
        setChannels(insertedData, is_load_more);
        if (is_load_more) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    private void setChannels(List<EpisodeModel> posts, boolean is_load_more) {
        if (is_load_more) {
            ArrayList copy = new ArrayList(posts);
            list.addAll(copy);
            notifyDataSetChanged();
        } else {
            list = new ArrayList<>(posts);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds a trailing null placeholder only when the list is non-empty, and marks loading so the
     * scroll listener waits.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Attaches the load-more listener only if the grid already has a GridLayoutManager; with any
     * other layout manager, paging never triggers.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int childCount = recyclerView.getLayoutManager().getChildCount();
                    layoutManager.findLastVisibleItemPosition();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // A request goes out only when the count is a whole number of pages and
                        // the first visible position plus the visible child count reaches the end;
                        // with pages of 50 and 100 items loaded, it asks for page 2.
                        if (getItemCount() % Constants.LOAD_MORE == 0 && (childCount + firstVisibleItemPosition) >= getItemCount()
                                && onLoadMoreListener != null) {
                            loading = true;
                            int next_page = getItemCount() / Constants.LOAD_MORE;
                            onLoadMoreListener.onLoadMore(next_page);
                        }
                    }
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page_no);
    }

    /**
     * Holds the tile's container, whose size is set at bind time, along with its title and poster
     * views.
     */
    class MovieListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout main_lay;
        private TextView movie_title;
        private RoundedImageView movie_image;
        private ImageView img_star;

        MovieListViewHolder(View view) {
            super(view);
            main_lay = view.findViewById(R.id.lay_main);
            movie_title = view.findViewById(R.id.movie_name);
            movie_image = view.findViewById(R.id.movie_image);
            img_star = view.findViewById(R.id.image_fav);
        }
    }
}
