/*
 * Wraps the view tree of one layout, R.layout.frag_aivideo_changeface, in an object whose final
 * fields point straight at its child views, so callers avoid repeated id lookups. Both inflate
 * overloads build the tree and pass it to bind. bind looks up every child by id in a fixed order
 * and stops at the first one that is absent. Only a tree with all 17 children present yields an
 * instance. Otherwise the caller gets an exception that names the missing id.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

/**
 * Every public field is set once in the constructor and is non-null, because the only caller,
 * bind, checks each lookup before constructing.
 */
public final class FragAivideoChangefaceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnSubmitAichangefaceVideo;

    @NonNull
    public final ConstraintLayout clAdd;

    @NonNull
    public final ConstraintLayout clDescription;

    @NonNull
    public final ConstraintLayout clMedia;

    @NonNull
    public final AppCompatEditText edPostopicPrice;

    @NonNull
    public final AppCompatEditText etAivideochangefaceInfo;

    @NonNull
    public final FrameLayout fragVideos;

    @NonNull
    public final LinearLayout llVideoTop;

    @NonNull
    public final RadioButton rbAivideochangeOpen;

    @NonNull
    public final RadioButton rbAivideochangePersonal;

    @NonNull
    public final RadioGroup rgAivideochangefaceOpenPrivate;

    @NonNull
    public final RecyclerView rvImageBase;

    @NonNull
    public final RecyclerView rvVideoBases;

    @NonNull
    public final TextView tvAichangefaceBase;

    @NonNull
    public final TextView tvAivideoChangefaceBottomtips;

    @NonNull
    public final TextView tvAivideoChangefaceMinnum;

    @NonNull
    public final TextView tvMediaTitle;

    /**
     * Private, so instances come only from bind or inflate, which keeps the all-non-null rule for
     * the fields.
     */
    private FragAivideoChangefaceBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSubmitAichangefaceVideo,
            @NonNull ConstraintLayout clAdd, @NonNull ConstraintLayout clDescription,
            @NonNull ConstraintLayout clMedia, @NonNull AppCompatEditText edPostopicPrice,
            @NonNull AppCompatEditText etAivideochangefaceInfo, @NonNull FrameLayout fragVideos,
            @NonNull LinearLayout llVideoTop, @NonNull RadioButton rbAivideochangeOpen,
            @NonNull RadioButton rbAivideochangePersonal, @NonNull RadioGroup rgAivideochangefaceOpenPrivate,
            @NonNull RecyclerView rvImageBase, @NonNull RecyclerView rvVideoBases,
            @NonNull TextView tvAichangefaceBase, @NonNull TextView tvAivideoChangefaceBottomtips,
            @NonNull TextView tvAivideoChangefaceMinnum, @NonNull TextView tvMediaTitle) {
        this.rootView = rootView;
        this.btnSubmitAichangefaceVideo = btnSubmitAichangefaceVideo;
        this.clAdd = clAdd;
        this.clDescription = clDescription;
        this.clMedia = clMedia;
        this.edPostopicPrice = edPostopicPrice;
        this.etAivideochangefaceInfo = etAivideochangefaceInfo;
        this.fragVideos = fragVideos;
        this.llVideoTop = llVideoTop;
        this.rbAivideochangeOpen = rbAivideochangeOpen;
        this.rbAivideochangePersonal = rbAivideochangePersonal;
        this.rgAivideochangefaceOpenPrivate = rgAivideochangefaceOpenPrivate;
        this.rvImageBase = rvImageBase;
        this.rvVideoBases = rvVideoBases;
        this.tvAichangefaceBase = tvAichangefaceBase;
        this.tvAivideoChangefaceBottomtips = tvAivideoChangefaceBottomtips;
        this.tvAivideoChangefaceMinnum = tvAivideoChangefaceMinnum;
        this.tvMediaTitle = tvMediaTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // The return type is narrowed from View to FrameLayout, so callers can use FrameLayout
        // methods on the root without a cast.
        return rootView;
    }

    @NonNull
    public static FragAivideoChangefaceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent. LayoutInflater then has no parent to build layout params from,
        // so the root's layout_ attributes have no effect until the caller adds the view to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragAivideoChangefaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so LayoutInflater can build layout params from it; attaching
        // is always left false here and done by hand below.
        View root = inflater.inflate(R.layout.frag_aivideo_changeface, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        // Binding runs after any attach, so if a child view is missing, the root has already been
        // added to the parent when the exception is thrown.
        return bind(root);
    }

    @NonNull
    public static FragAivideoChangefaceBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, so a missing one can be reported by name.
        int id;
        // A successful pass returns from inside this labeled block. Any null lookup breaks out of
        // it, skips the remaining lookups and falls through to the throw below, with id still
        // holding the failed lookup's id.
        missingId: {
            id = R.id.btn_submit_aichangeface_video;
            // findViewById searches rootView and all its descendants and returns the first match.
            // The assignment casts the result to TextView, so a view of another type under this id
            // throws ClassCastException.
            TextView btnSubmitAichangefaceVideo = rootView.findViewById(id);
            if (btnSubmitAichangefaceVideo == null) {
                break missingId;
            }

            id = R.id.cl_add;
            ConstraintLayout clAdd = rootView.findViewById(id);
            if (clAdd == null) {
                break missingId;
            }

            id = R.id.cl_description;
            ConstraintLayout clDescription = rootView.findViewById(id);
            if (clDescription == null) {
                break missingId;
            }

            id = R.id.cl_media;
            ConstraintLayout clMedia = rootView.findViewById(id);
            if (clMedia == null) {
                break missingId;
            }

            id = R.id.ed_postopic_price;
            AppCompatEditText edPostopicPrice = rootView.findViewById(id);
            if (edPostopicPrice == null) {
                break missingId;
            }

            id = R.id.et_aivideochangeface_info;
            AppCompatEditText etAivideochangefaceInfo = rootView.findViewById(id);
            if (etAivideochangefaceInfo == null) {
                break missingId;
            }

            id = R.id.frag_videos;
            FrameLayout fragVideos = rootView.findViewById(id);
            if (fragVideos == null) {
                break missingId;
            }

            id = R.id.ll_video_top;
            LinearLayout llVideoTop = rootView.findViewById(id);
            if (llVideoTop == null) {
                break missingId;
            }

            id = R.id.rb_aivideochange_open;
            RadioButton rbAivideochangeOpen = rootView.findViewById(id);
            if (rbAivideochangeOpen == null) {
                break missingId;
            }

            id = R.id.rb_aivideochange_personal;
            RadioButton rbAivideochangePersonal = rootView.findViewById(id);
            if (rbAivideochangePersonal == null) {
                break missingId;
            }

            id = R.id.rg_aivideochangeface_open_private;
            RadioGroup rgAivideochangefaceOpenPrivate = rootView.findViewById(id);
            if (rgAivideochangefaceOpenPrivate == null) {
                break missingId;
            }

            id = R.id.rv_image_base;
            RecyclerView rvImageBase = rootView.findViewById(id);
            if (rvImageBase == null) {
                break missingId;
            }

            id = R.id.rv_video_bases;
            RecyclerView rvVideoBases = rootView.findViewById(id);
            if (rvVideoBases == null) {
                break missingId;
            }

            id = R.id.tv_aichangeface_base;
            TextView tvAichangefaceBase = rootView.findViewById(id);
            if (tvAichangefaceBase == null) {
                break missingId;
            }

            id = R.id.tv_aivideo_changeface_bottomtips;
            TextView tvAivideoChangefaceBottomtips = rootView.findViewById(id);
            if (tvAivideoChangefaceBottomtips == null) {
                break missingId;
            }

            id = R.id.tv_aivideo_changeface_minnum;
            TextView tvAivideoChangefaceMinnum = rootView.findViewById(id);
            if (tvAivideoChangefaceMinnum == null) {
                break missingId;
            }

            id = R.id.tv_media_title;
            TextView tvMediaTitle = rootView.findViewById(id);
            if (tvMediaTitle == null) {
                break missingId;
            }

            // Reached only when all 17 lookups returned non-null. The root is cast here, after the
            // lookups, so a missing child is reported before a wrong root type would be.
            return new FragAivideoChangefaceBinding((FrameLayout) rootView, btnSubmitAichangefaceVideo,
                    clAdd, clDescription, clMedia, edPostopicPrice, etAivideochangefaceInfo,
                    fragVideos, llVideoTop, rbAivideochangeOpen, rbAivideochangePersonal,
                    rgAivideochangefaceOpenPrivate, rvImageBase, rvVideoBases, tvAichangefaceBase,
                    tvAivideoChangefaceBottomtips, tvAivideoChangefaceMinnum, tvMediaTitle);
        }
        // getResourceName turns the numeric id into its full resource name, so the message can
        // name the view. For example, if cl_add is absent, id still equals R.id.cl_add and that
        // view's name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is named, because the later lookups were skipped. Fixing
        // that one view may reveal the next.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
