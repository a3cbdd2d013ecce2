/*
 * Fragment base that gets its VM from a ViewModelProvider before the parent's onViewCreated runs.
 */
package app.camera.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VM : ViewModel> : shared.ui.common.base.fragment.BaseFragment() {
    lateinit var mViewModel: VM

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This works only when the concrete class extends this one directly with a concrete VM
        // type.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        mViewModel = ViewModelProvider(this).get(type)
        super.onViewCreated(view, savedInstanceState)
    }
}
