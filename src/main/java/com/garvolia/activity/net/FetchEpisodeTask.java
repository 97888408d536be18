/*
 * Task wrapper that builds a new LoadEpisodeCommand on every network action and returns its
 * episode list.
 */
package com.garvolia.activity.net;

import com.garvolia.models.EpisodeModel;

import java.io.IOException;
import java.util.List;

public class FetchEpisodeTask extends NetworkTask<Void, Void, List<EpisodeModel>> {
    private LoadEpisodeCommand command;

    @Override
    protected List<EpisodeModel> doNetworkAction() throws IOException {
        command = new LoadEpisodeCommand();
        List<EpisodeModel> episodeModels = command.execute();
        return episodeModels;
    }

    @Override
    protected void onPreExecute() {
    }
}
