package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The artist list of the send screen: rows name the artist and its counts; a tap picks its songs. */
@RunWith(RobolectricTestRunner.class)
public class SendArtistAdapterTest {

    @Test
    public void rowsShowArtistsAndTappingOnePicksItsSongs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DmArtist named = new DmArtist("Ada", 1);
        DmAudio song = new DmAudio("/sdcard/Music/a.mp3");
        song.mAlbumId = 7;
        named.addAudio(song);
        DmArtist unnamed = new DmArtist("", 2); // a tag without an artist name
        unnamed.addAudio(new DmAudio("/sdcard/Music/b.mp3"));
        ArrayList<DmArtist> artists = new ArrayList<>();
        artists.add(named);
        artists.add(unnamed);

        SendArtistAdapter adapter = new SendArtistAdapter(activity);
        final int[] checks = {0};
        adapter.setOnCheckClickListener(() -> checks[0]++);
        adapter.setData(artists);
        adapter.setIsEditMode(true);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("Ada", ((TextView) list.getChildAt(0).findViewById(R.id.textview_title)).getText().toString());
        assertEquals(activity.getString(R.string.sendartist_desc, "1", "1"),
                ((TextView) list.getChildAt(0).findViewById(R.id.textview_desc)).getText().toString());
        assertEquals(activity.getString(R.string.comm_artist_unknown),
                ((TextView) list.getChildAt(1).findViewById(R.id.textview_title)).getText().toString());

        list.getChildAt(1).findViewById(R.id.imageview_select).performClick();
        assertEquals(1, checks[0]);
        assertEquals("/sdcard/Music/b.mp3", adapter.getSelectAudioList().get(0).getPath());
        assertEquals(1, adapter.getSelectAudioList().size());
    }
}
