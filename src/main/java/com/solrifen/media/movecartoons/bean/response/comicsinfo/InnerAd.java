/*
 * Pairs a time string with a list of NewAd entries; ComicsDetailInfoBean holds two of these,
 * adv_full and adv_float.
 */
package com.solrifen.media.movecartoons.bean.response.comicsinfo;

import com.solrifen.media.movecartoons.bean.response.home.NewAd;

import java.io.Serializable;
import java.util.List;

public class InnerAd implements Serializable {
    public String time;
    public List<NewAd> ads;
}
