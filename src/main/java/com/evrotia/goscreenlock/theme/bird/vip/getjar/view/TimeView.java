/*
 * Shows a clock time either as text drawn with a Paint or as a row of digit, separator and am/pm
 * bitmaps looked up by name through Global.getDrawable. The constructor picks the mode from
 * whether an image base name is given. setTimeFormat then chooses which parts to show and, in
 * image mode, loads the bitmaps, so it has to run before setTime. setTime turns a time string such
 * as "09:30 PM" into either text pieces with positions or a list of two-digit image codes,
 * recomputes the view size and invalidates; onMeasure and onDraw only read that stored state. When
 * a themed image group is incomplete, loading falls back to one generic 0-9 digit set, and when
 * that set can't be loaded drawing stops altogether.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <br>类描述:时间控件；
 * <br>功能详细描述:
 */
public class TimeView extends ImageView {

	/**
	 * The values are the positions of the matching patterns in mTimeFormat, so setTimeFormat can
	 * assign the matched array index directly.
	 */
	static final int TIME_FORMAT_ALL = 3;
	private static final int TIME_FORMAT_APM = 2;
	private static final int TIME_FORMAT_HOUR = 0;
	private static final int TIME_FORMAT_MINUTE = 1;
	public static String[] mStrTimeFormat = { "hh:mm a", "kk:mm" };
	private static String[] mTimeFormat = { "HH", "MM", "A", "HH:MM A" };
	private Context mContext = null;
	private Paint mPaint;
	/**
	 * Stays ALL when setTimeFormat gets a pattern not in mTimeFormat or is never called.
	 */
	private int mTimeFormatType = TIME_FORMAT_ALL;// 当前时间显示格式
	private ArrayList<Bitmap> mBitmapList;
	private ArrayList<Integer> mBitmapWidthList;
	private Bitmap mTimeDotBitmap = null;
	private int mTimeDotWidth = 0;
	/**
	 * Starts at "00:00", so calling setTime with that same string changes nothing until a
	 * different time arrives.
	 */
	private String mTime = "00:00";// 当前时间
	/**
	 * In image mode it only ever grows, to the tallest bitmap loaded; in text mode setTime
	 * replaces it from the font metrics.
	 */
	private int mViewHeight = 0;// 当前view的高
	private int mViewWidth = 0;
	private String mImageFileName = null;
	private ArrayList<Bitmap> mBitmapSymbolList; // 上下午标志位的图片
	private ArrayList<Integer> mBitmapSymbolWidthList;
	private boolean mPicDraw = true;// 是否用图片绘制
	private int mFontSize = 16;// 字体大小
	private int mFontColor = 0xFFFFFFFF;// 字体颜色
	private int mAmpmPosX = 0;
	private int mAmpmPosY = 0;
	private String mRealTime = null;
	private String mAmpmTime = null;
	private ArrayList<Bitmap> mBitmapHoursOneList, mBitmapMinuteOneList; // 十位数字0-9的图片
	private ArrayList<Bitmap> mBitmapHoursTwoList, mBitmapMinuteTwoList; // 个位数字0-9的图片
	private ArrayList<Integer> mBitmapHoursOneWidthList;
	private ArrayList<Integer> mBitmapMinuteOneWidthList;
	private ArrayList<Integer> mBitmapHoursTwoWidthList;
	private ArrayList<Integer> mBitmapMinuteTwoWidthList;
	private boolean mChFlag = true;// 是否是中文版
	/**
	 * Cleared when the generic digit set can't be loaded or lacks a needed digit; onDraw then
	 * draws nothing, and nothing here sets it back to true.
	 */
	private boolean mIsImgEnough = true;// 数据是否足够
	public TimeView(Context context, String imageFileName, int format) {
		super(context);

		mContext = context;
		if (Global.isChinese(mContext))
			mChFlag = true;
		else
			mChFlag = false;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 抗锯齿
		// A null or empty base name selects text mode. Only image mode creates mDrawImgIDList, and
		// onDraw and setDrawImgIDList use that list only in image mode.
		if (imageFileName == null || imageFileName.length() < 1) {
			mPicDraw = false;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(mFontSize);
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setTextAlign(Paint.Align.LEFT);
		} else {
			mImageFileName = imageFileName;
			mDrawImgIDList = new ArrayList<Integer>();
		}

	}

