/*
 * Lists filter thumbnails loaded from assets and reports each tap through ResultFilter, passing
 * the tapped item's filter type, its value and its position. posChoose marks the highlighted item.
 * It starts at 0 and changes only through setPosChoose, which does not refresh the list, so
 * callers must notify the adapter afterwards for the highlight to move.
 */
package com.talmevio.facetune.new2018.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talmevio.facetune.new2018.R;
import com.talmevio.facetune.new2018.filters.GPUImageFilterTools;
import com.talmevio.facetune.new2018.item.FilterTypeObject;

import java.util.ArrayList;

public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.ViewHolder> {
    private Context context;
    private ArrayList<FilterTypeObject> arrFilter;
    private ResultFilter resultFilter;
    private int posChoose;

    public AdapterFilter(Context context, ArrayList<FilterTypeObject> arrFilter, ResultFilter resultFilter) {
        this.context = context;
        this.arrFilter = arrFilter;
        this.resultFilter = resultFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view, resultFilter);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + arrFilter.get(position).getImgFilter() + ".png").into(holder.getImFilter());

        // The chosen item gets a solid blue background and every other item resets to sel_tran.
        // The reset is needed because holders are recycled and would otherwise keep an old
        // highlight.
        if (position == posChoose) {
            holder.getImFilter().setBackgroundColor(Color.parseColor("#4d98ef"));
        } else {
            holder.getImFilter().setBackgroundResource(R.drawable.sel_tran);
        }

    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    public void setPosChoose(int posChoose) {
        this.posChoose = posChoose;
    }

    /**
     * Inner rather than static, so onClick can read the adapter's arrFilter directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imFilter;
        private ResultFilter resultFilter;

        ViewHolder(View itemView, ResultFilter resultFilter) {
            super(itemView);
            this.resultFilter = resultFilter;

            imFilter = itemView.findViewById(R.id.item_filter);
            imFilter.setOnClickListener(this);
        }

        ImageView getImFilter() {
            return imFilter;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's current position, which is used to look up both the
            // filter and its value.
            resultFilter.onResult(arrFilter.get(getPosition()).getFilter(), arrFilter.get(getPosition()).getValues(), getPosition());
        }
    }

    public interface ResultFilter {
        void onResult(GPUImageFilterTools.FilterType filter, int values, int pos);
    }

}
