/*
 * Manages MQTT broker connections for form scripts. connect reads a token stream and builds a
 * HiveMQ client for MQTT 3.1.1 or 5. It connects with a bounded wait, stores the client in a
 * static map under a new integer id and writes that id to a script variable. publish, subscribe,
 * unsubscribe and disconnect each read that id first and look the client up in the same map.
 * Incoming messages reach onMqtt3Message or onMqtt5Message through the consumer objects, and
 * dispatchMessage passes them to every showing form. Each command ends by setting or clearing the
 * error state in the caller's TempVars.
 */
package app.mqtt.listener;

import android.util.Log;

import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.MqttVersion;
import com.hivemq.client.mqtt.MqttWebSocketConfig;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3BlockingClient;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3Connect;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;
import com.hivemq.client.mqtt.mqtt5.Mqtt5BlockingClient;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5Connect;
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAck;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.unsuback.Mqtt5UnsubAck;
import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.CommandHandlers;
import com.milerel.kclientlibv60.RequestData;
import com.milerel.kclientlibv60.TempVars;
import com.milerel.kclientlibv60.TokenReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.StringArrayHolder;

public abstract class MqttConnections {

    /**
     * Ids come from incrementAndGet, so the first connection gets 1001 and the next 1002. A
     * connect that fails still uses up its id.
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(1000);

    /**
     * Maps an Integer connection id to its connected MqttClient. Entries are added only after a
     * successful connect and removed only by disconnectClient.
     */
    private static ConcurrentHashMap clients = new ConcurrentHashMap<>();

    public static void onMqtt5Message(int connectionId, String idVariable, String topicVariable, String payloadVariable, Mqtt5Publish publish) {

        final String topic = publish.getTopic().toString();
        // Decodes the payload with the platform default charset, while the MQTT 3 path goes
        // through CUtil.bytesToString.
        final String payload = new String(publish.getPayloadAsBytes());

        Log.d("KALIPSO", "Received message on topic: " + topic + " with payload: " + payload);

        dispatchMessage(connectionId, topic, payload, idVariable, topicVariable, payloadVariable);

    }

    public static void onMqtt3Message(int connectionId, String idVariable, String topicVariable, String payloadVariable, Mqtt3Publish mqtt3Publish) {

        final String topic = mqtt3Publish.getTopic().toString();
        final String payload = CUtil.bytesToString(mqtt3Publish.getPayloadAsBytes());

        Log.d("KALIPSO", "Received message on topic: " + topic + " with payload: " + payload);

        dispatchMessage(connectionId, topic, payload, idVariable, topicVariable, payloadVariable);

    }

    /**
     * Loops until the map is empty and takes a fresh iterator on each pass, because the previous
     * key has just been removed. forceRemove makes each pass drop its key even when the disconnect
     * throws, so the loop can end. Exceptions from walking the map are swallowed.
     */
    public static void disconnectAll() {
        try {
            while(!MqttConnections.clients.isEmpty()) {
                Iterator iterator = MqttConnections.clients.keySet().iterator();
                if(iterator.hasNext()) {
                    MqttConnections.disconnectClient((Integer) iterator.next(), true);
                }
            }
        } catch(Exception ignore) {
        }
    }

    /**
     * Casts the client to the MQTT 3 or MQTT 5 blocking interface according to its configured
     * version. Returns the exception text on failure, or an empty string on success. The map entry
     * is dropped on success, but on failure only when forceRemove is set, so a failed scripted
     * disconnect leaves the id registered for another try. An id with no client returns an empty
     * string and its key is removed.
     */
    private static String disconnectClient(Integer connectionId, boolean forceRemove) {

        String errorMessage = "";

        try {

            final MqttClient client = MqttConnections.getClient(connectionId);
            if(client != null) {
                if(client.getConfig().getMqttVersion() == MqttVersion.MQTT_3_1_1) {
                    ((Mqtt3BlockingClient)client).disconnect();
                } else {
                    ((Mqtt5BlockingClient)client).disconnect();
                }
            }

        } catch (Exception e) {
            errorMessage = CUtil.exceptionToString(e);
        }

        if(forceRemove || errorMessage.isEmpty()) {
            MqttConnections.clients.remove(connectionId);
        }

        return errorMessage;

    }

