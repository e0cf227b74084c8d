package app.chat.task.view;

/**
 * Single-method contract for any component that can be asked to refresh itself.
 */
public interface Refreshable {

    void refresh();

}
