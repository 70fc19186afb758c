/*
 * Provides a row for choosing a pickup site. Tapping it opens PickSiteListSelectActivity for a
 * result with request code 100, provided the context is an Activity. The Activity that receives
 * the result has to pass it on to onActivityResult here. An OK result whose "data" extra is an
 * EXPPickSiteList shows that site's address and stores the site in pickSite.
 */
package com.ralnelor.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPPickSiteList;
import com.ralnelor.android.ui.activity.PickSiteListSelectActivity;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.Serializable;

public class PickAddressSelectView extends RelativeLayout {
    /**
     * Stays null until a site has been chosen.
     */
    public EXPPickSiteList pickSite = null;

    @ViewInject(R.id.picker_address)
    TextView picker_address;

    @ViewInject(R.id.select_lay)
    View select_lay;

    public PickAddressSelectView(final Context context) {
        this(context, null);
    }

    public PickAddressSelectView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pick_address_selectview, this);
        x.view().inject(this);
        select_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an activity for a result needs an Activity, so with any other context
                // the tap does nothing.
                if (context instanceof Activity) {
                    PickSiteListSelectActivity.toActivityForResult((Activity) context,100);
                }
            }
        });
    }


    /**
     * The request code is not checked, so any OK result carrying the right extra type is accepted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK){
            if (data!=null){
               Serializable extra =  data.getSerializableExtra("data");
                if (extra!=null && extra instanceof EXPPickSiteList){
                    EXPPickSiteList pickSite = (EXPPickSiteList) extra;
                    picker_address.setText(pickSite.address + "");
                    this.pickSite = pickSite;
                }
            }
        }
    }

}
