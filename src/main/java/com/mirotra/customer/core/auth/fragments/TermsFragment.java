/*
 * The two arguments are independent: for_reading only sets the back button, and for_accept_terms
 * chooses between the accept button and no bottom button, so with both false neither shows.
 */
package com.mirotra.customer.core.auth.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

import host.AuthHost;

/**
 * Terms of service during sign-in. Opened for reading, it can be left with back; opened for
 * accepting, it has no back button and its bottom button accepts the terms and returns to the
 * step below it.
 */
public class TermsFragment extends BaseFragment {
    private static final String TAG = "TermsFragment";

    /**
     * Both flags are stored in the arguments and read back in onViewCreated.
     */
    public static Fragment newInstance(boolean forReading, boolean forAcceptTerms) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_terms);
        args.putBoolean("for_reading", forReading);
        args.putBoolean("for_accept_terms", forAcceptTerms);
        TermsFragment fragment = new TermsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();

        WebView content = view.findViewById(R.id.auth_termsContent);
        // The terms page comes from the app's legal settings each time the view is created and is
        // loaded in the WebView.
        content.loadUrl(Application.getAppComponent().getLegal().getTermsUrl());

        AuthHost host = (AuthHost) requireActivity();
        host.hideProgress();
        host.setBackButtonVisible(args.getBoolean("for_reading"));
        if (args.getBoolean("for_accept_terms")) {
            host.setActionButton(getString(R.string.proceed), this::onAcceptClick);
        } else {
            host.hideBottomButton();
        }
    }

    /**
     * Acceptance only pops this fragment off the back stack; nothing is recorded here.
     */
    private void onAcceptClick(View v) {
        getParentFragmentManager().popBackStack();
    }
}
