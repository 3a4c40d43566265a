/*
 * Draws one betting outcome as a clickable cell: an optional title line with the outcome's value
 * under it, or the value alone, centred. The cell also toggles that outcome in a cart. onDraw
 * picks a paint from the cart state and the outcome's update state. The first time an un-notified
 * Incremented or Decremented outcome is drawn, completeAnimation and mRunnable blink the value for
 * about two seconds. The context must implement BasketDialogManager, and setOutcome or
 * setAdOutcome must run before the first draw, since onDraw reads mOutcome unconditionally.
 */
package ru.talvinex.ui.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.common.BasketDialogManager;
import ru.talvinex.helper.LSBasketDialogManager;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;

public class LSOutcomeView extends View implements View.OnClickListener{

	private LSCartManagerBase mCart;

	private final LSBasketDialogManager mDialogManager;

	private boolean mIsAddedToCart;

	private boolean mIsAdOutcome;

	/**
	 * While true, onDraw skips paint selection and text measuring and draws the value with
	 * mAnimationPaint at the last bounds in mRectVal.
	 */
	private boolean mIsDrawRectOnly;

	private final static int IN_CART_TEXT_COLOR;

	private final static int TITLE_TEXT_COLOR;

	private final static int TRANSPARENT_TEXT_COLOR;

	private final static int DEFAULT_TEXT_COLOR;

	private Outcome mOutcome;

	/**
	 * Counts runs of mRunnable within one blink; its parity picks the blink colour and it stops at
	 * 4.
	 */
	private int mAnimationStep;

	private int mWidth;

	private int mHeight;

	private boolean mHasTitle;

	/**
	 * The colour the value had when the blink started; odd blink steps show it.
	 */
	private int mAnimationColor;

	private final static float sMargin;

	public final static int DELAY_MILLIS = 500;

	private final static float sDefTextSize;

	private final static Paint sDefColorPaint;

	private final static Paint sIncColorPaint;

	private final static Paint sDecColorPaint;

	private final static Paint sTitleColorPaint;

	private final static Drawable sBackground;

	static {
		// Resolved once per class load from the application context. The static paints are shared
		// by every instance and recoloured at the start of each onDraw.
		final Context context = LSApplication.getInstance();
		final Resources resources = context.getResources();
		IN_CART_TEXT_COLOR = ContextCompat.getColor(context, R.color.outcome_color);
		TITLE_TEXT_COLOR = ContextCompat.getColor(context, R.color.sr_grey);
		TRANSPARENT_TEXT_COLOR = ContextCompat.getColor(context, R.color.outcome_transparent);
		DEFAULT_TEXT_COLOR = ContextCompat.getColor(context, R.color.outcome_black);
		sMargin = resources.getDimension(R.dimen.outcome_margin);
		sDefTextSize = resources.getDimension(R.dimen.outcome_text_size);
		sDefColorPaint = new Paint();
		sDefColorPaint.setColor(DEFAULT_TEXT_COLOR);
		sDefColorPaint.setAntiAlias(true);
		sIncColorPaint = new Paint();
		sIncColorPaint.setColor(ContextCompat.getColor(context, R.color.outcome_inc));
		sIncColorPaint.setAntiAlias(true);
		sDecColorPaint = new Paint();
		sDecColorPaint.setColor(ContextCompat.getColor(context, R.color.outcome_dec));
		sDecColorPaint.setAntiAlias(true);
		sTitleColorPaint = new Paint();
		sTitleColorPaint.setColor(TITLE_TEXT_COLOR);
		sTitleColorPaint.setAntiAlias(true);
		sBackground = ContextCompat.getDrawable(context, R.drawable.btn_outcome);
	}

	/**
	 * Holds the value's text bounds from the last normal draw; blink frames reuse them so the
	 * value does not move.
	 */
	private final Rect mRectVal = new Rect();

