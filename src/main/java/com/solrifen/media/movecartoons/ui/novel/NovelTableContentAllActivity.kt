/*
 * Shows every chapter of one novel, read from the launching intent, in a single-column list. Each
 * row shows a cover, a name and exactly one badge: a watch button when can_view is "y", a VIP
 * badge when type is "vip", otherwise the coin price. A tap on a viewable chapter opens the audio
 * player when ico is "audio", else the text reader. A locked VIP chapter shows a buy dialog unless
 * the user is VIP, and any other locked chapter first compares balance with price. The title's
 * right icon reverses the list and flips sortUp.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapter
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.dialog.BuyDialog
import com.qunidayede.supportlibrary.utils.GridItemDecoration

//小说全目录
class NovelTableContentAllActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context, novelDetailInfoBean: NovelDetailInfoBean) {
            context.startActivity(Intent(context, NovelTableContentAllActivity::class.java).apply {
                putExtra("novelDetailInfoBean", novelDetailInfoBean)
            })
        }
    }

    /**
     * Read on first use. The cast throws if the extra is missing, so open this screen through
     * start().
     */
    private val mNovelDetailInfoBean by lazy { intent.getSerializableExtra("novelDetailInfoBean") as NovelDetailInfoBean }

    /**
     * "0" means the order received, "1" the reversed order. Only clickRightIcon changes it, and
     * the icon follows it.
     */
    var sortUp = "0"

    private val tableContentAdapter by lazy {
        object : BaseQuickAdapter<NovelChapter, BaseViewHolder>(R.layout.item_comicsdetail_tabcontent) {
            override fun convert(helper: BaseViewHolder, item: NovelChapter) {
                //设置章节图片
                ToastUtils.imageLoader(this@NovelTableContentAllActivity)
                    .load(item.img.orEmpty())
                    .centerCrop()
                    .into(helper.getView<ImageView>(R.id.iv_chapter_cover))

                helper.setText(R.id.tv_chapter_name, item.name)
                // can_view is checked before type, so a viewable VIP chapter still shows the watch
                // button, not the VIP badge.
                if (item.can_view.equals("y")) {
                    helper.setGone(R.id.tv_tablecontent_watch, false).setText(
                        R.id.tv_tablecontent_watch,
                        item.button_text
                    )
                        .setGone(R.id.tv_tablecontent_vip, true)
                        .setGone(R.id.tv_tablecontent_coin, true)
                } else if (item.type.equals("vip")) {
                    helper.setGone(R.id.tv_tablecontent_watch, true)
                        .setGone(R.id.tv_tablecontent_vip, false)
                        .setGone(R.id.tv_tablecontent_coin, true)
                } else {
                    // Fallback for locked non-VIP chapters: only the coin badge shows, with the
                    // chapter's money text.
                    helper.setGone(R.id.tv_tablecontent_watch, true)
                        .setGone(R.id.tv_tablecontent_vip, true)
                        .setGone(R.id.tv_tablecontent_coin, false).setText(R.id.tv_tablecontent_coin, item.money)
                }
            }
        }.apply {
            // Routing here repeats the badge rules in convert, so the badge a row shows matches
            // what a tap does.
            setOnItemClickListener { adapter, _, position ->
                val mChapter = adapter.getItem(position) as NovelChapter
                if (mChapter.can_view.equals("y")) {
                    if (mNovelDetailInfoBean.ico.equals("audio")) {
                        AudioPlayerActivity.start(
                            this@NovelTableContentAllActivity,
                            mChapter.id,
                            mNovelDetailInfoBean
                        )
                    } else {
                        NovelChapterViewActivity.start(
                            this@NovelTableContentAllActivity,
                            mChapter.id,
                            mNovelDetailInfoBean
                        )
                    }
                } else {
                    if (mChapter.type.equals("vip")) {
                        // userInfoBean must be set here, or the !! throws. A VIP user gets no
                        // dialog and no navigation from this branch.
                        if (MyApp.userInfoBean!!.isVipUser()) {
                            return@setOnItemClickListener
                        }
                        // The trailing lambda opens the chapter the same way as a viewable tap,
                        // choosing audio or text by ico.
                        val dialog = BuyDialog(
                            mChapter.money,
                            mChapter.type,
                            mChapter.button_text
                        ) {
                            //跳转到详情
                            if (mNovelDetailInfoBean.ico.equals("audio")) {
                                AudioPlayerActivity.start(
                                    this@NovelTableContentAllActivity,
                                    mChapter.id,
                                    mNovelDetailInfoBean
                                )
                            } else {
                                NovelChapterViewActivity.start(
                                    this@NovelTableContentAllActivity,
                                    mChapter.id,
                                    mNovelDetailInfoBean
                                )
                            }
                        }
                        dialog.show(supportFragmentManager, "vipDialog")
                    } else {
                        // The check runs synchronously against cached values, so the result
                        // callback fires before this call returns.
                        checkMoneyForBuyChapter(mChapter, result = {
                            if (it) {
                                // 余额 充足
                                // 弹出购买章节窗口
                                val dialog = BuyDialog(
                                    mChapter.money,
                                    mChapter.type,
                                    mChapter.button_text
                                ) {
                                    //跳转到详情
                                    if (mNovelDetailInfoBean.ico.equals("audio")) {
                                        AudioPlayerActivity.start(
                                            this@NovelTableContentAllActivity,
                                            mChapter.id,
                                            mNovelDetailInfoBean
                                        )
                                    } else {
                                        NovelChapterViewActivity.start(
                                            this@NovelTableContentAllActivity,
                                            mChapter.id,
                                            mNovelDetailInfoBean
                                        )
                                    }
                                }
                                dialog.show(supportFragmentManager, "dialog")
                            } else {
                                //余额不足
                                BalanceInsufficientDialog().show(supportFragmentManager, "noMoneyDialog")
                            }
                        })
                    }
                }
            }
        }

    }

    val rv_comics_chapterall: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_comics_chapterall)!! }

    /**
     * 用于检测账户余额是否充足
     * 结果(result)为是否"余额充足"
     */
    private fun checkMoneyForBuyChapter(
        mChapter: NovelChapter,
        result: (Boolean) -> Unit = {}
    ) {
        // A null or unparsable price counts as 0.0, so any balance covers it.
        val price = try {
            mChapter.money?.toDouble() ?: 0.00
        } catch (e: Exception) {
            0.00
        }
        // A missing or unparsable balance counts as 0.0. Example: price "12" and balance "10.5"
        // give 10.5 >= 12, which is false, so the insufficient-balance dialog opens.
        val myMoney = try {
            MyApp.userInfoBean?.balance?.toDouble() ?: 0.00
        } catch (e: Exception) {
            0.00
        }
        result(myMoney >= price)
    }

    @SuppressLint("SuspiciousIndentation")
    override fun bindEvent() {
        // The chapters are copied into a new mutable list, so reversing later never touches the
        // bean's own list.
        tableContentAdapter.setNewData(mNovelDetailInfoBean.chapter.toMutableList())
        rv_comics_chapterall.run {
            // This guard stops a second decoration being stacked if bindEvent runs again on the
            // same view.
            if (itemDecorationCount == 0) {
                val builder = GridItemDecoration.Builder(context)
                builder.color(R.color.transparent)
                builder.showFirstLine = false
                builder.showLastLine = false
                builder.showEdge = false
                addItemDecoration(GridItemDecoration(builder))
            }
            adapter = tableContentAdapter
            // A span count of 1 makes the grid a single column.
            layoutManager =
                GridLayoutManager(
                    context,
                    1
                )
        }
    }

    override fun clickRightIcon() {
        sortUp = if (sortUp == "0") "1" else "0"

        val newData = mutableListOf<NovelChapter>()
        // Walks from the last index down to 0 to build a reversed copy. With no data, 0..-1 is
        // empty and the list stays empty.
        for (i in (0..tableContentAdapter.data.lastIndex).reversed()) {
            newData.add(tableContentAdapter.data[i])
        }
        tableContentAdapter.setNewData(newData)
        tableContentAdapter.notifyDataSetChanged()
        // Jumps to the top so the first item of the new order is visible.
        rv_comics_chapterall.scrollToPosition(0)
        // State "1" shows the down icon, and state "0" restores the up icon that getRightIconRes
        // sets first.
        if (sortUp == "1") {
            findViewById<ImageView>(R.id.iv_titleRightIcon)
                .setImageResource(R.drawable.icon_right_order_down)
        } else {
            findViewById<ImageView>(R.id.iv_titleRightIcon)
                .setImageResource(R.drawable.icon_right_order_up)
        }
    }

    override fun getTopBarTitle() = mNovelDetailInfoBean.name

    override fun getLayoutId() = R.layout.act_comics_tablecontentall

    /**
     * This starting icon matches the initial sortUp of "0".
     */
    override fun getRightIconRes() = R.drawable.icon_right_order_up

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the window exists, and switches the status bar to dark
        // text.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }
}
