package com.tk.view_library.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tk.view_library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen host with a bottom tab bar: one tab (icon over title) per fragment, and the
 * fragments in a pager above it that is switched only by the tabs. All fragments stay alive and
 * are told through setUserVisibleHint which one the user sees. Set it up with the fluent setters,
 * then call build().
 */
public class EasyNavigationBar extends FrameLayout {

    /**
     * Told of every tab tap, also on the tab that is already selected. Returning true keeps the
     * current tab; false lets the bar switch to the tapped one.
     */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);
    }

    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private boolean alignBottom = true;
    private OnTabClickListener onTabClickListener;
    private ViewPager viewPager;
    private final List<View> tabViews = new ArrayList<>();

    public EasyNavigationBar(Context context) {
        super(context);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    /**
     * true: the pages end above the tab bar; false: they run under it.
     */
    public EasyNavigationBar addAlignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIcons) {
        this.selectIcons = selectIcons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    /**
     * Builds the pager and the tab bar and selects the first tab.
     */
    public EasyNavigationBar build() {
        removeAllViews();
        tabViews.clear();
        int barHeight = getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);

        viewPager = new LockedViewPager(getContext());
        // A fixed id, so the fragment manager finds its pages again after the activity is rebuilt.
        viewPager.setId(R.id.vNavigationPager);
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.bottomMargin = alignBottom ? barHeight : 0;
        addView(viewPager, pagerParams);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.navigation_bar_bg));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM);
        addView(bar, barParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            View tab = inflater.inflate(R.layout.navigation_tab_item, bar, false);
            ((TextView) tab.findViewById(R.id.vNavigationText)).setText(titles[i]);
            tab.setOnClickListener(v -> {
                if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(v, position)) {
                    return;
                }
                select(position);
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }

        final List<Fragment> pages = fragments;
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        select(0);
        return this;
    }

    private void select(int position) {
        if (viewPager != null && position < fragments.size()) {
            viewPager.setCurrentItem(position, false);
        }
        int normalColor = ContextCompat.getColor(getContext(), R.color.navigation_text_normal);
        int selectColor = ContextCompat.getColor(getContext(), R.color.navigation_text_select);
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == position;
            ImageView icon = tabViews.get(i).findViewById(R.id.vNavigationIcon);
            int[] icons = selected ? selectIcons : normalIcons;
            if (i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            ((TextView) tabViews.get(i).findViewById(R.id.vNavigationText)).setTextColor(selected ? selectColor : normalColor);
            tabViews.get(i).setSelected(selected);
        }
    }

    /**
     * A pager that ignores swipes: pages change only through the tabs.
     */
    private static class LockedViewPager extends ViewPager {
        LockedViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
