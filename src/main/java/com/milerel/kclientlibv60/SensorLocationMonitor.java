/*
 * Streams readings from Android motion, environment, step-counter and location sources, and from
 * Play services activity recognition, into named fields of an app form, then fires that form's
 * event for the source. Each start method stops its earlier registration, stores the target field
 * names, registers this object as a listener and returns "" on success or a message on failure.
 * The matching stop method undoes the registration and returns "" when nothing was registered.
 * Sensor callbacks arrive in onSensorChanged, which picks the branch by comparing the event's
 * Sensor with the stored fields, optionally averages or throttles, writes values with SetTarget
 * and fires the event named "A_(n)", where n is the code from sensorKindFromCode. Location
 * callbacks and activity broadcasts follow the same write-then-fire path.
 */
package com.milerel.kclientlibv60;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import androidx.core.content.ContextCompat;

/**
 * Location permission is checked by hand in startLocation before requestLocationUpdates is called,
 * and a SecurityException from that call is still caught and returned as text.
 */
@SuppressLint("MissingPermission")
public class SensorLocationMonitor implements SensorEventListener, LocationListener {

    /**
     * The order of the constants after UNDEFINED matches the numeric codes 1 to 12 in
     * sensorKindFromCode, and each code is also the number in the "A_(n)" event name fired for
     * that source.
     */
    public enum SensorKind {
        UNDEFINED,
        Accelerometer,
        Gyroscope,
        Magnetic,
        Orientation,
        Proximity,
        AmbientTemperature,
        Light,
        AtmosphericPressure,
        RelativeHumidity,
        Activity,
        Pedometer,
        Location
    }

    /**
     * Shared by every sensor kind; the first start call that finds it null fetches it from its
     * context, and later calls reuse it. Stop methods return "" at once while it is still null.
     */
    private SensorManager sensorManager=null;

    /**
     * Non-null only while the accelerometer is registered; onSensorChanged matches events to this
     * branch by reference equality with this field, so setting it to null in stopAccelerometer
     * also ends matching.
     */
    private Sensor accelSensor=null;
    /**
     * Once a start method runs this holds microseconds (intervalMs * 1000). That value is passed
     * to registerListener and compared against timestamps in microseconds.
     */
    private int accelIntervalUs=3;
    /**
     * Names of the form fields that receive the raw X, Y and Z values; they are passed unchanged
     * to SetTarget.
     */
    private String accelXTarget=null;
    private String accelYTarget=null;
    private String accelZTarget=null;
    /**
     * Names of the form fields that receive the readings minus the filtered gravity estimate, per
     * axis.
     */
    private String accelDxTarget=null;
    private String accelDyTarget=null;
    private String accelDzTarget=null;
    /**
     * Low-pass gravity estimate per axis, reset to zeros by startAccelerometer and updated on
     * every accelerometer event, in both averaging and raw modes.
     */
    private double[] gravity=null;
    /**
     * Weight kept from the previous gravity estimate in each update; 0.8 keeps 80 percent of the
     * old value and takes 20 percent of the new sample.
     */
    private double filterAlpha=0.8;
    /**
     * When true, samples are summed and a mean is written only when the throttle in
     * onSensorChanged lets an emit through; when false every event is written.
     */
    private boolean accelAverage=false;
    /**
     * Timestamp in microseconds of the last emit while averaging; startAccelerometer resets it to
     * 0.
     */
    private long accelLastEmitTime=0;
    /**
     * Running sums of raw samples since the last emit; only read while accelSampleCount is above
     * zero.
     */
    private double accelSumX=0;
    private double accelSumY=0;
    private double accelSumZ=0;
    /**
     * Running sums of gravity-removed samples, built alongside the raw sums from the same events.
     */
    private double accelSumDx=0;
    private double accelSumDy=0;
    private double accelSumDz=0;
    /**
     * Held as a double so the divisions that form the means are floating point; 0 marks that the
     * next sample starts a new batch.
     */
    private double accelSampleCount=0;
    /**
     * Timestamp in microseconds of the previous accelerometer sample, or -1 right after a start so
     * the first sample takes the half-interval test in onSensorChanged.
     */
    private long accelLastTimestamp=0;

    /**
     * Gyroscope state follows the accelerometer pattern without a gravity filter: sums, a sample
     * count and a -1 start sentinel drive averaging.
     */
    private Sensor gyroSensor=null;
    /**
     * Holds intervalMs * 1000 once startGyroscope runs, compared against microsecond timestamps in
     * onSensorChanged.
     */
    private int gyroIntervalUs=3;
    private String gyroXTarget=null;
    private String gyroYTarget=null;
    private String gyroZTarget=null;
    /**
     * Selects averaged output over the throttled window, as for the accelerometer.
     */
    private boolean gyroAverage=false;
    private long gyroLastEmitTime=0;
    private double gyroSumX=0;
    private double gyroSumY=0;
    private double gyroSumZ=0;
    /**
     * Double count for floating division; reset to 0 after each emit and when no form is found.
     */
    private double gyroSampleCount=0;
    private long gyroLastTimestamp=0;

    /**
     * Magnetic state has no sums: with averaging on, only the throttle applies and the current
     * sample is written when an emit is allowed.
     */
    private Sensor magneticSensor=null;
    private int magneticIntervalUs=3;
    private String magneticXTarget=null;
    private String magneticYTarget=null;
    private String magneticZTarget=null;
    private boolean magneticAverage=false;
    private long magneticLastEmitTime=0;
    private long magneticLastTimestamp=0;

    /**
     * Orientation keeps the same throttle-only state as the magnetic sensor; its averaging flag
     * also does not average.
     */
    private Sensor orientationSensor=null;
    private int orientationIntervalUs=3;
    private String orientationPitchTarget=null;
    private String orientationRollTarget=null;
    private String orientationAzimuthTarget=null;
    private boolean orientationAverage=false;
    private long orientationLastEmitTime=0;
    private long orientationLastTimestamp=0;

