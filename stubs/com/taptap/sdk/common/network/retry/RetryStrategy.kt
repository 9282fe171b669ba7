// Stand-in for TapTap SDK's retry strategies: how many attempts, and the wait between them.
package com.taptap.sdk.common.network.retry

sealed class RetryStrategy(val maxAttempts: Int, val delayMillis: Long) {
    class Fixed(maxAttempts: Int = 3, delayMillis: Long = 500) : RetryStrategy(maxAttempts, delayMillis)
}
