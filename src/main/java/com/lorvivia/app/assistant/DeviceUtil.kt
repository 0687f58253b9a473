/*
 * Static readers, callable from Java, over a ScanDevice's raw manufacturer data: each hands the
 * bytes to ManufacturerAnalysisUtils and only narrows its answer or replaces a missing one.
 */
package com.lorvivia.app.assistant

import com.galrenex.app.blesdk.ble.ScanDevice
import com.galrenex.app.blesdk.utils.ManufacturerAnalysisUtils

/**
 * What the plugin reads from a scanned device's advertisement (ManufacturerAnalysisUtils' layout);
 * a null device or one without manufacturer data gives "" or 0.
 */
object DeviceUtil {

    @JvmStatic
    fun getPk(device: ScanDevice?): String = data(device)?.let { ManufacturerAnalysisUtils.getPk(it) } ?: ""

    @JvmStatic
    fun getDK(device: ScanDevice?): String = ManufacturerAnalysisUtils.getDK(data(device))

    /** The two flag bytes that follow the bind status. */
    @JvmStatic
    fun getCapabilitiesBitmask(device: ScanDevice?): Int = ManufacturerAnalysisUtils.getFlags(data(device)).toInt() and 0xFFFF

    /** The low byte of the trailing flag, whose bit 8 is the dk type. */
    @JvmStatic
    fun getEndPointType(device: ScanDevice?): Int = ManufacturerAnalysisUtils.getFlag(data(device)) and 0xFF

    @JvmStatic
    fun isDeviceConfig(device: ScanDevice?): Boolean = ManufacturerAnalysisUtils.getBindStatus(data(device)) == 1

    private fun data(device: ScanDevice?): ByteArray? = device?.manufacturer_specific_data
}
