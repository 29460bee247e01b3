/*
 * Shows the first-run guide as a swipeable ViewPager with a radio-button page indicator.
 * createViews inflates one image page for each entry in Config.GUIDES and sets up the indicator
 * through ViewPagerMoveUtils. onPageSelected keeps the indicator in step with the current page and
 * shows the enter button only on the last page. The enter button opens DailySentenceActivity and
 * closes the guide.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cd.libs.View.MyPageAdapter;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.util.ViewPagerMoveUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewpager;
    private RadioGroup rg;
    private MyPageAdapter myPageAdapter;
    private ViewPagerMoveUtils vpm;
    private TextView enterButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        initViews();
    }


    private void initViews() {
        viewpager = getRateView(R.id.viewpager, true);
        rg = getRateView(R.id.radio_group, true);

        // Must exist before createViews runs, because createViews sets its length, size and group.
        vpm = new ViewPagerMoveUtils(viewpager, rg, this);
        myPageAdapter = new MyPageAdapter(createViews());
        viewpager.setAdapter(myPageAdapter);
        viewpager.setOnPageChangeListener(this);
        enterButton = getTextView(R.id.enter_btn, true, 30);
        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DailySentenceActivity.class);
                startActivity(intent);
                // finish removes the guide from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        });
    }


    private List<View> createViews() {

        List<View> viewLets = new ArrayList<View>();
        LayoutInflater flater = LayoutInflater.from(this);
        int len = Config.GUIDES.length;

        for (int i = 0; i < len; i++) {
            View view = flater.inflate(R.layout.image_item, null);
            ImageView image = (ImageView) view.findViewById(R.id.img);
            LayoutUtils.rateScale(getApplicationContext(), image, true);
            // Each image id equals its page index.
            image.setId(i);
            image.setImageResource(Config.GUIDES[i]);
            viewLets.add(view);
        }


        // The indicator gets one button per guide, each sized from a scaled 80 px value.
        vpm.setLen(len);
        vpm.setSize(LayoutUtils.getRate4px(80));
        vpm.initGroup(this, 0, R.drawable.guide_radio_bg);
        return viewLets;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Checks the indicator button whose id matches the page index.
        rg.check(position);
        // With four guides, for example, only position 3 shows the button, and swiping back hides
        // it again.
        if (position == Config.GUIDES.length - 1) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }


}
