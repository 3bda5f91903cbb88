/*
 * Wires a CategoryFragment's list and pull-to-refresh fields to views found by id under a given
 * root, and clears them again. The constructor must run before the fields are used. A lookup
 * fails, naming the quoted field, if the id is missing or the view is of another class.
 */
package fr.galmevan.nexusavailability.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.galmevan.nexusavailability.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CategoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mListView'", StickyListHeadersListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.category_list_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayoutTouchListener.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mSwipeRefreshLayout = null;

    // Clearing target last makes any second unbind hit the check above and throw.
    this.target = null;
  }
}