    private static MqttClient getClient(Integer connectionId) {
        return (MqttClient) MqttConnections.clients.get(connectionId);
    }

    /**
     * Reads the connect arguments, then builds and connects a client. It attaches the message
     * consumer, registers the client and stores its id in the target variable. Any failure while
     * building or connecting sets the error state and registers nothing; success clears the error
     * state.
     */
    public static void connect(CMyFormDlg formDlg, RequestData itemDef, TempVars tempVars) {

        final int connectionId = MqttConnections.connectionCounter.incrementAndGet();

        final TokenReader tokenReader = new TokenReader(formDlg.parseContext, itemDef, tempVars);

        // Each next call consumes one argument of the script command in a fixed order, so
        // reordering these reads would shift every later value.
        final String safeTargetVariable = tokenReader.nextRawMarked();

        final int brokerProtocol = tokenReader.nextInt();

        final String brokerProtocolVersion = tokenReader.nextEscapedToken();

        final String brokerHostname = tokenReader.nextEscapedToken();

        int brokerPort = tokenReader.nextInt();

        final int brokerConnectTimeout = tokenReader.nextInt();

        final String brokerUsername = tokenReader.nextEscapedToken();

        // The password is evaluated as an expression against tempVars rather than read as an
        // escaped literal, and plainToken then receives the computed value.
        final String brokerPassword = formDlg.CalculaExpressaoStr(CUtil.decodeExpression(tokenReader.nextToken(), CDadosCarregados.expressionMarker, true), tempVars);

        tokenReader.plainToken(brokerPassword);

        final String brokerClientId = tokenReader.nextEscapedToken();

        // Only the value 1 requests a clean session (MQTT 3) or clean start (MQTT 5); any other
        // number asks the broker to keep the session.
        final boolean brokerSessionClean = tokenReader.nextInt() == 1;

        final String brokerWebSocketServerPath = tokenReader.nextEscapedToken();

        final String brokerWebSocketServerQueryString = tokenReader.nextEscapedToken();

        final String brokerWebSocketServerHttpHeaders = tokenReader.nextEscapedToken();

        final String idVariable = tokenReader.nextRawMarked();

        final String topicVariable = tokenReader.nextRawMarked();

        final String payloadVariable = tokenReader.nextRawMarked();

        // Default port per transport: 4 = secure WebSocket, 3 = WebSocket, 2 = TLS, otherwise plain TCP
        if(brokerPort == 0) {
            brokerPort = brokerProtocol == 4 ? 443 : (brokerProtocol == 3 ? 80 : (brokerProtocol == 2 ? 8883 : 1883));
        }

        // An empty client id is replaced with a random UUID, so the broker always receives a
        // non-empty identifier.
        final String clientIdentifier = brokerClientId.length() == 0 ? CUtil.randomUuid() : brokerClientId;

        try {

            final var clientBuilder =
                    MqttClient.builder()
                            .identifier(clientIdentifier)
                            .serverHost(brokerHostname)
                            .serverPort(brokerPort);

            // Protocols 3 and 4 run over WebSocket. A custom config is built only when a path,
            // query string or header block was given; otherwise the library defaults apply.
            if(brokerProtocol == 4 || brokerProtocol == 3) {
                if(brokerWebSocketServerPath.length() > 0 || brokerWebSocketServerQueryString.length() > 0 || brokerWebSocketServerHttpHeaders.length() > 0) {
                    final var webSocketConfigBuilder = MqttWebSocketConfig.builder();
                    if(brokerWebSocketServerPath.length() > 0) {
                        // The path is supplied without its leading slash, so mqtt becomes /mqtt.
                        webSocketConfigBuilder.serverPath("/" + brokerWebSocketServerPath);
                    }
                    if(brokerWebSocketServerQueryString.length() > 0) {
                        webSocketConfigBuilder.queryString(brokerWebSocketServerQueryString);
                    }
                    if(brokerWebSocketServerHttpHeaders.length() > 0) {
                        HashMap<String, String> httpHeaders = new HashMap<>();
                        // Headers arrive as CRLF-separated lines. Text before the colon becomes
                        // the name and text after it the value, both trimmed, so "X-Key: abc" maps
                        // X-Key to abc. A repeated name keeps the value from its last line.
                        String[] headers = brokerWebSocketServerHttpHeaders.split("\r\n");
                        for(String header : headers) {
                            httpHeaders.put(CUtil.substringBefore(header, ":").trim(), CUtil.substringAfterChar(header, ":").trim());
                        }
                        webSocketConfigBuilder.httpHeaders(httpHeaders);
                    }
                    clientBuilder.webSocketConfig(webSocketConfigBuilder.build());
                } else {
                    clientBuilder.webSocketWithDefaultConfig();
                }
            }

            // Protocols 2 and 4 add TLS, so protocol 4 is WebSocket over TLS.
            if(brokerProtocol == 4 || brokerProtocol == 2) {
                clientBuilder.sslWithDefaultConfig();
            }

            // The library reconnects on its own after a dropped connection, and the client stays
            // in the map in the meantime.
            clientBuilder.automaticReconnectWithDefaultConfig();

            // A timeout of 0 or less falls back to 20000 ms. The same value bounds the socket
            // connect, the MQTT CONNECT handshake and the wait on the future below.
            int connectTimeoutMillis = brokerConnectTimeout > 0 ? brokerConnectTimeout : 20000;

            clientBuilder
                    .transportConfig()
                    .socketConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                    .mqttConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                    .applyTransportConfig();

            // Only the exact text 3.1.1 selects MQTT 3; any other version text, including an empty
            // one, builds an MQTT 5 client.
            if(brokerProtocolVersion.equals("3.1.1")) {

                final Mqtt3BlockingClient client = clientBuilder.useMqttVersion3().buildBlocking();

                var connectMessageBuilder = Mqtt3Connect.builder().cleanSession(brokerSessionClean);

                // Credentials are sent when either the username or the password is non-empty.
                if(brokerUsername.length() > 0 || brokerPassword.length() > 0) {
                    connectMessageBuilder = connectMessageBuilder.simpleAuth()
                            .username(brokerUsername)
                            .password(CUtil.toByteArray(brokerPassword))
                            .applySimpleAuth();
                }

                final Mqtt3ConnAck connectResult;
                // The blocking connect runs on a one-thread executor so the caller waits at most
                // connectTimeoutMillis. On a timeout the task is also cancelled. On a timeout or
                // any other failure, the executor is shut down and the half-open client is
                // disconnected, ignoring any error. The exception is then rethrown to the outer
                // catch, which reports it.
                if(connectTimeoutMillis > 0) {
                    final ExecutorService executor = Executors.newSingleThreadExecutor();
                    final var finalConnectMessageBuilder = connectMessageBuilder;
                    final Future<Mqtt3ConnAck> future = executor.submit(() -> client.connect(finalConnectMessageBuilder.build()));
                    try {
                        connectResult = future.get(connectTimeoutMillis, TimeUnit.MILLISECONDS);
                        executor.shutdown();
                    } catch (TimeoutException e) {
                        future.cancel(true);
                        executor.shutdown();
                        try {
                            client.disconnect();
                        } catch (Exception ignore) {
                        }
                        throw e;
                    } catch (Exception ex) {
                        executor.shutdown();
                        try {
                            client.disconnect();
                        } catch (Exception ignore) {
                        }
                        throw ex;
                    }
                } else {
                    connectResult = client.connect(connectMessageBuilder.build());
                }

                // A CONNACK with an error return code is turned into an exception, so it takes the
                // same failure path as a thrown error.
                if(connectResult.getReturnCode().isError()) {
                    throw new Exception("Connection was not successful: " + connectResult.getReturnCode());
                }

                // The consumer is attached before the client is registered and its id is handed
                // out. With filter ALL it receives every incoming publish on this client, not only
                // subscribed ones.
                client.toAsync().publishes(
                        MqttGlobalPublishFilter.ALL,
                        new Mqtt3PublishConsumer(connectionId, idVariable, topicVariable, payloadVariable)
                );

                // Only at this point, after an accepted CONNACK, can the other commands find the
                // client.
                registerClient(connectionId, client);

                // The new id is written as a decimal string into the target variable; later
                // commands take it back as their first argument.
                formDlg.SetTarget(safeTargetVariable, CUtil.intToString(connectionId), true, false, tempVars);

            } else {

                final Mqtt5BlockingClient client = clientBuilder.useMqttVersion5().buildBlocking();

                var connectMessageBuilder =
                        Mqtt5Connect.builder()
                                .cleanStart(brokerSessionClean)
                                .sessionExpiryInterval(4294967295L);

                if(brokerUsername.length() > 0 || brokerPassword.length() > 0) {
                    connectMessageBuilder = connectMessageBuilder.simpleAuth()
                            .username(brokerUsername)
                            .password(CUtil.toByteArray(brokerPassword))
                            .applySimpleAuth();
                }

                final Mqtt5ConnAck connectResult;
                if(connectTimeoutMillis > 0) {
                    final ExecutorService executor = Executors.newSingleThreadExecutor();
                    final var finalConnectMessageBuilder = connectMessageBuilder;
                    final Future<Mqtt5ConnAck> future = executor.submit(() -> client.connect(finalConnectMessageBuilder.build()));
                    try {
                        connectResult = future.get(connectTimeoutMillis, TimeUnit.MILLISECONDS);
                        executor.shutdown();
                    } catch (TimeoutException e) {
                        future.cancel(true);
                        executor.shutdown();
                        try {
                            client.disconnect();
                        } catch (Exception ignore) {
                        }
                        throw e;
                    } catch (Exception ex) {
                        executor.shutdown();
                        try {
                            client.disconnect();
                        } catch (Exception ignore) {
                        }
                        throw ex;
                    }
                } else {
                    connectResult = client.connect(connectMessageBuilder.build());
                }

                // An error reason code becomes an exception and is reported through the outer
                // catch.
                if(connectResult.getReasonCode().isError()) {
                    throw new Exception("Connection was not successful: " + connectResult.getReasonString());
                }

                // Unlike the MQTT 3 branch, the consumer here receives only publishes that match
                // this client's subscriptions (filter SUBSCRIBED).
                client.toAsync().publishes(
                        MqttGlobalPublishFilter.SUBSCRIBED,
                        new Mqtt5PublishConsumer(connectionId, idVariable, topicVariable, payloadVariable)
                );

                registerClient(connectionId, client);

                formDlg.SetTarget(safeTargetVariable, CUtil.intToString(connectionId), true, false, tempVars);

            }

        } catch (Exception e) {
            // Any failure ends here with the error state set; clearErrorState below runs only on
            // success.
            CDadosCarregados.setErrorState(tempVars, -703, "Unable to connect to MQTT server!\r\n" + CUtil.exceptionToString(e), "1.3125", itemDef.type);
            return;
        }

        CDadosCarregados.clearErrorState(tempVars);
    }

