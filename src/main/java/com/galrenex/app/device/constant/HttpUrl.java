/*
 * Supplies the endpoint URLs for the app's device features: binding and unbinding, device info and
 * attributes, sharing, device groups, scheduled jobs, property charts, upgrades, panels and device
 * association. Each public static method takes no arguments and returns one URL string. The class
 * holds no fields or cached state, so the getters can be called in any order. One feature's
 * endpoints do not always share a builder. Group calls use the device group base. The user upgrade
 * switch and the app version check use appendAltPath. Panel and association calls partly use
 * BASE_BASE_URL.
 */
package com.galrenex.app.device.constant;

import util.LogHelper;

import com.galrenex.app.common.tools.utils.GlobalConfig;

/**
 * Every getter builds its URL on each call instead of holding a constant, so a base read from
 * GlobalConfig reflects its value at call time. Three builders are used here:
 * GlobalConfig.getBaseDeviceGroupUrl() plus a path, LogHelper.appendPath or appendAltPath given
 * only a path, and GlobalConfig.BASE_BASE_URL plus a path. Each LogHelper call passes a fresh
 * StringBuilder, so no builder is shared between calls or threads.
 */
public class HttpUrl {

    /**
     * 蓝牙 绑定设备
     */

    public static String getBindDeviceByBlueTooth() {
        // Returns whatever LogHelper.appendPath builds from a fresh empty builder and this path.
        // Nothing in this class adds a host, so the base that callers see depends only on that
        // helper.
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/bindDeviceBt");
    }

