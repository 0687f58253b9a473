package com.galrenex.basic.permission

import a.a_2
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.c_2

import d3.ConnectionFunction

open class QuecPermission {

    companion object {

        //判断蓝牙是否开启
        @JvmStatic
        fun check0penBle(): Boolean {
            // A device without a Bluetooth adapter yields null, which is reported as not enabled.
            val manager = BluetoothAdapter.getDefaultAdapter()
            return manager != null && manager.isEnabled
        }

        @JvmStatic
        fun init(fragment: Fragment): ConnectionFunction {
            return ConnectionFunction()
        }

        @JvmStatic
        fun init(activity: FragmentActivity): ConnectionFunction {
            return ConnectionFunction()
        }

        @JvmStatic
        fun isGranted(context: Context?, permissionName: String?): Boolean {
            // Only a result of exactly 0 counts as granted. Any other value returns false.
            return c_2.i(
                context,
                permissionName
            ) == 0
        }

        @JvmStatic
        fun shouldShowRequestPermissionRationale(
            activity: Activity?,
            permission: String?
        ): Boolean {
            return a_2.s(
                activity,
                permission
            )
        }
    }
}
