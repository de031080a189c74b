/*
 * Extends a site with the id, name and query_by of the source type it was subscribed under, so a
 * subscription carries what a later request for that type needs.
 */
package app.framework.entity.data;

/**
 * A subscribed site together with the source type it was subscribed under.
 */
public class Subscribe extends Source {
    private String type_id;
    private String type_name;
    private String query_by;

    public Subscribe(Source source, String typeId, String typeName, String queryBy) {
        // Copies all five site fields from the given source, so the Subscribe is a separate object
        // rather than a wrapper.
        super(source.getId(), source.getName(), source.getProfile(), source.isSubscribe(), source.getOrder_id());
        type_id = typeId;
        type_name = typeName;
        query_by = queryBy;
    }

    public Subscribe(Subscribe other) {
        // Copies another subscription, keeping its type id, type name and query_by unchanged.
        this(other, other.type_id, other.type_name, other.query_by);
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
