/*
 * Holds this package's custom C2D_MESSAGE permission name as a constant.
 */
package jp.evrabex.marena;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="jp.evrabex.marena.permission.C2D_MESSAGE";
    }
}
