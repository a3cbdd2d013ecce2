// Stand-in for the Umeng analytics service: records each event id in memory and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        Log.i("MobclickAgent", eventId);
    }
}
