package ru.talvinex;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name starts with the application id from BuildConfig,
         * "ru.talvinex.rucom".
         */
        public static final String C2D_MESSAGE="ru.talvinex.rucom.android.permission.C2D_MESSAGE";
    }
}