    /**
     * Proximity and the four single-value sensors below each keep only a Sensor, an interval in
     * microseconds and one target name; every event is written with no throttling.
     */
    private Sensor proximitySensor=null;
    private int proximityIntervalUs=3;
    private String proximityTarget=null;

    private Sensor ambientTempSensor=null;
    private int ambientTempIntervalUs=3;
    private String ambientTempTarget=null;

    private Sensor lightSensor=null;
    private int lightIntervalUs=3;
    private String lightTarget=null;

    private Sensor pressureSensor=null;
    private int pressureIntervalUs=3;
    private String pressureTarget=null;

    private Sensor humiditySensor=null;
    private int humidityIntervalUs=3;
    private String humidityTarget=null;

    private Sensor stepCounterSensor=null;
    private int activityIntervalMs=1000;
    /**
     * Form field that gets the code string for the detected activity, set by
     * startActivityRecognition.
     */
    private String activityTarget=null;
    /**
     * Form field that gets the confidence of the most probable activity, written as an integer
     * string.
     */
    private String confidenceTarget=null;
    /**
     * Tracks whether activityReceiver is registered on the project context, so
     * stopActivityRecognition unregisters it only once.
     */
    private boolean activityReceiverRegistered=false;
    /**
     * Broadcast intent handed to Play services for activity updates; stopActivityRecognition needs
     * this same object to remove the updates, then clears it.
     */
    PendingIntent activityPendingIntent=null;

    /**
     * Receives the broadcasts requested in startActivityRecognition, maps the most probable
     * activity to a code string and fires event "A_(10)".
     */
    private final BroadcastReceiver activityReceiver=new BroadcastReceiver()
    {
        public void onReceive(Context ct, Intent it)
        {
            it.getAction();
            // The form is looked up before the result is read, so a broadcast with no form still
            // reads the result but writes nothing.
            CMyFormDlg F=CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(10)", CMyFormDlg.ScanScope.TopestWithEvent);
            // Yields null when the intent carries no recognition result, in which case the
            // broadcast is ignored.
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(it);
            if (result != null)
            {
                DetectedActivity mostProbableActivity = result.getMostProbableActivity();
                // Results whose most probable type is ON_FOOT are skipped entirely; the form's
                // fields keep their earlier values.
                if(mostProbableActivity.getType() != DetectedActivity.ON_FOOT)
                {
                    int confidence = mostProbableActivity.getConfidence();
                    String sConfidence=CUtil.intToString(confidence);
                    // Stays "0" for any type not tested below, the same code UNKNOWN gets.
                    String sActivity="0";
                    int type= mostProbableActivity.getType();
                    // For example, a WALKING result with confidence 75 writes "4" to
                    // activityTarget and "75" to confidenceTarget.
                    if(type==DetectedActivity.IN_VEHICLE)
                        sActivity="6";
                    else if(type==DetectedActivity.ON_BICYCLE)
                        sActivity="7";
                    else if(type==DetectedActivity.RUNNING)
                        sActivity="5";
                    else if(type==DetectedActivity.STILL)
                        sActivity="1";
                    else if(type==DetectedActivity.TILTING)
                        sActivity="3";
                    else if(type==DetectedActivity.WALKING)
                        sActivity="4";
                    else if(type==DetectedActivity.UNKNOWN)
                        sActivity="0";
                    // With no form found the computed values are dropped and no event fires.
                    if(F!=null)
                    {
                        F.SetTarget(activityTarget, sActivity, true, false, null);
                        F.SetTarget(confidenceTarget, sConfidence, true, false, null);
                        // A new Handler() binds to the looper of the thread running onReceive; the
                        // event runs through it with form id, -2 and the event name.
                        CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
                        commandHandler.runInBackground(F.formId, -2, "A_(10)");
                    }
                }
            }
        }
    };

    /**
     * Non-null while the step counter is registered, matched by reference in onSensorChanged.
     */
    private Sensor pedometerSensor=null;
    private int pedometerIntervalUs=3;
    private String pedometerTarget=null;

    /**
     * Set only after requestLocationUpdates succeeds, so stopLocation calls removeUpdates only for
     * a live registration.
     */
    private LocationManager locationManager=null;
    /**
     * Criteria used for the current registration; kept for reference and cleared by stopLocation.
     */
    private Criteria locationCriteria=null;
    /**
     * Minimum time between location updates in milliseconds, passed straight to
     * requestLocationUpdates.
     */
    private long locationMinTime=0;
    /**
     * Location target names; onLocationChanged writes a field only when its name is non-null and
     * non-empty, and stopLocation sets all six to null.
     */
    private String longitudeTarget=null;
    private String latitudeTarget=null;
    private String altitudeTarget=null;
    private String speedTarget=null;
    private String bearingTarget=null;
    private String accuracyTarget=null;
    /**
     * Records whether startLocation started the foreground service for this registration.
     */
    private boolean locationForeground=false;

    /**
     * Maps the numeric codes 1 to 12 to the enum in declaration order; any other value, including
     * 0 and negatives, gives UNDEFINED. For example, 10 gives Activity and 13 gives UNDEFINED.
     */
    public static SensorKind sensorKindFromCode(int n) {
        if(n==1)
            return SensorKind.Accelerometer;
        if(n==2)
            return SensorKind.Gyroscope;
        if(n==3)
            return SensorKind.Magnetic;
        if(n==4)
            return SensorKind.Orientation;
        if(n==5)
            return SensorKind.Proximity;
        if(n==6)
            return SensorKind.AmbientTemperature;
        if(n==7)
            return SensorKind.Light;
        if(n==8)
            return SensorKind.AtmosphericPressure;
        if(n==9)
            return SensorKind.RelativeHumidity;
        if(n==10)
            return SensorKind.Activity;
        if(n==11)
            return SensorKind.Pedometer;
        if(n==12)
            return SensorKind.Location;
        return SensorKind.UNDEFINED;
    }

