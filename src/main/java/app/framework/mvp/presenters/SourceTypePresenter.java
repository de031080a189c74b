/*
 * Loads the sub-channels of a source type.
 */
package app.framework.mvp.presenters;

public interface SourceTypePresenter {
    void loadSubChannels(String sourceType);
}
