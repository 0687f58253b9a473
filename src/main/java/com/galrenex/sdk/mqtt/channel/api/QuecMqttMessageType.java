/*
 * Groups the constant codes and strings used in MQTT channel messages: login result codes 0 to 5,
 * subscribe results 0 and 0x80 (128), downlink data formats and types, error types and numeric
 * codes, uplink message types with their sub-types and data values, and downlink acknowledgement
 * values. The nested classes hold only public static fields. Several string values appear in more
 * than one nested class, such as "RAW" and "ONLINE", so the enclosing class, not the value, tells
 * which direction or field a constant belongs to.
 */
package com.galrenex.sdk.mqtt.channel.api;

public class QuecMqttMessageType {
    /**
     * MQTT服务登录结果码
     */
    public static class MqttLoginReturnCode {
        /**
         * 登录成功
         */
        public static final int SUCCESS = 0X00;
        /**
         * Mqtt版本不支持
         */
        public static final int ERROR_MQTT_VERSION = 0X01;
        /**
         * 客户端ID非法 or 此账号已登录
         */
        public static final int ERROR_CLIENT_ID_OR_LOGIN_REPEAT = 0X02;
        /**
         * 服务不可用
         */
        public static final int ERROR_SERVER_UNAVAILABLE = 0X03;
        /**
         * 客户端用户名格式不对,账号未绑定
         */
        public static final int ERROR_USERNAME = 0X04;
        /**
         * 客户端密码错误
         */
        public static final int ERROR_TOKEN = 0X05;
    }
    /**
     * MQTT服务订阅结果码
     */
    public static class MqttSubscribeReturnCode {
        /**
         * 订阅成功
         */
        public static final int SUCCESS = 0X00;
        /**
         * 订阅失败
         */
        public static final int FAILED = 0X80;
    }


    /**
     * 物模型下行数据类型定义
     */
    public static class Send {

        /**
         * 注：现在只支持固定解析类型，透传类型可以把数据转为Base64的方式传到topic
         * 当数据包的格式为Text或者Json的时，服务器将Text类型内容或者Json类型的json串转换成二进制；
         * 使用透传时，用户可以自定义数据解析格式，业务与服务器均采用白盒透传，用户可以透传TTLV等格式数据，会平台透传数据不作任何处理，只做数据的透传，带宽消耗小
         * 当数据包的格式为Hex时，用户传入16进制串，服务器将16进制串直接转换成二进制码流，便于设备更直观的解析，带宽消耗相对较大
         * 当数据包的格式为Base64时，用户传入Base64的数据，服务器将Base64的串转换成二进制码流，便于设备更直观的解析
         */
        public static class DataFormat {

            /**
             * These values are mixed-case, unlike the upper-case type strings, so an exact match
             * has to keep this casing.
             */
            public static String Hex = "Hex";

            public static String Base64 = "Base64";

            /**
             * "Text" is the only format here whose name matches its value letter for letter, just
             * as the other two do; none of the three contain hyphens.
             */
            public static String Text = "Text";
        }


        /**
         * The wire values use hyphens, as in "EXE-SERV" and "READ-ATTR", while the Java names use
         * underscores, so a value cannot be built from a constant's name.
         */
        public static class Type {

            /**
             * 下发设备数据, 设备需要上推数据
             */
            public static String EXE_SERV = "EXE-SERV";

            /**
             * 下发设备数据, 设备需要回复数据
             */
            public static String EXE_SERV2 = "EXE-SERV2";

            /**
             * 读取属性状态
             */
            public static String READ_ATTR = "READ-ATTR";

            /**
             * 属性下发
             */
            public static String WRITE_ATTR = "WRITE-ATTR";

            /**
             * 透传下行,传入服务标识 service_identifier
             */
            public static String RAW = "RAW";
        }
    }

