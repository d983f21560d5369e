package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.data.local.TrackingPrefs
import com.melvodor.yttracker.domain.repository.TrackingRepository
import java.time.Instant
import javax.inject.Inject

class PurgeAllDataUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val trackingPrefs: TrackingPrefs,
) {
    /**
     * Deletes every stored session and observation; settings stay. The history floor moves to
     * now, so the next reconcile does not rebuild the deleted time from usage events.
     */
    suspend operator fun invoke() {
        trackingRepository.purgeAllData()
        trackingPrefs.historyFloor = Instant.now()
    }
}
