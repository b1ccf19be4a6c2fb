/*
 * Shows a text under an optional label, cut to a collapsed height, with a read more/read less
 * control that ExpandAnimation uses to expand or collapse it. init inflates the layout, binds the
 * child views, reads the collapsed height and label from attributes, and adds the click and global
 * layout listeners. The mRelayout flag connects init's layout listener, onMeasure and setText.
 * While the flag is true, each global layout requests another layout until onMeasure sees a
 * non-zero text width. onMeasure then measures the full height, decides whether the text can
 * expand and clears the flag, and the listener removes itself.
 */
package de.brirevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.util.ExpandAnimation;

public class ExpandableTextView extends LinearLayout implements Trackable {

	@InjectView(R.id.expandable_textview_text_topline)
	TextView topline;
	@InjectView(R.id.expandable_textview_text)
	TextView textToExpand;
	@InjectView(R.id.expandable_textview_expand)
	TextView expand;

	private View root;

	/**
	 * Collapsed text height in pixels, taken from the constructor argument or from the dp
	 * attribute.
	 */
	private int collapsedHeight;
	/**
	 * Full height of the text, set in onMeasure from ExpandAnimation.getHeight.
	 */
	private int expandedHeight;

	/**
	 * True until onMeasure has measured the current text at a real width; setText sets it back to
	 * true.
	 */
	private boolean mRelayout = true;
	private boolean expanded;
	private float lineSpacingExtra;

	private TrackType trackType;

	/**
	 * pixelHeight is used as it is, already in px, because init gets null attrs and skips the dp
	 * conversion.
	 */
	public ExpandableTextView(Context context, int pixelHeight) {
		super(context);
		collapsedHeight = pixelHeight;
		init(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// keep the height passed to the constructor when there are no xml attributes
		if (attrs != null) {
			// collapsedHeight is a height in dp, 100 by default, converted to px. Without attrs,
			// the height given to the constructor is kept.
			collapsedHeight = ViewUtil.pxFromDp(arr.getInt(R.styleable.ExpandableTextView_collapsedHeight, 100), getContext());
		}
		this.setOrientation(LinearLayout.VERTICAL);
		// inflate from layout resource
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.customview_expandable_text, this, true);

		/* now connect to the views defined in customview_expandable_text via butterknife */
		ButterKnife.inject(this, root);

		// -1 marks a missing label attribute; setLabel then leaves topline unchanged.
		int label = arr.getResourceId(R.styleable.ExpandableTextView_label, -1);
		arr.recycle();
		setLabel(label);
		// Default extra line spacing of 8 dp in px; setText applies it to the text.
		lineSpacingExtra = (float) ViewUtil.pxFromDp(8, getContext());
		expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// expandOrCollapse returns the new state, and the control's text follows it; only
				// expanding is tracked, with the current trackType.
				expanded = ExpandAnimation.expandOrCollapse(textToExpand, collapsedHeight, lineSpacingExtra, 1f, getContext());
				if (expanded) {
					AnalyticsHelper.detailShowMoreTrack(trackType);
					expand.setText(getResources().getString(R.string.general_text_read_less));
				}
				else {
					expand.setText(getResources().getString(R.string.general_text_read_more));
				}
			}
		});
		textToExpand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Keeps asking for layout passes so that onMeasure runs again once textToExpand
				// has a width.
				if (mRelayout)
					requestLayout();
				else {
					// Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						textToExpand.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					else {
						textToExpand.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRelayout && getVisibility() != View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int textViewWidth = textToExpand.getWidth();
			// A width of 0 means the text is not laid out yet; mRelayout stays true, so the
			// listener triggers another pass.
			if (textViewWidth == 0) {
				// measuring has not started yet
			}
			else {
				// Clearing the flag first makes this branch run once per text until setText arms
				// it again.
				mRelayout = false;
				expand.setVisibility(View.GONE);
				textToExpand.setHeight(collapsedHeight);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// calculate measuring values
				expandedHeight = ExpandAnimation.getHeight(getContext(), textToExpand, lineSpacingExtra, 1f);
				// Text that fits within collapsedHeight gets its full height, and the control
				// stays GONE.
				boolean expandable = ExpandAnimation.isExpandable(textToExpand, collapsedHeight, lineSpacingExtra, 1f, getContext());
				if (!expandable) {
					textToExpand.setHeight(expandedHeight);
				}
				else {
					if (expanded) {
						expand.setText(getResources().getString(R.string.general_text_read_less));
					}
					else {
						expand.setText(getResources().getString(R.string.general_text_read_more));
					}
					expand.setVisibility(View.VISIBLE);
				}
				// Measures once more with the final text height and the final visibility of the
				// control.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}
	}

	public void setLabel(int label) {
		if (label != -1) {
			topline.setText(label);
			topline.setVisibility(VISIBLE);
		}
	}

	public void setLineSpacingExtra(float lineSpacingExtra) {
		this.lineSpacingExtra = lineSpacingExtra;
	}

	/**
	 * Resets the view to collapsed and arms a fresh measurement for the new text.
	 */
	public void setText(String text) {
		textToExpand.setLineSpacing(lineSpacingExtra, 1.0f);
		textToExpand.setText(text);
		mRelayout = true;
		expanded = false;
		/* trigger a new measure pass */
		requestLayout();
	}

	@Override
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	@Override
	public TrackType getTrackType() {
		return trackType;
	}
}
