/*
 * Forwards search input from a SearchView to the default EventBus: every text change posts a
 * SearchEvent and every submit posts a SearchSubmitEvent, with non-empty queries trimmed first.
 * The listeners are attached only while the view is expanded. Collapsing detaches the query
 * listener and posts a SearchEvent with an empty string.
 */
package de.brirevik.toolbar;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.brirevik.events.SearchEvent;
import de.brirevik.events.SearchSubmitEvent;

public class BaseSearchActionView extends SearchView
    implements SearchView.OnQueryTextListener, View.OnKeyListener {

  public BaseSearchActionView(Context context) {
    super(context);
  }

  public BaseSearchActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void onActionViewExpanded() {
    super.onActionViewExpanded();
    setOnQueryTextListener(this);
    setOnKeyListener(this);
  }

  @Override public void onActionViewCollapsed() {
    // The listener is removed before super collapses the view and clears the field, so clearing
    // posts no extra change event; the explicit empty SearchEvent takes its place.
    setOnQueryTextListener(null);
    EventBus.getDefault().post(new SearchEvent(""));
    super.onActionViewCollapsed();
  }

  @Override public boolean onQueryTextSubmit(String query) {
    // Null or empty queries are posted unchanged. Returning false leaves the SearchView's default
    // submit handling in place.
    if (!TextUtils.isEmpty(query)) {
      query = query.trim();
    }
    EventBus.getDefault().post(new SearchSubmitEvent(query));
    return false;
  }

  @Override public boolean onQueryTextChange(String query) {
    if (!TextUtils.isEmpty(query)) {
      query = query.trim();
    }
    EventBus.getDefault().post(new SearchEvent(query));
    return false;
  }

  @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Leaves every key event to the default handling.
    return false;
  }
}
