/*
 * Converts remote classification records, with their nested categories, into local
 * ClassificationModule objects. The untyped overrides cast their input and delegate to the typed
 * remoteToLocal, and the companion convert functions call it on a fresh instance. Each nested
 * CatModuleR goes through CatModuleR.convert, so the cat list becomes Cat objects.
 */
package melon.south.com.baselibrary.moduleEx

import melon.south.com.baselibrary.local.module.ClassificationModule

class ClassificationModuleR : RemoteToLocal
{
    var id = 0
    var hardwareMachineIds = ArrayList<Int>()
    var name = ""
    var cat = arrayListOf<CatModuleR>()


    override fun remoteToLocal(t : Any?) : Any?
    {
        return remoteToLocal(t as ClassificationModuleR)
    }


    fun remoteToLocal(t : ClassificationModuleR) : ClassificationModule
    {
        val classificationModule = ClassificationModule()

        // The Int id widens to Long with no loss of value.
        classificationModule.id = t.id.toLong()
        classificationModule.name = t.name
        for (hId in t.hardwareMachineIds)
        {
            classificationModule.hardware_series_id.add(hId.toString())
        }
        // Nested categories keep their input order; an empty cat list adds nothing.
        for (catModuleR in t.cat)
        {
            classificationModule.cat.add(CatModuleR.convert(catModuleR))
        }

        return classificationModule
    }


    override fun remoteToLocalList(t : List<Any?>) : List<*>
    {
        val list = mutableListOf<ClassificationModule>()

        // The unchecked list cast lets a wrong element type through until the loop reaches it, and
        // then it throws ClassCastException.
        for (classificationModule in t as List<ClassificationModuleR>)
        {
            list.add(remoteToLocal(classificationModule))
        }

        return list
    }

    companion object
    {
        fun convert(t : ClassificationModuleR) : ClassificationModule
        {
            return ClassificationModuleR().remoteToLocal(t)
        }

        fun convert(t : List<ClassificationModuleR>) : List<ClassificationModule>
        {
            return ClassificationModuleR().remoteToLocalList(t) as List<ClassificationModule>
        }
    }
}
