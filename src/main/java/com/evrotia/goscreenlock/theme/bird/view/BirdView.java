/*
 * Draws a wire with three birds on it, scaled from a 480 by 800 layout to Global.ScreenWidth and
 * ScreenHeight. The points array is shared state: BirdHandler changes it on messages posted by the
 * FlapRunnable or FallRunnable thread, and onDraw reads it. startFlapping, run from the
 * constructor and from restart, resets the points and starts the flap loop. startFalling switches
 * to the fall loop, setBirdY moves the middle directly, and stopAll ends both loops and recycles
 * every bitmap.
 */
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
	/**
	 * Four (x, y) pairs: left end, middle, middle again, right end; drawLines reads them as two
	 * segments, left end to middle and middle to right end.
	 */
	int[] points = new int[8];
	private float[] linePoints = new float[8];
	/**
	 * Pixels the middle moves per flap tick; the sign flips at each bounce, and it is zero on
	 * screens under 250 px tall.
	 */
	int flapStep = Global.ScreenHeight / 250;
	boolean flapping = true;
	public boolean falling = false;
	private Bitmap birdMidNoeyeBitmap = null;
	private Bitmap birdLeftNoeyeBitmap = null;
	private Bitmap birdRightNoeyeBitmap = null;
	private Bitmap birdEyeMidBitmap = null;
	private Bitmap birdEyeLeftBitmap = null;
	private Bitmap birdEyeRightBitmap = null;
	private Bitmap birdFlyLeftBitmap = null;
	private Bitmap birdFlyMidBitmap = null;
	private Bitmap birdFlyRightBitmap = null;
	private int birdMidWidth = 0;
	private int birdMidHeight = 0;
	private int birdLeftWidth = 0;
	private int birdLeftHeight = 0;
	private int birdRightWidth = 0;
	private int birdRightHeight = 0;
	private int frameCounter = 0;
	private int pipeTopY;
	private int pipeBottomY;
	private Thread flapThread;
	private Thread fallThread;
	private int leftBirdY;
	private int rightBirdY;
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
		this.birdMidNoeyeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_mid_noeye);
		this.birdMidWidth = this.birdMidNoeyeBitmap.getWidth();
		this.birdMidHeight = this.birdMidNoeyeBitmap.getHeight();
		this.birdLeftNoeyeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_left_noeye);
		this.birdLeftWidth = this.birdLeftNoeyeBitmap.getWidth();
		this.birdLeftHeight = this.birdLeftNoeyeBitmap.getHeight();
		this.birdRightNoeyeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_right_noeye);
		this.birdRightWidth = this.birdRightNoeyeBitmap.getWidth();
		this.birdRightHeight = this.birdRightNoeyeBitmap.getHeight();
		this.birdEyeMidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_mid);
		this.birdEyeLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_left);
		this.birdEyeRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_eye_right);
		this.birdFlyLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_left);
		this.birdFlyMidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_mid);
		this.birdFlyRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird_fly_right);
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
		// Interrupting the old loop makes it leave at its next sleep, so a restart does not leave
		// two loops posting flap messages.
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
			canvas.drawBitmap(this.birdMidNoeyeBitmap, this.points[2] - this.birdMidWidth / 2, this.points[3] - this.birdMidHeight, paint);
			canvas.drawBitmap(this.birdLeftNoeyeBitmap, this.points[2] - this.birdMidWidth / 2 - this.birdLeftWidth, this.leftBirdY, paint);
			canvas.drawBitmap(this.birdRightNoeyeBitmap, this.points[2] + this.birdMidWidth / 2, this.rightBirdY, paint);
			// Counts draws from 0 to 40 and wraps. Each eye is hidden for three draws at a
			// different point in the cycle (middle at 0 to 2, left at 10 to 12, right at 20 to
			// 22), so the birds blink in turn at a rate set by how often the view redraws.
			this.frameCounter = (this.frameCounter + 1) % 41;
			if (this.frameCounter > 2) {
				canvas.drawBitmap(this.birdEyeMidBitmap, this.points[2] - this.birdMidWidth / 2, this.points[3] - this.birdMidHeight, paint);
			}
			if ((this.frameCounter > 12) || (this.frameCounter < 10)) {
				canvas.drawBitmap(this.birdEyeLeftBitmap, this.points[2] - this.birdMidWidth / 2 - this.birdLeftWidth, this.leftBirdY, paint);
			}
			if ((this.frameCounter > 22) || (this.frameCounter < 20)) {
				canvas.drawBitmap(this.birdEyeRightBitmap, this.points[2] + this.birdMidWidth / 2, this.rightBirdY, paint);
			}
		}
		else {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2.0F);
			paint.setAntiAlias(true);
			// While the middle is below the left end's starting height, the wire bends at the
			// middle; otherwise one straight line joins the ends. The ends use pipeTopY and
			// pipeBottomY rather than points[1] and points[7], so the wire stays put while the
			// birds move away.
			if (this.points[3] > this.pipeTopY) {
				canvas.drawLine(this.points[0], this.pipeTopY, this.points[2], this.points[3], paint);
				canvas.drawLine(this.points[4], this.points[5], this.points[6], this.pipeBottomY, paint);
			}
			else
				canvas.drawLine(this.points[0], this.pipeTopY, this.points[6], this.pipeBottomY, paint);
			canvas.drawBitmap(this.birdFlyMidBitmap, this.points[2] - this.birdMidWidth / 2, this.points[3] - this.birdMidHeight, paint);
			canvas.drawBitmap(this.birdFlyLeftBitmap, this.points[2] - this.birdMidWidth / 2 - this.birdLeftWidth, this.leftBirdY, paint);
			canvas.drawBitmap(this.birdFlyRightBitmap, this.points[2] + this.birdMidWidth / 2, this.rightBirdY, paint);
		}
	}

	/**
	 * Speeds are a thirtieth of each current y, so with points[1] at 300 the left end starts at 10
	 * px per tick. The fall loop exits at once unless falling is already true, so the caller sets
	 * it first.
	 */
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

	// places the left and the right bird on the line between its end and the middle bird
	final void updateBirdPositions() {
		// Interpolates along the left segment at the left bird's centre x, multiplying before
		// dividing. With ends at x 59 and 261, both birds 40 px wide and a 70 px drop, that is 70
		// * 162 / 202 = 56. The bird's height is then subtracted so its bottom rests on the wire.
		this.leftBirdY = (this.points[3] - this.points[1])
				* (this.points[2] - this.points[0] - this.birdMidWidth / 2 - this.birdLeftWidth / 2) / (this.points[2] - this.points[0])
				+ this.points[1] - this.birdLeftHeight;
		// Same for the right bird, measured from the right end toward the middle.
		this.rightBirdY = (this.points[3] - this.points[7])
				* (this.points[6] - this.points[2] - this.birdMidWidth / 2 - this.birdRightWidth / 2) / (this.points[6] - this.points[2])
				+ this.points[7] - this.birdRightHeight;
	}

	/**
	 * Any y smaller than points[1] is raised to it. Both middle entries are set so that the two
	 * segments stay joined.
	 */
	public final void setBirdY(final int nextYPos) {

		this.points[3] = nextYPos;
		if (this.points[3] < this.points[1]) {
			this.points[3] = this.points[1];
		}
		this.points[5] = this.points[3];
		updateBirdPositions();
		postInvalidate();
	}

	/**
	 * Only clears the flag: the flap thread keeps running without posting, and resumeFlapping
	 * carries on from the same position.
	 */
	public final void pauseFlapping() {
		this.flapping = false;
	}

	public final void resumeFlapping() {
		this.flapping = true;
	}

	/**
	 * Clearing both flags also makes any handler steps still queued do nothing.
	 */
	public final void stopAll() {
		this.flapping = false;
		this.falling = false;
		interruptThread(this.flapThread);
		interruptThread(this.fallThread);
		recycleBitmap(this.birdMidNoeyeBitmap);
		recycleBitmap(this.birdLeftNoeyeBitmap);
		recycleBitmap(this.birdRightNoeyeBitmap);
		recycleBitmap(this.birdEyeMidBitmap);
		recycleBitmap(this.birdEyeLeftBitmap);
		recycleBitmap(this.birdEyeRightBitmap);
		recycleBitmap(this.birdFlyLeftBitmap);
		recycleBitmap(this.birdFlyMidBitmap);
		recycleBitmap(this.birdFlyRightBitmap);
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

	/**
	 * Resets the wire and flags and replaces any flap loop; clearing falling also makes a running
	 * fall loop exit at its next check.
	 */
	public final void restart() {
		startFlapping();
	}

	/**
	 * Leaves flags, points and bitmaps unchanged, so restart or startFalling can start the loops
	 * again.
	 */
	public final void stopThreads() {
		interruptThread(this.flapThread);
		interruptThread(this.fallThread);
	}
}
