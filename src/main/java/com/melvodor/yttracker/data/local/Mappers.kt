package com.melvodor.yttracker.data.local

import com.melvodor.yttracker.data.local.entity.ContentObservationEntity
import com.melvodor.yttracker.data.local.entity.TrackingSettingsEntity
import com.melvodor.yttracker.data.local.entity.UsageSessionEntity
import com.melvodor.yttracker.domain.model.ConfidenceLevel
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.ContentType
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.SessionStatus
import com.melvodor.yttracker.domain.model.TrackingSettings
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Instant

/**
 * Unrecognised stored names fall back to UNKNOWN for playback status and confidence,
 * USAGE_STATS_SYSTEM for detection source, and IN_PROGRESS for session status. For example, if a
 * row's sessionStatus holds a name no longer in SessionStatus, valueOf throws
 * IllegalArgumentException, runCatching captures it, and the session loads as IN_PROGRESS. A null
 * endTime stays null rather than becoming epoch zero.
 */
fun UsageSessionEntity.toDomain(): UsageSession = UsageSession(
    id = id,
    startTime = Instant.ofEpochMilli(startTime),
    endTime = endTime?.let { Instant.ofEpochMilli(it) },
    foregroundDurationMs = foregroundDurationMs,
    verifiedPlaybackDurationMs = verifiedPlaybackDurationMs,
    playbackStatus = runCatching { PlaybackStatus.valueOf(playbackStatus) }.getOrDefault(PlaybackStatus.UNKNOWN),
    detectionSource = runCatching { DetectionSource.valueOf(detectionSource) }.getOrDefault(DetectionSource.USAGE_STATS_SYSTEM),
    attributionConfidence = runCatching { ConfidenceLevel.valueOf(attributionConfidence) }.getOrDefault(ConfidenceLevel.UNKNOWN),
    sessionStatus = runCatching { SessionStatus.valueOf(sessionStatus) }.getOrDefault(SessionStatus.IN_PROGRESS),
    videoId = videoId,
    videoTitle = videoTitle,
    channelId = channelId,
    channelTitle = channelTitle,
    playlistId = playlistId,
    playlistTitle = playlistTitle,
    isSampleData = isSampleData,
    isManuallyEdited = isManuallyEdited,
    createdAt = Instant.ofEpochMilli(createdAt),
    updatedAt = Instant.ofEpochMilli(updatedAt)
)

fun UsageSession.toEntity(): UsageSessionEntity = UsageSessionEntity(
    id = id,
    startTime = startTime.toEpochMilli(),
    endTime = endTime?.toEpochMilli(),
    foregroundDurationMs = foregroundDurationMs,
    verifiedPlaybackDurationMs = verifiedPlaybackDurationMs,
    playbackStatus = playbackStatus.name,
    detectionSource = detectionSource.name,
    attributionConfidence = attributionConfidence.name,
    sessionStatus = sessionStatus.name,
    videoId = videoId,
    videoTitle = videoTitle,
    channelId = channelId,
    channelTitle = channelTitle,
    playlistId = playlistId,
    playlistTitle = playlistTitle,
    isSampleData = isSampleData,
    isManuallyEdited = isManuallyEdited,
    createdAt = createdAt.toEpochMilli(),
    updatedAt = updatedAt.toEpochMilli()
)

/**
 * Observation fallbacks differ from the session ones: an unknown source becomes
 * ACCESSIBILITY_SERVICE and an unknown content type becomes STANDARD_VIDEO, while unknown
 * confidence still becomes UNKNOWN. sessionId is copied as stored, without checking that a
 * matching session exists.
 */
fun ContentObservationEntity.toDomain(): ContentObservation = ContentObservation(
    id = id,
    sessionId = sessionId,
    observedAt = Instant.ofEpochMilli(observedAt),
    source = runCatching { DetectionSource.valueOf(source) }.getOrDefault(DetectionSource.ACCESSIBILITY_SERVICE),
    contentType = runCatching { ContentType.valueOf(contentType) }.getOrDefault(ContentType.STANDARD_VIDEO),
    observedText = observedText,
    associatedVideoId = associatedVideoId,
    videoTitle = videoTitle,
    associatedChannelId = associatedChannelId,
    channelTitle = channelTitle,
    associatedPlaylistId = associatedPlaylistId,
    playlistTitle = playlistTitle,
    confidence = runCatching { ConfidenceLevel.valueOf(confidence) }.getOrDefault(ConfidenceLevel.UNKNOWN),
    attributionNotes = attributionNotes,
    isPlaying = isPlaying
)

/**
 * Stores observedAt as epoch millis and the three enums by name, matching what the entity reader
 * above parses.
 */
fun ContentObservation.toEntity(): ContentObservationEntity = ContentObservationEntity(
    id = id,
    sessionId = sessionId,
    observedAt = observedAt.toEpochMilli(),
    source = source.name,
    contentType = contentType.name,
    observedText = observedText,
    associatedVideoId = associatedVideoId,
    videoTitle = videoTitle,
    associatedChannelId = associatedChannelId,
    channelTitle = channelTitle,
    associatedPlaylistId = associatedPlaylistId,
    playlistTitle = playlistTitle,
    confidence = confidence.name,
    attributionNotes = attributionNotes,
    isPlaying = isPlaying
)

/**
 * The entity's id is not carried into the domain model. A null lastSuccessfulReconciliation stays
 * null, while any stored millisecond value, including 0, becomes an Instant.
 */
fun TrackingSettingsEntity.toDomain(): TrackingSettings = TrackingSettings(
    trackingEnabled = trackingEnabled,
    accessibilityEnabled = accessibilityEnabled,
    metadataLookupEnabled = metadataLookupEnabled,
    notificationsEnabled = notificationsEnabled,
    dataRetentionDays = dataRetentionDays,
    dailyUsageLimitMinutes = dailyUsageLimitMinutes,
    lastSuccessfulReconciliation = lastSuccessfulReconciliation?.let { Instant.ofEpochMilli(it) },
    apiKey = apiKey,
    sampleDataEnabled = sampleDataEnabled
)

/**
 * Always assigns id 1, so every settings entity produced here has the same id and describes one
 * single settings row rather than a new record.
 */
fun TrackingSettings.toEntity(): TrackingSettingsEntity = TrackingSettingsEntity(
    id = 1,
    trackingEnabled = trackingEnabled,
    accessibilityEnabled = accessibilityEnabled,
    metadataLookupEnabled = metadataLookupEnabled,
    notificationsEnabled = notificationsEnabled,
    dataRetentionDays = dataRetentionDays,
    dailyUsageLimitMinutes = dailyUsageLimitMinutes,
    lastSuccessfulReconciliation = lastSuccessfulReconciliation?.toEpochMilli(),
    apiKey = apiKey,
    sampleDataEnabled = sampleDataEnabled
)
