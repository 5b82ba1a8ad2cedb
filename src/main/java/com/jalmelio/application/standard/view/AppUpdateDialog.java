/*
 * A dialog that shows either a fixed tips message or update details with confirm and cancel
 * buttons, and records which button closed it. The constructor picks the mode once from its flag;
 * after dismissal the caller reads the choice through isM_bOK. Two static helpers sit alongside:
 * one reports the size of the temporary update file and one hands an APK file to the system
 * installer.
 */
package com.jalmelio.application.standard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;

import java.io.File;

public class AppUpdateDialog extends AlertDialog implements View.OnClickListener{
	private Button okUpdateButton,cancelUpdateButton;
	/**
	 * Becomes true only when the confirm button dismisses the dialog; it starts false, so any
	 * other dismissal reads as declined, including in the no-update mode where no buttons are
	 * wired.
	 */
	private boolean m_bOK;	//是否点击了确定
	private Context mcontext;
	public AppUpdateDialog(Context context,Boolean isneedUpdate) {
		super(context);
		mcontext=context;
	      LayoutInflater inflater = LayoutInflater.from(context);
          LinearLayout dialoglayout = (LinearLayout)inflater.inflate(R.layout.updateapp_dialogview,null);
          setView(dialoglayout);
          LinearLayout linelayoutProgress=(LinearLayout)dialoglayout.findViewById(R.id.linelayout_getupdateinfo);
          ScrollView  updateInfoScroll=(ScrollView)dialoglayout.findViewById(R.id.getupdatepackscroll);
          
          // A null flag throws here on unboxing. In the no-update mode the details scroll and the
          // spinner are hidden and the tips text gets a fixed string resource, so only that
          // message remains.
          if (isneedUpdate==false) {
        	  updateInfoScroll.setVisibility(View.GONE);
        	  ProgressBar progress=(ProgressBar)dialoglayout.findViewById(R.id.update_tips_pb);
        	  TextView updatedip=(TextView)dialoglayout.findViewById(R.id.update_tips_tv);
        	  progress.setVisibility(View.GONE);
        	  updatedip.setText(context.getResources().getString(R.string.market_update_visition_isthenew));
		}else {
			// Update mode hides the progress row, shows the scroll with HTML-formatted text from
			// resources, and wires both buttons to onClick; the button fields stay null in the
			// other mode.
			linelayoutProgress.setVisibility(View.GONE);
			updateInfoScroll.setVisibility(View.VISIBLE);
			TextView updatedip=(TextView)dialoglayout.findViewById(R.id.update_info_tv);
			updatedip.setText(Html.fromHtml(context.getResources().getString(R.string.market_themetab_more_aboutdip)));
            //  ok 按钮设置
            okUpdateButton = (Button)dialoglayout.findViewById(R.id.market_doget_btn);
            cancelUpdateButton=(Button)dialoglayout.findViewById(R.id.market_docancelget_btn);
            okUpdateButton.setOnClickListener(this);
            cancelUpdateButton.setOnClickListener(this);
		}
         
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_doget_btn:
			m_bOK = true;
			this.dismiss();
			break;
		case R.id.market_docancelget_btn:
			m_bOK = false;
			this.dismiss();
			break;
		default:
			m_bOK = false;
			this.dismiss();
			break;
		}
		
	}
	
	public boolean isM_bOK() {
		return m_bOK;
	}

	/**************************************************
	 * 
	 *
	 * @Description	返回当前update临时文件的大小
	 * @return 返回当前update临时文件的大小,如果出错则其值为-1
	 */
	public static long getUpdateTmpFileSize(){
		try{
			// The path is JALMELIO_MARKET_UNPDATE followed directly by the file name, so that prefix
			// must end with a separator.
			File file = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper" + ".tmp");
			if(file.exists()) return file.length();
		}catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// A missing file yields 0 while an exception yields -1, so callers can tell the two apart.
		return 0;
	}


	/**********************************************************************
	 * 
	 * 描述   安装apk文件
	 * @param file	apk文件的路径
	 * @param context 上下文
	 **********************************************************************/
	public static void installApk(File file,Context context) {
		// An ACTION_VIEW intent with the APK MIME type is resolved by the system package
		// installer, which asks the user to confirm.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
}