    /**
     * Reports Connection not found for an unregistered id. Otherwise it disconnects without forced
     * removal, so a failing disconnect is reported and the id remains usable.
     */
    public static void disconnect(CMyFormDlg formDlg, RequestData itemDef, TempVars tempVars) {

        final TokenReader tokenReader = new TokenReader(formDlg.parseContext, itemDef, tempVars);

        final int connectionId = tokenReader.nextInt();

        final MqttClient client = MqttConnections.getClient(connectionId);

        if(client == null) {
            CDadosCarregados.setErrorState(tempVars, -703, "Connection not found!", "1.3127", itemDef.type);
            return;
        }

        final String errorMessage = MqttConnections.disconnectClient(connectionId, false);
        if(!errorMessage.isEmpty()) {
            CDadosCarregados.setErrorState(tempVars, -703, "Unable to disconnect!\r\n" + errorMessage, "1.3128", itemDef.type);
            return;
        }

        CDadosCarregados.clearErrorState(tempVars);
    }

    /**
     * Reads arguments in order: id, topic, encoded flag, payload, QoS and retain flag. Each flag
     * is true only for the exact text 1.
     */
    public static void publish(CMyFormDlg formDlg, RequestData itemDef, TempVars tempVars) {

        final TokenReader tokenReader = new TokenReader(formDlg.parseContext, itemDef, tempVars);

        final int connectionId = tokenReader.nextInt();

        final String topic = tokenReader.nextEscapedToken();

        boolean payloadEncoded = tokenReader.nextDecodedToken().equals("1");

        String payload = tokenReader.nextEscapedToken();
        if(payloadEncoded) {
            // When the encoded flag is set, control tags in the payload are expanded before it is
            // converted to bytes.
            payload = CUtil.expandControlTags(payload);
        }

        final int publishQos = tokenReader.nextInt();

        boolean payloadRetain = tokenReader.nextDecodedToken().equals("1");

        // 0 maps to at most once and 2 to exactly once; every other number, such as 1 or 7, falls
        // back to at least once.
        final MqttQos qos = publishQos == 0 ? MqttQos.AT_MOST_ONCE : (publishQos == 2 ? MqttQos.EXACTLY_ONCE : MqttQos.AT_LEAST_ONCE);

        final MqttClient client = MqttConnections.getClient(connectionId);

        if(client == null) {
            CDadosCarregados.setErrorState(tempVars, -703, "Connection not found!", "1.3129", itemDef.type);
            return;
        }

        try {
            // The version in the client config decides which blocking interface to cast to. The
            // send call blocks the calling thread, and any exception it throws becomes the error
            // state.
            if(client.getConfig().getMqttVersion() == MqttVersion.MQTT_3_1_1) {
                ((Mqtt3BlockingClient)client).publishWith()
                        .topic(topic)
                        .qos(qos)
                        .retain(payloadRetain)
                        .payload(CUtil.toByteArray(payload))
                        .send();
            } else {
                ((Mqtt5BlockingClient)client).publishWith()
                        .topic(topic)
                        .qos(qos)
                        .retain(payloadRetain)
                        .payload(CUtil.toByteArray(payload))
                        .send();
            }
        } catch (Exception e) {
            CDadosCarregados.setErrorState(tempVars, -703, "Unable to publish message!\r\n" + CUtil.exceptionToString(e), "1.3130", itemDef.type);
            return;
        }

        CDadosCarregados.clearErrorState(tempVars);
    }

