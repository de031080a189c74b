/*
 * Wraps the list of offline entries returned for one site.
 */
package app.framework.entity.data;

import java.util.ArrayList;

/**
 * The server's answer to a site's news asked with the offline flag.
 */
public class SourceOffLineRet {
    /**
     * Initialised empty, so a fresh instance never returns null here.
     */
    private ArrayList<SourceOffLine> source_off_line = new ArrayList<>();

    public ArrayList<SourceOffLine> getSourceOffLine() {
        return source_off_line;
    }
}
