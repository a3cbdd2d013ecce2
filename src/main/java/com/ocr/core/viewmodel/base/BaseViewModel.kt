/*
 * Empty ViewModel subclass that TranslateViewModel extends; it adds no members.
 */
package com.ocr.core.viewmodel.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
