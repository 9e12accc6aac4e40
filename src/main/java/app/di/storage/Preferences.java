package app.di.storage;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's SharedPreferences "set" helper: a string is stored as it is, null removes the key and
 * any other object is stored as its Gson JSON.
 */
public final class Preferences {
  public static void put(SharedPreferences preferences, String key, Object value) {
    SharedPreferences.Editor editor = preferences.edit();
    if (value == null) {
      editor.remove(key);
    } else if (value instanceof String) {
      editor.putString(key, (String) value);
    } else {
      editor.putString(key, new Gson().toJson(value));
    }
    editor.apply();
  }
}
