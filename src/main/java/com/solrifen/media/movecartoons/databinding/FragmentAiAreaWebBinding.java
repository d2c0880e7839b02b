/*
 * Binds the fragment_ai_area_web layout: a LinearLayout root and a WebView somewhere inside it.
 * bind checks only the WebView id and throws a NullPointerException naming it if absent.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class FragmentAiAreaWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llWebTop;

    @NonNull
    public final WebView webView;

    private FragmentAiAreaWebBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWebTop,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.llWebTop = llWebTop;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAiAreaWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and never attaches, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAiAreaWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens by hand below and needs
        // parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_ai_area_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAiAreaWebBinding bind(@NonNull View rootView) {
        // llWebTop is the root itself cast, not a looked-up child, so it is never null-checked and
        // is the same object getRoot returns. The cast throws ClassCastException if the root is
        // not a LinearLayout.
        LinearLayout llWebTop = (LinearLayout) rootView;
        int id;
        missingId: {
            // This is the only lookup, so it is the only id the missing-view message can name.
            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            return new FragmentAiAreaWebBinding((LinearLayout) rootView, llWebTop, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
