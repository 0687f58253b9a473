package com.lorvivia.standin

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import java.util.UUID
import java.util.function.Function

/**
 * Stands in for a Wi-Fi module that is provisioned over BLE (smart config): a [BleDevice] that
 * advertises, as the modules do, "QUEC" manufacturer data with its pk and dk ([dk] in hex) and bind
 * status 0. On the Wi-Fi config command 0x7010 it reads the SSID (id 1) and password (id 2) and
 * joins that network, which for the cloud means registering pk, dk and its authCode with
 * [CloudStandIn.devices] (bindDeviceWifi answers 5460 until then); it answers over BLE with id 6
 * true (effective), id 7 pk, id 8 dk and id 9 authCode. Given [ssid] and [pwd], those are the only
 * network it can join: other credentials still get the answer but never reach the cloud.
 */
fun provisionable(cloud: CloudStandIn, mac: String, name: String, pk: String, dk: String, ssid: String? = null, pwd: String? = null): BleDevice {
    val adv = "QUEC".toByteArray() + byteArrayOf(1, 0, pk.length.toByte()) + pk.toByteArray() + byteArrayOf((dk.length / 2).toByte()) +
        dk.chunked(2).map { it.toInt(16).toByte() } + byteArrayOf(0, 0, 0)
    val authCode = UUID.randomUUID().toString()
    return BleDevice(mac, name, adv).apply {
        replyHandler = Function { req ->
            if (req.cmd != 0x7010) return@Function null
            val got = req.payloads.associate { it.id to (it.data as? ByteArray)?.let(::String) }
            if ((ssid == null || got[1] == ssid && (got[2] ?: "") == (pwd ?: "")) && synchronized(cloud) { cloud.devices.devices.none { it.pk == pk && it.dk == dk } }) {
                cloud.devices.register(pk, dk, authCode)
            }
            QuecTtlvCommandModel().apply {
                cmd = 0x7011
                payloads = listOf<TTLVData<*>>(TTLVData(6, TTLVData.TYPE_TRUE, true, true), TTLVData(7, 3, pk.toByteArray(), true),
                    TTLVData(8, 3, dk.toByteArray(), true), TTLVData(9, 3, authCode.toByteArray(), true))
            }
        }
        advertise()
    }
}
