/*
 * Shows the favorites from the news database in a FavoriteAdapter that starts empty. initView
 * wires the list and onResume fills it, so the first showing is loaded as well. A tap sends the
 * clicked Favorite to NewsDetailActivity.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.entity.data.Favorite;
import app.framework.ui.adapter.FavoriteAdapter;
import app.framework.utils.SnappyDBUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torletix.news.R;

import java.util.ArrayList;

/**
 * The stored favorites, newest first; a tap opens the news.
 */
public class FavoriteActicity extends BaseActivity {
    private FavoriteAdapter mFavoriteAdapter;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favorite);
    }

    @Override
    protected void initView() {
        tvBaseBar.setText(R.string.personal_favorite);
        // Starts empty because onResume, which runs after onCreate, supplies the data.
        mFavoriteAdapter = new FavoriteAdapter(this, new ArrayList<Favorite>());
        mFavoriteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FavoriteActicity.this, NewsDetailActivity.class);
                // The whole Favorite item is passed as the extra under NEWS_DETAIL_ID.
                intent.putExtra(Constants.NEWS_DETAIL_ID, mFavoriteAdapter.getItem(position));
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_favorite);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mFavoriteAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, as a favorite may have been removed in the detail.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
        // Integer.MAX_VALUE as the limit loads every stored favorite; setNewData replaces the
        // list, so returning again does not duplicate rows.
        mFavoriteAdapter.setNewData(SnappyDBUtil.loadFavoriteList(Integer.MAX_VALUE));
    }
}
