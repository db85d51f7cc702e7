/*
 * Holds a mutable String-to-String HashMap, created empty, for callers to fill.
 */
package app.params;

import java.util.HashMap;

public final class ParamMap {
    public final HashMap<String, String> params = new HashMap<>();
}
