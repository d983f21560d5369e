package com.melvodor.yttracker.tracking

import com.melvodor.yttracker.domain.model.ConfidenceLevel
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.SessionStatus
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Instant

/**
 * Classifies raw Android system events into usage session boundaries.
 *
 * Algorithm:
 * 1. Sort all RawSystemEvent items by timestamp
 * 2. Walk the sorted list maintaining state:
 *    - ACTIVITY_RESUMED (1) of the target package opens a session
 *    - ACTIVITY_RESUMED of another package closes it (unless it is paused and PiP detection is on)
 *    - SCREEN_NON_INTERACTIVE (16) / KEYGUARD_SHOWN (17) close the session
 *    - ACTIVITY_PAUSED (2) marks the session paused (PiP detection on) or closes it
 *    - ACTIVITY_STOPPED (23) closes the session
 *    - DEVICE_SHUTDOWN (26) closes it as interrupted by reboot
 * 3. A session still open at the end is emitted as IN_PROGRESS
 */
class EventStreamClassifier(
    private val targetPackage: String = YOUTUBE_PACKAGE,
    /**
     * When true, ACTIVITY_PAUSED only marks the session as paused instead of closing it,
     * and a paused session is not closed when another app is resumed.
     * Default: true (PiP detection enabled).
     */
    private val detectPictureInPicture: Boolean = true,
) {

    companion object {
        const val YOUTUBE_PACKAGE = "com.google.android.youtube"

        // Event types (mirror UsageEvents.Event constants)
        const val ACTIVITY_RESUMED = 1    // UsageEvents.Event.ACTIVITY_RESUMED
        const val ACTIVITY_PAUSED  = 2    // UsageEvents.Event.ACTIVITY_PAUSED
        /**
         * eventType is compared against these numbers directly, so they must keep the values of
         * android.app.usage.UsageEvents.Event.
         */
        const val SCREEN_INTERACTIVE     = 15
        const val SCREEN_NON_INTERACTIVE = 16
        const val KEYGUARD_SHOWN    = 17
        const val KEYGUARD_HIDDEN   = 18  // lock-screen dismissed; NOT a session open
        const val DEVICE_SHUTDOWN   = 26
        const val DEVICE_STARTUP    = 27
        const val ACTIVITY_STOPPED  = 23  // fired when activity fully stops

        /** Window after ACTIVITY_PAUSED that decides where a paused session closes.
         *  On ACTIVITY_STOPPED later than this, the session closes at the stop;
         *  otherwise at the PAUSED timestamp. At the end of the stream, a pause
         *  within this window of the end closes the session at the PAUSED timestamp. */
        const val PIP_MIN_VISIBLE_MS = 3_000L

        /** Default idle threshold: 15 minutes (900_000 ms). */
        const val DEFAULT_IDLE_THRESHOLD_MS = 900_000L
    }

    /**
     * Converts a list of [RawSystemEvent] into [UsageSession] objects.
     *
     * @param rawEvents   All raw system events from the retention window
     * @param windowEndMs Upper boundary of the analysis window (usually now)
     *                    Used to close IN_PROGRESS sessions
     * @return List of UsageSession (IN_PROGRESS entries have sessionEndTime = null)
     */
    fun classifyEvents(
        rawEvents: List<RawSystemEvent>,
        windowEndMs: Long? = null,
    ): List<UsageSession> {
        // Empty input returns no sessions at all, not even IN_PROGRESS, whatever windowEndMs is.
        if (rawEvents.isEmpty()) return emptyList()

        // The loop relies on chronological order: every close uses the current event's timestamp,
        // and lastEventMs ends up as the latest one.
        val sorted = rawEvents.sorted()
        val completedSessions = mutableListOf<UsageSession>()

        // ── State machine ────────────────────────────────────────────────────
        var sessionStartMs: Long? = null   // epoch ms when session opened
        var lastYouTubeClass: String? = null // class name of the YouTube Activity
        // This is only non-null while a session is open. It is set only when sessionStartMs is
        // present and is cleared by closeSession.
        var youTubePausedMs: Long? = null    // epoch ms when YouTube was paused (null = active)
        var lastEventMs = 0L                // tracks the most recent event
        var screenOn = true
        var keyguardShown = false

        /** Closes the open session at [closeMs] and appends it to completedSessions. */
        fun closeSession(closeMs: Long, reason: SessionStatus = SessionStatus.COMPLETED) {
            // With no open session this does nothing, so repeated or stray close events are
            // harmless. Resetting all three fields lets the next RESUMED start fresh.
            val start = sessionStartMs ?: return
            completedSessions += if (reason == SessionStatus.COMPLETED) {
                createCompletedSession(start, closeMs)
            } else {
                createInterruptedSession(start, closeMs, reason)
            }
            sessionStartMs = null
            lastYouTubeClass = null
            youTubePausedMs = null
        }

        // ── Main loop ────────────────────────────────────────────────────────
        for (event in sorted) {
            val ts = event.timestamp
            lastEventMs = ts
            val isYouTube = event.packageName == targetPackage

            when (event.eventType) {

                // ── ACTIVITY_RESUMED ─────────────────────────────────────────
                ACTIVITY_RESUMED -> {
                    if (isYouTube) {
                        // A resume while the screen is off or locked is ignored entirely: no
                        // session opens and a pending pause is not cleared. SCREEN_INTERACTIVE and
                        // KEYGUARD_HIDDEN never open a session; only a later RESUMED does.
                        if (screenOn && !keyguardShown) {
                            // Open new session if one isn't already open
                            if (sessionStartMs == null) {
                                // A resume during an open session keeps the original start, so
                                // moving between YouTube activities stays one session. Clearing
                                // youTubePausedMs cancels a pending pause.
                                sessionStartMs = ts
                            }
                            lastYouTubeClass = event.className
                            youTubePausedMs = null
                        }
                    } else {
                        // Another app came to foreground → YouTube left foreground.
                        // A paused session (possible PiP) stays open while PiP detection is on.
                        if (sessionStartMs != null && (youTubePausedMs == null || !detectPictureInPicture)) {
                            closeSession(ts)
                        }
                    }
                }

                // ── ACTIVITY_PAUSED ──────────────────────────────────────────
                ACTIVITY_PAUSED -> {
                    if (isYouTube && sessionStartMs != null) {
                        // YouTube paused → PiP or actual stop?
                        if (isSameActivity(event.className, lastYouTubeClass)) {
                            youTubePausedMs = ts
                            if (!detectPictureInPicture) {
                                // If PiP detection is disabled, this is a real pause → close
                                closeSession(ts)
                            }
                        }
                    }
                }

                // ── Screen / keyguard / shutdown ─────────────────────────────
                SCREEN_INTERACTIVE -> screenOn = true

                SCREEN_NON_INTERACTIVE -> {
                    screenOn = false
                    closeSession(ts)
                }

                KEYGUARD_SHOWN -> {
                    keyguardShown = true
                    closeSession(ts)
                }

                KEYGUARD_HIDDEN -> {
                    keyguardShown = false
                }

                DEVICE_SHUTDOWN -> {
                    // Closes with INTERRUPTED_BY_REBOOT. The screen and keyguard flags keep their
                    // current values.
                    closeSession(ts, SessionStatus.INTERRUPTED_BY_REBOOT)
                }

                // ── ACTIVITY_STOPPED ─────────────────────────────────────────
                ACTIVITY_STOPPED -> {
                    if (isYouTube && sessionStartMs != null) {
                        // While paused, a stop closes the session regardless of class name. For
                        // example, with a pause at 10,000 and a stop at 12,000, delta is 2,000 ≤
                        // 3,000, so the session ends at 10,000. With a stop at 20,000 it ends at
                        // 20,000, counting the PiP time.
                        if (youTubePausedMs != null) {
                            val pauseTime = youTubePausedMs!!
                            val delta = ts - pauseTime
                            if (delta > PIP_MIN_VISIBLE_MS) {
                                closeSession(ts)
                            } else {
                                closeSession(pauseTime)
                            }
                        } else if (isSameActivity(event.className, lastYouTubeClass)) {
                            closeSession(ts)
                        }
                    }
                }
            }
        }

        // ── Window-boundary cutoff for a recent PAUSE ────────────────────────
        if (youTubePausedMs != null) {
            val pauseTime = youTubePausedMs!!
            // A session still paused within 3,000 ms of the window end (or the last event) closes
            // at the pause. A windowEndMs before the pause gives a negative delta and also closes
            // it. Otherwise the session stays open and is reported as IN_PROGRESS.
            val checkEndTs = windowEndMs ?: lastEventMs
            val delta = checkEndTs - pauseTime

            if (delta <= PIP_MIN_VISIBLE_MS) {
                closeSession(pauseTime)
            }
        }

        // IN_PROGRESS: session still open at window end
        val remaining = sessionStartMs
        if (remaining != null) {
            // maxOf stops a windowEndMs earlier than the last event from shortening the session.
            // The IN_PROGRESS entry is always last in the list.
            val endOfWindow = maxOf(windowEndMs ?: lastEventMs, lastEventMs)
            val inProgressDuration = (endOfWindow - remaining).coerceAtLeast(0L)
            completedSessions += UsageSession(
                startTime = Instant.ofEpochMilli(remaining),
                endTime = null,
                foregroundDurationMs = inProgressDuration,
                verifiedPlaybackDurationMs = null,
                playbackStatus = PlaybackStatus.UNKNOWN,
                detectionSource = DetectionSource.USAGE_STATS_SYSTEM,
                attributionConfidence = ConfidenceLevel.UNKNOWN,
                sessionStatus = SessionStatus.IN_PROGRESS,
            )
        }

        return completedSessions
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    /**
     * Compares two Activity class names.
     * Uses exact match (no wildcards). Returns true if either is null (forces match).
     */
    private fun isSameActivity(eventClass: String?, pausedClass: String?): Boolean {
        // Null on either side counts as a match, so events without a class name still pause or
        // stop the session.
        if (eventClass == null || pausedClass == null) return true // conservative: treat as same
        return eventClass == pausedClass
    }

    /**
     * Sessions built here carry no verified playback and UNKNOWN confidence. Durations are clamped
     * so they are never negative.
     */
    private fun createCompletedSession(startMs: Long, endMs: Long) = UsageSession(
        startTime = Instant.ofEpochMilli(startMs),
        endTime = Instant.ofEpochMilli(endMs),
        foregroundDurationMs = (endMs - startMs).coerceAtLeast(0L),
        verifiedPlaybackDurationMs = null,
        playbackStatus = PlaybackStatus.UNKNOWN,
        detectionSource = DetectionSource.USAGE_STATS_SYSTEM,
        attributionConfidence = ConfidenceLevel.UNKNOWN,
        sessionStatus = SessionStatus.COMPLETED,
    )

    private fun createInterruptedSession(
        startMs: Long,
        endMs: Long,
        status: SessionStatus,
    ) = UsageSession(
        startTime = Instant.ofEpochMilli(startMs),
        endTime = Instant.ofEpochMilli(endMs),
        foregroundDurationMs = (endMs - startMs).coerceAtLeast(0L),
        verifiedPlaybackDurationMs = null,
        playbackStatus = PlaybackStatus.UNKNOWN,
        detectionSource = DetectionSource.USAGE_STATS_SYSTEM,
        attributionConfidence = ConfidenceLevel.UNKNOWN,
        sessionStatus = status,
    )
}