    /**
     * Subscribes a topic filter at a QoS mapped the same way as in publish. For MQTT 5 clients,
     * messages matching the filter then reach dispatchMessage through the consumer attached at
     * connect.
     */
    public static void subscribe(CMyFormDlg formDlg, RequestData itemDef, TempVars tempVars) {

        final TokenReader tokenReader = new TokenReader(formDlg.parseContext, itemDef, tempVars);

        final int connectionId = tokenReader.nextInt();

        final String topic = tokenReader.nextEscapedToken();

        final int topicQos = tokenReader.nextInt();

        final MqttQos qos = topicQos == 0 ? MqttQos.AT_MOST_ONCE : (topicQos == 2 ? MqttQos.EXACTLY_ONCE : MqttQos.AT_LEAST_ONCE);

        final MqttClient client = MqttConnections.getClient(connectionId);

        if(client == null) {
            CDadosCarregados.setErrorState(tempVars, -703, "Connection not found!", "1.3131", itemDef.type);
            return;
        }

        try {
            if(client.getConfig().getMqttVersion() == MqttVersion.MQTT_3_1_1) {
                Mqtt3SubAck subAck = ((Mqtt3BlockingClient)client).subscribeWith().topicFilter(topic).qos(qos).send();
            } else {
                Mqtt5SubAck subAck = ((Mqtt5BlockingClient)client).subscribeWith().topicFilter(topic).qos(qos).send();
            }
        } catch (Exception e) {
            CDadosCarregados.setErrorState(tempVars, -703, "Unable to subscribe topic!\r\n" + CUtil.exceptionToString(e), "1.3132", itemDef.type);
            return;
        }

        CDadosCarregados.clearErrorState(tempVars);
    }

