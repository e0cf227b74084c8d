/*
 * The constructor accepts a string and two booleans; it keeps no state.
 */
package app.util3;

public class ConfigHolder {

    public ConfigHolder(String str, boolean complement, boolean flag) {
    }
}
