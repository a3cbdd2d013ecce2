package app.common.core.utils

import android.app.Activity

class CameraFragment {
    val items: MutableList<Activity?> = ArrayList()

    fun close(activity: Activity) = activity.finish()

    companion object {
        // One shared instance, created when the companion loads; getInstance always returns this
        // object.
        private val instance = CameraFragment()

        // JvmStatic lets Java call CameraFragment.getInstance() directly.
        @JvmStatic
        fun getInstance() = instance
    }
}
