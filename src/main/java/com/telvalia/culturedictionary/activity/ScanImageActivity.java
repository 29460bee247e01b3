/*
 * Shows a swipeable gallery of the image URLs from Config.getImgStrings(). It opens at the index
 * given by the "currentitem" intent extra, or 0 if that extra is absent. setData inflates one
 * scan_item page per URL and passes each page's PhotoView to an ImageLoader built with
 * SDConfig.SCAN_IMG.
 */
package com.telvalia.culturedictionary.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cd.libs.View.MyCustViewPager;
import com.cd.libs.View.MyPageAdapter;
import com.cd.libs.View.PhotoView;
import com.cd.libs.imageloader.ImageLoader;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.config.SDConfig;

import java.util.ArrayList;
import java.util.List;

public class ScanImageActivity extends BaseActivity{

	private List<View> views = new ArrayList<View>();
	private MyCustViewPager viewpager;
	private MyPageAdapter myPageAdapter;
	private ImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanimageactivity);
		initViews();
	}
	private void initViews(){
		// The loader must exist before setData runs, because each page starts its image load while
		// it is being built.
		loader=new ImageLoader(SDConfig.SCAN_IMG);
		viewpager=getRateView(R.id.viewpager, true);
		myPageAdapter=new MyPageAdapter(setData(Config.getImgStrings()));
		viewpager.setAdapter(myPageAdapter);
		viewpager.setCurrentItem(getIntent().getIntExtra("currentitem",0));
	}
	private List<View> setData(List<String> urls){
		// Cleared first so that a later call rebuilds the list instead of appending duplicate
		// pages. The same list object is returned and handed to the adapter.
		views.clear();
		LayoutInflater flater=LayoutInflater.from(this);
		int len=urls.size();
		View view;
		PhotoView image;
		for(int i=0;i<len;i++){
			view=flater.inflate(R.layout.scan_item, null);
			image=(PhotoView) view.findViewById(R.id.image);
			loader.displayImage(urls.get(i), image,
					720f, 1024f, 0);
			views.add(view);
		}
		return views;
	}
}
