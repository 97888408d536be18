/*
 * Renders seasons as tiles in a RecyclerView grid and lets the screen append more of them page by
 * page. Binding sets each tile's image, name and size. Focus and click go to one three-argument
 * callback, with a flag of 0 for focus and 1 for click. A scroll listener, attached in the
 * constructor only when the RecyclerView already has a GridLayoutManager, asks the
 * OnLoadMoreListener for the next page when the last item is visible and the item count is a whole
 * multiple of Constants.LOAD_MORE. The loading flag blocks further requests until setLoaded is
 * called.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.models.SeasonModel;
import com.garvolia.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonGridAdapter extends RecyclerView.Adapter<SeasonGridAdapter.MovieListViewHolder> {

    /**
     * Called with the season, its position, and 0 for focus or 1 for click.
     */
    Function3<SeasonModel,Integer,Integer,Unit> clickeListenerFunction;
    Context context;
    List<SeasonModel> list;
    /**
     * True from a load-more request until setLoaded, so the scroll listener does not ask twice for
     * the same page.
     */
    private boolean loading = false;
    /**
     * Position of the last focused tile. A tile bound at that position requests focus again, so
     * focus survives rebinding. It starts at 0, so the first tile takes focus when bound.
     */
    private int selected_id = 0;

    private OnLoadMoreListener onLoadMoreListener;

    private int width = 0;
    private int height = 0;

    public SeasonGridAdapter(List<SeasonModel> list_new, Context context, RecyclerView recyclerView, Function3<SeasonModel,Integer,Integer, Unit> clickeListenerFunction) {
        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        // Copies the list, so later appends never alter the caller's list or a subList view of it.
        this.list = new ArrayList<>(list_new);
        lastItemViewDetector(recyclerView);
    }

    public List<SeasonModel> getList()
    {
        return list;
    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vod, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MovieListViewHolder movieListViewHolder, @SuppressLint("RecyclerView") final int pos) {
        final SeasonModel model = list.get(pos);
        // Null entries are the placeholders added by setLoading; they are left unbound.
        if (model == null) {
            return;
        }
        movieListViewHolder.movie_image.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty or missing icon skips the network request and loads the default series drawable
        // directly.
        if(model.getIcon()!=null && !model.getIcon().equals(""))
        {
            Glide.with(context)
                    .load(model.getIcon())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(movieListViewHolder.movie_image);
        }
        else
        {
            Glide.with(context)
                    .load(R.drawable.default_series)
                    .into(movieListViewHolder.movie_image);
        }

        movieListViewHolder.movie_title.setText(model.getName());

        movieListViewHolder.itemView.setLongClickable(true);

        movieListViewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                selected_id = pos;
                // The focused tile shows at full size with dark text; unfocused tiles shrink to
                // 95% with white text.
                movieListViewHolder.itemView.setScaleX(1.0f);
                movieListViewHolder.itemView.setScaleY(1.0f);
                clickeListenerFunction.invoke(model,pos,0);
                movieListViewHolder.movie_title.setTextColor(Color.parseColor("#333333"));
            }
            else
            {
                movieListViewHolder.itemView.setScaleX(0.95f);
                movieListViewHolder.itemView.setScaleY(0.95f);
                movieListViewHolder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Seven tenths of the screen width, minus 70 dp, split over five columns. On a 1920 px
        // screen where 70 dp is 70 px, (1344 − 70) / 5 gives 254 wide and 342 high.
        width = (int)((7f* FlixApp.SCREEN_WIDTH/10f-Utils.dp2px(context, 70)) / 5f);
        height  = (int) (width*1.35);

        ViewGroup.LayoutParams layoutParams = movieListViewHolder.main_lay.getLayoutParams();

        if(layoutParams != null)
        {
            layoutParams.width = width;
            layoutParams.height  = height;
        }
        else
        {
            layoutParams = new ViewGroup.LayoutParams(width,height);
        }
        movieListViewHolder.main_lay.setLayoutParams(layoutParams);

        movieListViewHolder.itemView.setOnClickListener(v -> {
            clickeListenerFunction.invoke(model,pos,1);
        });

        if(pos==selected_id)
        {
            movieListViewHolder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Clears the loading flag and drops any null placeholders added by setLoading.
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

    public void insertData(List<SeasonModel> newData, boolean is_load) {
        setLoaded();
        // The start position is read after placeholders are removed but before the append. With 2N
        // items and N new ones, the inserted range starts at 2N.
        int positionStart = getItemCount();
        int itemCount = newData.size();
        setChannels(newData,is_load);
        if (is_load) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    private void setChannels(List<SeasonModel> list_new, boolean is_load)
    {
        // is_load appends a copy of the page; otherwise the whole list is replaced by a copy.
        if(is_load) {
            List <SeasonModel> add_list = new ArrayList<>(list_new);
            list.addAll(add_list);
            notifyDataSetChanged();
        }
        else {
            list = new ArrayList<>(list_new);
            notifyDataSetChanged();
        }
    }

    public void setLoading() {
        // The placeholder is added only to a non-empty list, and it also sets the loading flag.
        if (getItemCount() != 0) {
            list.add(null);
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

    // Requests the next page of 50 once the last loaded row scrolls into view
    private void lastItemViewDetector(RecyclerView recyclerView) {
        // Without a GridLayoutManager at construction time no listener is added, and load-more
        // never fires.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    layoutManager.findLastVisibleItemPosition();
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    // A count that is not a multiple of the page size means the last page was
                    // partial, so nothing more is requested. firstVisiblePos plus the visible
                    // count reaching the item count means the last item is on screen.
                    if (!loading && (getItemCount() % Constants.LOAD_MORE == 0) && (visibleItemCount + firstVisiblePos) >= getItemCount()) {
                        if (onLoadMoreListener != null) {
                            loading = true;
                            // With 2N items loaded, next_page is 2, which is the third page.
                            int next_page = getItemCount() / Constants.LOAD_MORE;
                            onLoadMoreListener.onLoadMore(next_page);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the tile's container (resized in onBindViewHolder), title and image views, and the
     * favourite image.
     */
    class MovieListViewHolder extends RecyclerView.ViewHolder {
        private TextView movie_title;
        private RoundedImageView movie_image;
        private ConstraintLayout main_lay;
        private ImageView img_star;

        MovieListViewHolder(View view) {
            super(view);
            main_lay = view.findViewById(R.id.lay_main);
            movie_title = view.findViewById(R.id.movie_name);
            movie_image = view.findViewById(R.id.movie_image);
            img_star = view.findViewById(R.id.image_fav);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
