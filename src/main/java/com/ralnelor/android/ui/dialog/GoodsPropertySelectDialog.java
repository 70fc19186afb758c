/*
 * Dialog pinned to the bottom of the screen where the user picks one property of a goods item and
 * a quantity, then the choice is passed to an OnSlectListener as either a submit or an
 * add-to-cart. onCreate fills price, image and stock from the goods detail, builds one RadioButton
 * per property with the property object as its tag, and checks the first button, which runs the
 * change listener to show that property's price and stock. The quantity exists only as the text of
 * tvGoodsSelectNum and is parsed again on each click. Both action buttons need a checked property
 * and a quantity no greater than its inventory before calling back and dismissing.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsDetail;
import com.ralnelor.android.entity.EXPGoodsProperty;

import core.activity.BaseDialog;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

/**
 * 商品规格选择
 */
public class GoodsPropertySelectDialog extends BaseDialog {
    /**
     * Both callbacks get the checked property and the quantity as the displayed text, not as a
     * number.
     */
    public interface OnSlectListener {
        public void onSubmmit(EXPGoodsProperty goodsProperty, String count);

        public void onAddGoodcart(EXPGoodsProperty goodsProperty, String count);
    }

    private final EXPGoodsDetail goodsDetail;
    private final OnSlectListener onSlectListener;

