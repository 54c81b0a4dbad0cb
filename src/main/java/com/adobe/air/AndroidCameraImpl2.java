/*
 * Drives one camera through the camera2 API for a native client identified by a numeric id, and
 * hands each captured frame to native code as one flat byte array. getNumberOfCameras fills a
 * shared static list of camera ids. open indexes that list and asks the camera service to open the
 * device. startCapture records the requested size and format and builds an ImageReader whose
 * surface is the capture session's only output. The session is built either by configureCamera or
 * by the device's onOpened callback, whichever runs when both the device and the reader exist. The
 * focus setters change the shared preview request builder and resend it. Activity pause and
 * resume, and the preview surface's lifetime, become native can-open and should-close
 * notifications.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Range;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidCameraImpl2 implements AndroidCamera.AndroidCameraAccess {

    private static final String LOG_TAG                   = "AndroidCamera";
    /**
     * Camera ids filled by getNumberOfCameras and indexed by open; being static, every instance
     * sees the list from the most recent count.
     */
    private static List<String> mCameraNames;
    /**
     * Handle passed to every native callback; while it is zero, the activity and surface listeners
     * send nothing.
     */
    private long   mClientId                              = 0;
    private String mCameraName;
    /**
     * Set by registerCallbacks; the activity and surface listeners notify native code only while
     * it is true.
     */
    private boolean mCallbacksRegistered                  = false;
    private boolean mPreviewSurfaceValid                  = true; 	// Whether we can use the SurfaceHolder
    private AndroidActivityWrapper.StateChangeCallback mActivityStateCB = null; 	// Callback for app minimized
    /**
     * Returned by getCameraPosition when the lens facing cannot be read.
     */
    private static final int CAMERA_POSITION_UNKNOWN      = -1;
    CameraManager                                         mCameraManager;
    CameraDevice                                          mCameraDevice;
    CameraDevice.StateCallback                            mCameraStateCB;
    SurfaceHolder                                         mSurfaceHolder;
    // One callback for all opens: the holder adds a callback it already holds only once.
    SurfaceHolder.Callback                                mPreviewSurfaceCB = new PreviewSurfaceCallback();

	/**
	 * Requested frame size and format, stored by startCapture and read by configureCamera and the
	 * getters.
	 */
	private int captureWidth= 0;
	private int captureHeight = 0;
	private int capturedFps = 0;
	private int capturedFormat = 0;

	/**
	 * Built in onConfigured; while it is null, both focus setters return false.
	 */
	CaptureRequest.Builder previewRequestBuilder;
    CameraCaptureSession mCaptureSession;
    
	/**
	 * Supplies the surface the session writes frames into; each startCapture replaces it.
	 */
	ImageReader reader;
	/**
	 * Lets onOpened know a reader is ready, so it can build the session as soon as the device
	 * opens.
	 */
	boolean mIsCameraConfigured = false;
	
	/**
	 * Makes open start opening the device only once; stopCapture and a disconnect clear it.
	 */
	private boolean camOpened = false;


    public AndroidCameraImpl2(long clientId)
    {
        mClientId = clientId;
    }

    
    /**
     * Builds a reader for the stored size and format that holds up to four queued images, and
     * starts a session on it if the device is already open. Otherwise onOpened later builds the
     * session from this same reader, because the flag is set at the end.
     */
    private void configureCamera() {
        ImageReader previous = reader;
        reader = ImageReader.newInstance(captureWidth,captureHeight, capturedFormat,4);

        ImageReader.OnImageAvailableListener readerListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = null;
                try {
                    // Takes the newest queued image and discards older ones, so a slow consumer
                    // skips frames instead of falling behind.
                    image = reader.acquireLatestImage();
                    if(null != image)
                    {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer[] buffers = new ByteBuffer[planes.length];

                        int[] offset = new int[planes.length];
                        int totalBytes = 0;

                        // First pass: records where each plane starts in the packed array and adds
                        // up the total size.
                        for (int i = 0; i < planes.length; i++)
                        {
                            buffers[i] = planes[i].getBuffer();
                            offset[i] = totalBytes;
                            int planeSize = 0;

                            if(planes[i].getPixelStride() >= 1)
                            {
                                // Example: a 640x480 plane with row stride 640 and pixel stride 1
                                // counts 640*480/1 = 307200 bytes; with row stride 640 and pixel
                                // stride 2 it counts 153600.
                                planeSize = planes[i].getRowStride() * image.getHeight() / planes[i].getPixelStride();
                            }
                            else
                            {
                                // A pixel stride below one, such as zero, falls back to the bytes
                                // left in the buffer.
                                planeSize = buffers[i].remaining();
                            }

                            totalBytes += planeSize;
                        }

                        byte[] byteArray = new byte[totalBytes];

                        // Second pass: copies each buffer's remaining bytes to the offset computed
                        // for its plane.
                        for (int i = 0; i < planes.length; i++)
                        {
                            ByteBuffer buffer = buffers[i];
                            buffer.get(byteArray, offset[i], buffer.remaining());
                        }

                        // Hands the packed frame to native code, tagged with the client id.
                        AndroidCamera.nativeOnFrameCaptured(mClientId, byteArray);
                        image.close();
                    }
                }
                catch (Exception e){
                }
                finally {
                    // Returns the image to the reader's queue of four even when packing throws, so
                    // later frames can still be acquired.
                    if(null != image) {
                        image.close();
                    }
                }
            }
        };
        // With a null handler, frame callbacks run on the looper of the thread that calls this.
        reader.setOnImageAvailableListener(readerListener, null);

        if(null != mCameraDevice)
        {
            try {
                // The reader's surface is the session's single output; CaptureSessionListener
                // handles the result.
                mCameraDevice.createCaptureSession(Arrays.asList(reader.getSurface()), new CaptureSessionListener(), null);
            }
            catch (CameraAccessException e)
            {
            }
        }
        // Closed only now, when a new session has replaced the one that wrote to it.
        if(null != previous) {
            previous.close();
        }

        mIsCameraConfigured = true;
    }


    /**
     * When the session is ready, stores it and starts a repeating preview-template request aimed
     * at the reader, which is what makes frames arrive.
     */
    private class CaptureSessionListener extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {

            mCaptureSession = cameraCaptureSession;

            try {
                // Kept in a field so the focus setters can change it later and resend it through
                // updatePreviewRequest.
                previewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewRequestBuilder.addTarget(reader.getSurface());
                mCaptureSession.setRepeatingRequest(previewRequestBuilder.build(),null,null);
            } catch (Exception exception){
        }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

        }
    }

    /**
     * Rebuilds the static id list and returns how many ids remain. If camera access fails, the
     * list keeps whatever was added before the failure and the removal step is skipped.
     */
    public static int getNumberOfCameras() {

		Activity activity = AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        mCameraNames = new ArrayList<String>();
        List<String> physicalCamerasList = new ArrayList<String>();
        try {
            String[] camerasList = cameraManager.getCameraIdList();
            for (int index = 0; index < camerasList.length; index++) {
                mCameraNames.add(camerasList[index]);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camerasList[index]);
                    int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                    for(int capIndex = 0; capIndex < capabilities.length; capIndex++)
                    {
                        // One logical multi-camera capability is enough; its physical ids are
                        // collected once and the scan moves on.
                        if(capabilities[capIndex] == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                            physicalCamerasList.addAll(characteristics.getPhysicalCameraIds());
                            break;
                        }
                    }

                }
            }
            // Example: if logical id 0 is built from physical ids 2 and 3, and the list holds 0,
            // 1, 2 and 3, then only 0 and 1 remain and the count is 2.
            mCameraNames.removeAll(physicalCamerasList);

        } catch (CameraAccessException e) {
        }
        return mCameraNames.size();
    }

    /**
     * Switches the preview request to one-shot auto focus when the camera lists that mode. It
     * returns false if the mode is not listed or no session has built the request yet. Otherwise
     * it returns the result of resending the request.
     */
    @Override
    public boolean autoFocus() {
    	 CameraCharacteristics characteristics = null;
		 int[] available=null;
    	try {
			characteristics = mCameraManager.getCameraCharacteristics(mCameraName);
			available = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
		} catch (CameraAccessException e) {
		}
		 // A missing key counts as false.
		 boolean autoFocusAvailable = available == null ? false : Arrays.stream(available).anyMatch(p->p==CameraMetadata.CONTROL_AF_MODE_AUTO);

		if(autoFocusAvailable && previewRequestBuilder != null) {
			previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,CameraMetadata.CONTROL_AF_MODE_AUTO);
			return updatePreviewRequest();
		}
    	return false;
    }

    /**
     * Closing means stopping capture: the session and the device are released.
     */
    @Override
    public void close() {
        this.stopCapture();
    }

    /**
     * Returns the LENS_FACING constant for the current camera. It returns -1 when no manager
     * exists yet or the lookup throws.
     */
    @Override
    public int getCameraPosition() {
        int cameraPosition = CAMERA_POSITION_UNKNOWN;
		
        try {
            if(null != mCameraManager) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraName);
                if(characteristics != null) {
                    cameraPosition = characteristics.get(CameraCharacteristics.LENS_FACING);
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return cameraPosition;
    }

    @Override
    public int getCaptureFormat() {
    	return capturedFormat;
    }

    @Override
    public int getCaptureHeight() {
        return captureHeight;
    }

    @Override
    public int getCaptureWidth() {
        return captureWidth;
    }

    /**
     * Lists the image formats the camera can output. It returns an empty array when the lookup
     * throws, for example before open has set a camera name.
     */
    @Override
    public int[] getSupportedFormats() {

        int[] supportedFormats = new int[0];
		StreamConfigurationMap map;
		try {
			CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraName);

			 map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			 supportedFormats = map.getOutputFormats();
		}catch (Exception e){
		}
        return supportedFormats;
    }


    /**
     * Flattens each target fps range into its lower and upper bounds, then drops repeats. Unlike
     * the other queries, a failure here is rethrown unchecked.
     */
    @Override
    public int[] getSupportedFps() {
    	  int[] fpsArray = new int[0];

    	  try{
    	  CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraName);
    	  Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

    	  int rangesCount = ranges.length;
    	  fpsArray = new int[rangesCount*2];
    	  int index = 0;

    	  for(Range<Integer> range:ranges){
    		  fpsArray[index] = range.getLower();
    		  fpsArray[index+1] = range.getUpper();
    		  index = index+2;
    	  }
   		  // Keeps first-seen order: ranges [15,30] and [30,30] give 15,30,30,30 and then 15,30.
   		  fpsArray = Arrays.stream(fpsArray).distinct().toArray();

    	  }catch(Exception e){
   		  		throw new RuntimeException(e);
   	  }
    	  
    return fpsArray;
    }

    /**
     * Lists the JPEG output sizes as width,height pairs: sizes 1920x1080 and 640x480 give
     * [1920,1080,640,480]. Any failure gives an empty array.
     */
    @Override
    public int[] getSupportedVideoSizes() {

        int[] sizesArray = new int[0];
        try {
            CameraCharacteristics characteristics= mCameraManager.getCameraCharacteristics(mCameraName);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            android.util.Size[] sizeArray = map.getOutputSizes(ImageFormat.JPEG);
            List<android.util.Size> sizes = Arrays.asList(sizeArray);
            sizesArray = new int[sizes.size()*2];
            int i = 0;
            for (android.util.Size size:sizes){
                sizesArray[i++] = size.getWidth();
                sizesArray[i++] = size.getHeight();
            }
        }
        catch (Exception e) {
        }
        return sizesArray;
    }

    /**
     * Selects the id at the given index from the list built by getNumberOfCameras and starts
     * opening it. A bad index, or no list yet, makes it return false. True means opening was
     * requested; the device itself arrives later in onOpened.
     */
    @Override
    public boolean open(int index) {
        try {
            mCameraName = mCameraNames.get(index);
            if(!camOpened){
				startPreviewSession();
				camOpened = true;
            }
        } catch (Exception exception) {
        	camOpened = false;
        }
        return camOpened;
    }

    /**
     * Adds or removes the activity state listener. The flag is set first, so a listener already
     * registered follows it at once.
     */
    @Override
    public void registerCallbacks(boolean register) {

        mCallbacksRegistered = register;

        if(register)
        {
            if(mActivityStateCB == null)
            {
                // Create and register new callback
                mActivityStateCB = new AndroidActivityWrapper.StateChangeCallback(){
                    @Override
                    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state)
                    {
                        if((mClientId != 0) && mCallbacksRegistered)
                        {
                            // Resume reports that the camera can be opened only while the preview
                            // surface exists; pause asks native code to close it.
                            if(state == AndroidActivityWrapper.ActivityState.RESUMED && mPreviewSurfaceValid)
                            {
                                AndroidCamera.nativeOnCanOpenCamera(mClientId);
                            }
                            else if(state == AndroidActivityWrapper.ActivityState.PAUSED)
                            {
                                AndroidCamera.nativeOnShouldCloseCamera(mClientId);
                            }
                        }
                    }

                    @Override
                    public void onConfigurationChanged(Configuration cfg)
                    {
                    }
                };
            }

            // The same listener object is reused as long as it has not been cleared by
            // unregistering.
            AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityStateChangeListner(mActivityStateCB);
        }
        else
        {
            // Unregistering drops the listener, so the next registration creates a new one.
            if(mActivityStateCB != null)
            {
                AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityStateChangeListner(mActivityStateCB);
            }

            mActivityStateCB = null;
        }

    }

    /**
     * Prefers continuous video focus, then extended depth of field. It returns false when neither
     * mode is listed, when no request has been built yet, or when the characteristics lookup
     * fails.
     */
    @Override
    public boolean setContinuousFocusMode() {

		if(previewRequestBuilder != null)
		{
			CameraCharacteristics characteristics = null;
			try {
				// Getting camera characteristics to see which AF modes are supported
				characteristics = mCameraManager.getCameraCharacteristics(mCameraName);
			} catch (CameraAccessException e) {
				return false;
			}
			// ControlAf modes supported for the camera
			final int[] supportedAFModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

			if(Arrays.stream(supportedAFModes).anyMatch(p->p==CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO))
			{
				// Trying Continuous video as this mode is supported for ControlAF.
				previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
				return updatePreviewRequest();
			}
			else if(Arrays.stream(supportedAFModes).anyMatch(p->p==CameraMetadata.CONTROL_AF_MODE_EDOF))
			{
				// Trying EDOF as this mode is supported for ControlAF.
				previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_EDOF);
				return updatePreviewRequest();
			}
			// Otherwise the previous Control AF mode is kept as it is.
		}
		return false;
    }

    /**
     * Re-sends the repeating request, so that a focus mode set on the builder reaches a running
     * capture.
     */
    private boolean updatePreviewRequest() {
        try {
            // Without a session there is nothing to resend, and the change counts as applied.
            if(mCaptureSession != null) {
                mCaptureSession.setRepeatingRequest(previewRequestBuilder.build(), null, null);
            }
        } catch (CameraAccessException | IllegalStateException e) {
            return false;
        }
        return true;
    }

    /**
     * Stores the requested parameters and rebuilds the reader and session; it returns true
     * whatever happens during setup.
     */
    @Override
    public boolean startCapture(int captureWidth, int captureHeight, int frameRate, int format) {

		this.captureWidth = captureWidth;
		this.captureHeight = captureHeight;
		this.capturedFps = frameRate;
		this.capturedFormat = format;
  		configureCamera();
        return true;
    }
    
    /**
     * Gets the camera service, asks it to open the current id, and attaches the preview surface
     * listener. Any failure is rethrown unchecked, and open turns that into false.
     */
    public void startPreviewSession() {
        try {

			Activity activity = AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();

            mCameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            mCameraStateCB = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    mCameraDevice = camera;
                    // Native code is told the camera is usable as soon as the device opens.
                    AndroidCamera.nativeOnCanOpenCamera(mClientId);
                    // If startCapture ran before the device opened, its reader is waiting and the
                    // session is built here.
                    if (mIsCameraConfigured) {
                        try {
                            mCameraDevice.createCaptureSession(Arrays.asList(reader.getSurface()), new CaptureSessionListener(), null);
                        } catch (CameraAccessException e) {
                        }
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // The device is lost: release it, so that a later open() opens it again.
                    camera.close();
                    mCameraDevice = null;
                    mCaptureSession = null;
                    camOpened = false;
                }
                @Override
                public void onError(CameraDevice camera, int error) {
                    // An error is handled exactly like a disconnect.
                    onDisconnected(camera);
                }

            };
            mCameraManager.openCamera(mCameraName, mCameraStateCB, null);

            // Tracks the camera view's surface, whose lifetime drives mPreviewSurfaceValid and the
            // native notifications.
            mSurfaceHolder = AndroidActivityWrapper.GetAndroidActivityWrapper().getCameraView().getHolder();
            mSurfaceHolder.addCallback(mPreviewSurfaceCB);
            
        } catch (Exception exception){
            throw new RuntimeException(exception);
        }
    }

    /**
     * Stops and closes the session before the device, then clears the opened flag so a later open
     * starts again. The reader and stored settings are kept, so onOpened can rebuild a session
     * from them.
     */
    @Override
    public void stopCapture() {
        try {
			if(mCaptureSession != null)
			{	
				mCaptureSession.stopRepeating();
				mCaptureSession.close();
				mCaptureSession = null;
			}
			if(null != mCameraDevice) {
			   mCameraDevice.close();
			   mCameraDevice = null;
			   mCaptureSession = null;
               mCameraStateCB = null;
               camOpened = false;
		   }
        }
        catch (CameraAccessException e)
        {
        }
    }
	
	/**
	 * Copies the camera view's surface lifetime into mPreviewSurfaceValid, which the resume
	 * handler checks, and tells native code when the camera may be opened or should be closed.
	 */
	class PreviewSurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
          public void surfaceCreated(SurfaceHolder holder) {
            // Set before notifying, so a resume arriving afterwards sees the surface as usable.
            mPreviewSurfaceValid = true;
            if((mClientId != 0) && mCallbacksRegistered)
            {
                AndroidCamera.nativeOnCanOpenCamera(mClientId);
            }
        }

        @Override
		  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		  public void surfaceDestroyed(SurfaceHolder holder) {
            mPreviewSurfaceValid = false;
            if((mClientId != 0) && mCallbacksRegistered)
            {
                AndroidCamera.nativeOnShouldCloseCamera(mClientId);
            }
		}
    }
    
}
