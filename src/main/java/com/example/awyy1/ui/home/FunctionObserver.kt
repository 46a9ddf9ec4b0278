package com.example.awyy1.ui.home

import androidx.lifecycle.Observer

/**
 * Wraps a lambda so it can be registered as a LiveData observer.
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    /**
     * Equality and hash follow the wrapped function, so wrapping the same lambda twice yields
     * matching observers.
     */
    override fun hashCode(): Int = function.hashCode()
}
