package com.drarelia.analyticssdk.manager;

/** The kind of user events are sent for ("guest" until the app knows better). */
public final class UserManager {
    private static volatile String userType = "guest";

    private UserManager() {
    }

    public static String getUserType() {
        return userType;
    }
}
