/*
 * Checks for an app update when the settings screen's update entry is clicked. It logs an
 * analytics event and requests a remote config entry. It parses that entry's value as JSON version
 * info and either shows an update dialog or a toast saying the app is current. The activity holds
 * both the coroutine job and the dialog, so it owns their lifetime.
 */
package com.app.main.ui.activity

import com.net.http.api.PowerState
import app.ui.dialog.update.UpdateDialog
import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils.ClickCallback
import app.ui.setting.item.isNewerVersion
import com.app.data.bean.ConfigRequest
import com.app.data.bean.VersionInfo
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import common.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateClickListener(private val activity: SettingActivity) : ClickCallback {

    override fun onClick() {
        // The permission check has no follow-up action; the update check below runs regardless.
        activity.loadInter {}
        MobclickAgent.onEvent(activity, "jcgx")

        // The request names a fixed app source, the install channel and the config key that holds
        // the version message.
        val configRequest = ConfigRequest().apply {
            appSource = "rlllb"
            channelName = AppUtils.getChannelName(activity)
            configKey = "version_message_info"
        }

        // The launched job is stored on the activity in updateJob; the dialog is built on the main
        // dispatcher.
        activity.updateJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = PowerState(1).service()
                val baseResponse = apiService.fetchConfig(configRequest)

                // A non-200 code, missing data or a blank configValue all end in the up-to-date
                // toast without any parsing.
                if (baseResponse.code != 200 || baseResponse.data?.configValue.isNullOrEmpty()) {
                    AppUtils.toast("您已是最新版本")
                    return@launch
                }

                val configResult = baseResponse.data!!
                val versionInfo: VersionInfo? =
                    Gson().fromJson(configResult.configValue, VersionInfo::class.java)


                // Only status 1 goes on to compare versions; when the parsed info or its versionId
                // is null, no dialog or toast is shown at all.
                if (configResult.status == 1) {
                    versionInfo?.takeIf { it.versionId != null }?.let { info ->
                        val currentVersion = AppUtils.getCurrentVersion()
                        val newVersion = info.versionId!!

                        if (isNewerVersion(currentVersion, newVersion)) {
                            // The dialog is kept on the activity in updateDialog.
                            activity.updateDialog = UpdateDialog(
                                activity,
                                newVersion,
                                info.versionBody!!,
                                info.downloadUrl!!,
                                info.mustUpdate!!
                            )


                            activity.updateDialog!!.show()
                        } else {
                            AppUtils.toast("您已是最新版本")
                        }
                    }
                } else {
                    AppUtils.toast("您已是最新版本")
                }
            } catch (e: Exception) {
                // Any failure here, network or JSON parsing included, shows the same toast as an
                // app that is already current.
                AppUtils.toast("您已是最新版本")
            }
        }
    }
}
