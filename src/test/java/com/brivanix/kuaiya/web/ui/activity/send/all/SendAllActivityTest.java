package com.brivanix.kuaiya.web.ui.activity.send.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewCallback;

import lib.app.shared.core.base.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The other version's send-all file browser, started on a list of paths. */
@RunWith(RobolectricTestRunner.class)
public class SendAllActivityTest {

    @Test
    public void listsTheGivenFolderOpensItSelectsDeletesAndGoesBack() throws Exception {
        File dir = Screens.folder("sendall" + System.nanoTime());
        File note = new File(dir, "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("hello".getBytes("UTF-8"));
        }
        Screens.image(dir, "photo.jpg");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(dir.getAbsolutePath());
        // a path that no longer exists is left out
        paths.add(new File(dir, "gone.txt").getAbsolutePath());
        SendAllActivity activity = Robolectric.buildActivity(SendAllActivity.class,
                new Intent().putStringArrayListExtra(SendAllActivity.INTENT_DATA_PATHLIST, paths)).setup().get();
        Screens.settle(activity);
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(1, rows(list));
        assertEquals(dir.getName(), title(list, 0));

        // a tap on the folder opens it: its two files, the path bar and "0 selected"
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.settle(activity);
        assertEquals(2, rows(list));
        assertEquals("note.txt", title(list, 0));
        assertEquals("photo.jpg", title(list, 1));
        assertEquals(dir.getAbsolutePath(), ((TextView) activity.findViewById(R.id.textview_path)).getText().toString());
        View titleView = activity.findViewById(R.id.titleview);
        assertEquals(activity.getString(R.string.comm_select_num, 0), ((TextView) titleView.findViewById(R.id.textview_title)).getText().toString());

        // a tap on a file selects it; delete asks, then removes it
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(activity.getString(R.string.comm_select_num, 1), ((TextView) titleView.findViewById(R.id.textview_title)).getText().toString());
        activity.findViewById(R.id.button_four).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.comm_sure)).performClick();
        Screens.settle(activity);
        assertFalse(note.exists());
        assertEquals(1, rows(list));
        assertEquals("photo.jpg", title(list, 0));

        // the row's swipe menu opens the image in the preview; back closes the preview, then the folder, then the screen
        ((SwipeMenuListView) list).smoothOpenMenu(0);
        Screens.settle(activity);
        ((SwipeMenuLayout) list.getChildAt(0)).getMenuView().getChildAt(0).performClick();
        Screens.settle(activity);
        assertTrue(activity.mPreviewFragment.isAdded());
        assertEquals("photo.jpg", activity.mPreviewFragment.getCurrentImage().getName());
        // its select view, tapped twice, tells the host selected, then deselected
        SendPreviewListener host = new SendPreviewListener(activity);
        ArrayList<Object> told = new ArrayList<>();
        activity.mPreviewFragment.setOnPreviewListener((PreviewCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreviewCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSelectChanged")) {
                        told.add(args[0]);
                    }
                    return method.invoke(host, args);
                }));
        View select = activity.mPreviewFragment.getView().findViewById(R.id.layout_select);
        select.performClick();
        select.performClick();
        assertEquals("[true, false]", told.toString());
        activity.onBackPressed();
        Screens.settle(activity);
        assertFalse(activity.mPreviewFragment.isAdded());
        activity.onBackPressed();
        Screens.settle(activity);
        assertEquals(dir.getName(), title(list, 0));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPathsListsTheStorageVolumesAndOpensOne() throws Exception {
        File root = Screens.folder("");
        Screens.image(Screens.folder("Pictures"), "cat.png");
        Screens.zip(root, "pack.zip");
        SendAllActivity activity = Robolectric.buildActivity(SendAllActivity.class).setup().get();
        Screens.settle(activity);
        ListView list = activity.findViewById(R.id.listview);
        // Robolectric's storage has two volumes (the shared storage first): each is a storage row
        // with its use, and no bottom bar shows
        assertEquals(StoragePaths.getInstance().getStorageList().size(), rows(list));
        assertTrue(rows(list) > 1);
        assertEquals(activity.getString(R.string.comm_inner_storage), title(list, 0));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.textview_size)).getText().toString().contains(" used / "));
        assertEquals(View.GONE, activity.findViewById(R.id.bottomview).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.settle(activity);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(title(list, i));
        }
        assertTrue(names.toString(), names.contains("Pictures") && names.contains("pack.zip"));
        assertEquals(root.getAbsolutePath(), ((TextView) activity.findViewById(R.id.textview_path)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomview).getVisibility());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.textview_title)).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
