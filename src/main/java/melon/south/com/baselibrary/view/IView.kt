/*
 * Empty marker interface that IBaseWebView extends.
 */
package melon.south.com.baselibrary.view

interface IView {

}
