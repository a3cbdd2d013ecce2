/*
 * Shows a list of solar terms fetched from a network service and opens a detail screen for the
 * tapped one. A key is read from AppUtils storage or, if empty, obtained through a KeyInfro
 * callback; then getJiShu runs the fetch in a main-thread coroutine and hands the result to the
 * adapter. initView wires pull-to-refresh, which fetches again only when a network transport is
 * present, and a click handler that marks one row selected before starting SolarTermActivity. The
 * fetch dereferences solarTermAdapter with !!, so the adapter that initView creates must exist
 * before a response arrives.
 */
package com.app.calendar.ui.solarterm

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import common.utils.AppUtils
import shared.ui.common.base.fragment.BaseFragment
import com.jj.calendar.flow.R
import com.net.http.api.PowerState
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import app.ui.permission.action.loadInter
import com.app.core.base.AppContextHolder
import app.common.core.utils.StatusBarUtils
import kotlinx.android.synthetic.main.fragment_solar_term_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.LogUtils

class SolarTermListFragment : BaseFragment() {
    var solarTermAdapter: SolarTermAdapter? = null
    private var solarTermsJob: Job? = null
    /**
     * Starts empty and is overwritten by getSolarList with the stored value, so it holds whatever
     * key the next fetch will send.
     */
    private var appkey: String? = ""
    override fun getLayoutResId(): Int {
        return R.layout.fragment_solar_term_list
    }

    private fun getAccountInfo() {
        // The callback keeps a null key as an empty string in the field, stores it for later runs
        // of getSolarList, and only then starts the fetch, so the request never goes out before a
        // key is known.
        KeyInfro.getAcccount("rlllb", false, "lxjjkj", object : AccountCallBack {
            override fun jishuInfro(key: String?) {
                appkey = key?:""
                AppUtils.put("appkey",key)
                getJiShu()
            }
        })
    }

    private fun getJiShu() {
        // Each call replaces this reference, so after several refreshes it points only at the
        // latest launch.
        solarTermsJob = CoroutineScope(Dispatchers.Main).launch {
            val apiService = PowerState(3).service()
            try {
                // Runs on the Main dispatcher, so the refresh layout and adapter below can be
                // touched without switching threads.
                val response = apiService.fetchSolarTerms(appkey ?: "")
                // The refresh indicator stops on any answer. Only a response whose msg is exactly
                // "ok" reaches the list update; any other msg is logged and the coroutine returns.
                refreshLayout.finishRefresh()
                if (response.msg != "ok") {
                    LogUtils.e(response.msg)
                    return@launch
                }
                val lists = response.result.list
                solarTermAdapter!!.setNewInstance(lists as MutableList<list>)
            } catch (error: Exception) {
                // A failed fetch stops the indicator too, is logged, and leaves the list as it is.
                refreshLayout?.finishRefresh()
                LogUtils.e(error.toString())
            }

        }
    }

    private fun getSolarList() {
        // A stored key goes straight to the fetch; an empty one is fetched first through
        // getAccountInfo.
        appkey = AppUtils.getString("appkey")
        if (appkey.isNullOrEmpty()) {
            getAccountInfo()
        } else {
            getJiShu()
        }
    }

    override fun initData() {
        getSolarList()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        StatusBarUtils.apply(requireActivity(), rl_cloud_top)
        refreshLayout.setOnRefreshListener {
            val context = AppContextHolder.appContext
            // Pull-to-refresh checks the active network's capabilities; with no manager, no active
            // network or no capabilities, isAvailable stays false.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            var isAvailable = false //是否连上可用网络
            if (cm != null) {
                val network = cm.activeNetwork
                val capabilities = cm.getNetworkCapabilities(network)
                if (capabilities != null) {
                    // A network reporting only a Bluetooth transport counts as unavailable: the
                    // indicator is stopped and no fetch runs.
                    isAvailable = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                }
            }
            if(isAvailable){
                getJiShu()
            }else{
                refreshLayout.finishRefresh()
            }
        }
        solarTermAdapter = SolarTermAdapter()
        recycler_cloud.adapter = solarTermAdapter
        // The selection and navigation run inside the block given to loadInter, not directly on
        // the tap.
        solarTermAdapter!!.setOnItemClickListener { _, _, position ->
            requireActivity().loadInter {
                if (solarTermAdapter!!.data != null) {
                    if (solarTermAdapter!!.data.size > 0) {
                        val length = solarTermAdapter!!.data.size
                        // Every selector flag is cleared before the clicked one is set. Tapping
                        // position 2 in a five-row list leaves only row 2 selected, and the full
                        // redraw shows it.
                        for (i in 0 until length) {
                            val item = solarTermAdapter!!.data[i]
                            item.selector = false
                        }
                        val clicked = solarTermAdapter!!.data[position]
                        clicked.selector = true
                        solarTermAdapter!!.notifyDataSetChanged()
                    }
                }
                // The clicked row's jieqiid travels as the "jieqiid" extra, which is the only data
                // passed to the detail screen.
                startActivity(
                    Intent(
                        requireActivity(),
                        SolarTermActivity::class.java
                    ).putExtra(
                        "jieqiid",
                        solarTermAdapter!!.data[position].jieqiid
                    )
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the fetch most recently launched, so a pending response does not reach the views
        // after the fragment is destroyed.
        solarTermsJob?.let { solarTermsJob!!.cancel() }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
