package com.evrotia.goscreenlock.theme.bird.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evrotia.goscreenlock.theme.bird.R;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

public final class BirdView extends View {
	int[] points = new int[8];
	private float[] linePoints = new float[8];
	int flapStep = Global.ScreenHeight / 250;
	boolean flapping = true;
	public boolean falling = false;
	private Bitmap bodyBitmap = null;
	private Bitmap backWingBitmap = null;
	private Bitmap frontWingBitmap = null;
	private Bitmap bodyFlapBitmap = null;
	private Bitmap backWingFlapBitmap = null;
	private Bitmap frontWingFlapBitmap = null;
	private Bitmap fallBackWingBitmap = null;
	private Bitmap fallBodyBitmap = null;
	private Bitmap fallFrontWingBitmap = null;
	private int bodyWidth = 0;
	private int bodyHeight = 0;
	private int backWingWidth = 0;
	private int backWingHeight = 0;
	private int frontWingWidth = 0;
	private int frontWingHeight = 0;
	private int frameCounter = 0;
	private int pipeTopY;
	private int pipeBottomY;
	private Thread flapThread;
	private Thread fallThread;
	private int leftWingY;
	private int rightWingY;
	static final int flapMessage = 100;
	static final int fallMessage = 101;
	int fallTicks = 0;
	int topDropSpeed;
	int midDropSpeed;
	int lowDropSpeed;
	int bottomDropSpeed;
	BirdHandler handler;

