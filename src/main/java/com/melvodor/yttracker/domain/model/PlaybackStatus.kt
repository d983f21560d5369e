package com.melvodor.yttracker.domain.model

/**
 * PlaybackStatus: Whether playback was verified as playing, paused or idle, or is unknown.
 */
enum class PlaybackStatus {
    PLAYING_VERIFIED,
    PAUSED_OR_IDLE,
    /**
     * Verification was not possible, which is distinct from paused or idle.
     */
    UNKNOWN
}
