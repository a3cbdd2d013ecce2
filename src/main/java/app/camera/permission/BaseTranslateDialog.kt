/*
 * Supplies default dialog hooks: no view setup, layout id 0, and cancelling turned off.
 */
package app.camera.permission

import android.os.Bundle
import android.view.View

open class BaseTranslateDialog : UpdateDialog() {
    override fun initViews(root: View, savedInstanceState: Bundle?) {
    }

    override fun layoutId(): Int {
        return 0
    }

    override fun isCancelable(): Boolean {
        return false
    }
}
