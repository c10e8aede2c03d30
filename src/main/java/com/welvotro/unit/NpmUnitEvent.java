/*
 * Fragment that lists all events grouped under floor headers, where tapping an event opens its
 * detail page. On creation it reads every event from storage once and flattens them into one list
 * of header and room items, inserting a header the first time a floor value is seen. One adapter
 * draws both kinds of rows with separate layouts and view holders, and it loads each event's
 * thumbnail through the host activity's image loader. On a language change the list is re-bound,
 * so event titles are read again in the new language.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NpmUnitEvent extends Fragment implements
        NpmLngController.LanguageSwitcher, AdapterView.OnItemClickListener {

    private static final String TAG = NpmUnitEvent.class.toString();

    /**
     * Kept so onLanguageChanged can re-bind the rows; it stays null until onActivityCreated runs.
     */
    private EventAdapter mAdapter;

    // :::::::::::::::::::::
    // ::: Fragment
    // :::::::::::::::::::::
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_event, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<AppSqliteOpenHelper.NpmEvent> events = AppStorage.getInstance(getActivity())
                .getAllEvents();
        // Floors that already have a header; only the key matters, and the value is unused.
        HashMap<String, Boolean> stages = new HashMap<String, Boolean>();
        ArrayList<EventItem> items = new ArrayList<EventItem>();
        for (int i = 0; i < events.size(); i++) {
            AppSqliteOpenHelper.NpmEvent event = events.get(i);
            // :: Compute a new entry from the given data, and add as a floor
            // header.
            if (!stages.containsKey(event.stage)) {
                FloorItem item = new FloorItem();
                item.name = formatStage(event.stage);
                items.add(item);
                stages.put(event.stage, true);
            }
            // :: Compute a new entry from the given data, and add as a room
            // item.
            RoomItem item = new RoomItem();
            item.data = event;
            items.add(item);
        }
        // The host activity must be NpmMain, which supplies the image loader.
        mAdapter = new EventAdapter(this.getActivity(), items,
                ((NpmMain) getActivity()).getImageLoader());
        // :: Set up list view
        ListView listView = (ListView) this.getView().findViewById(
                R.id.event_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NpmUnitEvent.EventItem raw = (NpmUnitEvent.EventItem) parent
                .getItemAtPosition(position);
        // Header rows are clickable too but are ignored; only a room row opens the detail page for
        // its event id.
        if (raw instanceof NpmUnitEvent.RoomItem) {
            NpmUnitEvent.RoomItem item = (NpmUnitEvent.RoomItem) raw;
            NpmMain holder = (NpmMain) getActivity();
            holder.getPageController().showEventDetailPage(item.data.id, true);
        }
    }

    /**
     * Re-binding makes each room row call getName again with the new language; the floor header
     * text was fixed when the list was built, so it does not change here.
     */
    @Override
    public void onLanguageChanged(int language) {
        // :: Language updated, refresh the event data.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a floor value to a label: "0" gives the B1 string and "1" to "4" give 1F to 4F. Any
     * other number returns an empty label, and so does a non-numeric or null value, because
     * parseInt throws and the exception is caught.
     */
    private String formatStage(String stage) {
        String floor = null;
        try {
            switch (Integer.parseInt(stage)) {
            case 0:
                floor = getActivity().getString(R.string.more_floot_b1);
                break;
            case 1:
                floor = getActivity().getString(R.string.more_floot_1f);
                break;
            case 2:
                floor = getActivity().getString(R.string.more_floot_2f);
                break;
            case 3:
                floor = getActivity().getString(R.string.more_floot_3f);
                break;
            case 4:
                floor = getActivity().getString(R.string.more_floot_4f);
                break;
            default:
                floor = new String();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            floor = new String();
        }
        return floor;
    }

    // :::::::::::::::::::::
    // ::: Util
    // :::::::::::::::::::::
    private static class FloorViewHolder {
        /**
         * Cached label of a header row, stored in the row's tag.
         */
        public TextView name;
    }

    private static class RoomViewHolder {
        /**
         * Cached child views of an event row, stored in the row's tag so that reusing a row skips
         * findViewById.
         */
        public TextView room;
        public ImageView photo;
        public TextView name;
    }

    /**
     * Adapter over the mixed header and room items; getView inflates its own layouts and does not
     * use the resource id given to ArrayAdapter.
     */
    private static class EventAdapter extends ArrayAdapter<EventItem> {
        private JamDroidImageLoader mImageLoader = null;
        private LayoutInflater mInflater = null;

        public EventAdapter(Context context, List<EventItem> data,
                JamDroidImageLoader imageLoader) {
            super(context, 0, data);
            this.mInflater = LayoutInflater.from(context);
            this.mImageLoader = imageLoader;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            EventItem raw = this.getItem(position);
            // :::: Check the types, and inflate with the proper layout ::::
            // :: [Floor Header]
            if (raw instanceof FloorItem) {
                FloorItem item = (FloorItem) raw;
                // A recycled row may belong to either row kind, so it is reused only when its tag
                // holds a FloorViewHolder; otherwise a new header row is inflated.
                FloorViewHolder holder = null;
                // :: [Cell Reuse]
                if (convertView != null
                        && convertView.getTag() instanceof FloorViewHolder) {
                    holder = (FloorViewHolder) convertView.getTag();
                }
                // [Inflate]
                else {
                    convertView = this.mInflater.inflate(
                            R.layout.npm_event_category, parent, false);
                    holder = new FloorViewHolder();
                    holder.name = (TextView) convertView
                            .findViewById(R.id.event_floor);
                    convertView.setTag(holder);
                }
                // :: [Binding]
                holder.name.setText(item.name);
            }
            // :: [Event Room] @see NpmUnitEvent.RoomItem
            else if (raw instanceof RoomItem) {
                RoomItem item = (RoomItem) raw;
                // The same reuse rule applies here: a recycled header row is not reused, and a
                // fresh event row is inflated instead.
                RoomViewHolder holder = null;
                // :: [Cell Reuse]
                if (convertView != null
                        && convertView.getTag() instanceof RoomViewHolder) {
                    holder = (RoomViewHolder) convertView.getTag();
                }
                // :: [Inflate]
                else {
                    convertView = this.mInflater.inflate(
                            R.layout.npm_event_item, parent, false);
                    holder = new RoomViewHolder();
                    holder.room = (TextView) convertView
                            .findViewById(R.id.event_room);
                    holder.photo = (ImageView) convertView
                            .findViewById(R.id.event_icon);
                    holder.name = (TextView) convertView
                            .findViewById(R.id.event_name);
                    convertView.setTag(holder);
                }
                // :: [Binding]
                holder.room.setText(item.data.getRoomName());
                // The thumbnail file name comes from the event's thumb value, and the image is
                // requested at 200 by 200.
                this.mImageLoader.loadBitmap(
                        NpmUtils.getThumbnailFileName(this.getContext(),
                                item.data.thumb), holder.photo, 200, 200);
                // The title is chosen by the current language on every bind, which is what lets
                // onLanguageChanged refresh it.
                holder.name.setText(item.getName(this.getContext()));
            } else {
                // Any other EventItem subclass is rejected, so a new row kind must be handled in
                // this method before it is added to the list.
                throw new ClassCastException(
                        "this EventItem is not supported.");
            }

            return convertView;
        }
    }

    // :::::::::::::::::::::
    // ::: @Adapter Model
    // :::::::::::::::::::::

    private static class EventItem {
    }

    /**
     * Header row holding the floor label, already formatted when the list was built.
     */
    private static class FloorItem extends EventItem {
        public String name;
    }

    /**
     * Event row; data supplies the room name, the thumbnail, the titles and the id used on click.
     */
    private static class RoomItem extends EventItem {
        public AppSqliteOpenHelper.NpmEvent data;

        /**
         * Any language other than English and Japanese falls back to the Chinese title.
         */
        private String getName(Context context) {
            String string = null;
            switch (NpmConfig.getLanguage(context)) {
            case NpmConfig.LNG_ENGLISH:
                string = data.titleEn;
                break;
            case NpmConfig.LNG_JAPANESE:
                string = data.titleJp;
                break;
            default: // Chinese
                string = data.titleTw;
                break;
            }
            return string;
        }
    }

}
