/*
 * Write-only body holding the ruleId values of the timers to delete.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * Body of batchDeleteCronJob: the timers to delete.
 */
public class BatchDeleteCloudTiming {
    private List<String> ruleIdList;

    public void setRuleIdList(List<String> ruleIdList) { this.ruleIdList = ruleIdList; }
}
