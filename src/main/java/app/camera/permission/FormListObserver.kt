/*
 * Fills the source and target language wheels when the language list arrives. Both lists have
 * every item appended, then the target list drops its second entry. A null update changes nothing,
 * and each new update appends again instead of replacing.
 */
package app.camera.permission

import androidx.lifecycle.Observer
import com.jj.calendar.flow.R
import com.feature.translator.translate.photo.WheelView
import com.model.language.entity.Language

class FormListObserver(private val fragment: TranslateSettingsDialog): Observer<List<Language>?> {
    override fun onChanged(items: List<Language>?) {
        if (items!=null){
            val fromWheel = fragment.requireView().findViewById<WheelView>(R.id.ry_form)
            fragment.fromItems.addAll(items)
            fromWheel.setItems(fragment.fromItems)
            val toWheel = fragment.requireView().findViewById<WheelView>(R.id.ry_to)
            fragment.toItems.addAll(items)
            // Throws IndexOutOfBoundsException if the target list holds fewer than two entries.
            fragment.toItems.removeAt(1)
            toWheel.setItems(fragment.toItems)
        }

    }

}
