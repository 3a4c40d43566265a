/*
 * Lists VFL events with both team names and a button that opens a full-screen player. The stream
 * address is built from the row's list position, and a view holder caches the three child views of
 * each row.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.ui.FullScreenPlayerActivity;

public class VflBroadcastAdapter extends ArrayAdapter<Event> {

    /**
     * %s receives the row position, so position 3 fills in channel3.
     */
    private final static String URL_FMT = "http://vflvideo.betradar.com:80/live/vfl_talvinex-320x240-v2_ios_channel%s/playlist.m3u8";
    private final Activity mActivity;

    public VflBroadcastAdapter(Activity aActivity, List<Event> aObjects) {
        super(aActivity, R.layout.item_event_vfl_broadcast, aObjects);
        mActivity = aActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlaceHolder holder;

        // Inflated without a parent, so the inflater does not apply layout params from the row's
        // root element.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_event_vfl_broadcast, null);

            holder = new PlaceHolder();
            holder.eventTeam1View = (TextView) convertView.findViewById(ru.talvinex.rucom.R.id.eventTeam1View);
            holder.eventTeam2View = (TextView) convertView.findViewById(ru.talvinex.rucom.R.id.eventTeam2View);
            holder.eventStartBroadcast = (Button) convertView.findViewById(R.id.eventStartBroadcast);
            convertView.setTag(holder);
        } else {
            holder = (PlaceHolder) convertView.getTag();
        }

        final Event event = getItem(position);

        // A recycled row gets its texts and click listener replaced, dropping the previous event's
        // position.
        if (holder != null && event != null) {
            holder.eventTeam1View.setText(event.getTeam1());
            holder.eventTeam2View.setText(event.getTeam2());

            holder.eventStartBroadcast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stream is chosen by adapter position alone, not by any field of the
                    // event, and is passed under the streamURL extra.
                    mActivity.startActivity(new Intent(mActivity, FullScreenPlayerActivity.class)
                            .putExtra("streamURL", String.format(URL_FMT, position)));
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    private static class PlaceHolder {
        public TextView eventTeam1View;
        public TextView eventTeam2View;
        public Button eventStartBroadcast;
    }
}
