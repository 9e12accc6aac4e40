package app.push.inapp;

import android.view.View;
import android.widget.PopupWindow;

import ie.imobile.extremepush.api.model.events.CloseInAppEvent;

import app.push.core.PayloadBuilder;

/**
 * On dismiss, gives the content view back its system UI visibility and tells the bus the popup
 * closed, so InAppManager shows the next message.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        View parent = InAppPopup.parentRef.get();
        if (parent != null) parent.setSystemUiVisibility(InAppPopup.savedSystemUiVisibility);
        PayloadBuilder.getEventBus().post(new CloseInAppEvent());
    }
}
