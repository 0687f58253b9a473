/*
 * Plain mutable holder of string fields and string arrays, each starting empty.
 */
package com.galrenex.app.quecnetwork.bean

class PrinterBean {
    var tag = ""
    var startline = ""
    var withLineSizeList = arrayOf<String>()
    var noWithLineSizeList = arrayOf<String>()
    var endline = ""
    var writeFile = ""
}
