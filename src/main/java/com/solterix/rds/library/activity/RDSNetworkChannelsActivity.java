/*
 * Lists the network's channels, each with its name and the song it plays, from a JSON list fetched
 * once when the page is created. A tap builds an ACTION_PLAY intent for the media service class
 * named in the extra "mediaServiceClassName", marks it as not the main stream, starts that service
 * and closes the page; the close button only closes it. finish is overridden so these exits use
 * the slide-down transition. The empty view is attached only after the request ends, so no empty
 * message shows while loading.
 */
package com.solterix.rds.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.api.RDSApiClient;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.NetworkChannelDTO;

import java.util.List;

/**
 * The network's channels with the song each one plays. A tap plays the channel through the media
 * service named by extra "mediaServiceClassName" and closes the list.
 */
public class RDSNetworkChannelsActivity extends Activity {

    private static final String TAG = "RDSNetworkChannels";
    /**
     * Address of the channel list; the JSON returned is parsed into NetworkChannelDTO items.
     */
    private static final String CHANNELS_URL = "https://media.radiostation.example/json/channel/list";

    private ListView channelsListView;
    private ArrayAdapter<NetworkChannelDTO> channelsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rds_network_channels_activity);

        // Fills both lines of simple_list_item_2 itself: text1 with the channel name, text2 with
        // the song line from getSongText.
        channelsAdapter = new ArrayAdapter<NetworkChannelDTO>(this, android.R.layout.simple_list_item_2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given and inflates a new one only otherwise.
                View view = (convertView != null) ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                NetworkChannelDTO channel = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(channel.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getSongText(channel));
                return view;
            }
        };
        channelsListView = (ListView) findViewById(R.id.rds_channels_list);
        channelsListView.setAdapter(channelsAdapter);
        channelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playChannel(channelsAdapter.getItem(position));
            }
        });
        findViewById(R.id.rds_channels_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadChannels();
    }

    private void loadChannels() {
        // The TypeToken keeps the generic element type, so the response is parsed as a list of
        // NetworkChannelDTO.
        RDSApiClient.get(CHANNELS_URL, new TypeToken<List<NetworkChannelDTO>>() {}.getType(), new RDSApiCallback<List<NetworkChannelDTO>>() {
            @Override
            public void onSuccess(List<NetworkChannelDTO> response) {
                // Clearing first makes a reload replace the list instead of appending; a null
                // response leaves it empty.
                channelsAdapter.clear();
                if (response != null) channelsAdapter.addAll(response);
                // Setting the empty view here, not in onCreate, keeps the empty message hidden
                // until the request has finished.
                channelsListView.setEmptyView(findViewById(R.id.rds_channels_empty));
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "channel list failure " + msg);
                channelsListView.setEmptyView(findViewById(R.id.rds_channels_empty));
            }
        });
    }

    /**
     * Builds "title - artist" from the music log when present, otherwise from the song's own
     * fields. Examples: both set gives "T - A", only the artist gives "A", only the title gives
     * "T", and no current song or neither field gives "".
     */
    private String getSongText(NetworkChannelDTO channel) {
        RDSApiNetworkChannelCurrentResponse.Song song = channel.getCurrentSong();
        if (song == null) return "";
        MusicLogDTO musicLog = song.getMusicLog();
        String title = (musicLog != null) ? musicLog.getMusic_log_title() : song.getTitle();
        String artist = (musicLog != null) ? musicLog.getMusic_log_artist() : song.getArtist();
        if (title == null) return (artist != null) ? artist : "";
        return (artist != null) ? title + " - " + artist : title;
    }

    private void playChannel(NetworkChannelDTO channel) {
        // Without the extra, or with a null channel, nothing plays but the page still closes.
        String serviceClassName = getIntent().getStringExtra("mediaServiceClassName");
        if (channel != null && serviceClassName != null) {
            try {
                // The service class is loaded by name, so an unknown name only logs an error and
                // the page closes without playing.
                Intent intent = new Intent(this, Class.forName(serviceClassName)).setAction(RDSMediaService.ACTION_PLAY);
                intent.putExtra(RDSMediaService.EXTRA_URL, channel.getStreamUrl());
                // false marks the channel as not the main stream.
                intent.putExtra(RDSMediaService.EXTRA_MAIN_STREAM, false);
                intent.putExtra(RDSMediaService.EXTRA_TITLE, channel.getName());
                intent.putExtra(RDSMediaService.EXTRA_SUBTITLE, getSongText(channel));
                startService(intent);
            } catch (ClassNotFoundException ex) {
                Log.e(TAG, "media service not found: " + serviceClassName);
            }
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish so it applies to this closing; the close
        // button and playChannel both end here.
        overridePendingTransition(R.anim.rds_slide_in_down, R.anim.rds_slide_out_down);
    }
}
