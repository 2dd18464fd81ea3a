/*
 * Keeps the list of accounts that have logged in on this device as JSON in JHUSER.DAT, in the
 * app-private "user" folder, alongside the current user kept by UserSharedPreUtil. The class is a
 * lazily created singleton. Each write method reads the file, parses it with UserJsonParserUtil,
 * changes the list, and writes the whole JSON back. It does this while holding both the instance
 * lock and a lock on the fileName string. saveUser orders the list with the most-logged-in account
 * first and caps it at five entries.
 */
package com.welvotia.platform.util;

import android.content.Context;

import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.storage.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class UserFileUtil extends FileUtil {

    public static final String TAG = "UserFileUtil";
    /**
     * Besides holding the path, this is the lock object for file access. It is set only in the
     * constructor, so once the singleton exists, every method locks the same string.
     */
    private static String fileName = "";

    private static volatile UserFileUtil instance = null;

    private Context mContext;

    private UserFileUtil(Context context) {
        this.mContext = context;
        // The path is built from the first context given and stays fixed for the life of the
        // process.
        fileName = SDCardHelper.getSDCardPrivateFilesDir(context, "user") + File.separator + "JHUSER.DAT";
    }

    /**
     * 获取单例
     */
    public static UserFileUtil getInstance(Context context) {
        // Double-checked locking on a volatile field means only one instance is built. Later
        // contexts are ignored, and if the constructor throws, the exception is caught and null is
        // returned.
        try {
            if (instance == null) {
                synchronized (UserFileUtil.class) {
                    if (instance == null) {
                        instance = new UserFileUtil(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 保存用户数据
     */
    public synchronized void saveUser(UserInfoInCache userInfoInCache, Context context) {
        try {
            if (userInfoInCache == null) {
                return;
            }
            //record下此次登录的信息
            User newUser = new User();
            newUser.setName(userInfoInCache.getUserName());
            newUser.setPassword(userInfoInCache.getUserPassword());
            UserSharedPreUtil.setUser(context, newUser);
            //sp的用户信息也在这里record
            UserSharedPreUtil.setUserInfo(context, userInfoInCache);

            //文件的集合在此处获取，放在synchronized里面
            synchronized (fileName) {
                //从文件中读出list
                String userfileListJson = readUserFile(context);
                UserInfoList userInfoFileList = UserJsonParserUtil.parserJsonForUserInfoList(userfileListJson);
                ArrayList<UserInfoInCache> userInfos = new ArrayList<UserInfoInCache>();
                // A missing, unreadable or empty file starts a new list that holds only the
                // current user, with a login count of 1.
                if (userInfoFileList == null || userInfoFileList.getUserInfos().size() == 0) {
                    //是第一次登录的情况下
                    userInfoFileList = new UserInfoList();
                    userInfoInCache.setLoginTimes(1L);
                    userInfos.add(userInfoInCache);
                } else {

                    //找出次数最多的
                    long max = userInfoFileList.getUserInfos().get(0).getLoginTimes();
                    int index = 0;
                    for (int i = 1; i < userInfoFileList.getUserInfos().size(); i++) {
                        long times = userInfoFileList.getUserInfos().get(i).getLoginTimes();
                        if (times > max) {
                            max = times;
                            index = i;
                        }
                    }
                    //把最大的放在第一位

                    UserInfoInCache userMaxNow = userInfoFileList.getUserInfos().get(index);
                    //如果以前没有登录过的情况下，就是当前登录的用户
                    if (max == 0) {
                        userMaxNow = userInfoInCache;
                    }

                    //当前登录的用户是否为次数最多的用户，是则换成此次登录的信息
                    boolean isExists = false;
                    // If the current user is the top user, its count becomes the top count plus 1,
                    // it replaces the stored entry at the head, and count starts at 0.
                    if (userMaxNow.getUserName().equals(userInfoInCache.getUserName())) {
                        userInfoInCache.setLoginTimes(userMaxNow.getLoginTimes() + 1);
                        userMaxNow = userInfoInCache;
                        isExists = true;
                    }

                    // For example, with stored A(5), B(2), C(1) and a login by B: A goes first,
                    // then B. The loop skips A, gives B a count of 3 and skips it, then adds C,
                    // giving A, B(3), C.
                    userInfos.add(userMaxNow);
                    int count = 1;
                    //不是次数最多的用户则放在第二位
                    if (!isExists) {
                        userInfos.add(userInfoInCache);
                    } else {
                        count = 0;
                    }

                    //添加其他的，列表最多保留五个
                    for (int i = 0; i < userInfoFileList.getUserInfos().size(); i++) {
                        // Count starts at 1 when the current user took second place and at 0
                        // otherwise. Stopping once count passes 3 caps the list at five entries
                        // either way.
                        if (count > 3) {
                            break;
                        }

                        String userName = userInfoFileList.getUserInfos().get(i).getUserName();
                        //跳过本地最大的
                        if (userMaxNow.getUserName().equals(userName)) {
                            continue;
                        }

                        UserInfoInCache user = userInfoFileList.getUserInfos().get(i);

                        // The current user is already in the list, so its stored count plus 1 is
                        // only copied onto it here.
                        if (userInfoInCache.getUserName().equals(userName)) {
                            //当前登录的用户在文件中的次数加1，并且不添加他, 因为前面已添加
                            userInfoInCache.setLoginTimes(user.getLoginTimes() + 1);
                            continue;
                        }

                        count++;
                        userInfos.add(user);
                    }
                }

                //重新set到集合中去
                userInfoFileList.setUserInfos(userInfos);
                //更新到文件中去
                UserFileUtil.writeInFile(fileName, userInfoFileList.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户
     */
    public synchronized void deleteUser(UserInfoInCache userInfoInCache, Context context) {
        try {
            if (userInfoInCache == null) {
                return;
            }
            // The shared-preference user is cleared only when it has the same name as the account
            // being deleted.
            if (UserSharedPreUtil.getUserInfo(context).getUserName().equals(userInfoInCache.getUserName())) {
                UserSharedPreUtil.deleteUserInfo(context);
            }
            //文件的集合在此处获取，放在synchronized里面
            synchronized (fileName) {
                //从文件中读出list
                String userfileListJson = readUserFile(context);
                UserInfoList userInfoFileList = UserJsonParserUtil.parserJsonForUserInfoList(userfileListJson);

                //如果文件不存在或者为空，则不删除了
                if (userInfoFileList == null || userInfoFileList.getUserInfos().size() == 0) {
                    return;
                } else {

                    //删除这个用户
                    for (int i = 0; i < userInfoFileList.getUserInfos().size(); i++) {
                        String userName = userInfoInCache.getUserName();
                        String userNameFile = userInfoFileList.getUserInfos().get(i).getUserName();
                        // Each matching entry is removed, and the file is rewritten right away
                        // after each removal.
                        if (userName.equals(userNameFile)) {
                            userInfoFileList.getUserInfos().remove(i);
                            UserFileUtil.writeInFile(fileName, userInfoFileList.toJson());
                        }
                    }

                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除手机号信息
     */
    public synchronized void deleteUserPhone(Context context) {
        try {
            // The phone is cleared in shared preferences first. The file entry to clear is then
            // found by the name of the user still held in shared preferences.
            UserSharedPreUtil.deleteUserPhone(context);          //SP中的手机号清空
            //文件的集合在此处获取，放在synchronized里面
            synchronized (fileName) {
                //从文件中读出list
                String userfileListJson = readUserFile(context);
                UserInfoList userInfoFileList = UserJsonParserUtil.parserJsonForUserInfoList(userfileListJson);

                //如果文件不存在或者为空，则不处理了
                if (userInfoFileList == null || userInfoFileList.getUserInfos().size() == 0) {
                    return;
                } else {

                    //清空当前用户的手机号
                    for (int i = 0; i < userInfoFileList.getUserInfos().size(); i++) {
                        String userName = UserSharedPreUtil.getUserInfo(context).getUserName();
                        String userNameFile = userInfoFileList.getUserInfos().get(i).getUserName();
                        if (userName.equals(userNameFile)) {
                            // Only the phone is blanked; the rest of the entry stays in the file.
                            userInfoFileList.getUserInfos().get(i).setPhone("");// 手机号置为空
                            UserFileUtil.writeInFile(fileName, userInfoFileList.toJson());
                        }
                    }

                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the last user from shared preferences with the file list, putting the last user
     * first. Returns null when the file is empty or unreadable, or when an error is caught.
     */
    public ArrayList<UserInfoInCache> getUsers() {
        try {
            synchronized (fileName) {
                //整合下获取是sp或者文件的
                UserInfoList userInfoList = UserJsonParserUtil.readJsonForUserInfoListAndPre(
                        UserSharedPreUtil.getUserInfo(mContext), readUserFile(mContext));
                if (userInfoList != null) {
                    return userInfoList.getUserInfos();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从文件中读出用户列表
     */
    private String readUserFile(Context context) {
        // Delegates to the inherited readInFile with the path fixed at construction; the context
        // argument is not used.
        return UserFileUtil.readInFile(fileName);
    }
}
