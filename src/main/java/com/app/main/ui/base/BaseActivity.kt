/*
 * Activity base that fixes the setup order: layout, presenter, initView, observeData, initData.
 * Each live instance sits in a shared items list from creation until destroy.
 */
package com.app.main.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.common.core.utils.CameraFragment
import com.ocr.core.viewmodel.base.BaseViewModel

abstract class BaseActivity : AppCompatActivity() {
    var presenter: BaseViewModel? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun observeData() {}

    open fun createPresenter(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraFragment.getInstance().items.add(this)
        setContentView(getLayoutId())
        // The presenter is created before initView so subclasses can use it there.
        presenter = createPresenter()
        initView(savedInstanceState)
        observeData()
        initData()
    }

    override fun onDestroy() {
        CameraFragment.getInstance().items.remove(this)
        super.onDestroy()
    }
}
