/*
 * Restarts the app process on each change and ignores the value. It takes the package's launch
 * intent and adds flags that clear the old task. That intent goes to the ProcessPhoenix restart
 * activity together with the current process id, and starting that activity relaunches the app.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.premierbet.app.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class RestartObserver<T> implements Observer {
  public final MainActivity activity;

  public RestartObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    Context context = activity;
    Intent[] intents = new Intent[1];
    String packageName = context.getPackageName();
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    // A null launch intent means the package declares no activity that can be launched; the
    // observer then throws rather than restarting.
    if (launchIntent == null) {
      throw new IllegalStateException("Unable to determine default activity for " + packageName
          + ". Does an activity specify the DEFAULT category in its intent filter?");
    }
    intents[0] = launchIntent;
    intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    Intent restartIntent = new Intent(context, ProcessPhoenix.class);
    restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The extra keys must match the ones the restart activity reads; the list holds the single
    // launch intent.
    restartIntent.putParcelableArrayListExtra("phoenix_restart_intents", new ArrayList<>(Arrays.asList(intents)));
    restartIntent.putExtra("phoenix_main_process_pid", android.os.Process.myPid());
    context.startActivity(restartIntent);
  }
}
