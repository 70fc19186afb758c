/*
 * Shows orders in a RecyclerView. Each row has the order id, an item count with a total, the
 * payment method, an HTML-rendered status, and a nested grid of the order's goods built with
 * GoodsOrderChildListAdapter. onBindViewHolder tags the row, the grid and four action buttons with
 * the bound EXPGoodsOrderList, then shows at most one button, chosen by the numeric status. Click
 * handlers installed once in MyViewHolder read those tags back and send each action to the
 * matching OnClickListener method, so the listener gets the order the row currently shows.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsOrderList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.MyGridview;

import java.text.SimpleDateFormat;

public class GoodsOrderListAdapter extends ArrayWapperRecycleAdapter<EXPGoodsOrderList> {

    private SimpleDateFormat dateFormate=new SimpleDateFormat("yyyy-MM-dd hh:mm");
    OnClickListener listener;

    public GoodsOrderListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goods_order_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        EXPGoodsOrderList item = getItem(position);
        // Each button handler reads its own view's tag, while the row and grid handlers both read
        // the grid's tag, so every one of these views must carry the same order after each bind.
        viewHolder.itemView.setTag(item);
        viewHolder.item_gridview.setTag(item);
        viewHolder.btn_cancle.setTag(item);
        viewHolder.btn_delete.setTag(item);
        viewHolder.btn_confirm.setTag(item);
        viewHolder.btn_evaluate.setTag(item);
        viewHolder.order_sn.setText(""+item.order_id);
        // Both values are turned into strings before formatting, so %s accepts them whatever their
        // numeric type; an amount of 3 reads 共 3 件商品.
        viewHolder.total_msg.setText(String.format("共 %s 件商品   合计 %s ", item.goods_amount+"",item.totalPrice+""));
        viewHolder.payment_name.setText(String.format("支付方式:%s" ,item.payment_name+""));

        // A new child adapter is built on every bind, so the grid holds only this order's
        // goodItems and nothing from the order the recycled row showed before.
        GoodsOrderChildListAdapter adapter = new GoodsOrderChildListAdapter(getContext());
        adapter.addAll(item.goodItems);
        viewHolder.item_gridview.setAdapter(adapter);
        // From API 24 (N) the one-argument Html.fromHtml is deprecated, and FROM_HTML_MODE_LEGACY
        // gives its legacy parsing through the flags overload; older versions have only the
        // one-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            viewHolder.status.setText(Html.fromHtml(item.status_str,Html.FROM_HTML_MODE_LEGACY));
        }else{
            viewHolder.status.setText(Html.fromHtml(item.status_str));
        }

        // The buttons are hidden first so a recycled row does not keep buttons from a previous
        // order. action_lay, which holds them, stays shown; with every button hidden it takes no
        // height.
        viewHolder.action_lay.setVisibility(View.VISIBLE);
        viewHolder.btn_cancle.setVisibility(View.GONE);
        viewHolder.btn_confirm.setVisibility(View.GONE);
        viewHolder.btn_delete.setVisibility(View.GONE);
        viewHolder.btn_evaluate.setVisibility(View.GONE);
        // 根据订单状态显示对应的操作按钮
        if(item.status==10||item.status==15||item.status==16){
            viewHolder.btn_cancle.setVisibility(View.VISIBLE);
        }else if(item.status==30){
            viewHolder.btn_confirm.setVisibility(View.VISIBLE);
        }else if(item.status==40){
            viewHolder.btn_evaluate.setVisibility(View.VISIBLE);
        }else if(item.status==50) {
            viewHolder.btn_delete.setVisibility(View.VISIBLE);
        }else if(item.status==0){
            viewHolder.btn_delete.setVisibility(View.VISIBLE);
        }


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.item_gridview)
        MyGridview item_gridview;// 商品列表

        @ViewInject(R.id.order_sn)
        TextView order_sn;// 订单号

        @ViewInject(R.id.payment_name)
        TextView payment_name;// 支付方式

        @ViewInject(R.id.total_msg)
        TextView total_msg;// 共 XXX件商品    合计XXX

        @ViewInject(R.id.status)
        TextView status;// 订单状态

        @ViewInject(R.id.action_lay)
        View action_lay;// 操作按钮布局

        @ViewInject(R.id.btn_cancle)
        TextView btn_cancle;// 取消订单

        @ViewInject(R.id.btn_confirm)
        TextView btn_confirm;// 确认收货

        @ViewInject(R.id.btn_evaluate)
        TextView btn_evaluate;// 去评价

        @ViewInject(R.id.btn_delete)
        TextView btn_delete;// 删除订单

        public MyViewHolder(View view) {
            super(view);
            x.view().inject(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row handler reads the grid's tag rather than v's; after a bind both hold
                    // the same order.
                    EXPGoodsOrderList item = (EXPGoodsOrderList) item_gridview.getTag();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            // A tap on a goods cell in the grid reports the whole order through onClick, just like
            // a tap on the row. Which cell was tapped is not passed on.
            item_gridview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                    EXPGoodsOrderList item = (EXPGoodsOrderList) item_gridview.getTag();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPGoodsOrderList item = (EXPGoodsOrderList) v.getTag();
                    if (listener != null) {
                        listener.onCancle(item);
                    }
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPGoodsOrderList item = (EXPGoodsOrderList) v.getTag();
                    if (listener != null) {
                        listener.onConfirm(item);
                    }
                }
            });
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPGoodsOrderList item = (EXPGoodsOrderList) v.getTag();
                    if (listener != null) {
                        listener.onDelete(item);
                    }
                }
            });
            btn_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPGoodsOrderList item = (EXPGoodsOrderList) v.getTag();
                    if (listener != null) {
                        listener.onEvaluate(item);
                    }
                }
            });
        }

    }
    /**
     * Each button maps to one method: btn_cancle to onCancle, btn_confirm to onConfirm, btn_delete
     * to onDelete, btn_evaluate to onEvaluate. Taps on the row or grid go to onClick.
     */
    public interface OnClickListener {
        void onCancle(EXPGoodsOrderList item);

        void onClick(EXPGoodsOrderList item);

        void onDelete(EXPGoodsOrderList item);

        void onEvaluate(EXPGoodsOrderList item);

        void onConfirm(EXPGoodsOrderList item);
    }
}
