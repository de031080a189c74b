/*
 * Shows one picture in a zoomable PhotoView, loaded with Picasso from the "PHOTO_DETAIL_IMGSRC"
 * argument, with a default background while it loads or if it fails. A tap on the photo posts a
 * "PHOTO_TAB_CLICK" MessageEvent and a long press posts NEWS_SAVEIMAGE, both on the default
 * EventBus for subscribers to handle.
 */
package app.framework.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;

import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Photo详情页的fragment
 */
public class PhotoDetailFragment extends BaseFragment {
    private ImageView imageView;
    private ImageView imgView;
    private PhotoView photoView;
    private String mImgSrc;

    @Override
    protected View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_news_photo_detail, null);
        photoView = view.findViewById(R.id.photo_view);
        // Without arguments this default background stays, since no load is started.
        photoView.setImageResource(R.drawable.image_default_bg);

        if (getArguments() != null) {
            mImgSrc = getArguments().getString("PHOTO_DETAIL_IMGSRC");
            Picasso.with(getActivity())
                    .load(mImgSrc)
                    .placeholder(R.drawable.image_default_bg)
                    .error(R.drawable.image_default_bg)
                    .into(photoView);
        }
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View tappedView, float x, float y) {
                EventBus.getDefault().post(new MessageEvent("PHOTO_TAB_CLICK"));
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new MessageEvent(Constants.NEWS_SAVEIMAGE));
                // Returning false leaves the long press unconsumed, so other long-click handling
                // can still run.
                return false;
            }
        });
        return view;
    }

    @Override
    protected void initData() {
    }
}
