/*
 * Toasts the exception's message only while the fragment is attached and its binding exists.
 */
package com.example.awyy1.ui.home

/**
 * 显示Smartly错误
 */
private fun HomeRecommendFragment.showSmartlyError(e: Exception) {
    if (isAdded && _binding != null) {
        // A null message is printed as the text "null" by the string template.
        showToast("加载失败: ${e.message}")
    }
}
