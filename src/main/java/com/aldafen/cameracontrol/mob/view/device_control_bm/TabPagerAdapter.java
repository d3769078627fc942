/*
 * Supplies the control screen's tabs from parallel lists given at construction: titles, fragments
 * and one icon per position. The tab count comes from titles, so fragments and icons need at least
 * as many entries. When the pager instantiates a page, the fragment is cached by position and its
 * callback is registered with the activity so it receives state updates. createTabView builds each
 * tab header and styles position 0 as the selected one.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;
    private BMControlActivity activity;
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private int[] icons;

    TabPagerAdapter(FragmentManager fm, BMControlActivity activity,
                    List<String> titles,
                    List<Fragment> fragments,
                    int[] icons) {
        super(fm);
        this.titles = titles;
        this.activity = activity;
        this.fragments = fragments;
        this.icons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base implementation creates the fragment or returns the one the FragmentManager
        // already holds for this position, so the listener is added again each time a page is
        // instantiated.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            fragmentCache.put(position, (Fragment) obj);
            // The cast requires every page to be a BMBaseFragment. A fragment that keeps the base
            // getCallback passes null here.
            activity.addListener(((BMBaseFragment) obj).getCallback());
        }
        return obj;
    }

    View createTabView(int position) {

        View tabView = LayoutInflater.from(activity).inflate(R.layout.layout_tab_view, null);
        TextView tv = tabView.findViewById(R.id.tv_tab_text);
        ImageView icon = tabView.findViewById(R.id.iv_tab_icon);
        tv.setText(titles.get(position));
        icon.setImageResource(icons[position]);

        // Only the first tab starts highlighted. Its icon from icons[0] is replaced by the accent
        // icon, and its text gets the accent colour.
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            icon.setImageResource(R.drawable.ic_film_reel_fill_accent);
        }

        return tabView;
    }
}
