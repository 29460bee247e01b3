/*
 * Shows the about-us screen: it scales the layout and divider through BaseActivity helpers and
 * fills the title and body text from string resources, giving the title and body different size
 * arguments of 35 and 30.
 */
package com.telvalia.culturedictionary.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telvalia.culturedictionary.R;

public class GuanYuActivity extends BaseActivity{
	
	private TextView titleTextView,contentTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		initViews();
	}

	private void initViews(){
		getRateView(R.id.layout, true);
		getRateView(R.id.line, true);
		
		titleTextView = getTextView(R.id.title, true,35);
		contentTextView = getTextView(R.id.content, true,30);
		
		titleTextView.setText(getResources().getString(R.string.about_us_title));
		contentTextView.setText(getResources().getString(R.string.about_us));
	}
}
