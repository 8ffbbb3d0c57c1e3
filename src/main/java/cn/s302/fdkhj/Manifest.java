/*
 * Holds permission name strings as constants, so code can refer to them without repeating the
 * literals.
 */
package cn.s302.fdkhj;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.s302.fdkhj.permission.JPUSH_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
