/*
 * Shows an array of image URIs in a swipeable pager, starting at a given page, and can report a
 * delete of the current page back to the caller. onCreate reads images, tag and position from the
 * intent and sets up SamplePagerAdapter, which makes one zoomable image view per page and loads it
 * through ImageLoader. A single tap on a page closes the screen. The delete button returns the
 * current page index under "position" with result code 1.
 */
package com.bm.unimpeded.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageViewPagerActivity extends BaseActivity {

    private ViewPager mViewPager;
    private String[] images = null;
    private int position;
    /**
     * A value of "1" hides the delete button. A missing extra makes this null, which "1".equals
     * treats as not "1".
     */
    private String tag = "";
    private View root;
    private TextView btn_delete;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = LayoutInflater.from(this).inflate(R.layout.ac_image_view_pager,
                null);
        setContentView(root);
        mViewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        btn_delete=findTextViewById(R.id.btn_delete);
        images = getIntent().getStringArrayExtra("images");
        tag = getIntent().getStringExtra("tag");
        System.out.println("images"+images);
        position = getIntent().getIntExtra("position", 0);
        // Without an image array there is nothing to page, so the screen closes after the toast.
        if (images == null) {
            dialogToast("没有图片");
            finish();
        } else {
            mViewPager.setAdapter(new SamplePagerAdapter());
            mViewPager.setCurrentItem(position);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = getResources().getDisplayMetrics().widthPixels;
            if ("1".equals(tag)){
                btn_delete.setVisibility(View.GONE);

            }else
            {
                btn_delete.setVisibility(View.VISIBLE);
            }
            // The callers start this screen with request code 1 and treat an equal result code as
            // a delete of the page shown.
            btn_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the position extra matters: setResult returns this intent to whichever
                    // activity started this one, and the component set on the intent plays no part
                    // in that.
                    Intent intent=new Intent(context,HuoWuQingDanActivity.class);
                    intent.putExtra("position",mViewPager.getCurrentItem());
                    setResult(1,intent);
                    finish();
                }
            });



        }

    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The adapter is only set when images is non-null, so the page count is the array
            // length.
            return images.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final ScaleImageView photoView = new ScaleImageView(
                    container.getContext());
            photoView.setImageResource(R.drawable.image_loading);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            photoView.setOnSingleTabUpListener(new ScaleImageView.OnSingleTabUpListener() {

                @Override
                public void onSingleTabUp(MotionEvent e) {
                    finish();

                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            System.out.println("加载大图 ："+images[position]);
            ImageLoader.getInstance().displayImage(images[position], photoView,
                    Util.imageLoderAppInit());

            ImageLoader.getInstance().loadImage(images[position],
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            if (loadedImage != null){
                                Log.i("TAG", "大图浏览宽度:" + loadedImage.getWidth());
                                photoView.setImageBitmap(loadedImage);
                            }
                        }

                    });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem, since the page object and its view are
            // the same.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
