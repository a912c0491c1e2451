package com.ixlebex.cloudprint.scan

/**
 * Intent extra keys that IxlebexScanActivity reads for its title and content text.
 */
object IxlebexConstant{

    val TAG_TITLE = "title"

    val TAG_CONTENT = "content"
}
