/*
 * Turns the slider list in the app settings into pager pages, one fragment per entry. getCount
 * follows the list size, and getItem passes each image URL to a SlideFragment, which loads it with
 * Glide.
 */
package com.garvolia.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.models.AppInfoModel;
import com.garvolia.utils.AutoScrollViewPager;

/**
 * The home slider's pages: one image of the app settings' slider each.
 */
public class AutoScrollPagerAdapter extends FragmentStatePagerAdapter {
    private final AppInfoModel appInfoModel;

    public AutoScrollPagerAdapter(FragmentManager fragmentManager, AutoScrollViewPager viewPager, AppInfoModel appInfoModel) {
        // With this behaviour only the page on screen is resumed, while the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.appInfoModel = appInfoModel;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment page = new SlideFragment();
        // The URL travels in the arguments bundle, which the pager keeps when it saves and
        // recreates fragment state.
        Bundle arguments = new Bundle();
        arguments.putString("image_url", appInfoModel.getSlider().get(position).getImageurl());
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        // A missing slider gives zero pages, so getItem is not asked for any position.
        return appInfoModel.getSlider() == null ? 0 : appInfoModel.getSlider().size();
    }

    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The background drawable fills both the loading time and a failed load.
            Glide.with(this).load(requireArguments().getString("image_url")).placeholder(R.drawable.background).error(R.drawable.background).into(image);
            return image;
        }
    }
}
