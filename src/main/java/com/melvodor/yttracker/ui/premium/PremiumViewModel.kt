package com.melvodor.yttracker.ui.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvodor.yttracker.premium.LicenseRepository
import com.melvodor.yttracker.premium.PremiumConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Backs the Premium screen: shows the current license state, lets the user pick a plan,
 * pay via a checkout link, and confirm an existing license.
 */
@HiltViewModel
class PremiumViewModel @Inject constructor(
    private val licenseRepository: LicenseRepository
) : ViewModel() {

    val license: StateFlow<LicenseRepository.LicenseState> = licenseRepository.state

    private val _isBusy = MutableStateFlow(false)
    val isBusy: StateFlow<Boolean> = _isBusy.asStateFlow()

    /**
     * One-shot user-facing messages (errors, confirmations) for the screen to show. This is a
     * [SharedFlow] without replay, so each message is delivered once and not re-sent to new
     * collectors.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    /** Pricing region — resolved from the device country at launch, then from the pricing country. */
    private val _region = MutableStateFlow(
        PremiumConfig.PricingRegion.forCountry(licenseRepository.deviceCountry())
    )
    val region: StateFlow<PremiumConfig.PricingRegion> = _region.asStateFlow()

    init {
        // Refine the region with the country used for pricing.
        viewModelScope.launch {
            // Collectors first see the device-country region, then this value replaces it once the
            // coroutine runs.
            _region.value = PremiumConfig.PricingRegion.forCountry(licenseRepository.pricingCountry())
        }
    }

    /** Currently-selected plan; defaults to the yearly option. */
    private val _selectedPlanId = MutableStateFlow(PremiumConfig.DEFAULT_PLAN_ID)
    val selectedPlanId: StateFlow<String> = _selectedPlanId.asStateFlow()

    fun isPaymentConfigured(): Boolean = licenseRepository.isConfigured()

    fun selectPlan(planId: String) {
        // Unknown plan ids are ignored, so the selection always stays a plan PremiumConfig knows.
        if (PremiumConfig.planById(planId) != null) _selectedPlanId.value = planId
    }

    fun setNumbersShown(shown: Boolean) {
        licenseRepository.setNumbersShown(shown)
    }

    fun toggleNumbers() {
        // Flips whatever value the license state holds at the moment of the call.
        licenseRepository.setNumbersShown(!license.value.numbersShown)
    }

    /** The per-email payment URL for a plan — or null when the email is invalid or payments aren't set up. */
    fun checkoutUrlFor(email: String, planId: String): String? {
        // Validity is checked on the normalized form of the email.
        if (!LicenseRepository.isValidEmail(LicenseRepository.normalize(email))) {
            // tryEmit never suspends. If all 4 buffer slots are full, this message is dropped.
            _messages.tryEmit("Enter the email you want to pay with")
            return null
        }
        val url = licenseRepository.checkoutUrl(email, planId)
        if (url == null) _messages.tryEmit("Payments aren't available yet. Please try again later.")
        return url
    }

    /** Confirms that [email] has paid. */
    fun activate(email: String) {
        // The busy flag blocks a second activation while one is running. viewModelScope starts on
        // Dispatchers.Main.immediate, so a call from the main thread sets the flag before launch
        // returns.
        if (_isBusy.value) return
        viewModelScope.launch {
            _isBusy.value = true
            try {
                when (val result = licenseRepository.activate(email)) {
                    LicenseRepository.ActivationResult.Success -> _messages.emit("Full Access unlocked. Enjoy!")
                    is LicenseRepository.ActivationResult.Failure -> _messages.emit(result.message)
                }
            } finally {
                // Runs on success, failure, exception or cancellation, so the screen never stays
                // stuck busy.
                _isBusy.value = false
            }
        }
    }

    /** Re-verifies a stored-but-pending email when the Premium screen opens — no user action. */
    fun activatePendingQuietly() {
        val state = license.value
        // With no stored pending email there is nothing to re-verify, so it returns without
        // touching the busy flag.
        val pending = state.pendingEmail ?: return
        if (state.isPremium || _isBusy.value) return
        viewModelScope.launch {
            _isBusy.value = true
            try {
                val result = licenseRepository.activate(pending)
                // Only success is reported, because the user did not ask for this check; failures
                // stay silent.
                if (result == LicenseRepository.ActivationResult.Success) {
                    _messages.emit("Payment confirmed. Full Access unlocked!")
                }
            } finally {
                _isBusy.value = false
            }
        }
    }

    /** Forces a re-verification and reports whether the license is still active. */
    fun refresh() {
        viewModelScope.launch {
            _isBusy.value = true
            try {
                licenseRepository.refresh()
                // Read after refresh() returns, so the message reflects the state that call left.
                _messages.emit(if (license.value.isPremium) "License is active" else "License is no longer active")
            } finally {
                _isBusy.value = false
            }
        }
    }

    /**
     * Opens subscription self-service: fetches a customer portal link and hands it to [open].
     * When no link is available, shows an error message instead.
     */
    fun openCustomerPortal(open: (String) -> Unit) {
        if (_isBusy.value) return
        viewModelScope.launch {
            _isBusy.value = true
            try {
                val portal = licenseRepository.customerPortalUrl()
                if (portal != null) {
                    // Runs while isBusy is still true; the flag clears only after open returns.
                    open(portal)
                } else {
                    _messages.emit(
                        "Couldn't open subscription management. Check your connection and try again."
                    )
                }
            } finally {
                _isBusy.value = false
            }
        }
    }

    fun deactivate() {
        viewModelScope.launch {
            _isBusy.value = true
            try {
                licenseRepository.deactivate()
                _messages.emit("Full Access removed from this device")
            } finally {
                _isBusy.value = false
            }
        }
    }
}
