package com.prinenix.intl;

public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to access location services that use the Network Location Provider.
         * 注册/监听 Location Service
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        /**
         * Declaring and checking code must use exactly this string.
         */
        public static final String BEEM_SERVICE="com.prinenix.intl.BEEM_SERVICE";
    }
}