    /**
     * Takes only the id and the topic filter. An exception from the blocking unsubscribe call is
     * reported through the error state.
     */
    public static void unsubscribe(CMyFormDlg formDlg, RequestData itemDef, TempVars tempVars) {

        final TokenReader tokenReader = new TokenReader(formDlg.parseContext, itemDef, tempVars);

        final int connectionId = tokenReader.nextInt();

        final String topic = tokenReader.nextEscapedToken();

        final MqttClient client = MqttConnections.getClient(connectionId);

        if(client == null) {
            CDadosCarregados.setErrorState(tempVars, -703, "Connection not found!", "1.3133", itemDef.type);
            return;
        }

        try {
            if(client.getConfig().getMqttVersion() == MqttVersion.MQTT_3_1_1) {
                ((Mqtt3BlockingClient)client).unsubscribeWith().topicFilter(topic).send();
            } else {
                Mqtt5UnsubAck unsubAck = ((Mqtt5BlockingClient)client).unsubscribeWith().topicFilter(topic).send();
            }
        } catch (Exception e) {
            CDadosCarregados.setErrorState(tempVars, -703, "Unable to unsubscribe topic!\r\n" + CUtil.exceptionToString(e), "1.3134", itemDef.type);
            return;
        }

        CDadosCarregados.clearErrorState(tempVars);
    }

