package com.brivanix.kuaiya.web.ui.send.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feature.storage.StoragePathManager;
import app.file.detail.FileDetails;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.FakeMediaStore;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The send tab's pickers, laid out on files of the phone's media index. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaActivityTest {

    private static SendMediaActivity open(int sendPos) throws Exception {
        SendMediaActivity activity = Robolectric.buildActivity(SendMediaActivity.class,
                new Intent().putExtra("intent_data_send_pos", sendPos)).setup().get();
        Screens.settle(activity);
        return activity;
    }

    private static RecyclerView list(SendMediaActivity activity) throws InterruptedException {
        RecyclerView list = Screens.loadedList(activity);
        assertNotNull(list);
        return list;
    }

    @Test
    public void twoPickedImagesAreSentOnceABrowserIsLinked() throws Exception {
        File camera = Screens.folder("DCIM/Camera");
        FakeMediaStore.install(Screens.image(camera, "a.jpg"), Screens.image(camera, "b.png"));
        SendMediaActivity activity = open(13);
        RecyclerView grid = list(activity);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.layout_select).performClick();
        grid.getChildAt(1).findViewById(R.id.layout_select).performClick();
        Screens.settle(activity);
        ActionView actions = Screens.shown(activity.getWindow().getDecorView(), ActionView.class);
        // Not linked yet: sending opens the link screen and sends nothing.
        LinkManager.getInstance().disconnect();
        actions.getItemView(1).performClick();
        assertEquals(LinkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        int before = SendFileManager.getInstance().getRecords().size();
        LinkManager.getInstance().onLinked("127.0.0.1", new DeviceInfo("127.0.0.1", "Firefox", "Linux", false));
        actions.getItemView(1).performClick();
        assertEquals(before + 1, SendFileManager.getInstance().getRecords().size());
        String paths = SendFileManager.getInstance().getRecords().get(0).jsonPaths;
        assertTrue(paths, paths.contains("a.jpg") && paths.contains("b.png"));
    }

    @Test
    public void artistAndAlbumTabsSendOnlyThePickedOnesShowCoversAndFindAlbumsByPartOfTheArtist() throws Exception {
        File music = Screens.folder("Music");
        FakeMediaStore store = FakeMediaStore.install();
        String[][] songs = {{"a.mp3", "Ada", "1", "First"}, {"b.mp3", "Bob Band", "2", "Second"}};
        for (String[] song : songs) {
            File file = Files.write(music.toPath().resolve(song[0]), new byte[] {1}).toFile();
            store.add(file);
            ContentValues values = new ContentValues();
            values.put("artist", song[1]);
            values.put("artist_id", song[2]);
            values.put("album", song[3]);
            values.put("album_id", song[2]);
            store.update(null, values, "_data = ?", new String[] {file.getAbsolutePath()});
        }
        byte[] cover = Files.readAllBytes(Screens.image(music, "cover.png").toPath());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/audio/albumart/2"), () -> new ByteArrayInputStream(cover));
        LinkManager.getInstance().onLinked("127.0.0.1", new DeviceInfo("127.0.0.1", "Firefox", "Linux", false));
        SendMediaActivity activity = open(12);
        // Picking Bob Band's row (the second, by name) on the artist tab, then its album's, sends only b.mp3.
        for (int tab : new int[] {R.id.textview_middle, R.id.textview_right}) {
            Screens.shown(activity.getWindow().getDecorView(), TitleTabView.class).findViewById(tab).performClick();
            Screens.settle(activity);
            RecyclerView list = list(activity);
            list.getChildAt(1).findViewById(R.id.imageview_select).performClick();
            Screens.settle(activity);
            Screens.shown(activity.getWindow().getDecorView(), ActionView.class).getItemView(1).performClick();
            assertEquals("[" + new File(music, "b.mp3").getAbsolutePath() + "]",
                    SendFileManager.getInstance().getRecords().get(0).getMediaList().toString());
        }
        // The album's cover (a still image) shows on its row.
        assertNotNull(((ImageView) list(activity).getChildAt(1).findViewById(R.id.imageview_icon)).getDrawable());
        ((EditText) Screens.shown(activity.getWindow().getDecorView(), DmSearchView.class)
                .findViewById(R.id.edittext_key)).setText("bob");
        Screens.settle(activity);
        assertEquals("Second", title(list(activity), 0));
    }

    @Test
    public void zipAndApkListsShowOnlyTheirExistingFiles() throws Exception {
        File download = Screens.folder("Download");
        File gone = Screens.zip(download, "gone.zip");
        FakeMediaStore.install(Screens.zip(download, "a.zip"), Screens.zip(download, "b.zip"), gone,
                Screens.zip(download, "c.apk"), Screens.zip(download, "d.apk"), Screens.image(download, "e.jpg"));
        assertTrue(gone.delete());
        SendMediaActivity zips = open(7);
        assertEquals(2, list(zips).getAdapter().getItemCount());
        // The zip screen's tabs: the archives and what was unzipped from them.
        View page = list(zips);
        TitleTabView tabs;
        while ((tabs = Screens.shown(page, TitleTabView.class)) == null) {
            page = (View) page.getParent();
        }
        assertEquals("Archive|Unzipped", ((TextView) tabs.findViewById(R.id.textview_left)).getText() + "|"
                + ((TextView) tabs.findViewById(R.id.textview_right)).getText());
        assertEquals(2, list(open(6)).getChildCount());
        // A file's details show in a one-button dialog that the button closes.
        FileDetails.showFileDetail(zips, new File(download, "a.zip"));
        Screens.settle(zips);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertTrue(Screens.shown(details.getWindow().getDecorView(), Button.class).getText().length() > 0);
        details.findViewById(R.id.button_middle).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void afterAnUnzipTheZipScreenOpensOnWhatWasUnzipped() throws Exception {
        new File(StoragePathManager.getInstance().getUnzipPath(), "photos").mkdirs();
        SendMediaActivity zips = Robolectric.buildActivity(SendMediaActivity.class, new Intent()
                .putExtra("intent_data_send_pos", 7).putExtra("intent_data_goto_unzip", true)).setup().get();
        Screens.settle(zips);
        assertEquals("photos", title(list(zips), 0));
    }

    @Test
    public void backInTheUnzipListGoesUpOneFolder() throws Exception {
        File day = new File(StoragePathManager.getInstance().getUnzipPath(), "trip/day1");
        day.mkdirs();
        Screens.image(day, "a.jpg");
        SendMediaActivity zips = Robolectric.buildActivity(SendMediaActivity.class, new Intent()
                .putExtra("intent_data_send_pos", 7).putExtra("intent_data_goto_unzip", true)).setup().get();
        Screens.settle(zips);
        list(zips).getChildAt(0).performClick();
        Screens.settle(zips);
        list(zips).getChildAt(0).performClick();
        Screens.settle(zips);
        assertEquals("a.jpg", title(list(zips), 0));
        zips.onBackPressed();
        Screens.settle(zips);
        assertEquals("day1", title(list(zips), 0));
    }

    @Test
    public void storageCleanListsTwoApksAndDeletesTheChosenOneOnlyWhenConfirmed() throws Exception {
        File download = Screens.folder("Download");
        File first = Screens.zip(download, "first.apk");
        File second = Screens.zip(download, "second.apk");
        FakeMediaStore.install(first, second);
        SendMediaActivity activity = open(9);
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.imageview_select).performClick();
        Screens.settle(activity);
        ActionView actions = Screens.shown(activity.getWindow().getDecorView(), ActionView.class);
        actions.getItemView(3).performClick();
        // The confirmation names what is deleted: the selected APKs.
        assertEquals("Delete the selected items (APK)?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        assertTrue(first.exists() && second.exists());
        actions.getItemView(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Screens.settle(activity);
        assertTrue(first.exists() != second.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void allOpensTheOwnStorageAndSendsAndZipsWhatItHolds() throws Exception {
        File report = new File(Screens.folder("Documents"), "report.txt");
        Files.write(report.toPath(), "hello".getBytes("UTF-8"));
        Screens.image(Screens.folder("Movies"), "trip.jpg");
        SendMediaActivity activity = open(0);
        RecyclerView list = list(activity);
        // The storages are listed, the phone's own (where the files are) first.
        assertEquals(activity.getString(R.string.comm_sdcard_inner), title(list, 0));
        list.getChildAt(0).performClick();
        Screens.settle(activity);
        assertEquals("Documents", title(list, 0));
        assertEquals("Movies", title(list, 1));
        list.getChildAt(0).performClick();
        Screens.settle(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("report.txt", title(list, 0));

        // The picked file is sent to the linked browser.
        list.getChildAt(0).findViewById(R.id.imageview_select).performClick();
        Screens.settle(activity);
        LinkManager.getInstance().onLinked("127.0.0.1", new DeviceInfo("127.0.0.1", "Firefox", "Linux", false));
        int before = SendFileManager.getInstance().getRecords().size();
        Screens.shown(activity.getWindow().getDecorView(), ActionView.class).getItemView(1).performClick();
        assertEquals(before + 1, SendFileManager.getInstance().getRecords().size());
        assertEquals(report.getAbsolutePath(), SendFileManager.getInstance().getRecords().get(0).path);

        // Back climbs to the storage's folders; a folder's menu zips it there.
        activity.onBackPressed();
        Screens.settle(activity);
        assertEquals("Movies", title(list, 1));
        list.getChildAt(1).performLongClick();
        Screens.settle(activity);
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("zip".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
        Screens.settle(activity);
        assertTrue(new File(Screens.folder(""), "Movies.zip").isFile());
        activity.onBackPressed();
        Screens.settle(activity);
        assertEquals(activity.getString(R.string.comm_sdcard_inner), title(list, 0));
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview_title)).getText().toString();
    }
}
