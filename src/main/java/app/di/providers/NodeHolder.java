/*
 * Wraps one TaskFilterView in a public, mutable field.
 */
package app.di.providers;

import app.chat.task.listener.TaskFilterView;

public class NodeHolder{
    public TaskFilterView node;
    public NodeHolder(TaskFilterView node){
        this.node =node;
    }
}