    /**
     * 物模型返回码定义
     */
    public static class Error {
        /**
         * Holds a single value, "BUSI-ERROR", which differs from the "ERROR" sub-type of uplink
         * MATTR messages.
         */
        public static class Type {
            public static String BUSI_ERROR = "BUSI-ERROR";
        }

        /**
         * The codes run from 4001 to 4026 with no constant for 4022, so a code's meaning cannot be
         * found by offset from 4001. All of them are plain ints.
         */
        public static class Code {

            /**
             * 服务内部异常
             */
            public static int ERROR_SERVER_INTERNAL_EXCEPTION = 4001;

            /**
             * 客户端传入的JSON数据格式错误
             */
            public static int ERROR_THE_JSON_DATA_IS_INCORRECTLY_FORMATTED = 4002;

            /**
             * 用户客户端ID错误，客户端ID需按照格式　uid_XXXX(以uid_起始)
             */
            public static int ERROR_USER_CLIENTID_ERROR = 4003;

            /**
             * 请求失败
             */
            public static int ERROR_REQUEST_FAILED = 4004;

            /**
             * 数据为空
             */
            public static int ERROR_DATA_IS_EMPTY = 4005;

            /**
             * 数据格式不正确
             */
            public static int ERROR_DATA_FORMAT_IS_INCORRECT = 4006;

            /**
             * 设备未绑定，不归属用户所有
             */
            public static int ERROR_DEVICE_IS_NOT_BOUND = 4007;

            /**
             * \t无效的订阅主题
             */
            public static int ERROR_INVALID_SUBSCRIBE_TOPIC = 4008;

            /**
             * 订阅主题重复(同一个client id，多次订阅同一个主题)
             */
            public static int ERROR_SUBSCRIBE_TOPIC_DUPLICATED = 4009;

            /**
             * \t参  数类型错误，不支持的操作类型
             */
            public static int ERROR_OPERATION_TYPE_IS_NOT_SUPPORTED = 4010;

            /**
             * \t数据下发失败
             */
            public static int ERROR_FAILED_TO_SEND_DATA = 4011;

            /**
             * 设备未通过认证(未注册、未激活)
             */
            public static int ERROR_DEVICE_IS_NOT_CERTIFIED = 4012;

            /**
             * \t设备激活码受限
             */
            public static int ERROR_THE_DEVICE_ACTIVE_CODE_IS_LIMITED = 4013;

            /**
             * \t产品类型和参数类型不匹配
             */
            public static int ERROR_PRODUCT_TYPE_AND_PARAMETER_TYPE_DO_NOT_MATCH = 4014;

            /**
             * 产品key为空
             */
            public static int ERROR_PRODUCT_KEY_IS_EMPTY = 4015;

            /**
             * 产品key格式不对
             */
            public static int ERROR_PRODUCT_KEY_IS_INCORRECTLY_FORMATTED = 4016;

            /**
             * 设备key为空
             */
            public static int ERROR_DEVICE_KEY_IS_EMPTY = 4017;

            /**
             * \t设备Key格式不对
             */
            public static int ERROR_DEVICE_KEY_IS_INCORRECTLY_FORMATTED = 4018;

            /**
             * 验证物理型号异常
             */
            public static int ERROR_VALIDATION_PHYSICAL_MODEL_IS_ABNORMAL = 4019;

            /**
             * 报文中的消息id格式不对
             */
            public static int ERROR_THE_MESSAGE_ID_IS_INCORRECTLY_FORMATTED = 4020;

            /**
             * 设备不在线
             */
            public static int ERROR_DEVICE_OFFLINE = 4021;

            /**
             * 物模型发布topic错误
             */
            public static int ERROR_PUBLISH_TOPIC_ERROR = 4023;

            /**
             * 子设备还没连接到网关设备
             */
            public static int ERROR_THE_SUB_DEVICE_IS_NOT_CONNECTED_TO_THE_GATEWAY_DEVICE = 4024;