    /**
     * Registers the accelerometer at intervalMs and sets up the gravity filter and averaging
     * state. filter becomes the low-pass weight; average selects averaged output. Returns "" on
     * success or a message when no sensor manager or accelerometer is available or a call throws.
     */
    public String startAccelerometer(Context formContext, int intervalMs, boolean average, double filter, String accelXTarget, String accelYTarget, String accelZTarget, String accelDxTarget, String accelDyTarget, String accelDzTarget)
    {
        // Stop any previous registration first.
        stopAccelerometer();
        // Targets are stored before any check, so they stay set even when the method then returns
        // an error.
        this.accelXTarget = accelXTarget;
        this.accelYTarget = accelYTarget;
        this.accelZTarget = accelZTarget;
        this.accelDxTarget = accelDxTarget;
        this.accelDyTarget = accelDyTarget;
        this.accelDzTarget = accelDzTarget;
        // Values near 1 make the gravity estimate follow slowly; 0 makes it equal each sample,
        // which makes the D outputs zero.
        filterAlpha = filter;
        try
        {
            // Reuses a manager fetched by any earlier start call, whatever its context.
            if (sensorManager == null)
                sensorManager= (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);

            if(sensorManager == null)
                return "Unable to access sensor manager!";

            // Yields null on devices without this sensor type, which ends the start with a
            // message.
            accelSensor= sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if(accelSensor == null)
                return "Unable to access accelerometer sensor or no accelerometer sensor present!";
            // intervalMs must stay under about 2,147,483 for the int product to fit; for example
            // 50 ms becomes 50000 us.
            this.accelIntervalUs = intervalMs * 1000; // make microseconds
            accelAverage = average;
            accelLastEmitTime = 0;
            // -1 makes the first event take the half-interval branch of the throttle in
            // onSensorChanged.
            accelLastTimestamp = -1;
            // Starting at 0 makes the first event open a new batch instead of adding to old sums.
            accelSampleCount = 0;

            // The filter restarts from zero, so the first few D values carry most of gravity until
            // the estimate settles.
            gravity=new double[3];
            gravity[0] = 0;
            gravity[1] = 0;
            gravity[2] = 0;

            // The third argument is the sampling period in microseconds, a hint to the platform;
            // events may arrive faster or slower.
            sensorManager.registerListener(this, accelSensor, accelIntervalUs);
        }
        catch(Exception ex)
        {
            // Any exception from the calls above is turned into the returned message string;
            // registration state may be partly set.
            return CUtil.exceptionToString(ex);
        }

        return "";
    }

