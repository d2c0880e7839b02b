/*
 * Binds the view_comment_composer layout, giving typed references to its text input row, send and
 * media-toggle buttons, emoji panel, media action panels and the lists for all emoji, recent
 * emoji, GIFs and selected images. bind looks up sixteen child views by ID and throws as soon as
 * one is missing. The inflate overloads inflate the layout and hand its root to bind, which also
 * casts that root to LinearLayout. All fields are final, so a binding holds the views found at
 * bind time and never re-queries the tree.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ViewCommentComposerBinding implements ViewBinding {

    @NonNull
    public final LinearLayout actionCamera;

    @NonNull
    public final LinearLayout actionGallery;

    @NonNull
    public final ImageButton btnSendComment;

    @NonNull
    public final ImageButton btnToggleMedia;

    @NonNull
    public final AppCompatEditText edCommentContent;

    @NonNull
    public final LinearLayout layoutCommentInputRow;

    @NonNull
    public final LinearLayout panelEmoji;

    @NonNull
    public final LinearLayout panelMediaActions;

    @NonNull
    public final LinearLayout panelSelectedMedia;

    @NonNull
    public final RecyclerView rvAllEmoji;

    @NonNull
    public final RecyclerView rvCommentGifs;

    @NonNull
    public final RecyclerView rvCommentImages;

    @NonNull
    public final RecyclerView rvRecentEmoji;

    @NonNull
    public final TextView tvImageLimit;

    @NonNull
    public final TextView tvRecentTitle;

    @NonNull
    public final TextView tvToggleEmoji;

    /**
     * Kept private and exposed only through getRoot(). It is the view given to bind, not one of
     * the sixteen children.
     */
    @NonNull
    private final LinearLayout rootView;

    private ViewCommentComposerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionCamera, @NonNull LinearLayout actionGallery, @NonNull ImageButton btnSendComment, @NonNull ImageButton btnToggleMedia, @NonNull AppCompatEditText edCommentContent, @NonNull LinearLayout layoutCommentInputRow, @NonNull LinearLayout panelEmoji, @NonNull LinearLayout panelMediaActions, @NonNull LinearLayout panelSelectedMedia, @NonNull RecyclerView rvAllEmoji, @NonNull RecyclerView rvCommentGifs, @NonNull RecyclerView rvCommentImages, @NonNull RecyclerView rvRecentEmoji, @NonNull TextView tvImageLimit, @NonNull TextView tvRecentTitle, @NonNull TextView tvToggleEmoji) {
        this.rootView = rootView;
        this.actionCamera = actionCamera;
        this.actionGallery = actionGallery;
        this.btnSendComment = btnSendComment;
        this.btnToggleMedia = btnToggleMedia;
        this.edCommentContent = edCommentContent;
        this.layoutCommentInputRow = layoutCommentInputRow;
        this.panelEmoji = panelEmoji;
        this.panelMediaActions = panelMediaActions;
        this.panelSelectedMedia = panelSelectedMedia;
        this.rvAllEmoji = rvAllEmoji;
        this.rvCommentGifs = rvCommentGifs;
        this.rvCommentImages = rvCommentImages;
        this.rvRecentEmoji = rvRecentEmoji;
        this.tvImageLimit = tvImageLimit;
        this.tvRecentTitle = tvRecentTitle;
        this.tvToggleEmoji = tvToggleEmoji;
    }

    @NonNull
    public static ViewCommentComposerBinding bind(@NonNull View view) {
        // missingId is set to the ID about to be looked up before each findViewById. When a lookup
        // returns null, the nesting falls through to the throw with that ID still in place. For
        // example, if action_camera and action_gallery are found but btn_send_comment is absent,
        // missingId holds R.id.btn_send_comment and the message names it.
        int missingId = R.id.action_camera;
        // findViewById searches the given view and all its descendants. Each cast assumes the
        // layout declares that widget type, so a type mismatch fails with ClassCastException
        // instead of the missing-view exception.
        LinearLayout actionCamera = (LinearLayout) view.findViewById(R.id.action_camera);
        if (actionCamera != null) {
            missingId = R.id.action_gallery;
            LinearLayout actionGallery = (LinearLayout) view.findViewById(R.id.action_gallery);
            if (actionGallery != null) {
                missingId = R.id.btn_send_comment;
                ImageButton btnSendComment = (ImageButton) view.findViewById(R.id.btn_send_comment);
                if (btnSendComment != null) {
                    missingId = R.id.btn_toggle_media;
                    ImageButton btnToggleMedia = (ImageButton) view.findViewById(R.id.btn_toggle_media);
                    if (btnToggleMedia != null) {
                        missingId = R.id.ed_comment_content;
                        // The cast requires this ID to be an AppCompatEditText in the layout. A
                        // plain EditText with the same ID would fail here.
                        AppCompatEditText edCommentContent = (AppCompatEditText) view.findViewById(R.id.ed_comment_content);
                        if (edCommentContent != null) {
                            missingId = R.id.layout_comment_input_row;
                            LinearLayout layoutCommentInputRow = (LinearLayout) view.findViewById(R.id.layout_comment_input_row);
                            if (layoutCommentInputRow != null) {
                                missingId = R.id.panel_emoji;
                                LinearLayout panelEmoji = (LinearLayout) view.findViewById(R.id.panel_emoji);
                                if (panelEmoji != null) {
                                    missingId = R.id.panel_media_actions;
                                    LinearLayout panelMediaActions = (LinearLayout) view.findViewById(R.id.panel_media_actions);
                                    if (panelMediaActions != null) {
                                        missingId = R.id.panel_selected_media;
                                        LinearLayout panelSelectedMedia = (LinearLayout) view.findViewById(R.id.panel_selected_media);
                                        if (panelSelectedMedia != null) {
                                            missingId = R.id.rv_all_emoji;
                                            // The four RecyclerView lookups only check that the
                                            // lists exist. Adapters and layout managers are not
                                            // set by the binding.
                                            RecyclerView rvAllEmoji = (RecyclerView) view.findViewById(R.id.rv_all_emoji);
                                            if (rvAllEmoji != null) {
                                                missingId = R.id.rv_comment_gifs;
                                                RecyclerView rvCommentGifs = (RecyclerView) view.findViewById(R.id.rv_comment_gifs);
                                                if (rvCommentGifs != null) {
                                                    missingId = R.id.rv_comment_images;
                                                    RecyclerView rvCommentImages = (RecyclerView) view.findViewById(R.id.rv_comment_images);
                                                    if (rvCommentImages != null) {
                                                        missingId = R.id.rv_recent_emoji;
                                                        RecyclerView rvRecentEmoji = (RecyclerView) view.findViewById(R.id.rv_recent_emoji);
                                                        if (rvRecentEmoji != null) {
                                                            missingId = R.id.tv_image_limit;
                                                            TextView tvImageLimit = (TextView) view.findViewById(R.id.tv_image_limit);
                                                            if (tvImageLimit != null) {
                                                                missingId = R.id.tv_recent_title;
                                                                TextView tvRecentTitle = (TextView) view.findViewById(R.id.tv_recent_title);
                                                                if (tvRecentTitle != null) {
                                                                    missingId = R.id.tv_toggle_emoji;
                                                                    TextView tvToggleEmoji = (TextView) view.findViewById(R.id.tv_toggle_emoji);
                                                                    if (tvToggleEmoji != null) {
                                                                        // The root is cast to LinearLayout only after all
                                                                        // sixteen children were found. A root of another
                                                                        // type therefore passes every lookup and then fails
                                                                        // here.
                                                                        return new ViewCommentComposerBinding((LinearLayout) view, actionCamera, actionGallery, btnSendComment, btnToggleMedia, edCommentContent, layoutCommentInputRow, panelEmoji, panelMediaActions, panelSelectedMedia, rvAllEmoji, rvCommentGifs, rvCommentImages, rvRecentEmoji, tvImageLimit, tvRecentTitle, tvToggleEmoji);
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
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the int ID into its
        // package:type/name form, so the message names the layout entry rather than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ViewCommentComposerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Convenience overload with no parent and no attaching. It has the same effect as calling
        // the three-argument form with null and false.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewCommentComposerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflation always passes false so that the layout's own root is returned for bind. If it
        // were attached here, inflate would return viewGroup and the cast to LinearLayout in bind
        // would apply to the parent.
        View inflate = layoutInflater.inflate(R.layout.view_comment_composer, viewGroup, false);
        if (attachToParent) {
            // A true attachToParent with a null viewGroup throws NullPointerException here. The
            // @Nullable annotation only holds when attachToParent is false.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout given to bind. Callers use it to place the whole composer into
        // a container.
        return this.rootView;
    }
}
