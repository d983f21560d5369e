package com.melvodor.yttracker.domain.model

/**
 * Confidence of a channel attribution.
 */
enum class ConfidenceLevel { HIGH, MEDIUM, LOW, UNKNOWN }
