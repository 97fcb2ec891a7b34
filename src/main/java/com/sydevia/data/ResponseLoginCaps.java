package com.sydevia.data;

import java.util.List;

/**
 * Login capabilities: the third-party logins offered (thd).
 */
public class ResponseLoginCaps {
    public List<String> thd;

    public List<String> getThd() {
        return thd;
    }
}
