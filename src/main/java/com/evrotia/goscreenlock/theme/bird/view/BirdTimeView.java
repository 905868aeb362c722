/*
 * Draws a clock either from theme images or as plain text, and reports exactly the size of what it
 * draws. A non-empty image prefix in the constructor selects image mode; setMode then picks which
 * part to show (hours, minutes, marker or all of them) and loads the matching image sets, falling
 * back to one plain digit set whenever a dedicated set is incomplete. In image mode, setTime
 * slices the time string by fixed positions, turns each character into a glyph index, adds up the
 * glyph widths into contentWidth and requests a re-measure and redraw; onDraw only replays that
 * index list. In text mode, setTime instead works out the text pieces, their positions and the
 * size with the Paint. bitmapHeight, contentWidth and ready are shared by all these steps, and
 * recycle releases the loaded bitmaps.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;

public final class BirdTimeView extends ImageView
{
	/**
	 * Glyph indices to draw, from left to right; rebuilt by setTime and only created in image
	 * mode.
	 */
	private ArrayList<Integer> activeIndices;

	public BirdTimeView(Context context, String imagePrefix)
	{
		super(context);

		this.context = context;
		if (Global.isChinese(context))
		{
			useChineseLabels = true;
		} else
		{
			useChineseLabels = false;
		}

		paint = new Paint();
		paint.setAntiAlias(true);

		// A non-empty prefix keeps the image mode set by the initializer; otherwise the paint is
		// set up once for drawing text at textSize.
		if (imagePrefix != null && imagePrefix.length() > 0)
		{
			resourcePrefix = imagePrefix;
			activeIndices = new ArrayList<Integer>();
		} else
		{
			useBitmaps = false;
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextAlign(Paint.Align.LEFT);
		}

	}

	/**
	 * Loads the tens-of-hour and ones-of-hour sets, each made of ten images named from the prefix,
	 * e.g. prefix_h1_0 to prefix_h1_9.
	 */
	private void loadHourSets(String prefix)
	{
		hourTensBitmaps = new ArrayList<Bitmap>();
		hourTensWidths = new ArrayList<Integer>();
		loadDigitSet(prefix, "%s_h1_%d", hourTensBitmaps, hourTensWidths);
		hourOnesBitmaps = new ArrayList<Bitmap>();
		hourOnesWidths = new ArrayList<Integer>();
		loadDigitSet(prefix, "%s_h2_%d", hourOnesBitmaps, hourOnesWidths);
	}

	/**
	 * Loads the two marker images, index 0 for am and 1 for pm, so that glyph indices 60 and 61
	 * map to them; the _cn name is tried first when Global.isChinese holds.
	 */
	private void loadAmPm(Context context, String prefix)
	{
		amPmBitmaps = new ArrayList<Bitmap>();
		amPmWidths = new ArrayList<Integer>();

		for (int i = 0; i < 2; i++)
		{
			String plainName;
			String chineseName;
			if (i == 0)
			{
				plainName = String.format("%s_am", prefix);
				chineseName = String.format("%s_am_cn", prefix);
			} else
			{
				plainName = String.format("%s_pm", prefix);
				chineseName = String.format("%s_pm_cn", prefix);
			}
			String name;
			if (Global.isChinese(context))
			{
				name = chineseName;
			} else
			{
				name = plainName;
			}
			try
			{
				Drawable drawable = Global.getDrawable(this.context, name);

				// fall back to the plain image when the Chinese one is missing
				if (drawable == null && name != null && name.equals(chineseName))
				{
					drawable = Global.getDrawable(this.context, plainName);
					name = plainName;
				}

				// Any missing marker sets both lists to null, which stops setTime from adding a
				// marker, and makes sure the plain digits are loaded.
				if (drawable == null)
				{
					amPmBitmaps.clear();
					amPmWidths.clear();
					amPmBitmaps = null;
					amPmWidths = null;
					loadDigits(prefix);
					return;
				}

				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap == null)
				{
					amPmBitmaps.clear();
					amPmWidths.clear();
					amPmBitmaps = null;
					amPmWidths = null;
					loadDigits(prefix);
					return;
				}

				amPmBitmaps.add(bitmap);
				// The view height is the tallest image loaded from any set.
				bitmapHeight = Math.max(bitmapHeight, bitmap.getHeight());
				amPmWidths.add(bitmap.getWidth());
			}

			catch (Resources.NotFoundException e)
			{
				amPmBitmaps.clear();
				amPmWidths.clear();
				amPmBitmaps = null;
				amPmWidths = null;
				loadDigits(prefix);
				return;
			}
		}
	}

	// A glyph index's tens digit selects the image set (0 digits, 1/2 hour,
	// 3 dot, 4/5 minute, 6 am/pm), its ones digit the image in that set.
	private boolean hasGlyph(int i)
	{
		switch (i / 10)
		{
			case 0:
				if (digitBitmaps == null || digitBitmaps.size() <= i % 10)
				{
					return false;
				}
				return true;

			case 2:
				if (hourOnesBitmaps == null || hourOnesBitmaps.size() <= i % 10)
				{
					return false;
				}
				return true;

			case 1:
				if (hourTensBitmaps == null || hourTensBitmaps.size() <= i % 10)
				{
					return false;
				}
				return true;

			case 3:
				if (dotBitmap == null)
				{
					return false;
				}
				return true;

			case 4:
				if (minuteTensBitmaps == null || minuteTensBitmaps.size() <= i % 10)
				{
					return false;
				}
				return true;

			case 5:
				if (minuteOnesBitmaps == null || minuteOnesBitmaps.size() <= i % 10)
				{
					return false;
				}
				return true;

			case 6:
				if (amPmBitmaps == null || amPmBitmaps.size() <= i % 10)
				{
					return false;
				}
				return true;

		}
		return false;
	}

	private Paint paint;
	/**
	 * In image mode, the tallest loaded image; in text mode, the measured text height, which also
	 * serves as the main text baseline.
	 */
	private int bitmapHeight;
	/**
	 * Position of the marker text in text mode: right after the main text, on a baseline chosen in
	 * setTime.
	 */
	private int suffixX;
	private int suffixY;
	private Context context;
	private Bitmap dotBitmap;
	private int dotWidth;
	private String timeText;
	/**
	 * Index into MODE_NAMES: 0 hours, 1 minutes, 2 marker only, 3 hours, dot, minutes and marker.
	 */
	private int mode;
	private String resourcePrefix;
	private boolean useBitmaps;
	/**
	 * Width reported by onMeasure: the sum of the glyph widths, or the measured text width.
	 */
	private int contentWidth;
	private int textSize;
	private int textColor;
	private String mainText;
	private String suffixText;
	private boolean useChineseLabels;
	/**
	 * Cleared when a plain digit image cannot be loaded, or when setTime needs a digit beyond the
	 * loaded set; onDraw then draws nothing.
	 */
	private boolean ready;

	/**
	 * Names accepted by setMode; the position of the matching name becomes mode.
	 */
	private static String MODE_NAMES[] = {
			"HH", "MM", "A", "HH:MM A"
	};
	private ArrayList<Bitmap> digitBitmaps;
	public static String TIME_FORMATS[] = {
			"hh:mm a", "kk:mm"
	};
	private ArrayList<Integer> hourTensWidths;
	private ArrayList<Bitmap> hourOnesBitmaps;
	private ArrayList<Integer> hourOnesWidths;
	private ArrayList<Bitmap> minuteTensBitmaps;
	private ArrayList<Integer> minuteTensWidths;
	private ArrayList<Bitmap> minuteOnesBitmaps;
	private ArrayList<Integer> minuteOnesWidths;
	private ArrayList<Bitmap> amPmBitmaps;
	private ArrayList<Integer> amPmWidths;
	private ArrayList<Bitmap> hourTensBitmaps;
	private ArrayList<Integer> digitWidths;

	{
		// Runs after super(context) but before the constructor body, so useBitmaps and textSize
		// already hold these defaults when the constructor reads or overrides them.
		mode = 3;
		dotBitmap = null;
		dotWidth = 0;
		timeText = "00:00";
		bitmapHeight = 0;
		contentWidth = 0;
		resourcePrefix = null;
		useBitmaps = true;
		textSize = 16;
		textColor = Color.WHITE;
		suffixX = 0;
		suffixY = 0;
		mainText = null;
		suffixText = null;
		useChineseLabels = true;
		ready = true;
		context = null;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A string shorter than five characters, like the "HH:MM" form, is not drawn.
		if (timeText.length() < 5 || !ready)
		{
			return;
		}
		if (useBitmaps)
		{
			int x = 0;

			// Each glyph is drawn at the top edge and the next one starts where it ends; a missing
			// or recycled bitmap is skipped without moving x.
			for (int i = 0; i < activeIndices.size(); i++)
			{
				int index = activeIndices.get(i);
				Bitmap bitmap = null;
				switch (index / 10)
				{
					case 0:
						if (digitBitmaps != null && digitBitmaps.size() > index % 10)
						{
							bitmap = digitBitmaps.get(index % 10);
						}
						break;

					case 1:
						if (hourTensBitmaps != null && hourTensBitmaps.size() > index % 10)
						{
							bitmap = hourTensBitmaps.get(index % 10);
						}
						break;

					case 2:
						if (hourOnesBitmaps != null && hourOnesBitmaps.size() > index % 10)
						{
							bitmap = hourOnesBitmaps.get(index % 10);
						}
						break;

					case 3:
						if (dotBitmap != null)
						{
							bitmap = dotBitmap;
						}
						break;

					case 4:
						if (minuteTensBitmaps != null && minuteTensBitmaps.size() > index % 10)
						{
							bitmap = minuteTensBitmaps.get(index % 10);
						}
						break;

					case 5:
						if (minuteOnesBitmaps != null && minuteOnesBitmaps.size() > index % 10)
						{
							bitmap = minuteOnesBitmaps.get(index % 10);
						}
						break;

					case 6:
						if (amPmBitmaps != null && amPmBitmaps.size() > index % 10)
						{
							bitmap = amPmBitmaps.get(index % 10);
						}
						break;

				}
				if (bitmap == null || bitmap.isRecycled())
				{
					continue;
				}
				canvas.drawBitmap(bitmap, x, 0.0F, paint);
				x += glyphWidth(index);
			}
		} else
		{
			if (timeText == null)
			{
				return;
			}
			paint.setColor(textColor);
			// The marker is drawn only when Global.mIsTime24 is 0, and in mode 3 at a quarter of
			// the text size; the size is restored afterward so that later measuring uses the full
			// size.
			if (Global.mIsTime24 == 0)
			{
				canvas.drawText(mainText, 0.0F, bitmapHeight, paint);
				if (suffixText != null)
				{
					if (mode == 3)
					{
						paint.setTextSize(textSize / 4);
					}
					canvas.drawText(suffixText, suffixX, suffixY, paint);
				}
				paint.setTextSize(textSize);
			} else
			{
				canvas.drawText(mainText, 0.0F, bitmapHeight, paint);
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored; the size always comes from the last setTime.
		setMeasuredDimension(contentWidth, bitmapHeight);
	}

	/**
	 * Tries the digits 0 to 9 in nameFormat; the first missing image empties both lists and loads
	 * the plain digit set instead, and hasGlyph treats the empty set as absent.
	 */
	private void loadDigitSet(String prefix, String nameFormat, ArrayList<Bitmap> bitmaps, ArrayList<Integer> widths)
	{

		for (int i = 0; i < 10; i++)
		{
			String name = String.format(nameFormat, prefix, i);
			try
			{
				Drawable drawable = Global.getDrawable(context, name);

				if (drawable == null)
				{
					bitmaps.clear();
					widths.clear();
					loadDigits(prefix);
					return;
				}

				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap == null)
				{
					bitmaps.clear();
					widths.clear();
					loadDigits(prefix);
					return;
				}

				bitmaps.add(bitmap);
				bitmapHeight = Math.max(bitmapHeight, bitmap.getHeight());
				widths.add(bitmap.getWidth());
			} catch (Resources.NotFoundException e)
			{
				bitmaps.clear();
				widths.clear();
				loadDigits(prefix);
				return;
			}
		}
	}

	/**
	 * Same as loadHourSets, for the minute images named with _m1_ and _m2_.
	 */
	private void loadMinuteSets(String prefix)
	{
		minuteTensBitmaps = new ArrayList<Bitmap>();
		minuteTensWidths = new ArrayList<Integer>();
		loadDigitSet(prefix, "%s_m1_%d", minuteTensBitmaps, minuteTensWidths);
		minuteOnesBitmaps = new ArrayList<Bitmap>();
		minuteOnesWidths = new ArrayList<Integer>();
		loadDigitSet(prefix, "%s_m2_%d", minuteOnesBitmaps, minuteOnesWidths);
	}

	/**
	 * Loads the fallback images prefix_0 to prefix_9 as glyph indices 0 to 9; the null check means
	 * repeated calls from the other loaders load them only once.
	 */
	private void loadDigits(String prefix)
	{
		if (digitBitmaps != null)
		{
			return;
		}
		digitBitmaps = new ArrayList<Bitmap>();
		digitWidths = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++)
		{
			String name = String.format("%s_%d", prefix, i);
			try
			{
				Drawable drawable = Global.getDrawable(context, name);
				if (drawable == null)
				{
					ready = false;
					return;
				}
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap == null)
				{
					ready = false;
					return;
				}
				digitBitmaps.add(bitmap);
				bitmapHeight = Math.max(bitmapHeight, bitmap.getHeight());
				digitWidths.add(bitmap.getWidth());
			} catch (Resources.NotFoundException e)
			{
				// a missing digit is skipped
			}
		}
	}

	/**
	 * Rebuilds only when the string changes. The positions are fixed: hours at 0-1, separator at
	 * 2, minutes at 3-4 and the marker from 6, as in "09:45 PM".
	 */
	public final void setTime(String time)
	{
		if (timeText.compareTo(time) == 0)
		{
			return;
		}
		timeText = time;
		if (useBitmaps)
		{
			String text = timeText;
			int end = 5;
			int start = 0;
			// The mode picks the character range: 0 hours, 1 minutes, 3 all five, and 2 none, so
			// only the marker is shown.
			if (mode == 3)
			{
				end = 5;
			} else if (mode == 0)
			{
				end = 2;
				start = 0;
			} else if (mode == 1)
			{
				start = 3;
				end = 5;
			} else
			{
				end = 0;
				start = 0;
			}
			activeIndices.clear();
			contentWidth = 0;
			for (int i = start; i < end; i++)
			{
				// Position i selects set (i+1)*10 and its digit is added; the separator at
				// position 2 stays 30. For "09:45" this gives 10, 29, 30, 44, 55.
				int j = 10 + i * 10;
				if (i != 2)
				{
					if (text.length() < i + 1)
					{
						break;
					}
					j += Integer.parseInt(text.substring(i, i + 1));
				}
				// without a dedicated image set the plain digit images are used
				switch (j / 10)
				{
					case 1:
						if (hourTensBitmaps != null && hourTensBitmaps.size() > j % 10)
						{
							break;
						}
						// Here and in the cases below, a missing dedicated glyph falls back to the
						// plain digit, so 29 becomes 9; ready is cleared when that digit was not
						// loaded.
						j %= 10;
						if (digitBitmaps.size() <= j)
						{
							ready = false;
						}
						break;

					case 2:
						if (hourOnesBitmaps != null && hourOnesBitmaps.size() > j % 10)
						{
							break;
						}
						j %= 10;
						if (digitBitmaps.size() <= j)
						{
							ready = false;
						}
						break;

					case 3:
						if (dotBitmap != null)
						{
							break;
						}
						j %= 10;
						if (digitBitmaps.size() <= j)
						{
							ready = false;
						}
						break;

					case 4:
						if (minuteTensBitmaps != null && minuteTensBitmaps.size() > j % 10)
						{
							break;
						}
						j %= 10;
						if (digitBitmaps.size() <= j)
						{
							ready = false;
						}
						break;

					case 5:
						if (minuteOnesBitmaps != null && minuteOnesBitmaps.size() > j % 10)
						{
							break;
						}
						j %= 10;
						if (digitBitmaps.size() <= j)
						{
							ready = false;
						}
						break;

					default:
						j %= 10;
						if (digitBitmaps.size() <= j)
						{
							ready = false;
						}
						break;
				}
				// A glyph that is still missing is left out and adds no width.
				if (!hasGlyph(j))
				{
					continue;
				}
				contentWidth += glyphWidth(j);
				activeIndices.add(j);
			}

			// A marker is added only when Global.mIsTime24 is not 1 and both marker images were
			// loaded; text without "AM" (the check is case-sensitive) gets the pm image, index 61.
			if ((mode == 2 || mode == 3) && Global.mIsTime24 != 1 && amPmBitmaps != null
					&& amPmBitmaps.size() >= 2 && amPmBitmaps.get(0) != null
					&& amPmBitmaps.get(1) != null)
			{
				if (text.contains("AM"))
				{
					if (hasGlyph(60))
					{
						contentWidth += glyphWidth(60);
						activeIndices.add(60);
					}
				} else if (hasGlyph(61))
				{
					contentWidth += glyphWidth(61);
					activeIndices.add(61);
				}
			}
			// Since onMeasure ignores its specs, the raw sizes passed here only trigger a
			// re-measure with contentWidth and bitmapHeight.
			measure(contentWidth, bitmapHeight);
			invalidate();
			return;
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The height is the distance from the font's top to its descent, rounded up, plus 2
		// pixels; the main text is drawn with this as its baseline.
		bitmapHeight = (int) (Math.ceil(0.0F - fontMetrics.top - fontMetrics.descent) + 2D);
		if (timeText == null)
		{
			return;
		}
		int start = 0;
		int end = 0;
		switch (mode)
		{
			case 0:
				end = 2;
				start = 0;
				break;

			case 1:
				end = 5;
				start = 3;
				break;

			case 3:
				end = 5;
				start = 0;
				break;

		}
		// Mode 2 leaves start and end at 0, so the main text is empty.
		if (end != start)
		{
			mainText = timeText.substring(start, end);
		} else
		{
			mainText = "";
		}
		if (mode == 3 || mode == 2)
		{
			if (Global.mIsTime24 == 0)
			{
				boolean isPm = false;
				// The marker is everything from position 6, e.g. "PM" from "09:45 PM", placed
				// right after the main text; any value other than am, ignoring case, counts as pm,
				// and with useChineseLabels set it is replaced by a fixed label.
				suffixText = timeText.substring(6);
				suffixX = (int) paint.measureText(mainText);
				if (suffixText.equalsIgnoreCase("am"))
				{
					if (useChineseLabels)
					{
						suffixText = "\u4E0A\u5348";
					}
				} else
				{
					isPm = true;
					if (useChineseLabels)
					{
						suffixText = "\u4E0B\u5348";
					}
				}
				if (mode == 3)
				{
					paint.setTextSize(textSize / 4);
				}
				Paint.FontMetrics suffixFontMetrics = paint.getFontMetrics();
				// In mode 3, the small pm label shares the main baseline; otherwise the marker
				// sits on a baseline one line of its own size below the top.
				if (isPm && mode == 3)
				{
					suffixY = bitmapHeight;
				} else
				{
					suffixY = (int) (Math.ceil(0.0F - suffixFontMetrics.top - suffixFontMetrics.descent) + 2D);
				}
				// The width covers the main text plus the marker at the size it is drawn with,
				// measured before the paint goes back to textSize.
				contentWidth = suffixX + (int) paint.measureText(suffixText);
				paint.setTextSize(textSize);
			} else
			{
				contentWidth = (int) paint.measureText(mainText);
			}
		} else
		{
			contentWidth = (int) paint.measureText(mainText);
		}
		invalidate();
	}

	/**
	 * Width lookup parallel to hasGlyph; it returns 0 when the glyph's set is missing or too
	 * short, so an absent glyph adds no width.
	 */
	private int glyphWidth(int i)
	{
		switch (i / 10)
		{
			case 0:
				if (digitBitmaps != null && digitBitmaps.size() > i % 10)
				{
					return digitWidths.get(i % 10);
				}
				break;

			case 1:
				if (hourTensBitmaps != null && hourTensBitmaps.size() > i % 10)
				{
					return hourTensWidths.get(i % 10);
				}
				break;

			case 2:
				if (hourOnesBitmaps != null && hourOnesBitmaps.size() > i % 10)
				{
					return hourOnesWidths.get(i % 10);
				}
				break;

			case 3:
				if (dotBitmap != null)
				{
					return dotWidth;
				}
				break;

			case 4:
				if (minuteTensBitmaps != null && minuteTensBitmaps.size() > i % 10)
				{
					return minuteTensWidths.get(i % 10);
				}
				break;

			case 5:
				if (minuteOnesBitmaps != null && minuteOnesBitmaps.size() > i % 10)
				{
					return minuteOnesWidths.get(i % 10);
				}
				break;

			case 6:
				if (amPmBitmaps != null && amPmBitmaps.size() > i % 10)
				{
					return amPmWidths.get(i % 10);
				}
				break;

		}
		return 0;
	}

	/**
	 * An unknown name leaves mode unchanged. Images are loaded only in image mode, and the layout
	 * is rebuilt only by the next setTime with a changed string; setTime in image mode expects
	 * this call to have loaded the images first, since it reads the plain digit set whenever a
	 * dedicated set is missing.
	 */
	public final void setMode(String modeName)
	{
		for (int i = 0; i < MODE_NAMES.length; i++)
		{
			if (!MODE_NAMES[i].equals(modeName))
			{
				continue;
			}
			mode = i;
			break;
		}
		if (resourcePrefix == null || resourcePrefix.length() <= 0)
		{
			return;
		}
		Context context = getContext();
		String prefix = resourcePrefix;
		switch (mode)
		{
			case 0:
				loadHourSets(prefix);
				break;

			case 1:
				loadMinuteSets(prefix);
				break;

			case 3:
				loadHourSets(prefix);
				loadMinuteSets(prefix);
				// The separator image is glyph 30; if it cannot be loaded, the plain digits are
				// loaded instead.
				String dotName = String.format("%s_dot", prefix);
				try
				{
					Drawable drawable = Global.getDrawable(this.context, dotName);
					if (drawable == null)
					{
						dotBitmap = null;
						loadDigits(prefix);
					} else
					{
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if (bitmap == null)
						{
							dotBitmap = null;
							loadDigits(prefix);
						} else
						{
							dotBitmap = bitmap;
							bitmapHeight = Math.max(bitmapHeight, bitmap.getHeight());
							dotWidth = bitmap.getWidth();
						}
					}
				}

				catch (Resources.NotFoundException e)
				{
					dotBitmap = null;
					loadDigits(prefix);
				}
			// Mode 3 falls through to here, so the marker images are loaded as well.
			case 2:
				loadAmPm(context, prefix);
				break;
		}
	}

	/**
	 * Recycles the loaded bitmaps, clears the digit and index lists and drops the paint.
	 */
	public final void recycle()
	{
		if (digitBitmaps != null)
		{
			for (Bitmap bitmap : digitBitmaps)
			{
				if (!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}

			digitBitmaps.clear();
			digitBitmaps = null;
		}
		// the hour, minute and am/pm sets and the dot are freed as well
		for (ArrayList<Bitmap> bitmaps : Arrays.asList(hourTensBitmaps, hourOnesBitmaps,
				minuteTensBitmaps, minuteOnesBitmaps, amPmBitmaps))
		{
			if (bitmaps != null)
			{
				for (Bitmap bitmap : bitmaps)
				{
					bitmap.recycle();
				}
			}
		}
		if (dotBitmap != null)
		{
			dotBitmap.recycle();
		}
		if (digitWidths != null)
		{
			digitWidths.clear();
			digitWidths = null;
		}
		if (activeIndices != null)
		{
			activeIndices.clear();
			digitWidths = null;
		}
		paint = null;
	}
}
