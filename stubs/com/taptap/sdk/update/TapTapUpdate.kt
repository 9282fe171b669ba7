// Stand-in for TapTap's update module: runs the force-update check and opens the processed update
// link, or calls onCancel when the check fails.
package com.taptap.sdk.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.update.bean.ForceUpdateResult
import com.taptap.sdk.update.network.UpdateApiService
import com.taptap.sdk.update.network.UpdateRepository
import kotlinx.coroutines.runBlocking

object TapTapUpdate {
    @JvmStatic
    fun updateGame(activity: Activity, callback: TapTapUpdateCallback) = runBlocking {
        UpdateRepository(UpdateApiService()).checkForceUpdate(object : TapTapCallback<ForceUpdateResult> {
            override fun onSuccess(result: ForceUpdateResult) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.updateUrl)))
            }

            override fun onCancel() = callback.onCancel()

            override fun onFail(exception: TapTapException) = callback.onCancel()
        })
    }
}
