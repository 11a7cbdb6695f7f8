/*
 * Writes a 40x30 solid red PNG to the cache dir, opens PhotoViewAt on it through its launcher from
 * a bare activity, and checks that the view shows those pixels and that the back button finishes
 * the screen. Native graphics mode makes the bitmap really hold, encode and decode its pixels,
 * which the colour check depends on.
 */
package com.zalratec.vmnovel.ui.activity.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewAtTest {
    @Test
    public void showsALocalImageAndGoesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The launcher needs only an Activity to start from; the intent it starts is then picked
        // up and opened on its own.
        PhotoViewAt.PhotoViewLauncher.start(Robolectric.buildActivity(Activity.class).setup().get(), file.getPath());
        Intent intent = AppRun.nextStarted(PhotoViewAt.class);
        PhotoViewAt screen = AppRun.open(PhotoViewAt.class, intent).get();
        ImageView photo = screen.findViewById(R.id.photo_view);
        assertTrue(AppRun.runUntil(() -> photo.getDrawable() != null));
        // getCurrent() reaches the drawable actually shown if the view holds a wrapping drawable;
        // pixel (5,5) lies well inside the 40x30 image.
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable().getCurrent()).getBitmap().getPixel(5, 5));
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
