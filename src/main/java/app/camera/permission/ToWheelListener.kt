/*
 * Stores the wheel's selected index as the dialog's target-language index.
 */
package app.camera.permission

import com.feature.translator.translate.photo.WheelView

class ToWheelListener(val target: TranslateSettingsDialog) : WheelView.OnWheelViewListener {
    override fun onSelected(selectedIndex: Int, item: String?) {
        target.toIndex = selectedIndex
    }
}
