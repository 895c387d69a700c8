package com.brivanix.kuaiya.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ui.resources.drawable.DrawableIds;

/** The code uses drawable ids as literal numbers: aapt must give each name the same number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void literalDrawableIdsResolveToTheirNames() throws IllegalAccessException {
        Context context = RuntimeEnvironment.getApplication();
        for (Field field : DrawableIds.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), context.getResources().getResourceEntryName(id));
            assertNotNull(field.getName(), context.getDrawable(id));
        }
    }
}
