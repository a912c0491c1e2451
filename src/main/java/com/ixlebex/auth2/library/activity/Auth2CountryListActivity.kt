/*
 * Fetches the country list over HTTP and shows it in a RecyclerView; the chosen country's phone
 * code and name are returned to the caller. When a request succeeds, the JSON is parsed into
 * Auth2JCountry rows, sorted by name with a China-locale Collator, and copies of the hot countries
 * are put at the head under "#". The code then records where each first letter first appears and
 * feeds those letters to the side bar, whose touches scroll the list. init must run before
 * initEvent, because initEvent registers a click listener on the lateinit adapter that init
 * creates.
 */
package com.ixlebex.auth2.library.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.auth2.library.Auth2OnQuickSideBarTouchListener
import com.alibaba.fastjson.JSON
import com.ixlebex.auth2.library.adapter.Auth2CountryAdapter
import com.ixlebex.auth2.library.http.Auth2HttpUtil
import com.ixlebex.auth2.library.http.JCTResponseListener
import com.ixlebex.auth2.library.http.Resp
import com.ixlebex.auth2.library.model.Auth2JCountry
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.ixlebex.auth2.library.utils.MxStatusBarUtil
import com.ixlebex.auth2.library.view.Auth2QuickSideBarTipsView
import com.ixlebex.auth2.library.view.Auth2QuickSideBarView
import com.ixlebex.auth2library.R
import com.ixlebex.okgolibrary.okgo.request.base.Request
import java.text.Collator
import java.util.Collections
import java.util.Locale

class Auth2CountryListActivity : AppCompatActivity(), Auth2OnQuickSideBarTouchListener {

    /**
     * Holds the rows in display order, with any hot copies at the head; the adapter receives this
     * same list, so a clicked position indexes straight into it.
     */
    private var countryList: ArrayList<Auth2JCountry> = arrayListOf()
    private var countryListStr : String? =null

    private lateinit var adapter : Auth2CountryAdapter
    /**
     * Maps each first letter to the index of its first row; mIndex keeps those letters in the
     * order they first appear, and that order is the side bar's order.
     */
    private var letters : HashMap<String,Int> = hashMapOf()
    private var mIndex : ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //状态栏
        MxStatusBarUtil.setStatusBarMode(this, true, R.color.auth2_ffffff)

        setContentView(R.layout.auth2_activity_country_list)

        init()
        initEvent()
    }

    /**
     * An empty adapter is attached before the request starts, so the list exists when initEvent
     * runs; the real data arrives later through sortAndGetLetters.
     */
    public fun init(){
        findViewById<RecyclerView>(R.id.rvCountryList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Auth2CountryAdapter(this, arrayListOf())
        findViewById<RecyclerView>(R.id.rvCountryList).adapter = adapter

        //获取国家列表
        getCountryList()

    }

    public fun initEvent(){
        findViewById<Auth2QuickSideBarView>(R.id.sideBar).setOnQuickSideBarTouchListener(this)

        // it is the clicked adapter position, which matches countryList because the adapter was
        // given that list.
        adapter.setOnItemClickListener {
            //选中后返回所选国家的区号和名称
            var intent : Intent = Intent()
            intent.putExtra("code",countryList[it].phoneCode)
            intent.putExtra("name",countryList[it].name)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

    }

    /**
     * A letter with no entry in letters, meaning no row starts with it, only updates the tip view
     * and does not scroll.
     */
    override fun onLetterChanged(letter: String, position: Int, y: Float) {
        //滑动到首字母
        findViewById<Auth2QuickSideBarTipsView>(R.id.sbTip).setText(letter, position, y)
        if (letters.containsKey(letter)) {
            findViewById<RecyclerView>(R.id.rvCountryList).scrollToPosition(letters[letter]!!)
        }
    }

    override fun onLetterTouching(touching: Boolean) {
        //可以自己加入动画效果渐显渐隐
        findViewById<Auth2QuickSideBarTipsView>(R.id.sbTip).visibility = if (touching) View.VISIBLE else View.INVISIBLE
    }

    /**
     * An empty result returns early, so the adapter keeps its empty list and the side bar gets no
     * letters.
     */
    private fun sortAndGetLetters() {
        if (countryList.isEmpty()) {
            return
        }

        //排序
        val comparator = Collator.getInstance(Locale.CHINA)
        // Names are compared with China-locale collation rules rather than raw character codes.
        Collections.sort(countryList, Comparator<Auth2JCountry> { o1, o2 ->
            comparator.compare(
                o1.name,
                o2.name
            )
        })
        //插入常用列表
        insertHotCountry()
        //记录每个首字母第一次出现的位置
        for ((index,country) in countryList.withIndex()) {
            // Every row gets a letter key, and a missing or empty letter becomes "#". Hot copies
            // already carry "#", so with two hot countries letters["#"] is 0 and the first real
            // letter starts at index 2 or later.
            if (country.first_charter == null || country.first_charter?.isEmpty()!!) {
                country.first_charter = "#"
            }
            // Only the first index seen for each letter is stored, so later rows with the same
            // letter do not move the jump target.
            if (!letters.containsKey(country.first_charter)) {
                letters[country.first_charter!!] = index
                mIndex.add(country.first_charter!!)
            }
        }

        adapter.setData(countryList)
        findViewById<Auth2QuickSideBarView>(R.id.sideBar).setLetters(mIndex)
    }

    /**
     * Hot countries are copied, so each original stays in its sorted place under its own letter
     * while the copy is grouped under "#" at the top; an original with no letter is also given
     * "#".
     */
    private fun insertHotCountry() {
        var hotCountries : ArrayList<Auth2JCountry> = arrayListOf()
        for (country in countryList){
            if (country.isHot){
                if (country.first_charter == null || country.first_charter?.isEmpty()!!) {
                    country.first_charter = "#"
                }
                var hotCopy = country.copy()
                hotCopy.first_charter = "#"
                hotCountries.add(hotCopy)
            }
        }

        // The hot copies are ordered by the string form of their sort field, using a
        // default-locale Collator.
        hotCountries.sortWith( kotlin.Comparator { o1, o2 -> Collator.getInstance().compare(o1.sort.toString(),o2.sort.toString()) })

        // Inserting at 0 shifts every original row down by hotCountries.size; letters is built
        // after this, so its indices already include the shift.
        countryList.addAll(0,hotCountries)



    }

    /**
     * The callbacks arrive after the request completes. On success the list is replaced and
     * processed; on error only a toast is shown and the empty list stays. onStart does nothing.
     */
    private fun getCountryList(){
        Auth2HttpUtil(this).getCountryList(object : JCTResponseListener<Resp> {
            override fun onStart(proces: Request<String, out Request<Any, Request<*, *>>>?) {
            }

            override fun onSuccess(data: Resp) {
                // Wrapping the parsed data in a new ArrayList gives the mutable list that
                // Collections.sort and addAll(0, …) need.
                countryList = ArrayList(JSON.parseArray(data.data, Auth2JCountry::class.java))
                sortAndGetLetters()
            }

            override fun onError(message: String) {
                Auth2LoginToastUtil.showToast(this@Auth2CountryListActivity, message)
            }
        })
    }
}