            /**
             * 数组长度不能为零或超过定义的长度
             */
            public static int ERROR_ARRAY_LENGTH_CANNOT_BE_ZERO_OR_EXCEED_THE_DEFINITION = 4025;

            /**
             * 数字超出范围或超出步长大小
             */
            public static int ERROR_NUMBERS_ARE_OUT_OF_BOUNDS_OR_OUT_OF_STEP_SIZE = 4026;
        }

    }

    /**
     * 物模型上行数据类型定义
     */
    public static class Receive {

        /**
         * The seven uplink type values. Each one is repeated as the TYPE field of the matching
         * TypeXxx class below, so either field matches the same message.
         */
        public static class Type {
            public static String STATUS = "STATUS";

            public static String ONLINE = "ONLINE";

            public static String MATTR = "MATTR";

            /**
             * The same string as Send.Type.RAW; only the enclosing class separates uplink from
             * downlink use.
             */
            public static String RAW = "RAW";

            public static String ENDUSER = "ENDUSER";

            public static String OTA = "OTA";

            public static String LOCATION = "LOCATION";
        }

        /**
         * 设备上下线状态通知,type字段取值为ONLINE
         */
        public static class TypeOnline {

            /**
             * Equal to Receive.Type.ONLINE.
             */
            public static String TYPE = "ONLINE";

            public static class Data {
                /**
                 * The numbers do not follow declaration order: ONLINE is 1, OFFLINE is 0 and
                 * REONLINE is 2, so an int left at its default of 0 reads as offline.
                 */
                public static class Value {

                    public static int ONLINE = 1;

                    public static int OFFLINE = 0;

                    public static int REONLINE = 2;
                }
            }
        }

        /**
         * 上报设备状态数据类型,type字段取值为STATUS
         */
        public static class TypeStatus {
            /**
             * STATUS defines no sub-types or data constants here, unlike the other uplink types.
             */
            public static String TYPE = "STATUS";
        }

        /**
         * 定位信息上报数据类型,type字段取值为LOCATION
         */
        public static class TypeLocation {
            public static String TYPE = "LOCATION";

            public static class SubType {
                /**
                 * The only sub-type defined for LOCATION messages.
                 */
                public static String INFO_KV = "INFO-KV";
            }

            public static class Data {
                /**
                 * Seven short codes of two or three letters, held exactly as given; a match needs
                 * the exact upper-case string.
                 */
                public static class Type {
                    public static String GP = "GP";

                    public static String GL = "GL";

                    public static String GN = "GN";

                    public static String GA = "GA";

                    public static String BD = "BD";

                    public static String PQ = "PQ";

                    public static String LBS = "LBS";
                }

            }
        }


        /**
         * 属性上报,type字段取值为MATTR
         */
        public static class TypeMattr {
            public static String TYPE = "MATTR";

            /**
             * Six sub-types for MATTR messages; this "ERROR" is a sub-type value and is separate
             * from Error.Type.BUSI_ERROR.
             */
            public static class SubType {
                public static String REPORT = "REPORT";

                public static String READRESP = "READRESP";

                public static String ERROR = "ERROR";

                public static String INFO = "INFO";

                public static String WARN = "WARN";

                public static String OUTPUT = "OUTPUT";
            }
        }

        /**
         * 平台透传上行数据类型,type字段取值为RAW
         */
        public static class TypeRaw {

            public static String TYPE = "RAW";

            public static class SubType {

                /**
                 * The only sub-type defined for RAW uplink messages.
                 */
                public static String UPLINK = "UPLINK";
            }
        }

        /**
         * 绑定用户状态变化数据类型,type字段取值为ENDUSER
         */
        public static class TypeEnduser {

            public static String TYPE = "ENDUSER";

            public static class SubType {

                /**
                 * Hyphenated on the wire, like most multi-word values in this class.
                 */
                public static String USER_BIND = "USER-BIND";
            }

