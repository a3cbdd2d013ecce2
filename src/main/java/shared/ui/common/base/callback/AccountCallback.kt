/*
 * AccountCallBack implementation that stores the received key under key_naozi through
 * AppUtils.put, then calls getJiShu on its CalendarFragment.
 */
package shared.ui.common.base.callback

import com.jalvevio.kekscsr.yuetehxjs.farqwdfs.CalendarFragment
import com.ny.key.AccountCallBack
import common.utils.AppUtils

class AccountCallback(private val fragment: CalendarFragment) : AccountCallBack {
    override fun jishuInfro(key: String?) {
        AppUtils.put("key_naozi", key)
        fragment.getJiShu()
    }
}
