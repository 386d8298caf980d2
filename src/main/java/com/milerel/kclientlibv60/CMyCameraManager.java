/*
 * Runs a CameraX preview with optional barcode analysis and still capture. It works either as its
 * own activity, which returns the scanned code through its result intent, or embedded in a form's
 * video frame through the form constructor, attachToHost and detachFromHost. startCamera builds
 * the requested use cases once the provider future completes on the main executor and passes them
 * to the camera provider. A code reported to onCodeScanned does one of three things: it finishes
 * the activity, wakes a blocked waitForScan, or goes to the form. Scanner options live in the
 * static ScannerSettings, which every instance shares and which getParameter and setParameter read
 * and write. In embedded use the expected order is the form constructor, attachToHost, then
 * startScanning or waitForScan, and finally detachFromHost.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import es.symerel.iGest.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.camera.CameraPreview;
import pelbero.camera.CameraSelection;
import pelbero.camera.CaptureException;
import pelbero.camera.ImageCapture;

public class CMyCameraManager extends app.activity.BaseActivity
    {
    /**
     * Preview use case wired to previewView, created in onCreate or the form constructor. Every
     * startCamera branch passes it to the provider, so it must exist before startCamera runs.
     */
    private CameraPreview preview = null;
    public PreviewView previewView = null;
    /**
     * Non-null from startCamera until releaseCamera, so restartCamera only acts while the camera
     * is in use.
     */
    private pelbero.concurrent.ObservableFuture cameraProviderFuture = null;
    /**
     * Holds previewView and the inverse-mode overlay; in embedded mode attachToHost adds this
     * container to the host's video frame.
     */
    private FrameLayout parentLayout = null;
    private VideoPlayerControl host = null;
    /**
     * Set while the inverse-mode bar is shown and cleared when it is removed; updateOverlay
     * compares its presence with ScannerSettings.inverseEnabled.
     */
    private View overlayView = null;

    private Context hostContext = null;
    private Activity lifecycleOwner = null;

    /**
     * Null when running as an activity; onCodeScanned, startCamera's error path and updateOverlay
     * each branch on it.
     */
    private CMyFormDlg formDialog = null;
    private ImageView cancelButton = null;

    private androidx.camera.core.f imageAnalysis = null;
    private BarcodeAnalyzer analyzer = null;
    /**
     * Set by startScanning and cleared by stopScanning and by each delivered code; a newly created
     * analyzer gets its value through resetHistory.
     */
    private boolean scanEnabled = false;
    
    private ImageCapture imageCapture = null;

    private PreviewView.ScaleType scaleType = PreviewView.ScaleType.FILL_CENTER;

    /**
     * Analysis target size; the form constructor replaces it only when both given values are
     * non-zero, and the activity path keeps 1920x1080.
     */
    private int analysisWidth = 1920;
    private int analysisHeight = 1080;

    /**
     * Zero means no target resolution is requested for still capture.
     */
    private int captureWidth = 0;
    private int captureHeight = 0;

    /**
     * Text of the last failure; captureImageToFile also resets it to empty on success.
     */
    public String errorMessage = "";
    
    private boolean imageCaptureEnabled = false;
    private boolean barcodeEnabled = false;

    /**
     * blockingScan, scanLock and scanDone are only set during waitForScan, and they route the next
     * code to that wait instead of the form.
     */
    private boolean blockingScan = false;
    private Object scanLock = null;
    private AtomicBoolean scanDone = null;

    private String scanResult = "";
    private String scanResultType = "";
    
    
    /**
     * Reads one setting from ScannerSettings into RetVal, as the on/off constants or as a number
     * string. It returns 0, or -6 with Error set for an unknown key. Multi-barcode mode reports
     * rawMode.
     */
    public static int getParameter(String Param, pelbero.scanner.StringHolder RetVal, pelbero.scanner.StringHolder Error, CMyCameraManager te)
        {
        if (Param.equals(pelbero.scanner.ScannerSettingKeys.illuminationMode))
            {
            if (ScannerSettings.flashEnabled)
                RetVal.value = pelbero.scanner.ScannerSettingKeys.illuminationModeOn;
            else
                RetVal.value = pelbero.scanner.ScannerSettingKeys.illuminationModeOff;
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.inverseMode))
            {
            if (ScannerSettings.inverseEnabled)
                RetVal.value = pelbero.scanner.ScannerSettingKeys.inverseModeOn;
            else
                RetVal.value = pelbero.scanner.ScannerSettingKeys.inverseModeOff;
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcode))
            {
            if (ScannerSettings.rawMode)
                RetVal.value = pelbero.scanner.ScannerSettingKeys.multiBarcodeOn;
            else
                RetVal.value = pelbero.scanner.ScannerSettingKeys.multiBarcodeOff;
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcodeSeparator))
            {
            RetVal.value = ScannerSettings.terminator;
            } // if - terminator
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcodeMin))
            {
            RetVal.value = CUtil.intToString(ScannerSettings.minLength);
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcodeMax))
            {
            RetVal.value = CUtil.intToString(ScannerSettings.maxLength);
            }
        else {
            Error.value = "Invalid or unsupported parameter by camera barcode scanner!";
            return -6;
            }

        return 0;
        }

    /**
     * Writes one setting into the static ScannerSettings, so it applies to every instance until
     * reset. Flag values compare ignoring case, and any text other than the On constant clears the
     * flag. Unknown keys return -6 with Error set.
     */
    public static int setParameter(String Param, String Value, pelbero.scanner.StringHolder Error, CMyCameraManager te)
        {
        if (Param.equals(pelbero.scanner.ScannerSettingKeys.illuminationMode))
            {
            if (Value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.illuminationModeOn))
                ScannerSettings.flashEnabled = true;
            else if (Value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.illuminationModeOn))
                ScannerSettings.flashEnabled = true;
            else if (Value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.illuminationModeOn))
                ScannerSettings.flashEnabled = true;
            else
                ScannerSettings.flashEnabled = false;
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.inverseMode))
            {
            if (Value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.inverseModeOn))
                ScannerSettings.inverseEnabled = true;
            else
                ScannerSettings.inverseEnabled = false;

            // Inverse mode is the only setting drawn on screen, so only it refreshes the overlay,
            // and only when an instance is given.
            if (te != null)
                te.updateOverlay();
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcode))
            {
            if (Value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.multiBarcodeOn))
                ScannerSettings.rawMode = true;
            else
                ScannerSettings.rawMode = false;
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcodeSeparator))
            {
            ScannerSettings.terminator = Value;
            }
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcodeMin))
            {
            ScannerSettings.minLength = CUtil.StringToInt(Value);
            } // if - minLength
        else if (Param.equals(pelbero.scanner.ScannerSettingKeys.multiBarcodeMax))
            {
            ScannerSettings.maxLength = CUtil.StringToInt(Value);
            } // if - maxLength
        else {
            Error.value = "Invalid or unsupported parameter by camera barcode scanner!";
            return -6;
            }

        return 0;
        }

    /**
     * Stops scanning and drops the analyzer. If the camera was started, it takes the provider from
     * the future and calls z on it. Any exception is swallowed, so detachFromHost still goes on to
     * remove the view.
     */
    private void releaseCamera()
        {
        try{
            stopScanning();

            analyzer = null;
            
            if (cameraProviderFuture != null)
                {
                androidx.camera.lifecycle.b cameraProvider = (androidx.camera.lifecycle.b)cameraProviderFuture.get();
                if (cameraProvider != null)
                    cameraProvider.z();
                // Clearing the future makes a later restartCamera do nothing until startCamera
                // runs again.
                cameraProviderFuture = null;
                }
            }catch(Exception e){
            }
        }

    /**
     * Adds or removes the red inverse-mode bar so it matches ScannerSettings.inverseEnabled.
     */
    private void updateOverlay()
        {
        // Returns when the overlay's presence already matches the setting, e.g. inverse off with
        // no overlay; this also prevents a second bar from being added.
        if ((overlayView != null) == ScannerSettings.inverseEnabled)
            return;

        // View changes are posted to the form's UI handler, or in the activity path (no form) to
        // the activity's main looper.
        CUtil.runOnHandler(true, formDialog != null ? formDialog.handler : new android.os.Handler(hostContext.getMainLooper()), new pelbero.scanner.Action()
            {
            @Override
            public void run()
                {
                if (ScannerSettings.inverseEnabled)
                    {
                    Display display = CDadosCarregados.m_androidMainActivity.getWindowManager().getDefaultDisplay();
                    android.graphics.Point size = new android.graphics.Point();
                    display.getRealSize(size);

                    // Bar height is 1/200 of the real screen height, at least 4 px, and the side
                    // margins are 1/50 of the width, at least 5 px. On a 1080x2400 screen this
                    // gives h = 12, m = 21 and a corner radius of h/2 = 6.
                    int h = size.y / 200;
                    if (h < 4)
                        h = 4;
                
                    int m = size.x / 50;
                    if (m < 5)
                        m = 5;
                
                    androidx.cardview.widget.CardView card = new androidx.cardview.widget.CardView(hostContext);
                    card.setCardBackgroundColor(Color.RED);
                    card.setAlpha(0.5f);
                    card.setRadius(h/2);

                    overlayView = card;

                    // The bar spans the full width minus the margins and is centred vertically
                    // over the preview.
                    FrameLayout.LayoutParams layCard = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h, Gravity.CENTER);
                    layCard.setMargins(m, 0, m, 0);
                
                    overlayView.setLayoutParams(layCard);
                
                    parentLayout.addView(overlayView);
                    }
                else {
                    parentLayout.removeView(overlayView);
                
                    overlayView = null;
                    }
                }
            });
        }
        
    /**
     * Requests the camera provider and waits for the future to complete on the main executor. It
     * then builds the analysis and capture use cases the flags ask for and passes them, with
     * preview, to the provider. Calling it again, as restartCamera does, rebuilds the use cases
     * with a fresh analyzer.
     */
    private void startCamera()
        {
        cameraProviderFuture = androidx.camera.lifecycle.b.s(hostContext);
        cameraProviderFuture.addListener(new Runnable() 
            {
            @Override
            public void run()
                {
                try{
                    if (barcodeEnabled)
                        {
                        // resetHistory receives scanEnabled, which is true on the activity path
                        // and false after attachToHost until startScanning.
                        analyzer = new BarcodeAnalyzer(CMyCameraManager.this);
                        analyzer.resetHistory(scanEnabled);

	                    androidx.camera.core.f.c builder = new androidx.camera.core.f.c();
	            	    builder.h(0);
	            	    
	                    // A non-positive dimension leaves the analysis target resolution unset.
	                    if ((analysisWidth > 0) && (analysisHeight > 0))
	                        builder.c(new Size(analysisWidth, analysisHeight));
	            	
		                imageAnalysis = builder.e();
	                    // Frames are analysed on a new single-thread executor rather than on the
	                    // main thread.
	                    imageAnalysis.l0(Executors.newSingleThreadExecutor(), analyzer);
                        }

                    if (imageCaptureEnabled)
                        {
            		    ImageCapture.Builder bld = new ImageCapture.Builder();
                        bld.setCaptureMode(0);

                        if ((captureWidth > 0) && (captureHeight > 0))
                            bld.setTargetResolution(new Size(captureWidth, captureHeight));

                        imageCapture = bld.build();
                        }

                    androidx.camera.lifecycle.b cameraProvider = (androidx.camera.lifecycle.b)cameraProviderFuture.get();

                    // Back-facing lens
                    CameraSelection cameraSelector = new CameraSelection.Builder().requireLensFacing(1).build();
                    
                    cameraProvider.z();

                    // The four branches differ only in which of imageCapture and imageAnalysis
                    // accompany preview, so a use case that was never built is not passed as null.
                    if (imageCapture != null)
                        {
                        if (imageAnalysis != null)
                            cameraProvider.n(lifecycleOwner, cameraSelector, imageCapture, imageAnalysis, preview);
                        else
                            cameraProvider.n(lifecycleOwner, cameraSelector, imageCapture, preview);
                        }
                    else if (imageAnalysis != null)
                        cameraProvider.n(lifecycleOwner, cameraSelector, imageAnalysis, preview);
                    else
                        cameraProvider.n(lifecycleOwner, cameraSelector, preview);
                    } // try
                catch (Exception e)
                	{
                    // Any setup failure closes the activity with the error text in
                    // SCAN_RESULT_ERROR. Embedded in a form, where this is no started activity,
                    // the text goes to errorMessage.
                    if (formDialog != null)
                        {
                        errorMessage = CUtil.exceptionToString(e);
                        return;
                        }
                    Intent result = getIntent();
                    result.putExtra("SCAN_RESULT_ERROR", CUtil.exceptionToString(e));
                    setResult(Activity.RESULT_CANCELED, result);
                    finish();
                    overridePendingTransition(0, 0);
                	}
                } // run
            }, androidx.core.content.ContextCompat.getMainExecutor(hostContext));
        }

    /**
     * Delivers one decoded code and its format. Scanning is turned off first so no further code
     * follows. Then the activity finishes with RESULT_OK and the two result extras, a blocked
     * waitForScan is woken, or the form processes the code.
     */
    void onCodeScanned(String code, String fmt)
        {
        scanEnabled = false;
        if (formDialog == null)
            {
            Intent result = getIntent();
            result.putExtra("SCAN_RESULT", code);
            result.putExtra("SCAN_RESULT_TYPE", fmt);
            setResult(Activity.RESULT_OK, result);
            finish();
            overridePendingTransition(0, 0);
            }
        else if (blockingScan)
            {
            // Results are stored before scanDone is set and notify runs, so the waiting thread
            // finds them when it resumes.
            scanResult = code;
            scanResultType = fmt;
            
            // Both are checked because a timed-out waitForScan sets them back to null.
            if (scanDone != null)
                scanDone.set(true);
            
            if (scanLock != null)
            	{
                synchronized(scanLock)
	                {
					scanLock.notify();
	                }
            	}
            }
        else {
        	Log.d("KALIPSO", "Before RunOnScanned");
            formDialog.processBarcode(CDadosCarregados.barcodeEventTarget, code, CDadosCarregados.barcodeTypeTarget, fmt, 
                (fmt.contains(ScannerSettings.terminator)), "", "");
            Log.d("KALIPSO", "After RunOnScanned");
            }
        }

    
    /**
     * Turns scanning on and resets the analyzer's history with true. It returns -1 with
     * errorMessage set when barcode analysis was not enabled at construction. Before the camera
     * starts there is no analyzer, and scanEnabled alone carries the state into startCamera.
     */
    public int startScanning()
        {
        if (barcodeEnabled == false)
            {
            errorMessage = "Camera Preview not initialized with Barcode option enabled!";
            return -1;
            }
        
        scanEnabled = true;

        if (analyzer != null)
            analyzer.resetHistory(true);

        return 0;
        }

    /**
     * Acts only between startCamera and releaseCamera; onConfigurationChanged relies on this.
     */
    public void restartCamera()
        {
        if (cameraProviderFuture != null)
            startCamera();
        }

    /**
     * Blocks the caller for up to Timeout milliseconds for one code. It returns 0 with Code and
     * Type filled, -903 on timeout, or -1 without barcode support. Under Object.wait a Timeout of
     * 0 waits without limit, and a negative one throws inside the try and is then reported as a
     * timeout.
     */
    public int waitForScan(int Timeout, pelbero.scanner.StringHolder Code, pelbero.scanner.StringHolder Type)
        {
        if (barcodeEnabled == false)
            {
            errorMessage = "Camera Preview not initialized with Barcode option enabled!";
            return -1;
            }
        
        // The lock and flag exist and blockingScan is set before scanning starts, so a code that
        // arrives at once is routed here.
        scanLock = new Object();
        scanDone = new AtomicBoolean(false);
        blockingScan = true;

        startScanning();

        // A code found before wait starts has already set scanDone, so no wait is needed for it.
        synchronized(scanLock){
            try {
				if (scanDone.get() == false)
					scanLock.wait(Timeout);
	        	}catch(Exception ex){
	        		} // catch

            // Scan timed-out?
            if (scanDone.get() == false)
            	{
				// On timeout scanning stops and the blocking state is cleared, so later scans are
				// routed to the form again.
				stopScanning();
                blockingScan = false;
                scanLock = null;
                scanDone = null;

                errorMessage = "Timeout waiting for scan!";
                return -903;
            	} // if - scan still pending?
        	}

		stopScanning();

		blockingScan = false;
        scanLock = null;
        scanDone = null;

        Code.value = scanResult;
        Type.value = scanResultType;
        return 0;
        }

    /**
     * Adds the container full size to the host's video frame and starts the camera with scanning
     * off. It returns -910 with errorMessage set if adding the view or starting throws.
     */
    public int attachToHost(VideoPlayerControl VideoPlayer)
        {
        try{
            VideoPlayer.getVideoFrame().addView(parentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            host = VideoPlayer;

            scanEnabled = false;

            startCamera();

            return 0;
            } // try
        catch (Exception e)
	    	{
            errorMessage = CUtil.exceptionToString(e);
	    	return -910;
	    	}
        }

    /**
     * Returns 0 even when no analyzer exists yet.
     */
    public int stopScanning()
        {
        scanEnabled = false;
        if (analyzer != null)
            analyzer.resetHistory(false);

        return 0;
        }

    /**
     * Releases the camera, then removes the container from the host frame and forgets the host. It
     * returns 0, or -911 with errorMessage set if this throws; a repeated call finds host null and
     * only releases again.
     */
    public int detachFromHost()
        {
        try{
            releaseCamera();

            if (host != null)
                host.getVideoFrame().removeView(parentLayout);
            host = null;

            return 0;
            } // try
        catch (Exception e)
	    	{
            errorMessage = CUtil.exceptionToString(e);
	    	return -911;
	    	}
        }

    /**
     * Takes one still picture into ImgFile and blocks until it is saved or fails. It returns 0
     * with errorMessage emptied, or -1 with errorMessage holding the reason. Capture must have
     * been enabled at construction and the camera started, otherwise imageCapture is still null.
     */
    public int captureImageToFile(String ImgFile)
        {
        if (imageCaptureEnabled == false)
            {
            errorMessage = "Camera Preview not initialized with Image Capture option enabled!";
            return -1;
            } // if

        final ImageCapture imgCapture = imageCapture;
        if (imgCapture == null)
            {
            errorMessage = "Camera Preview not initialized!";
            return -1;
            } // if

        // Rotation follows the current display so the saved image matches the screen orientation;
        // previewView must be attached to a display here.
        imgCapture.setTargetRotation(previewView.getDisplay().getRotation());
        
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(new File(ImgFile)).build();
        Executor executor = Executors.newSingleThreadExecutor();

        final Object lock = new Object();
        // procResult stays empty on success and holds the exception text on error, so the empty
        // check below decides the return code.
        final pelbero.scanner.StringHolder procResult = new pelbero.scanner.StringHolder("");
        final AtomicBoolean done = new AtomicBoolean(false);
        
        imageCapture.takePicture(outputOptions, executor, new ImageCapture.OnImageSavedCallback()
            {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults)
                {
                procResult.value = "";
                
                synchronized(lock){
                    done.set(true);
                    lock.notify();
                    }
                }

            @Override
            public void onError(CaptureException exception)
                {
                procResult.value = CUtil.exceptionToString(exception);
                synchronized(lock){
                    done.set(true);
                    lock.notify();
                    }
                }
            });

        // The callbacks run on a separate executor, so the UI thread must not call this or it
        // would wait on itself. A callback that ran before wait begins has already set done.
        synchronized(lock){
            try{
                if (done.get() == false)
                    lock.wait();
                }catch (InterruptedException e){
                }
            }

        errorMessage = procResult.value;

        if (procResult.value.equals(""))
            return 0;

        return -1;
        }

    /**
     * Back acts like the cancel button and finishes with RESULT_CANCELED. In form mode, with no
     * cancel button, back does nothing because super is not called.
     */
    @Override
    public void onBackPressed()
        {
        if (cancelButton != null)
            cancelButton.callOnClick();
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
        {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the use cases for the new configuration, e.g. after a rotation.
        restartCamera();
        }

    /**
     * Activity path: inflates the scanner layout and uses this activity as both context and
     * lifecycle owner. It enables barcode analysis only and sets scanEnabled before startCamera,
     * so the first delivered code finishes the activity.
     */
    @Override public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camerabarcodescanner);

        hostContext = this;
        lifecycleOwner = this;

        barcodeEnabled = true;

        parentLayout = (FrameLayout)findViewById(R.id.CameraBarcodeScanner_ParentLayout);
        previewView = (PreviewView)findViewById(R.id.CameraBarcodeScanner_CameraPreview);

        cancelButton = (ImageView)findViewById(R.id.CameraBarcodeScanner_Cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                setResult(Activity.RESULT_CANCELED, getIntent());
                finish();
                overridePendingTransition(0, 0);
                }
            });

        // The preview must be wired to previewView before startCamera, whose listener passes it to
        // the provider.
        preview = new CameraPreview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        scanEnabled = true;
        
        startCamera();

        // Runs after parentLayout is found, so an inverse mode set earlier through setParameter is
        // shown at start.
        updateOverlay();
        }

    /**
     * Static settings shared by every instance and both parameter methods; they outlive any one
     * activity and return to these defaults only through reset.
     */
    public static abstract class ScannerSettings 
    	{
        public static boolean flashEnabled = false;
        public static boolean inverseEnabled = false;
        public static int[] formats = null;
        public static boolean rawMode = false;
        public static int minLength = 0;
        public static int maxLength = 0;

        /**
         * Separator for multiple barcodes, carriage return by default.
         */
        public static String terminator = "\r";

        public static void reset()
        	{
            flashEnabled = false;
            inverseEnabled = false;
            formats = null;
            rawMode = false;
            minLength = 0;
            maxLength = 0;

            terminator = "\r";
        	}
        }


    /**
     * Public no-argument constructor that Android uses to instantiate the activity; all setup
     * happens in onCreate.
     */
    public CMyCameraManager()
        {
        }

    /**
     * Embedded mode: builds the preview view and container for the given form, which also serves
     * as context and lifecycle owner. The camera is not started here; attachToHost starts it.
     */
    public CMyCameraManager(CMyFormDlg form,
        boolean keepAspectRatio, boolean ImageCaptureOn, int CaptureWidth, int CaptureHeight,
        boolean BarcodeEnabled, int AnalysisWidth, int AnalysisHeight)
        {
        formDialog = form;
        hostContext = form;
        lifecycleOwner = form;

        previewView = new PreviewView(hostContext);
        parentLayout = new FrameLayout(hostContext);

        previewView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // keepAspectRatio shows the whole frame with FIT_CENTER; otherwise FILL_CENTER crops to
        // fill the view and COMPATIBLE implementation mode is used.
        if (keepAspectRatio)
            scaleType = PreviewView.ScaleType.FIT_CENTER;
        else {
            scaleType = PreviewView.ScaleType.FILL_CENTER;
            previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
            }

        previewView.setScaleType(scaleType);

        parentLayout.addView(previewView);

        preview = new CameraPreview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        imageCaptureEnabled = ImageCaptureOn;
        captureWidth = CaptureWidth;
        captureHeight = CaptureHeight;

        barcodeEnabled = BarcodeEnabled;
        // A zero dimension selects 1920x1080, e.g. (0, 720) gives 1920x1080. Negative values pass
        // through, and startCamera then sets no target resolution.
        if ((AnalysisWidth == 0) || (AnalysisHeight == 0))
            {
            analysisWidth = 1920;
            analysisHeight = 1080;
            }
        else {
            analysisWidth = AnalysisWidth;
            analysisHeight = AnalysisHeight;
            }

        // Shows the overlay at once if inverse mode was set beforehand.
        updateOverlay();
        }

    }
