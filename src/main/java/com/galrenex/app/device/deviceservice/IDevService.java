package com.galrenex.app.device.deviceservice;

import android.content.Context;

import com.galrenex.app.device.bean.BatchControlDevice;
import com.galrenex.app.device.bean.BatchDeleteCloudTiming;
import com.galrenex.app.device.bean.CloudTiming;
import com.galrenex.app.device.bean.CloudTimingList;
import com.galrenex.app.device.bean.DeviceAssociationBean;
import com.galrenex.app.device.bean.DeviceChartListBean;
import com.galrenex.app.device.bean.DeviceCodeList;
import com.galrenex.app.device.bean.DeviceCompareBean;
import com.galrenex.app.device.bean.DeviceDisassociationBean;
import com.galrenex.app.device.bean.TrackBean;
import com.galrenex.app.device.bean.UpdateGroup;
import com.galrenex.app.device.bean.UpgradeDeviceBean;
import com.galrenex.app.device.bean.UpgradePlan;
import com.galrenex.app.device.callback.IDeviceTSLCallBack;
import com.galrenex.app.device.callback.IDeviceTSLModelCallback;
import com.galrenex.app.device.param.AddDeviceParam;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;

import java.util.List;
import java.util.Map;

/**
 * 设备相关服务接口
 */
public interface IDevService {

    /**
     * 查询设备群组列表（根据群组ID）
     *
     * @param deviceGroupId 设备群组Id
     * @param iCallBack     接口回调
     */
    public void acceptDeviceGroupShare(String deviceGroupId, IHttpCallBack iCallBack);

