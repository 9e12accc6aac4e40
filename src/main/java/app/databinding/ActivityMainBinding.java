/*
 * Gives typed access to the views of the main activity layout. inflate builds the layout with no
 * parent and wraps its FrameLayout root, and the constructor looks up each child view once by id.
 * Callers then use the public fields and getRoot instead of searching the view tree again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.premierbet.R;

/**
 * View binding of layout/activity_main, written the way the view binding compiler generates it.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivTopLogo;

  @NonNull
  public final LinearLayout messageState;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTryAgain;

  @NonNull
  public final View vShadow;

  @NonNull
  public final View vSplash;

  @NonNull
  public final WebView webView;

  /**
   * Private, so inflate is the only way in. Each field is found by id under this root, so a layout
   * without one of these ids leaves that field null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.ivIcon = rootView.findViewById(R.id.ivIcon);
    this.ivTopLogo = rootView.findViewById(R.id.ivTopLogo);
    this.messageState = rootView.findViewById(R.id.messageState);
    this.tvMessage = rootView.findViewById(R.id.tvMessage);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.tvTryAgain = rootView.findViewById(R.id.tvTryAgain);
    this.vShadow = rootView.findViewById(R.id.vShadow);
    this.vSplash = rootView.findViewById(R.id.vSplash);
    this.webView = rootView.findViewById(R.id.webView);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent and attachToRoot false returns the layout's own root, which the
    // caller must place, for example with setContentView(getRoot()). The cast requires that root
    // to be a FrameLayout.
    return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
  }
}
