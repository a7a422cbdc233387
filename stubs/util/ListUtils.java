/*
 * Stand-in for the core SDK's list helper, which this project can't have.
 */
package util;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    public static List emptyList() {
        return Collections.emptyList();
    }
}
