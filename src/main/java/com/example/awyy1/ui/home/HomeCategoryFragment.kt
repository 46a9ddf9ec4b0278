package com.example.awyy1.ui.home

// Converts dp to pixels
val Int.dp: Int
    get() {
        // Uses the system density, not a Context's, so per-context display overrides are ignored;
        // 10 at density 2.75 gives 27 after truncation.
        val scale = android.content.res.Resources.getSystem().displayMetrics.density
        return (this * scale).toInt()
    }
