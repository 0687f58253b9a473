/*
 * Static checks that decide whether BLE work can proceed. hasPermission is true only when the GPS
 * provider is enabled, fine location is granted, a default Bluetooth adapter exists and is on,
 * and, on API 31 and above, the scan, advertise and connect permissions are all granted.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

public class BlePermissionCheckUtil {

  private static final String[] permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
      new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
          Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION} :
      new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

  private static final String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};

  private static final String[] blueToothPermission = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
      Manifest.permission.BLUETOOTH_CONNECT};

  /**
   * Returns false on devices without a Bluetooth adapter, where getDefaultAdapter yields null.
   */
  public static boolean checkedOpenBle() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    return adapter != null && adapter.isEnabled();
  }

  public static boolean hasBlueToothPermissionGranted(Context context) {
    // Below API 31 these runtime permissions do not exist, so the method returns true without
    // checking anything.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      for (int i = 0; i < blueToothPermission.length; i++) {
        if (ContextCompat.checkSelfPermission(context, blueToothPermission[i]) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Checks only whether the GPS location provider is switched on, not whether any permission is
   * granted.
   */
  public static boolean hasLocation(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    return gps ? true : false;
  }

  /**
   * Every check runs before the results are combined, so all four are evaluated even when an
   * earlier one fails.
   */
  public static boolean hasPermission(Context context) {
    //OPEN LOCATION
    boolean has_open_location = hasLocation(context);

//    ACCESS_FINE_LOCATION
    boolean has_ans = isLocationPermissionGranted(context);

    //OPEN BLUETOOTH
    boolean has_open_ble = checkedOpenBle();

    //BLUETOOTH_CONNECT BLUETOOTH_ADVERTISE BLUETOOTH_SCAN
    boolean has_bluetooth_permission = hasBlueToothPermissionGranted(context);

    return has_open_location && has_ans && has_open_ble && has_bluetooth_permission;
  }

  public static boolean isLocationPermissionGranted(Context context) {
    return ContextCompat.checkSelfPermission(context, locationPermission[0]) == PackageManager.PERMISSION_GRANTED;
  }
}