	/**
	 * Codes of the images to draw, left to right: the tens digit picks the group (0 generic digit,
	 * 1 hour tens, 2 hour ones, 3 separator, 4 minute tens, 5 minute ones, 6 am/pm) and the ones
	 * digit picks the item, so 44 is the minute-tens image for 4 and 61 is the pm image.
	 */
	private ArrayList<Integer> mDrawImgIDList;

	/**
	 * <br>
	 * 功能简述:TimeView重画函数 <br>
	 * 功能详细描述: <br>
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A time shorter than "hh:mm" or a failed image set skips drawing, while the view keeps
		// its measured size.
		if (mTime.length() < 5 || !mIsImgEnough) {
			return;
		}
		if (!mPicDraw) {
			if (null == mTime) {
				return;
			}
			mPaint.setColor(mFontColor);
			// Text mode: the time text sits on the baseline at mViewHeight. In 12-hour mode the
			// am/pm label goes at the offset setTime computed, drawn at a quarter of the font size
			// in ALL format, and the size is restored afterwards.
			if (Global.mIsTime24 == 0) {
				canvas.drawText(mRealTime, 0, mViewHeight, mPaint);// 绘制时间
				if (mAmpmTime != null) {// 绘制"am","pm"字样
					if (mTimeFormatType == TIME_FORMAT_ALL) {
						mPaint.setTextSize(mFontSize / 4);
					}
					canvas.drawText(mAmpmTime, mAmpmPosX, mAmpmPosY, mPaint);
				}
				mPaint.setTextSize(mFontSize);
			} else {
				canvas.drawText(mRealTime, 0, mViewHeight, mPaint);
			}
		} else {
			int leftMargin = 0;
			Bitmap bm = null;
			// Bitmaps are laid out left to right from x 0 along the top edge. A null or recycled
			// bitmap is skipped without advancing, so the row then ends short of the measured
			// width.
			for (int i = 0; i < mDrawImgIDList.size(); i++) {
				bm = getBitmapByIndex(mDrawImgIDList.get(i));
				if (bm != null && !bm.isRecycled()) {
					canvas.drawBitmap(bm, leftMargin, 0, mPaint);// 从左到右依次绘制时间图片
					leftMargin += getBitmapWidthByIndex(mDrawImgIDList.get(i));
				}
			}
		}
	}

	/**
	 * <br>
	 * 功能简述:图片view测量函数，使用计算出的宽高 <br>
	 * 功能详细描述: <br>
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size computed by setTime replaces whatever the parent asked for.
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	/**
	 * Each format loads only the groups it uses; groups that are not loaded stay null, which the
	 * index lookups treat as absent.
	 */
	private void initTimeElementBitmap(Context context, String imageFileName) {
		switch (mTimeFormatType) {
		case TIME_FORMAT_HOUR:
			initHoursElementBitmap(context, imageFileName);
			break;
		case TIME_FORMAT_MINUTE:
			initMinuteElementBitmap(context, imageFileName);
			break;
		case TIME_FORMAT_APM:
			initSymbolElementBitmap(context, imageFileName);
			break;
		case TIME_FORMAT_ALL:
			initHoursElementBitmap(context, imageFileName);
			initMinuteElementBitmap(context, imageFileName);
			initTimeDotElementBitmap(context, imageFileName);
			initSymbolElementBitmap(context, imageFileName);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the ten images named by the pattern id into parallel bitmap and width lists; for
	 * example, "%s_h1_%d" with base "clock" gives clock_h1_0 to clock_h1_9. Any missing digit
	 * empties both lists and loads the generic set instead, so a group is either complete or
	 * empty. Each loaded image raises mViewHeight to its own height if taller.
	 */
	private void initBitmapTool(Context context, String fileName, String id,
			ArrayList<Bitmap> bitmapArray, ArrayList<Integer> widthArray) {
		Drawable drawable;
		for (int i = 0; i < 10; i++) {
			String number = String.format(id, fileName, i);
			try {
				if ((drawable = Global.getDrawable(mContext, number)) != null) {
					Bitmap tmpBitmap = ((BitmapDrawable) drawable).getBitmap();
					if (tmpBitmap == null) {
						bitmapArray.clear();
						widthArray.clear();
						initNormalBitmap(context, fileName);
						return;
					}
					bitmapArray.add(tmpBitmap);
					mViewHeight = (tmpBitmap.getHeight() > mViewHeight) ? tmpBitmap
							.getHeight() : mViewHeight;
					widthArray.add(tmpBitmap.getWidth());
				} else {
					bitmapArray.clear();
					widthArray.clear();
					initNormalBitmap(context, fileName);
					return;
				}
			} catch (Resources.NotFoundException e) {
				bitmapArray.clear();
				widthArray.clear();
				initNormalBitmap(context, fileName);
				return;
			}
		}
	}

	/**
	 * <br>
	 * 功能简述: <br>
	 * 功能详细描述:初始化小时的资源 <br>
	 */
	private void initHoursElementBitmap(Context context, String fileName) {
		String id;
		// 初始化小时的十位数
		mBitmapHoursOneList = new ArrayList<Bitmap>();
		mBitmapHoursOneWidthList = new ArrayList<Integer>();
		id = "%s_h1_%d";
		initBitmapTool(context, fileName, id, mBitmapHoursOneList,
				mBitmapHoursOneWidthList);

		// 初始化小时的个位数
		mBitmapHoursTwoList = new ArrayList<Bitmap>();
		mBitmapHoursTwoWidthList = new ArrayList<Integer>();
		id = "%s_h2_%d";
		initBitmapTool(context, fileName, id, mBitmapHoursTwoList,
				mBitmapHoursTwoWidthList);
	}

	/**
	 * <br>
	 * 功能简述: <br>
	 * 功能详细描述:初始化分钟的资源 <br>
	 */
	private void initMinuteElementBitmap(Context context, String fileName) {
		String id;
		mBitmapMinuteOneList = new ArrayList<Bitmap>();
		mBitmapMinuteOneWidthList = new ArrayList<Integer>();
		id = "%s_m1_%d";
		initBitmapTool(context, fileName, id, mBitmapMinuteOneList,
				mBitmapMinuteOneWidthList);

		mBitmapMinuteTwoList = new ArrayList<Bitmap>();
		mBitmapMinuteTwoWidthList = new ArrayList<Integer>();
		id = "%s_m2_%d";
		initBitmapTool(context, fileName, id, mBitmapMinuteTwoList,
				mBitmapMinuteTwoWidthList);
	}

	/**
	 * <br>
	 * 功能简述:初始化分隔符资源 <br>
	 * 功能详细描述: <br>
	 */
	private void initTimeDotElementBitmap(Context context, String fileName) {
		// The single separator image is named base_dot. If it can't be loaded, mTimeDotBitmap
		// stays null and the generic digits are loaded so the lookup has a fallback.
		String dot = String.format("%s_dot", fileName);// 时间分隔符
		Drawable drawable;
		try {
			if ((drawable = Global.getDrawable(mContext, dot)) != null) {
				Bitmap tmpBitmap = ((BitmapDrawable) drawable).getBitmap();
				if (tmpBitmap == null) {
					mTimeDotBitmap = null;
					initNormalBitmap(context, fileName);
					return;
				}
				mTimeDotBitmap = tmpBitmap;
				mViewHeight = (tmpBitmap.getHeight() > mViewHeight) ? tmpBitmap
						.getHeight() : mViewHeight;
				mTimeDotWidth = tmpBitmap.getWidth();
			} else {
				mTimeDotBitmap = null;
				initNormalBitmap(context, fileName);
				return;
			}
		} catch (Resources.NotFoundException e) {
			mTimeDotBitmap = null;
			initNormalBitmap(context, fileName);
			return;
		}
	}

	/**
	 * <br>
	 * 功能简述: <br>
	 * 功能详细描述:初始化表示上下午的图片 <br>
	 */
	private void initSymbolElementBitmap(Context context, String fileName) {
		String englishName = "";
		String chineseName = "";
		String symbolName = null;
		Drawable dao = null;
		mBitmapSymbolList = new ArrayList<Bitmap>();
		mBitmapSymbolWidthList = new ArrayList<Integer>();
		// Pass 0 loads am and pass 1 loads pm, so the list order matches the draw codes 60 and 61.
		int count = 2;
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				englishName = String.format("%s_am", fileName);
				chineseName = String.format("%s_am_cn", fileName);
				if (Global.isChinese(context)) {// 1中文环境
					symbolName = chineseName;
				} else {// 2非中文环境
					symbolName = englishName;
				}
			} else if (i == 1) {
				englishName = String.format("%s_pm", fileName);
				chineseName = String.format("%s_pm_cn", fileName);
				if (Global.isChinese(context)) {// 1中文环境
					symbolName = chineseName;
				} else {
					symbolName = englishName;
				}
			}
			try {
				dao = Global.getDrawable(mContext, symbolName);
				// 中文环境下找不到中文图片时改用英文图片
				if (dao == null && symbolName != null
						&& symbolName.equals(chineseName)) {
					dao = Global.getDrawable(mContext, englishName);
					symbolName = englishName;
				}

				if (dao != null) {
					
					Bitmap tmpBitmap = ((BitmapDrawable) dao).getBitmap();
					if (tmpBitmap == null) {
						mBitmapSymbolList.clear();
						mBitmapSymbolWidthList.clear();
						mBitmapSymbolList = null;
						mBitmapSymbolWidthList = null;
						initNormalBitmap(context, fileName);
						return;
					}
					mBitmapSymbolList.add(tmpBitmap);
					mViewHeight = (tmpBitmap.getHeight() > mViewHeight) ? tmpBitmap
							.getHeight() : mViewHeight;
					mBitmapSymbolWidthList.add(tmpBitmap.getWidth());
				} else {
					// Any failure sets both symbol lists to null, which makes setDrawImgIDList
					// leave the am/pm image out entirely.
					mBitmapSymbolList.clear();
					mBitmapSymbolWidthList.clear();
					mBitmapSymbolList = null;
					mBitmapSymbolWidthList = null;
					initNormalBitmap(context, fileName);
					return;
				}
			} catch (Resources.NotFoundException e) {
				mBitmapSymbolList.clear();
				mBitmapSymbolWidthList.clear();
				mBitmapSymbolList = null;
				mBitmapSymbolWidthList = null;
				initNormalBitmap(context, fileName);
				return;
			}
		}
	}

