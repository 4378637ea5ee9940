/*
 * Stores the user profile as a JSON string in shared preferences under USER_DATA and reads it back
 * into a UserInfo, using a lazily created singleton.
 */
package com.melritor.meitui.ui.weight;

import com.google.gson.Gson;
import com.galmelix.frame.utils.SharedPreferencesUtil;
import com.melritor.meitui.App;
import com.melritor.meitui.model.UserInfo;

public class AppManager {
    private static AppManager instance;
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void SaveUserData(UserInfo info){
        SharedPreferencesUtil.saveData(App.instance, "USER_DATA", new Gson().toJson(info));
    }

    public UserInfo getUserData(){
        UserInfo userInfo = new UserInfo();
        // When nothing is saved, the empty-string default comes back, so the method returns a
        // fresh UserInfo instead of null.
        String userData=(String)SharedPreferencesUtil.getData(App.instance,"USER_DATA","");
        if(userData != null && !userData.isEmpty()){
            userInfo=new Gson().fromJson(userData,UserInfo.class);
        }
        return userInfo;
    }
}
