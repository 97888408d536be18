/*
 * Runs the main home screen of a streaming player. A side list switches between a top-level menu
 * and live, movie or series category lists, beside either a home layout with a small preview
 * player or a paged five-column poster grid, plus a settings dialog whose entries open further
 * dialogs. Taps, remote keys and lifecycle callbacks steer a few shared fields: home_item_pos for
 * the visible layout, contentUri and menu_pos for what the preview plays, and category_pos and
 * sub_pos for the chosen category and grid cell. onResume picks what the preview plays, and
 * playSelectedItem wraps that URL in a one-item player fragment; tapping the same item again, or
 * the preview itself, opens the matching full-screen activity. Account flows call
 * FlixApp.instance.getJalriren(): a reload fetches fresh app info and then loads a playlist, and a
 * Play Billing purchase is consumed and then activates a device address on a worker thread.
 */
package com.garvolia.activity.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.activity.live.LiveActivity;
import com.garvolia.activity.live.LiveTVActivity;
import com.garvolia.activity.movie.MovieInfoActivity;
import com.garvolia.activity.movie.VideoPlayActivity;
import com.garvolia.activity.movie.VideoPlayTVActivity;
import com.garvolia.activity.movie.VodGridAdapter;
import com.garvolia.activity.net.GetEpgData;
import com.garvolia.activity.series.SeriesGridAdapter;
import com.garvolia.activity.series.SeriesInfoActivity;
import com.garvolia.apps.AppRater;
import com.garvolia.apps.CategoryType;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FirstServer;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.LoadingApp;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.dialog.AccountDlg;
import com.garvolia.dialog.ConnectionDlg;
import com.garvolia.dialog.HideCategoryDlg;
import com.garvolia.dialog.ParentControlDlg;
import com.garvolia.dialog.PinDlg;
import com.garvolia.dialog.ReloadDlg;
import com.garvolia.dialog.SamSungPayDlg;
import com.garvolia.dialog.SettingDlg;
import com.garvolia.dialog.SubtitleSettingDlg;
import com.garvolia.dialog.TimeFormatDlg;
import com.garvolia.models.AppInfoModel;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.AutoScrollViewPager;
import com.garvolia.utils.Utils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends LoadingApp, whose inherited goToLogin and reloadM3UData load a playlist and report back
 * through doNextTask. The activity is also its own click listener, Play Billing purchase listener
 * and EPG result listener, so these callbacks all share the fields below.
 */
public class HomeActivity extends LoadingApp implements View.OnClickListener, PurchasesUpdatedListener, GetEpgData.OnGetEpgResultsListener {
    /**
     * Starts as an unattached instance so releaseMediaPlayer can be called before any preview
     * exists; playSelectedItem replaces it with a new fragment for every preview.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    List<MediaItem> InitMediaItems = new ArrayList<>();
    /**
     * URL of the item in the preview, or empty when there is none. The home rows compare a tapped
     * item's URL with it to tell a first tap (start the preview) from a second tap on the same
     * item (open full screen).
     */
    String contentUri = "";
    /**
     * Localised UI strings; getHomeStringList replaces this with the words for the saved language
     * position, so it must run before any label is read.
     */
    WordModels wordModels = new WordModels();
    private RecyclerView home_recyclerview;
    private HomeListAdapter homeListAdapter;
    private RecyclerView movie_grid;
    private VodGridAdapter adapter;
    private RelativeLayout ly_surface;
    private ListView home_list;
    private Button btn_back, btn_search;
    private ProgressBar progressBar;
    private Spinner spinner;
    private ArrayAdapter<String> spinnerAdapter;
    List<String> selectedIds = new ArrayList<>();
    private boolean IS_NULL_RECENT = false;
    /**
     * Which right-hand layout is shown: 0 the home layout with the preview, 1 the movie grid, 2
     * the series grid. The sort spinner, onResume, onBackPressed and the key handler all branch on
     * it.
     */
    private int home_item_pos = 0;
    private List<MovieModel> movieModelList = new ArrayList<>();
    /**
     * Index of the order chosen in the grid spinner, shared by the movie and series grids.
     * showHomeLayout loads it from the stored order before setting the spinner, so the spinner's
     * first report matches and is ignored.
     */
    private int vod_oder_pos = 0;
    /**
     * Grid index of the poster last focused or opened; onResume redraws that cell and the D-pad
     * left handler uses it to find the first column.
     */
    private int sub_pos = 0;
    private CategoryListAdapter categoryListAdapter;
    private CategoryModel categoryModel;
    /**
     * Parallel arrays filled by showMultiSelection: entry i of category_names, category_ids and
     * checkedItems always describes the same category.
     */
    String[] category_ids;
    String[] category_names;
    private MenuListAdapter menuListAdapter;
    /**
     * Row of the chosen category in the side list; it is passed to the live screens and
     * re-selected when focus returns to the list.
     */
    int category_pos;
    private AutoScrollViewPager viewPager;
    private AutoScrollPagerAdapter autoScrollPagerAdapter;
    /**
     * Slider interval in milliseconds; initViews sets it to ten seconds before handing it to the
     * pager.
     */
    private static int AUTO_SCROLL_THRESHOLD_IN_MILLI = 5 * 1000;
    private BillingClient billingClient;
    private AppInfoModel appInfoModel;
    private MovieModel current_movie;
    List<String> settingDatas;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<SideMenu> list;
    private TabLayout tabs;
    private ImageView image_ad, rip_drop;
    private String[] spinnerString;
    /**
     * Set by the reload dialog so doNextTask knows the finished load came from a reload and must
     * store the new app info.
     */
    boolean is_reload = false;
    private TextView txt_category;
    private SeriesGridAdapter seriesGridAdapter;
    boolean[] checkedItems;
    boolean is_guide = false;
    private List<SeriesModel> seriesModelList = new ArrayList<>();
    /**
     * Scratch index shared by the single-choice dialogs: each seeds it from a stored value, row
     * taps overwrite it, and its OK button saves it.
     */
    int current_position = 0;
    /**
     * Kind of item in the preview: 0 a live channel, 1 a movie. Taps on the home rows and onResume
     * set it, and a tap on the preview surface reads it.
     */
    private int menu_pos=0;

