/*
 * Click listener for the translate-settings dialog. Code 2 reports the chosen source and target
 * languages to the callback, and every code dismisses the dialog.
 */
package app.camera.permission

import android.view.View

class DialogClickListener(private val code: Int, private val dialog: TranslateSettingsDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.run {
            if (code == 2) {
                val from = fromItems[fromIndex]
                val to = toItems[toIndex]
                callback?.onLanguagesSelected(from.name, from.code, to.name, to.code)
            }
            dismiss()
        }
    }
}
