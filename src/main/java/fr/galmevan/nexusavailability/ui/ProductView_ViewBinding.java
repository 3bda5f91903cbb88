/*
 * Assigns the five view fields of a ProductView, the three text lines and the two availability
 * badges, from views found by id under source, and clears them in unbind. A missing id or a view
 * of another class makes the lookup fail, naming the quoted field. unbind can run only once: it
 * nulls target, and a later call throws IllegalStateException.
 */
package fr.galmevan.nexusavailability.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.galmevan.nexusavailability.R;

public class ProductView_ViewBinding<T extends ProductView> implements Unbinder {
  protected T target;

  @UiThread
  public ProductView_ViewBinding(T target, View source) {
    this.target = target;

    target.mExtra1View = Utils.findRequiredViewAsType(source, R.id.product_extra1, "field 'mExtra1View'", TextView.class);
    target.mExtra2View = Utils.findRequiredViewAsType(source, R.id.product_extra2, "field 'mExtra2View'", TextView.class);
    target.mExtra3View = Utils.findRequiredViewAsType(source, R.id.product_extra3, "field 'mExtra3View'", TextView.class);
    target.mAvailableView = Utils.findRequiredViewAsType(source, R.id.product_available, "field 'mAvailableView'", TextView.class);
    target.mNotAvailableView = Utils.findRequiredViewAsType(source, R.id.product_not_available, "field 'mNotAvailableView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mExtra1View = null;
    target.mExtra2View = null;
    target.mExtra3View = null;
    target.mAvailableView = null;
    target.mNotAvailableView = null;

    this.target = null;
  }
}
