/*
 * Wraps one raw ArrayList named models, so its element types go unchecked.
 */
package melon.south.com.baselibrary.module;

import java.util.ArrayList;

public class PrintDataInfo {
    /*
     * array
     * */
    public ArrayList models;
}