	public BirdView(final Context context) {
		super(context);
		this.handler = new BirdHandler(this);
		this.bodyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_mid_noeye);
		this.bodyWidth = this.bodyBitmap.getWidth();
		this.bodyHeight = this.bodyBitmap.getHeight();
		this.backWingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_left_noeye);
		this.backWingWidth = this.backWingBitmap.getWidth();
		this.backWingHeight = this.backWingBitmap.getHeight();
		this.frontWingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_right_noeye);
		this.frontWingWidth = this.frontWingBitmap.getWidth();
		this.frontWingHeight = this.frontWingBitmap.getHeight();
		this.bodyFlapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_mid);
		this.backWingFlapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_left);
		this.frontWingFlapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_right);
		this.fallBackWingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_left);
		this.fallBodyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_mid);
		this.fallFrontWingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_right);
		startFlapping();
	}

	private void startFlapping() {
		// line: left end, bird (twice), right end
		this.points[0] = Global.ScreenWidth * 59 / 480;
		if (Global.mIsFullScreen) {
			this.pipeTopY = Global.ScreenHeight * 300 / 800;
		} else {
			this.pipeTopY = Global.ScreenHeight * 285 / 800;
		}
		this.points[1] = pipeTopY;
		this.points[2] = Global.ScreenWidth * 261 / 480;
		this.points[3] = this.points[1];
		this.points[4] = Global.ScreenWidth * 261 / 480;
		this.points[5] = this.points[1];
		this.points[6] = Global.ScreenWidth * 410 / 480;
		if (Global.mIsFullScreen) {
			this.pipeBottomY = Global.ScreenHeight * 302 / 800;
		} else {
			this.pipeBottomY = Global.ScreenHeight * 289 / 800;
		}
		this.points[7] = pipeBottomY;
		this.linePoints[0] = this.points[0];
		this.linePoints[1] = this.points[1];
		this.linePoints[2] = this.points[2];
		this.linePoints[3] = this.points[3];
		this.linePoints[4] = this.points[4];
		this.linePoints[5] = this.points[5];
		this.linePoints[6] = this.points[6];
		this.linePoints[7] = this.points[7];
		this.flapping = true;
		this.falling = false;
		interruptThread(this.flapThread);
		this.flapThread = new Thread(new FlapRunnable(this));
		flapThread.start();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (!this.falling) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2.0F);
			paint.setAntiAlias(true);
			this.linePoints[0] = this.points[0];
			this.linePoints[1] = this.points[1];
			this.linePoints[2] = this.points[2];
			this.linePoints[3] = this.points[3];
			this.linePoints[4] = this.points[4];
			this.linePoints[5] = this.points[5];
			this.linePoints[6] = this.points[6];
			this.linePoints[7] = this.points[7];
			canvas.drawLines(this.linePoints, paint);
			canvas.drawBitmap(this.bodyBitmap, this.points[2] - this.bodyWidth / 2, this.points[3] - this.bodyHeight, paint);
			canvas.drawBitmap(this.backWingBitmap, this.points[2] - this.bodyWidth / 2 - this.backWingWidth, this.leftWingY, paint);
			canvas.drawBitmap(this.frontWingBitmap, this.points[2] + this.bodyWidth / 2, this.rightWingY, paint);
			this.frameCounter = (this.frameCounter + 1) % 41;
			if (this.frameCounter > 2) {
				canvas.drawBitmap(this.bodyFlapBitmap, this.points[2] - this.bodyWidth / 2, this.points[3] - this.bodyHeight, paint);
			}
			if ((this.frameCounter > 12) || (this.frameCounter < 10)) {
				canvas.drawBitmap(this.backWingFlapBitmap, this.points[2] - this.bodyWidth / 2 - this.backWingWidth, this.leftWingY, paint);
			}
			if ((this.frameCounter > 22) || (this.frameCounter < 20)) {
				canvas.drawBitmap(this.frontWingFlapBitmap, this.points[2] + this.bodyWidth / 2, this.rightWingY, paint);
			}
		}
		else {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2.0F);
			paint.setAntiAlias(true);
			if (this.points[3] > this.pipeTopY) {
				canvas.drawLine(this.points[0], this.pipeTopY, this.points[2], this.points[3], paint);
				canvas.drawLine(this.points[4], this.points[5], this.points[6], this.pipeBottomY, paint);
			}
			else
				canvas.drawLine(this.points[0], this.pipeTopY, this.points[6], this.pipeBottomY, paint);
			canvas.drawBitmap(this.fallBodyBitmap, this.points[2] - this.bodyWidth / 2, this.points[3] - this.bodyHeight, paint);
			canvas.drawBitmap(this.fallBackWingBitmap, this.points[2] - this.bodyWidth / 2 - this.backWingWidth, this.leftWingY, paint);
			canvas.drawBitmap(this.fallFrontWingBitmap, this.points[2] + this.bodyWidth / 2, this.rightWingY, paint);
		}
	}

	public final void startFalling() {
		this.fallTicks = 0;
		this.topDropSpeed = (this.points[1] / 30);
		this.midDropSpeed = (this.points[3] / 30);
		this.lowDropSpeed = (this.points[5] / 30);
		this.bottomDropSpeed = (this.points[7] / 30);
		interruptThread(this.fallThread);

		this.fallThread = new Thread(new FallRunnable(this));
		this.fallThread.start();
	}

	// places each wing on the line segment between its anchor and the bird
	final void updateWingPositions() {
		this.leftWingY = (this.points[3] - this.points[1])
				* (this.points[2] - this.points[0] - this.bodyWidth / 2 - this.backWingWidth / 2) / (this.points[2] - this.points[0])
				+ this.points[1] - this.backWingHeight;
		this.rightWingY = (this.points[3] - this.points[1])
				* (this.points[6] - this.points[2] - this.bodyWidth / 2 - this.frontWingWidth / 2) / (this.points[6] - this.points[2])
				+ this.points[1] - this.frontWingHeight;
	}

	public final void setBirdY(final int nextYPos) {

		this.points[3] = nextYPos;
		if (this.points[3] < this.points[1]) {
			this.points[3] = this.points[1];
		}
		this.points[5] = this.points[3];
		updateWingPositions();
		postInvalidate();
	}

	public final void pauseFlapping() {
		this.flapping = false;
	}

	public final void resumeFlapping() {
		this.flapping = true;
	}

	public final void stopAll() {
		this.flapping = false;
		this.falling = false;
		interruptThread(this.flapThread);
		interruptThread(this.fallThread);
		recycleBitmap(this.bodyBitmap);
		recycleBitmap(this.backWingBitmap);
		recycleBitmap(this.frontWingBitmap);
		recycleBitmap(this.bodyFlapBitmap);
		recycleBitmap(this.backWingFlapBitmap);
		recycleBitmap(this.frontWingFlapBitmap);
		recycleBitmap(this.fallBackWingBitmap);
		recycleBitmap(this.fallBodyBitmap);
		recycleBitmap(this.fallFrontWingBitmap);
	}

	private static void interruptThread(final Thread threadToKill) {
		if (null != threadToKill && !threadToKill.isInterrupted()) {
			threadToKill.interrupt();
		}
	}

	private static void recycleBitmap(final Bitmap bitmapToRecycle) {
		if (null != bitmapToRecycle && !bitmapToRecycle.isRecycled()) {
			bitmapToRecycle.recycle();
		}
	}

	public final void restart() {
		startFlapping();
	}

	public final void stopThreads() {
		interruptThread(this.flapThread);
		interruptThread(this.fallThread);
	}
}
