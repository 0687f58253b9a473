/*
 * Three region constants with no fields; their ordinal() values 0, 1, 2 follow declaration order,
 * so reordering them changes the numbers.
 */
package com.galrenex.sdk.iot;

/**
 * The cloud region the app works against, in the order of the service type stored by
 * QuecCommonManager.configServiceType (ConstantUtil.CHINA 0, Europe 1, NorthAmerica 2).
 */
public enum QuecCloudServiceType {
    QuecCloudServiceTypeChina,
    QuecCloudServiceTypeEurope,
    QuecCloudServiceTypeNorthAmerica
}
