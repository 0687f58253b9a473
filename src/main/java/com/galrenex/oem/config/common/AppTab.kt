/*
 * Wraps an ordered tab list; the constants give three tab title keys.
 */
package com.galrenex.oem.config.common

data class AppTab(val tabs: List<Tab> = listOf()) {
    companion object {
        const val TAB1 = "quec_tab1_title"
        const val TAB2 = "quec_tab2_title"
        const val TAB3 = "quec_tab3_title"
    }
}
