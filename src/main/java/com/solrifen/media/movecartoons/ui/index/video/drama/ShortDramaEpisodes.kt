package com.solrifen.media.movecartoons.ui.index.video.drama

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

/**
 * 短剧剧集纯逻辑。
 *
 * 负责把 [VideoDetailBean.links] 解析为“可选剧集列表”，并产出切集详情接口的查询参数。
 * 这一层不依赖平台。
 */
internal object ShortDramaEpisodes {

    const val SINGLE_EPISODE = "1"

    /** link.type 为 free 表示免费集。 */
    private const val TYPE_FREE = "free"

    /** 免费试看时长（毫秒）。 */
    const val FREE_PREVIEW_MS = 10_000

    /** 后端布尔字段的“是”取值。 */
    private const val YES = "y"

    /**
     * 详情接口在视频不可播时返回 `play_error_type` 标记错误种类：
     * - [NEED_VIP] 需要 VIP 才能观看
     * - [NEED_BUY] 需要购买才能观看
     */
    private const val NEED_VIP = "need_vip"
    private const val NEED_BUY = "need_buy"
    /**
     * The whole-drama price may not go above this value; wholePrice returns null for anything
     * larger.
     */
    private const val MAX_WHOLE_PRICE = 999_999_999L

    /** `is_more_link` 为 [YES] 且 `links` 非空时返回剧集列表，否则返回 null。 */
    fun of(video: VideoDetailBean?): List<VideoDetailBean.MultiLinks>? =
        video?.links?.takeIf { video.is_more_link == YES && it.isNotEmpty() }

    /** link.type 为 free 时为免费集。 */
    fun isFree(link: VideoDetailBean.MultiLinks): Boolean = link.type == TYPE_FREE

    /** coins 可解析为正数时视为收费。 */
    fun isPrice(coins: String?): Boolean = (coins?.toDoubleOrNull() ?: 0.0) > 0.0

    /** 切集详情的查询参数；linkId 为空时不带 link_id。 */
    fun query(dramaId: String, linkId: String?): HashMap<String, String> = hashMapOf("id" to dramaId).apply {
        // For a null or empty linkId the map holds only "id".
        if (linkId.isNullOrEmpty()) return@apply
        put("link_id", linkId)
    }

    /** 面板按钮标签：优先服务端名称，缺失时退回集序号。 */
    fun label(links: List<VideoDetailBean.MultiLinks>, index: Int): String =
        links.getOrNull(index)?.name?.takeIf { it.isNotBlank() } ?: (index + 1).toString()

    /** play_error_type 为 need_buy 时需要购买。 */
    fun needsCoins(video: VideoDetailBean): Boolean = video.play_error_type == NEED_BUY
    /** play_error_type 为 need_vip 时需要开通会员。 */
    fun needsVip(video: VideoDetailBean): Boolean = video.play_error_type == NEED_VIP

    /** 需要购买时为真，需要 VIP 时为假，否则看 money 是否为正数。 */
    fun sellsByCoins(video: VideoDetailBean): Boolean = when {
        // need_buy is checked before need_vip, and both take precedence over money. For example,
        // need_vip with money "5" still gives false.
        needsCoins(video) -> true
        needsVip(video) -> false
        else -> isPrice(video.money)
    }

    /** is_selected 为 y 的集索引；找不到时取第一集。 */
    fun selectedIndex(links: List<VideoDetailBean.MultiLinks>): Int =
        links.indexOfFirst { it.is_selected == YES }.coerceAtLeast(0)

    /** 整剧购买价必须是正整数；解析失败、归零或无未购集数时返回 null。 */
    fun wholePrice(video: VideoDetailBean?): Long? = wholePrice(video?.whole_price, video?.whole_unbought_count ?: 0)

    /** 整剧价须落在 1..[MAX_WHOLE_PRICE] 内；BigDecimal 避免极长数字溢出。 */
    fun wholePrice(price: String?, unbought: Int): Long? {
        // With no unbought episodes there is nothing left to sell as a whole, so the price is not
        // read at all.
        if (unbought <= 0) return null
        // longValueExact throws on a fractional part or a value outside Long, and runCatching
        // turns that into null. " 30 " gives 30, while "12.5" or a 30-digit number give null. "0"
        // parses but fails the range check.
        return price?.trim()?.toBigDecimalOrNull()?.runCatching { longValueExact() }?.getOrNull()
            ?.takeIf { it in 1..MAX_WHOLE_PRICE }
    }
}
