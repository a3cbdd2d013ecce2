/*
 * Dialog where the user picks a source and a target language on two wheels. initViews resets the
 * state, asks the view model to load languages, and observes the languages LiveData through
 * FormListObserver. The wheel listeners store the chosen indexes. Click listeners tagged 0, 1 and
 * 2 are attached to the cancel text, the down arrow and the confirm text.
 */
package app.camera.permission

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ocr.core.viewmodel.TranslateViewModel
import com.feature.translator.translate.photo.WheelView
import com.jj.calendar.flow.R
import com.model.language.entity.Language

class TranslateSettingsDialog(val mContext: FragmentActivity,
                              var viewModel: TranslateViewModel
) : BaseTranslateDialog() {

    var fromItems: MutableList<Language> = arrayListOf()
    var toItems: MutableList<Language> = arrayListOf()
    /**
     * Both indexes start at 1, not 0, and are set back to 1 on every initViews; FormWheelListener
     * overwrites fromIndex when a selection is made.
     */
    var fromIndex: Int = 1
    var toIndex: Int = 1

    /**
     * Receives onLanguagesSelected; it stays null unless a caller assigns it.
     */
    var callback: CameraFragment? = null

    override fun layoutId(): Int {
        return R.layout.dialog_translate_settings
    }

    override fun initViews(root: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the lists and indexes so a reused dialog instance keeps no selections from an
        // earlier showing.
        fromItems = mutableListOf()
        toItems = mutableListOf()
        fromIndex = 1
        toIndex = 1
        viewModel.loadLanguages(LoadPhotoInfoAction(viewModel))
        // The observer is tied to this dialog's view lifecycle.
        viewModel.languages.observe(viewLifecycleOwner, FormListObserver(this))
        requireView().findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(FormWheelListener(this))
        requireView().findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener(ToWheelListener(this))
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(DialogClickListener(0, this))
        requireView().findViewById<ImageView>(R.id.iv_down).setOnClickListener(DialogClickListener(1, this))
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(DialogClickListener(2, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface CameraFragment {
        fun onLanguagesSelected(fromName: String, fromCode: String, toName: String, toCode: String)
    }
}