    /**
     * Walks the form list from topForm along nextForm and skips forms that are not showing; with
     * no showing form the message is dropped. Each showing form gets a fresh TempVars holding the
     * project variables for its sub-project prefix and blanked local slots. The connection id,
     * topic and payload are then written into the named variables, and the form's handler is
     * started in the background with those variables.
     */
    static void dispatchMessage(int connectionId, String topic, String payload, String idVariable, String topicVariable, String payloadVariable) {
        for (CMyFormDlg cMyFormDlg = CDadosCarregados.topForm; cMyFormDlg != null; cMyFormDlg = cMyFormDlg.nextForm) {
            if(cMyFormDlg.isShowing) {

                TempVars localTempVars = new TempVars();

                localTempVars.errorState = null;
                localTempVars.subProjectPrefix = cMyFormDlg.subProjectPrefix;

                // The holders act as out-parameters: fillLibraryInfo fills them, and their arrays
                // become the project variables of the new TempVars.
                StringArrayHolder holder1 = new StringArrayHolder(null);
                BooleanArrayHolder holder2 = new BooleanArrayHolder(null);
                CDadosCarregados.fillLibraryInfo(cMyFormDlg.subProjectPrefix, holder1, holder2);

                localTempVars.variaveisProject = holder1.values;
                localTempVars.variaveisStringProject = holder2.flags;

                // Every one of the first 100 local slots starts as an empty string with its flag
                // set to true before the message values are written.
                for (int i = 0 ; i < 100; i++) {
                    localTempVars.m_variaveis[i] = "";
                    localTempVars.m_variaveisString[i] = true;
                }

                cMyFormDlg.SetTarget(idVariable, CUtil.intToString(connectionId), true, false, localTempVars);
                cMyFormDlg.SetTarget(topicVariable, topic, true, true, localTempVars);
                cMyFormDlg.SetTarget(payloadVariable, payload, true, true, localTempVars);

                // Runs on the thread that delivered the message and passes the form id, fixed
                // arguments and the prepared variables to the background handler.
                new CommandHandlers(cMyFormDlg.handler, cMyFormDlg).runInBackgroundWithVars(cMyFormDlg.formId, -2, "S_(22)", localTempVars);

            }

        }

    }

    /**
     * Called only after a successful connect. Ids are never reused, because the counter only
     * grows.
     */
    private static void registerClient(Integer connectionId, MqttClient client) {
        MqttConnections.clients.put(connectionId, client);
    }

}
