/*
 * Base row model shared by articles, favorites and ads. Its public fields start as empty strings
 * and empty lists. getItemType maps item_type to a row layout after checking the no-image
 * preference. Subclasses take over another row's data through the protected copy constructor.
 */
package app.framework.entity.data;

import app.framework.utils.SharePreferUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a news list, as the API sends it. item_type picks the row layout: 0 text only, 1 one
 * image, 2 three images, 3 image grid, 4 ad (a NativeAdModel), 5 video. display_time is in epoch
 * seconds and orders the cached lists.
 */
public class NewsList implements Serializable, MultiItemEntity {
    public String id = "";
    public String title = "";
    public String source = "";
    public List<String> thumbnails = new ArrayList<>();
    public List<Tags> tag = new ArrayList<>();
    public int duration;
    public long display_time;
    public String find_id = "";
    public String category_id = "";
    public String style_type = "";
    /**
     * Public like the other fields, so subclasses such as NativeAdModel assign it directly.
     */
    public int item_type;

    public NewsList() {
    }

    public NewsList(String id) {
        this.id = id;
    }

    /**
     * Copies references: the thumbnail and tag lists are shared with the source row, so changing
     * one row's list changes the other's.
     */
    protected NewsList(NewsList other) {
        id = other.id;
        title = other.title;
        source = other.source;
        thumbnails = other.thumbnails;
        tag = other.tag;
        duration = other.duration;
        display_time = other.display_time;
        find_id = other.find_id;
        category_id = other.category_id;
        style_type = other.style_type;
        item_type = other.item_type;
    }

    /**
     * With the no-image setting on, every news row reports -1 (the text-only row); ads keep 4.
     */
    @Override
    public int getItemType() {
        // The setting is read on every call, so turning it on or off changes the layout the next
        // time the adapter asks. For example, item_type 2 gives -1 with the setting on and 2 with
        // it off.
        if (item_type != 4 && SharePreferUtil.getBoolean("sp_no_image", false)) {
            return -1;
        }
        return item_type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public List<Tags> getTag() {
        return tag;
    }

    /**
     * Video length in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public long getDisplay_time() {
        return display_time;
    }

    public String getFind_id() {
        return find_id;
    }

    public String getCategory_id() {
        return category_id;
    }
}
