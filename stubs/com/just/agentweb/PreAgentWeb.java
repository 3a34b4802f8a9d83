/*
 * Stand-in for AgentWeb's PreAgentWeb (com.just.agentweb, not on Maven Central): the built
 * WebView before its first page. ready() sets the WebView up; go(url) loads the page.
 */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class PreAgentWeb {
    private final AgentWeb agentWeb;
    private final WebView webView;
    private boolean ready;

    PreAgentWeb(AgentWeb agentWeb, WebView webView) {
        this.agentWeb = agentWeb;
        this.webView = webView;
    }

    /** Turns on JavaScript and DOM storage, which pages shown in the app rely on. */
    public PreAgentWeb ready() {
        if (!ready) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            ready = true;
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        agentWeb.loadUrl(url);
        return agentWeb;
    }
}
