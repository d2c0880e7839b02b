/*
 * A comment input bar that collects text, at most one image and up to three emoji items, then
 * passes them to a send callback as strings. Three panels (emoji grid, media actions, selected
 * media) are switched by showPanel, which shows at most one of them and swaps the emoji toggle
 * icon; the keyboard is hidden when a panel opens and shown again when the input is touched.
 * Picked images flow from PictureSelector through mediaResultCallback into selectedImages and
 * start uploading at once, and submit will not send until each one has a remote path. The adapters
 * read selectedImages and selectedGifs directly, so every change to those lists is followed by
 * notifyDataSetChanged. The host registers setOnSendListener, can call setSubmitting while a send
 * is in flight, and calls clearAfterSend afterwards.
 */
package com.solrifen.media.movecartoons.view.comment

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Context.MODE_PRIVATE
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.upload.ImageUploader
import app.albedor.PictureImageEngine
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.MyApp
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import common.keyboard.KeyboardUtils
import shared.media.core.base.util.ToastUtils

class CommentComposerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val PREFS_NAME = "comment_composer"
        private const val KEY_RECENT_EMOJIS = "recent_emojis"
        private const val MAX_GIFS = 3
        private const val MAX_IMAGES = 1
    }
    /**
     * Property initializers and init blocks run in source order, so the layout must be inflated
     * here, before the findViewById fields below are initialized, or those lookups would find
     * nothing.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_comment_composer, this, true)
    }

    /**
     * Server emojis use the server id as both id and token, and image holds whatever the server
     * gave as url, passed straight to the image loader.
     */
    data class EmojiItem(
        val id: String,
        val token: String,
        val image: Any,
    )

    /**
     * remotePath stays empty until an upload succeeds; state drives the progress and failure
     * overlays in ImageAdapter.
     */
    data class SelectedImage(
        val localPath: String,
        var remotePath: String = "",
        var state: UploadState = UploadState.UPLOADING,
    )

    enum class UploadState { UPLOADING, SUCCESS, FAILED }
    enum class Panel { NONE, EMOJI, MEDIA_ACTIONS, SELECTED_MEDIA }

    private var sendListener: ((String, String, String) -> Unit)? = null
    /**
     * Loaded once at construction; refreshServerEmojis replaces it when the server list changes.
     */
    private var emojis: List<EmojiItem> = loadServerEmojis()
    private val selectedImages = mutableListOf<SelectedImage>()
    private val selectedGifs = mutableListOf<EmojiItem>()
    private var activePanel = Panel.NONE

    val input: EditText = findViewById(R.id.ed_comment_content)
    private val emojiToggle: TextView = findViewById(R.id.tv_toggle_emoji)
    private val mediaToggle: ImageButton = findViewById(R.id.btn_toggle_media)
    private val sendButton: ImageButton = findViewById(R.id.btn_send_comment)
    private val emojiPanel: View = findViewById(R.id.panel_emoji)
    private val mediaActionsPanel: View = findViewById(R.id.panel_media_actions)
    private val selectedMediaPanel: View = findViewById(R.id.panel_selected_media)
    private val recentTitle: TextView = findViewById(R.id.tv_recent_title)
    private val recentList: RecyclerView = findViewById(R.id.rv_recent_emoji)
    private val allEmojiList: RecyclerView = findViewById(R.id.rv_all_emoji)
    private val imageList: RecyclerView = findViewById(R.id.rv_comment_images)
    private val gifList: RecyclerView = findViewById(R.id.rv_comment_gifs)

    private lateinit var imageAdapter: ImageAdapter
    private lateinit var gifAdapter: GifAdapter

    /**
     * Runs after every view field above is assigned; initImagePanel and initGifPanel must run
     * before any path that calls notifyDataSetChanged on the lateinit adapters.
     */
    init {
        initEmojiPanel()
        initImagePanel()
        initGifPanel()
        initEvents()
    }

    private fun initEmojiPanel() {
        allEmojiList.layoutManager = GridLayoutManager(context, 7)
        allEmojiList.adapter = EmojiAdapter(emojis) { selectGif(it) }
        recentList.layoutManager = GridLayoutManager(context, 7)
        refreshRecentEmojis()
    }

    private fun initEvents() {
        emojiToggle.setOnClickListener {
            // Tapping the toggle while the emoji panel is open switches back to the keyboard;
            // otherwise both emoji lists are reloaded before the panel is shown.
            if (activePanel == Panel.EMOJI) showKeyboard() else {
                KeyboardUtils.hide(input)
                refreshServerEmojis()
                refreshRecentEmojis()
                showPanel(Panel.EMOJI)
            }
        }
        mediaToggle.setOnClickListener {
            KeyboardUtils.hide(input)
            // Acts as a toggle: an open media panel closes, otherwise the action panel opens when
            // nothing is picked and the picked-image strip opens when something is.
            if (activePanel == Panel.MEDIA_ACTIONS || activePanel == Panel.SELECTED_MEDIA) {
                showPanel(Panel.NONE)
            } else {
                showPanel(
                    if (selectedImages.isEmpty()) {
                        Panel.MEDIA_ACTIONS
                    } else {
                        Panel.SELECTED_MEDIA
                    }
                )
            }
        }
        // On the first touch with a panel open, the panel closes and the keyboard opens; returning
        // false lets the EditText still handle the touch normally.
        input.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && activePanel != Panel.NONE) showKeyboard()
            false
        }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submit()
                true
            } else {
                false
            }
        }
        sendButton.setOnClickListener { submit() }
        findViewById<View>(R.id.action_gallery).setOnClickListener { openGallery() }
        findViewById<View>(R.id.action_camera).setOnClickListener { openCamera() }
    }

    private fun initGifPanel() {
        // Removing a GIF hides the strip once it is empty, matching selectGif, which shows it on
        // the first add.
        gifAdapter = GifAdapter(selectedGifs) { gif ->
            selectedGifs.remove(gif)
            gifAdapter.notifyDataSetChanged()
            gifList.isVisible = selectedGifs.isNotEmpty()
        }
        gifList.layoutManager = GridLayoutManager(context, 3)
        gifList.adapter = gifAdapter
    }

    private fun initImagePanel() {
        imageAdapter = ImageAdapter(
            items = selectedImages,
            onAdd = { openGallery() },
            onRemove = { image ->
                val index = selectedImages.indexOf(image)
                if (index >= 0) {
                    selectedImages.removeAt(index)
                    imageAdapter.notifyDataSetChanged()
                    showPanel(
                        if (selectedImages.isEmpty()) {
                            Panel.MEDIA_ACTIONS
                        } else {
                            Panel.SELECTED_MEDIA
                        }
                    )
                }
            },
            onRetry = { uploadImage(it) }
        )
        imageList.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        imageList.adapter = imageAdapter
    }

    /**
     * A null server list gives an empty emoji list, so the grid is simply empty.
     */
    private fun loadServerEmojis(): List<EmojiItem> {
        return (MyApp.systemInfoA.comment_emojis.orEmpty()).map {
            EmojiItem(it.id, it.id, it.url)
        }
    }

    /**
     * Prefers the compressed file, then the real path, then the raw path, skipping null or blank
     * ones; returns null when none is usable, and mapNotNull drops that item.
     */
    private fun mediaPath(media: LocalMedia): String? {
        return sequenceOf(media.compressPath, media.realPath, media.path)
            .firstOrNull { !it.isNullOrBlank() }?.takeIf { it.isNotBlank() }
    }

    private fun mediaResultCallback() = object : OnResultCallbackListener<LocalMedia> {
        // Accepts at most MAX_IMAGES minus what is already picked: with one slot free and three
        // results, only the first is taken. A path already in the list is skipped, and each new
        // image starts uploading immediately.
        override fun onResult(result: MutableList<LocalMedia>?) {
            (result ?: mutableListOf())
                .mapNotNull(::mediaPath)
                .take(MAX_IMAGES - selectedImages.size)
                .forEach { path ->
                    if (selectedImages.none { it.localPath == path }) {
                        val image = SelectedImage(path)
                        selectedImages += image
                        imageAdapter.notifyDataSetChanged()
                        uploadImage(image)
                    }
                }
            if (selectedImages.isNotEmpty()) {
                showPanel(Panel.SELECTED_MEDIA)
            }
        }
        override fun onCancel() = Unit
    }

    /**
     * Walks the ContextWrapper chain until an Activity is found; returns null if there is none, in
     * which case the camera and gallery actions do nothing.
     */
    private fun findActivity(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let(::findActivity)

    private fun openCamera() {
        findActivity(context)?.let { activity ->
            if (selectedImages.size >= MAX_IMAGES) {
                return
            }
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(PictureImageEngine.create())
                .isCompress(true)
                .forResult(mediaResultCallback())
        }
    }

    private fun openGallery() {
        findActivity(context)?.let { activity ->
            val remaining = MAX_IMAGES - selectedImages.size
            if (remaining <= 0) {
                return
            }
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureImageEngine.create())
                .selectionMode(1)
                .maxSelectNum(MAX_IMAGES)
                .isCompress(true)
                .forResult(mediaResultCallback())
        }
    }

    /**
     * Recent ids are stored newest first as one comma-separated string; ids no longer in the
     * server list are dropped, and the title and grid are hidden when nothing remains.
     */
    private fun refreshRecentEmojis() {
        val ids = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .getString(KEY_RECENT_EMOJIS, "").orEmpty()
            .split(',').filter { it.isNotBlank() }
            .mapNotNull { id -> emojis.find { it.id == id } }
            .distinctBy { it.id }
        recentTitle.isVisible = ids.isNotEmpty()
        recentList.isVisible = ids.isNotEmpty()
        recentList.adapter = EmojiAdapter(ids) { selectGif(it) }
    }
    private fun refreshServerEmojis() {
        val latest = loadServerEmojis()
        // Relies on list and data-class equality, so the grid adapter is rebuilt only when some
        // id, token or url has changed.
        if (latest != emojis) {
            emojis = latest
            allEmojiList.adapter = EmojiAdapter(latest) { selectGif(it) }
        }
    }
    private fun selectGif(item: EmojiItem) {
        // Limit and duplicate checks come first, so a rejected pick is not recorded as recent.
        if (selectedGifs.size >= MAX_GIFS) {
            ToastUtils.showToast("总共只能发送3个表情哦")
            return
        }
        if (selectedGifs.any { it.id == item.id }) {
            ToastUtils.showToast("该表情已选中")
            return
        }
        selectedGifs += item
        gifAdapter.notifyDataSetChanged()
        gifList.isVisible = true
        // Moves the id to the front of the recent list and keeps seven: stored "b,a" plus a pick
        // of "a" filters to [b], inserts "a" first, and saves "a,b".
        val prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val ids = prefs.getString(KEY_RECENT_EMOJIS, "").orEmpty()
            .split(',').filter { it.isNotBlank() && it != item.id }.toMutableList()
        ids.add(0, item.id)
        prefs.edit().putString(KEY_RECENT_EMOJIS, ids.take(7).joinToString(",")).apply()
        refreshRecentEmojis()
    }
    private fun showKeyboard() {
        // Closing the panel first keeps the panel and keyboard from being shown together.
        showPanel(Panel.NONE)
        input.requestFocus()
        KeyboardUtils.show(input)
    }
    private fun showPanel(panel: Panel) {
        activePanel = panel
        emojiPanel.isVisible = panel == Panel.EMOJI
        mediaActionsPanel.isVisible = panel == Panel.MEDIA_ACTIONS
        selectedMediaPanel.isVisible = panel == Panel.SELECTED_MEDIA
        // With the emoji panel open the toggle shows the keyboard icon, since tapping it then
        // returns to typing.
        if (panel == Panel.EMOJI) {
            emojiToggle.text = ""
            emojiToggle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_comment_keyboard, 0, 0, 0
            )
        } else {
            emojiToggle.text = ""
            emojiToggle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_comment_emoji, 0, 0, 0
            )
        }
    }

    /**
     * Only validates and formats; it neither disables the button nor clears anything, which is
     * left to setSubmitting and clearAfterSend.
     */
    private fun submit() {
        val content = input.text?.toString()?.trim().orEmpty()
        // Text, an image or a GIF alone is enough to send; trimmed whitespace counts as empty.
        if (content.isBlank() && selectedImages.isEmpty() && selectedGifs.isEmpty()) {
            ToastUtils.showToast("请输入评论内容")
            return
        }
        // Images still uploading or failed block sending, so every image passed on has a remote
        // path.
        if (selectedImages.any { it.state == UploadState.UPLOADING }) {
            ToastUtils.showToast("图片正在上传，请稍候")
            return
        }
        if (selectedImages.any { it.state == UploadState.FAILED }) {
            ToastUtils.showToast("有图片上传失败，请重新上传")
            return
        }
        // Empty lists become empty strings. Otherwise values go inside one pair of quotes: remote
        // path p gives ["p"], and ids a and b give ["a,b"].
        val images = if (selectedImages.isEmpty()) {
            ""
        } else {
            selectedImages.joinToString(prefix = "[\"", postfix = "\"]", separator = ",") {
                it.remotePath
            }
        }
        val gifs = if (selectedGifs.isEmpty()) {
            ""
        } else {
            selectedGifs.joinToString(prefix = "[\"", postfix = "\"]", separator = ",") { it.id }
        }
        sendListener?.invoke(content, images, gifs)
    }
    /**
     * Splits the configured upload string: path keeps everything up to and including the last
     * slash and key is everything after "key=", so "a/b/c?key=xyz" gives path "a/b/" and key
     * "xyz". A blank string or one missing either marker marks the image failed at once.
     */
    private fun uploadImage(item: SelectedImage) {
        val config = MyApp.systemInfoA.upload_image_url.orEmpty()
        val keyStart = config.indexOf("key=")
        val directoryEnd = config.lastIndexOf('/')
        if (config.isBlank() || keyStart < 0 || directoryEnd < 0) {
            item.state = UploadState.FAILED
            imageAdapter.notifyDataSetChanged()
            return
        }
        // Reset to UPLOADING so a retry from the failed overlay shows progress again.
        item.state = UploadState.UPLOADING
        imageAdapter.notifyDataSetChanged()
        val uploader = ImageUploader(
            path = config.substring(0, directoryEnd + 1),
            key = config.substring(keyStart + 4),
            userId = MyApp.userInfoBean.user_id,
            onError = {
                item.state = UploadState.FAILED
                imageAdapter.notifyDataSetChanged()
            },
            type = "1"
        )
        uploader.doUpload(filePath = item.localPath) { result ->
            item.remotePath = result.fileName.orEmpty().ifBlank { result.file.orEmpty() }
            item.state = if (item.remotePath.isBlank()) UploadState.FAILED else UploadState.SUCCESS
            imageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Resets all composer state for the next comment, including re-enabling the send button;
     * recent emojis in preferences are kept.
     */
    fun clearAfterSend() {
        setSubmitting(false)
        input.text?.clear()
        selectedImages.clear()
        imageAdapter.notifyDataSetChanged()
        selectedGifs.clear()
        gifAdapter.notifyDataSetChanged()
        gifList.isVisible = false
        showPanel(Panel.NONE)
    }
    fun closePanel() = showPanel(Panel.NONE)
    fun setInputRowStartInset(insetPx: Int) {
        val row = findViewById<View>(R.id.layout_comment_input_row)
        // Assumes the row's parent gives it MarginLayoutParams, otherwise the cast throws;
        // assigning the params back makes the row lay out again with the new margin.
        val layoutParams = row.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = insetPx
        row.layoutParams = layoutParams
    }
    fun setOnSendListener(listener: (content: String, images: String, gifs: String) -> Unit) {
        sendListener = listener
    }
    /**
     * While submitting the button is disabled and drawn at half opacity.
     */
    fun setSubmitting(submitting: Boolean) {
        sendButton.isEnabled = !submitting
        sendButton.alpha = if (submitting) 0.5f else 1f
    }

    /**
     * Shared by the full grid and the recent grid; both pass selectGif as the click action.
     */
    class EmojiAdapter(
        private val items: List<EmojiItem>,
        private val onClick: (EmojiItem) -> Unit,
    ) : RecyclerView.Adapter<EmojiAdapter.Holder>() {
        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val image = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_emoji, parent, false) as ImageView
            return Holder(image)
        }
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            ToastUtils.with(holder.image.context).load(item.image).into(holder.image)
            holder.image.setOnClickListener { onClick(item) }
        }
    }

    /**
     * Reuses the selected-image item layout; GIFs are never uploaded, so bind always hides the
     * progress and failure overlays and always shows the remove button.
     */
    class GifAdapter(
        private val items: List<EmojiItem>,
        private val onRemove: (EmojiItem) -> Unit
    ) : RecyclerView.Adapter<GifAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val image: ImageView = view.findViewById(R.id.iv_comment_image)
            private val remove: View = view.findViewById(R.id.iv_remove_image)
            private val progress: View = view.findViewById(R.id.progress_upload)
            private val failed: View = view.findViewById(R.id.layout_upload_failed)

            fun bind(item: EmojiItem, onRemove: (EmojiItem) -> Unit) {
                // 统一使用FIT_XY，确保所有图片都填充满整个方框（与图片一致）
                image.scaleType = ImageView.ScaleType.FIT_XY
                ToastUtils.with(image.context).load(item.image).into(image)
                remove.isVisible = true
                progress.isVisible = false
                failed.isVisible = false
                remove.setOnClickListener { onRemove(item) }
                // Clears any click listener left on a recycled view.
                itemView.setOnClickListener(null)
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_selected_image, parent, false)
            return Holder(view)
        }
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(items[position], onRemove)
        }
    }

    /**
     * Shows the picked images and, while under MAX_IMAGES, one trailing add tile that opens the
     * gallery.
     */
    class ImageAdapter(
        private val items: List<SelectedImage>,
        private val onAdd: () -> Unit,
        private val onRemove: (SelectedImage) -> Unit,
        private val onRetry: (SelectedImage) -> Unit,
    ) : RecyclerView.Adapter<ImageAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val image: ImageView = view.findViewById(R.id.iv_comment_image)
            private val remove: View = view.findViewById(R.id.iv_remove_image)
            private val progress: View = view.findViewById(R.id.progress_upload)
            private val failed: View = view.findViewById(R.id.layout_upload_failed)
            private val retry: View = view.findViewById(R.id.tv_retry_upload)

            fun bind(
                item: SelectedImage,
                onRemove: (SelectedImage) -> Unit,
                onRetry: (SelectedImage) -> Unit
            ) {
                // 统一使用FIT_XY，确保所有图片都填充满整个方框
                image.scaleType = ImageView.ScaleType.FIT_XY
                ToastUtils.with(image.context).load(item.localPath).into(image)
                remove.isVisible = true
                progress.isVisible = item.state == UploadState.UPLOADING
                failed.isVisible = item.state == UploadState.FAILED
                remove.setOnClickListener { onRemove(item) }
                retry.setOnClickListener { onRetry(item) }
                // Needed because a holder recycled from the add tile would otherwise keep its
                // gallery click listener.
                itemView.setOnClickListener(null)
            }

            fun bindAdd(onAdd: () -> Unit) {
                image.setImageResource(R.drawable.icon_comment_addpic)
                // 统一使用FIT_XY，确保所有图片都填充满整个方框
                image.scaleType = ImageView.ScaleType.FIT_XY
                remove.isVisible = false
                progress.isVisible = false
                failed.isVisible = false
                itemView.setOnClickListener { onAdd() }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_selected_image, parent, false)
            view.layoutParams = RecyclerView.LayoutParams(
                view.resources.getDimensionPixelSize(R.dimen.comment_selected_image_size),
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            return Holder(view)
        }
        /**
         * Adds one slot for the add tile only while under the limit: with MAX_IMAGES at 1, an
         * empty list gives 1 (the add tile) and one image gives 1 (no add tile).
         */
        override fun getItemCount() = items.size + if (items.size >= MAX_IMAGES) 0 else 1
        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Any position past the image list is the add tile.
            if (position >= items.size) {
                holder.bindAdd(onAdd)
            } else {
                holder.bind(items[position], onRemove, onRetry)
            }
        }
    }
}
