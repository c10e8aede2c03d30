/*
 * Shows one stored object full-screen, with its images in a swipeable pager, a brief info strip
 * that opens into a detail panel, and buttons for favourite, location, share and stepping through
 * a list of object ids. onActivityCreated wires every button, reads the "list_obj_ids" and
 * "obj_id" arguments, and calls showObjById. showObjById loads the detail from AppStorage,
 * rebuilds the info views, fills them through updateSkin and installs a fresh ObjPager. The
 * adapter reads the fragment's mObjImages live, so that list must be set before the adapter is
 * installed. Tapping an image toggles the overlay controls, and onResume hides the host's
 * navigation and menu while onPause restores them.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfirmDialog;
import com.welvotro.dialog.NpmDialogLng;
import com.welvotro.dialog.NpmDialogShare;
import com.welvotro.storage.AppSqliteOpenHelper.NpmObjDetail;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class NpmUnitObjBrowser extends Fragment implements NpmLngController.LanguageSwitcher 
{
	/**
	 * Returns true only when id is non-null and the stored detail, looked up with the view_mode
	 * string, has a non-empty imageOrigin. Previous/next navigation uses this to skip objects that
	 * have nothing to show.
	 */
	public static boolean hasObjOriginImage(Context context, String id)
	{
		boolean has = false;
		
        if (id != null)
        {
            NpmObjDetail d = AppStorage.getInstance(context).getObjDetail(id, context.getString(R.string.view_mode));
            if (d != null && d.imageOrigin != null && d.imageOrigin.length() > 0)
            	has = true;
        }
        
        return has;
	}

    /**
     * Title and message are each chosen from three string resources by the current language, then
     * shown as a confirm dialog attached to the given fragment.
     */
    public static void promptNoImage(Fragment holder)
    {
        //promote dialog
        String title = NpmUtils.getLngText(holder.getActivity(), R.string.msg_img_not_found_title, R.string.msg_img_not_found_title_en, R.string.msg_img_not_found_title_jp);
        String msg   = NpmUtils.getLngText(holder.getActivity(), R.string.msg_img_not_found_msg, R.string.msg_img_not_found_msg_en, R.string.msg_img_not_found_msg_jp);

        NpmConfirmDialog dialog = NpmConfirmDialog.newInstance(title, msg);
        dialog.show(holder);
    }
	
    /**
     * Null until the first successful showObjById; onPause and updateIndicator check it before
     * use.
     */
    private ViewPager               mPager;
    private View                    mBriefView = null;
    private View                    mDetailView = null;
    private View                    mDetailPanel = null;
    private View                    mInfoBg = null;
    /**
     * True while the detail panel is open; setControlVisible does nothing in that state.
     */
    private boolean                 mDetailMode = false;
    private boolean                 mIsFavorite = false;
    /**
     * Current visibility of the overlay bars; each image tap flips it through setControlVisible.
     */
    private boolean                 mControlVisible = false;
    private NpmObjDetail            mObjDetail = null;
    /**
     * Image names of the shown object, split from imageOrigin; ObjPager takes its page count and
     * image names from this list.
     */
    private ArrayList<String>       mObjImages = null;
    /**
     * Ordered ids used for previous/next stepping; stays null without the "list_obj_ids" argument,
     * which turns pagination into a no-op.
     */
    private ArrayList<String>       mObjListIds = null;
    /**
     * Stays -1 until the first pause; from then on updateViewMode opens every shown object on this
     * saved page instead of the first/last-page rule.
     */
    private int                     mLastObjIndex = -1;
    /**
     * Screen size in pixels, set in onActivityCreated and passed to the image loader as the target
     * decode size.
     */
    private int                     mReqImageWidth = 0;
    private int                     mReqImageHeight = 0;

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	return inflater.inflate(R.layout.npm_obj_browser, container, false);
    }
    
    /**
     * Saves the current page before the views can be torn down, then gives back the navigation and
     * menu that onResume hid. The host is cast to NpmMain, so it must be that activity.
     */
    public @Override void onPause() 
    {
        //remember last index
        if (mPager != null)
            mLastObjIndex =  mPager.getCurrentItem();

        NpmMain holder = (NpmMain)getActivity();
        holder.setNavigationVisible(true);
        holder.setMenuVisible(true);
        super.onPause();
    }

    public @Override void onResume()
    {
        NpmMain holder = (NpmMain)getActivity();
        holder.setNavigationVisible(false);
        holder.setMenuVisible(false);
        super.onResume();
    }

    /**
     * Listeners are registered before any object is shown; the object list is read before
     * showObjById so the pagination buttons can find the current index.
     */
    public @Override void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);

        //caculate image size
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        mReqImageWidth = metrics.widthPixels;
        mReqImageHeight = metrics.heightPixels;

        //register favor button
        View btnFavo = getView().findViewById(R.id.btn_favo);
        btnFavo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleFavoriteEvent();
            }
        });
        //register location button
        View btnLoc = getView().findViewById(R.id.btn_loc);
        btnLoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleLocationEvent();
            }
        });
        //register share button
        View btnShare = getView().findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleShareEvent();
            }
        });
        //register pagination button
        View btnPagePrev = getView().findViewById(R.id.btn_page_prev);
        btnPagePrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveToPrevObj();
            }
        });
        View btnPageNext = getView().findViewById(R.id.btn_page_next);
        btnPageNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveToNextObj();
            }
        });

        View navi = getView().findViewById(R.id.browser_navigation);
        //register left button
        navi.findViewById(R.id.btn_navi_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NpmMain holder = (NpmMain) getActivity();
                holder.getNaviController().notifyNaviBackEvent();
            }
        });
        //register right button
        navi.findViewById(R.id.btn_navi_right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NpmDialogLng dialog = new NpmDialogLng();
                dialog.show(getFragmentManager(), "dialog");
            }
        });
        //register background
        navi.findViewById(R.id.navi_bg).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) 
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    NpmMain holder = (NpmMain) getActivity();
                    holder.getNaviController().notifyNaviBackEvent();
                } 
                return false;
            }
        });

        //parse arguments
        Bundle args = getArguments(); 
        if (args != null) 
        {
        	if (args.containsKey("list_obj_ids"))
        		mObjListIds = args.getStringArrayList("list_obj_ids");

            if (args.containsKey("obj_id"))
                showObjById(args.getString("obj_id"));
        }

        // Runs last, so the initial hidden state (false) applies to the bars after the object view
        // is built.
        setControlVisible(mControlVisible);
    }

    /**
     * Reads the favourite flag from storage and reflects it on the favourite button.
     */
    private void showFavoState(String id)
    {
        mIsFavorite = AppStorage.getInstance(getActivity()).isFavoriteObj(id);
        updateFavoriteBtn();
    }

    /**
     * Rebuilds the whole screen for one id; on a later call this replaces the info views and the
     * pager adapter.
     */
    private void showObjById(String id)
    {
        try
        {
            //get detail object
            NpmObjDetail detail = AppStorage.getInstance(getActivity()).getObjDetail(id, getReverseKeyword());
            // imageOrigin holds ';'-separated image names, so "a;b;c" gives three pager pages. If
            // the detail or imageOrigin is null, this throws and the catch below leaves the
            // previous object, its detail and favourite state on screen.
            mObjImages = new ArrayList<String>(Arrays.asList(detail.imageOrigin.split(";")));
            // Assigned only after the split succeeds, so a failed load never replaces the shown
            // object.
            mObjDetail = detail;

            //show header
            showFavoState(id);

            // Both info views are fresh inflations each time; appendView clears the container
            // first, so only the newest one stays.
            mDetailView = createDetailView(mObjDetail);
            mBriefView = createBriefView(mObjDetail);
            appendView(getView(), R.id.obj_desc_detail_container, mDetailView);

            //update in skin
            updateSkin();

            //register detail trigger
            View btnBrief = appendView(getView(), R.id.btn_obj_desc_contanier, mBriefView);
            // The listener sits on the container returned by appendView. ACTION_DOWN opens the
            // detail panel and consumes the touch.
            btnBrief.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean handled = false;

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        showInfoDetail();
                        handled = true;
                    }

                    return handled;
                }
            });

            //detail panel and its background
            mDetailPanel = getView().findViewById(R.id.obj_desc_panel);
            mInfoBg = getView().findViewById(R.id.obj_desc_bg);
                
            //show obj's image
            mPager = (ViewPager)getView().findViewById(R.id.obj_pager);
            // Keeps up to two pages on each side of the current one alive, so their images are not
            // reloaded when the user swipes back and forth.
            mPager.setOffscreenPageLimit(2);
            mPager.setAdapter(new ObjPager(((NpmMain)getActivity()).getImageLoader()));
            //register pagination event
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                public void onPageSelected(int position)
                {
                }

                public void onPageScrollStateChanged(int state)
                {
                    // The page counter refreshes only when a swipe settles, not during the drag.
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        updateIndicator();
                    }
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }
            });

            //update view mode
            updateViewMode(mPager, mObjDetail.viewMode, mObjDetail.imageOrigin.split(";").length);

            //update image indicator
            updateIndicator();

            //update control indicator
            updatePaginationVisible();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Example: with ids [a,b,c] and b shown, the index is 1, so both buttons show. If the shown id
     * is not in the list the index is -1, so prev hides and next shows for any non-empty list.
     * Buttons appear whether or not the neighbour has images.
     */
    private void updatePaginationVisible()
    {
        if (mObjListIds != null)
        {
            int curIndex = getCurObjIndex();
            setLeftPaginationVisible(curIndex - 1 >= 0);
            setRightPaginationVisible(curIndex + 1 < mObjListIds.size());
        }
    }

    private void setLeftPaginationVisible(boolean visible)
    {
        final View left = getView().findViewById(R.id.btn_page_prev);
        left.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRightPaginationVisible(boolean visible)
    {
        final View right = getView().findViewById(R.id.btn_page_next);
        right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The view_mode string serves both as the storage lookup key and as the value that marks long
     * mode.
     */
    private String getReverseKeyword()
    {
        return getActivity().getString(R.string.view_mode);
    }

    private boolean isLongMode(String viewMode)
    {
        return viewMode.equals(getReverseKeyword());
    }

    /**
     * Example: an object with 4 images in long mode opens on page 3 the first time, and any other
     * mode opens on page 0. After a pause the saved page is used, and ViewPager clamps an index
     * past the last page to the last page.
     */
    private void updateViewMode(ViewPager pager, String viewMode, int length)
    {
        if (mLastObjIndex == -1)
        {
            if (isLongMode(viewMode))
                pager.setCurrentItem(length - 1);
            else
                pager.setCurrentItem(0);
        }
        else
        {
            pager.setCurrentItem(mLastObjIndex);
        }
    }

    private void setControlVisible(int resId, boolean visible)
    {
        View v = getView().findViewById(resId);
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Skipped while the detail panel is open or once the view is gone, and mControlVisible is then
     * left unchanged.
     */
    private void setControlVisible(boolean visible)
    {
        if (isDetailMode() == false && getView() != null)
        {
            setControlVisible(R.id.browser_info, visible);
            setControlVisible(R.id.browser_menu, visible);
            setControlVisible(R.id.browser_navigation, visible);
            updatePaginationVisible();
            mControlVisible = visible;
        }
    }

    /**
     * Inflated without a parent. appendView attaches it, and updateSkin fills it in.
     */
    private View createDetailView(NpmObjDetail d)
    {
        return LayoutInflater.from(getActivity()).inflate(R.layout.npm_obj_browser_info_detail, null);
    }

    private View createBriefView(NpmObjDetail d)
    {
        return LayoutInflater.from(getActivity()).inflate(R.layout.npm_obj_browser_info_brief, null);
    }

    /**
     * The brief strip shows title, note and serial; updateDetail adds spec and content.
     */
    private void updateBrief(View v, NpmObjDetail d)
    {
        Context ctx = getActivity();

        NpmUtils.setText(v, R.id.obj_title, getTitle(d));
        NpmUtils.setText(v, R.id.obj_note, d.getNote(ctx));
        NpmUtils.setText(v, R.id.obj_serial, d.palaceNumber);
    }

    private void updateDetail(View v, NpmObjDetail d)
    {
        Context ctx = getActivity();

        NpmUtils.setText(v, R.id.obj_title, getTitle(d));
        NpmUtils.setText(v, R.id.obj_note, d.getNote(ctx));
        NpmUtils.setText(v, R.id.obj_spec, d.getSpec(ctx));
        NpmUtils.setText(v, R.id.obj_content, d.getBrief(ctx));
        //serial
        NpmUtils.setText(v, R.id.obj_serial, d.palaceNumber);
    }

    /**
     * English joins only the non-empty English parts, one per line. Japanese and the default
     * always build "age  author\ntitle", so a null part shows as the text "null".
     */
    private String getTitle(NpmObjDetail d)
    {
        String title = "";

        // Any other language uses the Tw fields.
        switch (NpmConfig.getLanguage(getActivity()))
        {
            // Example: titleEn "Vase", empty authorEn and ageEn "Ming" give "Vase\nMing".
            case NpmConfig.LNG_ENGLISH:
                if (d.titleEn != null && d.titleEn.length() > 0)
                    title += d.titleEn + "\n";
                if (d.authorEn != null && d.authorEn.length() > 0)
                    title += d.authorEn + "\n";
                if (d.ageEn != null && d.ageEn.length() > 0)
                    title += d.ageEn;
                break;
            case NpmConfig.LNG_JAPANESE:
                title = d.ageJp + "  " + d.authorJp + "\n" + d.titleJp;
                break;
            default:
                title = d.ageTw + "  " + d.authorTw + "\n" + d.titleTw;
                break;
        }

        return title;
    }

    /**
     * Returns the container layout, not the child, so callers attach listeners to the whole area.
     */
    private View appendView(View v, int resId, View child)
    {
        LinearLayout layout = (LinearLayout)v.findViewById(resId);
        layout.removeAllViews();
        layout.addView(child);
        return layout;
    }

    /**
     * Linear search by id. It gives the first match, or -1 when there is no list, no detail, or
     * the id is absent.
     */
    private int getCurObjIndex()
    {
        int dstIndex = -1;

        if (mObjListIds != null && mObjDetail != null)
        {
            for (int i = 0; i < mObjListIds.size(); i++)
            {
                if (mObjListIds.get(i).equals(mObjDetail.id))
                {
                    dstIndex = i;
                    break;
                }
            }
        }

        return dstIndex;
    }

    /**
     * Walks backward from the current index and skips ids whose detail has no images. Example:
     * with [a,b,c], c shown and b without images, it shows a. If none qualifies, or the current
     * index is -1, nothing changes.
     */
    private void moveToPrevObj()
    {
        if (mObjListIds != null)
        {
            int srcIndex = getCurObjIndex();
            int dstIndex = srcIndex - 1;
            String dstId = null;

            while (dstIndex >= 0)
            {
                String id = mObjListIds.get(dstIndex);
                if (hasObjOriginImage(getActivity(), id))
                {
                    dstId = id;
                    break;
                }

                dstIndex--;
            }

            if (dstId != null)
            {
                showObjById(dstId);
            }
        }
    }

    /**
     * Mirror of moveToPrevObj going forward. With the current index at -1 the search starts at the
     * first id.
     */
    private void moveToNextObj()
    {
        if (mObjListIds != null)
        {
            int srcIndex = getCurObjIndex();
            int dstIndex = srcIndex + 1;
            String dstId = null;

            while (dstIndex < mObjListIds.size())
            {
                String id = mObjListIds.get(dstIndex);
                if (hasObjOriginImage(getActivity(), id))
                {
                    dstId = id;
                    break;
                }

                dstIndex++;
            }

            if (dstId != null)
            {
                showObjById(dstId);
            }
        }
    }

    /**
     * Public so outside code can ask whether the detail panel is open.
     */
    public boolean isDetailMode()
    {
        return mDetailMode;
    }

    /**
     * Needs a prior successful showObjById, since the brief view, panel and background are null
     * before it.
     */
    public void closeInfoDetail()
    {
        mBriefView.setVisibility(View.VISIBLE);
        mDetailPanel.setVisibility(View.GONE);
        mInfoBg.setVisibility(View.GONE);
        mDetailMode = false;
    }

    public void showInfoDetail()
    {
        mBriefView.setVisibility(View.GONE);
        mDetailPanel.setVisibility(View.VISIBLE);
        mInfoBg.setVisibility(View.VISIBLE);
        mDetailMode = true;
    }

    public void showAttribute()
    {
        JamDroidImageLoader loader = ((NpmMain) getActivity()).getImageLoader();
        ImageView image = (ImageView) getView().findViewById(R.id.obj_attr);

        int resId = -1;
        if (mObjDetail.attribute.equals("0"))
            resId = NpmUtils.getLngDrawable(getActivity(), R.drawable.label_treasure, R.drawable.label_treasure_en, R.drawable.label_treasure_jp);
        else if (mObjDetail.attribute.equals("1"))
            resId = NpmUtils.getLngDrawable(getActivity(), R.drawable.label_important, R.drawable.label_important_en, R.drawable.label_important_jp);
        else if (mObjDetail.attribute.equals("2"))
            resId = NpmUtils.getLngDrawable(getActivity(), R.drawable.label_collection, R.drawable.label_collection_en, R.drawable.label_collection_jp);

        if (resId != -1)
        {
            image.setVisibility(View.VISIBLE);
            loader.loadBitmap("resource://" + resId, image);
        }
        else
        {
            image.setVisibility(View.GONE);
        }
    }
    
    /**
     * A room of "none", in any case, shows a not-available dialog. Otherwise the page controller
     * gets "show_" plus the room, so room "204" becomes "show_204", together with the area.
     */
    private void handleLocationEvent()
    {
        if (mObjDetail == null) return;   // no object could be shown
    	if (mObjDetail.room.equalsIgnoreCase("none"))
    	{
            String title = NpmUtils.getLngText(getActivity(), R.string.msg_not_available_title, R.string.msg_not_available_title_en, R.string.msg_not_available_title_jp);
            String msg = NpmUtils.getLngText(getActivity(), R.string.msg_not_available_msg, R.string.msg_not_available_msg_en, R.string.msg_not_available_msg_jp);

            NpmConfirmDialog dialog = NpmConfirmDialog.newInstance(title, msg);
            dialog.show(this);
    	}
        else
        {
            ((NpmMain) getActivity()).getPageController().showEventLocation("show_" + mObjDetail.room, mObjDetail.area, true);
        }
    }

    /**
     * Toggles the stored favourite and shows a confirmation message. The local flag is flipped
     * directly rather than re-read from storage before the button is updated.
     */
    private void handleFavoriteEvent()
    {
        if (mObjDetail == null) return;   // no object could be shown
        if (mIsFavorite == false)
        {
            String msg = NpmUtils.getLngText(getActivity(), R.string.msg_favo_add, R.string.msg_favo_add_en, R.string.msg_favo_add_jp);

            //promote dialog
            NpmConfirmDialog dialog = NpmConfirmDialog.newInstance(msg);
            dialog.show(this);

            //set state
            AppStorage.getInstance(getActivity()).addFavorite(mObjDetail.id);
            mIsFavorite = true;
        }
        else
        {
            String msg = NpmUtils.getLngText(getActivity(), R.string.msg_favo_remove, R.string.msg_favo_remove_en, R.string.msg_favo_remove_jp);

            //promote dialog
            NpmConfirmDialog dialog = NpmConfirmDialog.newInstance(msg);
            dialog.show(this);

            //set state
            AppStorage.getInstance(getActivity()).removeFavorite(mObjDetail.id);
            mIsFavorite = false;
        }

        updateFavoriteBtn();
    }

    /**
     * The share dialog opens only with a network connection; otherwise a localized message is
     * shown.
     */
    private void handleShareEvent()
    {
        if (mObjDetail == null) return;   // no object could be shown
        if (NpmUtils.hasNetwork(getActivity()))
        {
            NpmDialogShare dialog = NpmDialogShare.newInstance(mObjDetail);
            dialog.show(getFragmentManager(), "dialog");
        }
        else
        {
            String msg = NpmUtils.getLngText(getActivity(), R.string.msg_no_network_msg, R.string.msg_no_network_msg_en, R.string.msg_no_network_msg_jp);

            //promote dialog
            NpmConfirmDialog dialog = NpmConfirmDialog.newInstance(msg);
            dialog.show(this);
        }
    }

    private void updateFavoriteBtn()
    {
        ImageButton btnFavo = (ImageButton) getView().findViewById(R.id.btn_favo);
        btnFavo.setSelected(mIsFavorite);
    }

    /**
     * Example: current page index 1 with 3 images shows "2/3".
     */
    private void updateIndicator()
    {
        if (mPager != null && mObjImages != null)
            NpmUtils.setText(getView(), R.id.obj_browser_pagination,  "" + (mPager.getCurrentItem() + 1) + "/" + mObjImages.size());
    }
    
    /**
     * Runs even when no object is shown, so the language button label always follows the current
     * setting.
     */
    private void updateCurLanguage()
    {
        //update the language button
        Button btn = (Button) getView().findViewById(R.id.btn_navi_right);
        btn.setText(NpmUtils.getLngText(getActivity(), R.string.lng_btn_tw, R.string.lng_btn_en, R.string.lng_btn_jp));
    }

    private void updateSkin()
    {
        updateCurLanguage();
        if (mObjDetail == null) return;   // no object could be shown
        updateDetail(mDetailView, mObjDetail);
        updateBrief(mBriefView, mObjDetail);
        showAttribute();
    }

    /**
     * Refreshes every localized text and the attribute label; updateSkin reads the language from
     * the settings rather than from the argument.
     */
    public void onLanguageChanged(int language)
    {
        updateSkin();
    }

    /**
     * Inner class that reads the fragment's mObjImages live; the count only changes when
     * showObjById installs a new adapter.
     */
    private class ObjPager extends PagerAdapter
    {
        private JamDroidImageLoader m_ImageLoader = null;

        public ObjPager(JamDroidImageLoader loader)
        {
            m_ImageLoader = loader;
        }

        public int getCount()
        {
            return mObjImages != null ? mObjImages.size() : 0;
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        public boolean isViewFromObject(View collection, Object view)
        {
            return collection == view;
        }

        /**
         * Each page is a new inflation. A tap toggles the overlay, and while the image is zoomed
         * the pager is told not to intercept touches, so a drag pans the image instead of swiping
         * pages. The listener returns false so GestureImageView still gets the touch.
         */
        public Object instantiateItem(ViewGroup container, int position)
        {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.npm_obj_browser_item, null);

            if (mObjImages != null)
            {
                GestureImageView image = (GestureImageView) v.findViewById(R.id.obj_image);

                image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        setControlVisible(!mControlVisible);
                    }
                });

                image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (((GestureImageView)v).isZoomed())
                        {
                            mPager.requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    }
                });
                // Decodes at screen size and passes the image name through NpmUtils to build the
                // file name.
                m_ImageLoader.loadBitmap(NpmUtils.getImageFileName(getActivity(), mObjImages.get(position)), image, mReqImageWidth, mReqImageHeight);
            }

            container.addView(v);
            return v;
        }

        /**
         * Removes the view returned by instantiateItem, the same object the pager passes back as
         * the key.
         */
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }
}
