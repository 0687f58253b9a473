/*
 * Describes one configurable tab: its module, its default and localized titles, its normal and
 * selected URLs and metadata fields, its order and its BizPanel binding.
 */
package com.galrenex.oem.config.common

/**
 * Every field has a default: strings are empty, tabOrder and bizPanelId are -1, and allowBizPanel
 * is false; only title, the URLs and bizPanelId can be changed after construction.
 */
data class Tab(
    val module: String = "",
    // 默认名称
    var title: String = "",
    val tabKey: String = "",
    // 用于国际化的标题
    val i18nKey: String = "",
    val normalMetaDataField: String = "",
    val selectedMetaDataField: String = "",
    var normalUrl: String = "",
    var selectUrl: String = "",
    // tab 顺序
    val tabOrder: Int = -1,
    // 是否允许配置BizPanel
    val allowBizPanel: Boolean = false,
    // 该Tab的BizLabel
    val bizLabel: String = "",
    var bizPanelId: Long = -1,
    val bizPanelName: String = ""
)
