/*
 * Holds typed references to the views of a comment reply row whose root is a LinearLayout, so
 * callers can fill the row without repeated findViewById calls. bind looks up eleven child views
 * by id in a fixed order and builds an instance only when all of them are found; otherwise it
 * throws, naming the first absent id. Both inflate methods create the layout and then go through
 * bind, and getRoot returns the LinearLayout.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.solrifen.media.movecartoons.view.image.CircleImageView;

public final class ItemCommentReplyBinding implements ViewBinding {
    @NonNull
    public final CircleImageView ivReplyUserHeader;

    @NonNull
    public final ImageView ivReplyVipBadge;

    @NonNull
    public final LinearLayout llReplyGifs;

    @NonNull
    public final LinearLayout llReplyImages;

    /**
     * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCommentReplyContent;

    @NonNull
    public final TextView tvReplyAction;

    @NonNull
    public final TextView tvReplyAuthorTag;

    @NonNull
    public final TextView tvReplyDelete;

    @NonNull
    public final TextView tvReplyTarget;

    @NonNull
    public final TextView tvReplyTime;

    @NonNull
    public final TextView tvReplyUsername;

    /**
     * Private, so every instance comes from bind, which passes only non-null views; the public
     * fields can therefore be used without null checks.
     */
    private ItemCommentReplyBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView ivReplyUserHeader, @NonNull ImageView ivReplyVipBadge, @NonNull LinearLayout llReplyGifs, @NonNull LinearLayout llReplyImages, @NonNull TextView tvCommentReplyContent, @NonNull TextView tvReplyAction, @NonNull TextView tvReplyAuthorTag, @NonNull TextView tvReplyDelete, @NonNull TextView tvReplyTarget, @NonNull TextView tvReplyTime, @NonNull TextView tvReplyUsername) {
        this.rootView = rootView;
        this.ivReplyUserHeader = ivReplyUserHeader;
        this.ivReplyVipBadge = ivReplyVipBadge;
        this.llReplyGifs = llReplyGifs;
        this.llReplyImages = llReplyImages;
        this.tvCommentReplyContent = tvCommentReplyContent;
        this.tvReplyAction = tvReplyAction;
        this.tvReplyAuthorTag = tvReplyAuthorTag;
        this.tvReplyDelete = tvReplyDelete;
        this.tvReplyTarget = tvReplyTarget;
        this.tvReplyTime = tvReplyTime;
        this.tvReplyUsername = tvReplyUsername;
    }

    @NonNull
    public static ItemCommentReplyBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when a lookup returns null it still holds the
        // id that failed. For example, if tv_reply_target is absent the chain stops there, the
        // exception names that id, and the two ids after it are never checked.
        int id = R.id.iv_reply_user_header;
        // The casts are not checked against the layout: a view with this id but of another type
        // raises ClassCastException rather than the missing-view error.
        CircleImageView circleImageView = (CircleImageView) rootView.findViewById(id);
        if (circleImageView != null) {
            id = R.id.iv_reply_vip_badge;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView != null) {
                id = R.id.ll_reply_gifs;
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
                if (linearLayout != null) {
                    id = R.id.ll_reply_images;
                    LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(id);
                    if (linearLayout2 != null) {
                        id = R.id.tv_comment_reply_content;
                        TextView textView = (TextView) rootView.findViewById(id);
                        if (textView != null) {
                            id = R.id.tv_reply_action;
                            TextView textView2 = (TextView) rootView.findViewById(id);
                            if (textView2 != null) {
                                id = R.id.tv_reply_author_tag;
                                TextView textView3 = (TextView) rootView.findViewById(id);
                                if (textView3 != null) {
                                    id = R.id.tv_reply_delete;
                                    TextView textView4 = (TextView) rootView.findViewById(id);
                                    if (textView4 != null) {
                                        id = R.id.tv_reply_target;
                                        TextView textView5 = (TextView) rootView.findViewById(id);
                                        if (textView5 != null) {
                                            id = R.id.tv_reply_time;
                                            TextView textView6 = (TextView) rootView.findViewById(id);
                                            if (textView6 != null) {
                                                id = R.id.tv_reply_username;
                                                TextView textView7 = (TextView) rootView.findViewById(id);
                                                if (textView7 != null) {
                                                    // Reached only when all eleven lookups succeed; the
                                                    // root itself must be a LinearLayout or this cast
                                                    // throws.
                                                    return new ItemCommentReplyBinding((LinearLayout) rootView, circleImageView, imageView, linearLayout, linearLayout2, textView, textView2, textView3, textView4, textView5, textView6, textView7);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the id left by the last lookup into its resource name, so the message names the
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemCommentReplyBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater does not build layout params from the root's layout_
        // attributes; whichever container later adds the view supplies them.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ItemCommentReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the view itself, so the parent still
        // supplies layout params; a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.item_comment_reply, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
