/*
 * Lists today's orders, one row per OrderStruct. Each row stacks that order's Order entries as
 * lines across five text views: name, quantity twice, unit price and line total.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.aoben.model.Order;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 今日订单列表适配器
 * 
 */

public class TodayOrdersAdapter extends BaseAdapter{

    /**
     * Keeps the caller's list; a null list reports zero rows.
     */
    private ArrayList<OrderStruct> orderList = null;

    private LayoutInflater mInflater;

    public TodayOrdersAdapter(Context context, ArrayList<OrderStruct> orderList){

        this.orderList = orderList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    public int getCount(){
        return orderList == null?0:orderList.size();
    }

    public Object getItem(int position){
        return orderList.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.todayorders_list_item, null);
            holder.productNameTv = (TextView)convertView.findViewById(R.id.productNameTv);
            holder.distanceEt = (EditText)convertView.findViewById(R.id.distanceEt);
            holder.curpriceTv = (TextView)convertView.findViewById(R.id.curpriceTv);
            holder.numTv = (TextView)convertView.findViewById(R.id.numTv);
            holder.totalmnyTv = (TextView)convertView.findViewById(R.id.totalmnyTv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        OrderStruct orderStruc = orderList.get(position);
        // The Order entries whose lines this row shows.
        ArrayList<Order> orderArr = orderStruc.Shop;
        // Each Order adds a line to the views, so the row shows all of them. A recycled row is
        // cleared first, so an order without any shows nothing of the previous one.
        holder.productNameTv.setText("");
        holder.distanceEt.setText("");
        holder.curpriceTv.setText("");
        holder.numTv.setText("");
        holder.totalmnyTv.setText("");
        // Empty before the first entry and a newline after it, so lines are separated with no
        // leading newline; two entries give "A\nB".
        String sep = "";
        for(Order order : orderArr){
            holder.productNameTv.append(sep + order.shopName);
            // The quantity is shown both here and in numTv.
            holder.distanceEt.append(sep + order.num);

            String price = order.prc;
            holder.curpriceTv.append(sep + price);
            holder.numTv.append(sep + order.num);
            // Line total is price × quantity in float; e.g. "12.5" and "2" give 25.0, appended as
            // "25.0". Non-numeric text throws NumberFormatException.
            Float total = Float.parseFloat(price)*Float.parseFloat(order.num);
            holder.totalmnyTv.append(sep + total);
            sep = "\n";
        }



        return convertView;
    }

    class ViewHolder{
        TextView productNameTv;
        EditText distanceEt;
        TextView curpriceTv;
        TextView numTv;
        TextView totalmnyTv;
    }
}
