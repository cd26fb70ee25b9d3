package com.mm.neopanicguard.neopg.objects.registration

class RegistrationSettingsResponse {

    companion object {
        /** A plan's period in months, as the screens show it. */
        @JvmStatic
        fun periodFromIntForUI(period: Int): String = when (period) {
            1 -> "monthly"
            12 -> "yearly"
            else -> "every $period months"
        }
    }
}
