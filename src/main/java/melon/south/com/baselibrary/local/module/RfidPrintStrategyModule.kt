/*
 * Groups the label and ribbon print strategies with the RFID printer status; fields default to
 * empty lists and a default status.
 */
package melon.south.com.baselibrary.local.module

import java.util.ArrayList

data class RfidPrintStrategyModule(
    var print_strategy: ArrayList<StrategyModule> = arrayListOf(),
    var print_strategy_ribbon: ArrayList<StrategyModule> = arrayListOf(),
    var rfid_status: RfidPrinterModule = RfidPrinterModule()
)
