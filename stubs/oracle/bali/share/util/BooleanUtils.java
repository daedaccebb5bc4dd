// Stand-in for Oracle share's oracle.bali.share.util.BooleanUtils (not served by any registry).
package oracle.bali.share.util;

public final class BooleanUtils {
    private BooleanUtils() {
    }

    public static Boolean getBoolean(boolean value) {
        return Boolean.valueOf(value);
    }
}
