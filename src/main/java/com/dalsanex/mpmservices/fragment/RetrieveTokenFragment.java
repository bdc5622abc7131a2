package com.dalsanex.mpmservices.fragment;

import androidx.fragment.app.Fragment;

// SKELETON: compile-only placeholder, replaced by the login work (issue 7).
public class RetrieveTokenFragment extends Fragment {

    public interface OnRetrieveTokenListener {
        void onAuthentication(boolean authentication);

        void onSignOut();
    }

    public static RetrieveTokenFragment newInstance(OnRetrieveTokenListener listener) {
        return new RetrieveTokenFragment();
    }
}