    /**
     * Sets up the screen and wires the side-list and home-row listeners. Without stored app info
     * it shows a network error and finishes before any view is touched, because the menu labels,
     * slider and settings all read that model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // detectAll with penaltyLog only writes StrictMode violations, on the main thread and in
        // the VM, to the log; nothing is blocked or crashed.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll();
        StrictMode.setVmPolicy(builder.build());


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        if (appInfoModel == null) {
            Toasty.error(this, "Please check your network again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Must run before initViews: getHomeStringList loads wordModels, which initViews reads for
        // the back and search labels.
        list = getHomeStringList();
        initViews();
        categoryListAdapter = new CategoryListAdapter(this, new ArrayList<>());

        menuListAdapter = new MenuListAdapter(this, list);
        home_list.setAdapter(menuListAdapter);

        // The side list plays two roles. While the back button is hidden it shows the main menu,
        // and the row's SideMenu position, not its list index, picks the action. Choosing live,
        // movies or series swaps in the category list and shows the back button, so the next tap
        // takes the else branch.
        home_list.setOnItemClickListener((parent, view, position, id) -> {
            if (findViewById(R.id.btn_back).getVisibility() != View.VISIBLE) {
                SideMenu sideMenu = list.get(position);
                switch (sideMenu.getPosition()) {
                    case 0:
                        // Each media entry first checks that the store holds any items of that
                        // kind and stops with an error if not, so the category list never opens
                        // for an empty library.
                        if (GetRealmModels.getAllChannels(this).size() == 0) {
                            Toasty.error(this, wordModels.getNo_channels(), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            is_guide = false;
                            // Rebuilds FlixApp.live_categories_filter from the hidden-category
                            // setting before the adapter reads it, so categories hidden in
                            // settings are left out.
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), HomeActivity.this);
                            categoryListAdapter.setStatus(sideMenu.getPosition(), FlixApp.live_categories_filter);
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            break;
                        }
                    case 1:
                        if (GetRealmModels.getAllMovies(this).size() == 0) {
                            Toasty.error(this, wordModels.getNo_movies(), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), HomeActivity.this);
                            categoryListAdapter.setStatus(sideMenu.getPosition(), FlixApp.vod_categories_filter);
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            break;
                        }
                    case 2:
                        if (GetRealmModels.getAllSeries(this).size() == 0) {
                            Toasty.error(this, wordModels.getNo_series(), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), HomeActivity.this);
                            categoryListAdapter.setStatus(sideMenu.getPosition(), FlixApp.series_categories_filter);
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            break;
                        }
                    // getHomeStringList never creates positions 3 or 4; such a row would just be
                    // ignored.
                    case 3:
                        return;
                    case 4:
                        return;
                    case 5:
                        showSettingDlg();
                        return;
                    case 6:
                        showSamSungPayDlg();
                        return;
                    case 7:
                        ReloadDlg(null);
                        return;
                }
                // Reached only for positions 0 to 2, since every other case returns first. The
                // adapter status set above is what the category branch later reads.
                home_list.setAdapter(categoryListAdapter);
                home_list.performClick();
                findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

            } else {
                // Category branch: the adapter's status tells whether the tapped row is a live,
                // movie or series category.
                categoryModel = (CategoryModel) parent.getItemAtPosition(position);
                int type = categoryListAdapter.getStatus();
                switch (type) {
                    // Live categories open the full live screen at the category's first channel
                    // rather than a grid; an empty category only shows an error.
                    case 0:
                        category_pos = position;
                        if (GetRealmModels.getChannelByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), categoryModel).size() == 0) {
                            Toasty.error(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                        } else {
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            // A name containing "adult" or "xxx" in any letter case, such as "XXX
                            // Movies", asks for the parental PIN first; only a PIN matching the
                            // stored one, ignoring case, opens the channels, and a wrong one
                            // leaves the dialog open.
                            if (categoryModel.getName().toLowerCase().contains("adult")||categoryModel.getName().toLowerCase().contains("xxx")){
                                new PinDlg(HomeActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                    @Override
                                    public void OnYesClick(Dialog dialog, String pin_code) {
                                        if (!pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                            Toasty.error(HomeActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The preview is stopped and contentUri cleared before
                                        // leaving, so onResume starts a fresh preview on return.
                                        releaseMediaPlayer();
                                        contentUri = "";
                                        // Television devices get LiveTVActivity and others
                                        // LiveActivity, with the same extras: the category index,
                                        // channel 0 and is_full false.
                                        if (FlixApp.checkIsTelevision(HomeActivity.this)) {
                                            Intent intent = new Intent(HomeActivity.this, LiveTVActivity.class);
                                            intent.putExtra("category_pos", category_pos);
                                            intent.putExtra("channel_pos", 0);
                                            intent.putExtra("is_full", false);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(HomeActivity.this, LiveActivity.class);
                                            intent.putExtra("category_pos", category_pos);
                                            intent.putExtra("channel_pos", 0);
                                            intent.putExtra("is_full", false);
                                            startActivity(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void OnCancelClick(Dialog dialog, String pin_code) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }else {
                                releaseMediaPlayer();
                                contentUri = "";

                                if (FlixApp.checkIsTelevision(this)) {
                                    Intent intent = new Intent(this, LiveTVActivity.class);
                                    intent.putExtra("category_pos", category_pos);
                                    intent.putExtra("channel_pos", 0);
                                    intent.putExtra("is_full", false);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(this, LiveActivity.class);
                                    intent.putExtra("category_pos", category_pos);
                                    intent.putExtra("channel_pos", 0);
                                    intent.putExtra("is_full", false);
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    // Movie categories open the poster grid in this activity instead of another
                    // screen.
                    case 1:
                        if (GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel).size() == 0) {
                            Toasty.error(getBaseContext(), wordModels.getNo_movies(), Toast.LENGTH_LONG).show();
                        } else {
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            // Movie categories are guarded by id rather than name: only the
                            // category whose id equals Constants.xxx_vod_category_id asks for the
                            // PIN.
                            if (categoryModel.getId().equals(Constants.xxx_vod_category_id)) {

                                new PinDlg(HomeActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                                    @Override
                                    public void OnYesClick(Dialog dialog, String pin_code) {
                                        // A wrong PIN shows an error and leaves the dialog open
                                        // for another try; only a match dismisses it and loads the
                                        // grid.
                                        if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                                            dialog.dismiss();
                                            category_pos = position;
                                            categoryListAdapter.selectItem(category_pos);
                                            releaseMediaPlayer();
                                            contentUri = "";
                                            // movieModelList must be filled, in the stored order,
                                            // before showHomeLayout(1) pages it into the grid.
                                            movieModelList = GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
                                            showHomeLayout(1);
                                            // Hiding the preview surface marks the grid as open;
                                            // the back button checks this to decide whether to
                                            // restore the home layout.
                                            ly_surface.setVisibility(View.GONE);
                                            findViewById(R.id.movie_image).setVisibility(View.VISIBLE);
                                        } else {
                                            Toasty.error(HomeActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void OnCancelClick(Dialog dialog, String pin_code) {
                                        dialog.dismiss();

                                    }
                                }).show();
                            } else {
                                category_pos = position;
                                categoryListAdapter.selectItem(category_pos);
                                releaseMediaPlayer();
                                contentUri = "";
                                movieModelList = GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
                                showHomeLayout(1);
                                ly_surface.setVisibility(View.GONE);
                                findViewById(R.id.movie_image).setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Series categories have no PIN check; a non-empty category loads
                    // seriesModelList and shows the series grid the same way.
                    case 2:
                        if (GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel).size() == 0) {
                            Toasty.error(getBaseContext(), wordModels.getNo_series(), Toast.LENGTH_LONG).show();
                        } else {
                            category_pos = position;
                            categoryListAdapter.selectItem(category_pos);
                            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                            releaseMediaPlayer();
                            contentUri = "";
                            seriesModelList = GetRealmModels.getSeriesByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel);
                            showHomeLayout(2);
                            ly_surface.setVisibility(View.GONE);
                            findViewById(R.id.movie_image).setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

        });

        // Callback for the home rows of channels and movies. The first tap on an item stores its
        // URL in contentUri and starts it in the preview; a tap on the item already previewing
        // opens its full-screen player. menu_pos records the row kind for the preview-tap handler.
        homeListAdapter = new HomeListAdapter(this, IS_NULL_RECENT, (categoryPos, itemPos, epgChannel, movieModel, seriesModel) -> {
            menu_pos = categoryPos;
            switch (categoryPos) {
                case 0:
                    // Rebuilds the channel URL from the stored credentials and M3U flag and
                    // compares it with the preview URL; equal means the channel tapped is the one
                    // already playing.
                    if (contentUri.equals(Constants.getLiveChannelUrl(epgChannel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U()))) {

                        contentUri = "";
                        releaseMediaPlayer();

                        if (FlixApp.checkIsTelevision(this)) {
                            Intent intent = new Intent(this, LiveTVActivity.class);
                            intent.putExtra("category_pos", 0);
                            // Category 0 with the channel's index from getFavItemPos, which falls
                            // back to 0 when the channel is not among the favourites.
                            intent.putExtra("channel_pos", getFavItemPos(epgChannel));
                            intent.putExtra("is_full", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, LiveActivity.class);
                            intent.putExtra("category_pos", 0);
                            intent.putExtra("channel_pos", getFavItemPos(epgChannel));
                            intent.putExtra("is_full", true);
                            startActivity(intent);
                        }

                        break;
                    } else {
                        contentUri = Constants.getLiveChannelUrl(epgChannel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                        // Records the channel as recent before previewing it, so onResume can pick
                        // it for the preview later.
                        GetRealmModels.setRecentChannels(HomeActivity.this, epgChannel.getStream_id());
                        playSelectedItem();
                        break;
                    }
                case 1:
                    // Movie URLs are compared ignoring case, unlike the exact comparison for
                    // channels above.
                    if (contentUri.equalsIgnoreCase(Constants.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U()))) {

                        contentUri = "";
                        releaseMediaPlayer();
                        if (FlixApp.checkIsTelevision(this)) {
                            Intent intent = new Intent(this, VideoPlayTVActivity.class);
                            // The player gets the movie's index in the whole movie list with
                            // is_all true, rather than an index within one category.
                            intent.putExtra("movie_pos", getMoviePos(GetRealmModels.getAllMovies(this), movieModel));
                            intent.putExtra("description", "");
                            intent.putExtra("is_all", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, VideoPlayActivity.class);
                            intent.putExtra("movie_pos", getMoviePos(GetRealmModels.getAllMovies(this), movieModel));
                            intent.putExtra("description", "");
                            intent.putExtra("is_all", true);
                            startActivity(intent);
                        }

                        break;
                    } else {
                        // Remembered so a later tap on the preview surface can open this movie
                        // full screen.
                        current_movie=movieModel;
                        GetRealmModels.setRecentMovies(HomeActivity.this, movieModel.getStream_id());
                        contentUri = Constants.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                        // The old preview is released before playSelectedItem replaces its
                        // fragment.
                        releaseMediaPlayer();
                        playSelectedItem();
                        break;
                    }
            }
            // The callback must return a value; null is returned for every case.
            return null;
        });
        home_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        home_recyclerview.setAdapter(homeListAdapter);
        // Starts on the home layout; case 0 of showHomeLayout only changes visibility, so
        // categoryModel may still be null here.
        showHomeLayout(0);
        ChangeTheme();

        FullSceenCall();

        // The rating prompt is offered only off television devices.
        if (!FlixApp.checkIsTelevision(this)) {
            AppRate(false);
        }

        // Focus starts on the side list so a remote can navigate at once.
        home_list.requestFocus();
    }


    /**
     * Builds the main menu and reloads wordModels for the saved language. Each SideMenu carries a
     * fixed action code that the menu click handler switches on; codes 3 and 4 are not created.
     * Example: when Utils.isFireTV() or FlixApp.isAmazon() is true the codes are 0, 1, 2, 5, 7,
     * otherwise 0, 1, 2, 5, 6, 7.
     */
    private List<SideMenu> getHomeStringList() {
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        List<SideMenu> movieModelList = new ArrayList<>();
        movieModelList.add(new SideMenu(wordModels.getLive_tv(), 0));
        movieModelList.add(new SideMenu(wordModels.getMovies(), 1));
        movieModelList.add(new SideMenu(wordModels.getSeries(), 2));
        movieModelList.add(new SideMenu(wordModels.getSettings(), 5));

        if (!Utils.isFireTV()&&!FlixApp.isAmazon()) {
            movieModelList.add(new SideMenu("Pay for SamSung and LG", 6));
        }

        movieModelList.add(new SideMenu(wordModels.getRefresh_playlist(), 7));
        return movieModelList;
    }

