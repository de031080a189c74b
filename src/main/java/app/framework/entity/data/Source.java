/*
 * Site row of a source type list; every site reports item type 1. The subscribe flag and order_id
 * are the only fields with setters, so they are the ones changed after construction.
 */
package app.framework.entity.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A news site of a source type. subscribe is kept on this device only; order_id is the site's
 * padded slot in the cached list.
 */
public class Source implements MultiItemEntity {
    private String id;
    private String name;
    private String profile;
    private boolean subscribe;
    /**
     * Kept as a string. With padding, text order matches number order: "02" comes before "10",
     * whereas "2" would come after it.
     */
    private String order_id;

    public Source(String id, String name, String profile, boolean subscribe, String orderId) {
        this.id = id;
        this.name = name;
        this.profile = profile;
        this.subscribe = subscribe;
        this.order_id = orderId;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfile() {
        return profile;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Only the slot changes here; the order of rows in any list holding this source is not
     * changed.
     */
    public void setOrder_id(String orderId) {
        this.order_id = orderId;
    }
}
