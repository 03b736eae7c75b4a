/*
 * Runs a full-screen camera screen driven by the FNPhotograph module context, reading the save
 * path and album flag from FNPhotograph.uzContext and reporting back through callback as JSON
 * carrying an eventType. onCreate builds a preview inside a black layout with a focus box, then
 * adds a footer with shutter, switch and thumbnail, and a header with flash and cancel controls.
 * When the preview saves a photo, the listener shows an overlay of the image, refreshes the
 * thumbnail and, if album is true, copies the file into the DCIM camera folder on a worker thread
 * and asks the media scanner to index it. Switching cameras releases the preview through clean and
 * rebuilds every layout for the new id. onDestroy releases the camera and clears
 * FNPhotograph.isOpen.
 */
package com.dorrobex.FNPhotograph;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrobex.FNPhotograph.CameraPreview.LayoutMode;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity{
    private ViewGroup cameraMainLayout;
    private ResizableCameraPreview cameraView;
    /**
     * Set by the open-failed listener; onCreate checks it right after building the preview, so
     * only a failure reported during that construction stops the UI build.
     */
    private boolean isError=false;
    /**
     * Holds the camera id on screen; the switch button toggles it between the back and front ids.
     */
    private int currentCameraId = 0;
    /**
     * True while the flash mode bar is slid out; animEnterOrQuit flips it on every call.
     */
    private boolean isSettingOpen=false;
    /**
     * Overlay showing the last photo; non-null means it is on screen, which onBackPressed uses to
     * close the overlay instead of the activity.
     */
    private ViewGroup imagePreView=null;
    /**
     * Filesystem path, resolved from the module's path parameter, that each preview is told to
     * save into.
     */
    private  String savePath = null;
    private CameraPreview.CameraEventListener cameraEventListener;
    /**
     * Target folder for album copies, built once from the external storage root when the class
     * loads.
     */
    public static String DCIM = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
    /**
     * Static handle to the running instance so finishActivity can close it from outside; onDestroy
     * sets it back to null.
     */
    private static Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Full screen and no title are set here because requestWindowFeature must come before any
        // setContentView, which only happens later in the delayed post.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        savePath = FNPhotograph.uzContext.makeRealPath(FNPhotograph.uzContext.optString("path"));
        final boolean album = FNPhotograph.uzContext.optBoolean("album", false); //是否保存在本地相册
        // The failure listener is registered on ResizableCameraPreview before the preview is
        // built; a failed open sends cameraError and finishes the activity.
        ResizableCameraPreview.setOnCameraFailedListener(new OnCameraOpenFailedListener() {	
        	@Override
        	public void openFailed() {
        		isError=true;
        		callback(FNPhotograph.uzContext,"cameraError",null);
        		finish();
        	}
        });
        // The first preview opens camera id 0; the real back camera id is read into
        // currentCameraId only afterwards.
        cameraView = new ResizableCameraPreview(this, 0, LayoutMode.FitToParent, false, savePath);
        if(!isError){
            currentCameraId = cameraView.getBackCameraId();
            cameraMainLayout = initMainLayout(cameraView);
            initFooterLayout(cameraMainLayout, cameraView);
            initHeaderLayout(cameraMainLayout);
    		// The layout is built at once but put on screen only after a 300 ms delay on the main
    		// looper.
    		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				setContentView(cameraMainLayout);
    			}
    		}, 300);
            // Kept so that switchCamera hands the same listener, album copy included, to the
            // new preview.
            cameraEventListener = new CameraPreview.CameraEventListener() {
                public void onImageSaved(final String retPath) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void run() {
                            // Posted to the main looper so the overlay and thumbnail views are
                            // changed on the UI thread.
                            openImagePreView(retPath);
                            int thumbnailImageId = UZResourcesIDFinder.getResIdID("thumbnailImage");
                            // findViewById searches the current content view, so after
                            // switchCamera this finds the rebuilt footer's thumbnail.
                            ImageView latestShowImage = findViewById(thumbnailImageId);
                            updateThumbailIcon(latestShowImage, retPath);
                            if (album) {
        						new Thread(new Runnable() {
        							@Override
        							public void run() {
        								File DCIMDir=new File(DCIM);
        								if(!DCIMDir.exists()){
        									DCIMDir.mkdirs();
        								}
        								if (!TextUtils.isEmpty(retPath)) {
        									File retPathFile = new File(retPath);
        									// The copy keeps the saved file's name, so a photo
        									// saved as IMG.jpg under savePath lands as IMG.jpg in
        									// the DCIM camera folder.
        									File file = new File(DCIMDir, retPathFile.getName());
        									copyImageToFs(retPath, file.getAbsolutePath());
        									if (!TextUtils.isEmpty(file.getAbsolutePath())) {
        										File notifyPath = new File(file.getAbsolutePath());
        										if (notifyPath.exists()) {
        											Log.i("Debug", "notifyPath exists : "+ file.getAbsolutePath());
        										}
        										// The scan broadcast for the copied file's Uri lets
        										// gallery apps list the copy.
        										Uri ur = Uri.fromFile(notifyPath);
        										Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ur);
        										sendBroadcast(intent);
        									}
        								}
        							}
        						}).start();
                            }
                        }
                    });
                }

                @Override
                public void onAutoFocus() {
                }
            };
            cameraView.setCameraEventListener(cameraEventListener);
            // show is sent as soon as the UI is built, before the delayed setContentView puts it
            // on screen.
            callback(FNPhotograph.uzContext,"show",null);
        }else{
            // Clearing the flag means the failure only skips this one build.
            isError=false;
        }
    }

    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if(cameraView != null){
    		// A new layout pass on focus change makes the preview measure itself again against the
    		// window.
    		cameraView.requestLayout();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    public void copyImageToFs(String src, String dst) {
		// Delegates the byte copy to FileUtils; callers get no result back to tell whether it
		// worked.
		FileUtils.copy(src, dst);
	}
    
    /**
     * Builds {eventType, imagePath} and sends it to the given context, leaving imagePath out when
     * it is null or empty; show, takePhoto, close and cameraError all go through here.
     */
    public void callback(UZModuleContext uzContext,String eventType,String path){
    	JSONObject ret=new JSONObject();
    	try{
    		ret.put("eventType", eventType);
	    	if(!TextUtils.isEmpty(path)){
	    		ret.put("imagePath", path);
	    	}
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    	uzContext.success(ret, false);
    }
    /**
     * 构建相机界面底层焦距框部分
     */
    private ViewGroup initMainLayout(CameraPreview cameraView){
        // The preview is centred in a black RelativeLayout, so space it does not fill shows as
        // black bars.
        RelativeLayout cameraLayout = new RelativeLayout(this);
        //设置相机界面背景色
        cameraLayout.setBackgroundColor(Color.BLACK);
        //设置预览view的位置和尺寸
        RelativeLayout.LayoutParams cameraViewParams = new RelativeLayout.LayoutParams
                ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cameraViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraView.setLayoutParams(cameraViewParams);
        cameraLayout.addView(cameraView);
        //设置焦距框控制层尺寸和位置
        RelativeLayout.LayoutParams renderViewParam = new RelativeLayout.LayoutParams
                (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Tapping anywhere on the preview asks it to focus again.
        cameraView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cameraView.autoFocus();
			}
		});
        // All box sizes go through dipToPix so they are given in dp; the box may vary between the
        // 50 and 70 dp bounds.
        final FocusBoxParams  boxParams = new FocusBoxParams();
        // 焦距框颜色
        boxParams.color  = "#F9F900";
        // 焦距框最大尺寸
        boxParams.focusBoxMaxSize = UZUtility.dipToPix(70);
        // 焦距框最小尺寸
        boxParams.focusBoxMinSize = UZUtility.dipToPix(50);
        // 焦距框线宽
        boxParams.strokeWidth = UZUtility.dipToPix(2);
        // The focus render is added after the preview and fills the parent, so it draws on top of
        // the preview, as RelativeLayout draws children in the order they are added.
        FocusRender  render = new FocusRender(this,cameraView,boxParams);
        cameraLayout.addView(render,renderViewParam);
        return cameraLayout;
    }

    /**
     * 构建相机界面底部操作栏
     */
    private View initFooterLayout(ViewGroup cameraMainLayout, final CameraPreview cameraView){
        // The footer is inflated by resource name, pinned to the bottom and added last, so it sits
        // above both preview and focus layer.
        int footerViewId = UZResourcesIDFinder.getResLayoutID("fnphotograph_camera_footer_layout");
        View footerView = View.inflate(this, footerViewId, null);
        RelativeLayout.LayoutParams footerViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerView.setLayoutParams(footerViewParams);
        cameraMainLayout.addView(footerView);
        int takePhotoBtnId = UZResourcesIDFinder.getResIdID("takePhotoBtn");
        ImageView takePhotoBtn = footerView.findViewById(takePhotoBtnId);
        takePhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cameraView.takePhoto();
                   
            }
        });
        int switchCameraBtnId = UZResourcesIDFinder.getResIdID("switchCameraBtn");
        ImageView switchCameraBtn = footerView.findViewById(switchCameraBtnId);
        switchCameraBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles between the two ids: with back 0 and front 1, taps go 0 to 1 to 0; every
                // other id counts as not back and goes to the back camera.
                if (currentCameraId == cameraView.getBackCameraId()) {
                    currentCameraId = cameraView.getFrontCameraId();
                } else {
                    currentCameraId = cameraView.getBackCameraId();
                }
                switchCamera(currentCameraId);
            }
        });
        // A negative front id means there is no front camera, so switching is turned off.
        if(cameraView.getFrontCameraId()<0){//没有前置摄像头
            switchCameraBtn.setEnabled(false);
        }
        int thumbnailImageId = UZResourcesIDFinder.getResIdID("thumbnailImage");
        ImageView latestShowImage = footerView.findViewById(thumbnailImageId);
        // The thumbnail starts with the newest image Storage finds, or stays empty when there is
        // none.
        File latestFile = Storage.getLatestImage();
        String lastFileStr = null;
        if (latestFile != null) {
            lastFileStr = latestFile.getAbsolutePath();
        }
        updateThumbailIcon(latestShowImage, lastFileStr);
        latestShowImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                openSystemGallery();
            }
        });
        return footerView;
    }

    /**
     * Decodes at a quarter of each side (inSampleSize 4), centre-crops to 100 by 100 px and
     * rotates by the degree BitmapToolkit gives; for example a 4000 by 3000 photo decodes to 1000
     * by 750, then crops to 100 by 100. A null path leaves the image unchanged, and errors are
     * only printed.
     */
    public void updateThumbailIcon(ImageView img, String retPath){
    	if(retPath != null){
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 4;
            try{
                Bitmap latestBitmap = BitmapFactory.decodeFile(retPath, newOpts);
                int thumbnailSize = 100;//缩略图
                latestBitmap = ThumbnailUtils.extractThumbnail(latestBitmap,
                        thumbnailSize, thumbnailSize);
                // The rotation is read from the shown image itself.
                int degree = BitmapToolkit.readPictureDegree(retPath);
                latestBitmap = BitmapToolkit.rotateBitmapByDegree(latestBitmap,
                        degree);
                img.setImageBitmap(latestBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /** 构建相机界面顶部设置栏
     *
     * @param cameraMainLayout
     */
    @SuppressLint("NewApi")
	private void initHeaderLayout(ViewGroup cameraMainLayout){
        // The header is pinned to the top and given the status bar height as its top margin, so it
        // stays clear of the bar that full-screen mode leaves room for.
        int headerViewId = UZResourcesIDFinder.getResLayoutID("fnphotograph_camera_header_layout");
        View headerView = View.inflate(this, headerViewId, null);
        headerView.setClickable(true);
        RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerView.setLayoutParams(headerViewParams);
        cameraMainLayout.addView(headerView);
        int flashModeSettingId = UZResourcesIDFinder.getResIdID("flashLightSetting");
        final View flashModeSetting = headerView.findViewById(flashModeSettingId);
        int flashModeBtnId = UZResourcesIDFinder.getResIdID("flashModeBtn");
        final ImageView flashModeBtn = headerView.findViewById(flashModeBtnId);
        flashModeBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                animEnterOrQuit(flashModeSetting);
            }
        });
        // Flash options get their handlers here, tied to this header's views and the current
        // preview.
        flashModeSet(cameraView,headerView,flashModeSetting,flashModeBtn);
        int cancelBtnId = UZResourcesIDFinder.getResIdID("cancelBtn");
        ImageView cancelBtn = headerView.findViewById(cancelBtnId);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // finish is called first, so the close event reaches the module while the activity
                // is finishing.
                finish();
                callback(FNPhotograph.uzContext,"close",null);
            }
        });
        // With a 72 px status bar the header moves 72 px down; if no dimen is found the margin is
        // 0.
        int height = this.getStatusBarHeight();
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        headerParams.topMargin = height;
        headerView.setLayoutParams(headerParams);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimen, which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    /**
     * 显示或隐藏闪光灯设置栏
     */
    @SuppressLint("NewApi")
	public void animEnterOrQuit(final View target){
        // Opening slides the bar from 0 to 40 dp along X and shows it at once; closing slides it
        // from 40 dp back to 0 and hides it only when the animation ends. Each call swaps the
        // state, so callers must only use it to flip between the two.
        ObjectAnimator animator;
        if (isSettingOpen) {
            animator = ObjectAnimator.ofFloat(target, "translationX",
                    UZUtility.dipToPix(40), 0);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new OnAnimationListener() {

                @Override
                public void onAnimationEnd(Animator arg0) {
                    target.setVisibility(View.GONE);
                }
            });
            isSettingOpen = false;
            return;
        }

        if (!isSettingOpen) {
            animator = ObjectAnimator.ofFloat(target, "translationX", 0,
                    UZUtility.dipToPix(40));

            animator.setDuration(300);
            animator.start();
            target.setVisibility(View.VISIBLE);
            isSettingOpen = true;
            return;
        }
    }

    /**
     * 设置闪光灯模式选项的点击事件
     */
    public void flashModeSet(final CameraPreview cameraView,View container,
            final View settingLayout,final ImageView currentFlashState){
        // Each option sets the preview's flash mode, changes the header button icon to match, then
        // calls animEnterOrQuit, which toggles, so a tap closes the bar only because the bar is
        // open while its options can be tapped.
        int openModeId = UZResourcesIDFinder.getResIdID("flashOpen");
        int closeModeId = UZResourcesIDFinder.getResIdID("flashClose");
        int autoModeId = UZResourcesIDFinder.getResIdID("flashAuto");
        ImageView openMode = container.findViewById(openModeId);
        ImageView closeMode = container.findViewById(closeModeId);
        ImageView autoMode = container.findViewById(autoModeId);
        openMode.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                currentFlashState.setImageResource(UZResourcesIDFinder
                        .getResDrawableID("fnphotograph_flashmode_open"));
                animEnterOrQuit(settingLayout);
            }
        });
        closeMode.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                currentFlashState.setImageResource(UZResourcesIDFinder
                        .getResDrawableID("fnphotograph_flashmode_close"));
                animEnterOrQuit(settingLayout);
            }
        });
        autoMode.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                currentFlashState.setImageResource(UZResourcesIDFinder
                        .getResDrawableID("fnphotograph_flashmode_auto"));
                animEnterOrQuit(settingLayout);
            }
        });
    }

    /**
     * Switching cameras throws away the whole layout and preview and rebuilds them for the new id,
     * keeping the event listener.
     */
    public void switchCamera(int cameraId){
        //释放资源
    	clean();
        // clean runs first so the old camera is stopped before a new preview opens the next one
        // with the same savePath.
        cameraView = new ResizableCameraPreview(this
                , cameraId, LayoutMode.FitToParent, false, savePath);

        cameraMainLayout = initMainLayout(cameraView);
        initFooterLayout(cameraMainLayout, cameraView);
        initHeaderLayout(cameraMainLayout);
        // Here the layout is shown at once, unlike the 300 ms delay in onCreate.
        setContentView(cameraMainLayout);
        // Giving the same listener to the new preview keeps the overlay, the thumbnail update and
        // the album copy working after a switch.
        cameraView.setCameraEventListener(cameraEventListener);
    }

    /** 新启动一个View 显示预览之后的图片
     * */
    @SuppressLint("NewApi")
	public void openImagePreView(String path){
        // An empty path shows no overlay; otherwise a fresh overlay is inflated each time and the
        // old reference is dropped.
        if(!TextUtils.isEmpty(path)) {
            if (imagePreView != null) {
                imagePreView = null;
            }
            int imagePreViewId = UZResourcesIDFinder.getResLayoutID("fnphotograph_imagepreview_layout");
            imagePreView = (ViewGroup) View.inflate(this, imagePreViewId, null);
            if(imagePreView != null){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                imagePreView.setLayoutParams(params);
                int previewImageId = UZResourcesIDFinder.getResIdID("previewImage");
                ImageView previewImage = imagePreView.findViewById(previewImageId);
                // Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on,
                // execute runs them one at a time, so the thread pool is named explicitly to load
                // the bitmap off the main thread without queueing.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
                    new LoadBmpAsyncTask(previewImage).execute(path);
                }else{
                    new LoadBmpAsyncTask(previewImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
                }
                // The overlay goes into android.R.id.content above the camera layout and fills it.
                ViewGroup container = findViewById(android.R.id.content);
                container.addView(imagePreView, params);
                imagePreviewPerformClick(imagePreView, path);
            }
        }
    }

    /**
     * Only ok reports the photo, as takePhoto with its path; retake and cancel just remove the
     * overlay and leave the saved file in place. The buttons are looked up inside the overlay, so
     * the header's button with the same cancelBtn id name is not picked up.
     */
    public void imagePreviewPerformClick(ViewGroup container, final String imagePath){
        int okBtnId = UZResourcesIDFinder.getResIdID("okBtn");
        ImageView okBtnImage = container.findViewById(okBtnId);
        int rephotographBtnId = UZResourcesIDFinder.getResIdID("repeatBtn");
        ImageView rephotographBtn = container.findViewById(rephotographBtnId);
        int cancelBtnId = UZResourcesIDFinder.getResIdID("cancelBtn");
        ImageView cancelBtn = container.findViewById(cancelBtnId);
        okBtnImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(!TextUtils.isEmpty(imagePath)){
                	callback(FNPhotograph.uzContext,"takePhoto",imagePath);
                }
                ViewGroup container = findViewById(android.R.id.content);
                container.removeView(imagePreView);
                imagePreView = null;
            }
        });
        rephotographBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ViewGroup container = findViewById(android.R.id.content);
                container.removeView(imagePreView);
                imagePreView = null;
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ViewGroup container = findViewById(android.R.id.content);
                container.removeView(imagePreView);
                imagePreView = null;
            }
        });
    }

    /**启动系统的图库
     *
     */
    private void openSystemGallery(){
        // Opens a picker for any image type with request code 1.
        Intent intent = new Intent();
        intent.setType("image/*");// 查看类型
  
        intent.setAction(Intent.ACTION_GET_CONTENT);
  
        startActivityForResult(intent, 1);
    }

    /**
     * 停止并释放camera
     */
    public void clean(){
        // Stops the preview and drops both references; it acts only when both are set, so a second
        // call does nothing.
        if(null != cameraMainLayout && null != cameraView){
        	cameraView.stop();
            cameraMainLayout = null;
            cameraView = null;
        }
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handle first makes finishActivity a no-op once the screen is gone.
		mContext = null;
		clean();
		// Resets the module's open flag so it can open the camera screen again.
		FNPhotograph.isOpen=false;
	}
    
    @Override
    public void onBackPressed() {
        // While the overlay is shown, Back closes only the overlay; with no overlay it closes the
        // activity.
        if(imagePreView != null){
            ViewGroup container = findViewById(android.R.id.content);
            container.removeView(imagePreView);
            imagePreView = null;
        }else{
        	super.onBackPressed();  
        }
    }
    
    /**
     * 关闭
     */
    public static void finishActivity(){
    	// Finishes whichever instance set mContext; it does nothing before onCreate or after
    	// onDestroy.
    	if(mContext != null){
    		((Activity)mContext).finish();
    	}
    }
}
