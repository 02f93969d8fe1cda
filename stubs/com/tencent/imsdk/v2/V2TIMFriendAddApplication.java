// Stand-in for the Tencent IM SDK's friend request (see V2TIMManager).
package com.tencent.imsdk.v2;

/**
 * Carries a friend request's fixed user ID, plus optional wording and source that stay null until
 * set.
 */
public class V2TIMFriendAddApplication {
    private final String userID;
    private String addWording;
    private String addSource;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public String getUserID() { return userID; }

    public String getAddWording() { return addWording; }

    public void setAddWording(String addWording) { this.addWording = addWording; }

    public String getAddSource() { return addSource; }

    public void setAddSource(String addSource) { this.addSource = addSource; }
}
