/*
 * Lists wallpaper categories from two string-array resources and opens a detail list screen when a
 * row is tapped. The titles and their descriptions are loaded in onCreate before initView builds
 * the adapter from them.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmelio.application.standard.adapter.CategoryAdapterOld;
import com.jalmelio.wallpaper.R;

public class ActivityMarket_Theme_category extends Activity {

    private CategoryAdapterOld categoryadapter;
    private ListView listview;
    private String[] cate_title=null;
    private int[] cate_drawable = null;
    
    /**
     * Static and filled in onCreate, so it stays null until this activity has been created once,
     * and then holds the last loaded array.
     */
    public static String[] cate_title_info =null;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_themetab_category_old);
        
        cate_title = getResources().getStringArray(R.array.market_themetab_category_alltypes_new);
        cate_title_info=getResources().getStringArray(R.array.market_themetab_category_alltypes_info_new);
        
        initView();
    }
    
    private void initView() {
        listview = (ListView)findViewById(R.id.themetab_category_listview);
        // The adapter takes the titles and descriptions as parallel arrays, one pair per row.
        categoryadapter = new CategoryAdapterOld(this, cate_title, cate_title_info);
        listview.setAdapter(categoryadapter);
        listview.setOnItemClickListener(categorelistview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass, so this activity reports no
        // key as handled here.
        return false;
    }
    
    AdapterView.OnItemClickListener categorelistview = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent intent=new Intent();
            // The tapped row index is carried in the intent's flags rather than in an extra, so
            // the detail screen can only recover it from getFlags.
            intent.setFlags(position);
            intent.setClass(ActivityMarket_Theme_category.this,
                    ActivityMarket_Cate_Detail_List.class);
            startActivity(intent);
        }
    };

}
