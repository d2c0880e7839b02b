package com.drarelia.analyticssdk;

/** A fragment that names its own page for the page-view tracking. */
public interface ITrackablePage {
    String getPageKey();

    String getPageName();
}
