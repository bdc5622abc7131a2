/*
 * Shows a swipeable, zoomable gallery of the image addresses passed in EXTRA_IMAGES, opening on
 * EXTRA_POSITION. ImagesAdapter builds one PhotoView per page and Glide loads the image into it.
 * The page-change listener keeps the toolbar subtitle in the form "Photo n/total". Tapping a photo
 * toggles the action bar. With no image list the activity closes at once, and an empty list shows
 * a single placeholder page.
 */
package com.dalsanex.mpmservices.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PaginatedImageViewerActivity extends BaseMenuActivity {
    public static final String EXTRA_IMAGES = "EXTRA_IMAGES";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    /**
     * Zero-based start page, defaulting to 0; for example, 2 with five images gives the subtitle
     * "Photo 3/5".
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_viewer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A title from the intent is replaced by "Photos" below whenever an image list is present.
        if (getIntent().getExtras().containsKey(EXTRA_TITLE)) {
            toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }

        final ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);

        position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        if (images == null) {
            finish();
            return;
        }

        setTitle("Photos");
        toolbar.setTitle("Photos");
        toolbar.setSubtitle("Photo " + (position + 1) + "/" + images.size());

        ViewPager mViewPager = findViewById(R.id.view_pager_big_photos);
        mViewPager.setAdapter(new ImagesAdapter(images));
        // Passing false jumps straight to the requested page without animating through the earlier
        // ones.
        mViewPager.setCurrentItem(position, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is zero-based, so the first page reads "Photo 1/total", matching the subtitle
                // set in onCreate.
                getSupportActionBar().setSubtitle("Photo " + (i + 1) + "/" + images.size());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName(AnalyticsConstant.PAGE_REPORT_PHOTOS);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public Integer getMenuPosition() {
        // Null and false give this screen no drawer position and no left menu.
        return null;
    }

    @Override
    boolean showLeftMenu() {
        return false;
    }

    /**
     * Adapter over the image address list, where each page is a PhotoView that is added to the
     * container and used as its own page key.
     */
    class ImagesAdapter extends PagerAdapter {
        ArrayList<String> mPhotos;

        ImagesAdapter(ArrayList<String> photos) {
            mPhotos = photos;
        }

        @Override
        public int getCount() {
            // A single placeholder page is shown when there are no photos
            return mPhotos.size() == 0 ? 1 :mPhotos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PaginatedImageViewerActivity.this);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    // Tapping a photo hides a visible action bar or shows a hidden one, giving an
                    // unobstructed full-screen view.
                    if(getSupportActionBar().isShowing()){
                        getSupportActionBar().hide();
                    } else {
                        getSupportActionBar().show();
                    }
                }
            });

            if(mPhotos.size() == 0){
                photoView.setImageResource(R.drawable.empty_big);
            }
            else {
                // Loads the address at this page with full disk caching and shows the placeholder
                // drawable if loading fails.
                Glide.with(PaginatedImageViewerActivity.this).load(mPhotos.get(position)).error(R.drawable.empty_big).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
            }
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, so identity comparison matches the object
            // returned from instantiateItem.
            return view == object;
        }
    }
}
