package com.melvodor.yttracker.domain.model

/**
 * TimeRangeFilter: Time windows for usage queries, each with a display name.
 */
enum class TimeRangeFilter(val displayName: String) {
    TODAY("Today"),
    YESTERDAY("Yesterday"),
    LAST_7_DAYS("Last 7 Days"),
    LAST_30_DAYS("Last 30 Days"),
    /**
     * The enum carries no window bounds, so they must be supplied separately.
     */
    CUSTOM("Custom Range")
}
