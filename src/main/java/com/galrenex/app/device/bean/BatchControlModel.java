/*
 * Read-only reply holder: with no setters, the lists are filled only by deserialization and stay
 * null if the reply omits them.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * Reply of batchControlDevice: the devices the control reached and those it did not.
 */
public class BatchControlModel {
    private List<BatchControlDevice> successList;
    private List<BatchControlDevice> failureList;

    public List<BatchControlDevice> getSuccessList() { return successList; }
    public List<BatchControlDevice> getFailureList() { return failureList; }
}
