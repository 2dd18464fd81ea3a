package com.welvotia.platform.ui;

/**
 * 游戏中心（账号中心适配器里只有此类型的字段）
 */
public class GameCenterView {
}
