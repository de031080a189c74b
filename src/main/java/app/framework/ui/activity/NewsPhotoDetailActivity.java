/*
 * Shows the images of one news item as a pager of PhotoDetailFragments, with the item's title, a
 * page counter, and back and download buttons. startAction packs the image URLs, the item and a
 * start position into the intent. initData builds one fragment per image in reverse order and
 * opens on the page for that position. The download button, or a NEWS_SAVEIMAGE event, goes
 * through the permission dispatcher on API 23 and above, which calls openWriteSettings once write
 * storage is held. openWriteSettings then runs saveImage2Gallery, which loads the image on screen
 * with Picasso and saves it to the gallery.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.customview.SwipeBackLayout;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NewsList;
import app.framework.ui.adapter.BaseFragmentAdapter;
import app.framework.ui.fragment.PhotoDetailFragment;
import app.framework.utils.ImageLoaderUtils;
import app.framework.utils.ToastUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

public class NewsPhotoDetailActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewpager;

    private List<Fragment> mPhotoDetailFragmentList = new ArrayList<Fragment>();
    private BaseFragmentAdapter photoPagerAdapter;

    private TextView photoDetailTitleTv;

    private NewsList newsDetail;

    private Button btnDownload;
    private Button btnBack;
    private TextView photo_detail_title_page;

    private String[] imgSrcs;
    private RelativeLayout rl_above;
    private String savePath = "";
    /**
     * Page index of the image on screen; saveImage2Gallery flips it back to an index into imgSrcs.
     */
    private int currentPage;
    /**
     * Kept as a field so the Picasso target is still referenced when the bitmap arrives.
     */
    private Target mSaveTarget;

    /**
     * 跳转到组图详情
     * @param context
     * @param newsDetail
     * @param selectUrls
     * @param position
     */
    public static void startAction(Context context, NewsList newsDetail, String[] selectUrls,int position) {

        Bundle bundle = new Bundle();
        bundle.putStringArray("images", selectUrls);
        Intent intent = new Intent(context, NewsPhotoDetailActivity.class);
        intent.putExtra("newsdetail", newsDetail);
        intent.putExtras(bundle);
        intent.putExtra("position",position);
        // If the activity is already in the task, it is brought forward instead of a new one being
        // created, and the intent arrives through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_photo_detail);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than running the base class's back handling.
        finish();
    }

    @Override
    public void initView() {

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);

        viewpager = findViewById(R.id.vp_photo);
        viewpager.setOffscreenPageLimit(5); // 预加载5个页面

        btnDownload = findViewById(R.id.btn_download); // 下载
        btnBack = findViewById(R.id.btn_back); // 返回
        photoDetailTitleTv = findViewById(R.id.photo_detail_title_tv); // 组图的title
        photo_detail_title_page = findViewById(R.id.photo_detail_title_page); // 图片数量
        rl_above = findViewById(R.id.rl_above);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so that later getIntent calls read the new extras rather
        // than the ones the activity was first started with.
        setIntent(intent);
    }

    @Override
    protected void initData() {
        imgSrcs = getIntent().getExtras().getStringArray("images");
        newsDetail = (NewsList) getIntent().getSerializableExtra("newsdetail");
        int position = getIntent().getIntExtra("position",0);
        photoDetailTitleTv.setText(newsDetail.getTitle());
        createFragment(imgSrcs); // 实例化Fragment
        initViewPager(); // 初始化ViewPager
        // Page i holds imgSrcs[length-i-1]; with 5 images and position 0, the pager opens on page
        // 4, which shows imgSrcs[0].
        viewpager.setCurrentItem(imgSrcs.length-position-1);
        // The counter reads total first, so 5 images at position 0 show "5/1".
        setPhotoDetailTitle(position); // 显示组图的数量

        btnBack.setOnClickListener(this);
        btnDownload.setOnClickListener(this);

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event.getType().equals("PHOTO_TAB_CLICK")) { // 切换顶部布局的显示隐藏状态
            if (rl_above.getVisibility() == View.VISIBLE) {
                rl_above.setVisibility(View.GONE);
            } else {
                rl_above.setVisibility(View.VISIBLE);
            }
        }else if(event.getType().equals(Constants.NEWS_SAVEIMAGE)){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                NewsPhotoDetailActivityPermissionsDispatcher.openWriteSettingsWithCheck(NewsPhotoDetailActivity.this);
            }else {
                saveImage2Gallery();
            }
        }
    }

    /**
     * 初始化Fragment
     * @param imageSrcs
     */
    private void createFragment(String[] imageSrcs) {
        // Cleared first so that a rebuild replaces the pages instead of adding to them.
        mPhotoDetailFragmentList.clear();
        for (int i = 0; i < imageSrcs.length; i++) {
            PhotoDetailFragment fragment = new PhotoDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("PHOTO_DETAIL_IMGSRC", imageSrcs[imageSrcs.length-i - 1]);
            fragment.setArguments(bundle);
            mPhotoDetailFragmentList.add(fragment);
        }

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // The first call creates the adapter; later calls hand the new fragment list to the
        // existing adapter.
        if (photoPagerAdapter == null) {
            photoPagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mPhotoDetailFragmentList);
        } else {
            photoPagerAdapter.setFragments(getSupportFragmentManager(), mPhotoDetailFragmentList);
        }
        viewpager.setAdapter(photoPagerAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Turns the page back into an image index: page 4 of 5 gives index 0 and the
                // counter "5/1".
                setPhotoDetailTitle(imgSrcs.length-position-1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 设置组图的标题
     * @param position 图片索引
     */
    public void setPhotoDetailTitle(int position) {
        photo_detail_title_page.setText(imgSrcs.length + "/" + (position + 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_download:
                // From API 23, storage writes need the runtime permission, so the dispatcher
                // checks it or asks for it first.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    NewsPhotoDetailActivityPermissionsDispatcher.openWriteSettingsWithCheck(NewsPhotoDetailActivity.this);
                }else {
                    saveImage2Gallery();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the dispatcher, which calls openWriteSettings only if the grant
        // succeeded.
        NewsPhotoDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so that the dispatcher can call it; it runs only once write storage is held
     * or has just been granted.
     */
    void openWriteSettings() {
        saveImage2Gallery();
    }

    private void saveImage2Gallery(){
        String imagePath = "";
        // currentPage is a page index, so it is flipped to find the image that is on screen; it
        // stays 0 until a page is selected.
        imagePath = imgSrcs[imgSrcs.length - currentPage - 1];
        // Reset before each load; it is set only in the success callback, once the bitmap has been
        // written.
        savePath = "";
        // Picasso holds a Target weakly, so it is kept in a field until the image comes; a failed
        // load does nothing and shows no message.
        Picasso.with(this).load(imagePath).placeholder(R.drawable.image_default_bg).error(R.drawable.image_default_bg).into(mSaveTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Runs only after the bitmap loads, then confirms the save with a short toast.
                savePath = ImageLoaderUtils.saveImageToGallery(NewsPhotoDetailActivity.this, bitmap);
                ToastUtil.showShort(getString(R.string.save_success));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        // Gives this screen a black status bar.
        return R.color.black;
    }
}