    /**
     * sn 绑定设备
     */
    public static String getBindDeviceSn() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/bindDeviceSn");
    }


    /**
     * Wi-Fi binding uses the same builder as the Bluetooth and SN variants above, so a change to
     * appendPath moves all three together.
     */
    public static String getBindDeviceWifi() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/bindDeviceWifi");
    }

    public static String getUnBindDevice() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/unbundlingDeviceDk");
    }

    /**
     * 获取用户绑定的设备列表
     */
    public static String getQueryUserDeviceList() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/userDeviceList");
    }

    /**
     * 获取设备信息
     */
    public static String getQueryDeviceInfo() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/deviceInfo");
    }


    /**
     * 查询业务属性数据
     */
    public static String getQueryBusinessAttributes() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/deviceBusinessAttributes");
    }

    /**
     * 查询产品TSL
     */
    public static String getQueryProductTSL() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/productTSL");
    }

    /**
     * 获取Fetch 查询计划编号
     */
    public static String getQueryFetchPlan() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getFetchPlan");
    }


    /**
     * 修改设备信息
     */
    public static String getChangeDeviceInfo() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/setDeviceInfo");
    }

    /**
     * 批量控制设备属性
     */
    public static String getBatchControlDevice() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/batchControlDevice");
    }

    /**
     * This is the same "/enduserapi/shareInfo" path as getShareGroupInfo, but it is built with
     * appendPath instead of the device group base. The builder is the only thing that tells the
     * two strings apart.
     */
    public static String getShareDeviceInfo() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/shareInfo");
    }

    public static String getAcceptShareDevice() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/shareDevice");
    }

    /**
     * This is not the endpoint of getCancelShareByReceiver. This path has no Device suffix and
     * sits on the device group base, while that one goes through appendPath.
     */
    public static String getShareUserUnshare() {
        // Plain concatenation does no separator check. A base ending in "/" gives
        // "...//enduserapi/...", and a null base gives a string starting with "null".
        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/shareUserUnshare";
    }

    /**
     * This is the owner-side counterpart of getShareUserUnshare. Its path reads "ower", while
     * getCancelShareByOwner uses "owner", so the two strings differ by more than their base.
     */
    public static String getOwerUserUnshare() {
        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/owerUserUnshare";
    }

    public static String getCancelShareByReceiver() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/shareUserUnshareDevice");
    }

    public static String getCancelShareByOwner() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/ownerUserUnshareDevice");
    }

    public static String getChangeShareDeviceName() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/changeShareDeviceName");
    }

    /**
     * Every group endpoint calls getBaseDeviceGroupUrl again instead of caching it, so each URL
     * uses whatever value that getter returns at that moment.
     */
    public static String getAddDeviceGroup() {
        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/addDeviceGroup";
    }

    public static String getUpdateDeviceGroup() {
        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/setDeviceGroup";
    }

    public static String getShareGroupInfo() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/shareInfo";


    }

    /**
     * Accepting a group share has its own path here. Accepting a single device share goes through
     * getAcceptShareDevice and appendPath instead.
     */
    public static String getAcceptDeviceGroupShare() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/acceptDeviceGroupShare";

    }


    public static String getShareUserGetAcceptingDeviceGroupInfo() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/shareUserGetAcceptingDeviceGroupInfo";
    }

    public static String getShareUserSetDeviceGroupName() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/shareUserSetDeviceGroupName";
    }

    public static String getShareUserSetDeviceName() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/shareUserSetDeviceName";
    }


    /**
     * Group share users come from the group base, while getDeviceShareUserList below builds the
     * device variant through appendPath.
     */
    public static String getDeviceGroupShareUserList() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/deviceGroupShareUserList";
    }


    public static String getDeviceShareUserList() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/deviceShareUserList");
    }

    /**
     * With a base of "B" this returns "B/v2/category/enduserapi/panel/getAppPanelI18n". The base
     * is a field read, not a getter call, and nothing here checks it for null.
     */
    public static String getAppPanelI18n() {
        //国际化移动端面板
        return GlobalConfig.BASE_BASE_URL + "/v2/category/enduserapi/panel/getAppPanelI18n";
    }

    public static String getGetLocationHistory() {
        //定位历史
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getLocationHistory");
    }

    public static String getGetGroupDeviceList() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/getGroupDeviceList";

    }

    public static String getDeleteDeviceGroup() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/deleteDeviceGroup";

    }

    public static String getGetDeviceListByNotInDeviceGroup() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/getDeviceListByNotInDeviceGroup";

    }

    /**
     * getAddDeviceToGroup and getDeleteDeviceToGroup form a pair on the same base. Moving one of
     * them to another builder would put the pair on different bases.
     */
    public static String getAddDeviceToGroup() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/addDeviceToGroup";

    }

    public static String getDeleteDeviceToGroup() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/deleteDeviceToGroup";

    }


    public static String getQueryDeviceGroupList() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/deviceGroupList";

    }

    /**
     * This path differs from getQueryDeviceGroupList's only by the "get" prefix and the case of
     * "Device", so keep the two strings distinct when editing either.
     */
    public static String getQueryGroupListByDevice() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/getDeviceGroupList";

    }

    public static String getQueryDeviceGroup() {

        return GlobalConfig.getBaseDeviceGroupUrl() + "/enduserapi/deviceGroupInfo";

    }


    /**
     * All the scheduled-job paths below go through appendPath. The add path is spelled
     * "addCornJob", while set, delete, list and info use "CronJob"; each string is sent exactly as
     * written.
     */
    public static String getUrlAddCornJob() {

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/addCornJob");

    }

    public static String getUrlSetCornJob() {

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/setCronJob");
    }

    public static String getUrlBatchDeleteCornJob() {

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/batchDeleteCronJob");

    }

    public static String getUrlGetCornJobList() {

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getCronJobList");
    }

    public static String getUrlGetCornJobInfo() {

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getCronJobInfo");
    }

    public static String getUrlGetProductCornJobLimit() {

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getProductCornJobLimit");

    }

    public static String getUrlGetDeviceInfoByBinding() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getDeviceInfoByBinding");
    }

    public static String getUrlDeviceEventList() {
        // Here the version segment sits after "/enduserapi", as in the other "/enduserapi/v2/..."
        // paths. The BASE_BASE_URL paths put "/v2" first.
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/deviceEventList");
    }


    public static String getGetGatewayChildList() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getGatewayDeviceChildList");
    }

    public static String getGetPropertyChartList() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getPropertyChartList");
    }
    public static String getGetPropertyDataList(){
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getPropertyDataList");

    }


    /**
     * This is one of three appendAltPath calls, the others being getUserDeviceUpgradeSwitch and
     * getCheckOemAppVersion. The user-level switch pair uses it, while the per-device auto upgrade
     * switch below uses appendPath, so the two kinds of switch can resolve to different bases.
     */
    public static String setUserDeviceUpgradeSwitch() {
        //设置用户设备升级开关
        return LogHelper.appendAltPath(new StringBuilder(), "/enduserapi/setUserDeviceUpgradeSwitch");
    }
    /**
     * This is the per-device auto upgrade setter. Its getter is getAutoUpgradeSwitch below, and
     * both use appendPath.
     */
    public static String autoUpgradeSwitch(){
        //设置设备自动升级开关
       return LogHelper.appendPath(new StringBuilder(), "/enduserapi/setAutoUpgradeSwitch");
    }
    public static String getAutoUpgradeSwitch(){
        //获取设备是否自动升级
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getAutoUpgradeSwitch");
    }
    public static String deleteDeviceUpgrade(){
        //删除设备升级
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/deleteDeviceUpgrade");

    }
    public static String addDeviceUpgrade(){
        // 添加设备升级任务
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/addDeviceUpgrade");

    }
    public static String getQueryProductPanelLanguage(){
        //查询产品支持语言接口
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/appQueryLanguage");
    }
    /**
     * The method name says compare, but the path it requests is getPropertyStatistics.
     */
    public static String getGetPropertyCompare(){
        //获取设备属性对比接口
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getPropertyStatistics");

    }
    public static String getQueryProductPanelPath(){
        //查询产品面板地址
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/appQueryProductPanel");
    }
    /**
     * Reporting and reading upgrade status use separate paths, and neither has a version segment
     * under "/enduserapi".
     */
    public  static String getReportUpgradeStatus(){
        //上报升级状态

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/reportUpgradeStatus");

    }
    public static String getUpgradeStatus() {
        //获取设备的升级状态接口
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getUpgradeStatus");

    }

    public static String getCheckOemAppVersion() {
        return LogHelper.appendAltPath(new StringBuilder(), "/enduserapi/checkOemAppVersion");

    }


    /**
     * The v2 upgrade paths keep the version after "/enduserapi". getUpgradeDetailsByPlanId and
     * getUpgradeDeviceList below have no version segment.
     */
    public static String getUpgradePlanDeviceList() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/haveUpgradePlanDeviceList");

    }

    /**
     * getLatestUpgradeDetails and getBatchUpgradeDetailsWithList return equal strings for the same
     * path. They are interchangeable as URLs, and editing one path leaves the other unchanged.
     */
    public static String getLatestUpgradeDetails() {
        //获取用户设备升级计划最新一条记录接口
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/getBatchUpgradeDetails");

    }

    public static String getBatchUpgradeDetailsWithList() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/getBatchUpgradeDetails");
    }

    public static String getDeviceUpgradePlan() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/getDeviceUpgradePlan");
    }

    public static String getUpgradeDetailsByPlanId() {
     return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getUpgradeDetailsByPlanId");
    }

    public static String getUpgradeDeviceList() {
        //获取升级设备列表
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getUpgradeDeviceList");
    }

    public static String getAvailablePanelVersionById() {
       // The same BASE_BASE_URL base as getAppPanelI18n, with the "/v2/category"
       // prefix written into the path.
       return GlobalConfig.BASE_BASE_URL + "/v2/category/enduserapi/panel/getAvailablePanelVersionById";
    }

    public static String getUserIsHaveDeviceUpgrade() {
        //获取用户设备可升级数量接口
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/getDeviceUpgradeNumber");

    }
    public static String getUserDeviceUpgradeSwitch() {
        //获取用户设备升级开关
        return LogHelper.appendAltPath(new StringBuilder(), "/enduserapi/getUserDeviceUpgradeSwitch");
    }



    /**
     * Association, disassociation and the config query sit under "/v2/cep" on BASE_BASE_URL. The
     * info query in getDeviceAssociationInfoUrl goes through appendPath with no version, so the
     * four association URLs do not share a base.
     */
    public static String getDeviceAssociationUrl() {
        //设备关联
        return GlobalConfig.BASE_BASE_URL + "/v2/cep/enduserapi/association";
    }

    public static String getDeviceDisassociationUrl() {
        //设备解除关联
        return GlobalConfig.BASE_BASE_URL + "/v2/cep/enduserapi/disassociation";
    }

    public static String getDeviceAssociationInfoUrl() {
        //设备关联信息查询
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/getDeviceAssociationInfo");
    }

    /**
     * This adds "/configs" after the association path, so with base "B" the result is
     * "B/v2/cep/enduserapi/association/configs".
     */
    public static String getDeviceAssociationConfigUrl() {
        //设备关联配置信息查询
        return GlobalConfig.BASE_BASE_URL + "/v2/cep/enduserapi/association/configs";
    }

    /**
     * closeFinishTips has no version segment and no dedicated base; it goes through appendPath
     * like most device calls here.
     */
    public static String getCloseFinishTips() {
        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/closeFinishTips");
    }

    /**
     * This is the same path as userConfirmUpgrade below. The batch and single confirm methods
     * return equal strings, so both target the batch confirm endpoint.
     */
    public static String userBatchConfirmUpgradeWithList() {
        //批量确定更新

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/userBatchConfirmUpgrade");
    }
    /**
     * This returns the batch confirm path as well. Giving single confirmation its own path would
     * mean changing this line alone and leaving userBatchConfirmUpgradeWithList as it is.
     */
    public static String userConfirmUpgrade() {
        //确定升级接口

        return LogHelper.appendPath(new StringBuilder(), "/enduserapi/v2/userBatchConfirmUpgrade");
    }
}
