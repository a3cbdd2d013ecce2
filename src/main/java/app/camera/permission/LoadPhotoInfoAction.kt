/*
 * Suspend action that fills the view model's language list with a fixed set of name and code
 * pairs. The order sets the list indices, so index 1 is auto-detect.
 */
package app.camera.permission

import com.model.language.entity.Language
import com.ocr.core.viewmodel.TranslateViewModel
import kotlinx.coroutines.CoroutineScope

class LoadPhotoInfoAction(private val vm: TranslateViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.languages.value = listOf(
            Language("中文", "zh"), Language("自动检测", "auto"), Language("英语", "en"), Language("日语", "jp"),
            Language("韩语", "kor"), Language("法语", "fra"), Language("德语", "de"), Language("俄语", "ru"),
            Language("西班牙语", "spa")
        )
    }
}
