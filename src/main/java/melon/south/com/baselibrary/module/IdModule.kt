/*
 * Holds a single string id, which starts empty rather than null.
 */
package melon.south.com.baselibrary.module

class IdModule {
    var id = ""

}
