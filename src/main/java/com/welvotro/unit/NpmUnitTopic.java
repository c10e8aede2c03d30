/*
 * Shows a list of eight topics, each a banner image with a localized name, and on a tap opens the
 * object page for that topic's category when storage holds objects in it, or a not-found dialog
 * when it does not. onActivityCreated fills mTopics through addAllTopics, binds it to the list
 * with a SimpleAdapter, and installs a click handler that passes the row's "cid" to showObjList.
 * The same maps back both the list and the adapter, so a language change rewrites their "name"
 * entries in place through updateTopicName and asks the adapter to redraw.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfirmDialog;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NpmUnitTopic extends Fragment implements NpmLngController.LanguageSwitcher {

    /**
     * Row data shared with mAdapter: each map holds "cid" (category id), "name" (display text) and
     * "bg" (banner drawable id), and position i in this list is also the topic index i given to
     * getLngTopicName.
     */
    private ArrayList<HashMap<String, Object>> mTopics = new ArrayList<>();

    /**
     * Stays null until onActivityCreated builds it; updateTopicName calls notifyDataSetChanged on
     * it, so it has to be set before any language change is handled.
     */
    private SimpleAdapter mAdapter = null;
    /**
     * Banner drawables indexed by topic; addAllTopics reads entries 0 to 7, so this array must
     * keep at least eight entries.
     */
    private int m_TopicBannerResId[] = {R.drawable.list_banner1,
            R.drawable.list_banner2, R.drawable.list_banner3,
            R.drawable.list_banner4, R.drawable.list_banner5,
            R.drawable.list_banner6, R.drawable.list_banner7,
            R.drawable.list_banner8};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_topic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing first keeps the list at eight rows if onActivityCreated runs again on the same
        // instance, instead of appending a second set.
        mTopics.clear();
        addAllTopics(mTopics);

        // The adapter copies each map's "name" into topic_name and binds the Integer drawable id
        // under "bg" to topic_bg; "cid" is not displayed and is only read back on click.
        mAdapter = new SimpleAdapter(getActivity(), mTopics,
                R.layout.npm_topic_item, new String[]{"name", "bg"},
                new int[]{R.id.topic_name, R.id.topic_bg});
        ListView listView = (ListView) getView().findViewById(R.id.topic_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition returns the map stored in mTopics for that row, which is why
                // the unchecked cast holds.
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
                // For the first row this passes "c1", for the last "c8".
                showObjList((String) item.get("cid"));
            }

        });
    }

    /**
     * Looks up every object stored under topicId. A non-empty result opens the object page for
     * that category; an empty one shows a confirmation dialog whose title and message each come
     * from three string variants passed to NpmUtils.getLngText.
     */
    private void showObjList(String topicId) {
        ArrayList<AppSqliteOpenHelper.NpmObj> objs = AppStorage.getInstance(getActivity())
                .getAllObjsByCategory(topicId);
        if (objs.size() > 0) {
            ((NpmMain) getActivity()).getPageController().showObjPage(topicId,
                    true);
        } else {
            String title = NpmUtils.getLngText(getActivity(),
                    R.string.msg_img_not_found_title,
                    R.string.msg_img_not_found_title_en,
                    R.string.msg_img_not_found_title_jp);
            String msg = NpmUtils.getLngText(getActivity(),
                    R.string.msg_img_not_found_msg,
                    R.string.msg_img_not_found_msg_en,
                    R.string.msg_img_not_found_msg_jp);
            NpmConfirmDialog.newInstance(title, msg).show(this);
        }
    }

    /**
     * Builds one map per topic index from 0 to 7: index i gets cid "c" + (i + 1), so index 0
     * becomes "c1" and index 7 becomes "c8", along with its localized name and banner
     * m_TopicBannerResId[i].
     */
    private void addAllTopics(ArrayList<HashMap<String, Object>> topics) {
        for (int i = 0; i < 8; ++i) {
            HashMap<String, Object> topic = new HashMap<String, Object>();
            topic.put("cid", "c" + (i + 1));
            topic.put("name", getLngTopicName(i));
            topic.put("bg", m_TopicBannerResId[i]);
            topics.add(topic);
        }
    }

    /**
     * Maps a zero-based topic index to its name: index 1 reads the topic_2 strings and index 7
     * reads topic_8, while index 0, and any index outside 1 to 7, falls to default and reads
     * topic_1. Each case hands three string variants to NpmUtils.getLngText, which returns the
     * text to use.
     */
    private String getLngTopicName(int index) {
        String lngText;
        Context ctx = getActivity();
        switch (index) {
            case 1:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_2),
                        ctx.getString(R.string.topic_2_en),
                        ctx.getString(R.string.topic_2_jp));
                break;
            case 2:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_3),
                        ctx.getString(R.string.topic_3_en),
                        ctx.getString(R.string.topic_3_jp));
                break;
            case 3:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_4),
                        ctx.getString(R.string.topic_4_en),
                        ctx.getString(R.string.topic_4_jp));
                break;
            case 4:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_5),
                        ctx.getString(R.string.topic_5_en),
                        ctx.getString(R.string.topic_5_jp));
                break;
            case 5:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_6),
                        ctx.getString(R.string.topic_6_en),
                        ctx.getString(R.string.topic_6_jp));
                break;
            case 6:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_7),
                        ctx.getString(R.string.topic_7_en),
                        ctx.getString(R.string.topic_7_jp));
                break;
            case 7:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_8),
                        ctx.getString(R.string.topic_8_en),
                        ctx.getString(R.string.topic_8_jp));
                break;
            default:
                lngText = NpmUtils.getLngText(ctx,
                        ctx.getString(R.string.topic_1),
                        ctx.getString(R.string.topic_1_en),
                        ctx.getString(R.string.topic_1_jp));
                break;
        }

        return lngText;
    }

    /**
     * Rewrites "name" for each existing row by its list position, so mTopics must still be in
     * topic-index order; "cid" and "bg" are left as they were, and notifyDataSetChanged makes the
     * list show the new text.
     */
    private void updateTopicName() {
        for (int i = 0; i < mTopics.size(); ++i) {
            HashMap<String, Object> topic = mTopics.get(i);
            topic.put("name", getLngTopicName(i));
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageChanged(int language) {
        updateTopicName();
    }

}
