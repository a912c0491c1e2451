/*
 * Reuses the B21 printer info getter for B32 printers without changes.
 */
package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

public class B32PrinterInfoGetter extends B21PrinterInfoGetter {
}
