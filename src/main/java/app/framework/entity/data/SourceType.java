/*
 * Describes one source type, its id, name and query_by value, as a row for a multi-item list
 * adapter.
 */
package app.framework.entity.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A group of news sites; query_by is handed to the server with the type's requests.
 */
public class SourceType implements MultiItemEntity {
    private String id;
    private String name;
    private String query_by;

    @Override
    public int getItemType() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuery_by() {
        return query_by;
    }
}
