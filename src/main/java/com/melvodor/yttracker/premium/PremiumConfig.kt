package com.melvodor.yttracker.premium

import com.melvodor.yttracker.BuildConfig

/**
 * Configuration for premium licensing.
 */
object PremiumConfig {
    /**
     * Regional pricing (₹ for India, US$ elsewhere).
     */
    private val inrPlans: List<Plan> = listOf(
        plan("monthly", "Monthly", "Flexible access", "₹33", "month"),
        plan("quarterly", "Quarterly", "3 months · ₹33/month", "₹99", "3 months"),
        plan("yearly", "Yearly", "Save ₹97 vs. monthly billing", "₹299", "year", badge = "Best Value"),
        plan("lifetime", "Lifetime", "One-time payment", "₹599", null)
    )

    /**
     * Savings text is twelve monthly prices minus yearly: 12 × $1 − $7.99 = $4.01, and 12 × ₹33 −
     * ₹299 = ₹97.
     */
    private val usdPlans: List<Plan> = listOf(
        plan("monthly", "Monthly", "Flexible access", "$1", "month"),
        plan("quarterly", "Quarterly", "3 months · about $1/month", "$2.99", "3 months"),
        plan("yearly", "Yearly", "Save $4.01 vs. monthly billing", "$7.99", "year", badge = "Best Value"),
        plan("lifetime", "Lifetime", "One-time payment", "$14.99", null)
    )

    /**
     * Default plan list, in India pricing; region-aware plans come from [plansFor].
     */
    private val plans: List<Plan> = inrPlans

    const val DEFAULT_PLAN_ID = "yearly"

    fun plansFor(region: PricingRegion): List<Plan> =
        if (region == PricingRegion.IN) inrPlans else usdPlans
    
    /**
     * Coarse pricing regions: India gets ₹, everywhere else gets US$.
     */
    enum class PricingRegion {
        IN, INTL;

        /**
         * Null, blank or any code other than "IN" (after trim and uppercase) gives INTL, e.g. " in
         * " → IN.
         */
        companion object {
            /** Map a country code to a pricing region. */
            fun forCountry(country: String?): PricingRegion =
                if (country?.trim()?.uppercase() == "IN") IN else INTL
        }
    }

    /** One subscription/lifetime tier. */
    data class Plan(
        val id: String,
        val name: String,
        val description: String,
        val price: String,          // pre-formatted, e.g. "₹299"
        val period: String,         // display suffix: "/year" or "once"
        val renewalTerms: String,
        val badge: String? = null,
        val isLifetime: Boolean = false
    )

    /**
     * every "3 months", price "₹99" gives period "/3 months" and "Renews every 3 months at ₹99
     * until cancelled."; null gives "once" and isLifetime = true.
     */
    private fun plan(
        id: String,
        name: String,
        description: String,
        price: String,
        every: String?,            // "month" / "3 months" / "year"; null = lifetime
        badge: String? = null
    ): Plan = Plan(
        id = id,
        name = name,
        description = description,
        price = price,
        period = if (every != null) "/$every" else "once",
        renewalTerms = if (every != null) "Renews every $every at $price until cancelled." else "Pay once. No recurring charges.",
        badge = badge,
        isLifetime = every == null
    )

    fun getPlans(): List<Plan> = plans

    fun planById(id: String?): Plan? = plans.firstOrNull { it.id == id }

    /** Base URL of the licence server, with a trailing slash unless it is empty. */
    val licenseApiUrl: String
        get() = BuildConfig.LICENSE_API_URL.trim().let { if (it.isEmpty() || it.endsWith("/")) it else "$it/" }
    
    /**
     * Null title is never free. Otherwise compared by normalised key, e.g. "ExampleChannel and 2
     * others" → "examplechannel".
     */
    fun isFreeChannel(channelTitle: String?): Boolean {
        if (channelTitle == null) return false
        return normalizeChannel(channelTitle) == freeChannelKey
    }

    // --- Free channel identity ---------------------------------------------
    // The configured handle and the on-screen title are both normalised
    // (lowercase, trailing "and N others" suffix stripped, every non
    // letter/digit removed) before comparing.

    const val FREE_CHANNEL_NAME = "ExampleChannel"
    const val FREE_CHANNEL_HANDLE = "@examplechannel"
    const val FREE_CHANNEL_URL = "https://www.youtube.com/@examplechannel"

    /**
     * Applied before the letter/digit filter, which would remove the spaces this pattern needs.
     * NBSP is swapped to a space first because \s does not match it here.
     */
    private val andOthersSuffix = Regex("""\s+and\s+\d+\s+others?\s*$""", RegexOption.IGNORE_CASE)
    /**
     * Object properties initialise in textual order, so andOthersSuffix must be declared above
     * this line or normalizeChannel sees it unset.
     */
    private val freeChannelKey = normalizeChannel(FREE_CHANNEL_HANDLE)

    private fun normalizeChannel(name: String): String =
        name.replace('\u00A0', ' ')
            .replace(andOthersSuffix, "")
            .lowercase()
            .filter { it.isLetterOrDigit() }
}
