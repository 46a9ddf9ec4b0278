/*
 * Builds a deferred supplier of ViewModel creation extras.
 */
package com.example.awyy1.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A non-null extrasProducer wins; otherwise the host activity's default extras are used.
 */
internal fun Fragment.specialExtrasProducer(extrasProducer: (() -> CreationExtras)?) =
    {
        extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
    }
