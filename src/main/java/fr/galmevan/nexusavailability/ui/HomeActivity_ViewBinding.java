/*
 * Assigns a HomeActivity's toolbar, pager, tabs, refresh layout and banner from views found by id
 * under source, and clears them in unbind. A lookup fails, naming the quoted field, if the id is
 * missing or the view is of another class. unbind works once; afterwards target is null.
 */
package fr.galmevan.nexusavailability.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import fr.galmevan.nexusavailability.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.home_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.home_pager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.home_sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_pager_container, "field 'mSwipeRefreshLayout'", NotTouchableSwipeRefreshLayout.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.home_ad, "field 'mBannerView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mBannerView = null;

    this.target = null;
  }
}
