/*
 * Stores the app's tracking preferences as a Room row in the tracking_settings table. Because id
 * defaults to 1, every instance built without an explicit id maps to the same primary key.
 */
package com.melvodor.yttracker.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The usage limit, last reconciliation time and apiKey are nullable and default to null, so a
 * newly built row stores NULL in those columns until they are set.
 */
@Entity(tableName = "tracking_settings")
data class TrackingSettingsEntity(
    @PrimaryKey val id: Int = 1,
    val trackingEnabled: Boolean = true,
    val accessibilityEnabled: Boolean = false,
    val metadataLookupEnabled: Boolean = false,
    val notificationsEnabled: Boolean = false,
    val dataRetentionDays: Int = 30, // Default retention
    val dailyUsageLimitMinutes: Int? = null,
    val lastSuccessfulReconciliation: Long? = null,
    val apiKey: String? = null,
    val sampleDataEnabled: Boolean = false
)
