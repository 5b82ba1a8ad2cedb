/*
 * Shows a full-screen preview of the theme file named by the "filepath" intent extra, with a bar
 * of back, apply and delete buttons along the bottom. Apply stores the path and the "name" extra
 * in the "jalmelio_jinshang" preferences with isChangeSkin set to true and creates a jalmelio.lock
 * marker file. It then either shows a toast or closes the screen, depending on
 * ActivityMarket_main.cooperation and isFirstKey. Delete removes the file and sets the static
 * JalmelioParam.isDeleteJingShangPB to true. Building the view resets that flag to false, so it is
 * true only after a delete from the latest instance.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.melnovio.imagemain.AnimView;

public class AvctivityMarket_Theme_Jinshang_Detail extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}
	public void setView() {
		JalmelioParam.isDeleteJingShangPB=false;
		// Full-screen is requested before setContentView, which runs at the end of this method.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// getExtras() must be non-null here, so the launching intent has to carry the "name" and
		// "filepath" extras.
		String themeName = this.getIntent().getExtras().getString("name");
		final String filePath = this.getIntent().getExtras().getString("filepath");

		AnimView av = new AnimView(this, filePath);
		
        RelativeLayout rootLayout = new RelativeLayout(this);   
        RelativeLayout.LayoutParams animParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The preview is added before the button bar, so the bar is drawn above it where they
        // overlap.
        rootLayout.addView(av, animParams);

        // The bar is inflated with no parent, so its placement comes from barParams below rather
        // than from the XML root.
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件   
        View view = inflater.inflate(R.layout.detail_title_jinshan, null);   

        Button back = (Button) view.findViewById(R.id.back_button);
        Button apply = (Button) view.findViewById(R.id.apply_button);
        Button delete = (Button) view.findViewById(R.id.delete_button);
        
        RelativeLayout.LayoutParams barParams=new RelativeLayout.LayoutParams
        (android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Pins the full-width bar to the bottom edge, over the preview.
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(view, barParams);
        
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AvctivityMarket_Theme_Jinshang_Detail.this.finish();
			}
		});
        
        apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyJinShang(filePath,themeName);
			}
		});


        delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTheme(filePath,themeName);
			}
		});
        
		this.setContentView(rootLayout);
	}
	/**
	 * The flag is set and the screen closes whether or not the file existed or was deleted.
	 */
	public void deleteTheme(String filepath, String name){
		File f = new File(filepath);
		if(f.exists()){
			f.delete();
		}
		
		JalmelioParam.isDeleteJingShangPB=true;
		finish();
	}

	/**
	 * Does nothing when filepath is null.
	 */
	private void applyJinShang(String filepath, String name) {
		SharedPreferences sharedPreferences = null;
		if (filepath != null) {
			try {
				sharedPreferences = getSharedPreferences("jalmelio_jinshang",
						Context.MODE_PRIVATE);
				// commit() writes synchronously, so the values are stored before either branch
				// below runs.
				sharedPreferences.edit().putString("filepath", filepath)
						.putString("fileName", name)
						.putBoolean("isChangeSkin", true).commit();

				Elog.i("xx", "-----"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");
				
				// The file name is appended straight to the directory constant, with no separator
				// added. The file is created only if it is not already there.
				File f = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG+"jalmelio.lock");
				if(!f.exists()){
					f.createNewFile();
				}
			} catch (Exception e) {
			}

			Elog.i("xx", "-----"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");
			
			// When cooperation is 0 and isFirstKey is false, the screen stays open with a
			// confirmation toast. Otherwise it finishes.
			if (ActivityMarket_main.cooperation == 0
					&& !ActivityMarket_main.isFirstKey) {
				ExtendsToast.makeText(this, R.string.sure_jinshan_setting,Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(this, "upFromJalmelioAndApplyJinshan");
			} else {
				MobclickAgent.onEvent(this, "userApplyJinShan");
				Elog.i("xx", "---mm\ufffd\ufffd\ufffd\ufffd--"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");
				
				finish();
				// This runs on the thread that handled the click, which is blocked for 1000 ms
				// after finish() has been requested.
				try {
					Thread.sleep(1000);
					Elog.i("xx", "---\ufffd\ufffd\ufffd\ufffd--"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");
				} catch (InterruptedException e) {
					e.printStackTrace();
					Elog.i("xx", "-\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd----"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");
				}
				Elog.i("xx", "---m+m\ufffd\ufffd\ufffd\ufffd--"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");

				android.os.Process.myPid();
				Elog.i("xx", "-\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--+--"+sharedPreferences.getString("filepath", "")+sharedPreferences.toString()+"-----");
			}
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session is opened here and closed in onPause, so each visible period
        // is counted.
        MobclickAgent.onResume(this);
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
