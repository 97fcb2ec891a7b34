package com.sydevia.data;

import java.io.Serializable;

/**
 * A phone region as the account server lists it: country number (dialling code), head, the rule a
 * phone number must match, and the remark that names the country (a CountryItem index).
 */
public class PhoneLocalResp implements Serializable {
    public String countryNum;
    public String head;
    public String rule;
    public String remark;

    /** The dialling code: the head where the server names no country number apart. */
    public String getCountryNum() {
        return countryNum != null ? countryNum : head;
    }

    public String getHead() {
        return head;
    }

    public String getRule() {
        return rule;
    }

    public String getPhoneNumberRule() {
        return rule;
    }

    public String getRemark() {
        return remark;
    }

    public String getCountryRemark() {
        return remark;
    }
}
