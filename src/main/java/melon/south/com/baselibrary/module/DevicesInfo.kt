/*
 * Holds a list of DevicesModuleR entries on top of DataModelR.
 */
package melon.south.com.baselibrary.module

import melon.south.com.baselibrary.moduleEx.DataModelR
import melon.south.com.baselibrary.moduleEx.DevicesModuleR

class DevicesInfo: DataModelR(){
    var list = ArrayList<DevicesModuleR>()
}
