/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package us.kr.runandfly;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "us.kr.runandfly.permission.C2D_MESSAGE";
    }
}
