package com.belrorex.app.simpla.model.room.entity2;

/**
 * Id and name of one `coduj` row, as read by LinkDaoImpl.findLinks.
 */
public class Follower {
    private int userId;
    private String userName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
