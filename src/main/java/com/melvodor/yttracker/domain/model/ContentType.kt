/*
 * Lists the categories a ContentObservation can classify observed content as.
 */
package com.melvodor.yttracker.domain.model

enum class ContentType {
    STANDARD_VIDEO,
    SHORTS,
    LIVE_STREAM,
    ADVERTISEMENT,
    PLAYLIST_TRACK,
    /**
     * Not the default: ContentObservation falls back to STANDARD_VIDEO instead.
     */
    UNKNOWN
}
