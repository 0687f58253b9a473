/*
 * Write-only body naming one master by its product and device key, plus the slaves to attach to
 * it, each as an AddDeviceParam.
 */
package com.galrenex.app.device.bean;

import com.galrenex.app.device.param.AddDeviceParam;
import java.util.List;

/**
 * Associates sub-devices (slaves) with a master device; serialized by Gson.
 */
public class DeviceAssociationBean {
    private String masterProductKey;
    private String masterDeviceKey;
    private List<AddDeviceParam> slaveList;

    public void setMasterProductKey(String masterProductKey) { this.masterProductKey = masterProductKey; }
    public void setMasterDeviceKey(String masterDeviceKey) { this.masterDeviceKey = masterDeviceKey; }
    /**
     * The list is stored as given, with no copy, so later changes to the caller's list show up in
     * the body.
     */
    public void setSlaveList(List<AddDeviceParam> slaveList) { this.slaveList = slaveList; }
}
