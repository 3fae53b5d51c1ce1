/*
 * Lays out a completed-order logistics panel: it inflates its layout, looks up the city,
 * publish-time and status text views, and fills the list through the adapter with ten
 * default-constructed entities; none of the text views receive values here.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.adapter.OrderCheYuanXinxiAdapter;
import com.bm.unimpeded.entity.CheYuanWuLiuEntity;

import java.util.ArrayList;

public class ViewOrderYiWanChengWuLiu extends LinearLayout {

    private ListView lv_yiwancheng_wuliu;
    private TextView tv_city, tv_fabu_time, tv_dingdan_zhuangtai;
    private OrderCheYuanXinxiAdapter adapter;
    private ArrayList<CheYuanWuLiuEntity> data = new ArrayList<CheYuanWuLiuEntity>();
    private Context context;


    public ViewOrderYiWanChengWuLiu(Context context) {

        super(context);

        this.context = context;
        init();

    }


    public ViewOrderYiWanChengWuLiu(Context context, AttributeSet attrs) {

        super(context, attrs)

        ;

        this.context = context;
        init();

    }


    @SuppressLint("NewApi")

    public ViewOrderYiWanChengWuLiu(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.context = context;
        init();

    }


    private void init() {

        // With attachToRoot true the inflated views become children of this layout, which the
        // lookups in initView need.
        LayoutInflater.from(getContext()).inflate(R.layout.view_yiwancheng_wuliuzhuizong, this, true);

        initView();


    }


    private void initView() {

        tv_city = (TextView) findViewById(R.id.tv_city);

        tv_fabu_time = (TextView) findViewById(R.id.tv_fabu_time);

        tv_dingdan_zhuangtai = (TextView) findViewById(R.id.tv_dingdan_zhuangtai);

        lv_yiwancheng_wuliu = (ListView) findViewById(R.id.lv_yiwancheng_wuliu);


        // Ten empty entities give the adapter ten rows, and no other code in this class adds to or
        // replaces this list.
        for (int i = 0; i < 10; i++) {

            data.add(new CheYuanWuLiuEntity());


        }


        adapter = new OrderCheYuanXinxiAdapter(context, data);


        lv_yiwancheng_wuliu.setAdapter(adapter);


    }


}
