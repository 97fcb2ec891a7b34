package com.sydevia.data;

/**
 * Result of an order placed in the web store.
 */
public class OrderResultBean {
    public String classifyId;
    public String orderState;

    public String getClassifyId() {
        return classifyId;
    }

    public String getOrderState() {
        return orderState;
    }
}
