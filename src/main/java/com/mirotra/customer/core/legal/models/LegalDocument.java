/*
 * Lists the legal documents the app can show, pairing each with a title string resource and a URL
 * read from the application component's legal URL settings. getExistingDocuments keeps only the
 * constants whose URL is non-empty, in declaration order, so screens list just the documents that
 * have a link configured.
 */
package com.mirotra.customer.core.legal.models;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public enum LegalDocument {
    /**
     * Each URL is read once, when the enum class is first loaded, so Application.getAppComponent()
     * must already be set up by then, and later changes to the settings are not picked up by these
     * final fields.
     */
    TENANT_POLICY(R.string.legal_privacy_policy_title, Application.getAppComponent().getLegalUrls().getTenantPolicyUrl()),
    PRIVACY_POLICY(R.string.legal_privacy_policy_title, Application.getAppComponent().getLegalUrls().getPrivacyPolicyUrl()),
    TERMS_OF_SERVICE(R.string.legal_terms_service_title, Application.getAppComponent().getLegalUrls().getTermsOfServiceUrl()),
    PURCHASE_TERMS(R.string.legal_purchase_terms_title, Application.getAppComponent().getLegalUrls().getPurchaseTermsUrl()),
    EULA(R.string.legal_eula_title, Application.getAppComponent().getLegalUrls().getEulaUrl());

    public final int nameRes;
    public final String documentUrl;

    LegalDocument(int nameRes, String documentUrl) {
        this.nameRes = nameRes;
        this.documentUrl = documentUrl;
    }

    public static List<LegalDocument> getExistingDocuments(){
        List<LegalDocument> list = new ArrayList<>();
        for(LegalDocument doc: values()){
            // TextUtils.isEmpty treats null and "" alike, so a document with either kind of URL is
            // left out.
            if(!TextUtils.isEmpty(doc.documentUrl)) {
                list.add(doc);
            }
        }
        return list;
    }
}
