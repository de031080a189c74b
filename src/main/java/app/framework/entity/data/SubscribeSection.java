/*
 * Wraps a Subscribe, or a header string, as a row of a sectioned list, with equality defined for
 * header lookup.
 */
package app.framework.entity.data;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the Subscribe tab: a source-type header or a subscribed site.
 */
public class SubscribeSection extends SectionEntity<Subscribe> {

    public SubscribeSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SubscribeSection(Subscribe subscribe) {
        super(subscribe);
    }

    /**
     * Two headers of the same name are equal, so a type's header is found in the list and added
     * once; site rows are equal only to themselves.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || isHeader && obj instanceof SubscribeSection && ((SubscribeSection) obj).isHeader
                && TextUtils.equals(header, ((SubscribeSection) obj).header);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: headers hash by their name, with null or empty names hashing to 0,
        // while site rows keep SectionEntity's hash because they are equal only to themselves.
        return isHeader ? TextUtils.isEmpty(header) ? 0 : header.hashCode() : super.hashCode();
    }
}
