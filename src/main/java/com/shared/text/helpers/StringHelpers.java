package com.shared.text.helpers;

import android.content.Context;

import sdk.messaging.core.util.PreferenceUtils;

/** Builds push API URLs: the push server URL and a path. */
public class StringHelpers {
    public static String buildUrl(Context context, StringBuilder builder, String path) {
        return builder.append(PreferenceUtils.getServerUrl(context)).append(path).toString();
    }
}
