/*
 * Clears a static field of AndroidViewModelFactory by reflection, for use in the @Before of tests
 * that build screens with view models.
 */
package com.example.awyy1.ui.novel

import androidx.lifecycle.ViewModelProvider

/**
 * The view models' factory keeps the first Application it is given for the whole JVM, while each Robolectric test
 * has its own App (and database): drop it so this test's view models get this test's App.
 */
fun forgetEarlierApps() {
    // The receiver passed to set is null because _instance is a static field.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
