/*
 * Task wrapper that builds a new LoadVideosCommand on every network action and returns its movie
 * list.
 */
package com.garvolia.activity.net;

import com.garvolia.models.MovieModel;

import java.io.IOException;
import java.util.List;

public class FetchVideosTask extends NetworkTask<Void, Void, List<MovieModel>> {
    private LoadVideosCommand command;

    @Override
    protected List<MovieModel> doNetworkAction() throws IOException {
        command = new LoadVideosCommand();
        List<MovieModel> movieModels = command.execute();
        return movieModels;
    }

    @Override
    protected void onPreExecute() {
    }
}
