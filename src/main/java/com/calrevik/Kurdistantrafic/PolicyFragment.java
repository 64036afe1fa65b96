package com.calrevik.Kurdistantrafic;

import androidx.fragment.app.Fragment;

/**
 * Holds the callback that its host, Login, implements with the language buttons' method.
 */
public class PolicyFragment extends Fragment {

    public interface FragmentCallback {
        void onClickButton(boolean language);
    }
}
