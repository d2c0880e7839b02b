package com.solrifen.media.movecartoons.bean.response;

import java.io.Serializable;

/** A module of comics in a kingkong block; nothing in the app reads its parts yet. */
public class HomeComicsBlockBean implements Serializable {
}
