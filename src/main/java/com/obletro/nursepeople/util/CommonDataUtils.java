/*
 * Reads and writes the user id, token id, user name and office id as strings through
 * SharedPrefUtils, using NursepeopleApplication's application context so callers need no Context
 * of their own.
 */
package com.obletro.nursepeople.util;

import com.obletro.nursepeople.base.NursepeopleApplication;

public class CommonDataUtils {

    //Userid
    public static String getCurrentUserId(){
        return SharedPrefUtils.getString(NursepeopleApplication.getInstance().getApplicationContext(),"USERID");
    }

    //TokenId
    public static String getTokenId(){
        return SharedPrefUtils.getString(NursepeopleApplication.getInstance().getApplicationContext(),"TOKENID");
    }

    //UserId
    public static void updateCurrentUserId(String userid){
        // Writes under the same USERID key that getCurrentUserId reads. It is the only setter in
        // this class.
        SharedPrefUtils.updateString(NursepeopleApplication.getInstance().getApplicationContext(),"USERID",userid);
    }

    //UserName
    public static String getCurrentUserName(){
        return SharedPrefUtils.getString(NursepeopleApplication.getInstance().getApplicationContext(),"USERNAME");
    }

    //OfficId
    public static String getOfficId(){
        return SharedPrefUtils.getString(NursepeopleApplication.getInstance().getApplicationContext(),"OFFICID");
    }
}
