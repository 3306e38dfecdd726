/*
 * Shows the fixed ordering steps from the string array resource step_array, one text line per row.
 * A recycled row keeps its TextView directly in its tag instead of in a holder class.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.aoben.ui.R;

/**
 * 显示订单顺序提示信息适配器
 */

public class StepAdapter extends BaseAdapter{

    private LayoutInflater mInflater;

    private String[] step_arrays;

    public StepAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        // Read once, so the row count stays fixed for the adapter's lifetime.
        step_arrays = context.getResources().getStringArray(R.array.step_array);
    }



    public int getCount(){
        return step_arrays.length;
    }

    public Object getItem(int position){
        return step_arrays[position];
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position,View convertView, ViewGroup parent){

        TextView stepTv;

        if(convertView == null){
            convertView = mInflater.inflate(R.layout.step_item, null);
            stepTv = (TextView)convertView.findViewById(R.id.stepTv);
            // The tag is the TextView itself, which the else branch casts back.
            convertView.setTag(stepTv);
        }else{
            stepTv = (TextView)convertView.getTag();
        }


        stepTv.setText(step_arrays[position]);

        return convertView;
    }
}
