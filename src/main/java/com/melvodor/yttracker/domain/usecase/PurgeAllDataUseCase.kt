package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.domain.repository.TrackingRepository
import javax.inject.Inject

class PurgeAllDataUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository
) {
    /** Deletes every stored session and observation; settings stay. */
    suspend operator fun invoke() {
        trackingRepository.purgeAllData()
    }
}
