/*
 * Holds permission name strings as constants under a nested permission class, so code can refer to
 * them by field name.
 */
package com.dorrobex.A6986888488579;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE = "com.dorrobex.A6986888488579.permission.JPUSH_MESSAGE";
    }
}
