package com.chad.library.adapter.base.entity;

/**
 * Stands in for BaseRecyclerViewAdapterHelper 2.x's multi-type item (com.chad.library), which is
 * not served: the item tells its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
