package com.mm.neopanicguard.neopg.registrationv2

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.mm.neopanicguard.neopg.R

/**
 * A screen whose pages are fragments in R.id.fragment_container; the pages move on and back through it.
 */
abstract class BaseRegistrationActivity : AppCompatActivity() {

    abstract fun onBack(fragment: Fragment)

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }
}
