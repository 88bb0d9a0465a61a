package com.example.qzqcapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout inflates: a view type, attribute or onClick target the code names is there. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field layout : R.layout.class.getFields()) {
            try {
                assertNotNull(inflater.inflate(layout.getInt(null), new FrameLayout(activity), true));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + layout.getName(), e);
            }
        }
    }
}
