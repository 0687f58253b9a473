/*
 * Static helpers for region and country handling: sorting and naming countries by language,
 * formatting international dialing codes, reading the SIM country code, and switching the cloud
 * region. Most calls delegate to the QuecOemUtil and CountryListManager singletons. Language
 * checks compare against exactly "zh" to pick Chinese or English fields. refreshBasicUrl passes
 * the service type to QuecCommonManager and installs the matching network config from
 * QuecOemAppConfig, unless a stored switch flag is set.
 */
package com.galrenex.sdk.iot.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.foundation.utils.QuecOemUtil;
import com.galrenex.basic.quecmmkv.MmkvManager;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.QuecOemNetworkConfigModel;
import com.galrenex.sdk.iot.bean.Country;

import java.util.List;
import java.util.Map;

/**
 * 常量工具类
 **/

public class ConstantUtil {
    public static final int SET_PASSWORD = 1;
    public static final int RESET_PASSWORD = 2;

    /**
     * MMKV key read by refreshBasicUrl; when the stored value is true, region config is left
     * unchanged.
     */
    private static final String DOKIT_ENV_SWITCH = "dokit_env_switch";

    /**
     * 获得appPrivacy地址
     */
    public static String getAppPrivacy(Context context) {
        return QuecOemUtil.INSTANCE.getAppPrivacy(context);
    }

    /**
     * 获得UserPrivacy地址
     */
    public static String getUserPrivacy(Context context) {
        return QuecOemUtil.INSTANCE.getUserPrivacy(context);
    }

    public static boolean getIsChina() {
        return QuecOemUtil.INSTANCE.isChina();
    }


    /**
     * 获取国家列表 (已排序)
     */
    public static List<Country> getAscCountryList(List<Country> countryList){
        // The language comes from the application context, so callers pass only the list; "zh"
        // sorts by getInitials and any other value by getEinitials. The list is sorted in place
        // and returned.
        String language = getLanguage(QuecBaseApp.getInstance().getApplicationContext());
        if ("zh".equals(language)){
         return    Cn2Spell.getSortAsc(countryList,true);
        }else {
            return    Cn2Spell.getSortAsc(countryList,false);
        }
    }

    /**
     * 获得语言
     */
    public static String getLanguage(Context context) {
        return QuecOemUtil.INSTANCE.getLanguage(context);
    }

    /**
     * Region codes for refreshBasicUrl, in the order of QuecCloudServiceType.
     */
    public static final int CHINA = 0;
    public static final int Europe = 1;
    public static final int NorthAmerica = 2;
    public static final String CHINA_FILE_ASSETS = "country/ChinaList.json";
    public static final String FOREIGN_FILE_ASSETS = "country/ForeignList.json";
    public static final String NORTH_AMERICA_FILE_ASSETS = "country/NorthAmericaList.json";

    /**
     * 获取当前的国家列表
     */
    public static List<Country> getCurrentCountryList() {
        // Returns whatever list CountryListManager currently holds, with no sorting applied here.
        return CountryListManager.INSTANCE.getCountryList();
    }

    public static Map<String, Country> getISOCountryMap() {
        return CountryListManager.INSTANCE.getIsoMap();
    }

    /**
     * 通过区号 获取国家
     */
    public static Map<String, Country> getIncodeCountryMap() {
        return CountryListManager.INSTANCE.getInternationalCodeMap();
    }

    /**
     * 获取当前国家名称
     */
    public static String getCountryName(Country country) {
        String language = getLanguage(QuecBaseApp.getInstance().getApplicationContext());
        String countryName;
        // Only an exact "zh" picks the Chinese name; for example, both "zh-CN" and "en" fall
        // through to getEn.
        if ("zh".equals(language)) {
            countryName = country.getVal();
        } else {
            countryName = country.getEn();
        }
        return countryName;
    }

    /**
     * 获取用户手机的ISO
     */
    public static String getTelphoneISO(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns the SIM's country code only when the SIM is ready and the code is non-empty;
        // otherwise it returns null, which callers must handle.
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simCountryIso = manager.getSimCountryIso();

            if (!TextUtils.isEmpty(simCountryIso)) {
                return simCountryIso;
            }
        }
        return null;

    }

    /**
     * Does nothing while the stored environment switch flag is set. Otherwise Europe loads the
     * Europe network config, CHINA the China config and any other type the North America config,
     * and the type is still passed on unchanged.
     */
    public static void refreshBasicUrl(Context context, int type) {
        // The stored flag defaults to false when the key is absent, so region switching happens by
        // default.
        if (MmkvManager.getInstance().get(DOKIT_ENV_SWITCH, false)) {
            return;
        }
        // Both branches pass the unchanged type to configServiceType; only the config source
        // differs. For example, type 2 and any unknown value such as 5 both load the North America
        // config, while 0 loads China.
        if (type == Europe) {
            QuecCommonManager.getInstance().configServiceType(type);
            QuecOemNetworkConfigModel config = QuecOemAppConfig.INSTANCE.getNetwork().getEurope();
            QuecOemUtil.INSTANCE.setConfigInfo(config);

        } else {//中国 地址    或者北美
            QuecCommonManager.getInstance().configServiceType(type);
            QuecOemNetworkConfigModel config = type == CHINA ? QuecOemAppConfig.INSTANCE.getNetwork().getChina() : QuecOemAppConfig.INSTANCE.getNetwork().getNorthAmerica();
            QuecOemUtil.INSTANCE.setConfigInfo(config);
        }
    }

    /**
     * 获取带+号的国家区号
     */
    public static String getInternationCodeWithPlus(String internationCode) {
        // Idempotent: "+44" is returned as is and "44" becomes "+44"; a null argument throws.
        if (internationCode.startsWith("+")) {
            return internationCode;
        } else {
            return "+" + internationCode;
        }

    }

    /**
     * 获取不带+号的国家码
     */
    public static String getInternationCode(String internationCode) {
        // Strips just one leading plus: "+44" gives "44", while "++44" gives "+44".
        if (internationCode.startsWith("+")) {
            return internationCode.substring(1);
        } else {
            return internationCode;
        }
    }


    public static String getColon(Context context){
       // Chinese text uses the full-width colon so that punctuation matches the surrounding
       // characters.
       return  TextUtils.equals(getLanguage(context),"zh")?"：" : ":";
    }
}
