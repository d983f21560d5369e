package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.domain.model.ChannelSummary

/** Fills in each channel's logo from [logos], keyed by the normalized channel title. */
internal fun List<ChannelSummary>.withLogos(logos: Map<String, String>): List<ChannelSummary> =
    map { channel ->
        logos[ChannelLogoRepository.normalize(channel.channelTitle)]
            ?.let { channel.copy(thumbnailUrl = it) }
            ?: channel
    }
