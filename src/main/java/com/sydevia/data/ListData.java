package com.sydevia.data;

import java.util.List;

/**
 * One page of a list the cloud returns.
 */
public class ListData<T> {
    public List<T> list;
    public boolean endPage;

    public List<T> getList() {
        return list;
    }

    /**
     * The last page: there is nothing more to load.
     */
    public boolean isEndPage() {
        return endPage;
    }
}
