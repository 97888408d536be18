/*
 * Task wrapper that builds a new LoadChannelsCommand on every network action and returns the
 * channel list it produces.
 */
package com.garvolia.activity.net;

import com.garvolia.models.EPGChannel;

import java.io.IOException;
import java.util.List;

public class FetchChannelsTask extends NetworkTask<Void, Void, List<EPGChannel>> {
    private LoadChannelsCommand command;

    @Override
    protected List<EPGChannel> doNetworkAction() throws IOException {
        command = new LoadChannelsCommand();
        List<EPGChannel> channels = command.execute();
        return channels;
    }

    @Override
    protected void onPreExecute() {
    }
}
