package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.activity.comm.ZipWrapperFragment;
import com.brivanix.kuaiya.web.ui.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.zip.InboxZipFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.feature.storage.StoragePathManager;
import app.webshare.inbox.InboxManager;

/** The older version's zip and unzip tabs, in their wrapper, on the received archives. */
@RunWith(RobolectricTestRunner.class)
public class ZipTabsTest {

    /** The wrapper as the older version's zip screen fills it: archives first, the unzip folder second. */
    public static class Tabs extends ZipWrapperFragment {
        @Override
        protected BaseFragment createFirstFragment() {
            ZipFragment zip = new ZipFragment();
            zip.setOnSwitchZipListener(this);
            return zip;
        }

        @Override
        protected BaseFragment createSecondFragment() {
            UnZipFragment unzip = new UnZipFragment();
            unzip.setOnSwitchZipListener(this);
            return unzip;
        }
    }

    /** The inbox zip page as the older version built it: archives left, the unzip folder right. */
    public static class InboxTabs extends PreviewTitleTabFragment {
        @Override
        protected BaseFragment createLeftFragment() {
            return new InboxZipFragment();
        }

        @Override
        protected BaseFragment createMiddleFragment() {
            return null;
        }

        @Override
        protected BaseFragment createRightFragment() {
            return new InboxUnZipFragment();
        }

        @Override
        public void initData() {
            onRightTab();
        }
    }

    @Test
    public void inboxUnzipTabOpensAFolderAndBackGoesUp() throws Exception {
        File unzip = new File(StoragePathManager.getInstance().getUnzipPath());
        File album = new File(unzip, "album");
        album.mkdirs();
        zip(new File(album, "a.zip"), "x.txt").setLastModified(System.currentTimeMillis() + 1000);
        zip(new File(album, "b.zip"), "y.txt");
        new File(unzip, "empty").mkdirs();
        album.setLastModified(System.currentTimeMillis() + 60000);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("intent_data_inbox_pos", 5)).setup().get();
        InboxTabs tabs = new InboxTabs();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();

        assertEquals("album|empty", titles(Screens.loadedList(host)));
        // An empty folder is not entered.
        Screens.loadedList(host).getChildAt(1).performClick();
        Screens.settle(host);
        assertEquals("album|empty", titles(Screens.loadedList(host)));
        Screens.loadedList(host).getChildAt(0).performClick();
        Screens.settle(host);
        assertEquals("a.zip|b.zip", titles(Screens.loadedList(host)));
        assertEquals("/album", ((TextView) host.findViewById(R.id.textview_path)).getText().toString());
        // Back climbs to the unzip folder instead of leaving.
        assertTrue(tabs.onBackPressed());
        Screens.settle(host);
        assertEquals("album|empty", titles(Screens.loadedList(host)));
        assertEquals("/", ((TextView) host.findViewById(R.id.textview_path)).getText().toString());
    }

    @Test
    public void receivedArchivesAreListedAndOneIsUnzippedIntoTheUnzipTab() throws Exception {
        File received = Screens.folder("Download");
        // Into the inbox once each (every earlier test's app left a receive listener behind).
        File photos = zip(new File(received, "photos.zip"), "a.txt", "b.txt");
        InboxManager.getInstance().replaceFile(photos.getAbsolutePath(), photos);
        Thread.sleep(5);
        File songs = zip(new File(received, "songs.zip"), "c.txt");
        InboxManager.getInstance().replaceFile(songs.getAbsolutePath(), songs);
        // An empty folder in the unzip folder: tapping it is a mistake the tab ignores.
        new File(StoragePathManager.getInstance().getUnzipPath(), "empty").mkdirs();
        // The inbox detail's archive category.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("intent_data_inbox_pos", 5)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Tabs()).commitNow();

        RecyclerView zips = Screens.loadedList(host);
        // Newest first.
        assertEquals("songs.zip|photos.zip", titles(zips));
        zips.getChildAt(1).performClick();
        Thread.sleep(300);
        Screens.settle(host);
        RecyclerView unzipped = Screens.loadedList(host);
        // The unzip tab took over, listing the unzip folder with the archive's new folder.
        assertEquals("photos|empty", titles(unzipped));
        unzipped.getChildAt(1).performClick();
        Screens.settle(host);
        // Still at the unzip folder's root.
        assertEquals("photos|empty", titles(Screens.loadedList(host)));
        Screens.loadedList(host).getChildAt(0).performClick();
        Screens.settle(host);
        RecyclerView entries = Screens.loadedList(host);
        String[] names = titles(entries).split("\\|");
        // Unpacked in the same instant, so in either order.
        Arrays.sort(names);
        assertEquals("[a.txt, b.txt]", Arrays.toString(names));
        assertEquals("/photos", ((TextView) host.findViewById(R.id.textview_path)).getText().toString());
        assertTrue(new File(StoragePathManager.getInstance().getUnzipPath(), "photos/b.txt").isFile());
    }

    @Test
    public void afterAnUnzipTheInboxArchivesOpenOnWhatWasUnzipped() throws Exception {
        new File(StoragePathManager.getInstance().getUnzipPath(), "photos").mkdirs();
        InboxDetailActivity detail = Robolectric.buildActivity(InboxDetailActivity.class, new Intent()
                .putExtra("intent_data_inbox_pos", 5).putExtra("intent_data_goto_unzip", true)).setup().get();
        Screens.settle(detail);
        assertEquals("photos", titles(Screens.loadedList(detail)));
    }

    @Test
    public void inboxUnzipPathBarWorksAfterEditAndGoingUpKeepsTheScroll() throws Exception {
        for (int i = 10; i < 70; i++) {
            File folder = new File(StoragePathManager.getInstance().getUnzipPath(), "f" + i);
            folder.mkdirs();
            zip(new File(folder, "a.zip"), "a.txt");
        }
        InboxDetailActivity detail = Robolectric.buildActivity(InboxDetailActivity.class, new Intent()
                .putExtra("intent_data_inbox_pos", 5).putExtra("intent_data_goto_unzip", true)).setup().get();
        RecyclerView list = Screens.loadedList(detail);
        // The first shown row partly above the top edge.
        list.scrollBy(0, list.getChildAt(0).getHeight() * 7 / 2);
        Screens.settle(detail);
        String first = titles(list).substring(0, 3);
        list.getChildAt(1).performClick();
        Screens.settle(detail);
        View bar = (View) detail.findViewById(R.id.textview_path).getParent().getParent();
        View page = bar;
        while (page.findViewById(R.id.button_edit) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.button_edit).performClick();
        Thread.sleep(500);
        Screens.settle(detail);
        assertFalse(bar.isClickable());
        page.findViewById(R.id.button_edit).performClick();
        Screens.settle(detail);
        assertTrue(bar.isClickable());
        bar.performClick();
        Screens.settle(detail);
        assertEquals(first, titles(Screens.loadedList(detail)).substring(0, 3));
    }

    private static File zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textview_title);
            titles.append(i == 0 ? "" : "|").append(title.getText());
        }
        return titles.toString();
    }
}
