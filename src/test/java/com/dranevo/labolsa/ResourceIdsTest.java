/*
 * Checks, under Robolectric with a plain Application, that resource ids held as numeric constants
 * in the app.resources classes and in the Material drawable class still point at the right
 * resources. It does this by reading entry names, loading a drawable with the theme, inflating a
 * layout and finding views in it, and building an adapter over a layout.
 */
package com.dranevo.labolsa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource ids that the code holds as numbers resolve to their resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        assertEquals("colorTen", res.getResourceEntryName(app.resources.ColorIds.colorTen));
        assertEquals("colorSeventeen", res.getResourceEntryName(app.resources.ColorIds.colorSeventeen));
        assertEquals("pluralsD", res.getResourceEntryName(app.resources.PluralsIds.pluralsD));
        assertEquals("tooltip_frame_light", res.getResourceEntryName(com.google.android.material.R$drawable.tooltip_frame_light));
        // There is no assertion here: the test passes as long as loading this drawable with the
        // context's theme does not throw.
        res.getDrawable(com.google.android.material.R$drawable.abc_btn_check_material, context.getTheme());

        // With a null parent and attachToRoot false, inflate returns the layout's own root view,
        // and the lookups below search inside it.
        View row = LayoutInflater.from(context).inflate(app.resources.IntegerIds.integerUpperH, null, false);
        // Calling getClass() on the result makes the test fail with a NullPointerException if
        // findViewById finds no view with that id.
        row.findViewById(app.resources.StringIds.stringC2).getClass();
        row.findViewById(app.resources.StringIds.stringUpperR2).getClass();
        assertEquals(1, new ArrayAdapter<String>(context, app.resources.LayoutIds.layoutMain).getViewTypeCount());
    }
}
