package com.premierbet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.premierbet.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start command, not a test (stubs/start.sh runs it): App and MainActivity under Robolectric
 * against the config API that the system property config.api.url names. It does the host's part
 * only (builds and resumes the activity, idles the loopers), then prints what the screen shows and
 * saves a PNG of the activity's window to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    View root = activity.getBinding().getRoot();
    // The config API answers on another thread: idle until a page or a state message is up.
    long deadline = System.currentTimeMillis() + 15000;
    while (Shadows.shadowOf(activity.getWebView()).getLastLoadedUrl() == null
        && !activity.getBinding().messageState.isShown() && System.currentTimeMillis() < deadline) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    ShadowLooper.idleMainLooper();

    System.out.println("URL loaded: " + Shadows.shadowOf(activity.getWebView()).getLastLoadedUrl());
    print(root);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog shown:");
      print(dialog.getWindow().getDecorView());
    }

    View window = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    File file = new File("target", "main-screen.png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + file.getAbsolutePath());
  }

  /** Prints each shown view that has an id, with its text if it has one. */
  private static void print(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view.getId() != View.NO_ID) {
      String name = view.getResources().getResourceEntryName(view.getId());
      String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
      System.out.println("  " + name + text);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
