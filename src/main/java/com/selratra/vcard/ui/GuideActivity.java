/*
 * Shows three full-screen guide images in a pager and lets the user leave only through the button
 * on the last page. That button records IS_GUIDE_SHOWN in preferences, and MainTabActivity reads
 * this flag to decide whether to launch the guide and whether to check for updates.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selratra.vcard.R;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.view.ImageViewPager;

public class GuideActivity extends FragmentActivity {

    public static final String IS_GUIDE_SHOWN = "isGuideShown";
    private ImageViewPager viewPager;
    private Button tryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initComponents();
    }

    private void initComponents() {

        viewPager = (ImageViewPager) findViewById(R.id.image_pages);

        final int[] resIds = { R.drawable.splash1, R.drawable.splash2, R.drawable.splash3 };
        ImageViewPager.ImageViewPagerAdapter adapter = new ImageViewPager.ImageViewPagerAdapter(getSupportFragmentManager(), resIds, ImageView.ScaleType.FIT_XY);
        viewPager.setAdapter(adapter);

        tryBtn = (Button) findViewById(R.id.try_immediately);
        viewPager.setOnPagerSelectedListener(new ImageViewPager.OnPagerSelectedListener() {

            @Override
            public void onSelected(int index) {
                // With three images the button appears only on index 2; paging back hides it
                // again.
                if (index == resIds.length - 1) {
                    tryBtn.setVisibility(View.VISIBLE);
                } else {
                    tryBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * used in layout xml, it close this activity when "Try immediately" button clicked.
     */
    public void onTryClick(View v) {
        // The flag is written before finish, so later launches of MainTabActivity skip the guide.
        PrefsUtils.putBoolean(this, IS_GUIDE_SHOWN, true);
        finish();
    }

    /**
     * Left empty so the back key cannot leave the guide; the button is the only exit.
     */
    @Override
    public void onBackPressed() {
        // disallow back button to prevent the user from leaving the guide page before onTryClick() is
        // invoked.
    }

}
