/*
 * Assigns a ProductCheckboxView's checkbox and three text fields from views looked up by id under
 * source, and nulls them again in unbind. Each lookup fails if the id is absent or the view is of
 * another class; the quoted field name labels that failure. unbind works once: it clears target,
 * so a second call throws.
 */
package fr.galmevan.nexusavailability.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.galmevan.nexusavailability.R;

public class ProductCheckboxView_ViewBinding<T extends ProductCheckboxView> implements Unbinder {
  protected T target;

  @UiThread
  public ProductCheckboxView_ViewBinding(T target, View source) {
    this.target = target;

    target.mCheckBoxView = Utils.findRequiredViewAsType(source, R.id.product_checkbox, "field 'mCheckBoxView'", CheckBox.class);
    target.mExtra1View = Utils.findRequiredViewAsType(source, R.id.product_extra1, "field 'mExtra1View'", TextView.class);
    target.mExtra2View = Utils.findRequiredViewAsType(source, R.id.product_extra2, "field 'mExtra2View'", TextView.class);
    target.mExtra3View = Utils.findRequiredViewAsType(source, R.id.product_extra3, "field 'mExtra3View'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCheckBoxView = null;
    target.mExtra1View = null;
    target.mExtra2View = null;
    target.mExtra3View = null;

    this.target = null;
  }
}
