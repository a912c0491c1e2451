/*
 * Declares the show, hide, dismiss and is-showing operations of a dialog wrapper.
 */
package com.melbebex.print.draw.dialog;

public interface IBaseDialog {
    void show();
    void hide();
    void dismiss();
    boolean isShow();
}
