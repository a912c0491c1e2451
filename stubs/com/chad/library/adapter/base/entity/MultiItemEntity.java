/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad), which is not served:
 * an item that tells its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
