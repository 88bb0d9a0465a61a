/*
 * Pager adapter over prebuilt page views: each page is added to the container when the pager needs
 * it and removed when released, and it is never recreated. A null list shows no pages.
 */
package com.example.qzqcapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 校务界面模块网格的分页
 */
public class SchoolPageAdapter extends PagerAdapter {
    private List<View> pageList;

    public SchoolPageAdapter(List<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        return pageList != null ? pageList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is returned as the page key, which isViewFromObject compares by
        // identity.
        View view = pageList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
