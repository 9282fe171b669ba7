// Stand-in for TapTap update's link helper: appends a session parameter whose value is a
// placeholder, filled later by ForceUpdateResult.updateSessionId.
package com.taptap.sdk.update.extension

const val SESSION_PLACEHOLDER = "{session_id}"

fun String.appendSessionPlaceholder(name: String): String =
    this + (if (contains('?')) "&" else "?") + name + "=" + SESSION_PLACEHOLDER
