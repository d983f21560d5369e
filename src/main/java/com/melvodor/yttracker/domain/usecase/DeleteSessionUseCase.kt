/*
 * Deletes one tracked session by passing its id straight to the tracking repository, with no
 * checks of its own.
 */
package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.domain.repository.TrackingRepository
import javax.inject.Inject

class DeleteSessionUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository
) {
    suspend operator fun invoke(sessionId: Long) {
        trackingRepository.deleteSession(sessionId)
    }
}
