/*
 * Plain option holder with a display label, a value, and enabled and selected flags.
 */
package app.appreciate.callback.option;

public class SelectableOption {
    public String label;
    public String value;
    public boolean enabled, selected;
}
