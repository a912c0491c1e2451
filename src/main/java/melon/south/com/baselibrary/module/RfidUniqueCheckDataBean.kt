/*
 * Pairs an RFID unique value with a has flag, defaulting to empty and false.
 */
package melon.south.com.baselibrary.module

data class RfidUniqueCheckDataBean(var uniqueValue:String="",var has:Boolean=false)