	private void initNormalBitmap(Context context, String fileName) {
		// Loads base_0 to base_9 only once; later calls return at once because mBitmapList is
		// already set, even when that earlier load stopped part way.
		if (mBitmapList == null) {
			mBitmapList = new ArrayList<Bitmap>();
			mBitmapWidthList = new ArrayList<Integer>();
			Drawable drawable;
			for (int i = 0; i < 10; i++) {
				String number = String.format("%s_%d", fileName, i);
				try {
					if ((drawable = Global.getDrawable(mContext, number)) != null) {
						Bitmap tmpBitmap = ((BitmapDrawable) drawable)
								.getBitmap();
						if (tmpBitmap == null) {
							// A null bitmap or drawable stops the load and marks the images as not
							// enough, which blanks onDraw.
							mIsImgEnough = false;
							return;
						}
						mBitmapList.add(tmpBitmap);
						mViewHeight = (tmpBitmap.getHeight() > mViewHeight) ? tmpBitmap
								.getHeight() : mViewHeight;
						mBitmapWidthList.add(tmpBitmap.getWidth());
					} else {
						mIsImgEnough = false;
						return;
					}
				} catch (Resources.NotFoundException e) {
					// 跳过找不到的资源
				}
			}
		}
	}

	/**
	 * Keeps a code when its themed group has that digit (or the separator exists); otherwise it
	 * maps the code to the generic digit with the same ones value. For example, 44 without
	 * minute-tens images becomes 4, and 30 without a separator becomes 0. A generic list too short
	 * for that digit flags the images as not enough.
	 */
	private int transImageIndex(int index) {
		switch (index / 10) {
		case 1:
			if (mBitmapHoursOneList != null
					&& mBitmapHoursOneList.size() > (index % 10))
				return index;
			break;
		case 2:
			if (mBitmapHoursTwoList != null
					&& mBitmapHoursTwoList.size() > (index % 10))
				return index;
			break;
		case 3:
			if (mTimeDotBitmap != null)
				return index;
			break;
		case 4:
			if (mBitmapMinuteOneList != null
					&& mBitmapMinuteOneList.size() > (index % 10))
				return index;
			break;
		case 5:
			if (mBitmapMinuteTwoList != null
					&& mBitmapMinuteTwoList.size() > (index % 10))
				return index;
			break;
		}
		index %= 10;
		if (mBitmapList.size() <= index) {
			mIsImgEnough = false;
		}
		return index;
	}

