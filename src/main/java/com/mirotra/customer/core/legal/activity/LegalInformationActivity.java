/*
 * Drawer screen for legal information. It starts on the document list fragment. When
 * showLegalDocument is called, it swaps in a web fragment built from the chosen title and content.
 */
package com.mirotra.customer.core.legal.activity;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.legal.fragments.LegalInformationFragment;
import com.mirotra.customer.core.legal.fragments.ShowWebFragment;

import legal.LegalDocumentArgs;

public class LegalInformationActivity extends DrawerActivity {

    private static final String TAG = "LegalInformationActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Fragment createInitialFragment() {
        return LegalInformationFragment.newInstance();
    }

    /**
     * Resolves the title resource to text here and stores content in the arguments' url field
     * before creating the web fragment.
     */
    public void showLegalDocument(int titleResId, String content) {
        LegalDocumentArgs args = new LegalDocumentArgs();
        args.title = getString(titleResId);
        args.url = content;

        setFragmentNoBackStack(ShowWebFragment.newInstance(args));
    }
}
