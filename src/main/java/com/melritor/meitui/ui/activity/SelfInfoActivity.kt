/*
 * Shows the signed-in user's profile (portrait, nickname, gender, birthday and province/city),
 * lets the user edit it, and sends the edits to the server. initData loads area data in two ways:
 * a bundled province.json is parsed on a worker thread into three parallel option lists, and the
 * server area list is turned on another worker thread into Province/City/County objects for
 * CityPickerDialog. initView asks the server for the area list again and stores it in myArealist.
 * setSelfInfo fills the views and the mProvince/mCity ids from AppManager's user data, and the
 * picker callbacks then change those views and fields. Saving reads the view texts back; if a new
 * portrait was picked, it is uploaded first, its returned URL is stored under the "userPortrait"
 * preference, and the update then runs again with imagePath cleared.
 */
package com.melritor.meitui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.kotlinthree.andex.component.toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.galmelix.frame.widget.CircleImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.DataGetAreaList
import com.melritor.meitui.model.RequestUpdateInfo
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.GetJsonDataUtil
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.bean.JsonBean
import com.melritor.meitui.ui.dialog.ChooseGenderDialog
import com.melritor.meitui.ui.manage.ResourceUtil
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.widget.CityPickerDialog
import com.melritor.meitui.ui.widget.address.City
import com.melritor.meitui.ui.widget.address.County
import com.melritor.meitui.ui.widget.address.Province
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelfInfoActivity : BaseActivity() {

    /**
     * Stays null until the server area list has been converted on a worker thread; until then
     * showAdressDialog returns without showing anything.
     */
    var provinces: ArrayList<Province>? = null

    /**
     * Created on the first address tap and reused afterwards, so it keeps the provinces list it
     * was built with.
     */
    private var dialog: CityPickerDialog? = null

    /**
     * Gender value sent to the server as the sex field: 0 for the man string, 1 for the women
     * string, and -1 when the stored sex is neither "0" nor "1".
     */
    var selectId = 0
    /**
     * Server area tree that setAreaData copies in; setAreaId matches the names shown in the
     * address view against it.
     */
    private val myArealist = arrayListOf<DataGetAreaList>()


    /**
     * Parallel lists indexed by province: options2Items[i] holds the city names of province i, and
     * options3Items[i][c] holds the area names of city c in that province.
     */
    private var options1Items = ArrayList<JsonBean>()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * Second comma-separated part of the time picker result; it is only stored here.
     */
    private var timeDta = ""
    private var mProvince = ""  //省id
    private var mCity = ""    //市

    /**
     * Compressed path of a newly picked portrait; a non-empty value makes save upload the image
     * before updating the profile.
     */
    private var imagePath = ""

    override fun getResId(): Int {
        return R.layout.activity_self_info
    }

    /**
     * The JSON parse and the area request run at the same time, so neither can assume the other
     * has finished.
     */
    override fun initData() {
      Thread {
          initJsonData()
      }.start()
      initCitys()

    }

    /**
     * Builds the province → city → county tree from the server list; a null subordinateList is
     * skipped, so a province with no cities still gets added with an empty city list.
     */
    private fun initCitys(){
        //开启子线程遍历初始化省市区
        HttpApi.getInstance().httpInterface.getAreaList("1").enqueue(object : BaseCallback<ResponseData<ArrayList<DataGetAreaList>>>() {
            override fun onSuccess(response: Response<ResponseData<ArrayList<DataGetAreaList>>>) {
                response.body()?.data?.let {
                    // The conversion runs off the main thread, and provinces is assigned only
                    // after the whole tree is built, so readers see either null or a complete
                    // list.
                    Thread {
                        val provinceList = ArrayList<Province>()
                        for (p in it){
                            val province = Province()
                            province.areaId = p.id.toString()
                            province.areaName = p.name
                            if(p.subordinateList != null ){
                                for(c in p.subordinateList!!){
                                    //实例化城市
                                    val city = City()
                                    city.areaId = c.id.toString()
                                    city.areaName = c.name

                                    if(c.subordinateList != null ){
                                        for(d in c.subordinateList!!){
                                            //实例化区县
                                            val district = County()
                                            district.areaId = d.id.toString()
                                            district.areaName = d.name
                                            //区县添加到城市中
                                            city.counties.add(district)
                                        }

                                    }
                                    //城市信息添加到省份中
                                    province.cities.add(city)
                                }
                            }
                            //省份添加到全国List中
                            provinceList.add(province)
                        }
                        provinces = provinceList
                    }.start()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showAdressDialog() {
        if (provinces == null) {
            return;
        }
        if (dialog == null) {
            dialog = CityPickerDialog(this, provinces, null, null, null, object : CityPickerDialog.onCityPickedListener {
                override fun onPicked(province: Province?, city: City?, county: County?) {
                    // Both ids are cleared first, so a pick without a city leaves mCity empty.
                    // Example: province id 11 "A" with city id 1101 "B" gives mProvince "11",
                    // mCity "1101" and the text "A-B"; with no city the text is just "A".
                    mCity = ""
                    mProvince = ""
                    var cityName = ""
                    var provinceName = ""
                    if (city != null) {
                        if (city.areaId != null) {
                            mCity = city.areaId!!
                            cityName = city.areaName
                        }
                    }
                    if (province != null) {
                        mProvince = province.areaId!!
                        provinceName = province.areaName
                    }
                    if (!TextUtils.isEmpty(cityName)) {
                        findViewById<TextView>(R.id.address).text = "$provinceName-$cityName"
                    }
                    else {
                        findViewById<TextView>(R.id.address).text = provinceName
                    }
                }
            })
        }
        dialog?.show()
    }

    override fun initView()  {

        // Only position 0 from the dialog is handled. The returned text is compared with the
        // string resources to set selectId, and it is shown even if it matches neither string.
        findViewById<RelativeLayout>(R.id.rl_gender).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ChooseGenderDialog(this@SelfInfoActivity,selectId).setOnPickListener(object : ChooseGenderDialog.OnGenderListener {
                    override fun onPick(position: Int, text: String) {
                        if (position == 0) {
                            if (text == getString(R.string.man))
                                selectId = 0
                            else if (text == getString(R.string.women))
                                selectId = 1
                            findViewById<TextView>(R.id.gender).text = text
                        }
                    }
                }).show()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_address).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showAdressDialog()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_birthday).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showTimeChoose()
            }
        })
        findViewById<CircleImageView>(R.id.info_portrait).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                 selectPortrait()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_nick).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                 setNickName()
            }
        })
        // Saving sends whatever mProvince/mCity currently hold: the stored ids from setSelfInfo,
        // or the ids from the last pick.
        findViewById<TextView>(R.id.save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                //保存信息
                MyLog.e("==" + mProvince + mCity )
                 initInternet("update")
            }
        })
        setSelfInfo()
        // Fills myArealist, which is separate from the provinces tree that initCitys builds from
        // the same request.
        initInternet("areaList")
    }
    //获取所选提交信息的ID
    @Throws(IOException::class)
    private fun setAreaId(){
        if(myArealist.size==0){
            toast(getString(R.string.city_list_loading))
            return
        }
        val selectCity = findViewById<TextView>(R.id.address).text.toString().split("-")
        if(selectCity.size>1){
            mProvince = selectCity[0]
            mCity = selectCity[1]
        }
        MyLog.e("==循环前==" + mProvince + "," + mCity)
        for(area in myArealist){
            mProvince = mProvince.replace("市", "", false)

            MyLog.e("==循环==" + area.name + ",对比选择==" + mProvince)
            if(mProvince.contains("市") && area.name == mProvince ){   //如果只有市
                mProvince = area.id.toString()
                mCity = area.id.toString()
                return
            }
            if(area.name == mProvince ){ //市的循环
                mProvince = area.id.toString()  //获取市的ID

                for (item in area.subordinateList!!){
                    if(mCity == item.name){
                        mCity = item.id.toString()
                        break
                    }
                }
            }
        }
    }

    //显示个人信息
    private fun setSelfInfo(){
        // The Glide call below loads the same headPortrait that is stored in preferences.
        val userModel = AppManager.getInstance().getUserData()
        // A save without a new pick sends "userPortrait", so it starts as the current portrait.
        SharedPreferencesUtil.saveData(this, "userPortrait", userModel.headPortrait ?: "")
        //头像加载
        GlideUtils.loadImage(findViewById(R.id.info_portrait),userModel.headPortrait,R.mipmap.space_header)

        findViewById<TextView>(R.id.info_nick_name).text = userModel.nickName
        if(TextUtils.isEmpty(userModel.birthday )){
            findViewById<TextView>(R.id.birthday).text = getString(R.string.please_choose)
            findViewById<TextView>(R.id.birthday).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontGray))
        }
        else{
            findViewById<TextView>(R.id.birthday).text = userModel.birthday
            findViewById<TextView>(R.id.birthday).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack))
        }

        // An empty provinceId shows the grey placeholder. Otherwise the stored ids seed mProvince
        // and mCity, so a save without a new pick resends them.
        if(TextUtils.isEmpty(userModel.provinceId)){//未设置地址
            findViewById<TextView>(R.id.address).text = getString(R.string.please_choose)
            findViewById<TextView>(R.id.address).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontGray))
        }
        else{
            mProvince = userModel.provinceId!!   //省
            mCity = userModel.cityId!!

            // The address is shown as "province-city", the same format that the save callback
            // later splits on "-".
            if (TextUtils.isEmpty(userModel.cityName)) {
                findViewById<TextView>(R.id.address).text = userModel.provinceName
            } else {
                findViewById<TextView>(R.id.address).text = userModel.provinceName + "-" + userModel.cityName
            }

            findViewById<TextView>(R.id.address).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack))
        }

        // Stored sex "0" maps to man and "1" to women; anything else shows the placeholder and
        // sets selectId to -1.
        if(userModel.sex==("0")){
            findViewById<TextView>(R.id.gender).text = getString(R.string.man)
            selectId = 0
            findViewById<TextView>(R.id.gender).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack))
        }
        else if(userModel.sex==("1")){
            findViewById<TextView>(R.id.gender).text = getString(R.string.women)
            selectId = 1
            findViewById<TextView>(R.id.gender).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack))
        }
        else{
            selectId = -1
            findViewById<TextView>(R.id.gender).text = getString(R.string.please_choose)
            findViewById<TextView>(R.id.gender).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontGray))
        }

    }

    /**
     * The displayed nickname is cut to its first 20 characters before it becomes the dialog's
     * initial text. The dialog's content is written back whatever actionType it reports.
     */
    private fun setNickName(){
        if(findViewById<TextView>(R.id.info_nick_name).text.toString().length > 20){
            findViewById<TextView>(R.id.info_nick_name).text = findViewById<TextView>(R.id.info_nick_name).text.subSequence(0,20).toString()
        }
        Utils.inputTitleDialog(this,getString(R.string.please_set_nick_name), findViewById<TextView>(R.id.info_nick_name).text.toString(),object : ClickConfirmCancel{
            override fun clickButton(actionType: Int, content: String?) {
                findViewById<TextView>(R.id.info_nick_name).text = content
            }
        } )
    }

    /**
     * Dispatches on the action string; any string other than "update" or "areaList" does nothing.
     */
    private fun initInternet(actionType : String){
        when(actionType){
            "update"->{

                // No pending portrait, so the profile update is sent directly.
                if(TextUtils.isEmpty(imagePath)){
                    // The placeholder text counts as no birthday and is sent as an empty string.
                    val birdthdayStr = if(findViewById<TextView>(R.id.birthday).text.toString() == getString(R.string.please_choose)){
                        ""
                    }
                    else{
                        findViewById<TextView>(R.id.birthday).text.toString()
                    }
                    MyLog.e("==头像地址==" +  SharedPreferencesUtil.getData(this, "userPortrait","") + ",省==$mProvince$mCity" )
                    // Arguments in order: nickname text, selectId as a string, province id, city
                    // id, an empty string, the birthday, and the portrait URL from preferences.
                    HttpApi.getInstance().httpInterface.updateInfo(
                            RequestUpdateInfo(findViewById<TextView>(R.id.info_nick_name).text.toString(),selectId.toString(),mProvince, mCity,"",birdthdayStr
                                    ,SharedPreferencesUtil.getData(this, "userPortrait","") as String))
                            .enqueue(object : BaseCallback<ResponseData<Any?>>(){
                                // Mirrors the sent values into the local user data. The address
                                // text "A-B" becomes provinceName "A" and cityName "B"; text
                                // without "-" becomes provinceName with an empty cityName.
                                override fun onSuccess(response: Response<ResponseData<Any?>>) {
                                    val userMode = AppManager.getInstance().getUserData()
                                    userMode.sex = selectId.toString()
                                    userMode.provinceId = mProvince
                                    userMode.cityId = mCity
                                    val selectCity = findViewById<TextView>(R.id.address).text.toString().split("-")
                                    if(selectCity.size>1){
                                        userMode.provinceName = selectCity[0]
                                        userMode.cityName = selectCity[1]
                                    }
                                    else{
                                        userMode.provinceName = findViewById<TextView>(R.id.address).text.toString()
                                        userMode.cityName = ""
                                    }
                                    userMode.birthday = birdthdayStr

                                    userMode.nickName = findViewById<TextView>(R.id.info_nick_name).text.toString()
                                    userMode.headPortrait = SharedPreferencesUtil.getData(this@SelfInfoActivity, "userPortrait","").toString()

                                    AppManager.getInstance().SaveUserData(userMode)
                                    toast(getString(R.string.save_success))
                                }
                            })
                }
                else{
                    // A new portrait is uploaded first, and the profile update runs only from the
                    // upload's success path.
                    val paths = arrayOf<String>(imagePath)
                    //头像有变化，需要先上送头像
                    HttpApi.getInstance().imgUpload(paths, object : Callback<ResponseData<String>>{
                        override fun onFailure(call: Call<ResponseData<String>>, t: Throwable) {
                            toast(getString(R.string.upload_portrait_failure))
                        }

                        override fun onResponse(call: Call<ResponseData<String>>, response: Response<ResponseData<String>>) {
                            // Code 0 counts as success. The returned URL replaces "userPortrait",
                            // and imagePath is cleared so the recursive call takes the direct
                            // update branch instead of uploading again.
                            if(response.body()?.code == 0){
                                SharedPreferencesUtil.saveData(this@SelfInfoActivity,"userPortrait",
                                        response.body()?.data)
                                imagePath = ""
                                initInternet("update")
                            }
                            else{
                                // Shows the server's message, or the generic failure text when the
                                // body or its msg is null.
                                toast(response.body()?.msg ?: getString(R.string.upload_portrait_failure))
                            }
                        }

                    })
                }
            }
            "areaList" -> {
                HttpApi.getInstance().httpInterface.getAreaList("1").enqueue(object : BaseCallback<ResponseData<ArrayList<DataGetAreaList>>>(){
                    override fun onSuccess(response: Response<ResponseData<ArrayList<DataGetAreaList>>>) {
                        if(response.body()?.data!=null){
                            setAreaData(response.body()?.data!!)
                        }
                    }
                })
            }
        }
    }

    /**
     * Appends without clearing, so each successful load adds its entries to myArealist.
     */
    private fun setAreaData(data : ArrayList<DataGetAreaList> ){
        myArealist.addAll(data)

    }

    /**
     * Request code 1 must match the check in onActivityResult; with one image allowed and
     * compression on, the result's compressPath is what gets used.
     */
    private fun selectPortrait(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())?.isCamera(true)
                ?.compress(true)
                ?.maxSelectNum(1)
                ?.forResult(1);
    }
    /**
     * The picker result is expected as "shown,other": the first part goes to the birthday view and
     * the second to timeDta. Content without a comma would make selectTime[1] throw.
     */
    private fun showTimeChoose(){
        Utils.initTimePicker(this,object : ClickConfirmCancel{
            override fun clickButton(actionType: Int, content: String?) {
                val selectTime = content!!.split(",")
                timeDta = selectTime[1]
                findViewById<TextView>(R.id.birthday).text = selectTime[0]
                findViewById<TextView>(R.id.birthday).setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack))
            }

        })
    }

    /**
     * Uses the JSON-derived option lists, which are complete only after initJsonData's thread has
     * finished, and the address view as the target.
     */
    private fun showPickerView() {
        Utils.showPickerView(this,options1Items, options2Items, options3Items,findViewById<TextView>(R.id.address))
    }

    /**
     * Runs on a worker thread from initData and fills the three option lists in step, one entry
     * per province.
     */
    private fun initJsonData() {
        val jsonData = GetJsonDataUtil().getJson(this, "province.json")
        options1Items = parseData(jsonData)   //省
        for (i in options1Items.indices) {
            val cityList = ArrayList<String>()
            val provinceAreaList = ArrayList<ArrayList<String>>()
            for (c in options1Items[i].cityList.indices) {
                val cityName = options1Items[i].cityList[c].name
                cityList.add(cityName)
                val areaList = ArrayList<String>()
                // A city with a null or empty area list gets a single "" entry, so every city
                // index in options2Items has a matching list in options3Items.
                if (options1Items[i].cityList[c].area == null || options1Items[i].cityList[c].area.size == 0) {
                    areaList.add("")
                }else {
                    for (d in options1Items[i].cityList[c].area.indices) {
                        val areaName = options1Items[i].cityList[c].area[d]
                        areaList.add(areaName)
                    }
                }
                provinceAreaList.add(areaList)
            }
            options2Items.add(cityList)

            options3Items.add(provinceAreaList)
        }
    }

    /**
     * A parse failure is printed and an empty list is returned, so initJsonData then adds no
     * provinces.
     */
    private fun parseData(result: String): ArrayList<JsonBean> {
        val detail = ArrayList<JsonBean>()
        try {
            detail.addAll(JSONArray.parseArray(result, JsonBean::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return detail
    }

     /**
      * Only a RESULT_OK result for request code 1 is handled. Each selected item overwrites
      * imagePath and the preview, so with several items the last one wins; map is used here only
      * for its side effects.
      */
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK){
               if(requestCode==1 ){
                   // 图片选择结果回调
                   val selectList = PictureSelector.obtainMultipleResult(data)
                   selectList.map {it->
                       imagePath = it.compressPath
                       ResourceUtil.getInstance().loadImageHeader(this,findViewById(R.id.info_portrait),it.compressPath)
                   }
               }

           }
       }

}