	/**
	 * Code 30 needs only the separator bitmap. Group 6 is checked here because am/pm codes never
	 * pass through transImageIndex.
	 */
	private boolean confirImageIndex(int index) {// 判断该索引对应的图片是否存在，不存在则不画
		switch (index / 10) {
		case 0:
			if (mBitmapList != null && mBitmapList.size() > (index % 10))
				return true;
			break;
		case 1:
			if (mBitmapHoursOneList != null
					&& mBitmapHoursOneList.size() > (index % 10))
				return true;
			break;
		case 2:
			if (mBitmapHoursTwoList != null
					&& mBitmapHoursTwoList.size() > (index % 10))
				return true;
			break;
		case 3:
			if (mTimeDotBitmap != null)
				return true;
			break;
		case 4:
			if (mBitmapMinuteOneList != null
					&& mBitmapMinuteOneList.size() > (index % 10))
				return true;
			break;
		case 5:
			if (mBitmapMinuteTwoList != null
					&& mBitmapMinuteTwoList.size() > (index % 10))
				return true;
			break;
		case 6:
			if (mBitmapSymbolList != null
					&& mBitmapSymbolList.size() > (index % 10))
				return true;
			break;
		}
		return false;
	}

	/**
	 * Builds the draw list for the time string and sums the chosen image widths into mViewWidth.
	 * Positions 0-1 and 3-4 must be digits because each goes to Integer.parseInt, while position 2
	 * always maps to the separator. For "12:45 PM" in ALL format the codes are 11, 22, 30, 44, 55
	 * and then 61.
	 */
	private void setDrawImgIDList(String time) {
		int j = 0, k = 0;
		// APM leaves j and k at 0, so no digit is added and only the am/pm image can appear.
		if (mTimeFormatType == TIME_FORMAT_ALL) {
			j = 0;
			k = 5;
		} else if (mTimeFormatType == TIME_FORMAT_HOUR) {
			j = 0;
			k = 2;
		} else if (mTimeFormatType == TIME_FORMAT_MINUTE) {
			j = 3;
			k = 5;
		}
		int presen = 0;// 图片索引
		mDrawImgIDList.clear();
		mViewWidth = 0;
		for (int i = j; i < k; i++) {
			presen = i * 10 + 10;// 十位表示字符位置，个位表示数字
			if (i != 2) { // 表示不是符号，就是数字
				// A string that ends early stops the loop, leaving the later positions out.
				if (time.length() < (i + 1)) {
					break;
				}
				presen += (Integer.parseInt(time.substring(i, i + 1)));
			}
			presen = transImageIndex(presen);
			if (confirImageIndex(presen)) {
				mViewWidth += getBitmapWidthByIndex(presen);
				mDrawImgIDList.add(presen);
			}
		}

		if (mTimeFormatType == TIME_FORMAT_APM
				|| mTimeFormatType == TIME_FORMAT_ALL) {// 绘制"am","pm"字样
			// The am/pm image needs both symbols loaded and a time mode other than 1; any string
			// without "AM" is taken as pm.
			if (Global.mIsTime24 != 1 && mBitmapSymbolList != null
					&& mBitmapSymbolList.size() >= 2
					&& mBitmapSymbolList.get(0) != null
					&& mBitmapSymbolList.get(1) != null) {
				if (time.contains("AM")) {
					if (confirImageIndex(60)) {
						mViewWidth += getBitmapWidthByIndex(60);
						mDrawImgIDList.add(60);
					}
				} else {
					if (confirImageIndex(61)) {
						mViewWidth += getBitmapWidthByIndex(61);
						mDrawImgIDList.add(61);
					}
				}
			}
		}
	}

