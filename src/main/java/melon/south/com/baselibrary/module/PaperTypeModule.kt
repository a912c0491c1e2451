/*
 * Pairs a numeric paper type with its name, defaulting to 0 and empty.
 */
package melon.south.com.baselibrary.module

data class PaperTypeModule(var type: Int = 0, var name: String = "")
