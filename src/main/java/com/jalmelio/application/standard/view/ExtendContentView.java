/*
 * Builds the list behind a wallpaper tab, either for files stored on the device or for entries the
 * user collected. Each source is sorted newest first and turned into WallpaperInfoBean records,
 * which are also handed to a Wallpaper_DataSet page. Those records are then split into DateRecode
 * groups of adjacent items that share a month-and-day label. initViewContent drives this and
 * passes the groups to a ContentAdapter; for the local tab it also shows or removes a footer whose
 * button calls create_one_change_shourt.
 */
package com.jalmelio.application.standard.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.ContentAdapter;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExtendContentView extends FrameLayout {

	ListView listView;
	public ContentAdapter adapter = null;
	public ProgressBar pb_loading;
	public TextView tv;
	private Context context;
	/**
	 * Replaced by the collected list, or cleared and refilled by the local loader, and then handed
	 * to the matching data set page.
	 */
	private Group<WallpaperInfoBean> themeItemInfos = new Group<WallpaperInfoBean>();

	/**
	 * Accepts names that contain a dot but none of '._', '.tmp' or '.crdownload'; for example
	 * 'sea.jpg' passes, while 'sea.jpg.tmp' and 'readme' do not.
	 */
	public static final FileFilter JALMELIO_WALLPAPER_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathName) {
			String filename = pathName.getName();
			if (filename != null && !filename.equals("")
					&& !filename.contains("._") && !filename.contains(".tmp")
					&& !filename.contains(".crdownload")
					&& filename.contains(".")) {
				return true;
			} else {
				return false;
			}
		}
	};

	public ExtendContentView(Context context) {
		super(context);
		
		this.context = context;
	}

	public ExtendContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}

	/**
	 * 这个TAB里面的listView
	 * 
	 * @param type
	 *            :0是默认，1是："收藏" 的tab
	 */
	public void initViewContent(int type) {

		LinearLayout linView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.lay2, null);
		LinearLayout mainLayout = (LinearLayout) linView
				.findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		listView = (ListView) linView.findViewById(R.id.content_list_view);
		tv = (TextView) linView.findViewById(R.id.collect_contents);
		pb_loading = (ProgressBar) linView.findViewById(R.id.img_progress_loading);
		addView(linView);

		// Type 0 loads files from storage and type 1 loads collected entries; any other type, or
		// unmounted storage for type 0, leaves this null, so no adapter is bound.
		ArrayList<DateRecode> dateRecodes = null;
		if (type == 0) {// 默认下载
			dateRecodes = getFilterJalmelioWallper();
		} else if (type == 1) {// 收藏
			dateRecodes = getDataDBJalmelioWallper();
		}
		if (dateRecodes != null) {
			if (adapter == null) {
				adapter = new ContentAdapter(context);

			}
			// The footer is checked before setAdapter, since older ListView versions accept
			// footers only before an adapter is set.
			if(type==0){
				checkOneChange();
			}
			adapter.setData(dateRecodes);
			adapter.type=type;
			listView.setAdapter(adapter);
			if(dateRecodes.size()==0){
				tv.setVisibility(View.VISIBLE);
			}else{
				adapter.setProgressBar(pb_loading);
			}
	
		}
	}
	
	private LinearLayout footerView;
	public void checkOneChange(){
		// The footer appears only while isCreateOneChange is false and getWallpaperNum returns at
		// least 2. The null check keeps repeat calls from adding it twice, and the else branch
		// removes it once either condition fails. It uses listView, so initViewContent must run
		// first.
		if(!JalmelioParam.isCreateOneChange(context)&&JalmelioParam.getWallpaperNum(context)>=2){
			if(footerView==null){
			footerView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.wallpaper_one_change_footer, null);
			listView.addFooterView(footerView);
			Button bt=((Button)footerView.findViewById(R.id.label_1));
			bt.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "local_click_one_change_user");
					JalmelioParam.create_one_change_shourt(context);					
				}			
			});
			}
		}else{
			if(footerView!=null){
				int len=listView.getFooterViewsCount();
				System.out.println("len=========="+len);
				listView.removeFooterView(footerView);
				footerView=null;
			}
		}
	}
	

	public ArrayList<DateRecode> getDataDBJalmelioWallper() {
		CollectDataDao cdd = new CollectDataDao(context);
		Group<WallpaperInfoBean> als = cdd.getAllBeanData();
		int length;
		int i, j;
		WallpaperInfoBean tempBean;
		SimpleDateFormat dataFormat = new SimpleDateFormat("MM月dd日");
		ArrayList<DateRecode> tempDatas = new ArrayList<DateRecode>();
		length = als.size();
		// Swap sort, newest collect time first, in O(n²) comparisons; it makes entries of one day
		// adjacent, which the grouping loop relies on.
		for (i = 0; i < length; i++) {
			for (j = i + 1; j < length; j++) {
				if (als.get(i).getCollect_Time() < als.get(j)
						.getCollect_Time()) {
					tempBean = als.get(i);
					als.set(i, als.get(j));
					als.set(j, tempBean);
				}
			}
		}
		themeItemInfos = als;
		if(themeItemInfos!=null){
			// The collection keyed 32771 is cleared and then given the sorted list.
			WallpaperPageInfoBean page=Wallpaper_DataSet.getInstance().getWallpaperCollection(32771);
			if(page.getWallpaperInfoBeans()!=null){
					page.getWallpaperInfoBeans().clear();
			}			
			page.setWallpaperInfoBeans(themeItemInfos);
		}
		// Each item's day label is compared with the previous item's: an equal label extends the
		// last DateRecode and a new label opens one, so labels A, A, B give groups of two and one.
		for (i = 0; i < length; i++) {
			String datei = dataFormat.format(new Date(als.get(i)
					.getCollect_Time()));
			if (i == 0) {
				DateRecode dateRecode1 = new DateRecode();
				ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
				itemList.add(als.get(i));
				dateRecode1.setItemList(itemList);
				dateRecode1.setTheDate(datei);
				tempDatas.add(dateRecode1);
			} else {
				String datej = dataFormat.format(new Date(als.get(i - 1)
						.getCollect_Time()));
				if (datei.equals(datej)) {
					int size = tempDatas.size();
					if (size > 0) {
						DateRecode dateRecode = tempDatas.get(size - 1);
						dateRecode.getItemList().add(als.get(i));
					}
				} else {
					ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
					DateRecode dateRecode = new DateRecode();
					itemList.add(themeItemInfos.get(i));
					dateRecode.setItemList(itemList);
					dateRecode.setTheDate(datei);
					tempDatas.add(dateRecode);
				}
			}
		}
		return tempDatas;
	}

	public ArrayList<DateRecode> getFilterJalmelioWallper() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			int length;
			int i, j;
			String datei;
			String datej;
			SimpleDateFormat dataFormat = new SimpleDateFormat("MM月dd日");
			ArrayList<DateRecode> tempDatas = new ArrayList<DateRecode>();
			ArrayList<File> allFile = new ArrayList<File>();
			ArrayList<File> localJalmelioFile = JalmelioParam.getJalmelioLocalWallpaper();
			ArrayList<File> localOhterFile = JalmelioParam.getOtherLocalWallpaper();
			if(localJalmelioFile!=null){
				allFile.addAll(localJalmelioFile);
			}
			if(localOhterFile!=null){
				allFile.addAll(localOhterFile);
			}
			length = allFile.size();
			// The same descending swap sort, here by file modification time.
			for (i = 0; i < length; i++) {
				for (j = i + 1; j < length; j++) {
					if (allFile.get(i).lastModified() < allFile.get(j)
							.lastModified()) {
						File tempTime;
						tempTime = allFile.get(i);
						allFile.set(i, allFile.get(j));
						allFile.set(j, tempTime);
					}
				}
			}
			if (themeItemInfos != null) {
				themeItemInfos.clear();
			}
			// The collection keyed 16384 is emptied here and given the new beans after the loop.
			WallpaperPageInfoBean page=Wallpaper_DataSet.getInstance().getWallpaperCollection(16384);			
			if(page.getWallpaperInfoBeans()!=null){
				page.getWallpaperInfoBeans().clear();
			}

			for (i = 0; i < length; i++) {
				WallpaperInfoBean themeItemInfo = new WallpaperInfoBean();
				String filePath = allFile.get(i).getAbsolutePath();
				String name = filePath.substring(filePath.lastIndexOf("/") + 1);
				String resId = null;
				String title = null;
				// 文件名格式: resId@title.ext
				int begin = name.lastIndexOf("@");
				if (begin != -1) {
					resId = name.substring(0, begin);
					begin++;
				} else {
					begin = 0;
				}
				int end = name.lastIndexOf(".");
				if (begin != -1 && begin < end) {
					title = name.substring(begin, end);
				}
				else{
					title=name;
				}
				if (resId != null) {
					themeItemInfo.setResid(resId);
				}
				themeItemInfo.setTitle(title);
				themeItemInfo.setIs_local(1);
				themeItemInfo.setFile_path(filePath);
				themeItemInfos.add(themeItemInfo);
			}
			if(page!=null){
				page.setWallpaperInfoBeans(themeItemInfos);
			}

			// Grouping matches the collected tab, taking the day from lastModified; index i in
			// allFile and themeItemInfos refers to the same file.
			for (i = 0; i < length; i++) {
				datei = dataFormat.format(new Date(allFile.get(i)
						.lastModified()));
				if (i == 0) {
					DateRecode dateRecode1 = new DateRecode();
					ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
					itemList.add(themeItemInfos.get(i));
					dateRecode1.setItemList(itemList);
					dateRecode1.setTheDate(datei);
					tempDatas.add(dateRecode1);
				} else {
					datej = dataFormat.format(new Date(allFile.get(i - 1)
							.lastModified()));
					if (datei.equals(datej)) {
						int size = tempDatas.size();
						if (size > 0) {
							DateRecode dateRecode = tempDatas.get(size - 1);
							dateRecode.getItemList().add(themeItemInfos.get(i));
						}
					} else {
						DateRecode dateRecode = new DateRecode();
						ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
						itemList.add(themeItemInfos.get(i));
						dateRecode.setItemList(itemList);
						dateRecode.setTheDate(datei);
						tempDatas.add(dateRecode);
					}
				}
			}

			return tempDatas;

		} else {
			return null;
		}
	}

	/**
	 * One list section: a day label in the 'MM月dd日' form and the items filed under it.
	 */
	public class DateRecode {

		private String theDate;
		private ArrayList<WallpaperInfoBean> itemList;

		public String getTheDate() {
			return theDate;
		}

		public void setTheDate(String date) {
			this.theDate = date;
		}

		public String getTheMonth() {
			// In the 'MM月dd日' label, indices 0 to 2 hold the two month digits and 月, and indices 3
			// to 4 hold the two day digits that getTheDay returns.
			return this.theDate.substring(0, 3);
		}

		public String getTheDay() {
			return this.theDate.substring(3, 5);
		}

		public ArrayList<WallpaperInfoBean> getItemList() {
			return itemList;
		}

		public void setItemList(ArrayList<WallpaperInfoBean> itemList) {
			this.itemList = itemList;
		}

	}

	/**
	 * Returns the name up to its last dot, or an empty string when there is no dot or the dot is
	 * the first character; 'a.b.jpg' gives 'a.b'.
	 */
	public String getSubJpgName(String name) {
		String nameNOJpg = "";
		int index = name.lastIndexOf(".");
		if (index > 0 && name != null) {
			nameNOJpg = name.substring(0, index);
		}
		return nameNOJpg;
	}

}
