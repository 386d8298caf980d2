package app.callback;

import android.content.Context;

import java.util.ArrayList;

import pelbero.tag.Gen2Parameters;

/**
 * Most send methods take topic, qos, retained and msgId in that order, with retained passed as an
 * int, not a boolean.
 */
public interface RfidReaderApi {
    boolean publish(String topic, int qos, int retained, int msgId, String payload, String clientId);
    boolean authenticate(String user, String pass);
    boolean scheduleMessage(String topic, int qos, int retained, int msgId, String payload);
    boolean queueMessage(String topic, int qos, int retained, int msgId, String payload);
    boolean isSubscribed(String topic);
    boolean isConnected();
    boolean isReady();
    boolean isRunning();
    boolean free();
    boolean hasPendingWork();
    boolean checkRange(int a, int b);
    boolean sendAck(int msgId, int qos, int retained, String topic);
    /**
     * sendWithRetry and sendWithOptions take retries and timeoutMs in opposite positions; check
     * argument order when calling either.
     */
    boolean sendWithRetry(String topic, int qos, int retained, int msgId, String payload, int retries, int delayMs, int timeoutMs, String correlationId);
    boolean sendWithOptions(String topic, int qos, int retained, int msgId, String payload, int timeoutMs, int retries, int ttlSec, String correlationId);
    String buildMessage(String topic, int qos, int retained, int msgId, String payload, int ttlSec, int timestamp, int pid);
    String formatRequest(String topic, int qos, int retained, int msgId);
    void register(InventoryCallback cb);
    void addListener(StateListener l);
    ConnectionState2 getSettings();
    Gen2Parameters getStatus();
    boolean updateStatus(Gen2Parameters params);
    String formatTopics(ArrayList topics, int limit);
    boolean isIdle();
    boolean isSupported(int feature);
    boolean checkPermission(Context ctx);
    int getMaxRetries();
}
