/*
 * Converts datapoint lists between the app's QuecIotDataPointsModel.DataModel form and the forms
 * used on the channels. Outgoing data becomes a KValue list (convertDpsModel), per-code JSON
 * objects for MQTT (convertMqttDpsModel) or a TTLV command (toTTLVModel through the recursive
 * handle2TTLVData). Incoming TTLV payloads become DataModel lists through toIotData and
 * handle2IotData, and the ttlvCmdModel2 methods wrap them with product and device keys split from
 * the message id. wsModel2IOtDataPointModel maps a WebSocket JSON message's type and subtype to an
 * action. Array and struct values recurse into nested lists in every direction.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import android.text.TextUtils;

import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageType;
import com.galrenex.sdk.mqtt.channel.api.model.KValue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModelConvertUtil {

  /**
   * Type codes "9" and "8" (array, struct) recurse on the nested list; the others are parsed from
   * the value's string form by code, for example code "2" with value "25" becomes an INT KValue
   * holding 25. Null or empty input returns null rather than an empty list.
   */
  public static List<KValue> convertDpsModel(List<QuecIotDataPointsModel.DataModel> dpsData) {

    List<KValue> kValue = new ArrayList<>();
    if (dpsData == null || dpsData.size() == 0) return null;

    for (QuecIotDataPointsModel.DataModel dps : dpsData) {
      if (dps.dataType.equalsIgnoreCase("9")) {
        // An array or struct whose value is null or prints as an empty string is left out of the
        // result entirely; the cast assumes a non-empty value is a list of DataModel.
        if (dps.getValue() != null && !dps.getValue().toString().isEmpty()) {
          List<QuecIotDataPointsModel.DataModel> list = (List<QuecIotDataPointsModel.DataModel>) dps.getValue();
          KValue value = new KValue();
          value.setId(dps.id);
          value.setType("ARRAY");
          // The size check matters because the recursive call returns null for an empty list; here
          // an empty list is stored instead.
          if (list != null && list.size() > 0) {
            List<KValue> child = convertDpsModel(list);
            value.setValue(child);
          } else {
            value.setValue(new ArrayList<>());
          }
          kValue.add(value);
        }
      } else if (dps.dataType.equalsIgnoreCase("8")) {
        if (dps.getValue() != null && !dps.getValue().toString().isEmpty()) {
          List<QuecIotDataPointsModel.DataModel> list = (List<QuecIotDataPointsModel.DataModel>) dps.getValue();
          KValue value = new KValue();
          value.setId(dps.id);
          value.setType("STRUCT");
          if (list != null && list.size() > 0) {
            List<KValue> child = convertDpsModel(list);
            value.setValue(child);
          } else {
            value.setValue(new ArrayList<>());
          }
          kValue.add(value);
        }
      } else {
        KValue value = new KValue();
        value.setId(dps.id);
        // Scalar values must be non-null; a parse error such as "abc" under code "2" propagates as
        // NumberFormatException, and an unrecognised code still adds a KValue carrying only the
        // id.
        String strValue = dps.getValue().toString();
        if (dps.dataType.equalsIgnoreCase("2")) {
          value.setValue(Integer.parseInt(strValue));
          value.setType("INT");
        } else if (dps.dataType.equalsIgnoreCase("3")) {
          value.setValue(Float.parseFloat(strValue));
          value.setType("FLOAT");
        } else if (dps.dataType.equalsIgnoreCase("4")) {
          value.setValue(Double.parseDouble(strValue));
          value.setType("DOUBLE");
        } else if (dps.dataType.equalsIgnoreCase("5")) {
          value.setValue(Integer.parseInt(strValue));
          value.setType("ENUM");
        } else if (dps.dataType.equalsIgnoreCase("7")) {
          value.setValue(Long.parseLong(strValue));
          value.setType("DATE");
        } else if (dps.dataType.equalsIgnoreCase("6")) {
          value.setValue(strValue);
          value.setType("TEXT");
        } else if (dps.dataType.equalsIgnoreCase("1")) {
          // Boolean.parseBoolean gives true only for "true" in any letter case; "1" or "yes"
          // become false.
          boolean booleanValue = Boolean.parseBoolean(dps.getValue().toString());
          value.setValue(booleanValue);
          value.setType("BOOL");
        }
        kValue.add(value);
      }
    }
    return kValue;
  }

  //convert ConnectedDps Object to Json String
  //转换成Mqtt 格式的数据
  public static JSONArray convertMqttDpsModel(List<QuecIotDataPointsModel.DataModel> dps) {

    JSONArray json_array = new JSONArray();
    // Each datapoint becomes its own single-key object in the returned array, keyed by its code or
    // "0" when the code is empty; code "temp", type "2", value "25" yields [{"temp":25}]. Numeric
    // codes and names such as "INT" are both accepted.
    if (dps == null || dps.size() == 0) return null;

    for (QuecIotDataPointsModel.DataModel cdps : dps) {
      if (cdps.dataType.equalsIgnoreCase("9") || cdps.dataType.equalsIgnoreCase("ARRAY")) {
        if (cdps.getValue() != null && !cdps.getValue().toString().isEmpty()) {
          List<QuecIotDataPointsModel.DataModel> list = (List<QuecIotDataPointsModel.DataModel>) cdps.getValue();
          JSONObject json = new JSONObject();
          if (list != null && list.size() > 0) {
            JSONArray mqtt = convertMqttDpsModel(list);
            try {
              json.put(TextUtils.isEmpty(cdps.code) ? "0" : cdps.code, mqtt);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          // When the nested list is empty no key is set, so an empty object {} is appended.
          json_array.put(json);
        }
      } else if (cdps.dataType.equalsIgnoreCase("8") || cdps.dataType.equalsIgnoreCase("STRUCT")) {
        if (cdps.getValue() != null && !cdps.getValue().toString().isEmpty()) {
          List<QuecIotDataPointsModel.DataModel> list = (List<QuecIotDataPointsModel.DataModel>) cdps.getValue();
          JSONObject json = new JSONObject();
          if (list != null && list.size() > 0) {
            JSONArray mqtt = convertMqttDpsModel(list);
            try {
              json.put(TextUtils.isEmpty(cdps.code) ? "0" : cdps.code, mqtt);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          json_array.put(json);
        }
      } else {
        JSONObject json = new JSONObject();
        String strValue = cdps.getValue().toString();
        try {
          String key = TextUtils.isEmpty(cdps.code) ? "0" : cdps.code;
          if (cdps.dataType.equalsIgnoreCase("2") || cdps.dataType.equalsIgnoreCase("INT")) {
            json.put(key, Integer.parseInt(strValue));
          } else if (cdps.dataType.equalsIgnoreCase("3") || cdps.dataType.equalsIgnoreCase("FLOAT")) {
            json.put(key, Float.parseFloat(strValue));
          } else if (cdps.dataType.equalsIgnoreCase("4") || cdps.dataType.equalsIgnoreCase("DOUBLE")) {
            json.put(key, Double.parseDouble(strValue));
          } else if (cdps.dataType.equalsIgnoreCase("5") || cdps.dataType.equalsIgnoreCase("ENUM")) {
            json.put(key, Integer.parseInt(strValue));
          } else if (cdps.dataType.equalsIgnoreCase("7") || cdps.dataType.equalsIgnoreCase("DATE")) {
            json.put(key, Long.parseLong(strValue));
          } else if (cdps.dataType.equalsIgnoreCase("6") || cdps.dataType.equalsIgnoreCase("TEXT")) {
            json.put(key, strValue);
          } else if (cdps.dataType.equalsIgnoreCase("1") || cdps.dataType.equalsIgnoreCase("BOOL")) {
            boolean booleanValue = Boolean.parseBoolean(cdps.getValue().toString());
            json.put(key, booleanValue);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // A JSONException is only printed, so the object is still appended; an unknown type code
        // also appends {}.
        json_array.put(json);
      }
    }
    return json_array;
  }


  /**
   * Keeps the part before the first dot: "2.1" gives "2", while "2" is returned unchanged.
   */
  private static String getType(String dataType) {
    if (!dataType.contains(".")) return dataType;
    String[] splitArray = dataType.split("\\.");
    return splitArray[0];
  }

  /**
   * TTLV type 4 is treated as a struct whose data is a child TTLVData list, converted recursively
   * into a nested DataModel list; any other type is copied as is, with dataType set to the TTLV
   * type number as text.
   */
  private static void handle2IotData(TTLVData payloadModel, List<QuecIotDataPointsModel.DataModel> dps) {
    QuecIotDataPointsModel.DataModel dataModel = new QuecIotDataPointsModel.DataModel<>();

    if (payloadModel.type != 4) {
      dataModel.id = payloadModel.id;
      dataModel.dataType = payloadModel.type + "";
      dataModel.value = payloadModel.data;
      Object value = payloadModel.data;
      //转换成Iot平台格式数据，浮点型、双精度型应该传字符串
      if (value instanceof Float || value instanceof Double) {
        dataModel.stringValue = value.toString();
      }
    } else if (payloadModel.type == 4) {
      dataModel.id = payloadModel.id;
      dataModel.dataType = "STRUCT";
      List<TTLVData> childData = (List<TTLVData>) payloadModel.data;
      final List<QuecIotDataPointsModel.DataModel> dpsModel = new ArrayList<>();
      if (childData != null && childData.size() > 0) {
        for (TTLVData payload : childData) {
          handle2IotData(payload, dpsModel);
        }
      }
      dataModel.value = dpsModel;
    }
    dps.add(dataModel);
  }


  private static void handle2TTLVData(QuecIotDataPointsModel.DataModel model, List<TTLVData> listModel) {
    TTLVData payloadModel = new TTLVData(1, 1, 1);
    // getType's result is written back into the caller's model, so a dataType such as "2.1" stays
    // "2" after conversion.
    model.dataType = getType(model.dataType);
    if (model.dataType.equals("1")) {
      boolean value = Boolean.parseBoolean(model.value.toString());
      // A boolean's value is carried in the TTLV type itself, true giving 1 and false 0, while
      // data keeps the original value.
      payloadModel.setType(value ? 0x01 : 0x00);
      payloadModel.setData(model.value);
      payloadModel.setId(model.id);
    } else if (model.dataType.equals("2") || model.dataType.equals("3") || model.dataType.equals("4") || model.dataType.equals("5") || model.dataType.equals("7")) {
      payloadModel.setType(2);
      payloadModel.setData(model.value);
      payloadModel.setId(model.id);
    } else if (model.dataType.equals("6")) {
      String strValue = model.value.toString();
      payloadModel.setType(3);
      payloadModel.setData(strValue.getBytes(StandardCharsets.UTF_8));
      payloadModel.setId(model.id);
    } else if (model.dataType.equals("9") || model.dataType.equals("8")) {
      payloadModel.setType(4);
      payloadModel.setId(model.id);
      // A Gson round trip turns the value, whatever object form it has, into a DataModel list
      // whose entries are then converted recursively.
      List<QuecIotDataPointsModel.DataModel> childData = QuecGsonUtil.INSTANCE.gsonTolist(QuecGsonUtil.INSTANCE.gsonString(model.value), QuecIotDataPointsModel.DataModel.class);
      final List<TTLVData> ttlvDataModels = new ArrayList<>();
      if (childData != null && childData.size() > 0) {
        for (QuecIotDataPointsModel.DataModel val : childData) {
          handle2TTLVData(val, ttlvDataModels);
        }
      }
      payloadModel.setData(ttlvDataModels);
    }
    // An unmatched code still adds the object built by the constructor, with no id or data set
    // here.
    listModel.add(payloadModel);
  }

  /**
   * Returns null for null or empty input, so the ttlvCmdModel2 methods may store null dps.
   */
  public static List<QuecIotDataPointsModel.DataModel> toIotData(List<TTLVData> payLoads) {
    if (payLoads == null || payLoads.isEmpty()) return null;
    final List<QuecIotDataPointsModel.DataModel> connectedDpsData = new ArrayList<>();
    for (TTLVData payloadModel : payLoads) {
      handle2IotData(payloadModel, connectedDpsData);
    }
    return connectedDpsData;
  }

  /**
   * Returns null when there is nothing to send; otherwise the command carries cmd and one
   * top-level TTLVData per datapoint, in input order.
   */
  public static QuecTtlvCommandModel toTTLVModel(int cmd, List<QuecIotDataPointsModel.DataModel> dpsData) {
    if (dpsData == null || dpsData.isEmpty()) return null;
    List<TTLVData> ttlvDataModels = new ArrayList<>();
    for (QuecIotDataPointsModel.DataModel model : dpsData) {
      handle2TTLVData(model, ttlvDataModels);
    }
    QuecTtlvCommandModel ttlvCommandModel = new QuecTtlvCommandModel();
    ttlvCommandModel.setCmd(cmd);
    ttlvCommandModel.setPayloads(ttlvDataModels);
    return ttlvCommandModel;
  }

  public static QuecIotDataPointsModel ttlvCmdModel2IotDataPointModel(String messageId, QuecIotChannelType type, QuecTtlvCommandModel quecTtlvCommandModel) {
    QuecIotDataPointsModel iotDataPointsModel = new QuecIotDataPointsModel();
    iotDataPointsModel.channelType = type;
    // The message id is split at its first underscore: "pk1_dk9" gives pk "pk1" and dk "dk9",
    // "a_b_c" gives "a" and "b_c", and an id without an underscore makes substring throw
    // StringIndexOutOfBoundsException.
    iotDataPointsModel.pk = messageId.substring(0, messageId.indexOf("_"));
    iotDataPointsModel.dk = messageId.substring(messageId.indexOf("_") + 1);
    iotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionTSL_REPORT;
    iotDataPointsModel.dps = toIotData(quecTtlvCommandModel.getPayloads());
    return iotDataPointsModel;
  }

  /**
   * 写回信
   */
  public static QuecIotDataPointsModel ttlvCmdModel2IotDataPointModelWriteRes(String messageId, QuecIotChannelType type, QuecTtlvCommandModel quecTtlvCommandModel) {
    QuecIotDataPointsModel iotDataPointsModel = new QuecIotDataPointsModel();
    iotDataPointsModel.channelType = type;
    iotDataPointsModel.pk = messageId.substring(0, messageId.indexOf("_"));
    iotDataPointsModel.dk = messageId.substring(messageId.indexOf("_") + 1);
    iotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionWRITE_RESP;
    final List<TTLVData> payloads = quecTtlvCommandModel.getPayloads();
    // Unlike the report variant, the whole command is kept as ackData alongside the converted dps.
    iotDataPointsModel.ackData = quecTtlvCommandModel;
    iotDataPointsModel.dps = toIotData(payloads);
    return iotDataPointsModel;
  }


  public static QuecIotDataPointsModel wsModel2IOtDataPointModel(String data) {
    QuecIotDataPointsModel dataPointsModel = new QuecIotDataPointsModel();
    try {
      JSONObject object = new JSONObject(data);
      // Missing keys read as empty strings through optString, so the equals checks below simply do
      // not match; a type or subtype with no branch leaves action unset.
      String pk = object.optString("productKey");
      String dk = object.optString("deviceKey");
      String type = object.optString("type");
      String subType = object.optString("subtype");

      // optJSONObject gives null when "data" is absent or not an object, and that null becomes
      // rawData.
      final JSONObject jsonData = object.optJSONObject("data");

      if (type.equals(QuecMqttMessageType.Receive.TypeOnline.TYPE)) {
        dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionONLINE;
      } else if (type.equals(QuecMqttMessageType.Receive.TypeStatus.TYPE)) {
        dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionSTATUS;
      } else if (type.equals(QuecMqttMessageType.Receive.TypeRaw.TYPE)) {
        if (subType.equals(QuecMqttMessageType.Receive.TypeRaw.SubType.UPLINK)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionRAW_RESP;
        }
      } else if (type.equals(QuecMqttMessageType.Receive.TypeMattr.TYPE)) {
        if (subType.equals(QuecMqttMessageType.Receive.TypeMattr.SubType.REPORT)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionTSL_REPORT;
        } else if (subType.equals(QuecMqttMessageType.Receive.TypeMattr.SubType.READRESP)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionREAD_RESP;
        } else if (subType.equals(QuecMqttMessageType.Receive.TypeMattr.SubType.OUTPUT)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionSERVICE_RESP;
        } else if (subType.equals(QuecMqttMessageType.Receive.TypeMattr.SubType.INFO)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_INFO;
        } else if (subType.equals(QuecMqttMessageType.Receive.TypeMattr.SubType.WARN)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_WARN;
        } else if (subType.equals(QuecMqttMessageType.Receive.TypeMattr.SubType.ERROR)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_ERROR;
        }
      } else if (type.equals(QuecMqttMessageType.Receive.TypeLocation.TYPE)) {
        if (subType.equals(QuecMqttMessageType.Receive.TypeLocation.SubType.INFO_KV)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionLOCATION_INFO_KV;
        }
      } else if (type.equals(QuecMqttMessageType.Receive.TypeEnduser.TYPE)) {
        if (subType.equals(QuecMqttMessageType.Receive.TypeEnduser.SubType.USER_BIND)) {
          dataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionENDUSER_USER_BIND;
        }
      }

      dataPointsModel.pk = pk;
      dataPointsModel.dk = dk;
      dataPointsModel.channelType = QuecIotChannelType.QuecIotChannelTypeWS;
      dataPointsModel.rawData = jsonData;
      // Send-ack messages keep the parsed object as originData; every other message is wrapped as
      // {"cmd":"message","data":<original text>}.
      if (type.equals(QuecMqttMessageType.SendAck.Type.SENDACK)) {
        dataPointsModel.originData = object;
      } else {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "message");
        jsonObject.put("data", data);
        dataPointsModel.originData = jsonObject;
      }
    } catch (JSONException e) {
      // Malformed JSON is only printed, and the model is returned with whichever fields were set
      // before the failure.
      e.printStackTrace();
    }

    return dataPointsModel;
  }
}
