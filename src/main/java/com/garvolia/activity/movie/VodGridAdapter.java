/*
 * Shows a list of MovieModel entries as a grid of poster tiles and asks for more pages while the
 * user scrolls. The adapter works on its own copy of the list, and a null entry in it stands for
 * the loading placeholder. When a GridLayoutManager is attached, a scroll listener fires
 * OnLoadMoreListener with a page number once the last item is visible. The caller should then call
 * setLoading, and later insertData, which clears the placeholder and the loading flag. Focus on a
 * tile invokes the callback with code 0 and a click invokes it with code 1.
 */
package com.garvolia.activity.movie;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.models.MovieModel;
import com.garvolia.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodGridAdapter extends RecyclerView.Adapter<VodGridAdapter.MovieListViewHolder> {

    List<MovieModel> list;
    Context context;
    /**
     * Blocks repeated load-more requests from the scroll listener; set when a request fires or a
     * placeholder is added, and cleared only by setLoaded, which insertData also calls.
     */
    private boolean loading = false;
    private VodGridAdapter.OnLoadMoreListener onLoadMoreListener;
    /**
     * Position of the most recently focused tile; on rebind that tile asks for focus again, so
     * focus survives list refreshes.
     */
    private int selected_id = 0;
    private int width = 0;
    private int height = 0;
    Function3<MovieModel, Integer, Integer, Unit> clickeListenerFunction;

    /**
     * Changes to the caller's list later are not seen, because the adapter keeps its own ArrayList
     * copy. The scroll listener is only attached if the RecyclerView already has a
     * GridLayoutManager at construction time.
     */
    public VodGridAdapter(List<MovieModel> list, Context context, final RecyclerView recycle_list, Function3<MovieModel, Integer, Integer, Unit> clickeListenerFunction) {
        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        this.list = new ArrayList<>(list);
        lastItemViewDetector(recycle_list);
    }

    /**
     * Returns the adapter's live list, including any null placeholder, not a copy.
     */
    public List<MovieModel> getList() {
        return list;
    }

    @NonNull
    @Override
    public VodGridAdapter.MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false);
        return new VodGridAdapter.MovieListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VodGridAdapter.MovieListViewHolder holder, final int position) {

        // A null entry is the loading placeholder added by setLoading; it is left unbound.
        final MovieModel movie = list.get(position);
        if (movie == null) {
            return;
        }

        // An icon URL that is null or empty falls back to the default background, so a recycled
        // tile never keeps an older poster.
        if (movie.getStream_icon() != null && !movie.getStream_icon().equals("")) {
            Glide.with(context).load(movie.getStream_icon())
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(holder.movie_image);
        } else {
            Glide.with(context)
                    .load(R.drawable.default_bg)
                    .into(holder.movie_image);
        }
        if (movie.isIs_favorite()) {
            holder.img_star.setVisibility(View.VISIBLE);
        } else {
            holder.img_star.setVisibility(View.GONE);
        }

        holder.movie_title.setText(movie.getName());

        holder.itemView.setLongClickable(true);

        //highlight the focused item and notify the listener
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);

                clickeListenerFunction.invoke(movie, position, 0);

                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        //set item view size from screen width
        width = (int) ((FlixApp.SCREEN_WIDTH * 7.0f / 10.0f - Utils.dp2px(context, 70)) / 5.0f);
        height = (int) ((width) * 1.35);

        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();

        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }

        holder.main_lay.setLayoutParams(params);

        holder.itemView.setOnClickListener(view -> {
            Unit unit = clickeListenerFunction.invoke(movie, position, 1);
        });
        //Last Seletected Item
        if (position == selected_id) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null loading placeholder when one is present.
        return (list == null) ? 0 : list.size();
    }

    class MovieListViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout main_lay;
        private RoundedImageView movie_image;
        private ImageView img_star;
        private TextView movie_title;

        MovieListViewHolder(View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
        }
    }

    /**
     * Drops the null placeholder and notifies its removal so the grid stops showing an empty
     * loading tile.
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

    public void insertData(List<MovieModel> items, boolean is_load_more) {

        // Placeholder removal comes first so positionStart points past the real items only; e.g.
        // 40 items plus a placeholder gives a start of 40, and 20 new items are announced at 40 to
        // 59.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        setChannels(items, is_load_more);
        if (is_load_more) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * Without load more, a copy of the caller's list replaces the adapter's list.
     */
    private void setChannels(List<MovieModel> items, boolean is_load_more) {
        if (is_load_more) {
            List<MovieModel> movies = new ArrayList<>(items);
            list.addAll(movies);
        } else {
            list = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }


    /**
     * Only used on a non-empty list; it appends a null entry at the end, which onBindViewHolder
     * leaves blank.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Empties the list but leaves the loading flag as it is.
     */
    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }


    public void setOnLoadMoreListener(VodGridAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    int visibleItemCount = layoutManager.getChildCount();
                    // A load is asked for only when the count is a whole number of pages and the
                    // last item is on screen. If LOAD_MORE were 20, 40 items would request page 2,
                    // while a short page such as 45 items stops further requests.
                    if (!loading && getItemCount() % Constants.LOAD_MORE == 0 && (visibleItemCount + firstVisibleItemPosition >= getItemCount())) {

                        if (onLoadMoreListener != null) {
                            loading = true;
                            int current_page = (getItemCount() / Constants.LOAD_MORE);

                            onLoadMoreListener.onLoadMore(current_page);
                        }
                    }
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }


}