    /**
     * Builds the settings labels in the order the settings callback expects. When the purchase
     * entry is present it sits first and pushes every other index down by one, which
     * showSettingDlg undoes by decrementing the tapped position.
     */
    private List<String> getSettingStringList() {
        List<String> movieModelList = new ArrayList<>();

        if (!Utils.isFireTV()&&!FlixApp.isAmazon()) {
            if (appInfoModel.getIs_trial() == 1) {
                movieModelList.add("Buy for 7.99EUR");
            }
        }
        movieModelList.add(wordModels.getUser_account());
        movieModelList.add(wordModels.getParent_control());
        movieModelList.add(wordModels.getExternal_player());
        movieModelList.add(wordModels.getHide_live_category());
        movieModelList.add(wordModels.getHide_vod_category());
        movieModelList.add(wordModels.getHide_series_category());
        movieModelList.add(wordModels.getChange_theme());
        movieModelList.add(wordModels.getChange_playlist());
        movieModelList.add(wordModels.getSubtitle_settings());
        movieModelList.add(wordModels.getTime_format());
        movieModelList.add(wordModels.getLive_sort());
        movieModelList.add(wordModels.getChange_language());
        movieModelList.add(wordModels.getDelete_cache());
        // The boot label names the toggle a tap performs: "Boot Off" while the stored auto
        // position is 1, since a tap then sets it to 0.
        if (sharedPreferenceHelper.getSharedPreferenceAutoPosition() == 1) {
            movieModelList.add("Boot Off");
        } else {
            movieModelList.add("Boot On");
        }

        // The rate entry is added last and only off television, so the callback's last case exists
        // only there.
        if (!FlixApp.checkIsTelevision(this)) {
            movieModelList.add(wordModels.getRate_us());
        }
        return movieModelList;
    }

