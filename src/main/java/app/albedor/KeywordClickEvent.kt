/*
 * Models a keyword-click event whose fields reach AbstractEvent twice: as an ordered string list
 * in the constructor and as a JSON object built by buildPayload.
 */
package app.albedor

import com.drarelia.analyticssdk.entity.AbstractEvent
import com.drarelia.analyticssdk.enums.ClickItemTypeEnum
import com.drarelia.analyticssdk.enums.EventType
import org.json.JSONObject

/**
 * itemType adds two list entries, key then displayName, and position is stringified, so the list
 * holds six strings.
 */
class KeywordClickEvent(
    val keyword:String,
    val clickedContentId:String,
    val itemType: ClickItemTypeEnum,
    val position:Int,
    val searchTraceId: String
):AbstractEvent(
    EventType.KEYWORD_CLICK.event ,
    listOf(keyword, clickedContentId ,itemType.key,itemType.displayName,position.toString(),searchTraceId  )
) {
    /**
     * Unlike the list, position goes in as a JSON number.
     */
    override fun buildPayload(): JSONObject {
        return JSONObject()
            .put("keyword", keyword)
            .put("click_item_id", clickedContentId)
            .put("click_item_type_key", itemType.key)
            .put("click_item_type_name", itemType.displayName)
            .put("click_position" , position )
            .put("search_trace_id" , searchTraceId  )
    }
}
