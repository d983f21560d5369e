package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.domain.repository.TrackingRepository
import javax.inject.Inject

class UpdateAttributionUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository
) {
    /** A null title clears that field; the session is marked manually edited. */
    suspend operator fun invoke(sessionId: Long, channel: String?, playlist: String?, video: String?) {
        trackingRepository.manualCorrectAttribution(sessionId, channel, playlist, video)
    }
}
