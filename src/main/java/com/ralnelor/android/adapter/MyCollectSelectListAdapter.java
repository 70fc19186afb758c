/*
 * Shows news items in a RecyclerView with title and add time, each with a select button that
 * reports the chosen item to a callback. onCreateViewHolder inflates a row, and its holder wires
 * the button once. onBindViewHolder then tags the button with the current item, so the shared
 * click handler resolves the right item after rows are recycled.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNewsList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

public class MyCollectSelectListAdapter extends ArrayWapperRecycleAdapter<EXPNewsList> {

    /**
     * May be null; a select press then does nothing.
     */
    private OnselectCommpleteListener listener;

    public MyCollectSelectListAdapter(Context context, OnselectCommpleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        EXPNewsList data = getItem(position);

        myViewHolder.itemView.setTag(data);
        // The button's tag is what the click handler reads back, and rebinding replaces it for
        // recycled rows.
        myViewHolder.btn_select.setTag(data);
        myViewHolder.title.setText("" + data.title);
        // A null addTime clears the text, so a recycled row does not keep the previous item's
        // time.
        if (data.addTime != null) {
            myViewHolder.pubTime.setText("" + data.addTime);
        } else {
            myViewHolder.pubTime.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated against the parent without attaching, so RecyclerView adds it itself and the
        // layout parameters match the parent type.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycollect_selectlist_item, viewGroup, false);

        return new MyViewHolder(view);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.pubTime)
        TextView pubTime;

        @ViewInject(R.id.btn_select)
        TextView btn_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ignores presses before the first bind and tags of any other type.
                    if (v.getTag() != null && (v.getTag() instanceof EXPNewsList)) {
                        EXPNewsList data = (EXPNewsList) v.getTag();

                        if (listener != null) {
                            listener.commplete(data);
                        }
                    }

                }
            });
        }
    }

    /**
     * Receives the item whose select button was pressed.
     */
    public interface OnselectCommpleteListener {

        void commplete(EXPNewsList newsList);

    }

}
