/*
 * Holds typed references to the views of one selected comment image cell with a FrameLayout root:
 * the preview, a remove control, an upload progress bar, an upload-failed panel and a retry text.
 * bind finds the five children by id and builds an instance only when all of them exist. Both
 * inflate methods create the layout and then go through bind.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemCommentSelectedImageBinding implements ViewBinding {
    @NonNull
    public final ImageView ivCommentImage;

    @NonNull
    public final ImageView ivRemoveImage;

    @NonNull
    public final LinearLayout layoutUploadFailed;

    @NonNull
    public final ProgressBar progressUpload;

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvRetryUpload;

    private ItemCommentSelectedImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCommentImage, @NonNull ImageView ivRemoveImage, @NonNull LinearLayout layoutUploadFailed, @NonNull ProgressBar progressUpload, @NonNull TextView tvRetryUpload) {
        this.rootView = rootView;
        this.ivCommentImage = ivCommentImage;
        this.ivRemoveImage = ivRemoveImage;
        this.layoutUploadFailed = layoutUploadFailed;
        this.progressUpload = progressUpload;
        this.tvRetryUpload = tvRetryUpload;
    }

    @NonNull
    public static ItemCommentSelectedImageBinding bind(@NonNull View rootView) {
        // id tracks the view being sought, and the first lookup that returns null ends the chain.
        // For example, a missing progress_upload leaves id at R.id.progress_upload, and
        // tv_retry_upload is never checked.
        int id = R.id.iv_comment_image;
        ImageView imageView = (ImageView) rootView.findViewById(id);
        if (imageView != null) {
            id = R.id.iv_remove_image;
            ImageView imageView2 = (ImageView) rootView.findViewById(id);
            if (imageView2 != null) {
                id = R.id.layout_upload_failed;
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
                if (linearLayout != null) {
                    id = R.id.progress_upload;
                    ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
                    if (progressBar != null) {
                        id = R.id.tv_retry_upload;
                        TextView textView = (TextView) rootView.findViewById(id);
                        if (textView != null) {
                            // Reached only when all five views are found; the root must be a
                            // FrameLayout or this cast throws ClassCastException.
                            return new ItemCommentSelectedImageBinding((FrameLayout) rootView, imageView, imageView2, linearLayout, progressBar, textView);
                        }
                    }
                }
            }
        }
        // The message uses the resource name of the failed id, which shows which view the layout
        // lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemCommentSelectedImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes are not applied until some
        // container adds the view.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ItemCommentSelectedImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand, so a true attachToParent needs a non-null
        // parent; the view is bound only after it has been added.
        View root = inflater.inflate(R.layout.item_comment_selected_image, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
