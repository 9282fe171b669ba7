// Stand-in for TapTap update's force-update answer: the app link, the web link and the download
// link; updateSessionId fills their session placeholders with a new session id.
package com.taptap.sdk.update.bean

import com.taptap.sdk.update.extension.SESSION_PLACEHOLDER
import java.util.UUID

class ForceUpdateResult(var updateUri: String, var updateUrl: String, val download: Download) {
    class Download(var url: String)

    var sessionId: String = ""
        private set

    fun updateSessionId() {
        sessionId = UUID.randomUUID().toString()
        updateUri = updateUri.replace(SESSION_PLACEHOLDER, sessionId)
        updateUrl = updateUrl.replace(SESSION_PLACEHOLDER, sessionId)
        download.url = download.url.replace(SESSION_PLACEHOLDER, sessionId)
    }
}
