package app.framework.entity.data;

/**
 * A subscribed site together with the source type it was subscribed under.
 */
public class Subscribe {
    private String id;
    private String name;
    private String profile;
    private boolean subscribe;
    private String order_id;
    private String type_id;
    private String type_name;
    private String query_by;

    public Subscribe(Source source, String typeId, String typeName, String queryBy) {
        id = source.getId();
        name = source.getName();
        profile = source.getProfile();
        subscribe = source.isSubscribe();
        order_id = source.getOrder_id();
        type_id = typeId;
        type_name = typeName;
        query_by = queryBy;
    }

    public Subscribe(Subscribe other) {
        id = other.id;
        name = other.name;
        profile = other.profile;
        subscribe = other.subscribe;
        order_id = other.order_id;
        type_id = other.type_id;
        type_name = other.type_name;
        query_by = other.query_by;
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

    public String getTypeId() {
        return type_id;
    }

    public String getTypeName() {
        return type_name;
    }

    public String getQuery_by() {
        return query_by;
    }
}
