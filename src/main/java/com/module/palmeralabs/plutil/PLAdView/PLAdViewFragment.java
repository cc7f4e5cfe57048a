/*
 * newInstance stores the url in the fragment's arguments, and onCreateView reads it back and loads
 * it into a WebView built in code, which is the fragment's whole view; no layout is inflated.
 */
package com.module.palmeralabs.plutil.PLAdView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Shows the page at the given url (the developer's other apps) in a web view.
 */
public class PLAdViewFragment extends Fragment {
    private static final String ARG_URL = "url";

    public static PLAdViewFragment newInstance(String url) {
        PLAdViewFragment fragment = new PLAdViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        // Arguments survive the system recreating the fragment, so the url is still there when
        // onCreateView runs again.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(inflater.getContext());
        web.loadUrl(getArguments().getString(ARG_URL));
        return web;
    }
}
