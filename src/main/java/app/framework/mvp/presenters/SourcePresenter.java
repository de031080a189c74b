/*
 * Lists a type's sites and downloads one site for offline reading.
 */
package app.framework.mvp.presenters;

public interface SourcePresenter {
    /**
     * queryBy comes from the SourceType being listed.
     */
    void loadSource(String sourceTypeId, String queryBy);

    /**
     * Downloads the site's news with their details and stores them for offline reading.
     */
    void loadOfflineNews(String sourceId, String fromOffset, String toOffset, String count, String sourceTypeId, String queryBy, String offLine);
}
