/*
 * Extends the support Toolbar so its title can be replaced by a tappable title plus a Spinner of
 * options. setSpinnerTitle inflates that view once, attaches it, fills the spinner from the given
 * strings and registers itself as the selection listener. A pick that differs from the stored
 * selection is sent to analytics and posted as a ToolbarEvent carrying the chosen string.
 * setTitle(int) removes the spinner view again and collapses any expanded action view.
 * setSelection works only after setSpinnerTitle, because that is the only place the spinner field
 * is set.
 */
package de.brirevik.ui;

import android.content.Context;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.events.ToolbarEvent;

public class BaseToolbar extends Toolbar implements AdapterView.OnItemSelectedListener {

  /**
   * Resource ids read from the style; 0 means none is set. The one-argument constructor skips
   * init, so they stay 0 there.
   */
  private int titleTextAppearance, subtitleTextAppearance;

  private View spinnerTitleView;
  private Spinner spinner;

  private String[] array;
  /**
   * Starts at 0, so the spinner's first automatic selection of position 0 posts no event.
   */
  private int selection = 0;

  public BaseToolbar(Context context) {
    super(context);
  }

  public BaseToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, R.attr.toolbarStyle);
  }

  public BaseToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr);
  }

  private void init(AttributeSet attrs, int defStyle) {

    final TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes (getContext(), attrs, android.support.v7.appcompat.R.styleable.Toolbar, defStyle, 0);

    // indices of titleTextAppearance and subtitleTextAppearance in the Toolbar styleable
    titleTextAppearance = typedArray.getResourceId(9, 0);
    subtitleTextAppearance = typedArray.getResourceId(10, 0);
    typedArray.recycle();
  }

  /**
   * Shows the title with the given resId and a spinner listing the given strings.
   */
  public void setSpinnerTitle(int resId, String[] strings) {
    array = strings;
    // Clears the built-in title so that only the inflated title shows.
    setTitle("");

    final Context context = getContext();

    if (spinnerTitleView == null) {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated once without attaching and then reused; the parent check below re-adds it after
      // setTitle(int) has removed it.
      spinnerTitleView = inflater.inflate(R.layout.toolbar_spinnertitle, this, false);
    }

    if (spinnerTitleView.getParent() == null) {
      addView(spinnerTitleView);
    }

    spinnerTitleView.setVisibility(View.VISIBLE);

    TextView textView = (TextView)spinnerTitleView.findViewById(R.id.toolbar_spinnertitle_title);
    spinner = (Spinner)spinnerTitleView.findViewById(R.id.toolbar_spinnertitle_spinner);

    textView.setText(resId);
    textView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        // Tapping the title opens the spinner's dropdown.
        spinner.performClick();
      }
    });
    if (titleTextAppearance != 0) {
      textView.setTextAppearance(context, titleTextAppearance);
    }

    // A new adapter is built on every call, so the spinner always lists exactly the latest
    // strings.
    ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.toolbar_spinnertitle_spinner);
    spinnerAdapter.setDropDownViewResource(R.layout.toolbar_spinnertitle_dropdown);
    spinnerAdapter.addAll(strings);
    spinner.setAdapter(spinnerAdapter);
    spinner.setOnItemSelectedListener(this);
  }

  public void setSelection(int position) {
    selection = position;
    // selection is updated first, so the onItemSelected call the spinner makes for this position
    // posts no event.
    spinner.setSelection(position, false);
  }

  /**
   * Gets the current selection of the Spinner
   */
  public int getSelection() {
    return selection;
  }

  /**
   * Sets the title of the Toolbar.
   * Removes the spinner together with the title.
   */
  @Override
  public void setTitle(int resId) {
    // Only the int overload is overridden, so the setTitle("") call in setSpinnerTitle leaves the
    // spinner view in place.
    if (spinnerTitleView != null && spinnerTitleView.getParent() != null) {
      ((ViewGroup) spinnerTitleView.getParent()).removeView(spinnerTitleView);
    }

    if (hasExpandedActionView()) {
      collapseActionView();
    }

    super.setTitle(resId);

    invalidate();
  }

  @Override public void onItemSelected(AdapterView<?> parent, View view,
      int position, long id) {
    // Positions past the end of the array are ignored. For example, with three strings and
    // selection 0, picking position 1 sets selection to 1 and posts the string at index 1; picking
    // 1 again posts nothing.
    if (array != null && array.length > position) {
      if (selection != position) {
        selection = position;
        AnalyticsHelper.eventScopeBarTracker(array[position]);
        EventBus.getDefault().post(new ToolbarEvent(array[position]));
      }
    }
  }

  @Override public void onNothingSelected(AdapterView<?> parent) { }

}
