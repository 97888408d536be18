/*
 * Shows the seasons of one series picked from a series list. onCreate reads a list position and
 * either an "all series" flag or a category from the intent, and loads the matching series. It
 * finishes when the position is out of range or the entry is null. In M3U mode seasons come
 * straight from local storage; otherwise get_series_info is requested asynchronously and the
 * answer is turned into season and episode models. Both paths end in setAdapter, which shows the
 * seasons in a five-column paged grid where clicking a season with episodes opens EpisodeActivity.
 */
package com.garvolia.activity.series;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.Episode;
import com.garvolia.models.EpisodeInfoModel;
import com.garvolia.models.EpisodeModel;
import com.garvolia.models.InfoSerie;
import com.garvolia.models.Season;
import com.garvolia.models.SeasonModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.remote.RetroClass;
import com.garvolia.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeasonActivity extends AppCompatActivity {

    private RecyclerView season_grid;
    private SeasonGridAdapter adapter;
    /**
     * The click handler indexes this list with the grid position, so it must hold the same list
     * that was paged into the adapter.
     */
    private List<SeasonModel> seasonModelList = new ArrayList<>();
    /**
     * Index into the loaded series list chosen by the caller; defaults to 0 when the extra is
     * absent.
     */
    private int sub_pos = 0;
    private boolean is_all = false;
    private CategoryModel categoryModel;
    private TextView txt_name;
    private List<SeriesModel> seriesModels;
    private SeriesModel seriesModel;
    private ImageView movie_image;
    ProgressBar progressBar;
    ImageButton btn_back;
    /**
     * Filled from the chosen series before startGetSeries sends it to the server.
     */
    private String series_id = "";

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);

        // Both StrictMode policies only log violations; they do not stop the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectAll().penaltyLog();
        StrictMode.setVmPolicy(builder.build());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        progressBar = findViewById(R.id.progress_bar);

        movie_image = findViewById(R.id.movie_image);
        // The poster is a quarter of the screen width. On a 1920 px screen that is 480, and the
        // height becomes 672 (×1.4) when the view already has layout params, or 648 (×1.35)
        // otherwise.
        int width = (int) (FlixApp.SCREEN_WIDTH/4f);
        ViewGroup.LayoutParams layoutParams = movie_image.getLayoutParams();
        if(layoutParams!=null) {
            layoutParams.width = width;
            layoutParams.height = (int) (layoutParams.width * 1.4);
        }
        else {
            layoutParams = new ViewGroup.LayoutParams(width,(int) (width * 1.35));
        }
        movie_image.setLayoutParams(layoutParams);

        season_grid = findViewById(R.id.season_grid);
        txt_name = findViewById(R.id.txt_name);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v->{
            finish();
        });

        Intent intent = getIntent();
        sub_pos = intent.getIntExtra("sub_pos",0);
        is_all = intent.getBooleanExtra("is_all",false);
        // With is_all every stored series is listed and no category is read, so categoryModel
        // stays null.
        if(is_all)
        {
            seriesModels = GetRealmModels.getAllSeries(SeasonActivity.this);
        } else {
            categoryModel = (CategoryModel) intent.getSerializableExtra("category");
            seriesModels = GetRealmModels.getSeriesByCategory(SeasonActivity.this,
                                                    sharedPreferenceHelper.getSharedPreferenceISM3U(),
                                                    sharedPreferenceHelper.getSharedPreferenceSeriesOrder(),
                                                    categoryModel);
        }

        // A position past the last index (e.g. 5 in a five-item list, whose last index is 4)
        // closes the screen instead of throwing in get. An empty list also ends here, because
        // size()-1 is -1. The return stops the rest of onCreate from running.
        if(seriesModels == null || sub_pos > seriesModels.size()-1)
        {
            finish();
            return;
        }
        seriesModel = seriesModels.get(sub_pos);
        if(seriesModel == null)
        {
            finish();
            return;
        }
        series_id = seriesModel.getSeries_id();
        // If the request for the series icon throws, the default series drawable is loaded in its
        // place.
        try {
            Glide.with(SeasonActivity.this)
                    .load(seriesModel.getStream_icon())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(movie_image);
        }
        catch (Exception exception)
        {
            Glide.with(SeasonActivity.this)
                    .load(R.drawable.default_series)
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(movie_image);
        }
        ImageView image_background = findViewById(R.id.image_background);
        // The theme URL comes from shared preferences, with the bundled background as placeholder,
        // error image and fallback.
        try {
            Glide.with(this)
                    .load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(image_background);
        } catch (Exception e)
        {
            Glide.with(this)
                    .load(R.drawable.background)
                    .into(image_background);
        }
        // In M3U mode seasons are already stored locally, so the grid is built at once. Otherwise
        // the progress bar stays visible until the server request succeeds or fails.
        if(sharedPreferenceHelper.getSharedPreferenceISM3U())
        {
            txt_name.setText(seriesModel.getName());
            seasonModelList = GetRealmModels.getSeasonBySeries(SeasonActivity.this,seriesModel);
            setAdapter(seasonModelList);
        }
        else
        {
            // The title is prefixed with the series number, e.g. "3. " before the name.
            String idd = seriesModel.getNum()+". ";
            txt_name.setText(idd+seriesModel.getName());
            progressBar.setVisibility(View.VISIBLE);
            startGetSeries();
        }

        // Reapplies the window flags and also hides the navigation bar in immersive sticky mode.
        FullScreencall();
    }

    private void setAdapter(final List<SeasonModel> vodVos)
    {
        // The layout manager must be set before the adapter is built, because the adapter's
        // constructor attaches its load-more scroll listener only to a GridLayoutManager.
        season_grid.setLayoutManager(new GridLayoutManager(SeasonActivity.this,5));
        adapter = new SeasonGridAdapter(getSubList(vodVos,0),SeasonActivity.this,season_grid, (vodVo, position, is_clicked) -> {
            // is_clicked is 1 for a click; focus changes pass 0 and are ignored here.
            if(is_clicked == 1)
            {
                List<EpisodeModel> episodeModels = seasonModelList.get(position).getEpisodeModels();
                if(episodeModels !=null && episodeModels.size()>0) {
                    // Outside M3U mode the episodes exist only in memory, so they are written to
                    // shared preferences before EpisodeActivity starts; in M3U mode nothing is
                    // written.
                    if(!sharedPreferenceHelper.getSharedPreferenceISM3U())
                    {
                        sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(seasonModelList.get(position).getEpisodeModels());
                    }
                    Intent intent = new Intent(SeasonActivity.this, EpisodeActivity.class);
                    intent.putExtra("season_name",seasonModelList.get(position).getName());
                    intent.putExtra("series_name",seriesModel.getName());
                    startActivity(intent);
                } else
                {
                    Toasty.error(getApplicationContext(),wordModels.getNo_episode(),Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        });
        // current_page is the page index computed by the adapter. setLoaded clears its loading
        // flag so a later scroll can ask for another page.
        adapter.setOnLoadMoreListener( (current_page) -> {
            adapter.insertData(getSubList(vodVos, current_page), true);
            adapter.setLoaded();
        });
        season_grid.setAdapter(adapter);
    }

    // Pages of 50 seasons
    private List<SeasonModel> getSubList(List<SeasonModel> vodVos, int page_no) {
        // Returns page page_no of size Constants.LOAD_MORE: empty past the end, the tail for a
        // final partial page, otherwise a full slice. With page size N and 2.5N items, page 2
        // gives items 2N to the end and page 3 is empty. subList returns views, but the adapter
        // copies what it receives.
        if (vodVos.size() <= page_no * Constants.LOAD_MORE) {
            return new ArrayList<>();
        } else if(vodVos.size() <= (page_no +1) * Constants.LOAD_MORE)
        {
            return vodVos.subList(page_no * Constants.LOAD_MORE, vodVos.size());
        } else {
            return vodVos.subList(page_no * Constants.LOAD_MORE, (page_no + 1) * Constants.LOAD_MORE);
        }
    }

    private void startGetSeries()
    {
        // Credentials come from shared preferences and series_id from the chosen series. The
        // callback runs later, after onCreate has returned.
        Call<InfoSerie> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_series_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),series_id);
        call.enqueue(new Callback<InfoSerie>() {
            @Override
            public void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
                // Retrofit leaves the body null for non-success responses, so those are treated
                // like no episodes.
                if(response.body() != null)
                {
                    Log.e("response",response.body().toString());
                    getSeasonFromInfoSerie(response.body());
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SeasonActivity.this, "No Episodes", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InfoSerie> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SeasonActivity.this, "No Episodes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSeasonFromInfoSerie(InfoSerie infoSerie)
    {
        seasonModelList = new ArrayList<>();
        // Seasons are named by their order in this list (1, 2, 3 …), while their episodes are
        // looked up by the server's season number.
        List<Season> seasonList = infoSerie.getEpisodes().getListSerieDisp(infoSerie.getSeasons());
        for(int i=0;i<seasonList.size();i++)
        {
            Season season = seasonList.get(i);
            SeasonModel seasonModel = new SeasonModel(String.valueOf(i+1));
            seasonModel.setEpisodeModels(getEpisodesFromInfoSerie(infoSerie,season.getSeason_number()));
            seasonModelList.add(seasonModel);
        }

        progressBar.setVisibility(View.GONE);
        setAdapter(seasonModelList);
    }

    /**
     * Copies each episode's title, id (as stream id), container extension and image into a new
     * EpisodeModel, keeping the server's order.
     */
    private List<EpisodeModel> getEpisodesFromInfoSerie(InfoSerie infoSerie,int season_number)
    {
        List<EpisodeModel> episodeModels = new ArrayList<>();
        List<Episode> episodeList = infoSerie.getEpisodes().getEpisodesBySaison(season_number);
        for(int i=0;i<episodeList.size();i++)
        {
            Episode episode = episodeList.get(i);
            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setTitle(episode.getTitle());
            episodeModel.setStream_id(episode.getId());
            episodeModel.setContainer_extension(episode.getContainer_extension());
            EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel();
            episodeInfoModel.setMovie_image(episode.getInfo().getMovie_image());
            episodeModel.setEpisodeInfoModel(episodeInfoModel);
            episodeModels.add(episodeModel);
        }
        return episodeModels;
    }

    /**
     * Can be called again whenever the window needs the full-screen, keep-on and immersive flags
     * restored.
     */
    public void FullScreencall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
