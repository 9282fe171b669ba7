/*
 * Asks the update API whether the installed package at its current version code must be updated,
 * running the request under a fixed retry strategy and rewriting the returned links before handing
 * them on. Each call ends in at most one callback: onFail for any error, onSuccess otherwise,
 * while cancellation is rethrown without reporting.
 */
package com.taptap.sdk.update.network

import com.taptap.sdk.common.network.retry.RetryStrategy
import com.taptap.sdk.common.network.retry.RetryUtils
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.update.bean.ForceUpdateResult
import com.taptap.sdk.update.extension.appendSessionPlaceholder
import kotlin.coroutines.cancellation.CancellationException

internal class UpdateRepository(private val apiService: UpdateApiService) {

    suspend fun checkForceUpdate(callback: TapTapCallback<ForceUpdateResult>) {
        val packageName = TapTapKit.context.packageName
        val currentVersionCode =
            DeviceUtils.getPackageVersionCode(TapTapKit.context)
        val result = try {
            val retryStrategy = RetryStrategy.Fixed()

            // Preprocessing runs inside the retried block, so an exception from preprocessResult
            // is treated the same as a failed request.
            RetryUtils.retry(retryStrategy) {
                val result = apiService.checkForceUpdate(packageName, currentVersionCode)
                preprocessResult(result)
                result
            }
        } catch (th: Throwable) {
            // A cancelled caller is not a failed check.
            if (th is CancellationException) throw th
            // Uses the fixed message only when the throwable has none.
            callback.onFail(TapTapException(th.message ?: "获取强更配置失败"))
            return
        }
        // Called once, outside the retry, so a callback that throws is neither retried nor failed.
        callback.onSuccess(result)
    }

    /**
     * Mutates the result in place, giving each of the three links a session placeholder under its
     * own key, then calls updateSessionId.
     */
    private fun preprocessResult(result: ForceUpdateResult) {
        result.updateUri = result.updateUri.appendSessionPlaceholder("sess_id")
        result.updateUrl = result.updateUrl.appendSessionPlaceholder("utm_sid")
        result.download.url = result.download.url.appendSessionPlaceholder("sid")
        result.updateSessionId()
    }
}
