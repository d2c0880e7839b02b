/*
 * One page of replies under a comment, with paging data: total and has_more are strings, while
 * current_page, last_page and page_size are ints.
 */
package com.solrifen.media.movecartoons.bean;

import java.io.Serializable;
import java.util.List;

public class CommentReplyListBean implements Serializable {
    public String comment_id;
    public String has_more;
    public String total;
    public List<CommentReplyBean> list;
    public int current_page;
    public int last_page;
    public int page_size;	
}
