/*
 * Carries one batch of data points as public mutable fields: an action, raw and original JSON, the
 * channel type, an optional TTLV acknowledgement command and a list of DataModel entries.
 * DataModel pairs an id and code with a generic value, a separate string form and a data-type tag,
 * whose constants come in named and numeric-string forms. QuecIotDataPointAction ties each action
 * to an integer code read through getVal.
 */
package com.galrenex.sdk.iot.channel.kit.model;

import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;

import java.util.List;

import org.json.JSONObject;

public class QuecIotDataPointsModel implements QuecBaseModel {
    public String pk;
    public String dk;
    public QuecIotDataPointAction action;
    public JSONObject rawData;
    public JSONObject originData;
    public QuecIotChannelType channelType;
    public QuecTtlvCommandModel ackData;
    /**
     * The list uses the raw DataModel type, so entries in one list may carry different value
     * types.
     */
    public List<DataModel> dps;


    public static final class DataModel<T> implements QuecBaseModel{

        public int id;
        public String code;
        public T value;
        /**
         * This field is not derived from value. Each setter updates only its own field, and
         * nothing here keeps the two in step.
         */
        public String stringValue;
        public String dataType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        public String getStringValue() {
            return stringValue;
        }

        public void setStringValue(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        /**
         * Both sets of constants run in the same order, from BOOL matching "1" to ARRAY matching
         * "9". To convert between the forms, match positions: for example, TEXT pairs with "6".
         */
        public interface QuecIotDataPointDataType {
            String BOOL = "BOOL";

            String INT = "INT";

            String FLOAT = "FLOAT";

            String DOUBLE = "DOUBLE";

            String ENUM = "ENUM";

            String TEXT = "TEXT";

            String DATE = "DATE";

            String STRUCT = "STRUCT";

            String ARRAY = "ARRAY";



            String BOOL_NUM = "1";

            String INT_NUM = "2";

            String FLOAT_NUM = "3";

            String DOUBLE_NUM = "4";

            String ENUM_NUM = "5";

            String TEXT_NUM = "6";

            String DATE_NUM = "7";

            String STRUCT_NUM = "8";

            String ARRAY_NUM = "9";

        }
    }

    /**
     * Each val equals the constant's declaration position, from 0 for UNKNOWN to 17 for SERVICE_1.
     */
    public enum QuecIotDataPointAction {
        QuecIotDataPointActionUNKNOWN(0),  // 未知
        QuecIotDataPointActionREAD_ATTR(1),      // 属性读取
        QuecIotDataPointActionREAD_RESP(2),      // 属性读取响应
        QuecIotDataPointActionWRITE_ATTR(3),     // 属性写入
        QuecIotDataPointActionWRITE_RESP(4),     // 属性写入响应
        QuecIotDataPointActionSERVICE(5),        // 服务请求
        QuecIotDataPointActionSERVICE_RESP(6),   // 服务响应
        QuecIotDataPointActionEVENT_INFO(7),     // 事件上报:信息
        QuecIotDataPointActionEVENT_WARN(8),     // 事件上报:告警
        QuecIotDataPointActionEVENT_ERROR(9),    // 事件上报:故障
        QuecIotDataPointActionLOCATION_INFO_KV(10),  // 位置信息键值
        QuecIotDataPointActionRAW(11),           // 透传
        QuecIotDataPointActionRAW_RESP(12),      // 透传响应
        QuecIotDataPointActionTSL_REPORT(13),    // 物模型数据上报
        QuecIotDataPointActionONLINE(14),        // 上线
        QuecIotDataPointActionSTATUS(15),         // 状态上报
        QuecIotDataPointActionENDUSER_USER_BIND(16), // 终端用户绑定
        QuecIotDataPointActionSERVICE_1(17),
        ;
        int val;
        QuecIotDataPointAction(int val) {
            this.val = val;
        }

        /**
         * Returns the explicit integer code rather than the ordinal, although the two are equal
         * for every constant here.
         */
        public int getVal() {
            return val;
        }

    }
}
