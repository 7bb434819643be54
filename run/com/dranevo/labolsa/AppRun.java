/*
 * Runs the app under Robolectric on a 360x640 dp xhdpi screen with native graphics, then reports
 * what the first screen shows. start brings up the local market server from TestSupport before the
 * activity is built. setup() drives MainActivity through its lifecycle, and TestSupport.idleUntil
 * gets a condition on two views. The decor view's tree is then printed by printTexts and drawn
 * into a PNG, and the server is stopped last.
 */
package com.dranevo.labolsa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevo.labolsa.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README): starts the market-data stand-in, then App and MainActivity under Robolectric as
 * Android would run them, prints the texts the screen shows and writes its picture to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.startMarket();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition accepts either the scroll view or the connection error, so output is
        // produced whichever of the two becomes visible.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.errorConnection).getVisibility() == View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE, Robolectric draws real pixels into the bitmap through this
        // canvas.
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app-start.png");
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Walks the tree depth first in child order. It prints the non-empty text of each TextView
     * that isShown, meaning it is attached and both it and all its ancestors are visible.
     */
    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since none of its children can be
        // shown either.
        if (!view.isShown()) {
            return;
        }
        // Subclasses such as Button and EditText are TextViews too, so their texts are printed as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
