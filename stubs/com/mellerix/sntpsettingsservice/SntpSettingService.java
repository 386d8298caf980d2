package com.mellerix.sntpsettingsservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the terminal vendor's SNTP setting service
 * (com.mellerix.sntpsettingsservice/.SntpSettingService, another app of the terminal, a system app).
 * It keeps the SNTP server, interval and state; while on, it asks the server for the time by SNTP
 * (UDP port 123) at once and then every interval (taken as minutes), sets the host's clock from the
 * answer and keeps the time of that success. Auto time and auto time zone are the host's global
 * settings; a clock that is set goes to the host's clock (SystemClock.setCurrentTimeMillis).
 * Answers: -2 true, -3 false, 0 an error told by getErrorMsg.
 */
public class SntpSettingService extends Service {
    private static final int TRUE = -2;
    private static final int FALSE = -3;
    private static final int ERROR = 0;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private boolean state;
    private String server = "";
    private int interval;
    private long successTime = -1;
    private String errorMsg = "";
    private ScheduledExecutorService syncer;
    private ScheduledFuture<?> sync;

    /** One SNTP request to the server; sets the clock from the server's transmit time. */
    private void syncOnce(String host) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            byte[] packet = new byte[48];
            packet[0] = 0x1B; // version 3, client
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(host), 123));
            DatagramPacket answer = new DatagramPacket(new byte[48], 48);
            socket.receive(answer);
            byte[] b = answer.getData();
            long seconds = 0;
            long fraction = 0;
            for (int i = 0; i < 4; i++) {
                seconds = (seconds << 8) | (b[40 + i] & 0xFF);
                fraction = (fraction << 8) | (b[44 + i] & 0xFF);
            }
            long time = (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
            SystemClock.setCurrentTimeMillis(time);
            synchronized (this) {
                successTime = time;
            }
        } catch (Exception e) {
            synchronized (this) {
                errorMsg = "SNTP server " + host + ": " + e;
            }
        }
    }

    private int answer(boolean value) {
        return value ? TRUE : FALSE;
    }

    private final ISntpSettingsAPI.Stub binder = new ISntpSettingsAPI.Stub() {
        @Override
        public boolean getSntpState() {
            synchronized (SntpSettingService.this) {
                return state;
            }
        }

        @Override
        public String getServerNm() {
            synchronized (SntpSettingService.this) {
                return server;
            }
        }

        @Override
        public int getIntervalTime() {
            synchronized (SntpSettingService.this) {
                return interval;
            }
        }

        @Override
        public long getSntpSuccessTime() {
            synchronized (SntpSettingService.this) {
                return successTime;
            }
        }

        @Override
        public int setAutoTimeOnOff(boolean flag) {
            Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME, flag ? 1 : 0);
            return answer(Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1);
        }

        @Override
        public int startSntpSync(String name, int minutes) {
            synchronized (SntpSettingService.this) {
                if (name == null || name.trim().isEmpty() || minutes < 1) {
                    errorMsg = "A server name and an interval of 1 minute or more are needed.";
                    return ERROR;
                }
                if (sync != null) {
                    sync.cancel(false);
                }
                if (syncer == null) {
                    syncer = Executors.newSingleThreadScheduledExecutor(r -> {
                        Thread t = new Thread(r, "SntpSettingService");
                        t.setDaemon(true);
                        return t;
                    });
                }
                state = true;
                server = name;
                interval = minutes;
                sync = syncer.scheduleWithFixedDelay(() -> syncOnce(name), 0, minutes, TimeUnit.MINUTES);
                return TRUE;
            }
        }

        @Override
        public int stopSntpSync() {
            synchronized (SntpSettingService.this) {
                if (sync != null) {
                    sync.cancel(false);
                    sync = null;
                }
                state = false;
                return TRUE;
            }
        }

        @Override
        public int setAutoTime(int autoTime) {
            return answer(Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME, autoTime));
        }

        @Override
        public int setAutoTimeZone(int autoTimeZone) {
            return answer(Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME_ZONE, autoTimeZone));
        }

        @Override
        public int setCurrentTimeMillis(long time) {
            return answer(SystemClock.setCurrentTimeMillis(time));
        }

        @Override
        public String getErrorMsg() {
            synchronized (SntpSettingService.this) {
                return errorMsg;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (syncer != null) {
            syncer.shutdownNow();
        }
    }
}
