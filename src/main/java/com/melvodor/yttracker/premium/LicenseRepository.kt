package com.melvodor.yttracker.premium

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Duration
import java.time.Instant
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Client side of the activation / license-check API.
 *
 * What makes the app premium is the local snapshot kept in shared
 * preferences. When the server definitively answers that a license is no
 * longer active, that snapshot is wiped.
 *
 * Every entry point degrades to the current cached state when there is no
 * endpoint or no network, so nobody is locked out for being briefly offline.
 */
@Singleton
class LicenseRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("license_prefs", Context.MODE_PRIVATE)

    /** Stable-ish per-install identifier the backend uses to count seats. */
    private val deviceId: String = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID
    ) ?: prefs.getString(KEY_FALLBACK_DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also {
            // The generated id is only used when ANDROID_ID is null. Persisting it keeps the same
            // seat id across launches.
            prefs.edit().putString(KEY_FALLBACK_DEVICE_ID, it).apply()
        }

    data class LicenseState(
        val isPremium: Boolean = false,
        val email: String? = null,
        val planId: String? = null,
        val accessUntil: Instant? = null,
        val isLifetime: Boolean = false,
        val cancelAtPeriodEnd: Boolean = false,
        /** Whether stat cards display actual numbers — cosmetic local preference. */
        val numbersShown: Boolean = true,
        /**
         * The email typed at checkout, kept so the user can retry activation
         * without retyping. Set by [LicenseRepository.checkoutUrl] and
         * [LicenseRepository.rememberPendingEmail]; cleared once the license activates.
         */
        val pendingEmail: String? = null,
    ) {
        /** The plan this purchase belongs to, if it maps to one we know. */
        val plan: PremiumConfig.Plan? get() = PremiumConfig.planById(planId)
    }

    /**
     * readState reads prefs, so prefs has to be declared and initialised above this line.
     */
    private val _state = MutableStateFlow(readState())

    /** Observable license state derived from the local snapshot. */
    val state: StateFlow<LicenseState> = _state.asStateFlow()

    /** Whether a license API URL is configured ([PremiumConfig.licenseApiUrl]). */
    fun isConfigured(): Boolean = PremiumConfig.licenseApiUrl.isNotEmpty()

    /**
     * The checkout URL for [planId], with [email] pre-filled.
     *
     * The email is remembered as well, so it comes back as
     * [LicenseState.pendingEmail].
     *
     * @return the URL, or `null` when no backend is configured or [planId]
     *   matches no plan we sell.
     */
    fun checkoutUrl(email: String, planId: String): String? {
        // Both checks run before the email is remembered, so an unknown plan leaves the pending
        // email untouched.
        if (!isConfigured() || PremiumConfig.planById(planId) == null) return null
        rememberPendingEmail(email)
        // Paths are appended directly, so licenseApiUrl is expected to end with "/".
        return "${PremiumConfig.licenseApiUrl}checkout" +
            "?plan=${Uri.encode(planId)}" +
            "&email=${Uri.encode(normalize(email))}"
    }

    /** Remember an email across the trip to checkout, so a slow or failed purchase can be activated on return. */
    fun rememberPendingEmail(email: String) {
        prefs.edit().putString(KEY_PENDING_EMAIL, normalize(email)).apply()
        // The state is re-published so observers see pendingEmail at once.
        _state.value = readState()
    }

    /**
     * The country to price and pay under: the backend's answer when it has
     * one, otherwise [deviceCountry].
     */
    suspend fun pricingCountry(): String? {
        if (!isConfigured()) return deviceCountry()
        val fromWorker = withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder().url(PremiumConfig.licenseApiUrl + "pricing").get().build()
                // A blank body becomes "{}", so it parses without throwing. A missing "country"
                // then comes back as "", which falls through to deviceCountry.
                okHttpClient.newCall(request).execute().use { resp ->
                    JSONObject(resp.body?.string()?.ifBlank { "{}" } ?: "{}").optString("country")
                }
            }.getOrElse {
                Log.w(TAG, "Pricing lookup failed", it)
                null
            }
        }
        // The backend may answer with a literal "null" when it can't tell.
        if (!fromWorker.isNullOrBlank() && fromWorker != "null") return fromWorker
        return deviceCountry()
    }

    /**
     * Local fallback: the SIM country, then the network country, then the
     * phone's locale region — the first that is a two-letter code.
     */
    fun deviceCountry(): String? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // listOfNotNull drops null sources, and the length check drops an empty locale region.
        // Each candidate is uppercased, so "us" becomes "US".
        return listOfNotNull(
            telephony?.simCountryIso,
            telephony?.networkCountryIso,
            Locale.getDefault().country,
        ).firstOrNull { it.length == 2 }?.uppercase()
    }

    /** Check an email for an active subscription, updating the local cache. */
    suspend fun activate(email: String): ActivationResult {
        val normalized = normalize(email)
        if (!isValidEmail(normalized)) {
            return ActivationResult.Failure("Enter a valid email address")
        }
        if (!isConfigured()) {
            return ActivationResult.Failure("Payments aren't available yet. Please try again later.")
        }

        val response = post("license/activate", email = normalized)
            ?: return ActivationResult.Failure("Couldn't reach the license server. Check your internet connection.")

        // optBoolean is false when "active" is missing, so an empty reply lands in the else branch
        // with a blank reason.
        return if (response.optBoolean("active")) {
            saveEntitlement(normalized, response)
            // The activation is what the pending email was for.
            prefs.edit().remove(KEY_PENDING_EMAIL).apply()
            _state.value = readState()
            ActivationResult.Success
        } else {
            val reason = response.optString("reason")
            // An unknown or blank reason gets the generic message. For device_limit, the count
            // defaults to 3 when the reply omits maxDevices.
            val message = when (reason) {
                "revoked" -> "This purchase was refunded or cancelled."
                "expired" -> "Your subscription for $normalized has ended. Choose a plan to continue."
                "not_found" -> "No payment found for $normalized yet. Use the same email you paid with, or wait a minute and try again."
                "pending" -> "Your payment is still processing. This can take a few minutes; tap Activate again shortly."
                "payment_failed" -> "Your last renewal payment failed. Update your payment method in Manage Subscription, then try again."
                "device_limit" -> "This email is already active on ${response.optInt("maxDevices", 3)} devices. Remove it from one of them first."
                else -> "Activation failed. Please try again."
            }
            val notPaidYet = reason == "not_found" || reason == "pending"
            ActivationResult.Failure(message, notPaidYet)
        }
    }

    /** Re-validate the cached email in the background. A revocation wins over the cache. */
    suspend fun refresh() {
        // Only an install whose stored flag is premium and that has an email is checked again. Any
        // other install returns without touching the state.
        val email = prefs.getString(KEY_EMAIL, null)?.takeIf { prefs.getBoolean(KEY_PREMIUM, false) }
            ?: return
        // Without a backend, only the grace clock can change the outcome, so the state is re-read
        // and nothing is sent.
        if (!isConfigured()) { _state.value = readState(); return }

        val response = post("license/status", email = email)
        // A null response means no answer, so the cache is kept. A JSON reply without an "active"
        // key, such as a blank body turned into "{}", neither saves nor clears anything.
        if (response != null) {
            if (response.optBoolean("active")) {
                saveEntitlement(email, response)
            } else if (response.has("active")) {
                // The server definitively says no — the snapshot is wiped,
                // not merely ignored.
                Log.i(TAG, "License no longer active (${response.optString("reason")}), locking")
                clearLocal()
                // clearLocal has already published the new state, so the re-read below is skipped.
                return
            }
        }
        // This re-read runs even when the request failed, so a lapsed grace window is still
        // applied to the cached snapshot.
        _state.value = readState()
    }

    /** The customer portal link for the current email. Null if unavailable or not https. */
    suspend fun customerPortalUrl(): String? {
        val email = _state.value.email ?: return null
        if (!isConfigured()) return null
        val response = post("license/portal", email = email) ?: return null
        // A missing link comes back as "", which fails the https check and yields null.
        return response.optString("link").takeIf { it.startsWith("https://") }
    }

    /** Free up a device seat on the backend and lock this install. */
    suspend fun deactivate() {
        // The email has to be read before clearLocal wipes it. The post's result is ignored, so
        // this install is locked even when the server can't be reached.
        _state.value.email?.let { post("license/deactivate", email = it) }
        clearLocal()
    }

    /** Toggle whether stat cards display actual numbers. Purely cosmetic and local-only. */
    fun setNumbersShown(shown: Boolean) {
        prefs.edit().putBoolean(KEY_NUMBERS_SHOWN, shown).apply()
        _state.value = readState()
    }

    sealed class ActivationResult {
        data object Success : ActivationResult()
        /**
         * [notPaidYet] separates "that email has no purchase yet" from every
         * other failure, because the right advice is opposite: the first
         * wants them to *wait and retry*, the rest want them to take
         * *different action*.
         */
        data class Failure(val message: String, val notPaidYet: Boolean = false) : ActivationResult()
    }

    private fun saveEntitlement(email: String, response: JSONObject) {
        // The literal "null" and unparseable timestamps both become null here.
        val accessUntil = response.optString("accessUntil")
            .takeIf { it.isNotBlank() && it != "null" }
            ?.let { runCatching { Instant.parse(it) }.getOrNull() }
        // A blank plan is stored as null, which removes the key.
        val planId = response.optString("plan").takeIf { it.isNotBlank() }

        // A missing or unparseable accessUntil is stored as 0, and readState reads 0 back as null,
        // which isEntitled counts as premium with no end.
        prefs.edit()
            .putBoolean(KEY_PREMIUM, true)
            .putString(KEY_EMAIL, email)
            .putString(KEY_PLAN, planId)
            .putBoolean(KEY_LIFETIME, response.optBoolean("lifetime"))
            .putLong(KEY_ACCESS_UNTIL, accessUntil?.toEpochMilli() ?: 0L)
            .putBoolean(KEY_CANCEL_AT_END, response.optBoolean("cancelAtPeriodEnd"))
            .apply()
    }

    private fun clearLocal() {
        // The numbers toggle, the pending email and the fallback device id survive a lock. Only
        // the entitlement keys are removed.
        prefs.edit()
            .remove(KEY_PREMIUM).remove(KEY_EMAIL).remove(KEY_PLAN).remove(KEY_LIFETIME)
            .remove(KEY_ACCESS_UNTIL).remove(KEY_CANCEL_AT_END)
            .apply()
        _state.value = readState()
    }

    /**
     * POST the email and device id as JSON to [path]. Null on a transport failure or a
     * non-JSON response — callers treat that as "no answer" and keep the current cache.
     */
    private suspend fun post(path: String, email: String): JSONObject? = withContext(Dispatchers.IO) {
        // The device id goes with every call so the backend can count seats per install.
        val body = JSONObject().put("email", email).put("deviceId", deviceId).toString()
            .toRequestBody(JSON_MEDIA_TYPE)
        val request = Request.Builder().url(PremiumConfig.licenseApiUrl + path).post(body).build()
        // Transport errors and non-JSON bodies both end in null. The HTTP status is not checked,
        // so an error body that parses as JSON is returned like any other answer.
        runCatching {
            okHttpClient.newCall(request).execute().use { resp ->
                JSONObject(resp.body?.string()?.ifBlank { "{}" } ?: "{}")
            }
        }.getOrElse {
            Log.w(TAG, "License request to $path failed", it)
            null
        }
    }

    private fun readState(): LicenseState {
        val storedPremium = prefs.getBoolean(KEY_PREMIUM, false)
        val isLifetime = prefs.getBoolean(KEY_LIFETIME, false)
        val accessUntilMs = prefs.getLong(KEY_ACCESS_UNTIL, 0L)
        val accessUntil = if (accessUntilMs > 0) Instant.ofEpochMilli(accessUntilMs) else null
        // isPremium is computed against the clock here, so it changes only when readState runs
        // again. With accessUntil at T and a two-day grace, the result is premium at T + 47h59m
        // and not premium at T + 48h.
        val isPremium = isEntitled(storedPremium, isLifetime, accessUntil, Instant.now())

        return LicenseState(
            isPremium = isPremium,
            email = prefs.getString(KEY_EMAIL, null),
            planId = prefs.getString(KEY_PLAN, null),
            accessUntil = accessUntil,
            isLifetime = isLifetime,
            cancelAtPeriodEnd = prefs.getBoolean(KEY_CANCEL_AT_END, false),
            numbersShown = prefs.getBoolean(KEY_NUMBERS_SHOWN, true),
            pendingEmail = prefs.getString(KEY_PENDING_EMAIL, null),
        )
    }

    companion object {
        private const val TAG = "LicenseRepository"
        private const val KEY_PREMIUM = "premium_active"
        private const val KEY_EMAIL = "premium_email"
        private const val KEY_PLAN = "premium_plan"
        private const val KEY_LIFETIME = "premium_lifetime"
        private const val KEY_ACCESS_UNTIL = "premium_access_until"
        private const val KEY_CANCEL_AT_END = "premium_cancel_at_end"
        private const val KEY_NUMBERS_SHOWN = "numbers_shown"
        private const val KEY_FALLBACK_DEVICE_ID = "fallback_device_id"
        private const val KEY_PENDING_EMAIL = "pending_email"
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        /** How long past `accessUntil` a lapsed subscription stays premium. */
        private val RENEWAL_GRACE: Duration = Duration.ofDays(2)

        /**
         * The whole entitlement rule in one place, so the grace clock has
         * exactly one definition.
         *
         * - `storedActive == false` → not premium.
         * - lifetime or no `accessUntil` → premium.
         * - otherwise → premium through the grace window past `accessUntil`.
         *
         * Exclusive on the far edge: at `accessUntil + grace` the grace is
         * gone.
         */
        fun isEntitled(
            storedActive: Boolean,
            lifetime: Boolean,
            accessUntil: Instant?,
            now: Instant,
        ): Boolean = storedActive && (lifetime || accessUntil == null || now.isBefore(accessUntil + RENEWAL_GRACE))

        /** Trimmed, lower-cased form used for every stored and sent email. */
        fun normalize(email: String): String = email.trim().lowercase()

        /** Loose shape check for an email address. */
        fun isValidEmail(email: String): Boolean =
            email.matches(Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))
    }
}
