package com.sydevia.data;

/**
 * Reply of the e-mail registration check.
 */
public class EmailResult {
    public String userId;

    public String getUserId() {
        return userId;
    }
}
