package com.sydevia.data;

import java.util.List;

/**
 * One page of a list the cloud returns.
 */
public class ListData<T> {
    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