	@SuppressWarnings("deprecation")
	public LSOutcomeView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// setBackground exists only from API 16. newDrawable gives each view its own drawable, so
		// pressed, selected and activated states do not leak between cells.
		if (Build.VERSION.SDK_INT < 16) {
			setBackgroundDrawable(sBackground.getConstantState().newDrawable());
		} else {
			setBackground(sBackground.getConstantState().newDrawable());
		}
		setClickable(true);
		setOnClickListener(this);
		mAnimationPaint = new Paint();
		mAnimationPaint.setColor(TRANSPARENT_TEXT_COLOR);
		mAnimationPaint.setAntiAlias(true);
		mCart = LSCartManagerHelper.getCart(LSEventType.Live);
		// The dialog manager comes only from the context, so building this view elsewhere throws
		// at construction time.
		if (context instanceof BasketDialogManager) {
			mDialogManager = ((BasketDialogManager) context).getBasketDialogManager();
		} else {
			throw new RuntimeException("Context must implements BasketDialogManager");
		}
	}

	private final Runnable mRunnable = new Runnable() {
		/**
		 * Starts executing the active part of the class' code. This method is
		 * called when a thread is started that has been created with a class
		 * which implements {@code Runnable}.
		 */
		@Override
		public void run() {
			// Trace: run 0 sets transparent, 1 sets the captured colour, 2 transparent, 3 the
			// colour. After run 3 the step reaches 4, no repost happens, and the flag is cleared
			// before the queued redraw, so normal paints take over.
			mAnimationPaint.setColor(((mAnimationStep % 2) == 0) ? TRANSPARENT_TEXT_COLOR : mAnimationColor);
			LSOutcomeView.this.invalidate();
			++mAnimationStep;
			if (mAnimationStep < 4) {
				mHandler.postDelayed(mRunnable, DELAY_MILLIS);
			} else {
				mIsDrawRectOnly = false;
			}
		}
	};

	private Handler mHandler;

	public LSOutcomeView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LSOutcomeView(final Context context) {
		this(context, null);
	}

	/**
	 * Sets the dimensions of the view.
	 *
	 * @param widthMeasureSpec
	 *            the measure spec of width
	 * @param heightMeasureSpec
	 *            the measure spec of height
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Cached because onDraw centres text from these sizes instead of from getWidth and
		// getHeight.
		mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Called when the view should render its content.
	 *
	 * @param canvas
	 *            the canvas on which the outcome will be drawn
	 */
	@Override
	protected void onDraw(@NonNull final Canvas canvas) {
		super.onDraw(canvas);
		final float defTextSize = getTextSize();
		mAnimationPaint.setTextSize(defTextSize);
		if (mIsAddedToCart) {
			sDefColorPaint.setColor(getInCartTextColor());
			sDefColorPaint.setTypeface(getInCartTypeFace());
			sTitleColorPaint.setColor(getInCartTextColor());
			sTitleColorPaint.setTypeface(getInCartTypeFace());
		} else {
			sDefColorPaint.setColor(getTextColor());
			sDefColorPaint.setTypeface(Typeface.DEFAULT);
			sTitleColorPaint.setColor(TITLE_TEXT_COLOR);
			sTitleColorPaint.setTypeface(Typeface.DEFAULT);
		}
		if (mHasTitle) {
			String title;
			if (mIsAdOutcome) {
				title = mOutcome.getAdTitle();
			} else {
				title = mOutcome.getTitle();
			}
			sTitleColorPaint.setTextSize(defTextSize);
			float width = sTitleColorPaint.measureText(title);
			// Example with text size 14: sizes 13, 12 and 11 are tried in turn. Then, at 10, two
			// characters are cut per pass until the title fits or has two or fewer characters
			// left.
			if (width >= (mWidth - 10)) {
				float textSize = defTextSize - 1;
				while (width >= (mWidth - 10)) {
					if (textSize > 10) {
						sTitleColorPaint.setTextSize(textSize--);
					} else {
						if ((title.length() - 2) > 0) {
							title = title.substring(0, title.length() - 2);
						} else {
							break;
						}
					}
					width = sTitleColorPaint.measureText(title);
				}
			}
			// Centres the title horizontally at the width from the last measure; the baseline sits
			// at the margin.
			canvas.drawText(title, (mWidth - width) / 2, getMargin(), sTitleColorPaint);
			sTitleColorPaint.setTextSize(defTextSize);
		}
		sDefColorPaint.setTextSize(defTextSize);
		sIncColorPaint.setTextSize(defTextSize);
		sDecColorPaint.setTextSize(defTextSize);
		String value;
		if (mIsAdOutcome) {
			value = mOutcome.getAdValue();
		} else {
			value = mOutcome.getTitleValue();
		}
		Paint paint = mAnimationPaint;
		if (!mIsDrawRectOnly) {
			paint = sDefColorPaint;
			if (!mIsAdOutcome && mOutcome.getState() != Outcome.UpdateState.Unchanged) {
				if (!mIsAddedToCart) {
					if (mOutcome.getState() == Outcome.UpdateState.Incremented) {
						paint = sIncColorPaint;
					} else if (mOutcome.getState() == Outcome.UpdateState.Decremented) {
						paint = sDecColorPaint;
					}
				}
				// Marking the outcome notified before starting makes each state change blink once,
				// even though onDraw runs many times.
				if (!mOutcome.isNotified()) {
					mAnimationColor = paint.getColor();
					mOutcome.setNotified(true);
					completeAnimation();
				}
			} else if (mIsAdOutcome) {
				// Ad values always use the title colour, set on the shared default paint; the next
				// onDraw resets it.
				paint.setColor(TITLE_TEXT_COLOR);
			}
			paint.getTextBounds(value, 0, value.length(), mRectVal);
		}
		if (mHasTitle) {
			// Baseline lies bottom margin minus value height above mHeight. Example: height 60,
			// value 12 tall, margin 12 gives 60 - (12 - 4) = 52.
			canvas.drawText(value, (mWidth - mRectVal.width()) / 2, mHeight - (mRectVal.height() - getBottomMargin()), paint);
		} else {
			// Centres vertically by placing the baseline half the text height below the middle,
			// nudged up by 5 before halving.
			canvas.drawText(value, (mWidth - mRectVal.width()) / 2, (mHeight + mRectVal.height() - 5) / 2, paint);
		}
	}

	/**
	 * Handles a click on the outcome: adds it to or removes it from the cart.
	 *
	 * @param view
	 *            a view that was clicked.
	 */
	@Override
	public void onClick(@NonNull View view) {
		try {
			// Toggled first, so the branch below and the activated and selected states all follow
			// the new value.
			mIsAddedToCart = !mIsAddedToCart;
			if (mIsAddedToCart) {
				mCart.addToCart(mOutcome);
				FlurryAgent.logEvent("K_ADD");
				if (mDialogManager != null)
					mDialogManager.showAddToCart(mOutcome);
			} else {
				mCart.removeFromCart(mOutcome);
				FlurryAgent.logEvent("K_REMOVE");
				if (mDialogManager != null)
					mDialogManager.hideAddToCart(mOutcome.getNid());
			}
			setActivated(mIsAddedToCart);
			setSelected(mIsAddedToCart);
			((Activity) getContext()).invalidateOptionsMenu();
			invalidate();
		} catch (final NullPointerException ignore) {
		}
	}

	public void setBasketType(final LSEventType eventType) {
		mCart = LSCartManagerHelper.getCart(eventType);
	}

	public void setHasTitle(final boolean hasTitle) {
		mHasTitle = hasTitle;
	}

	public void setAdOutcome(final Outcome outcome) {
		mIsAdOutcome = true;
		mOutcome = outcome;
		setBackgroundColor(0);
		setClickable(false);
		invalidate();
	}

	public void setOutcome(final Outcome outcome) {
		mOutcome = outcome;
		// Cart membership is read from the cart chosen so far, so setBasketType must come before
		// this for any cart other than Live.
		mIsAddedToCart = mCart.isAddedToCart(mOutcome);
		// Clears a blink left over from a previously bound outcome so the new one draws with
		// normal paints.
		mIsDrawRectOnly = false;
		invalidate();
		setSelected(mIsAddedToCart);
		setActivated(mIsAddedToCart);
	}

	@SuppressWarnings("WeakerAccess")
	protected float getTextSize() {
		return sDefTextSize;
	}

	@SuppressWarnings("WeakerAccess")
	protected int getTextColor() {
		return DEFAULT_TEXT_COLOR;
	}

	@SuppressWarnings("WeakerAccess")
	protected int getInCartTextColor() {
		return IN_CART_TEXT_COLOR;
	}

	public Typeface getInCartTypeFace() {
		return Typeface.DEFAULT;
	}

	@SuppressWarnings("WeakerAccess")
	protected float getMargin() {
		return sMargin;
	}

	protected float getBottomMargin() {
		// Example: a margin of 12 px gives 4 px.
		return (getMargin() / 3);
	}

	private void completeAnimation() {
		mIsDrawRectOnly = true;
		mAnimationStep = 0;
		// Created lazily on the thread that draws, so mRunnable runs on the UI thread.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.postDelayed(mRunnable, DELAY_MILLIS);
	}

	private final Paint mAnimationPaint;
}