	public void setNowTime() {
	}

	public void setTime(String time) {
		// A string equal to the current one is ignored; otherwise the size and drawing data are
		// rebuilt for the new string and the view is redrawn.
		if (mTime.compareTo(time) != 0) {
			mTime = time;
			if (!mPicDraw) {// 字符画
				Paint.FontMetrics fm = mPaint.getFontMetrics();
				// Height from the font metrics: with top -15.2 and descent 3.9 it is ceil(11.3) +
				// 2 = 14.
				mViewHeight = (int) (Math.ceil(0 - fm.top - fm.descent) + 2);
				if (null != mTime) {
					int k = 0, j = 0;
					switch (mTimeFormatType) {
					case TIME_FORMAT_HOUR:
						j = 0;
						k = 2;
						break;
					case TIME_FORMAT_MINUTE:
						j = 3;
						k = 5;
						break;
					case TIME_FORMAT_ALL:
						j = 0;
						k = 5;
						break;
					}

					// APM format leaves j and k equal, so the main text is empty and only the
					// label is shown.
					if (j != k) {
						mRealTime = mTime.substring(j, k);
					} else {
						mRealTime = "";
					}

					// 只有全部显示或上下午格式才会有am，pm显示，否则只有小时和分钟
					if ((mTimeFormatType == TIME_FORMAT_ALL)
							|| (mTimeFormatType == TIME_FORMAT_APM)) {
						if (Global.mIsTime24 == 0) {// 12小时制
							// Relies on the "hh:mm a" layout, where the label starts at index 6
							// after "hh:mm "; a shorter string throws here.
							mAmpmTime = mTime.substring(6);// 获取AM或者PM的大写字样
							// The label starts where the time text ends, so it sits directly after
							// it.
							mAmpmPosX = (int) mPaint.measureText(mRealTime);// 获得时间文字，为的就是对齐

							boolean isAm = false;
							if (mAmpmTime.equalsIgnoreCase("am")) {
								isAm = true;
								if (mChFlag)
									mAmpmTime = "上午";
							} else {
								if (mChFlag)
									mAmpmTime = "下午";
							}

							if (mTimeFormatType == TIME_FORMAT_ALL)
								mPaint.setTextSize(mFontSize / 4);
							Paint.FontMetrics ampmfm = mPaint.getFontMetrics();
							
							// In ALL format pm shares the time's baseline at the bottom of the
							// view, while am sits on a baseline near the top computed from the
							// smaller font.
							if(isAm==false&&mTimeFormatType==TIME_FORMAT_ALL)
								mAmpmPosY = mViewHeight;
							else
								mAmpmPosY = (int) (Math.ceil(0 - ampmfm.top
										- ampmfm.descent) + 2);

							// The width is measured while the label size is still set, and then
							// the normal size is restored for the next text draw.
							mViewWidth = mAmpmPosX
									+ (int) mPaint.measureText(mAmpmTime);
							mPaint.setTextSize(mFontSize);
						} else {
							mViewWidth = (int) mPaint.measureText(mRealTime);
						}
					} else {
						mViewWidth = (int) mPaint.measureText(mRealTime);
					}
				}
				invalidate();
			} else {
				setDrawImgIDList(mTime);
				// The computed size is passed straight to measure. onMeasure ignores the specs
				// anyway and keeps mViewWidth and mViewHeight.
				measure(mViewWidth, mViewHeight);
				invalidate();
			}
		}
	}

