/*
 * Write-only: fid together with the devices it applies to, one body shape for adding and deleting.
 */
package com.galrenex.app.device.bean;

import com.galrenex.app.device.param.AddDeviceParam;
import java.util.List;

/**
 * Body of addDeviceUpgrade and deleteDeviceUpgrade, serialized by Gson.
 */
public class DeviceUpgrade {
    private String fid;
    private List<AddDeviceParam> deviceList;

    public void setFid(String fid) { this.fid = fid; }
    public void setDeviceList(List<AddDeviceParam> deviceList) { this.deviceList = deviceList; }
}
