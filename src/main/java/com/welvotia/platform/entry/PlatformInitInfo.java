/*
 * Keeps process-wide initialization state in one lazily created object: the init ResultInfo, the
 * float button's x and y position, the game and source ids, the current platform name and three
 * flags. Every caller shares the same instance, so a value set by one part is what all others
 * read.
 */
package com.welvotia.platform.entry;

import com.welvotia.utils.httpdns.ResultInfo;

/**
 * 保存SDK初始化结果及悬浮球位置坐标xLocation,yLocation的单例
 */
public class PlatformInitInfo {
    /**
     * Created on the first getInstance call; getInstance never replaces it afterwards.
     */
    private static PlatformInitInfo instance;
    private ResultInfo resultInfo;
    /**
     * Both start at 0 until set.
     */
    private int xLocation, yLocation;
    private String gameId;
    private String fromId;

    private String currentPlatform;
    private boolean isLandS;
    private boolean isUion;
    /**
     * These flags start false until their setters run.
     */
    private boolean debugEnvironment;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PlatformInitInfo() {}

    public static PlatformInitInfo getInstance() {
        if (instance == null) {
            instance = new PlatformInitInfo();
        }
        return instance;
    }

    public String getCurrentPlatform() {
        return currentPlatform;
    }

    public void setCurrentPlatform(String currentPlatform) {
        this.currentPlatform = currentPlatform;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public int getxLocation() {
        return xLocation;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean isLandS() {
        return isLandS;
    }

    public void setLandS(boolean landS) {
        isLandS = landS;
    }

    public boolean isUion() {
        return isUion;
    }

    public void setUion(boolean uion) {
        isUion = uion;
    }

    public boolean getDebugEnvironment() {
        return debugEnvironment;
    }

    public void setDebugEnvironment(boolean debugEnvironment) {
        this.debugEnvironment = debugEnvironment;
    }
}
