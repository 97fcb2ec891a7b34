// Stands in for the maker UI library's ItemData: one spinner entry, a shown name and its value.
package com.ui.controls.listselectitem.extra.data;

public class ItemData<T> {
    private String key;
    private T value;

    public ItemData(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