    TextView goods_price;
    TextView tvGoodsSelectNum;
    ImageView ivGoodsMinus;
    ImageView ivGoodsAdd;
    /**
     * One params object is shared by every property button: full width, height fitted to the text.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    RadioGroup class_contain;
    TextView goods_count;
    AutoLoadImageView goodsimg;

    public GoodsPropertySelectDialog(Context context, EXPGoodsDetail goodsDetail, OnSlectListener onSlectListener) {
        super(context, 1, ViewGroup.LayoutParams.MATCH_PARENT);
        this.goodsDetail = goodsDetail;
        this.onSlectListener = onSlectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchoring to the bottom with wrap-content height makes the dialog sit at the screen's
        // bottom and grow only as tall as its content.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity=Gravity.BOTTOM;
        p.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);     //设置生效
        class_contain = (RadioGroup) findViewById(R.id.class_contain);
        goodsimg = (AutoLoadImageView) findViewById(R.id.goodsimg);
        goods_count = (TextView) findViewById(R.id.goods_count);
        goods_price = (TextView) findViewById(R.id.goods_price);
        ivGoodsAdd = (ImageView) findViewById(R.id.ivGoodsAdd);
        ivGoodsMinus = (ImageView) findViewById(R.id.ivGoodsMinus);
        tvGoodsSelectNum = (TextView) findViewById(R.id.tvGoodsSelectNum);
        // The goods-level price and stock show only until the first property is checked at the end
        // of onCreate.
        goods_price.setText(" " + goodsDetail.goods_price);
        goodsimg.load(goodsDetail.mainphoto + "");
        goods_count.setText("库存" + goodsDetail.goods_inventory + goodsDetail.goods_unit);
        submmit_lay = findViewById(R.id.submmit_lay);
        add_goodcart_lay = findViewById(R.id.add_goodcart_lay);
        // Clearing the group leaves only the generated buttons, which the checked listener casts
        // to RadioButton.
        class_contain.removeAllViews();
        class_contain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) class_contain.findViewById(checkedId);
                if (button.isChecked()) {
                    button.setTextColor(getContext().getResources().getColor(R.color.goods_category_dirver));
                }
                // Every button except the checked one is reset to black, so only the selected
                // property keeps the highlight color.
                for (int i = 0; i < class_contain.getChildCount(); i++) {
                    if (class_contain.getChildAt(i) != button) {
                        ((RadioButton) class_contain.getChildAt(i)).setTextColor(getContext().getResources().getColor(R.color.black));
                    }
                }
                if (button.isChecked()) {
                    EXPGoodsProperty specification = (EXPGoodsProperty) button.getTag();
                    goods_price.setText(" " + specification.property_price);
                    // Stock switches to the property's inventory but keeps the goods item's unit.
                    goods_count.setText("库存" + specification.inventory + goodsDetail.goods_unit);
                }
            }
        });
        int i = 0;
        for (EXPGoodsProperty specification : goodsDetail.properties) {
            RadioButton button = new RadioButton(getContext());
            button.setBackgroundResource(R.drawable.specification_item_bg_selector);
            button.setLayoutParams(params);
            button.setButtonDrawable(android.R.color.transparent);
            button.setTag(specification);
            button.setText(specification.value + "");
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(getContext().getResources().getColor(R.color.black));
            button.setPadding(40, 20, 40, 20);
            // Ids run 153, 154, … for properties 0, 1, …; unique ids let the RadioGroup keep a
            // single selection and let findViewById(checkedId) find the right button.
            button.setId(i + 153);
            button.setGravity(Gravity.CENTER);
            class_contain.addView(button);
            i++;
        }
        submmit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EXPGoodsProperty property = getCheckedProperty();
                if (property != null) {
                    // Parses both sides with null2Int, e.g. inventory 5 and quantity 6 shows
                    // "库存不足" and keeps the dialog open, while quantity 5 calls back and dismisses;
                    // the listener is optional.
                    if (CommonUtil.null2Int(property.inventory) < CommonUtil.null2Int(tvGoodsSelectNum.getText().toString())) {
                        showToastMsg("库存不足");
                    } else {
                        if (onSlectListener != null) {
                            onSlectListener.onSubmmit(property, tvGoodsSelectNum.getText().toString());
                        }
                        dismiss();
                    }
                }
            }
        });
        add_goodcart_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EXPGoodsProperty property = getCheckedProperty();
                if (property != null) {
                    // Same inventory check as submit, leading to the add-to-cart callback instead.
                    if (CommonUtil.null2Int(property.inventory) < CommonUtil.null2Int(tvGoodsSelectNum.getText().toString())) {
                        showToastMsg("库存不足");
                    } else {
                        if (onSlectListener != null) {
                            onSlectListener.onAddGoodcart(property, tvGoodsSelectNum.getText().toString());
                        }
                        dismiss();
                    }
                }
            }
        });
        ivGoodsMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = CommonUtil.null2Int(tvGoodsSelectNum.getText().toString());
                // At a count of 1 minus is disabled and the count stays 1.
                if (count <= 1) {
                    ivGoodsMinus.setEnabled(false);
                    return;
                }
                count--;
                tvGoodsSelectNum.setText("" + count);
            }
        });
        ivGoodsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = CommonUtil.null2Int(tvGoodsSelectNum.getText().toString());
                // There is no upper limit here; the quantity is only compared to inventory when an
                // action button is pressed.
                count++;
                tvGoodsSelectNum.setText("" + count);
                // Any add click re-enables minus.
                if (count >= 1) {
                    ivGoodsMinus.setEnabled(true);
                }
            }
        });
        // Checking the first button after the listener is set makes it show that property's price
        // and stock; with no properties nothing is checked and both actions toast "请选择规格".
        if(class_contain.getChildCount()>0){
            ((RadioButton)class_contain.getChildAt(0)).setChecked(true);
        }
    }

    private EXPGoodsProperty getCheckedProperty() {
        // When nothing is checked the group returns -1, findViewById finds no view, and the user
        // is asked to pick a property.
        RadioButton button = (RadioButton) class_contain.findViewById(class_contain.getCheckedRadioButtonId());
        if (button == null) {
            showToastMsg("请选择规格");
            return null;
        } else {
            return (EXPGoodsProperty) button.getTag();
        }
    }

    /**
     * Action containers looked up in onCreate; their click handlers differ only in which callback
     * runs.
     */
    View submmit_lay;
    View add_goodcart_lay;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.goods_property_select_dialog;
    }

    private void initView() {

    }

    @Override
    public void show() {
        super.show();
    }
}
