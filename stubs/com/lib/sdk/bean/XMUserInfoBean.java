// Stands in for a data class of the device SDK (XMUserInfoBean), written from its callers.
package com.lib.sdk.bean;


public class XMUserInfoBean {
    private String userId;
    private String username;
    private String nickName;
    private String phone;
    private String mail;
    private long passUpdateTime;
    private boolean needBindPhone;
    private boolean needBindEmail;
    private AuthorizesBean authorizes;

    public static class AuthorizesBean {
        private int member;

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public long getPassUpdateTime() {
        return passUpdateTime;
    }

    public void setPassUpdateTime(long passUpdateTime) {
        this.passUpdateTime = passUpdateTime;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public boolean isNeedBindEmail() {
        return needBindEmail;
    }

    public void setNeedBindEmail(boolean needBindEmail) {
        this.needBindEmail = needBindEmail;
    }

    public AuthorizesBean getAuthorizes() {
        return authorizes;
    }

    public void setAuthorizes(AuthorizesBean authorizes) {
        this.authorizes = authorizes;
    }
}
