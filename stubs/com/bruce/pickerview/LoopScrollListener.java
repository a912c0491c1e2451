package com.bruce.pickerview;

/**
 * Stands in for PickView's (com.brucetoo.pickview) selection callback, which is not served: told the
 * index of the item that settles in the middle of a {@link LoopView}.
 */
public interface LoopScrollListener {
    void onItemSelect(int item);
}
