/*
 * Lists the legal documents returned by LegalDocument.getExistingDocuments in a vertical
 * RecyclerView and forwards a tapped document's name resource and URL to the hosting
 * LegalInformationActivity. newInstance stores the layout id in the arguments under layoutIdArg,
 * onViewReady looks up the list view, and onViewCreated attaches the layout manager and adapter.
 */
package com.mirotra.customer.core.legal.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.legal.adapters.LegalAdapter;
import com.mirotra.customer.core.legal.models.LegalDocument;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;

public class LegalInformationFragment extends BaseFragment {

    private static final String TAG = "LegalInformationFragment";

    private RecyclerView documentList;

    public static LegalInformationFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.legal_f_info);

        LegalInformationFragment fragment = new LegalInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(final View view) {
        documentList = (RecyclerView) findView(R.id.legal_documentList);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logScreen("mirotra.customer.common.legal");
        getActivity().setTitle(R.string.legal_information);

        documentList.setLayoutManager(new LinearLayoutManager(getContext()));
        documentList.setAdapter(new LegalAdapter(LegalDocument.getExistingDocuments(),
                item -> openDocument((LegalDocument) item)));
    }

    /**
     * The host activity must be a LegalInformationActivity; any other host makes the cast throw
     * ClassCastException.
     */
    private void openDocument(LegalDocument document) {
        ((LegalInformationActivity) getActivity()).showLegalDocument(document.nameRes, document.documentUrl);
    }
}
