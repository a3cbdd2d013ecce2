/*
 * Copies the wheel's selected index into the settings dialog's fromIndex and ignores the item
 * text.
 */
package app.camera.permission

import com.feature.translator.translate.photo.WheelView

class FormWheelListener(val target: TranslateSettingsDialog) : WheelView.OnWheelViewListener {
    override fun onSelected(selectedIndex: Int, item: String?) {
        target.run {
            fromIndex = selectedIndex
        }
    }
}
