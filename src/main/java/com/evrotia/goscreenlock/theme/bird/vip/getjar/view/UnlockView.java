/*
 * Draws a lock-screen scene of a rope made of two line segments with three birds perched at its
 * middle vertex, animated by two background threads that only post messages to a Handler. The jump
 * thread bounces the middle point every 30 ms, and the unlock thread lifts every point with
 * growing speed every 45 ms. Each handler tick changes mPts, recomputes the side birds' heights in
 * updateParams and requests a redraw, and onDraw picks resting or flying sprites from
 * mIsUnlocking. onResume resets the points and restarts bouncing, while onDestory stops both
 * threads before recycling the bitmaps.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.R;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

public class UnlockView extends View {
	/**
	 * Rope as x,y pairs in pixels: [0,1] left end, [2,3] and [4,5] the shared middle vertex
	 * (always set equal), [6,7] right end.
	 */
	private int[] mPts;
	private int startY;
	private int endY;
	private int leftBirdY;
	private int rightBirdY;
	/**
	 * Float copy of mPts in the layout Canvas.drawLines expects, each four values forming one
	 * segment.
	 */
	private float[] floatPoints;

	private Thread jumpThread;
	private Thread unlockThread;
	private MyHandler myHandler;
	/**
	 * Pixels moved per jump tick; its sign flips at each bounce limit. With ScreenHeight 800 it is
	 * 3.
	 */
	private int mJumpDis;
	private boolean mIsJumping;
	public boolean mIsUnlocking;
	private int unlockStep1;
	private int unlockStep3;
	private int unlockStep5;
	private int unlockStep7;

	private Bitmap mBirdMidNoeye;
	private Bitmap mBirdLeftNoeye;
	private Bitmap mBirdRightNoeye;

	private Bitmap mBirdEyeMid;
	private Bitmap mBirdEyeLeft;
	private Bitmap mBirdEyeRight;

	private Bitmap mBirdLeft;
	private Bitmap mBirdMid;
	private Bitmap mBirdRight;

	private int mBirdMidWidth;
	private int mBirdMidHeight;
	private int mBirdLeftWidth;
	private int mBirdLeftHeight;
	private int mBirdRightWidth;
	private int mBirdRightHeight;

	/**
	 * Frame counter cycling 0 to 40 that drives the blinking.
	 */
	private int mCountForDrawEye;

	/**
	 * Extra pixels added on each unlock tick, growing by one per tick so the rise speeds up.
	 */
	private int mJiasu;
	private final int MSG_JUMP = 100;
	private final int MSG_UNLOCK = 101;

	public UnlockView(Context context) {
		super(context);
		mPts = new int[8];
		floatPoints = new float[8];
		mJumpDis = Global.ScreenHeight / 250;
		mIsJumping = true;
		mIsUnlocking = false;

		myHandler = new MyHandler();

		mBirdMidNoeye = null;
		mBirdLeftNoeye = null;
		mBirdRightNoeye = null;

		mBirdEyeMid = null;
		mBirdEyeLeft = null;
		mBirdEyeRight = null;

		mBirdLeft = null;
		mBirdMid = null;
		mBirdRight = null;

		mBirdMidWidth = 0;
		mBirdMidHeight = 0;
		mBirdLeftWidth = 0;
		mBirdLeftHeight = 0;
		mBirdRightWidth = 0;
		mBirdRightHeight = 0;

		mCountForDrawEye = 0;

		mBirdMidNoeye = BitmapFactory.decodeResource(getResources(), R.drawable.bird_mid_noeye);
		mBirdMidWidth = mBirdMidNoeye.getWidth();
		mBirdMidHeight = mBirdMidNoeye.getHeight();

		mBirdLeftNoeye = BitmapFactory.decodeResource(getResources(), R.drawable.bird_left_noeye);
		mBirdLeftWidth = mBirdLeftNoeye.getWidth();
		mBirdLeftHeight = mBirdLeftNoeye.getHeight();

		mBirdRightNoeye = BitmapFactory.decodeResource(getResources(), R.drawable.bird_right_noeye);
		mBirdRightWidth = mBirdRightNoeye.getWidth();
		mBirdRightHeight = mBirdRightNoeye.getHeight();

		mBirdEyeMid = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_mid);
		mBirdEyeLeft = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_left);
		mBirdEyeRight = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_right);

		mBirdLeft = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_left);
		mBirdMid = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_mid);
		mBirdRight = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_right);

		initpts();

	}

	/**
	 * Lays the rope out on a 480x800 reference grid scaled to the screen: on a 480x800
	 * non-full-screen display the left end is (59,285), the middle starts at (261,285) and the
	 * right end is (410,289). Calling it again undoes any unlock movement and restarts the jump
	 * thread.
	 */
	private void initpts() {
		mPts[0] = 59 * Global.ScreenWidth / 480;
		if (Global.mIsFullScreen) {
			startY = 300 * Global.ScreenHeight / 800;
		} else {
			startY = 285 * Global.ScreenHeight / 800;
		}
		mPts[1] = startY;
		mPts[2] = 261 * Global.ScreenWidth / 480;
		mPts[3] = mPts[1];

		mPts[4] = 261 * Global.ScreenWidth / 480;
		mPts[5] = mPts[1];
		mPts[6] = 410 * Global.ScreenWidth / 480;
		if (Global.mIsFullScreen) {
			endY = 302 * Global.ScreenHeight / 800;
		} else {
			endY = 289 * Global.ScreenHeight / 800;
		}
		mPts[7] = endY;
		floatPoints[0] = mPts[0];
		floatPoints[1] = mPts[1];
		floatPoints[2] = mPts[2];
		floatPoints[3] = mPts[3];
		floatPoints[4] = mPts[4];
		floatPoints[5] = mPts[5];
		floatPoints[6] = mPts[6];
		floatPoints[7] = mPts[7];

		startJumpAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mIsUnlocking) {
			drawNormal(canvas);
		} else {
			drawUnlock(canvas);
		}
	}

	private void drawUnlock(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);
		// While the middle hangs below the left anchor the rope is drawn as a V from the fixed
		// startY and endY anchors, so the ends stay put as the middle and birds rise; once the
		// middle reaches startY the rope is drawn straight.
		if (mPts[3] > startY) {
			canvas.drawLine(mPts[0], startY, mPts[2], mPts[3], linePaint);
			canvas.drawLine(mPts[4], mPts[5], mPts[6], endY, linePaint);
		} else {
			canvas.drawLine(mPts[0], startY, mPts[6], endY, linePaint);
		}

		canvas.drawBitmap(mBirdMid, mPts[2] - mBirdMidWidth / 2, mPts[3] - mBirdMidHeight,
				linePaint);

		canvas.drawBitmap(mBirdLeft, mPts[2] - mBirdMidWidth / 2 - mBirdLeftWidth, leftBirdY,
				linePaint);

		canvas.drawBitmap(mBirdRight, mPts[2] + mBirdMidWidth / 2, rightBirdY, linePaint);
	}

	private void drawNormal(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);
		// Recopied on every frame because the handler changes mPts between draws.
		floatPoints[0] = mPts[0];
		floatPoints[1] = mPts[1];
		floatPoints[2] = mPts[2];
		floatPoints[3] = mPts[3];
		floatPoints[4] = mPts[4];
		floatPoints[5] = mPts[5];
		floatPoints[6] = mPts[6];
		floatPoints[7] = mPts[7];
		canvas.drawLines(floatPoints, linePaint);

		//画鸟

		//没有眼睛的鸟

		canvas.drawBitmap(mBirdMidNoeye, mPts[2] - mBirdMidWidth / 2, mPts[3] - mBirdMidHeight,
				linePaint);

		canvas.drawBitmap(mBirdLeftNoeye, mPts[2] - mBirdMidWidth / 2 - mBirdLeftWidth, leftBirdY,
				linePaint);

		canvas.drawBitmap(mBirdRightNoeye, mPts[2] + mBirdMidWidth / 2, rightBirdY, linePaint);

		//有眼睛的鸟
		mCountForDrawEye = (mCountForDrawEye + 1) % 41;

		if (mCountForDrawEye > 2) {
			canvas.drawBitmap(mBirdEyeMid, mPts[2] - mBirdMidWidth / 2, mPts[3] - mBirdMidHeight,
					linePaint);
		}
		if (mCountForDrawEye > 12 || mCountForDrawEye < 10) {
			canvas.drawBitmap(mBirdEyeLeft, mPts[2] - mBirdMidWidth / 2 - mBirdLeftWidth,
					leftBirdY, linePaint);
		}
		if (mCountForDrawEye > 22 || mCountForDrawEye < 20) {
			canvas.drawBitmap(mBirdEyeRight, mPts[2] + mBirdMidWidth / 2, rightBirdY, linePaint);
		}
	}

	private void startJumpAnimation() {
		mIsJumping = true;
		mIsUnlocking = false;
		// Any earlier jump thread is interrupted first, so restarts through onResume don't leave a
		// second thread posting.
		stopThread(jumpThread);
		jumpThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Keeps looping while paused and only skips posting, so restartJumpAnimation
				// resumes without a new thread; the loop ends when Global.mIsRuning is false or
				// the thread is interrupted.
				while (Global.mIsRuning) {
					if (mIsJumping) {
						myHandler.sendEmptyMessage(MSG_JUMP);
					}
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// stopped by stopThread
						return;
					}
				}
			}
		});
		jumpThread.start();
	}

	/**
	 * mIsUnlocking must already be true, because the thread loop checks it before the first tick
	 * and this method never sets it. Each y moves up by a thirtieth of its start value plus mJiasu
	 * per tick: with mPts[1] at 285 the step is 9, ticks move 10, 11, 12 and so on, 255 pixels
	 * after 15 ticks. Nothing here ends the rise; it runs until mIsUnlocking is cleared or the
	 * thread is interrupted.
	 */
	public void startUnlockAnimation() {
		mJiasu = 0;
		unlockStep1 = mPts[1] / 30;
		unlockStep3 = mPts[3] / 30;
		unlockStep5 = mPts[5] / 30;
		unlockStep7 = mPts[7] / 30;
		stopThread(unlockThread);
		unlockThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (Global.mIsRuning && mIsUnlocking) {
					myHandler.sendEmptyMessage(MSG_UNLOCK);
					try {
						Thread.sleep(45);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// stopped by stopThread
						return;
					}
				}
			}
		});
		unlockThread.start();
	}

	/**
	 * Places the side birds so their bottoms sit on the rope, by linear interpolation along each
	 * segment at the bird's centre x. With left end (59,285), middle (261,375), middle width 60
	 * and left width 40, the centre is 152 of 202 pixels along, giving 285 + 90*152/202 = 352 in
	 * integer arithmetic, minus the bird's height. The right bird is measured from the right end
	 * the same way.
	 */
	private void updateParams() {
		leftBirdY = (mPts[3] - mPts[1])
				* (mPts[2] - mPts[0] - mBirdMidWidth / 2 - mBirdLeftWidth / 2)
				/ (mPts[2] - mPts[0]) + mPts[1] - mBirdLeftHeight;
		rightBirdY = (mPts[3] - mPts[7])
				* (mPts[6] - mPts[2] - mBirdMidWidth / 2 - mBirdRightWidth / 2)
				/ (mPts[6] - mPts[2]) + mPts[7] - mBirdRightHeight;
	}

	/**
	 * Clamps so the middle never rises above the left end, and keeps the twin vertex copy in step.
	 */
	public void setBottomPosition(int y) {
		mPts[3] = y;
		if (mPts[3] < mPts[1]) {
			mPts[3] = mPts[1];
		}
		mPts[5] = mPts[3];
		updateParams();
		postInvalidate();
	}

	public void pauseJumpAnimation() {
		mIsJumping = false;

	}

	public void restartJumpAnimation() {
		mIsJumping = true;
	}

	/**
	 * Flags are cleared before recycling, so messages still queued fail the handler's guards and
	 * request no redraw; the view must not be drawn after this, as its bitmaps are recycled.
	 */
	public void onDestory() {
		mIsJumping = false;
		mIsUnlocking = false;
		stopThread(jumpThread);
		stopThread(unlockThread);

		recycle(mBirdMidNoeye);
		recycle(mBirdLeftNoeye);
		recycle(mBirdRightNoeye);
		recycle(mBirdEyeMid);
		recycle(mBirdEyeLeft);
		recycle(mBirdEyeRight);
		recycle(mBirdLeft);
		recycle(mBirdMid);
		recycle(mBirdRight);
	}

	private void stopThread(Thread thread) {
		// An interrupted worker ends at its next sleep, which throws and returns.
		if (null != thread && !thread.isInterrupted()) {
			thread.interrupt();
		}
	}

	private void recycle(Bitmap bitmap) {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * created the view; every mPts change from the animation ticks happens there, not on the
	 * worker threads.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_JUMP: {
					if (mIsJumping && Global.mIsRuning) {
						mPts[3] += mJumpDis;
						// The bounce window is 20 to 90 reference pixels below the left end, 305
						// to 375 on an 800-high screen; an overshoot is clamped to the limit and
						// the direction reversed.
						if (mPts[3] > mPts[1] + 90 * Global.ScreenHeight / 800) {
							mPts[3] = mPts[1] + 90 * Global.ScreenHeight / 800;
							mJumpDis = -mJumpDis;
						} else if (mPts[3] < mPts[1] + 20 * Global.ScreenHeight / 800) {
							mPts[3] = mPts[1] + 20 * Global.ScreenHeight / 800;
							mJumpDis = -mJumpDis;
						}
						mPts[5] = mPts[3];
						updateParams();
						postInvalidate();
					}
				}

					break;
				case MSG_UNLOCK: {
					if (mIsUnlocking && Global.mIsRuning) {
						mJiasu++;
						mPts[1] -= unlockStep1 + mJiasu;
						mPts[3] -= unlockStep3 + mJiasu;
						mPts[5] -= unlockStep5 + mJiasu;
						mPts[7] -= unlockStep7 + mJiasu;
						updateParams();
						postInvalidate();
					}
				}

					break;

				default:
					break;
			}

		}
	}

	public void onResume() {
		initpts();
	}

	/**
	 * Only stops the threads; onResume rebuilds the points and starts a fresh jump thread.
	 */
	public void onPause() {
		stopThread(jumpThread);
		stopThread(unlockThread);
	}

}
