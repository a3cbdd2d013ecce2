// Stand-in for AutoSize's LogUtils (the library is not served): logs errors through android.util.Log.
package me.jessyan.autosize.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("AutoSize", String.valueOf(msg));
    }
}
