/*
 * Country option of the guide list. Every option reports item type 1, and only the checked flag
 * can change after construction, so the selection is tracked on the objects themselves.
 */
package app.framework.entity.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A country choice of the guide: ISO code, shown name, checked state and flag drawable.
 */
public class Iso implements MultiItemEntity {
    private String iso;
    private String name;
    private boolean check;
    /**
     * A drawable resource id.
     */
    private int drawable;

    public Iso(String iso, String name, boolean check, int drawable) {
        this.iso = iso;
        this.name = name;
        this.check = check;
        this.drawable = drawable;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getDrawable() {
        return drawable;
    }
}