	/**
	 * Decodes a draw code into the bitmap of its group, returning null when the group is missing
	 * or too short.
	 */
	private Bitmap getBitmapByIndex(int index) {
		switch (index / 10) {
		case 0:
			if (mBitmapList != null && mBitmapList.size() > (index % 10))
				return mBitmapList.get(index % 10);
			break;
		case 1:
			if (mBitmapHoursOneList != null
					&& mBitmapHoursOneList.size() > (index % 10))
				return mBitmapHoursOneList.get(index % 10);
			break;
		case 2:
			if (mBitmapHoursTwoList != null
					&& mBitmapHoursTwoList.size() > (index % 10))
				return mBitmapHoursTwoList.get(index % 10);
			break;
		case 3:
			if (mTimeDotBitmap != null)
				return mTimeDotBitmap;
			break;
		case 4:
			if (mBitmapMinuteOneList != null
					&& mBitmapMinuteOneList.size() > (index % 10))
				return mBitmapMinuteOneList.get(index % 10);
			break;
		case 5:
			if (mBitmapMinuteTwoList != null
					&& mBitmapMinuteTwoList.size() > (index % 10))
				return mBitmapMinuteTwoList.get(index % 10);
			break;
		case 6:
			if (mBitmapSymbolList != null
					&& mBitmapSymbolList.size() > (index % 10))
				return mBitmapSymbolList.get(index % 10);
			break;
		}
		return null;
	}

