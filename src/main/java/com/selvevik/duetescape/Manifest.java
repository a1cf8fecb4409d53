package com.selvevik.duetescape;

public final class Manifest {
    public static final class permission {
        /**
         * This permission uses the com.selvevik.duet prefix, not this package's.
         */
        public static final String C2D_MESSAGE = "com.selvevik.duet.permission.C2D_MESSAGE";
    }
}
