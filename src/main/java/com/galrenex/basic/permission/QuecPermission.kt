/*
 * Static helpers for Bluetooth state and runtime permissions. The init overloads build a
 * PermissionX PermissionMediator from a Fragment or a FragmentActivity. The check methods delegate
 * to ContextCompat and ActivityCompat.
 */
package com.galrenex.basic.permission

import androidx.core.app.ActivityCompat
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import androidx.core.content.ContextCompat

import com.permissionx.guolindev.PermissionMediator

open class QuecPermission {

    companion object {

        //判断蓝牙是否开启
        @JvmStatic
        fun check0penBle(): Boolean {
            // getDefaultAdapter returns null on devices without Bluetooth, so a null adapter
            // counts as not enabled.
            val manager = BluetoothAdapter.getDefaultAdapter()
            return manager != null && manager.isEnabled
        }

        @JvmStatic
        fun init(fragment: Fragment): PermissionMediator {
            return PermissionMediator(fragment)
        }

        @JvmStatic
        fun init(activity: FragmentActivity): PermissionMediator {
            return PermissionMediator(activity)
        }

        @JvmStatic
        fun isGranted(context: Context?, permissionName: String?): Boolean {
            // 0 is PackageManager.PERMISSION_GRANTED, so a denied result (-1) yields false.
            return ContextCompat.checkSelfPermission(
                context!!,
                permissionName!!
            ) == 0
        }

        @JvmStatic
        fun shouldShowRequestPermissionRationale(
            activity: Activity?,
            permission: String?
        ): Boolean {
            // The platform decides whether a rationale should be shown before requesting again.
            return ActivityCompat.shouldShowRequestPermissionRationale(
                activity!!,
                permission!!
            )
        }
    }
}
