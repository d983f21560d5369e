package com.melvodor.yttracker.data.local

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Small preferences used by the tracking loop:
 *  - [historyFloor]: stored as epoch millis; 0 means unset.
 *  - [lastLimitAlertDate]: date of the last daily-limit alert, stored as an ISO date string.
 */
@Singleton
class TrackingPrefs @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("tracking_prefs", Context.MODE_PRIVATE)

    /**
     * Zero means unset, so any stored value of 0 or below reads back as null. An instant at or
     * before the epoch can't round-trip. Writing null stores 0.
     */
    var historyFloor: Instant?
        get() = prefs.getLong(KEY_HISTORY_FLOOR, 0L).let { if (it > 0) Instant.ofEpochMilli(it) else null }
        set(value) = prefs.edit().putLong(KEY_HISTORY_FLOOR, value?.toEpochMilli() ?: 0L).apply()

    var lastLimitAlertDate: LocalDate?
        get() = prefs.getString(KEY_LAST_LIMIT_ALERT, null)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        set(value) = prefs.edit().putString(KEY_LAST_LIMIT_ALERT, value?.toString()).apply()

    private companion object {
        const val KEY_HISTORY_FLOOR = "history_floor"
        const val KEY_LAST_LIMIT_ALERT = "last_limit_alert"
    }
}
