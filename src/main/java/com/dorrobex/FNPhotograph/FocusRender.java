/*
 * Draws a focus marker where the user taps and asks the camera object it was built with to
 * autofocus. Touch-down stores the point in mPoint. Touch-up starts the FocusBox animation, which
 * moves boxSize from the maximum size to the minimum size over 300 ms and invalidates the view on
 * each frame. onDraw paints the box at mPoint until isVisible is cleared. Taps are also sorted
 * into single and double clicks for an optional OnCustomClickListener.
 */
package com.dorrobex.FNPhotograph;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzkit.UZUtility;

public class FocusRender extends View {
	private static final String TAG = "LYH";
	private Point mPoint;
	private FocusBox mFocusBox;
	/**
	 * Delay in ms before the box hides once its animation ends. A negative value keeps it shown,
	 * and the default 0 hides it as soon as the animation stops. The value is read only when the
	 * next focus starts.
	 */
	private int autoHide;
	/**
	 * Only one of mPreView and mCameraView is set, by whichever constructor ran. The other stays
	 * null and is skipped when focusing.
	 */
	private CameraPreview mPreView;
	private CameraView mCameraView;

	public void setAutoHide(int autoHide) {
		this.autoHide = autoHide;
	}

	/**
	 * An empty focusPath selects a stroked rectangle in the parsed CSS colour; otherwise the image
	 * file at focusPath is used as the marker.
	 */
	public FocusRender(Context context,CameraView cameraView,FocusBoxParams paramForFocusRender) {
		super(context);
		this.mCameraView = cameraView;
		if (TextUtils.isEmpty(paramForFocusRender.focusPath)) {
			int boxColor = UZUtility.parseCssColor(paramForFocusRender.color);
			mFocusBox = new FocusBox(this,boxColor, paramForFocusRender.focusBoxMaxSize, paramForFocusRender.focusBoxMinSize, paramForFocusRender.strokeWidth);
		}else {
			Bitmap bitmap = BitmapFactory.decodeFile(paramForFocusRender.focusPath);
			mFocusBox = new FocusBox(this,bitmap, paramForFocusRender.focusBoxMaxSize, paramForFocusRender.focusBoxMinSize);
		}
	}
	public FocusRender(Context context,CameraPreview preView,FocusBoxParams paramForFocusRender) {
		super(context);
		this.mPreView = preView;
		if (TextUtils.isEmpty(paramForFocusRender.focusPath)) {
			int boxColor = UZUtility.parseCssColor(paramForFocusRender.color);
			mFocusBox = new FocusBox(this,boxColor, paramForFocusRender.focusBoxMaxSize, paramForFocusRender.focusBoxMinSize, paramForFocusRender.strokeWidth);
		}else {
			Bitmap bitmap = BitmapFactory.decodeFile(paramForFocusRender.focusPath);
			mFocusBox = new FocusBox(this,bitmap, paramForFocusRender.focusBoxMaxSize, paramForFocusRender.focusBoxMinSize);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// isVisible is true from the start of a focus animation until the auto-hide delay ends, so
		// the box is drawn only in that window.
		if (mFocusBox != null && mPoint != null && mFocusBox.isVisible) {
			mFocusBox.drawBox(canvas, mPoint,mFocusBox.getBoxSize());
		}

	}

	public void setFocusBox(FocusBox mFocusBox) {
		this.mFocusBox = mFocusBox;
	}

	/**
	 * Shows the marker and focuses at a point given by code rather than by a touch. No invalidate
	 * is needed here, because the animation's update listener posts one per frame.
	 */
	public void firstFocus(int x, int y) {
		mPoint = new Point();
		mPoint.x = x;
		mPoint.y = y;
		if (mFocusBox != null) 
			mFocusBox.startFocusRender(autoHide);
		if(mCameraView!=null)
			mCameraView.autoFocus();
		if(mPreView!=null)
			mPreView.autoFocus();
	}

	// 控制焦点框的位置
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The point moves at once on touch-down. If a previous box is still visible, it
			// redraws at the new spot, while the animation waits for the finger to lift.
			mPoint = new Point();
			mPoint.x = (int) event.getX();
			mPoint.y = (int) event.getY();

			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Every lift restarts the animation and autofocus, including the second tap of a
			// double tap.
			if (mFocusBox != null) 
				mFocusBox.startFocusRender(autoHide);
			if(mCameraView!=null)
				mCameraView.autoFocus();
			if(mPreView!=null)
				mPreView.autoFocus();
			if(mOnCustomClickListener!=null){
				isDoubleClick = false;
				// Worked case: a first lift at 1000 ms stores firstClickTime 1000 and schedules
				// onClick for 1200. A lift at 1150 is 150 ms later, so onDoubleClick fires and the
				// pending onClick sees isDoubleClick and is skipped. Because firstClickTime starts
				// at -1, the first tap always takes the single path.
				if(System.currentTimeMillis()-firstClickTime<200){
					mOnCustomClickListener.onDoubleClick((int) event.getX(),(int) event.getY());
					Log.i(TAG, "== double click ==");
					isDoubleClick = true;
				}else{
					// The single click is held back 200 ms so that a following double tap can set
					// isDoubleClick and cancel it. The event is recycled by then, so its point is
					// read now.
					final int x = (int) event.getX(), y = (int) event.getY();
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isDoubleClick){
								mOnCustomClickListener.onClick(x, y);
								Log.i(TAG, "== click ==");
							}
						}
					}, 200);
					// Only single clicks reset the timing base; a double click leaves
					// firstClickTime as it was.
					firstClickTime = System.currentTimeMillis();
				}
				
			}
			break;
		}
		// Returning true for every action keeps the later events of the gesture, including
		// ACTION_UP, coming to this view.
		return true;
	}
	private OnCustomClickListener mOnCustomClickListener;
	/**设置点击与双击监听*/
	public void setOnCustomClickListener(OnCustomClickListener mListener){
		this.mOnCustomClickListener = mListener;
	}
	
	long firstClickTime = -1;
	boolean isDoubleClick = false;

	/**
	 * 焦框的绘制
	 * 
	 */
	public static class FocusBox {
		private int boxMaxSize;
		private int boxMinSize;
		private Bitmap boxRectBitmap;
		private Rect boxRect;
		private Paint mPaint;
		public boolean isVisible = false;
		/**
		 * Current side length in pixels, written by the animator on each frame and read by onDraw;
		 * it starts at maxSize.
		 */
		int boxSize;
		public int getBoxSize(){
			
			return boxSize ;
		}

		private View mView;

		/**
		 * 
		 * @param view
		 * @param boxColor
		 *            焦点框颜色
		 * @param maxSize
		 *            缩放初始大小
		 * @param minSize
		 *            缩放最终大小
		 * @param strokeWidth
		 *            边框线条厚度
		 */
		@SuppressLint("NewApi")
		public FocusBox(View view, int boxColor, int maxSize, int minSize,
				float strokeWidth) {
			// Only this constructor builds boxRect and mPaint, which is what makes drawBox stroke
			// a rectangle.
			boxRect = new Rect();
			this.boxMaxSize = maxSize;
			this.boxMinSize = minSize;
			this.mView = view;
			mPaint = new Paint();
			mPaint.setColor(boxColor);
			mPaint.setStrokeWidth(strokeWidth);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			mAnimator = ValueAnimator.ofInt(boxMaxSize, boxMinSize);
			mAnimator.setDuration(300);
			boxSize = maxSize;
		}

		/**
		 * 
		 * @param view
		 * @param focusBitmap
		 *            焦点框bitmap
		 * @param maxSize
		 *            缩放最大值
		 * @param minSize
		 *            缩放最小值
		 */
		@SuppressLint({ "DrawAllocation", "NewApi" })
		public FocusBox(View view, Bitmap focusBitmap, int maxSize, int minSize) {
			this.mView = view;
			boxMaxSize = maxSize;
			boxMinSize = minSize;
			// The bitmap is scaled once to maxSize and drawn centred at that size, and boxRect
			// stays null on this path, so only the bitmap is drawn. An unreadable image draws
			// nothing.
			if (focusBitmap != null)
				boxRectBitmap = Bitmap.createScaledBitmap(focusBitmap, boxMaxSize,
						boxMaxSize, false);
			mAnimator = ValueAnimator.ofInt(boxMaxSize, boxMinSize);
			mAnimator.setDuration(300);
			boxSize = maxSize;
		}

		@SuppressLint("NewApi")
		public void drawBox(Canvas canvas, Point point,int boxSize) {
			if (boxRect != null) {
				// Halving uses integer division: with boxSize 101 at x 500, left is 450 and right
				// is 550, so odd sizes draw one pixel narrower.
				boxRect.left = point.x - boxSize/2;
				boxRect.top = point.y - boxSize/2;
				boxRect.bottom = point.y + boxSize/2;
				boxRect.right = point.x + boxSize/2;
				canvas.drawRect(boxRect, mPaint);
			}
			if (boxRectBitmap != null) {
				// mPaint is null on the bitmap path, and Canvas.drawBitmap accepts a null paint.
				canvas.drawBitmap(boxRectBitmap, point.x - boxMaxSize/2,
						point.y - boxMaxSize/2, mPaint);
			}
		}

		private ValueAnimator mAnimator;
		private final Handler mHideHandler = new Handler();

		public void startFocusRender(){
			startFocusRender(0);
		}
		@SuppressLint("NewApi")
		public void startFocusRender(final int autoHide) {
			if (mAnimator != null) {
				isVisible = true;
				// The previous focus's listeners and pending hide go, so only this one's delay
				// counts.
				mAnimator.removeAllListeners();
				mAnimator.removeAllUpdateListeners();
				// Listeners are removed before cancel, so the end callback that cancel fires does
				// not post a hide for the old focus.
				mAnimator.cancel();
				mHideHandler.removeCallbacksAndMessages(null);
				
				mAnimator.start();
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animValue) {
						boxSize = (Integer) animValue.getAnimatedValue();
						if (mView != null) {
							mView.postInvalidate();
						}
					}
				});
				mAnimator.addListener(new OnAnimationListener() {
					@Override
					public void onAnimationEnd(Animator arg0) {
						// A negative delay leaves isVisible true until the next focus, so the box
						// stays on screen.
						if(autoHide<0)return;
						// The Handler is bound to the looper of the thread that built the box.
						mHideHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								isVisible = false;
								mView.postInvalidate();
								
							}
						}, autoHide);
					}
				});
			}
		}

	}
	

}
