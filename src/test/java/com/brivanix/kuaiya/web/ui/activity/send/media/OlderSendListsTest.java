package com.brivanix.kuaiya.web.ui.activity.send.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.FakeMediaStore;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.activity.send.media.audio.SendAudioFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendBaseFolderFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.aavadb.SendVadbFragment;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import app.file.util.FileUtils;
import app.webshare.notify.InboxChangeNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older version's send lists, each in a wrapper screen as the send screen hosts them. */
@RunWith(RobolectricTestRunner.class)
public class OlderSendListsTest {

    /** Hosts the fragment named by the "fragment" extra, as the send screen hosts its lists. */
    public static class Host extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            try {
                return (BaseFragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A folder list as a subclass gives it: the files of one folder. */
    public static class FolderList extends SendBaseFolderFragment {
        static File folder;

        @Override
        protected ArrayList<File> getDataList() {
            return FileUtils.sortFiles(FileUtils.listFilesAsList(folder, 0), 0);
        }
    }

    private static Host open(Class<?> fragment, Intent intent) throws Exception {
        Host host = Robolectric.buildActivity(Host.class, intent.putExtra("fragment", fragment.getName()))
                .setup().get();
        Screens.settle(host);
        return host;
    }

    private static ArrayList<String> titles(Host host) {
        ListView list = host.findViewById(R.id.listview);
        ArrayList<String> titles = new ArrayList<>();
        // rows, not the text footer below them
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textview_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static String subTitle(Host host) {
        return ((TextView) host.findViewById(R.id.textview_subtitle)).getText().toString();
    }

    @Test
    public void recordedTracksShowTheOnesThatStillExistSelectAllAndSearch() throws Exception {
        File music = Screens.folder("Music");
        File a = new File(music, "Alive.mp3");
        File b = new File(music, "Blue.mp3");
        FileUtils.writeString(a, "a");
        FileUtils.writeString(b, "b");
        ArrayList<String> record = new ArrayList<>(Arrays.asList(a.getPath(), b.getPath(),
                new File(music, "gone.mp3").getPath()));
        Host host = open(SendAudioFragment.class,
                new Intent().putStringArrayListExtra("intent_data_record_media_list", record));
        assertEquals(Arrays.asList("Alive", "Blue"), titles(host));
        assertEquals(host.getString(R.string.sendrecord_title),
                ((TextView) host.findViewById(R.id.textview_leftbutton)).getText().toString());

        host.findViewById(R.id.imageview_right_select).performClick();
        assertEquals("2 selected", subTitle(host));

        ((EditText) host.findViewById(R.id.edittext_key)).setText("LIVE");
        Screens.settle(host);
        assertEquals(Arrays.asList("Alive"), titles(host));
    }

    @Test
    public void documentListShowsTheIndexedDocumentsAndATapPicksOne() throws Exception {
        File docs = Screens.folder("Documents");
        File a = new File(docs, "a.pdf");
        File b = new File(docs, "b.txt");
        FileUtils.writeString(a, "a");
        FileUtils.writeString(b, "b");
        FakeMediaStore.install(a, b);
        Host host = open(SendVadbFragment.class, new Intent().putExtra("intent_data_send_pos", 6));
        assertEquals(Arrays.asList("a.pdf", "b.txt"), titles(host));

        ListView list = host.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("1 selected", subTitle(host));
        assertTrue(list.getChildAt(1).findViewById(R.id.imageview_select).isSelected());
    }

    @Test
    public void archiveListReloadsOnlyWhenAnArchiveComesIn() throws Exception {
        File download = Screens.folder("Download");
        FakeMediaStore store = FakeMediaStore.install(Screens.zip(download, "a.zip"), Screens.zip(download, "b.zip"));
        Host host = open(SendVadbFragment.class, new Intent().putExtra("intent_data_send_pos", 8));
        assertEquals(2, titles(host).size());

        // the new archive shows only once the inbox reports an archive
        File c = Screens.zip(download, "c.zip");
        store.add(c);
        InboxChangeNotifier.getInstance().onInboxChanged(new File(download, "note.txt").getPath(), true);
        Screens.settle(host);
        assertEquals(2, titles(host).size());
        InboxChangeNotifier.getInstance().onInboxChanged(c.getPath(), true);
        Screens.settle(host);
        assertEquals(3, titles(host).size());
    }

    @Test
    public void folderListShowsItsFilesWithAMenuIconAndNoSearch() throws Exception {
        FolderList.folder = Screens.folder("Pictures/Trip");
        Screens.image(FolderList.folder, "a.jpg");
        Screens.image(FolderList.folder, "b.jpg");
        Host host = open(FolderList.class, new Intent().putExtra("intent_data_send_pos", 4));
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), titles(host));
        assertEquals(View.VISIBLE, host.findViewById(R.id.imageview_right).getVisibility());
        assertEquals(null, host.findViewById(R.id.edittext_key));
    }
}
