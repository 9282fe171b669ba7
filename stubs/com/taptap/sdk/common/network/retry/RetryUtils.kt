// Stand-in for TapTap SDK's retry helper: runs the block until it succeeds or the strategy's
// attempts are spent, waiting between attempts; the last failure is thrown.
package com.taptap.sdk.common.network.retry

import kotlinx.coroutines.delay

object RetryUtils {
    suspend fun <T> retry(strategy: RetryStrategy, block: suspend () -> T): T {
        var attempt = 1
        while (true) {
            try {
                return block()
            } catch (e: Exception) {
                if (attempt >= strategy.maxAttempts) throw e
            }
            attempt++
            delay(strategy.delayMillis)
        }
    }
}
