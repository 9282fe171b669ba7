// Stand-in for TapTap update's server API, which can't be reached here: it answers the force-update
// check with links to the package and version it is asked about.
package com.taptap.sdk.update.network

import com.taptap.sdk.update.bean.ForceUpdateResult

internal open class UpdateApiService {
    open fun checkForceUpdate(packageName: String, versionCode: Long): ForceUpdateResult =
        ForceUpdateResult(
            "tapsdk://update?package=$packageName",
            "https://www.taptap.cn/update?package=$packageName",
            ForceUpdateResult.Download("https://www.taptap.cn/download?package=$packageName&version_code=$versionCode")
        )
}
