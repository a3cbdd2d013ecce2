/*
 * Host screen that switches five tab fragments in one container by hiding the current one and
 * showing or adding the chosen one. Each tab is added on its first visit with the tag "tab" plus
 * its index. current tracks the shown tab, so tapping it again does nothing. On start, the tab
 * left visible by a restore is shown again, or the first tab otherwise.
 */
package com.app.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.camera.permission.CameraFragment
import app.todo.list.main.cooling.CoolingFragment
import com.app.calendar.ui.solarterm.SolarTermListFragment
import com.app.main.ui.base.BaseActivity
import com.jalvevio.cooling.BatteryViewModel
import com.jalvevio.kekscsr.yuetehxjs.farqwdfs.CalendarFragment
import com.jj.calendar.flow.R

class MainActivity : BaseActivity() {
    // After a recreate the restored tabs are found by their tags, so each tab stays one instance.
    val fragments: List<Fragment> by lazy {
        listOf(
            CalendarFragment(), SolarTermListFragment(), CameraFragment(), CoolingFragment(),
            cleaner.ui.main.home.cooling.CoolingFragment()
        ).mapIndexed { i, fragment -> supportFragmentManager.findFragmentByTag("tab$i") ?: fragment }
    }
    var current = -1

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // Creates or fetches the battery view model scoped to this activity.
        ViewModelProvider(this).get(BatteryViewModel::class.java)
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for (i in fragments.indices) {
            // The order of tab buttons in the layout must match the order of the fragment list.
            tabs.getChildAt(i).setOnClickListener { showTab(i) }
        }
        // Example: after a restore with tab 2 visible, indexOfFirst gives 2. With no tab visible
        // it gives -1, which is clamped to 0.
        showTab(fragments.indexOfFirst { it.isAdded && !it.isHidden }.coerceAtLeast(0))
    }

    fun showTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) transaction.hide(fragments[current])
        val fragment = fragments[index]
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fl_content, fragment, "tab$index")
        // commitNow applies the change at once, so isAdded is already correct on the next tap.
        transaction.commitNow()
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for (i in fragments.indices) tabs.getChildAt(i).isSelected = i == index
        current = index
    }

    override fun initData() {}

    // Results of requests the activity starts for the shown tab, such as all-files access (1111), go to that tab.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragments.getOrNull(current)?.onActivityResult(requestCode, resultCode, data)
    }
}
