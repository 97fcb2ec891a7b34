package com.sydevia.data;

import com.alibaba.fastjson.JSON;

/**
 * A device's random login user and password, decoded from the device's GetRandomUser reply.
 */
public class PasswordBean {
    public String user;
    public String pwd;

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Reads the decrypted GetRandomUser info, a JSON object with "user" and "pwd"; null when the
     * text is not such an object.
     */
    public static PasswordBean decEncode(String text) {
        try {
            return JSON.parseObject(text, PasswordBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
