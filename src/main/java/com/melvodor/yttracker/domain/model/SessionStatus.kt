package com.melvodor.yttracker.domain.model

/**
 * SessionStatus: Defines the state of a usage session.
 */
enum class SessionStatus {
    IN_PROGRESS,
    COMPLETED,
    /**
     * Reboot and crash values separate interrupted sessions from normal completion.
     */
    INTERRUPTED_BY_REBOOT,
    INTERRUPTED_BY_CRASH,
    MANUALLY_EDITED,
    DISCARDED
}
