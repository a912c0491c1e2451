/*
 * Holds one strategy's id and chosen option, defaulting to id 1 and option 0.
 */
package melon.south.com.baselibrary.local.module

data class StrategyModule(
    var id: Int = 1,
    var option: Int = 0
)
