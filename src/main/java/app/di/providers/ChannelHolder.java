/*
 * Wraps one ProgressListener in a public, mutable field.
 */
package app.di.providers;

import app.media.listener.ProgressListener;

public class ChannelHolder{
    public ProgressListener channel;
    public ChannelHolder(ProgressListener channel){
        this.channel =channel;
    }
}
