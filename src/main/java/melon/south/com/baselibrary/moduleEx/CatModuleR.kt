/*
 * Converts remote category records into local Cat objects through RemoteToLocal. The untyped
 * overrides cast their input and delegate to the typed remoteToLocal. The companion convert
 * functions call it on a fresh instance, so callers need no receiver of their own.
 */
package melon.south.com.baselibrary.moduleEx

import melon.south.com.baselibrary.local.module.Cat

class CatModuleR : RemoteToLocal
{
    var id = 0
    var hardwareMachineIds = ArrayList<Int>()
    var name = ""


    override fun remoteToLocal(t : Any?) : Any?
    {
        // Any input that is not a CatModuleR throws ClassCastException here.
        return remoteToLocal(t as CatModuleR)
    }


    fun remoteToLocal(t : CatModuleR) : Cat
    {
        val cat = Cat()

        cat.id = t.id
        cat.name = t.name
        for (hId in t.hardwareMachineIds)
        {
            // Ids are kept in input order as decimal strings, e.g. [3, 12] gives "3", "12".
            cat.hardware_series_id.add(hId.toString())
        }
        return cat
    }


    override fun remoteToLocalList(t : List<Any?>) : List<*>
    {
        val list = mutableListOf<Cat>()

        // The unchecked cast means a wrong element type fails only when the loop reaches it.
        for (catModuleR in t as List<CatModuleR>)
        {
            list.add(remoteToLocal(catModuleR))
        }

        return list
    }

    companion object
    {
        fun convert(t : CatModuleR) : Cat
        {
            return CatModuleR().remoteToLocal(t)
        }

        fun convert(t : List<CatModuleR>) : List<Cat>
        {
            return CatModuleR().remoteToLocalList(t) as List<Cat>
        }
    }
}
