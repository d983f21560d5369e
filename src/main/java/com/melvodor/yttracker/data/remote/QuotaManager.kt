/*
 * Tracks units spent against a 10,000-unit budget that restarts each UTC day. Every public method
 * first rolls the window over on a date change, then reads or spends. All are synchronized, so
 * consumeQuota's check and add cannot interleave between threads.
 */
package com.melvodor.yttracker.data.remote

import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class QuotaManager @Inject constructor() {
    private val maxDailyUnits = 10_000
    private var currentDay: LocalDate = LocalDate.now(ZoneId.of("UTC"))
    private val consumedUnits = AtomicInteger(0)

    @Synchronized
    fun consumeQuota(units: Int): Boolean {
        checkAndResetDailyWindow()
        // A rejected request spends nothing: with 9,990 used, asking for 20 returns false and the
        // count stays 9,990.
        return if (consumedUnits.get() + units <= maxDailyUnits) {
            consumedUnits.addAndGet(units)
            true
        } else {
            false
        }
    }

    @Synchronized
    fun isQuotaAvailable(requiredUnits: Int = 1): Boolean {
        checkAndResetDailyWindow()
        return (consumedUnits.get() + requiredUnits) <= maxDailyUnits
    }

    @Synchronized
    fun getRemainingUnits(): Int {
        checkAndResetDailyWindow()
        return (maxDailyUnits - consumedUnits.get()).coerceAtLeast(0)
    }

    // Resets the consumed units when the UTC day changes
    private fun checkAndResetDailyWindow() {
        val todayUtc = LocalDate.now(ZoneId.of("UTC"))
        if (todayUtc != currentDay) {
            currentDay = todayUtc
            consumedUnits.set(0)
        }
    }
}
