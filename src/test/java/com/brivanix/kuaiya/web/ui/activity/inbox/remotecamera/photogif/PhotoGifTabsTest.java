package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.gif.createGif.CreateGifActivity;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import app.feature.storage.StoragePathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The remote camera's photo and GIF tabs: each lists its folder; the title tabs switch between them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGifTabsTest {

    /** Hosts both tabs as their gallery screen would: one shows, a tab click shows the other. */
    public static class Host extends FragmentActivity implements TitleTabViewListener, WebPhotoFragment.OnWebPhotoFragmentListener {
        final WebPhotoFragment photo = new WebPhotoFragment();
        final WebGifFragment gif = new WebGifFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            photo.setOnTitleTabViewListener(this);
            photo.setOnWebPhotoFragmentListener(this);
            gif.setOnTitleTabViewListener(this);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, photo).commitNow();
        }

        /** A tab is added the first time it is picked, and hidden (not removed) when left. */
        private void show(Fragment shown, Fragment hidden) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(hidden);
            (shown.isAdded() ? transaction.show(shown) : transaction.add(android.R.id.content, shown)).commitNow();
        }

        @Override
        public void onLeftTab() {
            show(photo, gif);
        }

        @Override
        public void onMiddleTab() {
        }

        @Override
        public void onRightTab() {
            show(gif, photo);
        }

        @Override
        public void onTriggered() {
            onRightTab();
        }
    }

    @Test
    public void tabsListTheirPhotosAndGifs() throws Exception {
        File photos = new File(StoragePathManager.getInstance().getRemotePath());
        File gifs = new File(StoragePathManager.getInstance().getGifPath());
        photos.mkdirs();
        gifs.mkdirs();
        Screens.image(photos, "a.jpg");
        Screens.image(photos, "b.jpg");
        try (FileOutputStream out = new FileOutputStream(new File(photos, "notes.txt"))) {
            out.write("not a photo".getBytes("UTF-8"));
        }
        Screens.image(gifs, "c.gif");
        Screens.image(gifs, "d.gif");

        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        RecyclerView photoList = Screens.loadedList(host);
        // the two photos; the text file beside them is no photo
        assertEquals(2, photoList.getAdapter().getItemCount());
        View photoView = host.photo.getView();
        assertTrue(photoView.findViewById(R.id.viewstub_titletabview).findViewById(R.id.textview_left).isSelected());

        photoView.findViewById(R.id.button_edit).performClick();
        Screens.settle(host);
        photoList.getChildAt(0).findViewById(R.id.layout_select).performClick();
        View createGif = photoView.findViewById(R.id.button_two);
        // one photo makes no GIF: the button waits for a second
        assertFalse(createGif.isEnabled());
        photoList.getChildAt(1).findViewById(R.id.layout_select).performClick();
        assertTrue(createGif.isEnabled());
        Screens.settle(host);
        photoView.findViewById(R.id.button_edit).performClick();

        photoView.findViewById(R.id.viewstub_titletabview).findViewById(R.id.textview_right).performClick();
        RecyclerView gifList = Screens.loadedList(host);
        assertNotSame(photoList, gifList);
        assertEquals(2, gifList.getAdapter().getItemCount());
        View gifView = host.gif.getView();
        assertTrue(gifView.findViewById(R.id.viewstub_titletabview).findViewById(R.id.textview_right).isSelected());
        View bar = gifView.findViewById(R.id.bottomview_creategif);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.button_one).performClick();
        assertEquals(CreateGifActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
