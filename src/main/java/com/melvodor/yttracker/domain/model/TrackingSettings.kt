/*
 * Holds the user's tracking preferences as one immutable value: by default tracking is on, data is
 * kept 30 days, other switches are off, and the limit, key and reconciliation time are unset.
 */
package com.melvodor.yttracker.domain.model

import java.time.Instant

/**
 * As a data class, it is changed with copy(), which returns a new settings value.
 */
data class TrackingSettings(
    val trackingEnabled: Boolean = true,
    val accessibilityEnabled: Boolean = false,
    val metadataLookupEnabled: Boolean = false,
    val notificationsEnabled: Boolean = false,
    val dataRetentionDays: Int = 30,
    val dailyUsageLimitMinutes: Int? = null,
    val lastSuccessfulReconciliation: Instant? = null,
    val apiKey: String? = null,
    val sampleDataEnabled: Boolean = false
)
