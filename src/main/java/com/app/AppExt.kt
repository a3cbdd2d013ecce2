/*
 * Gets a view model of the given class from the owner's store. The qualifier and parameters are
 * ignored.
 */
package com.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

object AppExt {
    fun obtainViewModel(owner: ViewModelStoreOwner, clazz: KClass<out ViewModel>, qualifier: Any?, parameters: Any?): ViewModel =
        ViewModelProvider(owner).get(clazz.java)
}