    /**
     * Builds a new billing client with this activity as purchase listener and connects it. A
     * successful setup queries the product and opens the purchase flow; a dropped connection calls
     * this method again, which builds and connects a fresh client.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is the billing library's OK code; any other setup result does
                // nothing.
                if (billingResult.getResponseCode() == 0) {
                    getProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setUpBillingClient();
            }
        };

        billingClient.startConnection(stateListener);
    }

    /**
     * Handles purchase results. Only an OK result with a non-null list is processed; each
     * PURCHASED purchase not yet acknowledged is consumed, and a successful consume activates a
     * device address. Pending or already acknowledged purchases are left untouched.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                        // The address activated is the one stored by CheckMacAddress when its flag
                        // is set, otherwise the device's own stored address.
                        ConsumeResponseListener listener = (billingResult1, outToken) -> {
                            if (billingResult1.getResponseCode() == 0) {
                                String macAddress = sharedPreferenceHelper.getSharedPreferenceIsSamsung() ? sharedPreferenceHelper.getSharedPreferenceSamSungAddress() : sharedPreferenceHelper.getSharedPreferenceMacAddress();
                                // activateMacAddress makes a network call, so it runs on a new
                                // thread and posts its toasts back with runOnUiThread.
                                new Thread(() -> activateMacAddress(macAddress)).start();
                            }
                        };
                        billingClient.consumeAsync(consumeParams, listener);
                    }
                }
            }
        }
    }

    /**
     * Queries the single in-app product "flix_player1" and launches the purchase flow for the
     * first details returned. An error code or a null or empty list shows a not-found toast
     * instead.
     */
    private void getProductDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("flix_player1");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        HomeActivity activity = HomeActivity.this;
        // The activity was captured in a local before this call so the callback can pass it to
        // launchBillingFlow.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                SkuDetails skuDetails = skuDetailsList.get(0);

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(activity, flowParams);
            } else {
                Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Billing starts only when neither Utils.isFireTV() nor FlixApp.isAmazon() is true; otherwise
     * this does nothing.
     */
    private void startGooglePay() {
        if (!Utils.isFireTV()&&!FlixApp.isAmazon()) {
            setUpBillingClient();
        }
    }

    /**
     * Offers the rating prompt through AppRater. At launch it is skipped once the "dontshowagain"
     * flag in the "serveripdetails" preferences is set, while a request from settings (is_setting
     * true) always reaches AppRater.
     */
    private void AppRate(boolean is_setting) {

        SharedPreferences sharedPref = getSharedPreferences("serveripdetails", Activity.MODE_PRIVATE);
        Boolean dontshow = sharedPref.getBoolean("dontshowagain", false);

        if (!dontshow) {
            AppRater.app_launched(this, is_setting);
        } else {
            if (is_setting) {
                AppRater.app_launched(this, is_setting);
            }
        }
    }


    /**
     * Reapplies full screen, keep-screen-on and sticky immersive mode; onCreate, onResume and the
     * exit dialog's No button call it again, since dialogs and other screens can bring the system
     * bars back.
     */
    public void FullSceenCall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Replaces whatever is in the preview container with the given fragment; commit schedules the
     * transaction rather than running it immediately.
     */
    private void loadFragment(final Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Linear search of the favourite channels by name, ignoring case; returns the first match's
     * index, or 0 when there is none. Example: favourites [News, Sport] and a channel named
     * "sport" give 1.
     */
    private int getFavItemPos(EPGChannel epgChannel) {
        for (int i = 0; i < GetRealmModels.getFavChannels(this).size(); i++) {
            if (epgChannel.getName().equalsIgnoreCase(GetRealmModels.getFavChannels(this).get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Switches the right-hand area and records the choice in home_item_pos. For 1 and 2 it hides
     * the home layout, fills the spinner with the same five order labels, selects the stored movie
     * or series order and builds the grid from movieModelList or seriesModelList, so those lists
     * and categoryModel must be set first.
     */
    private void showHomeLayout(int position) {
        home_item_pos = position;

        switch (position) {
            case 1:
                findViewById(R.id.ly_home).setVisibility(View.GONE);
                findViewById(R.id.ly_movie).setVisibility(View.VISIBLE);
                spinnerString = new String[]{wordModels.getOrder_by_number(), wordModels.getOrder_by_added(), wordModels.getOrder_by_rating(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.item_season_spinner, R.id.spinner_list_txt, spinnerString);
                spinner.setAdapter(spinnerAdapter);
                // vod_oder_pos is updated before setSelection so the spinner's listener sees an
                // unchanged position and does not reload the grid.
                vod_oder_pos = sharedPreferenceHelper.getSharedPreferenceVodOrder();
                spinner.setSelection(vod_oder_pos);
                setAdapter(movieModelList);

                // A name holding the "!@#%" marker shows only the second piece after splitting on
                // it: "12!@#%Sports" shows "Sports".
                if (categoryModel.getName().contains("!@#%")) {
                    txt_category.setText(categoryModel.getName().split("!@#%")[1]);
                } else {
                    txt_category.setText(categoryModel.getName());
                }
                break;

            case 2:
                findViewById(R.id.ly_home).setVisibility(View.GONE);
                findViewById(R.id.ly_movie).setVisibility(View.VISIBLE);
                spinnerString = new String[]{wordModels.getOrder_by_number(), wordModels.getOrder_by_added(), wordModels.getOrder_by_rating(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.item_season_spinner, R.id.spinner_list_txt, spinnerString);
                spinner.setAdapter(spinnerAdapter);
                vod_oder_pos = sharedPreferenceHelper.getSharedPreferenceSeriesOrder();
                spinner.setSelection(vod_oder_pos);
                setSeriesAdapter(seriesModelList);

                if (categoryModel.getName().contains("!@#%")) {
                    txt_category.setText(categoryModel.getName().split("!@#%")[1]);
                } else {
                    txt_category.setText(categoryModel.getName());
                }
                break;

            // Case 0 only swaps visibility back; the grid adapter and lists stay as they were.
            case 0:
                findViewById(R.id.ly_home).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_movie).setVisibility(View.GONE);
                break;

        }

    }


    /**
     * Looks up views and sets listeners. It reads labels from wordModels and the slider list from
     * appInfoModel, so both must be loaded first.
     */
    private void initViews() {

        progressBar = findViewById(R.id.progress_bar);
        home_list = findViewById(R.id.home_list);

        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        // Search stays hidden until a media menu entry is chosen.
        btn_search.setVisibility(View.GONE);
        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        image_ad = findViewById(R.id.image_ad);

        home_recyclerview = findViewById(R.id.main_recyclerview);


        // Overrides the field's five-second default before the pager interval is set below.
        AUTO_SCROLL_THRESHOLD_IN_MILLI = 10 * 1000;
        autoScrollPagerAdapter = new AutoScrollPagerAdapter(getSupportFragmentManager(), viewPager, appInfoModel);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(autoScrollPagerAdapter);
        // With exactly one slider entry its image is also loaded into image_ad, falling back to
        // the app icon if the load fails.
        if (appInfoModel.getSlider() != null && appInfoModel.getSlider().size() == 1) {
            Glide.with(this).load(appInfoModel.getSlider().get(0).getImageurl()).error(R.drawable.icon).into(image_ad);
        }

        // The pager moves every AUTO_SCROLL_THRESHOLD_IN_MILLI milliseconds and, with cycling on,
        // wraps back to the first page.
        viewPager.startAutoScroll();
        viewPager.setInterval(AUTO_SCROLL_THRESHOLD_IN_MILLI);
        viewPager.setCycle(true);


        txt_category = findViewById(R.id.txt_category);
        movie_grid = findViewById(R.id.movie_grid);

        // Grid cells have a fixed size and up to 12 off-screen item views are kept for reuse.
        movie_grid.setHasFixedSize(true);
        movie_grid.setItemViewCacheSize(12);
        movie_grid.setDrawingCacheEnabled(true);
        movie_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        spinner = findViewById(R.id.spinner);

        // Applies a new sort order: depending on home_item_pos it stores the movie or series
        // order, re-queries the current category in that order and replaces the grid's data.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The spinner also reports the stored order when it is first laid out; only a new
                // choice reloads the grid, so the first page of 50 stays as it was built.
                if (pos == vod_oder_pos) return;
                vod_oder_pos = pos;
                // On the home layout neither branch runs, so a selection there is only remembered
                // in vod_oder_pos.
                if (home_item_pos == 1) {
                    sharedPreferenceHelper.setSharedPreferenceVodOrder(vod_oder_pos);
                    movieModelList = GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
                    adapter.insertData(movieModelList, false);
                } else if (home_item_pos == 2) {
                    sharedPreferenceHelper.setSharedPreferenceSeriesOrder(vod_oder_pos);
                    seriesGridAdapter.insertData(GetRealmModels.getSeriesByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // The drop-down arrow opens the same spinner.
        rip_drop = findViewById(R.id.rip_drop);
        rip_drop.setOnClickListener(v -> {
            spinner.performClick();
        });
    }

    /**
     * Stopping, pausing and leaving by the home key all release the preview player so nothing
     * keeps playing off screen; onResume starts a new preview when the home layout returns.
     */
    @Override
    protected void onStop() {
        releaseMediaPlayer();
        super.onStop();
    }

    @Override
    protected void onPause() {
        releaseMediaPlayer();
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }

    /**
     * Builds the series grid with five columns from the first page of the list. A focus report
     * (is_clicked 0) only records the cell index; a click (is_clicked 1) opens SeriesInfoActivity
     * with that index, the current category and is_all false.
     */
    private void setSeriesAdapter(final List<SeriesModel> vodVos) {

        movie_grid.setLayoutManager(new GridLayoutManager(this, 5));

        seriesGridAdapter = new SeriesGridAdapter(getSeriesSubList(vodVos, 0), this, movie_grid, (vodVo, position, is_clicked) -> {

            if (is_clicked == 0) {
                sub_pos = position;
            } else if (is_clicked == 1) {
                sub_pos = position;
                Intent intent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
                intent.putExtra("sub_pos", sub_pos);
                intent.putExtra("is_all", false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categoryModel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return null;
        });


        // Each load-more request appends the next page of the list captured here, then calls
        // setLoaded on the adapter.
        seriesGridAdapter.setOnLoadMoreListener(current_page -> {
            seriesGridAdapter.insertData(getSeriesSubList(vodVos, current_page), true);
            seriesGridAdapter.setLoaded();
        });

        movie_grid.setAdapter(seriesGridAdapter);


    }

    /**
     * Movie counterpart of setSeriesAdapter: same five-column paging and focus handling, but a
     * click opens MovieInfoActivity with the category and the index as movie_pos.
     */
    private void setAdapter(final List<MovieModel> vodVos) {

        movie_grid.setLayoutManager(new GridLayoutManager(this, 5));

        adapter = new VodGridAdapter(getSubList(vodVos, 0), this, movie_grid, (vodVo, position, is_clicked) -> {

            if (is_clicked == 0) {
                sub_pos = position;
            } else if (is_clicked == 1) {
                sub_pos = position;
                Intent intent = new Intent(HomeActivity.this, MovieInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categoryModel);
                intent.putExtras(bundle);

                intent.putExtra("movie_pos", sub_pos);
                intent.putExtra("is_all", false);
                startActivity(intent);


            }
            return null;
        });


        adapter.setOnLoadMoreListener(current_page -> {

            adapter.insertData(getSubList(vodVos, current_page), true);
            adapter.setLoaded();
        });

        movie_grid.setAdapter(adapter);
    }


    /**
     * Returns page page_no of Constants.LOAD_MORE items as a subList view over vodVos, or a new
     * empty list once the page would start at or past the end. Example with a page size of 50 and
     * 120 movies: page 0 is items 0 to 49, page 1 is 50 to 99, page 2 the last 20, page 3 empty.
     */
    private List<MovieModel> getSubList(final List<MovieModel> vodVos, final int page_no) {
        if (vodVos.size() <= Constants.LOAD_MORE * page_no) {
            return new ArrayList<>();
        }
        if (vodVos.size() <= Constants.LOAD_MORE * (page_no + 1)) {
            return vodVos.subList(Constants.LOAD_MORE * page_no, vodVos.size());
        }
        return vodVos.subList(Constants.LOAD_MORE * page_no, Constants.LOAD_MORE * (page_no + 1));
    }

    /**
     * Series version of getSubList with the same paging rules.
     */
    private List<SeriesModel> getSeriesSubList(final List<SeriesModel> vodVos, final int page_no) {
        if (vodVos.size() <= Constants.LOAD_MORE * page_no) {
            return new ArrayList<>();
        }
        if (vodVos.size() <= Constants.LOAD_MORE * (page_no + 1)) {
            return vodVos.subList(Constants.LOAD_MORE * page_no, vodVos.size());
        }
        return vodVos.subList(Constants.LOAD_MORE * page_no, Constants.LOAD_MORE * (page_no + 1));
    }

    /**
     * Starts a preview of contentUri in a new player fragment that takes the place of the old one.
     * A null or empty URL plays nothing and leaves contentUri as "".
     */
    private void playSelectedItem() {
        if (contentUri != null && !contentUri.isEmpty()) {
            InitMediaItems = new ArrayList<>();

            // The stream type is inferred from the URL, for example a .m3u8 path gives HLS, and
            // mapped to an adaptive MIME type; other URLs get no MIME type from this call.
            String mimeType = Util.getAdaptiveMimeTypeForContentType(
                    Util.inferContentType(
                            Uri.parse(contentUri), ""));
            MediaItem.Builder builder = new MediaItem.Builder();
            builder.setUri(Uri.parse(contentUri))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                    .setMimeType(mimeType);
            MediaItem mediaItem = builder.build();
            InitMediaItems.add(mediaItem);

            // A new fragment is built from a one-item list with a fixed title, so each preview
            // starts from scratch.
            exoPlayerFragment = ExtendExoplayerFragment.newInstance(InitMediaItems, this);
            loadFragment(exoPlayerFragment);
        } else {
            contentUri = "";
        }

    }


    /**
     * Delegates to whatever fragment is current, which is why the field is never left null.
     */
    final void releaseMediaPlayer() {
        exoPlayerFragment.releaseMediaPlayer();
    }

    /**
     * Handles the back button, the search button and taps on the preview surface.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns the side list to the main menu and hides back, search and the grid
            // image.
            case R.id.btn_back:
                home_list.setAdapter(menuListAdapter);
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                findViewById(R.id.btn_search).setVisibility(View.GONE);
                findViewById(R.id.movie_image).setVisibility(View.GONE);

                // A hidden preview surface means a grid is showing: the home layout is restored
                // and onResume is called directly to choose and start the preview again.
                if (ly_surface.getVisibility() == View.GONE) {
                    ly_surface.setVisibility(View.VISIBLE);
                    showHomeLayout(0);
                    home_list.requestFocus();
                    onResume();
                }
                break;
            // Search stops the preview before opening SearchActivity.
            case R.id.btn_search:
                contentUri = "";
                releaseMediaPlayer();
                startActivity(new Intent(this, SearchActivity.class));
                break;
            // Tapping the preview opens its content full screen. For a live preview (menu_pos 0)
            // with recent channels it opens the live screen at the last live-filter category,
            // channel 0; for example 8 filter categories give category_pos 7. For a movie preview
            // it opens the player at current_movie's index in the full list.
            case R.id.ly_surface:
                if (menu_pos ==0){
                    if (GetRealmModels.getRecentChannels(this).size() > 0) {
                        contentUri = "";
                        releaseMediaPlayer();
                        // The filter is rebuilt only when empty, so the category index below is
                        // never computed from an empty list.
                        if (FlixApp.live_categories_filter.size() == 0) {
                            Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), HomeActivity.this);
                        }
                        if (FlixApp.checkIsTelevision(this)) {
                            Intent intent = new Intent(this, LiveTVActivity.class);
                            intent.putExtra("category_pos", FlixApp.live_categories_filter.size() - 1);
                            intent.putExtra("channel_pos", 0);
                            intent.putExtra("is_full", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, LiveActivity.class);
                            intent.putExtra("category_pos", FlixApp.live_categories_filter.size() - 1);
                            intent.putExtra("channel_pos", 0);
                            intent.putExtra("is_full", true);
                            startActivity(intent);
                        }
                    }
                } else if (menu_pos == 1) {
                    // Nothing happens when no movie has been previewed yet.
                    if (current_movie!=null){
                        contentUri = "";
                        releaseMediaPlayer();
                        if (FlixApp.checkIsTelevision(this)) {
                            Intent intent = new Intent(this, VideoPlayTVActivity.class);
                            intent.putExtra("movie_pos", getMoviePos(GetRealmModels.getAllMovies(this), current_movie));
                            intent.putExtra("description", "");
                            intent.putExtra("is_all", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, VideoPlayActivity.class);
                            intent.putExtra("movie_pos", getMoviePos(GetRealmModels.getAllMovies(this), current_movie));
                            intent.putExtra("description", "");
                            intent.putExtra("is_all", true);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Index of the first movie whose name matches ignoring case, or 0 when none matches, so an
     * unmatched movie opens the first one in the list.
     */
    private int getMoviePos(List<MovieModel> allMovies, MovieModel current_movie) {
        for (int i=0;i<allMovies.size();i++){
            if (current_movie.getName().equalsIgnoreCase(allMovies.get(i).getName())){
                return i;
            }
        }
        return 0;
    }

    /**
     * On the home layout this chooses and starts the preview: the newest recent channel if any
     * (menu_pos 0), otherwise the newest recent movie, otherwise the newest movie in the library
     * (menu_pos 1). In a grid it only redraws the cell at sub_pos, the one last opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (home_item_pos == 0) {
            if (GetRealmModels.getRecentChannels(HomeActivity.this).size() == 0) {
                menu_pos=1;
                if (GetRealmModels.getRecentMovies(HomeActivity.this, 5).size() > 0) {
                    contentUri = Constants.getMovieUrl(GetRealmModels.getRecentMovies(HomeActivity.this, 5).get(0), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                    current_movie = GetRealmModels.getRecentMovies(HomeActivity.this, 5).get(0);
                } else {
                    // With no recent movies: for non-M3U playlists the library is sorted by
                    // getAdded in descending order, for M3U playlists its order is reversed, and
                    // the first movie is previewed. With no movies at all contentUri keeps its
                    // previous value.
                    if (GetRealmModels.getAllMovies(HomeActivity.this).size() > 0) {
                        List<MovieModel> movieModels = GetRealmModels.getAllMovies(HomeActivity.this);
                        if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                            Collections.sort(movieModels, (o1, o2) -> o2.getAdded().compareTo(o1.getAdded()));
                        } else {
                            Collections.reverse(movieModels);
                        }
                        // The list is cut to at most ten before its first item is taken, so the
                        // cut does not change which movie is chosen.
                        if (movieModels.size() > 10) {
                            movieModels = movieModels.subList(0, 10);
                        }
                        current_movie = movieModels.get(0);
                        contentUri = Constants.getMovieUrl(movieModels.get(0), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                    }
                }
            } else {
                menu_pos=0;
                contentUri = Constants.getLiveChannelUrl(GetRealmModels.getRecentChannels(HomeActivity.this).get(0), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
            }


            // playSelectedItem builds a new fragment, so every resume on the home layout restarts
            // the preview.
            playSelectedItem();

            if (homeListAdapter != null) {
                homeListAdapter.notifyDataSetChanged();
            }

        } else if (home_item_pos == 1) {
            if (adapter != null)
                adapter.notifyItemChanged(sub_pos);
        } else if (home_item_pos == 2) {
            if (seriesGridAdapter != null)
                seriesGridAdapter.notifyItemChanged(sub_pos);
        }
        FullSceenCall();
    }


    /**
     * Shows the settings list and dispatches the tapped index. When the purchase entry is first,
     * the index is shifted down by one so that entry becomes -1 and the rest match the cases
     * below. Example: on a trial device, tapping row 3 gives 2 and opens the external-player
     * choice.
     */
    private void showSettingDlg() {

        settingDatas = getSettingStringList();

        new SettingDlg(HomeActivity.this, wordModels.getSettings(), settingDatas, (dialog, position) -> {
            if (!Utils.isFireTV()&&!FlixApp.isAmazon() && appInfoModel.getIs_trial() == 1) {
                position--;
            }
            switch (position) {
                case -1:
                    dialog.dismiss();
                    startGooglePay();
                    break;
                case 0:
                    dialog.dismiss();
                    new AccountDlg(HomeActivity.this, dialog1 -> dialog1.dismiss()).show();
                    break;
                case 1:
                    dialog.dismiss();
                    // Changes the parental PIN after checks in this order: old PIN given, new PIN
                    // and confirmation given, both equal, old PIN equal to the stored one (case
                    // sensitive). The first failed check shows its warning and keeps the dialog
                    // open.
                    new ParentControlDlg(HomeActivity.this, new ParentControlDlg.DlgParentListener() {
                        @Override
                        public void OnUpdateClick(Dialog dialog, String pin, String new_pin, String cpassword) {
                            if (pin.isEmpty()) {
                                Toasty.warning(HomeActivity.this, wordModels.getEnter_old_password(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (new_pin.isEmpty() || cpassword.isEmpty()) {
                                Toasty.warning(HomeActivity.this, wordModels.getEnter_new_password(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (!new_pin.equals(cpassword)) {
                                Toasty.warning(HomeActivity.this, wordModels.getNew_password_not_match(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (!sharedPreferenceHelper.getSharedPreferencePinCode().equals(pin)) {
                                Toasty.warning(HomeActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
                            dialog.dismiss();
                            Toasty.success(HomeActivity.this, wordModels.getUpdate_success(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void OnCancelClick(Dialog dialog) {
                            dialog.dismiss();

                        }
                    }).show();
                    break;
                case 2:
                    dialog.dismiss();
                    showExternalPlayers();
                    break;
                case 3:
                    dialog.dismiss();
                    showMultiSelection(CategoryType.live);
                    break;
                case 4:
                    dialog.dismiss();
                    showMultiSelection(CategoryType.vod);
                    break;
                case 5:
                    dialog.dismiss();
                    showMultiSelection(CategoryType.series);
                    break;
                case 6:
                    // With no themes the settings dialog stays open and only a toast is shown.
                    if (appInfoModel.getThemeLists().size() > 0) {
                        dialog.dismiss();
                        showThemeDlg();
                    } else {
                        Toasty.error(this, "No Theme!", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 7:
                    dialog.dismiss();
                    showChangePlaylistDlg();
                    break;
                case 8:
                    dialog.dismiss();
                    showSubtitleSettingDlg();
                    break;

                case 9:
                    dialog.dismiss();
                    showTimeFormatDlg();
                    break;

                case 10:
                    dialog.dismiss();
                    showSortingDlg();
                    break;
                case 11:
                    dialog.dismiss();
                    showChangeLanguageDlg();
                    break;
                // Clears the app's data through the application object.
                case 12:
                    dialog.dismiss();
                    FlixApp.instance.clearApplicationData();
                    break;
                // Toggles the stored auto position between 1 and 0 and swaps the label to the
                // opposite action.
                case 13:
                    dialog.dismiss();
                    if (sharedPreferenceHelper.getSharedPreferenceAutoPosition() == 1) {
                        sharedPreferenceHelper.setSharedPreferenceAutoPosition(0);
                        settingDatas.set(position, "Boot On");
                    } else {
                        sharedPreferenceHelper.setSharedPreferenceAutoPosition(1);
                        settingDatas.set(position, "Boot Off");
                    }
                    break;
                // Present in the list only off television devices.
                case 14:
                    dialog.dismiss();
                    AppRate(true);
                    break;
            }
        }).show();
    }

    /**
     * Opens the pay dialog, which hands the typed device address to CheckMacAddress.
     */
    private void showSamSungPayDlg() {
        HomeActivity activity = HomeActivity.this;
        new SamSungPayDlg(activity, (dialog, s) -> {
            activity.CheckMacAddress(dialog, s);
        }).show();
    }

    /**
     * Checks the entered address with the portal. The JSON reply must carry mac_registered and
     * is_trial. A registered address with is_trial 2 only shows an already-activated message; any
     * other registered address is stored and billing starts. An unregistered address, an
     * unparsable reply or a failed call all show the same not-registered error.
     */
    private void CheckMacAddress(Dialog dialog, String s) {
        try {
            String res = FlixApp.instance.getJalriren().macPortal(s);
            try {
                JSONObject jsonObject = new JSONObject(res);
                boolean mac_registered = jsonObject.getBoolean("mac_registered");
                int is_trial = jsonObject.getInt("is_trial");
                if (mac_registered) {
                    dialog.dismiss();
                    if (is_trial == 2) {
                        Toasty.success(this, "Your mac address is already activated.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stored before billing starts because activation happens later, in
                        // onPurchasesUpdated, which reads these two values to choose the address.
                        sharedPreferenceHelper.setSharedPreferenceIsSamSung(true);
                        sharedPreferenceHelper.setSharedPreferenceSamSungAddress(s);
                        startGooglePay();
                    }
                } else {
                    Toasty.error(this, "Your mac address is not registered.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toasty.error(this, "Your mac address is not registered.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toasty.error(this, "Your mac address is not registered.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a worker thread after a consumed purchase. It posts an add request for the address;
     * a reply whose status is "error" shows its msg, and any other status shows the activated
     * message. An empty or null reply and any exception end without a message.
     */
    private void activateMacAddress(String s) {

        try {
            String data = FlixApp.instance.getJalriren().postAddRequest(s);
            Log.e("response", "" + data);
            if (data != null && !data.isEmpty()) {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("error")) {
                    String msg = jsonObject.getString("msg");
                    runOnUiThread(() -> Toasty.success(this, msg, Toast.LENGTH_SHORT).show());
                } else {
                    runOnUiThread(() -> Toasty.success(this, "Your mac address is activated. Please restart the app.", Toast.LENGTH_SHORT).show());
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * Opens subtitle settings; the listener given here does nothing when settings are sent.
     */
    private void showSubtitleSettingDlg() {
        SubtitleSettingDlg dlg = new SubtitleSettingDlg(this, this);
        dlg.setSendSubtitleListener(() -> {

        });
        dlg.show();
    }


    /**
     * Single-choice dialog for the external player with options 0 disable, 1 and 2 the two
     * players; the pick is held in current_position and stored only on OK.
     */
    private void showExternalPlayers() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getPlayer_option());

        String[] options = new String[]{wordModels.getDisable(), wordModels.getMx_player(), wordModels.getVlc_player()};

        current_position = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        builder.setSingleChoiceItems(options, current_position, (dialog, which) -> {
            current_position = which;
        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(current_position);
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();

        // The window is made non-focusable before show so the immersive flags on its decor view
        // stay in effect, then focusable again after show so remote keys reach the list; the
        // dismiss listener applies the same flags again.
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Lets the user hide categories of one kind. The stored category list is shown without its
     * first and last entries (entry i+1 for i below size minus 2), so 7 stored categories give
     * rows for entries 1 to 5. A row starts checked when its id is not in the hidden-id list, so
     * checked means visible.
     */
    private void showMultiSelection(final CategoryType categoryType) {

        switch (categoryType) {
            case live:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                checkedItems=new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2; i++) {
                    CategoryModel model = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i + 1);
                    category_names[i] = model.getName();
                    category_ids[i] = model.getId();
                    checkedItems[i]= !selectedIds.contains(model.getId());
                }
                break;
            case vod:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2];
                checkedItems=new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2; i++) {
                    CategoryModel model = sharedPreferenceHelper.getSharedVodCategoryModels().get(i + 1);
                    category_names[i] = model.getName();
                    category_ids[i] = model.getId();
                    checkedItems[i]= !selectedIds.contains(model.getId());
                }

                break;
            case series:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                checkedItems=new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2; i++) {
                    CategoryModel model = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i + 1);
                    category_names[i] = model.getName();
                    category_ids[i] = model.getId();
                    checkedItems[i]= !selectedIds.contains(model.getId());
                }
                break;
        }

        // OnItemClick keeps selectedIds in step with each row; OnOkClick then rebuilds the hidden
        // list from checkedItems alone, saves it for the kind and rebuilds the matching FlixApp
        // filter. Cancel saves nothing.
        HideCategoryDlg categoryDlg = new HideCategoryDlg(this, category_names, checkedItems, new HideCategoryDlg.DialogSearchListener() {
            @Override
            public void OnItemClick(Dialog dialog, int pos, boolean isChecked) {

                if (!isChecked) {
                    if (!selectedIds.contains(category_ids[pos])) {
                        selectedIds.add(category_ids[pos]);
                    }
                } else {
                    if (selectedIds.contains(category_ids[pos])) {
                        selectedIds.removeAll(Collections.singletonList(category_ids[pos]));
                    }
                }

            }

            @Override
            public void OnOkClick(Dialog dialog) {
                selectedIds = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (!checkedItems[i]) {
                        selectedIds.add(category_ids[i]);
                    }
                }
                switch (categoryType) {
                    case live:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        Constants.getLiveFilter(selectedIds,HomeActivity.this);
                        break;
                    case vod:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                        Constants.getVodFilter(selectedIds,HomeActivity.this);
                        break;
                    case series:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                        Constants.getSeriesFilter(selectedIds,HomeActivity.this);
                        break;
                }
            }

            @Override
            public void OnCancelClick(Dialog dialog) {

            }

            // Marks every row visible and empties the hidden list; nothing is saved until OK.
            @Override
            public void OnSelectAllClick(Dialog dialog) {
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                    selectedIds.clear();
                }
            }

        });
        categoryDlg.show();
    }


    /**
     * Picks a background theme. A stored position past the end of the theme list falls back to 0;
     * OK saves the theme's URL and position and reloads the background at once.
     */
    private void showThemeDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceThemePosition();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_theme());

        String[] options = new String[appInfoModel.getThemeLists().size()];

        if (current_position > appInfoModel.getThemeLists().size() - 1) {
            current_position = 0;
        }

        for (int i = 0; i < appInfoModel.getThemeLists().size(); i++) {
            options[i] = appInfoModel.getThemeLists().get(i).getName();
        }

        builder.setSingleChoiceItems(options, current_position, (dialog, which) -> {
            current_position = which;
        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(current_position).getUrl());
            sharedPreferenceHelper.setSharedPreferenceThemePos(current_position);
            ChangeTheme();
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();

        // Same focus and immersive sequence as in showExternalPlayers.
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Loads the saved theme URL into the background, with the bundled background as placeholder
     * and on error; if the load call itself throws, the bundled background is loaded directly.
     */
    private void ChangeTheme() {
        ImageView image_home = findViewById(R.id.image_background);
        try {
            Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(image_home);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.background).placeholder(R.drawable.background).error(R.drawable.background).into(image_home);
        }
    }

    /**
     * Switches to another playlist. Rows are labelled Playlist 1 to n, and a saved index out of
     * range falls back to 0. OK updates FlixApp.firstServer and the saved index and stops the
     * preview; the progress bar then stays visible until doNextTask hides it.
     */
    private void showChangePlaylistDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_playlist());

        String[] options = new String[appInfoModel.getResult().size()];
        if (current_position < 0 || current_position > appInfoModel.getResult().size() - 1) {
            current_position = 0;
        }
        for (int i = 0; i < appInfoModel.getResult().size(); i++) {
            options[i] = "Playlist " + (i + 1);
        }

        builder.setSingleChoiceItems(options, current_position, (dialog, which) -> {
            current_position = which;
        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            dialog.dismiss();
            FlixApp.firstServer = FirstServer.find(current_position);
            releaseMediaPlayer();
            sharedPreferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
            // An entry whose text contains "username" clears the M3U flag and is loaded through
            // goToLogin; any other entry sets the flag and is loaded through reloadM3UData.
            if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position).contains("username")) {
                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position),wordModels);
            } else {
                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position),wordModels);
            }
            progressBar.setVisibility(View.VISIBLE);

        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Called when a playlist load finishes. On success it hides progress, refreshes the home rows
     * and calls onResume to restart the preview; after a reload it also saves appInfoModel and
     * does all of this inside runOnUiThread. On failure it only refreshes the rows and hides
     * progress.
     */
    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            if (is_reload) {
                is_reload = false;
                runOnUiThread(() -> {
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                    progressBar.setVisibility(View.GONE);
                    homeListAdapter.notifyDataSetChanged();
                    onResume();
                });
            } else {
                progressBar.setVisibility(View.GONE);
                homeListAdapter.notifyDataSetChanged();
                onResume();
            }

        } else {
            homeListAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Both buttons of the time-format dialog reload the format through Constants.getTimeFormat
     * before closing.
     */
    private void showTimeFormatDlg() {
        TimeFormatDlg formatDlg = new TimeFormatDlg(this, 0, new TimeFormatDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();

            }
        });
        formatDlg.show();
    }

    /**
     * Chooses the live sort: 0 default, 1 A to Z, 2 Z to A, stored on OK.
     */
    private void showSortingDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceSort();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_live_sort());
        String[] strings = new String[]{wordModels.getString_default(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};

        builder.setSingleChoiceItems(strings, current_position, (dialog, which) -> {
            current_position = which;
        });
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceSort(current_position);
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void showChangeLanguageDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getChange_language());
        int language_size = appInfoModel.getLanguageModels().size();
        String[] items = new String[language_size];
        for (int i = 0; i < language_size; i++) {
            items[i] = appInfoModel.getLanguageModels().get(i).getName();
        }
        // Start from the saved language so confirming without a new pick keeps it
        current_position = sharedPreferenceHelper.getSharedPreferenceLanguagePos();
        builder.setSingleChoiceItems(items, sharedPreferenceHelper.getSharedPreferenceLanguagePos(), (dialog, which) -> current_position = which);
        // OK saves the language code and index, then rebuilds the side menu, whose labels come
        // from wordModels reloaded by getHomeStringList.
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
            sharedPreferenceHelper.setSharedPreferenceLanguage(appInfoModel.getLanguageModels().get(current_position).getCode());
            sharedPreferenceHelper.setSharedPreferenceLanguagePos(current_position);
            homeListAdapter.notifyDataSetChanged();
            list = getHomeStringList();
            menuListAdapter.setMenuData(list);
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Asks before reloading. On confirm it stops the preview, marks the load as a reload and
     * fetches fresh app info on a worker thread while the progress bar shows.
     */
    private void ReloadDlg(Dialog dlg) {
        ReloadDlg dlg1 = new ReloadDlg(this, new ReloadDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                releaseMediaPlayer();
                dialog.dismiss();
                is_reload = true;
                new Thread(() -> getRespond()).start();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                dialog.dismiss();

            }
        });
        dlg1.show();
    }

    /**
     * Runs on a worker thread. It asks the portal about the device's own address; on a registered
     * reply it replaces and stores appInfoModel, keeps the saved theme if its index still exists,
     * and picks a playlist on the UI thread. A reply that cannot be parsed clears the reload flag
     * and hides progress; a failed portal call shows a network error and finishes the activity.
     */
    private void getRespond() {
        try {
            String res = FlixApp.instance.getJalriren().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress());
            try {
                JSONObject jsonObject = new JSONObject(res);
                // A refused device keeps its settings and is told so, as at the start.
                if (!jsonObject.optBoolean("mac_registered")) {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        Toasty.error(HomeActivity.this, wordModels.getMac_not_registered(), Toast.LENGTH_LONG).show();
                    });
                    return;
                }
                appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

                int theme_pos = sharedPreferenceHelper.getSharedPreferenceThemePosition();

                // Example: a saved theme index of 4 with three themes falls back to 0.
                if (theme_pos > sharedPreferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() - 1) {
                    theme_pos = 0;
                }
                if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() > 0) {
                    sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(theme_pos).getUrl());
                }
                // Playlist choice shows dialogs, so it is posted to the UI thread.
                runOnUiThread(this::getShowDlg);
            } catch (Exception e) {
                e.printStackTrace();
                is_reload = false;
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toasty.error(HomeActivity.this, "Network Error!", Toast.LENGTH_SHORT).show());
            finish();
        }
    }

    /**
     * Loads a playlist after a reload. With a single playlist it is used directly with the first
     * server; with several, a picker opens on the saved index (0 if out of range), and OK selects,
     * loads and saves that index. Loading uses the same "username" test as showChangePlaylistDlg.
     */
    private void getShowDlg() {
        if (appInfoModel.getResult().size() == 1) {
            FlixApp.firstServer = FirstServer.first;
            if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(0).contains("username")) {
                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(0),wordModels);
            } else {
                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(0),wordModels);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(wordModels.getSelect_playlist());
            String[] options = new String[sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().size()];
            for (int i = 0; i < sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().size(); i++) {
                options[i] = "Playlist " + (i + 1);
            }
            current_position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();
            if (current_position < 0 || current_position > options.length - 1) {
                current_position = 0;
            }
            builder.setSingleChoiceItems(options, current_position, (dialog, which) -> {
                current_position = which;
            });
            builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> {
                FlixApp.firstServer = FirstServer.find(current_position);
                if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position).contains("username")) {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                    goToLogin(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position),wordModels);
                } else {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                    reloadM3UData(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position),wordModels);
                }


                sharedPreferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
            });
            builder.setNegativeButton(wordModels.getCancel(), null);
            final AlertDialog dialog = builder.create();

            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }

    }


    /**
     * In a category list, back returns to the main menu and home layout, restarting the preview if
     * a grid was open. From the main menu it asks whether to exit, and confirming stops the
     * preview and ends the process through System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (home_list.getAdapter() instanceof CategoryListAdapter) {
            home_list.setAdapter(menuListAdapter);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            findViewById(R.id.btn_search).setVisibility(View.GONE);
            findViewById(R.id.movie_image).setVisibility(View.GONE);
            ly_surface.setVisibility(View.VISIBLE);

            if (home_item_pos != 0) {
                home_item_pos = 0;
                if (findViewById(R.id.ly_home).getVisibility() == View.GONE) {
                    showHomeLayout(0);
                    onResume();
                }
            }

            home_list.requestFocus();

        } else {
            String message = wordModels.getExit_app();
            String yes = wordModels.getOk();
            String no = wordModels.getNo();
            ConnectionDlg dlg = new ConnectionDlg(HomeActivity.this, new ConnectionDlg.DialogConnectionListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    releaseMediaPlayer();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        if (manager != null) {
                            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                            if (tasks != null && tasks.size() > 0) {
                                tasks.get(0).setExcludeFromRecents(true);
                            }
                        }
                        finishAndRemoveTask();
                    }
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    dialog.dismiss();
                    FullSceenCall();
                }
            }, message, yes, no);
            dlg.show();
        }
    }


    /**
     * Adds remote-control handling on key-down; keys not handled here, and key-up events, go to
     * the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Switch KeyCode
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The grid has five columns, so sub_pos % 5 == 0 means the focused poster is
                    // in the first column: sub_pos 10 is, sub_pos 7 is not. Left there moves focus
                    // back to the list on the current category instead of the default handling.
                    if (home_item_pos != 0 && (sub_pos % 5) == 0) {
                        this.home_list.requestFocus();
                        int position = category_pos;
                        this.home_list.setItemChecked(position, true);
                        categoryListAdapter.selectItem(position);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // On the home layout, right from the preview, the side list or the search
                    // button moves focus to the home rows.
                    if (home_item_pos == 0 && (ly_surface.hasFocus() || home_list.hasFocus() || btn_search.hasFocus())) {
                        home_recyclerview.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    // Cycle the category list: live -> movies -> series -> live
                    if (home_list.getAdapter() instanceof CategoryListAdapter) {
                        switch (categoryListAdapter.getStatus()) {
                            // From series back to live: rebuilds the live filter, hides search and
                            // the grid image, and returns to the home layout with the preview
                            // surface.
                            case 2:
                                if (GetRealmModels.getAllChannels(this).size() == 0) {
                                    Toasty.error(this, wordModels.getNo_channels(), Toast.LENGTH_LONG).show();
                                    return true;
                                } else {
                                    Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), HomeActivity.this);
                                    categoryListAdapter.setStatus(0, FlixApp.live_categories_filter);
                                    findViewById(R.id.btn_search).setVisibility(View.GONE);
                                    findViewById(R.id.movie_image).setVisibility(View.GONE);
                                    ly_surface.setVisibility(View.VISIBLE);
                                    home_list.requestFocus();
                                    showHomeLayout(0);
                                    break;
                                }
                            // From live to movies: the adapter switches to the movie filter,
                            // category_pos advances to the first category that has movies, and a
                            // simulated row click opens it through the list's item listener, which
                            // takes the category branch because the back button is still visible.
                            case 0:
                                if (GetRealmModels.getAllMovies(this).size() == 0) {
                                    Toasty.error(this, wordModels.getNo_movies(), Toast.LENGTH_LONG).show();
                                    return true;
                                } else {
                                    category_pos = 0;
                                    Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), HomeActivity.this);
                                    categoryListAdapter.setStatus(1, FlixApp.vod_categories_filter);
                                    while (GetRealmModels.getMovieByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), FlixApp.vod_categories_filter.get(category_pos)).size() == 0) {
                                        category_pos++;
                                    }
                                    home_list.performItemClick(home_list.getAdapter().getView(category_pos, null, null), category_pos, home_list.getAdapter().getItemId(category_pos));
                                    break;
                                }

                            // From movies to series, with the same search for the first non-empty
                            // category; here the filter is rebuilt and searched before setStatus
                            // switches the adapter to it.
                            case 1:
                                if (GetRealmModels.getAllSeries(this).size() == 0) {
                                    Toasty.error(this, wordModels.getNo_series(), Toast.LENGTH_LONG).show();
                                    return true;
                                } else {
                                    category_pos = 0;
                                    Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), HomeActivity.this);
                                    while (GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), FlixApp.series_categories_filter.get(category_pos)).size() == 0) {
                                        category_pos++;
                                    }
                                    categoryListAdapter.setStatus(2, FlixApp.series_categories_filter);
                                    home_list.performItemClick(home_list.getAdapter().getView(category_pos, null, null), category_pos, home_list.getAdapter().getItemId(category_pos));
                                    break;
                                }
                        }
                        // After each switch the list takes focus with category_pos selected.
                        home_list.requestFocus();
                        home_list.setSelection(category_pos);
                    }
                    break;

                // Play/pause toggles the preview's playWhenReady and still passes the key on.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (exoPlayerFragment != null && exoPlayerFragment.player != null) {
                        exoPlayerFragment.player.setPlayWhenReady(!exoPlayerFragment.player.getPlayWhenReady());
                    }
                    return super.dispatchKeyEvent(event);

            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * A "success" status in the reply shows the activated message; a null reply, another status or
     * a parse error shows nothing.
     */
    @Override
    public void onGetEpgResultsData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    Toasty.success(this, "Your mac address is activated,now", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {

        }

        // Runs whatever the reply was, so the flag set by CheckMacAddress is always cleared here.
        sharedPreferenceHelper.setSharedPreferenceIsSamSung(false);
    }
}
