/*
 * Has no progress callbacks; SourceTypePresenterImpl calls exactly one of these two methods per
 * request.
 */
package app.framework.mvp.views;

import app.framework.entity.data.SourceType;

import java.util.ArrayList;

/**
 * The source types of SourceTypeActivity.
 */
public interface SourceTypeView {
    void loadSubChannels(ArrayList<SourceType> list);

    /**
     * @param list the cached types
     */
    void loadErrorSubChannels(ArrayList<SourceType> list, String error);
}
