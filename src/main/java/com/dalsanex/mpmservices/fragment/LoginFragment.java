package com.dalsanex.mpmservices.fragment;

import androidx.fragment.app.Fragment;

// SKELETON: compile-only placeholder, replaced by the login work (issue 7).
public class LoginFragment extends Fragment {

    public static Fragment newInstance() {
        return new LoginFragment();
    }
}