    /**
     * 查询共享设备
     *
     * @param productKey 产品的productKey
     * @param deviceName 设备的deviceName
     * @param iCallBack  接口回调
     */
    public void acceptShareDevice(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 添加定时任务
     *
     * @param cloudTiming 定时任务实体类对象
     * @param iCallBack   接口回调
     */
    public void addCornJob(CloudTiming cloudTiming, IHttpCallBack iCallBack);

    /**
     * 添加设备群组
     *
     * @param deviceGroupName 设备群组名称
     * @param iCallBack       接口回调
     */
    public void addDeviceGroup(String deviceGroupName, IHttpCallBack iCallBack);

    /**
     * 设置设备群组成员列表（根据群组ID）
     *
     * @param deviceGroupId        设备群组Id
     * @param addDeviceParams      群组设备列表
     * @param iHttpCallBackV2 接口回调
     */
    public void addDeviceToGroup(String deviceGroupId, List<AddDeviceParam> addDeviceParams, IHttpCallBack iHttpCallBackV2);

    /**
     * 批量设置设备升级计划成员列表（根据升级计划ID）
     *
     * @param upgradePlanId    升级计划Id
     * @param addDeviceParams  设备列表
     * @param iHttpCallBackV2  接口回调
     */
    public void addDeviceUpgrade(String upgradePlanId, List<AddDeviceParam> addDeviceParams, IHttpCallBack iHttpCallBackV2);

    /**
     * 控制设备
     *
     * @param dataJson     控制指令集（由外部已经转好）
     * @param deviceList   设备列表
     * @param cacheTime    缓存时间
     * @param isCache      是否缓存
     * @param cover        是否覆盖
     * @param dataFormat   dataFormat
     * @param controlTtype controlTtype
     * @param iCallBack    接口回调
     */
    public void batchControlDevice(String dataJson, List<BatchControlDevice> deviceList, int cacheTime, int isCache, int cover, int dataFormat, int controlTtype, IHttpCallBack iCallBack);

    /**
     * 批量删除定时任务
     *
     * @param batchDeleteCloudTiming 批量删除定时任务对象
     * @param iCallBack              接口回调
     */
    public void batchDeleteCronJob(BatchDeleteCloudTiming batchDeleteCloudTiming, IHttpCallBack iCallBack);

    /**
     * 绑定设备（蓝牙，非chan3.0）
     *
     * @param productKey 产品productKey
     * @param random     响应报文
     * @param sign       签名
     * @param deviceMac  设备mac
     * @param iCallBack  接口回调
     */
    public void bindDeviceByBlueTooth(String productKey, String random, String sign, String deviceMac, IHttpCallBack iCallBack);

    /**
     * 绑定WiFi设备 标准接口
     *
     * @param productKey
     * @param deviceName
     * @param source
     * @param sign
     * @param channel
     * @param iCallBack
     */
    public void bindDeviceByWifi(String productKey, String deviceName, String source, String sign, int channel, IHttpCallBack iCallBack);

    /**
     * 绑定WiFi设备 兼容老接口
     *
     * @param productKey
     * @param deviceName
     * @param source
     * @param sign
     * @param iCallBack
     */
    public void bindDeviceByWifi(String productKey, String deviceName, String source, String sign, IHttpCallBack iCallBack);
    /**
     * Takes the same inputs as the standard bindDeviceByWifi, but with an int capabilitiesBitmask
     * in place of channel. It has no explicit public modifier, but interface methods are public
     * anyway, so callers see it like the other methods.
     */
    void bindDeviceByWifiWithCapabilitiesBitmask(String productKey, String deviceName, String source, String sign, int capabilitiesBitmask, IHttpCallBack iCallBack);

    /**
     * 绑定设备（根据序列号）
     *
     * @param productKey 产品的productKey
     * @param deviceSn   设备的序列码
     * @param sign       签名
     * @param iCallBack  接口回调
     */
    public void bindDeviceSn(String productKey, String deviceSn, String sign, IHttpCallBack iCallBack);

    /**
     * 删除共享设备（分享人）
     *
     * @param iotId
     * @param iCallBack
     */
    public void cancelShareByOwner(String iotId, IHttpCallBack iCallBack);

    /**
     * 删除共享设备（接收人）
     *
     * @param iotId
     * @param iCallBack
     */
    public void cancelShareByReceiver(String iotId, IHttpCallBack iCallBack);

    /**
     * 修改设备信息
     *
     * @param productKey 产品的productKey
     * @param deviceName 设备的deviceName
     * @param nickName   设备的昵称（用于APP展示，不用于物联网平台）
     * @param iCallBack  接口回调
     */
    public void changeDeviceInfo(String productKey, String deviceName, String nickName, IHttpCallBack iCallBack);

    /**
     * 修改共享设备名称
     *
     * @param iotId
     * @param iDeviceName
     * @param iCallBack
     */

    public void changeShareDeviceName(String iotId, String iDeviceName, IHttpCallBack iCallBack);

    /**
     * 配网后，操作toast完成操作，提示下次
     *
     * @param productKey productKey
     * @param key        K_SkipConfigNetworkTutorialKey 不再显示则关闭此提示     恢复出厂，快速重置，自行寻找也显示此toast
     * @param iCallBack  接口回调
     */

    public void closeFinishTips(String productKey, String key, IHttpCallBack iCallBack);

    /**
     * 删除设备组
     *
     * @param deviceGroupId
     * @param iCallBack
     */
    public void deleteDeviceGroup(String deviceGroupId, IHttpCallBack iCallBack);

    /**
     * 删除群组设备
     *
     * @param deviceGroupId
     * @param addDeviceParams
     * @param iCallBack
     */
    public void deleteDeviceToGroup(String deviceGroupId, List<AddDeviceParam> addDeviceParams, IHttpCallBack iCallBack);

    /**
     * 批量删除升级计划成员列表（根据升级计划ID）
     *
     * @param upgradePlanId    升级计划Id
     * @param addDeviceParams  设备列表
     * @param iHttpCallBackV2  接口回调
     */
    public void deleteDeviceUpgrade(String upgradePlanId, List<AddDeviceParam> addDeviceParams, IHttpCallBack iHttpCallBackV2);

    /**
     * 获取设备子设备小程序前关联关系列表
     *
     * @param productKey
     * @param iCallBack
     */
    public void deviceAssociationConfig(String productKey, IHttpCallBack iCallBack);

    /**
     * 设备子设备小程序前双向关联关系列表
     *
     * @param deviceAssociationBean 请求实体
     * @param iCallBack             接口回调对象
     */
    public void deviceAssociationWithList(DeviceAssociationBean deviceAssociationBean, IHttpCallBack iCallBack);

    /**
     * 子设备解除双向小程序关联关系
     *
     * @param deviceDisassociationBean 设备取消双向关联请求实体类
     * @param iCallBack                iCallBack
     */
    public void deviceDisassociation(DeviceDisassociationBean deviceDisassociationBean, IHttpCallBack iCallBack);

    /**
     * 查询设备群组成员列表（根据群组ID）
     *
     * @param deviceGroupId 设备群组Id
     * @param iCallBack     接口回调
     */
    public void deviceGroupShareUserList(String deviceGroupId, IHttpCallBack iCallBack);

    /**
     * 获取设备面板国际化数据
     *
     * @param panelId 面板ID
     * @param iCallBack
     */
    public void getAppPanelI18n(String panelId, IHttpCallBack iCallBack);

    /**
     * 获取设备在线自动升级开关
     *
     * @param productKey productKey
     * @param deviceName deviceName
     * @param iCallBack
     */
    public void getAutoUpgradeSwitch(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 批量查询固件升级信息（根据品牌ID）
     *
     * @param upgradeDeviceBeanList 设备列表
     * @param iCallBack             接口回调
     */
    public void getBatchUpgradeDetailsWithList(List<UpgradeDeviceBean> upgradeDeviceBeanList, IHttpCallBack iCallBack);

    /**
     * 检查最新App版本
     *
     * @param platform  平台 andoid/ios
     * @param versionId App当前versionID
     * @param iCallBack 接口回调
     */
    public void getCheckOemAppVersion(String platform, String versionId, String appKey, IHttpCallBack iCallBack);

    /**
     * 查找定时任务信息
     *
     * @param jobId    定时任务id
     * @param iCallBack 接口回调
     */
    public void getCronJobInfo(String jobId, IHttpCallBack iCallBack);

    /**
     * 查询云端定时任务列表
     *
     * @param cloudTimingList 设备实体类对象
     * @param iCallBack       接口回调
     */
    public void getCronJobList(CloudTimingList cloudTimingList, IHttpCallBack iCallBack);

    /**
     * 根据iotId获取子设备小程序双向关联信息
     *
     * @param fild
     * @param devId
     * @param commandCode
     * @param iotId
     * @param iCallBack
     */
    public void getDeviceAssociationInfo(String fild, String devId, String commandCode, String iotId, IHttpCallBack iCallBack);

    /**
     * Takes the productKey and deviceName pair used by the other per-device lookups. The server
     * response arrives as a string through iCallBack.
     */
    public void getDeviceInfoByBinding(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 获取控制群组里不包含的设备
     *
     * @param currentPage
     * @param pageSize
     * @param group_id
     * @param iCallBack
     */
    public void getDeviceListByNotInDeviceGroup(int currentPage, int pageSize, String group_id, IHttpCallBack iCallBack);

    /**
     * 查询设备共享人列表
     *
     * @param productKey
     * @param deviceName
     */
    public void getDeviceShareUserList(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 查询固件升级计划
     *
     * @param productKey    productKey
     * @param deviceName    deviceName
     * @param iCallBack     接口回调
     */
    public void getDeviceUpgradePlan(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 获取网关下的子设备
     * @param productKey
     * @param deviceName
     * @param currentPage
     * @param pageSize
     * @param iCallBack
     */
    public void getGatewayChildList(String productKey, String deviceName, int currentPage, int pageSize, IHttpCallBack iCallBack);
    /**
     * Has the same parameters as getGatewayChildList, and currentPage and pageSize page through
     * the gateway's child devices in the same way. The WithCache suffix follows the naming of
     * getProductTSLWithCache and queryBusinessAttributesWithCache.
     */
    public void getGatewayChildListWithCache(String productKey, String deviceName, int currentPage, int pageSize, IHttpCallBack iCallBack);

    /**
     * 获取控制群组下的设备列表
     *
     * @param group_id
     * @param deviceName
     * @param currentPage
     * @param pageSize
     * @param iCallBack
     */
    public void getGroupDeviceList(String group_id, String deviceName, int currentPage, int pageSize, IHttpCallBack iCallBack);

    /**
     * 获取最近一次设备升级详情
     *
     * @param productKey productKey
     * @param deviceName deviceName
     * @param iCallBack  接口回调
     */
    public void getLatestUpgradeDetails(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 查询设备历史轨迹
     *
     * @param trackBean 实体类
     * @param iCallBack 接口回调
     */
    public void getLocationHistory(TrackBean trackBean, IHttpCallBack iCallBack);

    /**
     * 获取品牌下的定时任务可创建的数量
     *
     * @param productKey productKey
     * @param iCallBack  接口回调
     */
    public void getProductCornJobLimit(String productKey, IHttpCallBack iCallBack);

    /**
     * 从本地缓存获取产品tsl
     *
     * @param productKey          产品key
     * @param queryProductTSLCall 查询产品tsl模型回调
     */
    public void getProductTSLFromLocalCache(String productKey, IDeviceTSLCallBack queryProductTSLCall);

    /**
     * Unlike the deprecated overload below, this one needs no Context and reports through
     * IDeviceTSLModelCallback instead of a raw IHttpCallBack. cmdI and typeList are passed as
     * lists, so several entries can go in one call.
     */
    public void getProductTSLValueWithProductKey(String productKey, String iots, String droidIotEnableAliPush, String deviceSn, List<String> cmdI, List<String> typeList, IDeviceTSLModelCallback iDeviceTSLModelCallback);

    /**
     * Deprecated overload that needs a Context and returns the raw response string through
     * IHttpCallBack. New callers should use the overload above.
     */
    @Deprecated
    public void getProductTSLValueWithProductKey(Context context, String productKey, String _queryDeviceStatusTag, String _droidIotEnableAliPush, String newCmd1, IHttpCallBack iCallBack);

    /**
     * 获取产品tsl
     *
     * @param productKey        品牌productKey
     * @param queryProductCache 缓存查询产品tsl接口（注意 当缓存数据为空时，如果不是手动触发 则也将返回0000200 以及缓存的数据为空信息）
     */
    void getProductTSLWithCache(String productKey, IDeviceTSLCallBack queryProductCache);

    /**
     * 查询属性图表列表
     *
     * @param deviceChartListBean 图表列表请求实体类
     * @param iCallBack           接口回调
     */
    public void getPropertyChartList(DeviceChartListBean deviceChartListBean, IHttpCallBack iCallBack);

    /**
     * 查询设备属性对比记录
     *
     * @param deviceCompareBean 实体类
     * @param iCallBack         接口回调
     */
    public void getPropertyCompare(DeviceCompareBean deviceCompareBean, IHttpCallBack iCallBack);

    /**
     * 查询配置记录数据
     *
     * @param devieCodeList 实体类
     * @param iCallBack     接口回调
     */
    public void getPropertyDataList(DeviceCodeList devieCodeList, IHttpCallBack iCallBack);

    /**
     * 查询产品面板、js文件语言列表V2
     *
     * @param productKey productKey
     * @param panelId    面板ID
     * @param iCallBack
     */
    public void getQueryProductPanelLanguage(String productKey, String panelId, IHttpCallBack iCallBack);

    /**
     * 根据计划id查询固件升级计划(单条数据 json返回V2)
     *
     * @param ett_No
     * @param productKey
     * @param deviceName
     * @param iCallBack
     */
    public void getUpgradeDetailsByPlanId(String ett_No, String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 查询升级设备列表（根据固件升级计划ID）
     *
     * @param upgradePlanId    固件升级计划Id
     * @param pageNum          页码
     * @param pageSize         每页条数
     * @param iCallBack  接口回调
     */
    public void getUpgradeDeviceList(String upgradePlanId, int pageNum, int pageSize, IHttpCallBack iCallBack);

    /**
     * 查询升级设备计划成员列表（根据固件升级计划Id和升级状态）
     *
     * @param upgradePlanId  固件升级计划ID（必填）
     * @param pageNum     页码
     * @param pageSize 每页条数
     * @param iCallBack  接口回调
     */
    public void getUpgradePlanDeviceList(String upgradePlanId, int pageNum, int pageSize, IHttpCallBack iCallBack);

    /**
     * 获取设备升级状态（根据设备信息）
     *
     * @param productKey productKey（必填）
     * @param deviceName deviceName（必填）
     * @param iCallBack  接口回调
     */
    public void getUpgradeStatus(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 获取用户在线自动升级开关
     *
     * @param iCallBack
     */
    public void getUserDeviceUpgradeSwitch(IHttpCallBack iCallBack);

    /**
     * 查询用户是否拥有升级计划
     *
     * @param userId userId
     * @param iCallBack  接口回调
     */
    public void getUserIsHaveDeviceUpgrade(String userId, IHttpCallBack iCallBack);

    /**
     * 查询设备事件配置列表
     *
     * @param DeviceName  实体类
     * @param ProductKey  实体类
     * @param eventType   实体类
     * @param startTime   实体类
     * @param endTime     实体类
     * @param currentPage 实体类
     * @param pageSize    接口回调
     */
    public void listDeviceEvent(List<String> DeviceName, String ProductKey, String eventType, long startTime, long endTime, int currentPage, int pageSize, IHttpCallBack iCallBack);

    /**
     * 分享人取消共享设备
     *
     * @param shareCode shareCode
     * @param iCallBack
     */
    public void owerUserUnshare(String shareCode, IHttpCallBack iCallBack);

    /**
     * 接受共享设备群组
     *
     * @param deviceGroupId 设备群组ID
     * @param iCallBack     接口回调
     */
    public void queryAcceptSharedDeviceGroup(String deviceGroupId, IHttpCallBack iCallBack);

    /**
     * 查询面板可以替换的最新版本
     *
     * @param productKey
     * @param currentPage
     * @param panelId
     * @param platform
     * @param pageSize
     * @param iCallBack
     */
    public void queryAvailablePanelVersionById(String productKey, int currentPage, String panelId, String platform, int pageSize, IHttpCallBack iCallBack);

    /**
     * Map form of queryAvailablePanelVersionById: the caller supplies the request fields as string
     * pairs instead of typed arguments, so currentPage and pageSize travel as strings here.
     * queryProductPanelPath offers the same two forms.
     */
    public void queryAvailablePanelVersionById(Map<String, String> mapStr, IHttpCallBack iCallBack);

    /**
     * 查询产品属性列表
     *
     * @param keys         keys
     * @param productKey   productKey
     * @param deviceName   deviceName
     * @param deviceSn     设备序列号（WiFi设备首选这个）
     * @param propertyType 属性类型
     * @param propertyCode 属性编码
     * @param iCallBack    接口回调
     */
    void queryBusinessAttributes(List<String> keys, String productKey, String deviceName, List<String> deviceSn, String propertyType, String propertyCode, IHttpCallBack iCallBack);

    /**
     * 缓存接口：查询产品属性列表
     *
     * @param context      上下文
     * @param keys         keys
     * @param productKey   productKey
     * @param deviceName   deviceName
     * @param deviceSn     设备序列号（WiFi设备首选这个）
     * @param propertyType 属性类型
     * @param propertyCode 属性编码
     * @param iCallBack    接口回调
     */
    public void queryBusinessAttributesWithCache(Context context, List<String> keys, String productKey, String deviceName, List<String> deviceSn, String propertyType, String propertyCode, IHttpCallBack iCallBack);

    /**
     * 查询设备群组列表（根据群组ID）
     *
     * @param deviceGroupId 设备群组Id
     * @param iCallBack     接口回调
     */
    public void queryDeviceGroup(String deviceGroupId, IHttpCallBack iCallBack);

    /**
     * 查询设备群组列表
     *
     * @param currentPage 页码
     * @param pageSize    每页条数
     * @param iCallBack   接口回调
     */
    public void queryDeviceGroupList(int currentPage, int pageSize, IHttpCallBack iCallBack);

    /**
     * 查询设备信息
     *
     * @param productKey productKey
     * @param deviceName deviceName
     * @param deviceSn   deviceSn
     * @param iCallBack
     */
    public void queryDeviceInfo(String productKey, String deviceName, String deviceSn, IHttpCallBack iCallBack);


    /**
     * 根据设备信息查询当前固件升级计划
     *
     * @param productKey productKey（必填）
     * @param deviceName deviceName（必填）
     * @param iCallBack  接口回调
     */
    public void queryFetchPlan(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 根据设备ID(deviceId)或序列号（deviceSn）查所在的设备群组列表
     *
     * @param productKey
     * @param deviceName
     * @param iCallBack
     */
    public void queryGroupListByDevice(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 查询产品面板gz文件
     *
     * @param panelId   panelId
     * @param version   version
     * @param productKey productKey
     * @param platform  platform
     * @param language  language
     * @param iCallBack
     */
    public void queryProductPanelPath(String panelId, String version, String productKey, String platform, String language, String iotId, IHttpCallBack iCallBack);

    /**
     * 查询产品面板gz文件
     *
     * @param mapStr
     * @param iCallBack
     */
    public void queryProductPanelPath(Map<String, String> mapStr, IHttpCallBack iCallBack);

    /**
     * Fetches a product's TSL and delivers the response string through IHttpCallBack.
     * getProductTSLWithCache and getProductTSLFromLocalCache deliver through IDeviceTSLCallBack
     * instead.
     */
    public void queryProductTSL(String productKey, IHttpCallBack iCallBack);

    /**
     * Cached form of queryProductTSL. It is the only TSL query that also needs a Context alongside
     * the productKey.
     */
    public void queryProductTSLWithCache(Context context, String productKey, IHttpCallBack iCallBack);

    /**
     * 查询用户设备列表
     *
     * @param currentPage
     * @param pageSize
     * @param iCallBack
     */
    public void queryUserDeviceList(String currentPage, int pageSize, int status, IHttpCallBack iCallBack);

    /**
     * 查询用户设备列表
     *
     * @param type        设备属性
     * @param deviceName  设备的deviceName，支持模糊查询
     * @param deviceGroup 设备组
     * @param currentPage 当前页
     * @param pageSize    页面展示数量
     * @param iCallBack   接口回调
     */
    public void queryUserDeviceListV2(boolean type, String deviceName, String deviceGroup, int currentPage, int pageSize, IHttpCallBack iCallBack);

    /**
     * 上报设备升级状态
     *
     * @param upgradePlanId upgradePlanId（必填）
     * @param productKey    productKey（必填）
     * @param deviceName    deviceName（必填）
     * @param status        状态（必填）0：无升级 1：1：1：未升级2：升级中3：已升级4：升级失败5：已限制
     */
    public void reportUpgradeStatus(String upgradePlanId, String productKey, String deviceName, int status, IHttpCallBack iCallBack);

    /**
     * 设置设备在线自动升级开关
     *
     * @param productKey productKey
     * @param deviceName deviceName
     * @param enable     开关启用状态，1到中，0停用
     * @param iCallBack  接口回调
     */
    public void setAutoUpgradeSwitch(String productKey, String deviceName, String enable, IHttpCallBack iCallBack);

    /**
     * 创建或修改定时任务
     *
     * @param cloudTiming 定时任务实体类对象
     * @param iCallBack   接口回调
     */
    public void setCronJob(CloudTiming cloudTiming, IHttpCallBack iCallBack);

    /**
     * 设置用户在线自动升级开关
     *
     * @param enable    开关启用状态，true启用，false停用
     * @param iCallBack 接口回调
     */
    public void setUserDeviceUpgradeSwitch(boolean enable, IHttpCallBack iCallBack);

    /**
     * 共享设备
     *
     * @param id         id
     * @param userId     userId
     * @param productKey productKey
     * @param permission 权限
     * @param expire     expire
     * @param iCallBack
     */
    public void shareDeviceInfo(long id, String userId, String productKey, int permission, long expire, IHttpCallBack iCallBack);

    /**
     * 共享设备群组
     *
     * @param id         id
     * @param userId     userId
     * @param permission 权限
     * @param expire     expire
     * @param iCallBack
     */
    public void shareGroupInfo(long id, String userId, int permission, long expire, IHttpCallBack iCallBack);

    /**
     * 共享用户设置设备群名称
     *
     * @param deviceGroupId  群组ID
     * @param deviceGroupName  群组名称
     * @param iCallBack  接口回调
     */
    public void shareUserSetDeviceGroupName(String deviceGroupId, String deviceGroupName, IHttpCallBack iCallBack);

    /**
     * 共享设备
     *
     * @param productKey productKey
     * @param deviceName deviceName
     * @param iotId      设备的唯一标识
     * @param nickName   设备的昵称（用于APP展示，不用于物联网平台）
     * @param iCallBack
     */
    public void shareUserSetDeviceName(String productKey, String deviceName, String iotId, String nickName, IHttpCallBack iCallBack);

    /**
     * 删除共享设备
     *
     * @param shareCode shareCode
     * @param iCallBack
     */
    public void shareUserUnshare(String shareCode, IHttpCallBack iCallBack);

    /**
     * 解绑设备
     *
     * @param productKey
     * @param deviceName
     * @param iCallBack
     */
    public void unBindDevice(String productKey, String deviceName, IHttpCallBack iCallBack);

    /**
     * 修改设备群组名称
     *
     * @param updateGroup 设备群组修改实体类
     * @param iCallBack   接口回调
     */
    public void updateDeviceGroup(UpdateGroup updateGroup, IHttpCallBack iCallBack);

    /**
     * 批量用户确定设备升级计划(根据计划id)
     *
     * @param upgradePlans
     * @param iCallBack
     */
    public void userBatchConfirmUpgradeWithList(List<UpgradePlan> upgradePlans, IHttpCallBack iCallBack);

    /**
     * 用户确定设备升级计划(根据计划id)
     *
     * @param upgradePlanId  升级计划
     * @param iCallBack      接口回调
     */
    public void userConfirmUpgrade(UpgradePlan upgradePlanId, IHttpCallBack iCallBack);

}
