package app.framework.ui.fragment;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * A fragment that reports interactions to its activity, which implements
 * {@link OnFragmentInteractionListener}.
 */
public class NavigateFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