    /**
     * Requests Play services activity updates every intervalMs and registers activityReceiver for
     * the matching broadcast. Needs the ACTIVITY_RECOGNITION permission on API 29 and above and a
     * non-null shared Google API client after initGoogleApi. Returns "" on success or a message.
     */
    public String startActivityRecognition(CMyFormDlg F, int intervalMs, String activityTarget, String confidenceTarget) {
        stopActivityRecognition();
        this.activityTarget = activityTarget;
        this.confidenceTarget = confidenceTarget;
        try {
            // From API 29 activity recognition is a runtime permission; below that no check is
            // made here.
            if(Build.VERSION.SDK_INT >= 29 && !F.hasPermission(Manifest.permission.ACTIVITY_RECOGNITION))
                return "User did not give permission for activity recognition!";
            // Must run before the client check below, since it is what may set googleApiClient.
            CDadosCarregados.initGoogleApi(F);
            if(CDadosCarregados.googleApiClient == null)
                return "Unable to access activity API!";
            // The action is scoped by the package name, and the same string is used for the intent
            // and for the receiver's filter so they match.
            String actionName = F.getPackageName()+".ACTIVITY_RECOGNITION";
            Intent intent = new Intent(actionName);
            intent.setPackage(F.getPackageName());
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 13 and
            // replaces its extras; FLAG_MUTABLE lets Play services attach the recognition result
            // to the broadcast.
            activityPendingIntent = PendingIntent.getBroadcast(F, 13, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            this.activityIntervalMs = intervalMs;
            // Updates go to the PendingIntent, not to a callback, which is why a broadcast
            // receiver is registered next.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(CDadosCarregados.googleApiClient, intervalMs, activityPendingIntent);
            IntentFilter iFil = new IntentFilter();
            iFil.addAction(actionName);
            // Registered on the shared project context, not on F, and RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from within the app; the flag is set only after registration
            // succeeds.
            ContextCompat.registerReceiver(CDadosCarregados.m_projectContext, activityReceiver,iFil, Context.RECEIVER_NOT_EXPORTED);
            activityReceiverRegistered=true;
        } catch (Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the ambient temperature sensor at intervalMs for one target field; same return
     * convention and microsecond conversion as startAccelerometer.
     */
    public String startAmbientTemperature(Context formContext, int intervalMs, String amThermoTarget) {
        stopAmbientTemperature();
        ambientTempTarget = amThermoTarget;
        try {
            if (sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if (sensorManager == null)
                return "Unable to access sensor manager!";
            ambientTempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            if (ambientTempSensor == null)
                return "Unable to access ambient temperature sensor or no ambient temperature sensor present!";
            this.ambientTempIntervalUs = intervalMs * 1000; // make microseconds
            sensorManager.registerListener(this, ambientTempSensor, ambientTempIntervalUs);
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the pressure sensor at intervalMs for one target field; returns "" or a message.
     */
    public String startPressure(Context formContext, int intervalMs, String atmosPressTarget) {
        stopPressure();
        pressureTarget = atmosPressTarget;
        try{
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if(pressureSensor == null)
                return "Unable to access atmospheric pressure sensor or no atmospheric pressure sensor present!";
            this.pressureIntervalUs = intervalMs * 1000;
            sensorManager.registerListener(this, pressureSensor, pressureIntervalUs);
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the gyroscope at intervalMs with optional averaging into three target fields;
     * resets the throttle and batch state so a restart does not mix old sums into new output.
     */
    public String startGyroscope(Context formContext, int intervalMs, boolean average, String gyroXTarget, String gyroYTarget, String gyroZTarget) {
        stopGyroscope();
        this.gyroXTarget = gyroXTarget;
        this.gyroYTarget = gyroYTarget;
        this.gyroZTarget = gyroZTarget;
        try {
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if(gyroSensor == null)
                return "Unable to access gyroscope sensor or no gyroscope sensor present!";
            this.gyroIntervalUs = intervalMs * 1000;
            gyroAverage = average;
            gyroLastEmitTime = 0;
            // -1 sends the first gyroscope event through the half-interval test.
            gyroLastTimestamp = -1;
            gyroSampleCount = 0;

            sensorManager.registerListener(this, gyroSensor, gyroIntervalUs);
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the light sensor at intervalMs for one target field; returns "" or a message.
     */
    public String startLight(Context formContext, int intervalMs, String lightTarget) {
        stopLight();
        this.lightTarget = lightTarget;
        try{
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if(lightSensor == null)
                return "Unable to access light sensor or no light sensor present!";
            this.lightIntervalUs = intervalMs * 1000;
            sensorManager.registerListener(this, lightSensor, lightIntervalUs);
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Checks location permission, builds Criteria from the accuracy code and which targets are
     * non-empty, requests updates on the location worker's looper and, when foreground is true,
     * starts KLocationSensorService with the caption and message as notification text. All six
     * target strings must be non-null here, since each is compared with "" below; an empty string
     * means that value is not wanted. Returns "" or a message.
     */
    public String startLocation(CMyFormDlg F, int minIntervalMs, int accuracy, boolean foreground, String caption, String message,String longTarg,String latTarg,String altTarg,String speedTarg,String bearingTarg,String accTarg) {
        // Stopping first also stops any running foreground service, which is started again below
        // only if foreground is true.
        stopLocation(F);
        locationMinTime = minIntervalMs;
        longitudeTarget = longTarg;
        latitudeTarget = latTarg;
        altitudeTarget = altTarg;
        speedTarget = speedTarg;
        bearingTarget = bearingTarg;
        accuracyTarget = accTarg;
        locationForeground = foreground;
        try{
            if(Build.VERSION.SDK_INT >= 31)
            {
                // On API 31 and above a user may grant only approximate location, so lacking fine
                // location is not an error by itself.
                if(!(F.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && F.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)))
                {
                    // For example, with only coarse location granted, accuracy 1 fails while
                    // accuracy 2 continues with approximate fixes.
                    if(accuracy == 1 || ContextCompat.checkSelfPermission(F, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        return "User did not give permission to access location!";
                }
            }
            else if(!F.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
                return "User did not give permission to access location!";
            // On API 30 and below fine location is required in every case.
            LocationManager lc= (LocationManager) F.getSystemService(Context.LOCATION_SERVICE);
            if(lc == null)
                return "LOCATION_SERVICE service not found!";
            // Each block below sets a requirement only when its target is wanted; accuracy code 2
            // and 3 pick the named levels and any other value falls to the last branch.
            Criteria criteria=new Criteria();
            // When neither coordinate is wanted horizontal accuracy has no requirement, whatever
            // the accuracy code.
            if(longTarg.equals("") && latTarg.equals(""))
                criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
            else if(accuracy == 2)
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_COARSE);
            else if(accuracy ==3)
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_FINE);
            else
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            // Altitude is required only when an altitude target is given, and its accuracy then
            // follows the same code mapping as horizontal.
            if(altTarg.equals(""))
            {
                criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
                criteria.setAltitudeRequired(false);
            }
            else
            {
                criteria.setAltitudeRequired(true);
                if(accuracy == 2)
                    criteria.setVerticalAccuracy(Criteria.ACCURACY_COARSE);
                else if(accuracy ==3)
                    criteria.setVerticalAccuracy(Criteria.ACCURACY_FINE);
                else
                    criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            }
            if(speedTarg.equals(""))
            {
                criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
                criteria.setSpeedRequired(false);
            }
            else
            {
                criteria.setSpeedRequired(true);
                if(accuracy == 2)
                    criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
                else if(accuracy ==3)
                    criteria.setSpeedAccuracy(Criteria.ACCURACY_FINE);
                else
                    criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
            }
            if(bearingTarg.equals(""))
            {
                criteria.setBearingAccuracy(Criteria.NO_REQUIREMENT);
                criteria.setBearingRequired(false);
            }
            else
            {
                criteria.setBearingRequired(true);
                if(accuracy == 2)
                    criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
                else if(accuracy ==3)
                    criteria.setBearingAccuracy(Criteria.ACCURACY_FINE);
                else
                    criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
            }
            // Updates are delivered on the location worker's handler thread, so onLocationChanged
            // runs there and not on the caller's thread.
            Looper looper= CDadosCarregados.locationWorker.handlerThread.getLooper();
            // minTime is in milliseconds and the minimum distance is 0 meters, so only time limits
            // the update rate.
            lc.requestLocationUpdates(locationMinTime, 0, criteria, this, looper);// no minimum distance
            // Stored only after the request succeeded, so a failed start leaves no listener for
            // stopLocation to remove.
            locationManager = lc;
            locationCriteria = criteria;
            // The service receives the caption and message as the extras "NotificationTitle" and
            // "NotificationBody".
            if(foreground) {
                Intent intent = new Intent(F, KLocationSensorService.class);
                intent.putExtra("NotificationTitle", caption);
                intent.putExtra("NotificationBody", message);
                F.startService(intent);
            }
        }catch(SecurityException ex){
            return CUtil.exceptionToString(ex);
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the magnetic field sensor at intervalMs into three target fields; average only
     * turns on throttling, as the sums are not kept for this sensor.
     */
    public String startMagnetic(Context formContext, int intervalMs, boolean average, String magneticXTarget, String magneticYTarget, String magneticZTarget) {
        stopMagnetic();
        this.magneticXTarget = magneticXTarget;
        this.magneticYTarget = magneticYTarget;
        this.magneticZTarget = magneticZTarget;
        try {
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if(magneticSensor == null)
                return "Unable to access magnetic field sensor or no magnetic field sensor present!";
            this.magneticIntervalUs = intervalMs*1000;
            magneticAverage = average;
            magneticLastEmitTime = 0;
            // -1 sends the first magnetic event through the half-interval test.
            magneticLastTimestamp = -1;

            sensorManager.registerListener(this, magneticSensor, magneticIntervalUs);
        } catch (Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the orientation sensor type at intervalMs into pitch, roll and azimuth fields;
     * average only turns on throttling.
     */
    public String startOrientation(Context formContext, int intervalMs, boolean average, String pitchTarget, String rollTarget, String azimuthTarget) {
        stopOrientation();
        orientationPitchTarget = pitchTarget;
        orientationRollTarget = rollTarget;
        orientationAzimuthTarget = azimuthTarget;
        try {
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if(orientationSensor == null)
                return "Unable to access orientation field sensor or no orientation field sensor present!";
            orientationIntervalUs = intervalMs * 1000;
            orientationAverage = average;
            orientationLastEmitTime = 0;
            orientationLastTimestamp = -1;

            sensorManager.registerListener(this, orientationSensor, orientationIntervalUs);
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the step counter into one target field; on API 29 and above the
     * ACTIVITY_RECOGNITION permission is required first. Returns "" or a message.
     */
    public String startPedometer(CMyFormDlg F, int intervalMs, String stepTarget) {
        int androidVersion=Build.VERSION.SDK_INT;
        stopPedometer();
        pedometerTarget = stepTarget;
        try {
            // The permission check runs after stopPedometer and after the target is stored, so a
            // refusal leaves the old registration stopped.
            if(androidVersion >= 29 && !F.hasPermission(Manifest.permission.ACTIVITY_RECOGNITION))
                return "User did not give permission for activity recognition!";
            if(sensorManager == null)
                sensorManager = (SensorManager) F.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            pedometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if(pedometerSensor == null)
                return "Unable to access pedometer sensor or no pedometer sensor present!";
            pedometerIntervalUs = intervalMs * 1000;
            sensorManager.registerListener(this, pedometerSensor, pedometerIntervalUs);
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the proximity sensor at intervalMs for one target field; returns "" or a message.
     */
    public String startProximity(Context formContext, int intervalMs, String proximityTarget) {
        stopProximity();
        this.proximityTarget = proximityTarget;
        try {
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if(proximitySensor == null)
                return "Unable to access proximity sensor or no proximity sensor present!";
            proximityIntervalUs = intervalMs * 1000;
            sensorManager.registerListener(this, proximitySensor, proximityIntervalUs);
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Registers the relative humidity sensor at intervalMs for one target field; returns "" or a
     * message.
     */
    public String startHumidity(Context formContext, int intervalMs, String humidityTarget) {
        stopHumidity();
        this.humidityTarget = humidityTarget;
        try {
            if(sensorManager == null)
                sensorManager = (SensorManager) formContext.getSystemService(Activity.SENSOR_SERVICE);
            if(sensorManager == null)
                return "Unable to access sensor manager!";
            humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            if(humiditySensor == null)
                return "Unable to access relative humidity sensor or no relative humidity sensor present!";
            humidityIntervalUs = intervalMs * 1000;
            sensorManager.registerListener(this, humiditySensor, humidityIntervalUs);
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Unregisters the accelerometer if it is registered; returns "" also when there was nothing to
     * stop, so start methods can call it freely.
     */
    public String stopAccelerometer()
    {
        try
        {
            if(sensorManager == null)
                return "";
            if(accelSensor == null)
                return "";
            sensorManager.unregisterListener(this, accelSensor);
            // Clearing the field makes a second stop a no-op and stops onSensorChanged from
            // matching late events to this branch.
            accelSensor = null;
            return "";
        }
        catch(Exception ex)
        {
            return CUtil.exceptionToString(ex);
        }
    }

    /**
     * Unregisters the broadcast receiver, then asks Play services to stop sending updates to the
     * stored PendingIntent; safe to call when nothing was started.
     */
    public String stopActivityRecognition() {
        try {
            // The flag guard avoids unregistering twice, which the platform reports as an
            // exception.
            if(activityReceiverRegistered) {
                CDadosCarregados.m_projectContext.unregisterReceiver(activityReceiver);
                activityReceiverRegistered = false;
            }
            // Updates can only be removed with the same PendingIntent and a live client; the
            // intent is cleared either way.
            if (activityPendingIntent != null && CDadosCarregados.googleApiClient != null)
                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(CDadosCarregados.googleApiClient, activityPendingIntent);
            activityPendingIntent=null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Unregisters the ambient temperature sensor when registered; the other single-sensor stop
     * methods below follow this same pattern.
     */
    public String stopAmbientTemperature() {
        try{
            if(sensorManager == null)
                return "";
            if(ambientTempSensor == null)
                return "";
            sensorManager.unregisterListener(this, ambientTempSensor);
            ambientTempSensor = null;
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopPressure() {
        try{
            if(sensorManager == null)
                return "";
            if(pressureSensor == null)
                return "";
            sensorManager.unregisterListener(this, pressureSensor);
            pressureSensor = null;
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopGyroscope() {
        try{
            if(sensorManager == null)
                return "";
            if(gyroSensor == null)
                return "";
            sensorManager.unregisterListener(this, gyroSensor);
            gyroSensor = null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopLight() {
        try{
            if(sensorManager == null)
                return "";
            if(lightSensor == null)
                return "";
            sensorManager.unregisterListener(this, lightSensor);
            lightSensor = null;
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Stops the foreground service, removes the location listener and clears the criteria and all
     * location targets; returns "" or a message from the second step.
     */
    public String stopLocation(CMyFormDlg F) {
        try
        {
            // Errors from stopping the service are ignored so that the listener removal below
            // still runs.
            Intent intent=new Intent(F, KLocationSensorService.class);
            F.stopService(intent);
        }
        catch(Exception e){}
        try
        {
            // removeUpdates runs only when a registration was stored by startLocation.
            if(locationManager!=null)
            {
                locationManager.removeUpdates(this);
                locationManager = null;
            }
            // Clearing the targets means any later location callback writes nothing until the next
            // start.
            locationCriteria = null;
            latitudeTarget=null;
            longitudeTarget=null;
            altitudeTarget=null;
            speedTarget=null;
            bearingTarget=null;
            accuracyTarget=null;
        }catch(Exception e){
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopMagnetic() {
        try {
            if(sensorManager == null)
                return "";
            if(magneticSensor == null)
                return "";
            sensorManager.unregisterListener(this, magneticSensor);
            magneticSensor = null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopOrientation() {
        try {
            if(sensorManager == null)
                return "";
            if(orientationSensor == null)
                return "";

            sensorManager.unregisterListener(this, orientationSensor);
            orientationSensor = null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopPedometer() {
        try {
            if(sensorManager == null)
                return "";
            if(pedometerSensor == null)
                return "";
            sensorManager.unregisterListener(this, pedometerSensor);
            pedometerSensor = null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopProximity() {
        try {
            if(sensorManager == null)
                return "";
            if(proximitySensor == null)
                return "";
            sensorManager.unregisterListener(this, proximitySensor);
            proximitySensor = null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    public String stopHumidity() {
        try {
            if(sensorManager == null)
                return "";
            if(humiditySensor == null)
                return "";
            sensorManager.unregisterListener(this, humiditySensor);
            humiditySensor = null;
        }catch(Exception e) {
            return CUtil.exceptionToString(e);
        }
        return "";
    }

    /**
     * Dispatches each event by the identity of its Sensor, formats values with 3 decimals, writes
     * them to the form found for the event name "A_(n)" and fires that event. Accelerometer,
     * gyroscope, magnetic and orientation may throttle when averaging is on; the other sensors
     * write every event.
     */
    @Override
    public final void onSensorChanged(SensorEvent se)
    {
        // event.timestamp is in nanoseconds, divide by 1000 to get microseconds:
        long us = se.timestamp/1000;
        // Each branch looks up its own form, since different events may be handled by different
        // forms.
        CMyFormDlg F;
        Sensor sensor = se.sensor;
        if(sensor == accelSensor) {
            // Example with alpha 0.8: gravity starts at 0 and the first X sample is 9.8, so
            // gravity[0] becomes 0.2 * 9.8 = 1.96 and the D value for that sample is 9.8 - 1.96 =
            // 7.84.
            final double alpha = filterAlpha; // default is 0.8
            // Isolate the force of gravity with lowpass filter:
            gravity[0] = alpha * gravity[0] + (1 - alpha) * se.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * se.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * se.values[2];
            // Sums grow on every event; the code below decides whether this event also emits the
            // batch.
            if(accelAverage) {
                // first point of a batch: start the sums
                if(accelSampleCount == 0) {
                    accelSumX = se.values[0];
                    accelSumY = se.values[1];
                    accelSumZ = se.values[2];
                    // D sums use the gravity estimate already updated by this very sample.
                    accelSumDx = se.values[0] - gravity[0];
                    accelSumDy = se.values[1] - gravity[1];
                    accelSumDz = se.values[2] - gravity[2];
                    ++accelSampleCount;
                }

                else
                {
                    accelSumX += se.values[0];
                    accelSumY += se.values[1];
                    accelSumZ += se.values[2];
                    accelSumDx += se.values[0] - gravity[0];
                    accelSumDy += se.values[1] - gravity[1];
                    accelSumDz += se.values[2] - gravity[2];
                    ++accelSampleCount;
                }
                // first sample: emit only once half an interval has passed since the last emit
                if(accelLastTimestamp == -1) { // first
                    accelLastTimestamp = us;
                    // On the first sample after a start the last emit time is 0, so the difference
                    // is the full microsecond timestamp, and an emit is held back only if that is
                    // below half the interval.
                    if((us - accelLastEmitTime) < accelIntervalUs/2)
                       return;
                }
                else {
                    // Example with a 100000 us interval: last emit at 950000, previous sample at
                    // 1000000, now 1020000 gives 70000 + 20000 = 90000, so no emit; at 1040000 it
                    // gives 90000 + 20000 = 110000, so it emits.
                    long previousTimestamp = accelLastTimestamp;
                    accelLastTimestamp = us; // update it
                    // emit once the time since the last emit plus the gap to the previous sample reaches the interval
                    if( (us - accelLastEmitTime + (us - previousTimestamp))  < accelIntervalUs)
                        return;
                }
                // Recorded before the form lookup, so a batch dropped for lack of a form still
                // restarts the throttle window.
                accelLastEmitTime = us;
            }
            // With no form for "A_(1)" the reading is not written and the batch is cleared below.
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(1)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F != null) {
                if(accelAverage) {
                    // Divides each sum by the batch size; the count is at least 1 here because
                    // this event was just added.
                    F.SetTarget(accelXTarget, CUtil.DoubleToString(accelSumX/accelSampleCount, 12, 3), true, false, null);
                    F.SetTarget(accelYTarget, CUtil.DoubleToString(accelSumY/accelSampleCount,12, 3), true, false, null);
                    F.SetTarget(accelZTarget, CUtil.DoubleToString(accelSumZ/accelSampleCount, 12, 3), true, false, null);
                    F.SetTarget(accelDxTarget, CUtil.DoubleToString(accelSumDx/accelSampleCount, 12, 3), true, false, null);
                    F.SetTarget(accelDyTarget, CUtil.DoubleToString(accelSumDy/accelSampleCount, 12, 3), true, false, null);
                    F.SetTarget(accelDzTarget, CUtil.DoubleToString(accelSumDz/accelSampleCount, 12, 3), true, false, null);
                    // Zero makes the next event start a fresh batch.
                    accelSampleCount = 0;
                }
                else
                {
                    // In raw mode each event is written as is, with D values from the current
                    // gravity estimate.
                    F.SetTarget(accelXTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
                    F.SetTarget(accelYTarget, CUtil.DoubleToString(se.values[1], 12, 3), true, false, null);
                    F.SetTarget(accelZTarget, CUtil.DoubleToString(se.values[2], 12, 3), true, false, null);
                    F.SetTarget(accelDxTarget, CUtil.DoubleToString(se.values[0] - gravity[0], 12, 3), true, false, null);
                    F.SetTarget(accelDyTarget, CUtil.DoubleToString(se.values[1] - gravity[1], 12, 3), true, false, null);
                    F.SetTarget(accelDzTarget, CUtil.DoubleToString(se.values[2] - gravity[2], 12, 3), true, false, null);
                }
                // new Handler() binds to the looper of the thread delivering this callback; the
                // form event then runs through it.
                CommandHandlers commandHandler = new CommandHandlers(new Handler(), F);
                commandHandler.runInBackground(F.formId, -2, "A_(1)");
                return;
            }
            // Reached only when no form was found; in averaging mode the collected sums are
            // discarded.
            accelSampleCount = 0; // on failure set it to 0
            return;
        }
        else if(sensor == gyroSensor)
        {
            // Same averaging and throttle as the accelerometer, without a gravity filter; for
            // example samples 0.1, 0.3 and 0.2 on X emit 0.200.
            if(gyroAverage)
            {
                // first point of a batch: start the sums
                if(gyroSampleCount == 0)
                {
                    gyroSumX = se.values[0];
                    gyroSumY = se.values[1];
                    gyroSumZ = se.values[2];
                    ++gyroSampleCount;
                }
                else
                {
                    gyroSumX += se.values[0];
                    gyroSumY += se.values[1];
                    gyroSumZ += se.values[2];
                    ++gyroSampleCount;
                }

                // first sample: emit only once half an interval has passed since the last emit
                if(gyroLastTimestamp == -1) { // first
                    gyroLastTimestamp = us;
                    if((us - gyroLastEmitTime) < gyroIntervalUs/2)
                        return;
                }
                else {
                    // Same rule as for the accelerometer: elapsed time since the last emit plus
                    // the gap to the previous sample must reach the interval.
                    long previousTimestamp = gyroLastTimestamp;
                    gyroLastTimestamp = us; // update it
                    // emit once the time since the last emit plus the gap to the previous sample reaches the interval
                    if( (us - gyroLastEmitTime + (us - previousTimestamp))  < gyroIntervalUs)
                        return;
                }
                gyroLastEmitTime = us;
            }
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(2)", CMyFormDlg.ScanScope.TopestWithEvent);
            // Without a form the batch is discarded so stale sums do not enter the next mean.
            if(F == null) {
                gyroSampleCount = 0;
                return;
            }
            // Means use the count gathered since the last emit; raw mode writes this event only.
            if(gyroAverage) {
                F.SetTarget(gyroXTarget, CUtil.DoubleToString(gyroSumX/gyroSampleCount, 12, 3), true, false, null);
                F.SetTarget(gyroYTarget, CUtil.DoubleToString(gyroSumY/gyroSampleCount, 12, 3), true, false, null);
                F.SetTarget(gyroZTarget, CUtil.DoubleToString(gyroSumZ/gyroSampleCount, 12, 3), true, false, null);
                gyroSampleCount = 0;
            }
            else
            {
                F.SetTarget(gyroXTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
                F.SetTarget(gyroYTarget, CUtil.DoubleToString(se.values[1], 12, 3), true, false, null);
                F.SetTarget(gyroZTarget, CUtil.DoubleToString(se.values[2], 12, 3), true, false, null);
            }
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(2)");
        }
        else if(sensor == magneticSensor) {
            // Only the throttle applies here; the values written are those of the event that
            // passes it, not a mean.
            if(magneticAverage) {
                // first sample: emit only once half an interval has passed since the last emit
                if(magneticLastTimestamp == -1) { // first
                    magneticLastTimestamp = us;
                    if((us - magneticLastEmitTime) < magneticIntervalUs/2)
                        return;
                }
                else {
                    long previousTimestamp = magneticLastTimestamp;
                    magneticLastTimestamp = us; // update it
                    // emit once the time since the last emit plus the gap to the previous sample reaches the interval
                    if( (us - magneticLastEmitTime + (us - previousTimestamp))  < magneticIntervalUs)
                        return;
                }
                magneticLastEmitTime = us;
            }
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(3)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            // Values are written in sensor order X, Y, Z with 3 decimals.
            F.SetTarget(magneticXTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            F.SetTarget(magneticYTarget, CUtil.DoubleToString(se.values[1], 12, 3), true, false, null);
            F.SetTarget(magneticZTarget, CUtil.DoubleToString(se.values[2], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(3)");
        }
        else if(sensor == orientationSensor) {
            // Throttle only, as for the magnetic sensor.
            if(orientationAverage) {
                // first sample: emit only once half an interval has passed since the last emit
                if(orientationLastTimestamp == -1) { // first
                    orientationLastTimestamp = us;
                    if((us - orientationLastEmitTime) < orientationIntervalUs/2)
                        return;
                }
                else {
                    long previousTimestamp = orientationLastTimestamp;
                    orientationLastTimestamp = us; // update it
                    // emit once the time since the last emit plus the gap to the previous sample reaches the interval
                    if((us - orientationLastEmitTime + (us - previousTimestamp))  < orientationIntervalUs)
                        return;
                }
                orientationLastEmitTime = us;
            }
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(4)", CMyFormDlg.ScanScope.TopestWithEvent);
            if(F == null)
                return;
            // values[0] goes to azimuth, values[1] to pitch and values[2] to roll, so the order of
            // the SetTarget calls does not follow the array order.
            F.SetTarget(orientationPitchTarget, CUtil.DoubleToString(se.values[1], 12, 3), true, false, null);
            F.SetTarget(orientationRollTarget, CUtil.DoubleToString(se.values[2], 12, 3), true, false, null);
            F.SetTarget(orientationAzimuthTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(4)");
        }
        else if(sensor == proximitySensor) {
            // Every proximity event is written; there is no throttling or averaging for this
            // sensor.
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(5)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            // The reading is multiplied by 1000.0 before formatting with 3 decimals.
            F.SetTarget(proximityTarget, CUtil.DoubleToString(se.values[0] * 1000.0d, 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(5)");
        }
        else if (sensor == ambientTempSensor) {
            // Single-value sensors write values[0] on every event once a form is found.
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(6)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            F.SetTarget(ambientTempTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(6)");
        }
        else if(sensor == lightSensor) {
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(7)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            F.SetTarget(lightTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(7)");
        }
        else if(sensor == pressureSensor) {
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(8)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            F.SetTarget(pressureTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(8)");
        }
        else if(sensor == humiditySensor) {
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(9)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            F.SetTarget(humidityTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(9)");
        }
        else if(sensor == pedometerSensor)
        {
            // The step counter value is written as reported, with no baseline subtracted at start.
            F = CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(11)", CMyFormDlg.ScanScope.TopestWithEvent);
            if (F == null)
                return;
            // Formatted with 3 decimals, so a count of 1234 is written as its decimal form with
            // three fractional digits.
            F.SetTarget(pedometerTarget, CUtil.DoubleToString(se.values[0], 12, 3), true, false, null);
            CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
            commandHandler.runInBackground(F.formId, -2, "A_(11)");
        }
    }

    // Not implemented:
    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {}

    // Not implemented:
    @Override
    public void onProviderDisabled(String s) {}

    /**
     * Provider and status callbacks are left empty; location output depends only on
     * onLocationChanged.
     */
    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    /**
     * Runs on the location worker's looper; writes each wanted location value to the form for
     * "A_(12)" and fires that event once after all writes.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        // No form means the fix is ignored entirely, including the event.
        CMyFormDlg F= CMyFormDlg.findForm(CDadosCarregados.m_projectContext, "A_(12)", CMyFormDlg.ScanScope.TopestWithEvent);
        if(F == null)
            return;
        // Null or empty names skip a value, which also covers callbacks after stopLocation cleared
        // the targets.
        if(longitudeTarget != null && !longitudeTarget.equals(""))
        {
            // Coordinates are scaled by the shared coordinateScale before formatting with 9
            // decimals. Altitude, speed, bearing and accuracy are not scaled.
            double longD=location.getLongitude() * CDadosCarregados.coordinateScale;
            F.SetTarget(longitudeTarget, CUtil.DoubleToString(longD,19,9), true, false, null);
        }
        if(latitudeTarget != null && !latitudeTarget.equals(""))
        {
            double latD= location.getLatitude() * CDadosCarregados.coordinateScale;
            F.SetTarget(latitudeTarget, CUtil.DoubleToString(latD, 19, 9), true, false, null);
        }
        if(altitudeTarget != null && !altitudeTarget.equals(""))
        {
            // When the fix has no altitude the field is written as an empty string, clearing any
            // earlier value; speed, bearing and accuracy below do the same.
            String altS="";
            if(location.hasAltitude())
            {
                double altD = location.getAltitude(); // meters
                altS = CUtil.DoubleToString(altD, 19, 9);
            }
            F.SetTarget(altitudeTarget, altS, true, false, null);
        }
        if(speedTarget != null && !speedTarget.equals(""))
        {
            String speedS="";
            if(location.hasSpeed())
            {
                double speedD = location.getSpeed(); // meters per second
                speedS = CUtil.DoubleToString(speedD, 19, 9);
            }
            F.SetTarget(speedTarget, speedS, true, false, null);
        }
        if(bearingTarget != null && !bearingTarget.equals(""))
        {
            String bearingS="";
            if(location.hasBearing())
            {
                double bearingD = location.getBearing(); // degrees
                bearingS = CUtil.DoubleToString(bearingD, 19, 9);
            }
            F.SetTarget(bearingTarget, bearingS, true, false, null);
        }
        if(accuracyTarget != null && !accuracyTarget.equals(""))
        {
            String accuS="";
            if(location.hasAccuracy())
            {
                double accuD = location.getAccuracy(); // meters
                accuS = CUtil.DoubleToString(accuD, 19, 9);
            }
            F.SetTarget(accuracyTarget, accuS, true, false, null);
        }
        // Because this runs on the worker thread, new Handler() binds to that thread's looper, not
        // the main one.
        CommandHandlers commandHandler=new CommandHandlers(new Handler(),F);
        commandHandler.runInBackground(F.formId, -2, "A_(12)");
    }
}