            public static class Data {
                /**
                 * Only 1 and 2 are defined; there is no constant for 0.
                 */
                public static class AuthLevel {
                    /**
                     * 所有者
                     */
                    public static int OWNER = 1;

                    /**
                     * 分享者
                     */
                    public static int SHARER = 2;
                }

                /**
                 * Again only 1 and 2 are defined, with no constant for 0.
                 */
                public static class AuthStatus {
                    /**
                     * 真绑定
                     * 绑定相关的一切相关功能正常使用，按照绑定方式的不同又可以分为单绑和多绑。
                     */
                    public static int TRUE_BINDING = 1;

                    /**
                     * 伪绑定
                     * 不可绑定，不可解绑，不子用户绑定（租户绑定），但可以在管理平台操作设备，可以使用设备提供的功能，可以下发远程命令，可以固件升级和配置固件升级，可以上传设备的数据并在管理平台查看，可以通过web或app管理该设备。
                     */
                    public static int PSEUDO_BINDING = 2;
                }

                /**
                 * Uses the same 1/0/2 layout as TypeOnline.Data.Value: ADD_DEVICE is 1,
                 * DELETE_DEVICE is 0 and INVALID_DEVICE is 2.
                 */
                public static class Value {

                    /**
                     * (新)添加设备到分组
                     */
                    public static int ADD_DEVICE = 1;

                    /**
                     * (新)分组中删除设备
                     */
                    public static int DELETE_DEVICE = 0;

                    /**
                     * 该设备已失效, 需要刷新分组信息
                     */
                    public static int INVALID_DEVICE = 2;
                }

                /**
                 * The causes run from 1 to 7 without gaps, and no constant is defined for 0.
                 */
                public static class InvalidCause {

                    /**
                     * 设备已被所有者解绑
                     */
                    public static int DEVICE_UNBINDING = 1;

                    /**
                     * 设备已被所有者重置
                     */
                    public static int DEVICE_RESET = 2;

                    /**
                     * 分享已过期
                     */
                    public static int SHARE_EXPIRED = 3;

                    /**
                     * 设备所有者取消分享
                     */
                    public static int CANCEL_SHARE = 4;

                    /**
                     * 被更高权限用户覆盖绑定
                     */
                    public static int COVERAGE_SHARE = 5;

                    /**
                     *用户注销账号
                     */
                    public static int USER_LOG_OFF = 6;

                    /**
                     * 设备被移除设备分组
                     */
                    public static int REMOVE_FROM_DEVICE_GROUP = 7;
                }
            }
        }

        /**
         * OTA数据上报类型,type字段取值为OTA
         */
        public static class TypeOta {
            /**
             * Equal to Receive.Type.OTA.
             */
            public static String TYPE = "OTA";

            public static class SubType {

                /**
                 * 设备升级进度上报
                 */
                public static String UPGRADE_PROGRESS = "UPGRADE-PROGRESS";

            }

            public static class Data {

                /**
                 * The statuses run from 1 to 3, and no constant is defined for 0.
                 */
                public static class DeviceUpgradeStatus {

                    /**
                     * 设备升级中
                     */
                    public static int UPGRADING = 1;

                    /**
                     * 设备升级完成后运行成功
                     */
                    public static int UPGRADE_SUCCESSFUL = 2;

                    /**
                     * 设备升级完成后运行失败
                     */
                    public static int UPGRADE_FAILED = 3;
                }
            }
        }
    }

    /**
     * 物模型下行数据回复类型定义
     */
    public static class SendAck {

        public static class Type {
            /**
             * The only acknowledgement type defined.
             */
            public static String SENDACK = "SENDACK";
        }

        /**
         * Both the class name and its values are lower case, and the values are the short forms
         * "succ" and "fail", so matching needs these exact strings.
         */
        public static class status {
            public static String succ = "succ";

            public static String fail = "fail";
        }
    }
}
