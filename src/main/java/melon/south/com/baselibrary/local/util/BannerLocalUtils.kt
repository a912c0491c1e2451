/*
 * Loads the banner list for a fragment, either straight from the local database or by first
 * posting to the banner endpoint and caching the response. The public entry wraps the callback in
 * a fragment lifecycle listener, and the work then runs in an IO coroutine. On a non-empty
 * successful response, the beans are mapped to modules and the old rows are cleared. Each image is
 * written under the app files directory for the current language, the rows are stored, and the
 * cached rows are read back and passed to the listener. On a request error the cached rows are
 * returned instead.
 */
package melon.south.com.baselibrary.local.util

import androidx.fragment.app.Fragment

import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.FileUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener
import com.obvavo.watermelon.util.SuperUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melon.south.com.baselibrary.JCApi
import melon.south.com.baselibrary.dao.BannerModuleDao
import melon.south.com.baselibrary.local.module.BannerModule
import melon.south.com.baselibrary.module.BannerBean

object BannerLocalUtils {
    /**
     *获取banner本地数据
     *@param  isNeedRequestHttp 是否需要网络请求
     *@param  listener 结果监听
     */
    fun getModule(isNeedRequestHttp: Boolean = true, fragment: Fragment, listener: (List<BannerModule>) -> Unit) {
        // The anonymous subclass ties the callback to the given fragment, and results are
        // delivered through its callBack.
        getModule(isNeedRequestHttp, object : OnFragmentLifeCycleListener<List<BannerModule>>(fragment, listener) {})
    }

    private fun getModule(isNeedRequestHttp: Boolean = true, listener: OnFragmentLifeCycleListener<List<BannerModule>>) {
        // The choice between network and database is made inside this IO coroutine, not on the
        // caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            if (isNeedRequestHttp) {
                getHttpModule(listener)
            } else {
                getLocalModule(listener)
            }
        }
    }

    /**
     * 从本地数据库获取数据
     */
    private fun getLocalModule(listener: OnFragmentLifeCycleListener<List<BannerModule>>) {
        // Reads every stored row, ordered by sort ascending.
        val modules = DaoFactory.bannerModuleDao().queryBuilder()
                .orderAsc(BannerModuleDao.Properties.Sort)
                .list()
        listener.callBack(modules)
    }

    /**
     * 通过http请求获取数据
     */
    private fun getHttpModule(listener: OnFragmentLifeCycleListener<List<BannerModule>>) {
        DokitOkGo.post<List<BannerBean>>(JCApi.BANNER).execute(object : JsonCallback<List<BannerBean>>() {
            override fun onSuccess(response: Response<List<BannerBean>>) {
                if (!response.body().isNullOrEmpty()) {
                    val newModule: MutableList<BannerModule> = ArrayList()
                    for (bean in response.body()) {
                        val module = BannerModule()
                        module.id = bean.id.toLong()
                        module.name = bean.name
                        module.path = bean.image
                        module.url = bean.link
                        // Stays empty until setBanner writes the image file.
                        module.local_path = ""
                        module.add_time = bean.createTime
                        // The boolean status is stored as an int: true becomes 1, false becomes 0.
                        module.status = if (bean.status) 1 else 0
                        module.sort = bean.sort
                        module.type_id = bean.typeId
                        module.type_code = bean.typeCode
                        module.type_name = bean.typeName
                        newModule.add(module)
                    }
                    // After saving, the listener is answered from the database, so it gets rows
                    // ordered by sort rather than in response order.
                    setBanner(newModule) {
                        getLocalModule(listener)
                    }
                }
            }

            override fun onError(response: Response<List<BannerBean>>) {
                // Falls back to whatever rows an earlier successful load cached.
                GlobalScope.launch(Dispatchers.IO) { getLocalModule(listener) }
            }
        })
    }

    /**
     * 设置banner列表到数据库，并下载图片到本地
     */
    private fun setBanner(data: List<BannerModule>, listener: () -> Unit) {
        GlobalScope.launch {
            // Old rows are removed first, so banners missing from the new response disappear from
            // the table.
            DaoFactory.bannerModuleDao().deleteAll()
            val file = File(SuperUtils.superContext.filesDir, "jc/" + TextHookUtil.instance.languageName + "/" + "banner")
            for (module in data) {
                // For id 7 this names banner7.png inside the language's banner folder.
                val imageFile = File(file, File.separator + "banner" + module.id + ".png")
                val writeResult = FileUtils.writeFile2Disk(module.path, imageFile)
                // If the write fails, local_path stays empty and the row is still stored.
                if (writeResult.isSuccessFull) {
                    module.local_path = imageFile.absolutePath
                }
                DaoFactory.bannerModuleDao().insertOrReplaceInTx(data)
            }
            // Runs only after the loop finishes, so the read-back sees the stored rows.
            listener()
        }
    }
}
