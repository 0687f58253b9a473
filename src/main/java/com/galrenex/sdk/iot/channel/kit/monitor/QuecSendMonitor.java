/*
 * Tracks outgoing messages until an acknowledgement or a timeout decides their result, then
 * reports success or failure to the caller's IotResultCallback. createSendMonitor stores a model
 * under the key channelId_msgId and hands its TimeoutRunnable to QuecThreadUtil.Wait with the
 * given timeout. handleWifiBleMessage reads TTLV acks and handleWsAckMessage reads WebSocket JSON
 * acks; both take the entry out through removeMonitor, which also passes the runnable to
 * QuecThreadUtil.CancelWait. If the runnable runs first, it removes the entry itself, so a later
 * ack finds nothing and is ignored. The ConcurrentHashMap is shared by all callers through the
 * singleton.
 */
package com.galrenex.sdk.iot.channel.kit.monitor;

import function.WriteFunction;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.QuecThreadUtil;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.model.QuecWebSocketAckMessageBean;
import com.galrenex.sdk.iot.protocol.core.IotProtocolManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuecSendMonitor {
  private final static String TAG="QuecSendMonitor";
  private static QuecSendMonitor instance;

  /**
   * The unsynchronized null test skips the lock once the instance exists, and the second test
   * inside the lock keeps two racing threads from each creating one.
   */
  public static QuecSendMonitor getInstance() {
    if (instance==null){
      synchronized (QuecSendMonitor.class){
        if (instance==null){
          instance=new QuecSendMonitor();
        }
      }
    }
    return instance;
  }

  /**
   * Holds pending sends keyed by getKey; an entry lives from createSendMonitor until an ack or the
   * timeout removes it.
   */
  private Map<String, QuecMonitorModel> monitorModelMap = new ConcurrentHashMap<>();

  private QuecSendMonitor() {

  }

  /**
   * Returns null when no entry matches, for example an ack that arrives after the timeout or for
   * an id never registered; callers then do nothing.
   */
  private QuecMonitorModel removeMonitor(String channelId, long msg_id) {
    QuecMonitorModel quecMonitorModel = monitorModelMap.remove(getKey(channelId, msg_id));
    if (quecMonitorModel != null) {
      QuecThreadUtil.CancelWait(quecMonitorModel.timeoutRunnable);
    }
    return quecMonitorModel;
  }

  /**
   * Registering the same channel and id again overwrites the stored model, so a later ack reaches
   * only the newest callback.
   */
  public void createSendMonitor(String channelId, long msgId, long timeout, IotResultCallback resultCallback) {
    QuecMonitorModel queMonitorModel = new QuecMonitorModel(channelId, msgId, resultCallback);
    queMonitorModel.timeoutRunnable = new TimeoutRunnable(queMonitorModel);
    monitorModelMap.put(getKey(channelId, msgId), queMonitorModel);
    QuecThreadUtil.Wait(timeout, queMonitorModel.timeoutRunnable);
  }

  /**
   * Example: channel "ch1" and id 42 give "ch1_42"; acks must build the identical string to find
   * the entry.
   */
  public String getKey(String channelId, long msgId) {
    return channelId + "_" + msgId;
  }

  public class QuecMonitorModel {
    public QuecMonitorModel(String channelId, long msgId, IotResultCallback ackCallback) {
      this.channelId = channelId;
      this.msgId = msgId;
      this.callback = ackCallback;
    }

    public String channelId;
    public long msgId;
    public IotResultCallback callback;
    public Runnable timeoutRunnable;
  }


  public void handleWifiBleMessage(String channelId, QuecTtlvCommandModel model) {
    long packetId=model.getPacketID();
    QuecMonitorModel quecMonitorModel = removeMonitor(channelId, packetId);
    if (quecMonitorModel != null) {
      boolean isSuccess=false;
      // Success requires exactly one payload whose id is 1 and whose data is a Long equal to 0;
      // any other value, id, data type or payload count leads to onFail.
      if (model.getPayloads().size() == 1) {
        TTLVData payModel = model.getPayloads().get(0);
        if (payModel.getData() instanceof Long&&payModel.id==1) {
          if ((Long) payModel.getData()==0){
            isSuccess=true;
          }
        }
      }
      if (isSuccess){
        if (quecMonitorModel.callback != null) {
          QLog.i(TAG, "channelId:"+channelId+" msgId:"+packetId+":handel Ack Message success");
          quecMonitorModel.callback.onSuccess();
        }
      }else{
        if (quecMonitorModel.callback != null) {
          QLog.i(TAG, "channelId:"+channelId+" packetId:"+packetId+":handel Ack Message fail");
          quecMonitorModel.callback.onFail(new QuecResult<>(false, WriteFunction.EMPTY_DATA, -1,
              channelId+"send dps failure"));
        }
      }
    }
  }

  public void handleWsAckMessage(String channelId, String message) {
    // The raw message goes to IotProtocolManager before parsing, so it is forwarded even when no
    // monitor matches or parsing yields null.
    IotProtocolManager.getInstance().handleWsAckMessage(channelId,message);
    QuecWebSocketAckMessageBean ackMessageBean = QuecGsonUtil.INSTANCE.gsonToBean(message, QuecWebSocketAckMessageBean.class);
    if (ackMessageBean != null) {
      long msgId = ackMessageBean.getMsgId();
      QuecMonitorModel quecMonitorModel = removeMonitor(channelId, msgId);
      if (quecMonitorModel != null) {
        // Only the status string "succ" counts as success; every other status leads to onFail.
        if (!ackMessageBean.getStatus().equals("succ")) {
          if(quecMonitorModel.callback != null) {
            QLog.i(TAG, "channelId:"+channelId+" msgId:"+msgId+":handel Ack Message fail");
            quecMonitorModel.callback.onFail(new QuecResult<>(false, WriteFunction.EMPTY_DATA, -1,
                channelId+"send dps failure"));
          }
        } else {
          if (quecMonitorModel.callback!= null) {
            QLog.e(TAG, "channelId:"+channelId+" msgId:"+msgId+":handel Ack Message success");
            quecMonitorModel.callback.onSuccess();
          }
        }

      }
    }
  }

  public class TimeoutRunnable implements Runnable {

    private QuecMonitorModel model;

    public TimeoutRunnable(QuecMonitorModel queMonitorModel) {
      this.model = queMonitorModel;
    }

    @Override
    public void run() {
      if (model != null) {
        // Removing the entry here stops a late ack from invoking the callback a second time.
        monitorModelMap.remove(getKey(model.channelId, model.msgId));
        if (model.callback != null) {
          QLog.e(TAG, "channelId:"+model.channelId+" msgId:"+model.msgId+":handel Ack Message fail");
          this.model.callback.onFail(new QuecResult<>(false, WriteFunction.EMPTY_DATA, -1,
              model.channelId+"send dps timeout failure"));
        }
      }
    }
  }

}
