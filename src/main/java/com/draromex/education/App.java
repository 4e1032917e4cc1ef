package com.draromex.education;

import android.app.Application;

import io.paperdb.Paper;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings reads Paper everywhere, so it is started before any screen.
        Paper.init(this);
    }
}
