/*
 * Drives a ViewPager from a plain list of views. The constructor attaches an inner adapter that
 * reads the list directly. clear and addView change the list and then notify the adapter, so the
 * pager recounts its pages. Each page is the View itself, shown at its position in the list.
 */
package com.welvotro.utils;

//------------------------------------------------------------------------------
public class JamDroidPager
//------------------------------------------------------------------------------
{
    /**
     * Page order is list order. A view added here must have no parent when its page is created,
     * because instantiateItem adds it to the pager.
     */
    private java.util.ArrayList<android.view.View> mPageViews = new java.util.ArrayList<android.view.View>();
    private JamDroidPagerAdapter mAdapter = null;
    private android.support.v4.view.ViewPager mHolder = null;
    //--------------------------------------------------------------------------
    public JamDroidPager(final android.support.v4.view.ViewPager holder)
    //--------------------------------------------------------------------------
    {
        mHolder = holder;
        mAdapter = new JamDroidPagerAdapter();
        // The adapter reads mPageViews live; clear and addView tell the pager of each change.
        mHolder.setAdapter(mAdapter);
    }
    //--------------------------------------------------------------------------
    public void clear()
    //--------------------------------------------------------------------------
    {
        mPageViews.clear();
        mAdapter.notifyDataSetChanged();
    }
    //--------------------------------------------------------------------------
    public void addView(final android.view.View view)
    //--------------------------------------------------------------------------
    {
        mPageViews.add(view);
        mAdapter.notifyDataSetChanged();
    }
    //--------------------------------------------------------------------------
    private class JamDroidPagerAdapter extends android.support.v4.view.PagerAdapter
    //--------------------------------------------------------------------------
    {
        //----------------------------------------------------------------------
        @Override
        public int getCount() {
            // The size is read on each call, so the count follows clear and addView once they
            // notify.
            return mPageViews.size();
        }
        //----------------------------------------------------------------------
        @Override
        public boolean isViewFromObject(android.view.View collection, Object view) {
            // instantiateItem returns the page View itself as its key, so identity is the match.
            return collection == view;
        }
        //----------------------------------------------------------------------
        @Override
        public Object instantiateItem(android.view.View collection, int position) {
            // Index 0 only places the view among the pager's children; the pager lays out pages by
            // their position.
            android.view.View v = mPageViews.get(position);
            ((android.support.v4.view.ViewPager) collection).addView(v, 0);
            return v;
        }
        //----------------------------------------------------------------------
        @Override
        public void destroyItem(android.view.View collection, int position, Object view) {
            ((android.support.v4.view.ViewPager) collection)
                    .removeView((android.view.View) view);
        }
        //----------------------------------------------------------------------
    }
    //--------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
