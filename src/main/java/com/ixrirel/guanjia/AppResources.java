package com.ixrirel.guanjia;

/**
 * 控件自定义属性（res/values/attrs.xml）
 */
public final class AppResources {

    public static final class Styleable {
        /**
         * ArcProgress的属性，下标：0 progress，1 arc angle，2 stroke width，3 max，
         * 4 unfinished colour，5 finished colour
         */
        public static final int[] ArcProgress = R.styleable.ArcProgress;
    }
}
