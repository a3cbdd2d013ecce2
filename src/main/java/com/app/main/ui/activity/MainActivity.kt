package com.app.main.ui.activity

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
    val fragments: List<Fragment> = listOf(
        CalendarFragment(), SolarTermListFragment(), CameraFragment(), CoolingFragment(),
        cleaner.ui.main.home.cooling.CoolingFragment()
    )
    var current = -1

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        ViewModelProvider(this).get(BatteryViewModel::class.java)
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for (i in fragments.indices) {
            tabs.getChildAt(i).setOnClickListener { showTab(i) }
        }
        showTab(0)
    }

    fun showTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) transaction.hide(fragments[current])
        val fragment = fragments[index]
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fl_content, fragment)
        transaction.commitNow()
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for (i in fragments.indices) tabs.getChildAt(i).isSelected = i == index
        current = index
    }

    override fun initData() {}
}
