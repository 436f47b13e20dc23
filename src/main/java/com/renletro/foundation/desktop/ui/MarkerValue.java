package com.renletro.foundation.desktop.ui;

/**
 * 单元格标记值
 * 当单元格值为此类的实例时，渲染器会以按钮形式显示。
 * 
 */
public final class MarkerValue { }
