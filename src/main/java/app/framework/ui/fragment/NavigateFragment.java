/*
 * Has no members besides the nested interface, which an activity implements to receive a Uri from
 * a fragment.
 */
package app.framework.ui.fragment;

import android.net.Uri;

/**
 * Holds the listener through which fragments report interactions to their activity.
 */
public class NavigateFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
