/*
 * Serializable column and row pair marking one cell position.
 */
package melon.south.com.baselibrary.module;

import java.io.Serializable;

public class CellPoint implements Serializable {
    public int cellColumn;
    public int cellRow;
}
