/*
 * Lazily yields the host activity's default ViewModel factory; the fragment must be attached when
 * called.
 */
package com.example.awyy1.ui.home

import androidx.fragment.app.Fragment

fun Fragment.observeFactoryProducer() =
    { requireActivity().defaultViewModelProviderFactory }
