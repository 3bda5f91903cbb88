/*
 * Row for choosing one product: a checkbox plus three text lines from the Product. Clicking
 * anywhere on the row toggles the checkbox, and every change of the checked state is reported,
 * with the current product, to an optional listener.
 */
package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.model.Product;

/**
 * Choix d'un device
 */
public class ProductCheckboxView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    Product mProduct;

    @BindView(R.id.product_checkbox) CheckBox mCheckBoxView;
    @BindView(R.id.product_extra1) TextView mExtra1View;
    @BindView(R.id.product_extra2) TextView mExtra2View;
    @BindView(R.id.product_extra3) TextView mExtra3View;

    /**
     * Optional; while null, state changes only update the checkbox.
     */
    OnProductSelectedListener mOnProductSelectedListener;

    public void setOnProductSelectedListener(OnProductSelectedListener onProductSelectedListener) {
        mOnProductSelectedListener = onProductSelectedListener;
    }

    @Override
    public void onClick(View v) {
        // Toggling goes through the checkbox, so row clicks and direct checkbox taps both end in
        // onCheckedChanged.
        mCheckBoxView.toggle();
    }

    public interface OnProductSelectedListener {
        void onProductSelected(Product product, boolean isChecked);
    }

    public ProductCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the child views exist only once the XML
        // children are inflated; the listeners are attached after binding.
        ButterKnife.bind(this);
        mCheckBoxView.setOnCheckedChangeListener(this);
        setOnClickListener(this);
    }

    public void setProduct(Product product, boolean isSelectedProduct) {
        // mProduct is set before setChecked because setChecked calls onCheckedChanged when the
        // state differs, and the listener must then receive this product, not the previous one.
        mProduct = product;
        mCheckBoxView.setChecked(isSelectedProduct);
        mExtra1View.setText(product.extra1);
        mExtra2View.setText(product.extra2);
        mExtra3View.setText(product.extra3);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnProductSelectedListener != null) {
            mOnProductSelectedListener.onProductSelected(mProduct, mCheckBoxView.isChecked());
        }
    }
}
