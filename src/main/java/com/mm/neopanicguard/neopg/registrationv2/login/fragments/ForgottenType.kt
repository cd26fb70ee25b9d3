package com.mm.neopanicguard.neopg.registrationv2.login.fragments

/** The detail that a user has forgotten; value is what ForgottenFragment is given. */
enum class ForgottenType(val value: Int) {
    Email(0), Password(1), Pin(2)
}
