/*
 * Base class for the app's dialogs. It passes the width and height fractions to BaseDialog and
 * sets up pull-to-refresh with the dialog itself as the refresh delegate.
 */
package com.ralnelor.android.ui;

import android.content.Context;
import android.os.Bundle;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import core.activity.BaseDialog;

public abstract class CBaseDialog extends BaseDialog {

    public CBaseDialog(Context context, double widthPersent, double heightPersent) {
        super(context, widthPersent, heightPersent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The cast throws ClassCastException if the subclass does not implement
     * BGARefreshLayoutDelegate. Only call this from subclasses that do.
     */
    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        // 子类需实现 BGARefreshLayoutDelegate
        refreshLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate) this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
}
