/*
 * Assigns the eight view fields of a ProductViewWithImage (texts, badges, price, shipping and
 * image) from views looked up by id under source, and nulls them again in unbind. Each lookup
 * needs the view to exist and match the given class; otherwise it fails with a message naming the
 * quoted field. The constructor is meant for the UI thread. unbind works once; afterwards target
 * is null.
 */
package fr.galmevan.nexusavailability.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.galmevan.nexusavailability.R;

public class ProductViewWithImage_ViewBinding<T extends ProductViewWithImage> implements Unbinder {
  protected T target;

  @UiThread
  public ProductViewWithImage_ViewBinding(T target, View source) {
    this.target = target;

    target.mExtra1View = Utils.findRequiredViewAsType(source, R.id.product_extra1, "field 'mExtra1View'", TextView.class);
    target.mExtra2View = Utils.findRequiredViewAsType(source, R.id.product_extra2, "field 'mExtra2View'", TextView.class);
    target.mExtra3View = Utils.findRequiredViewAsType(source, R.id.product_extra3, "field 'mExtra3View'", TextView.class);
    target.mAvailableView = Utils.findRequiredViewAsType(source, R.id.product_available, "field 'mAvailableView'", TextView.class);
    target.mNotAvailableView = Utils.findRequiredViewAsType(source, R.id.product_not_available, "field 'mNotAvailableView'", TextView.class);
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'mPriceView'", TextView.class);
    target.mShippingView = Utils.findRequiredViewAsType(source, R.id.product_shipping, "field 'mShippingView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mImageView'", ImageView.class);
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
    target.mPriceView = null;
    target.mShippingView = null;
    target.mImageView = null;

    // Dropping target last makes the null check above reject any further unbind with
    // IllegalStateException.
    this.target = null;
  }
}
