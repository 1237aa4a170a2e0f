/*
 * Immutable form data (url, content, success prefix) with two mutable flags that tell the opener
 * how to use it; the flags start false and are set after construction.
 */
package com.mirotra.customer.core.payment.models;

/**
 * Payment form a web-form processor hands to OnlinePaymentFragment: the URL to open, the content
 * to show or post there, and the URL prefix that marks the processor's return after payment.
 */
public class PaymentResult {
    public final String url;
    public final String content;
    public final String successUrlPrefix;
    /**
     * The content is a URL-encoded form body to post to url rather than a page to show.
     */
    public boolean usePost;
    /**
     * The url must open in the app's web view, not an outside browser.
     */
    public boolean useWebView;

    public PaymentResult(String url, String content, String successUrlPrefix) {
        this.url = url;
        this.content = content;
        this.successUrlPrefix = successUrlPrefix;
    }
}
