/*
 * Declares one synchronous check that maps a usage session and its content observations to a
 * playback status.
 */
package com.melvodor.yttracker.domain.repository

import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.UsageSession

interface PlaybackEvidenceDetector {
    fun evaluatePlayback(
        session: UsageSession,
        observations: List<ContentObservation>,
    ): PlaybackStatus
}
