/*
 * Shows images full screen in a pager, taking their URLs from the "imageUrls" string-list extra;
 * tapping an image closes the activity.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.selratra.vcard.R;
import com.selratra.vcard.view.ImageViewPager;

import java.util.List;

public class PhotosActivity extends FragmentActivity {

	private ImageViewPager viewPager;
	/**
	 * Intent key under which callers pass the ArrayList of image URLs.
	 */
	public static final String EXTRA_IMAGE_URLS = "imageUrls";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pages);
		setUpViewPager();
	}

    private void setUpViewPager(){
    	viewPager = (ImageViewPager) findViewById(R.id.image_pages);
		List<String> urlsList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		ImageViewPager.ImageViewPagerAdapter adapter = new ImageViewPager.ImageViewPagerAdapter(
        		getSupportFragmentManager(), urlsList, -1, ImageView.ScaleType.FIT_CENTER);
		viewPager.setAdapter(adapter);
		adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
          });
    }

    /**
     * Finishes the activity, the same as the adapter's click listener.
     */
    public void onPagerClick(View view){
    	finish();
    }

}
