/*
 * Collects cached login records and renders them as one {list:[...]} text by joining each
 * element's own toJson with commas. The list given to the constructor or setter is stored by
 * reference, so later changes to it appear in the next toJson call.
 */
package com.welvotia.platform.entry;

import java.util.ArrayList;

public class UserInfoList {
    private ArrayList<UserInfoInCache> userInfoInCaches;
    public UserInfoList(){
        userInfoInCaches = new ArrayList<>();
    }
    public UserInfoList(ArrayList<UserInfoInCache> userInfoInCaches) {
        this.userInfoInCaches = userInfoInCaches;
    }
    public ArrayList<UserInfoInCache> getUserInfos() {
        return userInfoInCaches;
    }
    public void setUserInfos(ArrayList<UserInfoInCache> userInfoInCaches) {
        this.userInfoInCaches = userInfoInCaches;
    }
    public String toJson(){
        StringBuffer sb = new StringBuffer();
        // An empty list returns null rather than {list:[]}, so callers must check for null; a null
        // list throws here.
        if ( userInfoInCaches.size() > 0) {
            sb.append("{list:[");
            for(int i=0; i<userInfoInCaches.size();i++){
                // Every element but the last gets a trailing comma, so two records A and B give
                // {list:[A,B]}.
                if ( i != (userInfoInCaches.size()-1) ) {
                    sb.append(userInfoInCaches.get(i).toJson());
                    sb.append(",");
                }else{
                    sb.append(userInfoInCaches.get(i).toJson());
                }
            }
            sb.append("]}");
        }else{
            //集合为空
            return null;
        }
        return sb.toString();
    }
}