	/**
	 * Mirrors getBitmapByIndex but reads the parallel width lists, returning 0 for a missing image
	 * so it adds nothing to a width sum.
	 */
	private int getBitmapWidthByIndex(int index) {
		switch (index / 10) {
		case 0:
			if (mBitmapList != null && mBitmapList.size() > (index % 10))
				return mBitmapWidthList.get(index % 10);
			break;
		case 1:
			if (mBitmapHoursOneList != null
					&& mBitmapHoursOneList.size() > (index % 10))
				return mBitmapHoursOneWidthList.get(index % 10);
			break;
		case 2:
			if (mBitmapHoursTwoList != null
					&& mBitmapHoursTwoList.size() > (index % 10))
				return mBitmapHoursTwoWidthList.get(index % 10);
			break;
		case 3:
			if (mTimeDotBitmap != null)
				return mTimeDotWidth;
			break;
		case 4:
			if (mBitmapMinuteOneList != null
					&& mBitmapMinuteOneList.size() > (index % 10))
				return mBitmapMinuteOneWidthList.get(index % 10);
			break;
		case 5:
			if (mBitmapMinuteTwoList != null
					&& mBitmapMinuteTwoList.size() > (index % 10))
				return mBitmapMinuteTwoWidthList.get(index % 10);
			break;
		case 6:
			if (mBitmapSymbolList != null
					&& mBitmapSymbolList.size() > (index % 10))
				return mBitmapSymbolWidthList.get(index % 10);
			break;
		}
		return 0;
	}

	public String getTime() {
		return mTime;
	}

	public int getViewWidth() {
		return mViewWidth;
	}

	public void setFontSize(int size) {
		mFontSize = size;
		// Height and width are not recomputed here; they change only on the next setTime with a
		// different string.
		mPaint.setTextSize(mFontSize);
	}

	public void setFontColor(int color) {
		// Applied in onDraw, and only in text mode.
		mFontColor = color;
	}

	/**
	 * A pattern not in mTimeFormat keeps the previous type. In image mode each call reloads the
	 * themed groups for the chosen type, but the generic set is loaded at most once.
	 */
	public void setTimeFormat(String format) {
		for (int i = 0; i < mTimeFormat.length; i++) {
			if (mTimeFormat[i].equals(format)) {
				mTimeFormatType = i;
				break;
			}
		}
		if (mImageFileName != null && mImageFileName.length() >= 1) {
			initTimeElementBitmap(getContext(), mImageFileName);
		}
	}

	public void setTimeAlpha(int alphaValue) {
		if (mPaint != null) {
			// The same paint is passed to drawBitmap, so the alpha also affects image mode.
			mPaint.setAlpha(alphaValue);
		}
	}

	/**
	 * Recycles every loaded bitmap and drops the paint, so the view must not be drawn or given a
	 * new time afterwards.
	 */
	public void onDestroy() {
		if (mBitmapList != null) {
			for (Bitmap bitmap : mBitmapList) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mBitmapList.clear();
			mBitmapList = null;
		}
		// 小时、分钟、上下午的图片和分隔符也要释放
		for (ArrayList<Bitmap> bitmaps : Arrays.asList(mBitmapHoursOneList, mBitmapHoursTwoList,
				mBitmapMinuteOneList, mBitmapMinuteTwoList, mBitmapSymbolList)) {
			if (bitmaps != null) {
				for (Bitmap bitmap : bitmaps) {
					bitmap.recycle();
				}
			}
		}
		if (mTimeDotBitmap != null) {
			mTimeDotBitmap.recycle();
		}
		if (mBitmapWidthList != null) {
			mBitmapWidthList.clear();
			mBitmapWidthList = null;
		}
		if (mDrawImgIDList != null) {
			mDrawImgIDList.clear();
			mBitmapWidthList = null;
		}
		mPaint = null;
	}

}
